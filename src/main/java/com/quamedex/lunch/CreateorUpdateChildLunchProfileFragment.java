/*
 * Lets an admin sign the selected child up for weekday lunches and save that child's lunch
 * profile. On creation it sets up the navigation bar, ties five weekday checkboxes to the shared
 * enrollment beans that KTModel holds at indices 2 to 6, fills a payment-preference spinner, and
 * requests the child's lunch profile. Ticking or clearing a box writes "1" or "0" straight into
 * the matching bean's status. Save calls updateEnrollmentData(2), which skips forward past days
 * with no bean and sends an insert or update for the first day that has one, handing the parser
 * this fragment and the day index. Once the index reaches 7, it sends the profile fields instead.
 */
package com.quamedex.lunch;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuItemsListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateOrUpdateLunchEnrollmentAdminParser;
import com.quamedex.webservices.UpdateChildLunchProfileAdmin;
import com.quamedex.webservices.getChildLunchProfileParser;
import com.quamedex.webservices.getChildParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateorUpdateChildLunchProfileFragment extends Fragment implements View.OnClickListener {
	List<DayMenuBean> beans;
	View contentView;
	List<MasterMenuBean> bean;
	DayMenuBean menuBean;
	Button addMenu;
	Button editMenu;
	Button deleteMenu;
	LinearLayout addLayout;
	ListView lunchItems;
	TextView title;
	DayMenuItemsListAdapter adapter;
	TabActivity activity;
	NavigationBar navBar;
	EditText allergies;
	EditText instructions;
	Spinner spinner;
	getChildParser childParser;
	SharedPreferences Admin;
	
	// Indexed by Calendar day of week: 2 (Monday) to 6 (Friday)
	CheckBox[] checkboxes;
	CheckBox mon;
	CheckBox tue;
	CheckBox wed;
	CheckBox thur;
	CheckBox fri;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.lunch_enrollchildprofile_activity,null);
		activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		Calendar calStart = Calendar.getInstance();

		bean = new ArrayList<MasterMenuBean>();
		navBar = new NavigationBar(activity);
		navBar.setTitle("Lunch Sign-Up");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		// Save starts the enrollment chain at index 2, which is Monday.
		navBar.setRightTextOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateEnrollmentData(2);
			}
		});
		allergies = (EditText)contentView.findViewById(R.id.editText_allergies);
		instructions = (EditText)contentView.findViewById(R.id.editText_instruction);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back discards unsaved edits and shows the enrollment list.
				activity.changeFragmentTo(new GetEnrollmentListFragment());
			}
		});

		mon = (CheckBox)contentView.findViewById(R.id.checkBox1);
		tue = (CheckBox)contentView.findViewById(R.id.checkBox2);
		wed = (CheckBox)contentView.findViewById(R.id.checkBox3);
		thur = (CheckBox)contentView.findViewById(R.id.checkBox4);
		fri = (CheckBox)contentView.findViewById(R.id.checkBox5);
		
		// This must run after the five findViewById calls, because it copies those references into
		// the array. It also runs before the listeners are attached, so its setChecked calls do
		// not write status back into the beans.
		initializeCheckboxes();

		// Writes Monday's checked state into the shared bean at index 2 as "1" or "0". A day with
		// no menu bean is ignored, so its box has no effect on what gets saved.
		mon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[2]!=null)
				{
					if(isChecked == true)
					{
						KTModel.getCurrentDayMenuEnrollments()[2].setEnrollmentStatus("1");
					}
					else{
						KTModel.getCurrentDayMenuEnrollments()[2].setEnrollmentStatus("0");
					}

				}

			}
		});

		// Same pattern as Monday, for bean index 3.
		tue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[3]!=null)
				{
					if(isChecked == true)
					{
						KTModel.getCurrentDayMenuEnrollments()[3].setEnrollmentStatus("1");
					}
					else{
						KTModel.getCurrentDayMenuEnrollments()[3].setEnrollmentStatus("0");
					}

				}

			}
		});
		wed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[4]!=null)
				{
					if(isChecked == true)
					{
						KTModel.getCurrentDayMenuEnrollments()[4].setEnrollmentStatus("1");
					}
					else{
						KTModel.getCurrentDayMenuEnrollments()[4].setEnrollmentStatus("0");
					}

				}
			}
		});
		thur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[5]!=null)
				{
					if(isChecked == true)
					{
						KTModel.getCurrentDayMenuEnrollments()[5].setEnrollmentStatus("1");
					}
					else{
						KTModel.getCurrentDayMenuEnrollments()[5].setEnrollmentStatus("0");
					}

				}
			}
		});
		// Same pattern for Friday at index 6, the last index that updateEnrollmentData treats as a
		// day.
		fri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[6]!=null)
				{
					if(isChecked == true)
					{
						KTModel.getCurrentDayMenuEnrollments()[6].setEnrollmentStatus("1");
					}
					else{
						KTModel.getCurrentDayMenuEnrollments()[6].setEnrollmentStatus("0");
					}

				}
			}
		});

		// Position 0 is a prompt rather than a choice. The position itself is what gets saved, so
		// 0 means the prompt, 1 Cash, 2 Check and 3 Credit Card, and reordering this list changes
		// the stored values.
		List<String> paymode = new ArrayList<String>();
		paymode.add("Payment Preference");
		paymode.add("Cash");
		paymode.add("Check");
		paymode.add("Credit Card");

		spinner = (Spinner)contentView.findViewById(R.id.spinner_childprofile);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, paymode); //selected item will look like a spinner set from XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		// Requests the saved lunch profile of the child whose id KTModel currently holds.
		getChildLunchProfileParser profileParser= new getChildLunchProfileParser(activity);
					profileParser.execute(new String[]{KTModel.getSelectedChildId()});
				
				
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});
		return contentView;
		
	
	}
		

	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	

	@Override
	public void onClick(View v) {

		if (v.equals(addMenu)) {

		}

	}
	/**
	 * The array has seven slots so that day indices line up with the enrollment array; slots 0 and
	 * 1 stay null.
	 */
	private void initializeCheckboxes() {
		checkboxes = new CheckBox[7];
		checkboxes[2] = mon;
		checkboxes[3] = tue;
		checkboxes[4] = wed;
		checkboxes[5] = thur;
		checkboxes[6] = fri;
		DayMenuEnrollmentBean currentBean;

		for (int i = 2; i < 7; i++) {

			currentBean = KTModel.getCurrentDayMenuEnrollments()[i];


			// A bean whose status is the empty string leaves the box in its layout default. Any
			// status other than "1" clears the box.
			if(checkboxes[i]!=null
					&& currentBean!=null
					&& currentBean!=null 
					&& !currentBean.getEnrollmentStatus().equals("")) 
			{
				if(currentBean.getEnrollmentStatus().equals("1"))
				{
					checkboxes[i].setChecked(true);
				}
				else
					checkboxes[i].setChecked(false);
			}
		}
	}

	// Sends the enrollment for day index i (2..6); days without a menu are skipped,
	// and an index of 7 or more saves the child's lunch profile.
	public void updateEnrollmentData(int i) {
		
		// Any index past Friday ends the day chain. It sends the child id, the spinner position,
		// "0", the allergy and instruction text, and "insert".
		if(i>=7){
			UpdateChildLunchProfileAdmin profileParser= new UpdateChildLunchProfileAdmin(activity);
			profileParser.execute(new String[]{""+KTModel.getSelectedChildId(),""+spinner.getSelectedItemPosition(),"0",""+allergies.getText().toString(),""
					+instructions.getText().toString(),"insert"});
		}
		else {
			String status;
			// The bean is read from the same shared array that the checkbox listeners update.
			DayMenuEnrollmentBean currentBean = KTModel.getCurrentDayMenuEnrollments()[i];
			if (currentBean != null) {
				// Status is taken from the checkbox itself, so it agrees with what the listeners
				// stored.
				if (checkboxes[i].isChecked())
					status="1";
				else
					status="0";

				// A non-empty enrollment id means the day already has an enrollment, so it is
				// updated under that id. Otherwise an insert is sent with id "-1" and KTModel's
				// selected child id. Both requests pass the converted menu date twice and end with
				// the day index.
				if (currentBean.getEnrollmentId() != null
						&& !currentBean.getEnrollmentId().equals("")) {
					CreateOrUpdateLunchEnrollmentAdminParser enrollment = new CreateOrUpdateLunchEnrollmentAdminParser(
							activity, this);
					enrollment
							.execute(new String[] {
									currentBean.getEnrollmentId(),
									"0",
									currentBean.getChildId(),
									processDateString(currentBean.getMenuDate()),
									processDateString(currentBean
											.getMenuDate()), "1", status,
									"update","" + i});
				} else {
					CreateOrUpdateLunchEnrollmentAdminParser enrollment = new CreateOrUpdateLunchEnrollmentAdminParser(
							activity, this);
					enrollment
							.execute(new String[] {
									"-1",
									"0",
									KTModel.getSelectedChildId(),
									processDateString(currentBean.getMenuDate()),
									processDateString(currentBean
											.getMenuDate()), "1", status,
									"insert" ,""+ i});
				}


			} else {
				// With no bean for this day, the code moves straight to the next index. If no
				// weekday has a bean, the recursion reaches 7 and only the profile is saved.
				updateEnrollmentData(i+1);
			}
		}
	}



	// Converts "MM/dd/yyyy hh:mm:ss aa" to "yyyy-MM-ddTHH:mm:ss"; unparsable input yields the current time
	private String processDateString(String menuDate) {
		// Locale.US makes the "AM"/"PM" marker parse regardless of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date d= new Date();
		try {
			d = sdf.parse(menuDate);
		}
		catch(Exception e) {

		}

		// The parse and this Calendar both use the default time zone, so the wall-clock fields
		// come out unchanged.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);




		String year = ""+cal.get(Calendar.YEAR);
		String month="";
		String day="";
		String hrs="";
		String mins="";
		String secs="";

		// Calendar.MONTH is zero-based, so March is 2 here. Adding 1 and padding gives "03".
		if (cal.get(Calendar.MONTH)+1<10)
			month = "0"+(cal.get(Calendar.MONTH)+1);
		else
			month = ""+(cal.get(Calendar.MONTH)+1);

		if (cal.get(Calendar.DAY_OF_MONTH)<10)
			day = "0"+cal.get(Calendar.DAY_OF_MONTH);
		else
			day = ""+cal.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY is the 24-hour field, so "01:05:09 PM" in the input becomes "13:05:09" in
		// the output.
		if (cal.get(Calendar.HOUR_OF_DAY)<10)
			hrs = "0"+(cal.get(Calendar.HOUR_OF_DAY));
		else
			hrs = (cal.get(Calendar.HOUR_OF_DAY))+"";

		if (cal.get(Calendar.MINUTE)<10)
			mins = "0"+(cal.get(Calendar.MINUTE));
		else
			mins = (cal.get(Calendar.MINUTE))+"";

		if (cal.get(Calendar.SECOND)<10)
			secs = "0"+(cal.get(Calendar.SECOND));
		else
			secs = (cal.get(Calendar.SECOND))+"";


		// No time-zone suffix is added, so the result is a local time with each field padded to
		// two digits, apart from the year.
		return year+"-"+month+"-"+day+"T"+hrs+":"+mins+":"+secs;

	}

}
