/*
 * Shows the enrollment entries for one day chosen on a date picker, fetched with
 * getAdminEnrollmentParser into enrollment_list, and opens a child's lunch profile when a row is
 * tapped. The day is kept as currentDateStr and the surrounding Sunday-to-Saturday week as
 * startDateStr/endDateStr. Both helpers write the shared dateChange flag, and the picker listener
 * fetches again only when it is true. The week range is not used for the list itself; it is sent,
 * with the tapped child, to getDayMenuWithEnrollmentParentParser before switching to
 * CreateorUpdateChildLunchProfileFragment.
 */
package com.quamedex.lunch;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.AdminEnrollmentListAdapter;
import com.quamedex.beans.AdminEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.getAdminEnrollmentParser;
import com.quamedex.webservices.getDayMenuWithEnrollmentParentParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetEnrollmentListFragment extends Fragment {


	private ActionBar mActionBar;
	TabActivity activity;
	List<AdminEnrollmentBean> enrollment_list;
	AdminEnrollmentBean enrollmentBean;
	AdminEnrollmentListAdapter daymenuadapter;
	NavigationBar navBar;
	ListView daymenu_listview;
	getAdminEnrollmentParser daymenuparser;
	private String currentDateStr;
	/**
	 * This boxed Boolean starts as null; each comparison with true comes after
	 * updateCurrentDateStr has assigned it.
	 */
	Boolean dateChange;
	DatePicker datePicker;
	SharedPreferences Admin;
	View contentView;
	private String startDateStr,endDateStr;
	int debugCount = 0;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.lunch_getenrollmentlist_activity, null);
		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", 0);
		navBar = new NavigationBar(activity);

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		Calendar c1 = Calendar.getInstance();
		navBar.setTitle("Lunch Order List");
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		datePicker = (DatePicker) contentView.findViewById(R.id.DatePickergetenrollment);
		datePicker.setEnabled(true);
		enrollment_list = new ArrayList<AdminEnrollmentBean>();
		enrollmentBean = new AdminEnrollmentBean();
		daymenu_listview  = (ListView) contentView.findViewById(R.id.getEnrollment_ist);
		daymenuadapter = new AdminEnrollmentListAdapter(activity,enrollment_list);
		daymenu_listview.setAdapter(daymenuadapter);


		int currentYear = c1.get(Calendar.YEAR);
		// The month is left zero-based, matching what updateCurrentDateStr and datePicker.init
		// expect.
		int currentMonth = c1.get(Calendar.MONTH);
		int currentDay = c1.get(Calendar.DAY_OF_MONTH);
		// An empty starting value ensures the first updateCurrentDateStr call sees a different
		// string, so it stores today's date and sets dateChange.
		currentDateStr ="";
		updateCurrentDateStr(currentMonth,currentDay,currentYear);
		// The week is computed from the picker's values at this point, before init, because the
		// range is needed when a row is tapped.
		updateDateRange(datePicker.getMonth(),datePicker.getDayOfMonth(),datePicker.getYear());
		daymenuparser = new getAdminEnrollmentParser(activity,enrollment_list,daymenuadapter);
		// The arguments are the school id, "1" and the same day string as both start and end, so
		// the list covers a single day.
		daymenuparser.execute(new String[]{KTModel.getSelectedSchoolId()+"","1",currentDateStr,currentDateStr});

		datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (view.isShown()) {
					// The day string is updated first because it sets dateChange to true or false;
					// updateDateRange can then only turn it to true.
					updateCurrentDateStr(datePicker.getMonth(),datePicker.getDayOfMonth(),datePicker.getYear());
					updateDateRange(datePicker.getMonth(),datePicker.getDayOfMonth(),datePicker.getYear());
					if(dateChange == true){

						daymenuparser = new getAdminEnrollmentParser(activity,enrollment_list,daymenuadapter);
						daymenuparser.execute(new String[]{KTModel.getSelectedSchoolId()+"","1",currentDateStr,currentDateStr});
						// The flag is reset after the fetch so a later callback with the same date
						// does not fetch again.
						dateChange = false;
					}
				}
			}

		});
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new LunchMenuFragment());

			}
		});


		daymenu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

				// arg2 is the tapped row's position; the child id is stored in KTModel and then
				// read back as the parser's argument.
				KTModel.setSelectedChildId(enrollment_list.get(arg2).getChildid());
                getDayMenuWithEnrollmentParentParser getDayMenuWithEnrollmentParser = new getDayMenuWithEnrollmentParentParser(activity);
                // The request carries the school, the child and the week range around the selected
                // day.
                getDayMenuWithEnrollmentParser.execute(new String[] {KTModel.getSelectedSchoolId(), KTModel.getSelectedChildId(), startDateStr ,endDateStr });
                
				Fragment fragment = new CreateorUpdateChildLunchProfileFragment();
				activity.changeFragmentTo(fragment);
			}

		});

		// Refreshes the list view for enrollment_list's current contents.
		daymenuadapter.notifyDataSetChanged();

		return contentView;
	}

	/**
	 * Builds the day string from the full year, a 1-based two-digit month and a two-digit day at
	 * noon, e.g. month 11, day 3 gives "-12-03T12:00:00" after the year; it sets dateChange to
	 * true when the string changes and to false when it doesn't.
	 */
	private void updateCurrentDateStr(int month,int day, int year) {
		String monthstart,daystart,yearstart;

		if(month+1 < 10){
			monthstart = "0"+String.valueOf(month+1);
		}else{
			monthstart = String.valueOf(month+1);
		}

		if(day < 10){
			daystart = "0"+String.valueOf(day);
		}else{
			daystart = String.valueOf(day);
		}
		yearstart = String.valueOf(year);
		String newStartDate = yearstart+"-"+monthstart+"-"+daystart+"T12:00:00";
		if(!newStartDate.equals(currentDateStr)){
			currentDateStr = newStartDate;
			dateChange =  true;
		}
		else{
			dateChange =  false;
		}

	}

	/**
	 * Finds the Locale.US week, which starts on Sunday, around the given zero-based date: a
	 * Saturday has DAY_OF_WEEK 7, so diff is 6 and the week runs back six days to Sunday. Both
	 * ends are stored as "yyyy-MM-ddT01:01:01" strings with the year rebuilt as "20" plus its
	 * digits after the first two.
	 */
	private void updateDateRange(int month,int day, int year) {
	    int firstDayOfWeek;

	    Calendar input = Calendar.getInstance(Locale.US);
        input.set(Calendar.MONTH,month);
	    input.set(Calendar.DAY_OF_MONTH, day);
	    input.set(Calendar.YEAR, year);

	    //Obtain the first day of the week as per that locale
	    firstDayOfWeek =  input.getFirstDayOfWeek();

	    //obtain Calendar which starts from that:
	    Calendar startDateDT = Calendar.getInstance(Locale.US);
	    startDateDT.setTime(input.getTime());

	    int diff = startDateDT.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
	    if (diff < 0) {
	        diff += 7;
	    }

	    startDateDT.add(Calendar.DAY_OF_MONTH, -diff);
	    Calendar endDate1 = Calendar.getInstance(Locale.US);
	    endDate1.setTime(startDateDT.getTime());
	    endDate1.add(Calendar.DATE, 6);

	    Date startDate1 = startDateDT.getTime();
	    Date endDate2 = endDate1.getTime();

	    int stMo = (startDateDT.get(Calendar.MONTH))+1;
	    int stDay = startDateDT.get(Calendar.DAY_OF_MONTH);
	    int stYr = startDateDT.get(Calendar.YEAR);
	    String monthstart,daystart,yearstart;
	    if(stMo < 10){
	    	monthstart = "0"+String.valueOf(stMo);
	    }else{
    		monthstart = String.valueOf(stMo);
	    }
	    if(stDay < 10){
	    	daystart = "0"+String.valueOf(stDay);
	    }else{
	    	daystart = String.valueOf(stDay);
	    }
	    yearstart = String.valueOf(stYr);
	    String newStartDate = "20"+yearstart.substring(2,yearstart.length())+"-"+monthstart+"-"+daystart+"T01:01:01";
	    // This method only ever sets dateChange to true, so it can add to but never cancel a
	    // change reported by updateCurrentDateStr.
	    if(!newStartDate.equals(startDateStr)) {
	    	startDateStr = newStartDate;
	    	dateChange = true;
	    }


	    int enMo = (endDate1.get(Calendar.MONTH))+1;
	    int enDay = endDate1.get(Calendar.DAY_OF_MONTH);
	    int enYr = endDate1.get(Calendar.YEAR);
	    String monthend,datend,yearend;
	    if(enMo < 10){
	    	monthend = "0"+String.valueOf(enMo);
	    }else{
	    	monthend = String.valueOf(enMo);
	    }
	    if(enDay < 10){
	    	datend = "0"+String.valueOf(enDay);
	    }else{
	    	datend = String.valueOf(enDay);
	    }
	    yearend = String.valueOf(enYr);

	  String newEndDate = "20"+yearend.substring(2,yearend.length())+"-"+monthend+"-"+datend+"T01:01:01";
	    if(!newEndDate.equals(endDateStr)) {
	    	endDateStr = newEndDate;
	    	dateChange = true;
	    }

	    System.out.println(startDate1 + " to " + endDate2);
	    System.out.println(stMo + "/" + stDay + "/" + stYr + " to " + enMo + "/" + enDay + "/" + enYr);
	}



}
