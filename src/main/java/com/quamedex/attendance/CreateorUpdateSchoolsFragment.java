/*
 * Shows a form that either adds a school or edits the currently selected one, choosing the mode by
 * whether the fragment's arguments contain a "newSchool" key. onCreateView inflates the layout,
 * configures the navigation bar and its back button, then calls initView, which binds the six text
 * fields and wires the Save button for the chosen mode. In edit mode the fields are prefilled from
 * KTModel's selected school, and that school is updated in place before saving. Both modes run
 * validateFields first; on success they start CreateorUpdateSchoolsParser with sixteen string
 * arguments ending in "insert" or "update", otherwise they show an error dialog.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.SchoolAttendanceListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateorUpdateSchoolsParser;
import com.quamedex.webservices.getNewsParser;

import java.util.List;

public class CreateorUpdateSchoolsFragment extends Fragment{
	//parent container activity
	TabActivity activity;
	Button navButton3;
	SharedPreferences Admin;
	//views
	NavigationBar navBar;
	View contentView;
	TextView title;
	ListView school_listview;
	EditText address1,address2,city,state,zip,schoolname;
	Button searchSchools;
	Spinner spinner;
	Bundle bundle;
	NewsBean newsBean;SchoolsItemDBControl dbControl;
	getNewsParser news;	SchoolBean schoolData;
	List<SchoolBean> school_list;SchoolAttendanceListAdapter schooladapter;
	String selectedschool,schoolid;
	

	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			contentView = inflater.inflate(R.layout.attendance_createupdateschool_activity, null);
			
			// The cast requires the hosting activity to be a TabActivity; any other host throws a
			// ClassCastException here.
			activity = (TabActivity) getActivity();
			
			// Mode 0 is MODE_PRIVATE.
			Admin= activity.getSharedPreferences("adminpreferences", 0);
			
			navBar = new NavigationBar(activity);
			
			// The arguments are stored before initView and the listeners run, because both the
			// back button and the Save setup read them to pick between add and edit mode.
			bundle = getArguments();
		
			navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
			navBar.setRightIconButtonVisibility(View.INVISIBLE);
			navBar.setRightTextButtonVisibility(View.VISIBLE);
			navBar.setRightTextButtonText("Save");
			
			navBar.setLeftIconOnClickListener(new OnClickListener() {
			
				public void onClick(View v) {
					
					// Only a bundle containing "newSchool" returns to the school list; edit mode
					// and a missing bundle both go to the class list.
					if(bundle!=null){
					if (bundle.containsKey("newSchool")) {
						activity.changeFragmentTo(new SchoolsListFragment());
					} else {
						activity.changeFragmentTo(new ClassListFragment());
					}
				 }else{
					 activity.changeFragmentTo(new ClassListFragment());
				 }
					
				}
			});
			
			// initView must run after contentView, navBar and bundle are set, since it looks up
			// views inside contentView and sets the title and Save listener on navBar.
			initView();
			return contentView;
		}
		
		private void initView(){
			schoolname=(EditText)contentView.findViewById(R.id.addschool_editTextschoolname);
			address1=(EditText)contentView.findViewById(R.id.addschool_editTextAddress1);
			address2=(EditText)contentView.findViewById(R.id.addschool_editTextAddress2);
			city=(EditText)contentView.findViewById(R.id.addschool_editTextAddresscity);
			state=(EditText)contentView.findViewById(R.id.addschool_editTextAddressstate);
			zip=(EditText)contentView.findViewById(R.id.addschool_editTextAddresszip);
			
			// The null check comes first so that a fragment created without arguments falls
			// through to edit mode instead of failing.
			if (bundle != null && bundle.containsKey("newSchool")) {
				navBar.setTitle("Add School");
				
				navBar.setRightTextOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (validateFields()) {
							CreateorUpdateSchoolsParser createSchoolsParser = new CreateorUpdateSchoolsParser(activity);
							// Insert passes "-1" in the id position and empty strings for the
							// eight contact fields, so its sixteen arguments line up position for
							// position with the update call.
							createSchoolsParser.execute("-1"								
									,	"" + schoolname.getText().toString(),
										"" + address1.getText().toString(),
										"" + address2.getText().toString(),
										"" + city.getText().toString(),
										"" + state.getText().toString(),
										"" + zip.getText().toString(),
										"","",
										"", "", "", "", "","","insert");
						} else {
							// The dialog's OK button only dismisses it, and the user's typed text
							// stays in the fields.
							final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
							dlg.setContentView(R.layout.dialog_util);
							TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
							Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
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

			}else{
				navBar.setTitle("Edit School");
				
				// Each getter call fetches the selected school from KTModel again, so edit mode
				// depends on an earlier screen having selected a school.
				schoolname.setText(KTModel.getSelectedSchool().getSchoolname());
				address1.setText(KTModel.getSelectedSchool().getStreetsa());
				address2.setText(KTModel.getSelectedSchool().getStreetb());
				city.setText(KTModel.getSelectedSchool().getCity());
				state.setText(KTModel.getSelectedSchool().getState());
				zip.setText(KTModel.getSelectedSchool().getZip());
				
				navBar.setRightTextOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (validateFields()) {
							// The in-memory school is changed before the request starts, so the
							// model shows the edits regardless of what the parser later does.
							KTModel.getSelectedSchool().setSchoolname(schoolname.getText().toString());
							KTModel.getSelectedSchool().setStreetsa(address1.getText().toString());
							KTModel.getSelectedSchool().setStreetb(address2.getText().toString());
							KTModel.getSelectedSchool().setCity(city.getText().toString());
							KTModel.getSelectedSchool().setState(state.getText().toString());
							KTModel.getSelectedSchool().setZip(zip.getText().toString());
							
							CreateorUpdateSchoolsParser updateSchoolsParser = new CreateorUpdateSchoolsParser(activity);
							// Contact details that this form does not show are copied unchanged
							// from the model, so an update sends them back as they were.
							updateSchoolsParser.execute(KTModel.getSelectedSchool().getSchoolid()
									,	schoolname.getText().toString(),
										address1.getText().toString(),
										address2.getText().toString(),
										city.getText().toString(),
										state.getText().toString(),
										zip.getText().toString(),
										KTModel.getSelectedSchool().getFirstname(),
										KTModel.getSelectedSchool().getLastname(),
										KTModel.getSelectedSchool().getPrimaryphone(),
										KTModel.getSelectedSchool().getSecondaryphone(),
										KTModel.getSelectedSchool().getPrimarymail(),
										KTModel.getSelectedSchool().getFax(),
										KTModel.getSelectedSchool().getWebsite(),
										KTModel.getSelectedSchool().getDescripton(),
										"update"
										);
						} else {
							final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
							dlg.setContentView(R.layout.dialog_util);
							TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
							Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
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
		 * Only delegates to the superclass; no state is refreshed on resume.
		 */
		@Override
		public void onResume() {
			super.onResume();
			
		}
		
		/**
		 * Checks every field except address2, which may stay empty. The test is exact equality
		 * with "", so a field containing only spaces passes. For example, name "A" with an empty
		 * address1 returns false even when the other fields are filled.
		 */
		private boolean validateFields() {
			boolean validationSuccess = true;

			if (schoolname.getText().toString().equals("")){
				validationSuccess = false;
			}	
			if (address1.getText().toString().equals("")){
				validationSuccess = false;
			}
			if (city.getText().toString().equals("")){
				validationSuccess = false;
			}
			if (state.getText().toString().equals("")){
				validationSuccess = false;
			}
			if (zip.getText().toString().equals("")){
				validationSuccess = false;
			}
			
			return validationSuccess;
		}
	
}
