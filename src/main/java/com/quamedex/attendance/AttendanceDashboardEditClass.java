/*
 * Shows the teachers and children enrolled in the class currently selected in KTModel, and lets
 * them be removed or added. onCreateView builds the navigation bar and creates two empty lists. It
 * hands each list, together with this fragment, to a fetch task keyed by the selected class, then
 * calls populateRows. populateRows turns the current list contents into one inflated row per
 * person inside two LinearLayouts. Each row's delete button opens a confirmation dialog whose Yes
 * button starts a cancel task given the same item, list and fragment, while a guided-demo
 * preference can cover the screen with an overlay.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TeacherBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CancelDashboardEnrollment;
import com.quamedex.webservices.CancelDashboardTeacherEnrollment;
import com.quamedex.webservices.GetEnrollmentsStudentDashboard;
import com.quamedex.webservices.GetTeacherList;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDashboardEditClass extends Fragment implements OnClickListener {
	
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar; 
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	private TextView title;
	/**
	 * Opened from the "adminpreferences" file; only its guidedDemoLogin flag is read in this
	 * class.
	 */
	SharedPreferences Admin;
	LinearLayout demoOverlay, dismissDemoOverlay;
	
	NavigationBar navBar;
	
	Button addTeacherBtn;
	Button addStudentBtn;
	
	/**
	 * Created empty in onCreateView and given to GetTeacherList; populateRows reads it, and the
	 * same list object goes to CancelDashboardTeacherEnrollment when a teacher is removed.
	 */
	List<TeacherBean> teacherList;
	LinearLayout teacherListView;
	
	/**
	 * Created empty in onCreateView and given to GetEnrollmentsStudentDashboard; populateRows
	 * reads it, and the same list object goes to CancelDashboardEnrollment when a child is
	 * unenrolled.
	 */
	List<EnrollmentBean> studentList;
	LinearLayout studentListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		contentView = inflater.inflate(R.layout.attendance_dashboard_edit_class_enrollment, null);		
		// Kept in a field because populateRows inflates rows outside onCreateView and has no
		// inflater of its own.
		this.inflater = inflater;
		activity = (TabActivity) getActivity();
		
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		 
		navBar = new NavigationBar(activity);
		navBar.setTitle("Edit Enrollment");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceDashboardBook());
			}
		});
		
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		
		addTeacherBtn = (Button)contentView.findViewById(R.id.attendance_teacher_add_btn);
		addTeacherBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceDashboardEnrollTeacher());
			}
		});
		
		addStudentBtn = (Button)contentView.findViewById(R.id.attendance_student_add_btn);
		addStudentBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new EnrollExistingChildList());
			}
		});
		
		// The lists must exist before the tasks below receive them, and both containers must be
		// looked up before populateRows clears them.
		teacherList = new ArrayList<TeacherBean>();
		teacherListView = (LinearLayout)contentView.findViewById(R.id.attendance_teacher_list_view);
		
		studentList = new ArrayList<EnrollmentBean>();
		studentListView = (LinearLayout)contentView.findViewById(R.id.attendance_student_list_view);
		
		
		// Both tasks get this fragment along with the list they fill, keyed by the class chosen
		// earlier in KTModel; the teacher task also takes the selected school id and the groupId
		// resource.
		GetEnrollmentsStudentDashboard studentTask = new GetEnrollmentsStudentDashboard(activity, studentList, this);
		studentTask.execute(KTModel.getSelectedClassDashboardBean().getClassId());
		
		GetTeacherList teacherTask = new GetTeacherList(activity, teacherList, this, null);
		teacherTask.execute(new String[]{KTModel.getSelectedSchoolId(), KTModel.getSelectedClassDashboardBean().getClassId(), activity.getResources().getString(R.integer.groupId)});
		
		// Rebuilds rows from whatever the lists hold at this moment; if the tasks have not added
		// entries yet, both containers are left empty by this call.
		populateRows();
	    
	    demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
	    dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);
	    
	    // Only when guidedDemoLogin is true: the overlay is shown, the tab bar is hidden and all
	    // navigation bar buttons are set to GONE.
	    if(Admin.getBoolean("guidedDemoLogin", false)){
	    	demoOverlay.setVisibility(View.VISIBLE);
	    	activity.toggleTabBarVisibility(false);
	    	navBar.setAllButtonVisibility(View.GONE);
	    	
	    	// swallow clicks so the overlay blocks the screen beneath it
	    	demoOverlay.setOnClickListener(new OnClickListener() {	
				public void onClick(View v) {
				}
			});
	    	
	    	dismissDemoOverlay.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			// Dismissing restores the tab bar but only the left navigation button, then
	    			// leaves for AttendanceDashboard instead of staying on this screen.
	    			demoOverlay.setVisibility(View.GONE);
	    			activity.toggleTabBarVisibility(true);
	    			navBar.setLeftIconButtonVisibility(View.VISIBLE);
	    			activity.changeFragmentTo(new AttendanceDashboard());
	    		}
			});
	    }
		
	    
		return contentView;
	}
	
	public void onClick(View v) {
		
	}
	
	/**
	 * Clears both containers first, so repeated calls do not stack duplicate rows. It then adds
	 * one enrollment cell per list entry in list order, teachers first, then children. Example: 2
	 * teachers and 3 children give 2 rows in the teacher container and 3 in the student container.
	 */
	public void populateRows(){
		teacherListView.removeAllViews();
		studentListView.removeAllViews();
		
		
		for(int i=0; i<teacherList.size(); i++){
			// Final so the anonymous delete listener below captures this row's teacher.
			final TeacherBean item = teacherList.get(i);
			
			View rowView = inflater.inflate(R.layout.attendance_dashboard_enrollment_cell, null);
			
			TextView nameText = (TextView)rowView.findViewById(R.id.attendance_dashboard_enrollment_name_text);
			ImageView itemImage = (ImageView)rowView.findViewById(R.id.attendance_dashboard_enrollment_image);
			Button deleteBtn = (Button)rowView.findViewById(R.id.attendance_dashboard_enrollment_button);
			
			nameText.setText(item.getFirstName() + " " + item.getLastName());
			// A null or blank link leaves the image view untouched; otherwise the encoded URL is
			// stored as the view's tag and loaded into it.
			if(item.getImgLink() != null && item.getImgLink().trim().length() > 0){//set the image file, if there is one
				itemImage.setTag(Utilities.encodeImageUrl(item.getImgLink()));
				imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), activity, itemImage, "ACTIVITIES");
			}
			
			deleteBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// A new dialog is built on every tap, and Yes dismisses it before starting the
					// removal.
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					TextView text = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					Button textYes = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					Button textNo = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					text.setText("Are you sure you want to remove this teacher from this class?");
					textYes.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dlg.dismiss();
							
							// The task receives the teacher, the list it came from and this
							// fragment, and is keyed by the teacher's user id and the selected
							// class id.
							CancelDashboardTeacherEnrollment task = new CancelDashboardTeacherEnrollment(activity, item, teacherList, AttendanceDashboardEditClass.this);
							task.execute(new String[]{item.getUserId(), KTModel.getSelectedClassDashboardBean().getClassId()});
							
						}
					});
					textNo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
					
					
				}
			});
			
			teacherListView.addView(rowView);
		}
		
		
		for(int i=0; i<studentList.size(); i++){
			// Final so the delete listener captures this row's enrollment, as in the teacher loop.
			final EnrollmentBean item = studentList.get(i);
			
			View rowView = inflater.inflate(R.layout.attendance_dashboard_enrollment_cell, null);
			
			TextView nameText = (TextView)rowView.findViewById(R.id.attendance_dashboard_enrollment_name_text);
			ImageView itemImage = (ImageView)rowView.findViewById(R.id.attendance_dashboard_enrollment_image);
			Button deleteBtn = (Button)rowView.findViewById(R.id.attendance_dashboard_enrollment_button);
			
			nameText.setText(item.getChildfirstname() + " " + item.getChildlastname());
			if(item.getImg() != null && item.getImg().trim().length() > 0){//set the image file, if there is one
				itemImage.setTag(Utilities.encodeImageUrl(item.getImg()));
				imageLoader.displayImage(Utilities.encodeImageUrl(item.getImg()), activity, itemImage, "ACTIVITIES");
			}
			
			deleteBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					TextView text = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					Button textYes = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					Button textNo = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					text.setText("Are you sure you want to unenroll this child from this class?");
					textYes.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							dlg.dismiss();
						
							// Unlike the teacher case, the request is keyed by the enrollment id
							// plus the current timestamp from Utilities, not by the class id.
							CancelDashboardEnrollment task = new CancelDashboardEnrollment(activity, item, studentList, AttendanceDashboardEditClass.this);
							task.execute(new String[]{item.getEnrollid(), Utilities.getCurrentTimestamp()});
							
						}
					});
					textNo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
					
					
				}
			});
			
			studentListView.addView(rowView);
			
		}
	}
}
