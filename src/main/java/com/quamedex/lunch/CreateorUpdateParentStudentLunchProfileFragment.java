/*
 * Lets a parent sign the selected child up for lunch on five weekdays and set a payment
 * preference, allergies and instructions, then saves them. Five checkboxes map to slots 2 to 6 of
 * KTModel's current day-menu enrollment array: initializeCheckboxes copies stored statuses into
 * the boxes, and each checkbox listener writes "1" or "0" back into its slot. Save calls
 * updateEnrollmentData(2), which walks those slots, skipping empty ones and starting an enrollment
 * insert or update for the first slot that holds an enrollment. Once the index passes 6, it sends
 * the lunch profile instead. A profile request for the selected child is started when the view is
 * built.
 */
package com.quamedex.lunch;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuEnrollmentListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateOrUpdateLunchEnrollmentParentParser;
import com.quamedex.webservices.UpdateChildLunchProfileParent;
import com.quamedex.webservices.getParentChildLunchProfileParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateorUpdateParentStudentLunchProfileFragment extends Fragment implements OnClickListener{
	/** This act as the parent container for all views*/
	View contentView;
	TabActivity activity;
	/** This is the overlay navigation bar to be placed at the top of the app*/
	NavigationBar navBar;
	SharedPreferences Admin;
	TextView title;
	CheckBox mon,tue,wed,thur,fri;
	/**
	 * Holds the weekday boxes at indices 2 to 6 so that each index matches the enrollment array;
	 * indices 0 and 1 stay null.
	 */
	CheckBox[] checkboxes;
	Spinner spinner;
	LinearLayout addLayout;
	Button editMenu,addMenu, deleteMenu;
	EditText allergies,instructions;
	String childid;

	DayMenuEnrollmentListAdapter adapter;
	List<MasterMenuBean> bean;

	List<DayMenuEnrollmentBean> beans;
	DayMenuBean menuBean;
	ListView lunchItems;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Make sure that you are only inflating the xml file you need, otherwise it could mean errors
		contentView = inflater.inflate(R.layout.lunch_parentstudentprofile_activity, null);
		activity = (TabActivity) getActivity();
		Admin =  activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		Calendar cal = Calendar.getInstance();


		bean = new ArrayList<MasterMenuBean>();

		navBar = new NavigationBar(activity);
		navBar.setTitle("Lunch Sign-Up");

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener(){

			// Starts the save chain at index 2, the first checkbox slot; slots 0 and 1 are never
			// visited.
			@Override
			public void onClick(View arg0) {
				//Save all the information here

				updateEnrollmentData(2);

			}

		});

		allergies = (EditText)contentView.findViewById(R.id.editText_allergies);
		instructions = (EditText)contentView.findViewById(R.id.editText_instruction);


		this.getArguments();
		// Back button returns to the lunch menu
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new LunchMenuFragment());
			}
		});




		beans = new ArrayList<DayMenuEnrollmentBean>();

		// These are contained within the LinearLayout
		
		mon = (CheckBox)contentView.findViewById(R.id.parentcheckBox1);
		tue = (CheckBox)contentView.findViewById(R.id.parentcheckBox2);
		wed = (CheckBox)contentView.findViewById(R.id.parentcheckBox3);
		thur = (CheckBox)contentView.findViewById(R.id.parentcheckBox4);
		fri = (CheckBox)contentView.findViewById(R.id.parentcheckBox5);

		// Runs before any listener is attached, so applying the stored states does not write them
		// back into KTModel through the listeners below.
		initializeCheckboxes();
		
		// Each listener mirrors its box into the matching enrollment slot, mon to 2 through fri to
		// 6, as "1" or "0". A null slot is left alone, so ticking a day that has no enrollment
		// changes nothing stored.
		mon.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[2]!=null){
					if(isChecked){
						KTModel.getCurrentDayMenuEnrollments()[2].setEnrollmentStatus("1");
					}else{
						KTModel.getCurrentDayMenuEnrollments()[2].setEnrollmentStatus("0");
					}
				}
			}
			
		});
		
		tue.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[3]!=null){
					if(isChecked){
						KTModel.getCurrentDayMenuEnrollments()[3].setEnrollmentStatus("1");
					}else{
						KTModel.getCurrentDayMenuEnrollments()[3].setEnrollmentStatus("0");
					}
				}
			}
			
		});
		
		wed.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[4]!=null){
					if(isChecked){
						KTModel.getCurrentDayMenuEnrollments()[4].setEnrollmentStatus("1");
					}else{
						KTModel.getCurrentDayMenuEnrollments()[4].setEnrollmentStatus("0");
					}
				}
			}
			
		});
		
		thur.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[5]!=null){
					if(isChecked){
						KTModel.getCurrentDayMenuEnrollments()[5].setEnrollmentStatus("1");
					}else{
						KTModel.getCurrentDayMenuEnrollments()[5].setEnrollmentStatus("0");
					}
				}
			}
			
		});
		
		// Slot 6 is the last one updateEnrollmentData visits before it moves on to saving the
		// profile.
		fri.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(KTModel.getCurrentDayMenuEnrollments()[6]!=null){
					if(isChecked){
						KTModel.getCurrentDayMenuEnrollments()[6].setEnrollmentStatus("1");
					}else{
						KTModel.getCurrentDayMenuEnrollments()[6].setEnrollmentStatus("0");
					}
				}
			}
			
		});

		// Position 0 is a prompt, not a choice. The save sends the selected position number rather
		// than the label, so 0 means nothing was chosen, and 1, 2 and 3 stand for Cash, Check and
		// Credit Card.
		List<String> paymode = new ArrayList<String>();
		paymode.add("Payment Preference");
		paymode.add("Cash");
		paymode.add("Check");
		paymode.add("Credit Card");
		
		spinner = (Spinner) contentView.findViewById(R.id.spinner_lunch_payment);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, paymode);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		
		// Started after every view exists, with the selected child id passed as a string; the task
		// is given only the activity.
		getParentChildLunchProfileParser childLunchProfileParser = new getParentChildLunchProfileParser(activity);
		childLunchProfileParser.execute(new String[]{KTModel.getSelectedChildId()+""});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



		return contentView;
	}
	@Override
	public void onResume (){
		super.onResume();

	}
	@Override
	public void onClick(View v) {


	}
	
	/**
	 * The array has size 7 so that index i lines up with KTModel's enrollment array. A slot with
	 * an empty status leaves its box as it was inflated; "1" checks the box and any other value
	 * unchecks it. Null slots and null boxes are skipped.
	 */
	private void initializeCheckboxes(){
		checkboxes = new CheckBox[7];
		checkboxes[2]  = mon;
		checkboxes[3]  = tue;
		checkboxes[4]  = wed;
		checkboxes[5]  = thur;
		checkboxes[6]  = fri;
		
		for(int i=2;i<7;i++){
			DayMenuEnrollmentBean currentBean = KTModel.getCurrentDayMenuEnrollments()[i];
			if(checkboxes[i]!=null &&  currentBean!=null){
				if(currentBean!=null){
					if(!currentBean.getEnrollmentStatus().equals("")){
						if(currentBean.getEnrollmentStatus().equals("1")){
							checkboxes[i].setChecked(true);
						}else{
							checkboxes[i].setChecked(false);
						}
					}
				}
			}
		}
	}
	
	// Saves the enrollment for day index i; days without an enrollment are skipped,
	// and past the last day the lunch profile itself is saved
	public void updateEnrollmentData(int i){
		// Index 7 or more ends the chain: the profile is sent with the child id, the payment
		// position, "0", the allergies, the instructions and "insert".
		if(i>=7){
			UpdateChildLunchProfileParent childLunchProfileParser = new UpdateChildLunchProfileParent(activity);
			childLunchProfileParser.execute(new String[]{KTModel.getSelectedChildId()+"",spinner.getSelectedItemPosition()+"","0",allergies.getText().toString()+"",instructions.getText().toString()+"","insert"});
		}else{
		DayMenuEnrollmentBean currentBean = KTModel.getCurrentDayMenuEnrollments()[i];
		if(currentBean!=null){
			String status = "";
			// The status sent comes from the checkbox, not from the slot's stored status; the two
			// agree only through the listeners set up in onCreateView.
			if(checkboxes[i].isChecked()){
				status = "1";
			}else{
				status ="0";
			}
			
			// An existing enrollment id means an update with that id and the slot's own child id;
			// a null or empty id means an insert with "-1" and the selected child id. The menu
			// date is converted separately for each of the two date fields, so both fields carry
			// the same value.
			if(currentBean.getEnrollmentId()!=null && !currentBean.getEnrollmentId().equals("")){
				// The task receives this fragment and the index i as its last argument. This
				// method does not move on to i+1 after starting the task, so later slots are
				// reached only if updateEnrollmentData is called again.
				CreateOrUpdateLunchEnrollmentParentParser enrollmentTask = new CreateOrUpdateLunchEnrollmentParentParser(activity,this);
				enrollmentTask.execute(new String[]{currentBean.getEnrollmentId(),"0",currentBean.getChildId(),processDateString(currentBean.getMenuDate()),processDateString(currentBean.getMenuDate()),"1",status,"update",i+""});
			}else{
				CreateOrUpdateLunchEnrollmentParentParser enrollmentTask = new CreateOrUpdateLunchEnrollmentParentParser(activity,this);
				enrollmentTask.execute(new String[]{"-1","0",KTModel.getSelectedChildId(),processDateString(currentBean.getMenuDate()),processDateString(currentBean.getMenuDate()),"1",status,"insert",i+""});
			}
			
		}else{
			// Null slots are skipped by recursing straight to the next index: when slots 2 to 6
			// are all null, Save runs 2, 3, 4, 5, 6, 7 and sends only the profile.
			updateEnrollmentData(i+1);
		}
		}
	}
	
	
	/**
	 * Converts 12-hour MM/dd/yyyy hh:mm:ss aa text into zero-padded yyyy-MM-ddTHH:mm:ss, using the
	 * default time zone throughout. Text that fails to parse, including null, falls back to the
	 * current time.
	 */
	private String processDateString(String date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();
		try{ convertedDate = dateFormat.parse(date);
		}catch(Exception e){

		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		String yearStr = ""+cal.get(Calendar.YEAR);
		String monthStr = "";
		String dayStr = "";
		String hourStr = "";
		String minStr = "";
		String secStr = "";

		// Calendar months start at 0, so 1 is added before padding: index 11 becomes "12" and
		// index 0 becomes "01".
		if((cal.get(Calendar.MONTH)+1)<10){
			monthStr = "0"+(cal.get(Calendar.MONTH)+1);
		}else{
			monthStr = ""+(cal.get(Calendar.MONTH)+1);
		}

		if(cal.get(Calendar.DAY_OF_MONTH)<10){
			dayStr = "0"+cal.get(Calendar.DAY_OF_MONTH);
		}else{
			dayStr = ""+cal.get(Calendar.DAY_OF_MONTH);
		}

		// HOUR_OF_DAY runs from 0 to 23, so "12" with AM becomes "00" and "01" with PM becomes
		// "13".
		if(cal.get(Calendar.HOUR_OF_DAY)<10){
			hourStr = "0"+cal.get(Calendar.HOUR_OF_DAY);
		}else{
			hourStr = ""+cal.get(Calendar.HOUR_OF_DAY);
		}

		if(cal.get(Calendar.MINUTE)<10){
			minStr = "0"+cal.get(Calendar.MINUTE);
		}else{
			minStr = ""+cal.get(Calendar.MINUTE);
		}

		if(cal.get(Calendar.SECOND)<10){
			secStr = "0"+cal.get(Calendar.SECOND);
		}else{
			secStr = ""+cal.get(Calendar.SECOND);
		}


		// The output carries no zone or AM/PM marker; it is the same form that processDateString
		// produces in the day-menu fragment.
		return yearStr+"-"+monthStr+"-"+dayStr+"T"+hourStr+":"+minStr+":"+secStr;
	}


}
