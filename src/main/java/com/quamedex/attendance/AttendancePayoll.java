/*
 * Payroll screen that shows, in one view, either a date-range setup panel or a teacher result
 * list. Pressing Next formats the two picked dates, starts GetTeacherAttendance with those dates,
 * the selected school id and the group id, and passes it the list and adapter that the ListView is
 * bound to. It then swaps the setup panel for the results. The showingPayroll flag tracks which
 * panel is showing and decides what the back button does.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.AttendancePayrollAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TeacherBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetTeacherAttendance;

import java.util.ArrayList;
import java.util.List;

public class AttendancePayoll extends Fragment implements OnClickListener {

	private LayoutInflater inflater;
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	private TextView title;
	SharedPreferences Admin;
	AttendancePayrollAdapter adapter;

	LinearLayout setupLayout;
	LinearLayout resultLayout;
	
	DatePicker startDatePicker;
	DatePicker endDatePicker;
	ListView teacherListView;
	List<TeacherBean> teacherList;
	
	String startDate;
	String endDate;
	
	/**
	 * Set to true when Next switches to the result panel. Back reads it to choose between
	 * returning to setup and leaving the screen.
	 */
	boolean showingPayroll = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendance_payroll_activity,null);
		this.inflater = inflater;
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		
		final NavigationBar navBar =  new NavigationBar(activity);
		navBar.setTitle("Payroll");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { 
				// From the results, back only restores the setup panel and shows Next again.
				// Pressing back on the setup panel replaces this fragment with AttendanceFragment.
				if (showingPayroll){
					showingPayroll = false;
					navBar.setRightTextButtonVisibility(View.VISIBLE);
					setupLayout.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.GONE);
				}else{
					activity.changeFragmentTo(new AttendanceFragment());
				}
			}});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Next");
		navBar.setRightTextOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { 
				composeDateStrings();
				// The task receives the same teacherList and adapter that are created and attached
				// to the ListView further down. These listeners only run on a click, after
				// onCreateView has returned, so both are assigned by then.
				GetTeacherAttendance attendanceTask = new GetTeacherAttendance(activity,teacherList,adapter);
				attendanceTask.execute(startDate,endDate,KTModel.getSelectedSchoolId(),activity.getResources().getString(R.integer.groupId));
				navBar.setRightTextButtonVisibility(View.INVISIBLE);
				showingPayroll = true;
				
				setupLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
			}});
		
		// These lookups come after the listeners are set up. That order works because the fields
		// are read only inside onClick, never while this method runs.
		setupLayout = (LinearLayout)contentView.findViewById(R.id.attendance_payroll_setup_layout);
		resultLayout = (LinearLayout)contentView.findViewById(R.id.attendance_payroll_result_layout);
		
		startDatePicker = (DatePicker)contentView.findViewById(R.id.attendance_payroll_start_date);
		endDatePicker = (DatePicker)contentView.findViewById(R.id.attendance_payroll_end_date);
		teacherList = new ArrayList<TeacherBean>();
		adapter = new AttendancePayrollAdapter(activity,teacherList);
		teacherListView = (ListView)contentView.findViewById(R.id.attendance_payroll_list_view);
		teacherListView.setAdapter(adapter);
		
		return contentView;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Fills startDate and endDate from the two pickers. DatePicker months are zero-based, so one
	 * is added, and month and day are padded to two digits. For example, month index 2 and day 5
	 * give "-03-05".
	 */
	private void composeDateStrings(){
		String month = String.valueOf(startDatePicker.getMonth()+1);
		if (startDatePicker.getMonth()+1 < 10){
			month = "0"+(startDatePicker.getMonth()+1);
		}
		
		String day = String.valueOf(startDatePicker.getDayOfMonth());
		if (startDatePicker.getDayOfMonth() < 10){
			day = "0"+startDatePicker.getDayOfMonth();
		}
		
		// The start is fixed at midnight and the end, below, at 23:59:59, so the range covers both
		// picked days in full.
		startDate = startDatePicker.getYear()+"-"+month+"-"+day+"T00:00:00";
		
		month = String.valueOf(endDatePicker.getMonth()+1);
		if (endDatePicker.getMonth()+1 < 10){
			month = "0"+(endDatePicker.getMonth()+1);
		}
		
		day = String.valueOf(endDatePicker.getDayOfMonth());
		if (endDatePicker.getDayOfMonth() < 10){
			day = "0"+endDatePicker.getDayOfMonth();
		}
		
		endDate = endDatePicker.getYear()+"-"+month+"-"+day+"T23:59:59";
	}

}
