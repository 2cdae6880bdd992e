/*
 * Shows an attendance report for one class of the selected school, with a navigation bar whose
 * back button returns to AttendanceFragment and whose Export button asks for an email address to
 * send the report to. On creation it clears the shared class-name list, binds it to a spinner and
 * starts getAttendanceClassParser to fill it. Selecting a spinner item looks up that class's id
 * and runs getAttendanceReportParser against the shared attendance list and its adapter.
 * updateView shows either the report layout or the empty-text view, depending on whether that list
 * holds any rows. The classid field is set only on spinner selection and gates the export.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.AttendanceReportListAdapter;
import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.beans.ChildAttendanceReportBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.ExportAttendanceReport;
import com.quamedex.webservices.getAttendanceClassParser;
import com.quamedex.webservices.getAttendanceReportParser;

import java.util.List;

public class ViewAttendanceFragment extends Fragment {
	TabActivity activity;
	NavigationBar navBar;
	List<ChildAttendanceReportBean> attendance_list;
	ListView attendance_listview;
	getAttendanceReportParser attendanceReportParser;
	AttendanceReportListAdapter attendanceadapter;
	Spinner spinner;
	ArrayAdapter<String> spinnerArrayAdapter;
	List<String> classList;
	ClassListAdapter classadapter;
	getAttendanceClassParser classparser;
	String schoolid;
	NewsBean newsBean;
	String selectedschool;
	View contentView;
	SharedPreferences Admin;
	LinearLayout headerContainer;
	/**
	 * Report date range, taken from the fragment arguments and sent unchanged with every report
	 * and export request.
	 */
	String startdate;
	String enddate;
	LinearLayout listLayout;
	TextView noReportsText;
	/**
	 * Null until the first spinner selection, and "0" when the selected position has no matching
	 * class entry.
	 */
	String classid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.viewattendance_activity, null);
		activity = (TabActivity) getActivity();
		// These preferences supply the "loginEmail" value that prefills the export dialog.
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		headerContainer = ((LinearLayout) contentView
				.findViewById(R.id.reportItemsColumns));
		navBar = new NavigationBar(activity);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightTextButtonText("Export");
		navBar.setTitle("View Report");
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceFragment());

			}
		});
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Export does nothing until a class has been selected, because classid stays null
				// until onItemSelected runs.
				if (classid == null|| classid.equals("")) {
					return;
				}
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.single_field_dialog);
				TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
				final EditText emailField = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
				Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
				Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);

				emailField.setHint("Your Email Address");
				emailField.setText(Admin.getString("loginEmail", ""));
				send.setText("Send");
				cancel.setText("Cancel");
				msg.setText("A copy of this report will be emailed to you. Please enter the email address below:");

				// send the export request once an email address is entered
				send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty field keeps the dialog open. A field holding only spaces is not
						// empty, so it is still sent.
						if (emailField.getText().toString().equals("")) {
							return;
						} else {
							dlg.dismiss();
							ExportAttendanceReport exportTask = new ExportAttendanceReport(activity);
							// Arguments follow the report request's order (class id, start date,
							// end date, "0"), with the email address appended as the fifth.
							exportTask.execute(
									new String[] {classid, startdate+"", enddate, "0", emailField.getText().toString()});
						}
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();

					}
				});
				dlg.show();
				
			}
		});
		// Set up the Spinner
		classList = KTModel.getClassNameList();
		// the spinner waits for this school's classes, which select the first report
		classList.clear();
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			schoolid = bundle.getString("schoolid");
			startdate=bundle.getString("startdate");
			enddate=bundle.getString("enddate");
		}

		// The school id comes from KTModel, the same value the class parser receives below.
		schoolid = KTModel.getSelectedSchoolId();

		spinner = (Spinner) contentView.findViewById(R.id.spinner_viewattendance);

		// The adapter wraps classList itself, so the class parser, which is handed this adapter,
		// adds names to the same list the spinner shows.
		spinnerArrayAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, classList);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		// parser class call
		classparser = new getAttendanceClassParser(activity, classList, spinnerArrayAdapter,spinner);
		// The second argument is the groupId resource, read as a string.
		classparser.execute(new String[] {KTModel.getSelectedSchoolId(), getResources().getString(R.integer.groupId) });

		// Shared list from KTModel. The report parser fills this same instance, and the adapter
		// below displays it.
		attendance_list = KTModel.getCompiledAttendanceList();

		attendance_listview = (ListView) contentView.findViewById(R.id.viewattendance_list);

		attendanceadapter = new AttendanceReportListAdapter(
				getActivity(), attendance_list);
		attendance_listview.setAdapter(attendanceadapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int positionInList, long id) {
				// The selected position indexes KTModel.getClassList(), which the code treats as
				// parallel to the spinner's name list. For example, position 2 in a two-entry
				// class list throws, and the catch falls back to class id "0".
				int classpos = parent.getSelectedItemPosition();
				try {
					classid = KTModel.getClassList().get(classpos)
							.getClasslid();
				} catch (Exception e) {
					classid = "0";
				}
				// A new parser is built for each selection, and it writes into the shared list and
				// adapter.
				attendanceReportParser = new getAttendanceReportParser(
						ViewAttendanceFragment.this, headerContainer,
						activity, attendance_list, attendanceadapter);
				attendanceReportParser.execute(new String[] {classid,startdate, enddate, "0"});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		listLayout = (LinearLayout) contentView.findViewById(R.id.attendance_report_layout);
		noReportsText = (TextView) contentView.findViewById(R.id.reports_empty_text);
		// Runs once here with whatever the shared list already holds, before any report request
		// has finished.
		updateView();
		return contentView;
	}
	
	/**
	 * Toggles between the report and the "no reports" text and refreshes the list; safe to call
	 * again whenever attendance_list changes.
	 */
	public void updateView() {
		// An empty list hides the whole report layout, including its column header, and shows the
		// empty-state text instead.
		if(attendance_list.size()>0){
			listLayout.setVisibility(View.VISIBLE);
			noReportsText.setVisibility(View.GONE);
		}else{
			listLayout.setVisibility(View.GONE);
			noReportsText.setVisibility(View.VISIBLE);
		}
		// The list is changed in place, so the adapter must be notified for the ListView to
		// redraw.
		attendanceadapter.notifyDataSetChanged();
	}
}
