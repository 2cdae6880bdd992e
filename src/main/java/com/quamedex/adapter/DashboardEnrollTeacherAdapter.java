/*
 * Lists teachers as rows with full name and picture, showing the default contact icon when a
 * teacher's image link is empty and otherwise loading the encoded link through an ImageLoader.
 * Tapping a row opens a translucent, title-less dialog built from the delete-dialog layout,
 * relabelled Yes and No, asking whether to add that teacher to the class. Yes dismisses the dialog
 * and runs an AddTeacherToClass task with the teacher's user id and the class id of the class
 * dashboard currently selected in KTModel; No only dismisses it. The constructor requires the
 * passed Activity to be a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TeacherBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.AddTeacherToClass;

import java.util.List;

/**
 * The Class DashboardEnrollTeacherAdapter.
 */
public class DashboardEnrollTeacherAdapter extends BaseAdapter {

	/** The start date. */
	String startDate;
	
	/** The end date. */
	String endDate;

	/** The inflater. */
	private LayoutInflater inflater;
	
	/** The context. */
	Activity context;

	/** The activity. */
	private TabActivity activity;
	
	/** The image loader. */
	private ImageLoader imageLoader;

	/** The items. */
	private List<TeacherBean> items;

	/**
	 * Instantiates a new dashboard enroll teacher adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public DashboardEnrollTeacherAdapter(Activity context, List<TeacherBean> items) {
		this.items = items;
		this.context=context;
		activity=(TabActivity) this.context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TeacherBean item = items.get(position);

		View myview = convertView;

		// Only a missing convertView is inflated; recycled rows get their name, image and click
		// handler rebound below.
		if (convertView == null) {

			myview = inflater.inflate(R.layout.attendance_dashboard_enroll_teacher_cell, null);

		}

		final TextView name = (TextView) myview.findViewById(R.id.enroll_teacher_name_text);
		final ImageView image = (ImageView) myview.findViewById(R.id.enroll_teacher_image_view);
		name.setText(item.getFirstName() + " "
				+ item.getLastName());
		
		if (item.getImgLink().equals("")) {
			image.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.default_contact_icon));
		} else {
			// The image view is tagged with the same encoded URL that is passed to displayImage.
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(
					Utilities.encodeImageUrl(item.getImgLink()),
					context, image, "ACTIVITIES");
		}

		// The listener is replaced on every bind and captures this call's item, so the dialog
		// always names the teacher the row currently shows.
		myview.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				// The dialog reuses the delete-confirmation layout; its button labels and message
				// text are overwritten below for the enrol question.
				dlg.setContentView(R.layout.deletedialog);

				final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				final Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				final Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				// For example, a teacher with first name Sam and last name Park gives "Add Sam
				// Park into this class?".
				msg.setText("Add " + item.getFirstName()+" "+ item.getLastName() +" into this class?");

				confirm.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// The dialog closes before the task starts, and the class id comes from
						// whatever class dashboard KTModel holds as selected at the moment Yes is
						// pressed, not when the row was bound.
						dlg.dismiss();
						AddTeacherToClass task = new AddTeacherToClass(activity);
						// Arguments go to the task in this order: teacher user id first, then
						// class id.
						task.execute(item.getUserId(),KTModel.getSelectedClassDashboardBean().getClassId());
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					/*
					 * (non-Javadoc)
					 * @see android.view.View.OnClickListener#onClick(android.view.View)
					 */
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
				
			}
		});
		// Return the View you just created
		return myview;

	}

}
