/*
 * Shows a form for a child's first name, last name and age. The form is set up for editing when
 * KTModel holds a child to edit with a non-empty id, and for adding a child otherwise.
 * onCreateView inflates the layout and builds the navigation bar with a back button and a Save
 * text button. It reads the selected school and class ids from KTModel, then calls initView to
 * bind the fields and install the Save handler. On Save, validateFields must pass before a
 * CreateorUpdateChildParser runs; otherwise a dialog asks the user to fill every field.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.ChildListAdapter;
import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.beans.ChildBean;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateorUpdateChildParser;
import com.quamedex.webservices.getChildParser;

import java.util.List;

public class CreateorUpdateChildFragment extends Fragment {

	TabActivity activity;
	getChildParser childParser;

	String selectedschool;
	Spinner spinner;

	View contentView;

	TextView title;
	EditText childfirstname, childlastname, childage;
	Button gallery, camera, search_child;
	ImageView childImage;

	SharedPreferences Admin;
	
	NavigationBar navBar;
	Button navButton3;
	NewsBean newsBean;
	ClassBean schoolData;
	ChildBean childData;
	SchoolsItemDBControl dbControl;
	ListView school_listview;
	List<ClassBean> school_list;
	List<ChildBean> child_list;
	ClassListAdapter classadapter;
	ChildListAdapter childadapter;

	/**
	 * Both ids are read once in onCreateView and then used by the Save handlers, so a school or
	 * class selection made after the view is created is not sent.
	 */
	String schoolid, classid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(
				R.layout.attendance_createupdatechild_activity, null);
		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");

		// These ids must be set before initView, because the Save listeners it installs read them.
		schoolid = KTModel.getSelectedSchoolId();
		classid = KTModel.getSelectedClassId();

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.changeFragmentTo(new CreateorUpdateClassFragment());
			}
		});

		// initView runs after navBar is built because it sets the title and the Save listener on
		// that bar.
		initView();

		return contentView;
	}

	private void initView() {

		childfirstname = (EditText) contentView
				.findViewById(R.id.addchild_editTextchildfirstname);
		childlastname = (EditText) contentView
				.findViewById(R.id.addchild_editTextchildlastname);
		childage = (EditText) contentView
				.findViewById(R.id.addchild_editTextchildage);
		childImage = (ImageView) contentView
				.findViewById(R.id.addchild_imageView1);
		gallery = (Button) contentView.findViewById(R.id.addchild_buttonGallery);
		camera = (Button) contentView.findViewById(R.id.addchild_buttonCamera);		

		// An existing child id means the screen edits that child; otherwise a new one is added
		if (KTModel.getChildToEdit().getChildid() != null
				&& !KTModel.getChildToEdit().getChildid().equals("")) {

			navBar.setTitle("Edit Child");

			// The id is copied into a final local so the anonymous listener can capture it, which
			// fixes the id to the child held when the view was created.
			final String child_id = KTModel.getChildToEdit().getChildid();
			final String child_fname = KTModel.getChildToEdit()
					.getChildfirstname();
			String child_lname = KTModel.getChildToEdit().getChildlastname();
			String child_age = KTModel.getChildToEdit().getChildage();

			// Concatenating with an empty string turns a null name or age into the literal text
			// "null" rather than an empty field.
			childfirstname.setText(child_fname + "");
			childlastname.setText(child_lname + "");
			childage.setText(child_age + "");

			navBar.setRightTextOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (validateFields()) {

						CreateorUpdateChildParser updateChildParser = new CreateorUpdateChildParser(
								activity);

						// Argument order is id, first name, last name, school id, class id, age,
						// two empty strings, then the mode. The field text is read at click time,
						// so the user's edits are what gets sent.
						updateChildParser.execute(new String[] { child_id,
								childfirstname.getText().toString(),
								childlastname.getText().toString(),
								schoolid, classid,
								childage.getText().toString(), "", "", "update" });

					} else {
						// This is a full-screen translucent dialog with no title; its OK button
						// only dismisses it, leaving the entered text in place.
						final Dialog dlg = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.dialog_util);
						TextView msg = (TextView) dlg
								.findViewById(R.id.Dialog_textView1);
						Button ok = (Button) dlg
								.findViewById(R.id.Dialog_button1);
						msg.setText("Please fill out all fields with information.");
						ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
						dlg.show();
					}
				}
			});

		}

		else {

			navBar.setTitle("Add Student");
			
			navBar.setRightTextOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (validateFields()) {

						CreateorUpdateChildParser createChildParser = new CreateorUpdateChildParser(
								activity);

						// A new child has no id yet, so "-1" is sent in the id slot together with
						// the "insert" mode.
						createChildParser.execute(new String[] { "-1",
								childfirstname.getText().toString(),
								childlastname.getText().toString(),
								schoolid, classid,
								childage.getText().toString(), "", "", "insert" });

					} else {
						final Dialog dlg = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.dialog_util);
						TextView msg = (TextView) dlg
								.findViewById(R.id.Dialog_textView1);
						Button ok = (Button) dlg
								.findViewById(R.id.Dialog_button1);
						msg.setText("Please fill out all fields with information.");
						ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
						dlg.show();
					}
				}
			});
		}

	}

	/**
	 * This adds nothing beyond the superclass behaviour; the form is not refreshed from KTModel on
	 * resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fails if any of the three fields is exactly empty. There is no trimming or number check, so
	 * an age of " " or "abc" passes. Each check only clears the flag, so all three fields are
	 * always examined.
	 */
	private boolean validateFields() {

		boolean validateSuccess = true;

		if (childfirstname.getText().toString().equals("")) {
			validateSuccess = false;
		}

		if (childlastname.getText().toString().equals("")) {
			validateSuccess = false;
		}
		
		if (childage.getText().toString().equals("")) {
			validateSuccess = false;
		}

		return validateSuccess;
	}
}
