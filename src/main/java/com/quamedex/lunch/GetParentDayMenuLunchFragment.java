/*
 * Shows the lunch menu and enrollment for the selected child one week at a time, with a date
 * picker to choose the week. onCreateView binds a list view to an adapter over a list, and hands
 * that same list and adapter to each getDayMenuWithEnrollmentForParentParser. It then loads the
 * week that contains today. updateDateRange turns a picked day into Sunday-to-Saturday start and
 * end strings kept in fields, and raises dateChange when either string differs from the stored
 * one. The date listener reloads only when dateChange is raised. Tapping a list row opens the
 * child's lunch profile screen.
 */
package com.quamedex.lunch;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuEnrollmentListAdapter;
import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.getDayMenuWithEnrollmentForParentParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetParentDayMenuLunchFragment extends Fragment {

	TabActivity activity;
	View contentView;
	NavigationBar navBar;
	SharedPreferences Admin;
	Spinner spinner;
	ListView daymenu_listview;
	private ActionBar mActionBar;
	/**
	 * A new instance is created for each load, and each one receives the same list and adapter the
	 * list view uses.
	 */
	getDayMenuWithEnrollmentForParentParser daymenuparser;
	List<DayMenuEnrollmentBean> menuEnrollment_list;
	DayMenuEnrollmentListAdapter daymenuEnrolladapter;
	DatePicker datePicker;

	/**
	 * These are the week bounds last built by updateDateRange and sent as the third and fourth
	 * parser arguments. They are null until the first call, so that first call always counts as a
	 * change.
	 */
	private String currentDateStr;
	private String startDateStr;
	private String endDateStr;

	/**
	 * The date listener clears this flag before calling updateDateRange, which sets it when either
	 * week bound string changes; the listener reads it straight after to decide on a reload.
	 */
	boolean dateChange;

	private int dateChangeCount = 0;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.lunch_parentgetlunchmenu_activity, null);

		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);

		Calendar currentCalendar = Calendar.getInstance();

		navBar.setTitle("Lunch Menu");
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonText("Save");

		navBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setTitle("Place order ");
				alertDialogBuilder
				.setMessage("You are about to place the lunch order for these items.\n" +
						"Please tap Yes to confirm.")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();


			}
		});

		menuEnrollment_list = new ArrayList<DayMenuEnrollmentBean>();
		daymenu_listview = (ListView) contentView.findViewById(R.id.parentdaylunchmenu_ist);
		daymenuEnrolladapter = new DayMenuEnrollmentListAdapter(getActivity(), menuEnrollment_list);
		daymenu_listview.setAdapter(daymenuEnrolladapter);
		datePicker = (DatePicker) contentView.findViewById(R.id.parentDatePicker01);

		datePicker.setEnabled(true);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new LunchMenuFragment());	
			}
		});


		int currentYear = currentCalendar.get(Calendar.YEAR);
		// MONTH is zero-based, so this gives 1 to 12. Both uses below subtract 1 again, because
		// updateDateRange and DatePicker.init take the zero-based month.
		int currentMonth = (currentCalendar.get(Calendar.MONTH)+1);
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);


		daymenuparser = new getDayMenuWithEnrollmentForParentParser(activity,menuEnrollment_list,daymenuEnrolladapter);

		// Sets startDateStr and endDateStr for the current week; the first load at the end of this
		// method needs them.
		updateDateRange(currentMonth-1,currentDay,currentYear);

		datePicker.init(currentYear, currentMonth-1, currentDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// The listener only acts while the picker is actually shown on screen.
				if(view.isShown()){

					// The flag is reset first so that only a change of week bounds made by the
					// next call can trigger a reload. Picking another day in the same week leaves
					// both strings equal and skips the request.
					dateChange = false;
					updateDateRange(datePicker.getMonth(), datePicker.getDayOfMonth(), datePicker.getYear());

					// Reload only when the selected week differs from the loaded one
					if(dateChange){
						daymenuparser = new getDayMenuWithEnrollmentForParentParser(activity,menuEnrollment_list,daymenuEnrolladapter);
						// The arguments are the school id turned into a string, the child id, and
						// the week start and end strings.
						daymenuparser.execute(""+KTModel.getSelectedSchoolId(),KTModel.getSelectedChildId(),startDateStr,endDateStr);
					}
				}
			}
		});


		daymenu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Every row opens the same profile screen; position and id are not used.
				activity.changeFragmentTo(new CreateorUpdateParentStudentLunchProfileFragment());
			}
		});


		// This is the initial load for the week containing today, using the bounds set by the
		// earlier updateDateRange call.
		daymenuparser.execute(""+KTModel.getSelectedSchoolId(),KTModel.getSelectedChildId(),startDateStr,endDateStr);

		return contentView;
	}

	// Calculate the start and end of the selected week in the format yyyy-MM-ddTHH:mm:ss
	@SuppressWarnings("deprecation")
	private void updateDateRange(int month, int day, int year) {
		// Locale.US makes Sunday the first day of the week, so weeks run Sunday to Saturday
		// whatever the device locale is.
		Calendar dateTimeInput = Calendar.getInstance(Locale.US);

		// Here set the date that the user selected.
		dateTimeInput.set(Calendar.MONTH, month);
		dateTimeInput.set(Calendar.DAY_OF_MONTH, day);
		dateTimeInput.set(Calendar.YEAR, year);

		// Move to the first day of this week.
		int firstDayOfWeek = dateTimeInput.getFirstDayOfWeek();
		Calendar startDate = Calendar.getInstance(Locale.US);
		startDate.setTime(dateTimeInput.getTime());			
		// This steps back by the number of days the date lies past the first weekday; the +7 keeps
		// the value positive before % 7. A Wednesday (DAY_OF_WEEK 4) with Sunday first (1) gives
		// (4+7-1)%7 = 3, a move back of three days, while a Sunday gives 0.
		startDate.add(Calendar.DATE, -((startDate.get(Calendar.DAY_OF_WEEK) + 7 - firstDayOfWeek) % 7));

		// Move to the last day of this week.
		Calendar endDate = Calendar.getInstance(Locale.US);
		endDate.setTime(startDate.getTime());
		// Six days after the start is the Saturday that ends the same week; add rolls into the
		// next month or year when needed.
		endDate.add(Calendar.DATE, 6);

		Date tempStartDate = startDate.getTime();
		Date tempEndDate = endDate.getTime();

		int stMo = startDate.get(Calendar.MONTH)+1;
		int stDay = startDate.get(Calendar.DAY_OF_MONTH);
		int stYr = startDate.get(Calendar.YEAR);

		// Pads to two digits, so month 3 becomes "03" and 11 stays "11"; the day below is padded
		// the same way.
		String monthstart = ((stMo)<10 ? "0"+String.valueOf(stMo) : String.valueOf(stMo));
		String daystart = ((stDay)<10 ? "0"+String.valueOf(stDay) : String.valueOf(stDay));
		String yearstart = String.valueOf(stYr);

		String yearpartstart = yearstart.substring(2,yearstart.length());

		// The year keeps the characters after its first two and gets "20" in front, so a
		// four-digit year in the 2000s comes out unchanged. Start bounds carry the time T12:00:00.
		String tempstartdate = "20"+yearpartstart+"-"+monthstart+"-"+daystart+"T12:00:00";

		// Any difference from the stored bound records a change, including the null that is stored
		// before the first call.
		if (!tempstartdate.equals(startDateStr)) {
			startDateStr = tempstartdate;
			dateChange = true;

		}

		int enMo = endDate.get(Calendar.MONTH)+1;
		int enDay = endDate.get(Calendar.DAY_OF_MONTH);
		int enYr = endDate.get(Calendar.YEAR);

		String monthend = ((enMo)<10 ? "0"+String.valueOf(enMo) : String.valueOf(enMo));
		String dayend = ((enDay)<10 ? "0"+String.valueOf(enDay) : String.valueOf(enDay));
		String yearend = String.valueOf(enYr);

		String yearpartend = yearend.substring(2,yearend.length());

		// The end bound uses the fixed time T01:01:01, not the start's T12:00:00.
		String tempenddate = "20"+yearpartend+"-"+monthend+"-"+dayend+"T01:01:01";

		if (!tempenddate.equals(endDateStr)) {
			endDateStr = tempenddate;
			dateChange = true;

		}

		// Writes both bounds to standard output, once as Date values and once as month/day/year
		// numbers.
		System.out.println(tempStartDate + " to " + tempEndDate);

		System.out.println(stMo + "/" + stDay + "/"	+ stYr + " to " + enMo + "/"  + enDay + "/" + enYr);

	}
}
