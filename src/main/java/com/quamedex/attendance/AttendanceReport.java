/*
 * A fragment that walks the user through choosing a school, a report type and a date range, then
 * opens ViewAttendanceFragment with that range and the school id. The spinners cascade: picking a
 * real school fills the report-type spinner and wires the continue button, and picking a report
 * type sets `choice` and shows the matching date controls. For the monthly type, picking a month
 * writes `startdate` and `enddate`. These listeners share the fields declared below, and the
 * continue handler reads whatever they last wrote. A school must be chosen before the report-type
 * spinner has any items at all.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AttendanceReport extends Fragment {
	
    View contentView;
    TabActivity activity;
    Spinner spinnerSchool, spinnerReporttype, spinnerReporttype_monthly;
    DatePicker startDatePicker, endDatePicker;
    Calendar calendar;
    /**
     * `currentyear` is captured once when the view is built and is the year used for every monthly
     * range. `choice` records the report type: 0 means none yet, 1 weekly, 2 monthly, 3 custom.
     */
    int currentyear, choice=0;
    /**
     * On continue, only the monthly path (choice 2) reads `startdate` and `enddate`; the weekly
     * and custom paths rebuild their strings from the date pickers.
     */
    String startdate, enddate, selectedschool;
    SharedPreferences Admin;
    /**
     * Both flags must be true before continue will navigate; the spinner listeners below set them.
     */
    boolean schoolSelected=false, reportTypeSelected=false;
    SchoolBean schoolData;
    LinearLayout dateLayout1, dateLayout2;
    Button continueButton;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	contentView = inflater.inflate(R.layout.attendancereport_activity, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
		   
		// The same Calendar instance is reused later by the weekly path to add six days.
		calendar = Calendar.getInstance();
		currentyear = calendar.get(Calendar.YEAR);
		   		
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Generate Report");
		navBar.setRightIconButtonVisibility(4);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceFragment());
			} 
		});
		
		dateLayout1 = (LinearLayout) contentView.findViewById(R.id.attendance_startdatelayout);
		dateLayout2 = (LinearLayout) contentView.findViewById(R.id.attendance_enddatelayout);
		continueButton = (Button) contentView.findViewById(R.id.attedance_buttoncontinue);
		startDatePicker = (DatePicker) contentView.findViewById(R.id.startdate_datePicker);
		endDatePicker = (DatePicker) contentView.findViewById(R.id.enddate_datePicker);
		
		spinnerReporttype_monthly = (Spinner) contentView.findViewById(R.id.spinner_reporttype_monthly);
		spinnerReporttype = (Spinner) contentView.findViewById(R.id.spinner_reporttype);
		spinnerSchool = (Spinner) contentView.findViewById(R.id.spinner_selectschool);
		// Duplicate school names are dropped and first-seen order is kept, so each name appears
		// once in the spinner.
		final List<String> schools = new ArrayList<String>();
		for (SchoolBean b:KTModel.getUserSchoolList()){
			if (!schools.contains(b.getSchoolname())){
				schools.add(b.getSchoolname());
			}
		}
		
		// The placeholder goes last, and the selection at the next step starts the spinner on it,
		// so no school is chosen at first.
		schools.add(schools.size(), "Select School");
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, schools);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSchool.setAdapter(spinnerArrayAdapter);
		
		spinnerSchool.setSelection(schools.size()-1);
		spinnerSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int positionInList, long id) {
				selectedschool = parent.getSelectedItem().toString();
				
				// This string must match the placeholder added above, or choosing the placeholder
				// would be treated as a real school.
				if (selectedschool.equals("Select School")){
					schoolSelected = false;
					// An empty bean keeps `schoolData` non-null while no school is chosen.
					schoolData = new SchoolBean();
				} else {
					schoolSelected = true;
					// The lookup is by name, so when two schools share a name,
					// `KTModel.getSchoolWithName` decides which one is used.
					schoolData = KTModel.getSchoolWithName(selectedschool);
					spinnerReporttype.setVisibility(View.VISIBLE);
					// The report-type list is rebuilt and its adapter replaced on every school
					// change, which puts that spinner back on its first item, "Report Type".
					final List<String> reportType = new ArrayList<String>(); 
					
					reportType.add("Report Type"); reportType.add("Weekly"); reportType.add("Monthly"); reportType.add("Custom");
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, reportType);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerReporttype.setAdapter(spinnerArrayAdapter);
					spinnerReporttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int positionInList, long id) {
							// The button appears as soon as any report-type item fires,
							// placeholder included; the flag set next decides whether it will go
							// ahead.
							continueButton.setVisibility(View.VISIBLE);
							
							if (spinnerReporttype.getSelectedItem().equals("Report Type")){
								reportTypeSelected=false;
							} else {
								reportTypeSelected=true;
							}
							
							// Weekly needs only a start day, so the start picker is shown and the
							// month spinner and end picker are hidden.
							if (spinnerReporttype.getSelectedItem().equals("Weekly")){
								choice = 1;
								dateLayout1.setVisibility(View.VISIBLE);
								startdate = (startDatePicker.getMonth()+1) + "/" + startDatePicker.getDayOfMonth() + "/" + startDatePicker.getYear();
								if (spinnerReporttype_monthly.getVisibility() == View.VISIBLE){
									spinnerReporttype_monthly.setVisibility(View.GONE);
								}
								if (dateLayout2.getVisibility() == View.VISIBLE){
									dateLayout2.setVisibility(View.GONE);
								}
							} 
							
							// Monthly hides both pickers; the month list is rebuilt each time, so
							// it starts on "Select Month" until a month is picked.
							if (spinnerReporttype.getSelectedItem().equals("Monthly")){
								choice = 2;
								
								if (dateLayout1.getVisibility() == View.VISIBLE) dateLayout1.setVisibility(View.GONE);
								if (dateLayout2.getVisibility() == View.VISIBLE) dateLayout2.setVisibility(View.GONE);
								
								spinnerReporttype_monthly.setVisibility(View.VISIBLE);
								List<String> month = new ArrayList<String>();
																
								month.add("Select Month"); month.add("January"); month.add("February"); month.add("March");
								month.add("April");month.add("May"); month.add("June"); month.add("July");
								month.add("August");month.add("September"); month.add("October");
								month.add("November"); month.add("December");
								ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, month);
								spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerReporttype_monthly.setAdapter(spinnerArrayAdapter);
								spinnerReporttype_monthly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int positionInList, long id) {
										// Each month maps to fixed strings in `currentyear`.
										// February's end day comes from
										// GregorianCalendar.isLeapYear, so in a leap year it ends
										// "-02-29T23:59:59" and otherwise "-02-28T23:59:59".
										// Picking "Select Month" leaves the previous values in
										// place.
										if (spinnerReporttype_monthly.getSelectedItem().equals("January")) {
											startdate=currentyear+"-01-01T00:00:00";
											enddate=currentyear+"-01-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("February")) {
											startdate=currentyear+"-02-01T00:00:00";
											enddate=currentyear+"-02-"+(new GregorianCalendar().isLeapYear(currentyear)?"29":"28")+"T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("March")) {
											startdate=currentyear+"-03-01T00:00:00";
											enddate=currentyear+"-03-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("April")) {
											startdate=currentyear+"-04-01T00:00:00";
											enddate=currentyear+"-04-30T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("May")) {
											startdate=currentyear+"-05-01T00:00:00";
											enddate=currentyear+"-05-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("June")) {
											startdate=currentyear+"-06-01T00:00:00";
											enddate=currentyear+"-06-30T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("July")) {
											startdate=currentyear+"-07-01T00:00:00";
											enddate=currentyear+"-07-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("August")) {
											startdate=currentyear+"-08-01T00:00:00";
											enddate=currentyear+"-08-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("September")) {
											startdate=currentyear+"-09-01T00:00:00";
											enddate=currentyear+"-09-30T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("October")) {
											startdate=currentyear+"-10-01T00:00:00";
											enddate=currentyear+"-10-31T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("November")) {
											startdate=currentyear+"-11-01T00:00:00";
											enddate=currentyear+"-11-30T23:59:59";
										} else if (spinnerReporttype_monthly.getSelectedItem().equals("December")) {
											startdate=currentyear+"-12-01T00:00:00";
											enddate=currentyear+"-12-31T23:59:59";
										} 
									}
									@Override
									public void onNothingSelected(AdapterView<?> parent) { 
									}
								});
							}
							
							// Custom shows both pickers, so the user sets both ends of the range.
							if (spinnerReporttype.getSelectedItem().equals("Custom")){
								choice = 3;
								if (spinnerReporttype_monthly.getVisibility() == View.VISIBLE){
									spinnerReporttype_monthly.setVisibility(View.GONE);
								}
								dateLayout1.setVisibility(View.VISIBLE);
								dateLayout2.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onNothingSelected(
								AdapterView<?> parent) {
						}});
					
					continueButton.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Navigation needs a school and a report type. For monthly, a month
							// must also be picked, because the placeholder writes no dates.
							if (schoolSelected && reportTypeSelected && !(choice==2 && spinnerReporttype_monthly.getSelectedItem().equals("Select Month"))){
								String sDate = "";
								String eDate = "";
								if (choice==1){
									// Weekly: the start is the picker's day at midnight.
									// Calendar.add then moves it six days forward, rolling over
									// month and year, and the picker is updated to that day. The
									// end is read back from the picker. Example: month index 0,
									// day 28 gives "Y-01-28T00:00:00" and "Y-02-03T23:59:59". The
									// start picker is left showing the end day.
									sDate = parseDatePickerString(startDatePicker.getMonth(), 
											startDatePicker.getDayOfMonth(), 
											startDatePicker.getYear(), "T00:00:00");
									
									calendar.set(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth());
									calendar.add(Calendar.DAY_OF_MONTH, 6);
									startDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
									
									eDate = parseDatePickerString(startDatePicker.getMonth(), 
											startDatePicker.getDayOfMonth(), 
											startDatePicker.getYear(), "T23:59:59");
								} else if (choice==2){
									// These are the strings the month listener wrote for the month
									// now selected.
									sDate = startdate;
									eDate = enddate;								
								} else if (choice==3){
									sDate = parseDatePickerString(startDatePicker.getMonth(), 
											startDatePicker.getDayOfMonth(), 
											startDatePicker.getYear(), "T00:00:00");
									
									// The custom end comes from the second picker at 23:59:59, so
									// the last chosen day is fully included.
									eDate = parseDatePickerString(endDatePicker.getMonth(), 
											endDatePicker.getDayOfMonth(), 
											endDatePicker.getYear(), "T23:59:59");
								}
								
								// The chosen school is stored in KTModel as well as passed in the
								// bundle below.
								KTModel.setSelectedSchool(schoolData);
								KTModel.setSelectedSchoolId(schoolData.getSchoolid());
								
								// The next screen receives the range and the school id as string
								// arguments under the keys "startdate", "enddate" and "schoolid".
								Fragment fragment = new ViewAttendanceFragment();
								Bundle bundle = new Bundle();
								bundle.putString("startdate", ""+sDate);
								bundle.putString("enddate", ""+eDate);
								bundle.putString("schoolid", ""+schoolData.getSchoolid());
								fragment.setArguments(bundle);
								
								activity.changeFragmentTo(fragment);
							} else {
								// When validation fails, a full-screen translucent dialog shows
								// the message, and its OK button just dismisses it.
								final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
								dlg.setContentView(R.layout.dialog_util);
								TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
								Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
								msg.setText("Please make a selection for school and report type.");
								ok.setOnClickListener(new View.OnClickListener() {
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

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		return contentView;
    }
            		
   /**
    * Turns DatePicker values into "YYYY-MM-DD" and appends the time suffix given. Example: month
    * 2, day 5, year Y with "T00:00:00" gives "Y-03-05T00:00:00".
    */
   private String parseDatePickerString(int month, int day, int year, String timestamp) {
		String currentMonth, currentDay;
		// DatePicker months are zero-based, so one is added before zero-padding to two digits;
		// index 8 becomes "09" and index 9 becomes "10".
		if (month+1 < 10) {
			currentMonth = "0"+String.valueOf(month+1);
		} else {
			currentMonth = String.valueOf(month+1);
		}
		// Days 1 to 9 get a leading zero so each part has a fixed width; the year is written as
		// given.
		if (day<10){
			currentDay = "0" + String.valueOf(day);
		} else {
			currentDay = String.valueOf(day);
		}
		String currentYear = String.valueOf(year);
		return currentYear+"-"+currentMonth+"-"+currentDay + timestamp;
	} 
 }
