/*
 * Lets an admin edit one day's lunch menu by picking items from a master list and adding new
 * master items, then sends both lists to the server on Save. onCreateView wires the views: the
 * spinner offers a local copy of the master items, each user pick is appended to the current day
 * menu shown in the list, and the edit, add and delete buttons switch between the add-item panel
 * and the spinner panel. On Save, getCompiledMasterMenu and getCompiledMenu flatten the two lists
 * into strings, and processDateString rewrites the day's date for the day-menu request. Most
 * shared state is reached through KTModel's static getters.
 */
package com.quamedex.lunch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuItemsListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.DayMenuItemBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateOrUpdateMasterMenuParser;
import com.quamedex.webservices.UpdateDayMenuParser;
import com.quamedex.webservices.getChildParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateorUpdateDayMenuFragment extends Fragment implements OnClickListener{
	/** This act as the parent container for all views*/
	View contentView;
	TabActivity activity;
	/** This is the overlay navigation bar to be placed at the top of the app*/
	NavigationBar navBar;
	SharedPreferences Admin;
	getChildParser childParser;
	TextView title;
	/**
	 * Set once the spinner's first onItemSelected callback has been ignored; reset to false on
	 * each onCreateView.
	 */
	boolean initialized;
	Spinner spinner;
	LinearLayout spinnerLayout,addLayout;
	ArrayAdapter<String> spinnerArrayAdapter;
	Button editMenu,addMenu, deleteMenu;
	DayMenuItemsListAdapter adapter;
	/**
	 * Local list shown in the spinner; addMenu appends here, and Save sends it joined by
	 * getCompiledMasterMenu.
	 */
	ArrayList<String> masterItems;
	EditText mastermenuitems;
	List<MasterMenuBean> bean;
	
	List<DayMenuBean> beans;
	/**
	 * The day menu being edited, read from KTModel.getSelectedDayMenu(); its menu id and date go
	 * into the day-menu update on Save.
	 */
	DayMenuBean menuBean;
	MasterMenuBean masterMenuBean;
	ListView lunchItems;
	
	/**
	 * Static, so it outlives this fragment: when no arguments are given, it keeps whatever value
	 * an earlier instance set.
	 */
	public static String daymenuId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Make sure that you are only inflating the xml file you need, otherwise it could mean errors
		contentView = inflater.inflate(R.layout.lunch_addlunch_activity, null);
		activity = (TabActivity) getActivity();
		Admin =  activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		initialized = false;
		bean = new ArrayList<MasterMenuBean>();
		masterMenuBean = new MasterMenuBean();
		// The new ArrayList is a copy, so items added on this screen change only this list, not
		// the one KTModel returns, until Save sends them.
		masterItems = new ArrayList<String>(KTModel.getMasterMenuItems());

		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");

		
		Bundle bundle = this.getArguments();
		if(bundle != null){
			daymenuId = bundle.getString("daymenuId");
		}

		// Back button returns to the day menu list
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard from whichever view has focus before leaving; the checks
				// skip the call when there is no input service or no focused view.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				View currentFocus = activity.getCurrentFocus();
				if (imm != null && currentFocus != null)
				{
					imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
				activity.changeFragmentTo(new GetDayMenuLunchFragment());
			}
		});
		navBar.setRightTextOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				View currentFocus = activity.getCurrentFocus();
				if (imm != null && currentFocus != null)
				{
					imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
				//Update the masterMenu list here
				if(!KTModel.getCurrentMasterMenu().getMenuid().equals("")){
					CreateOrUpdateMasterMenuParser menuParser = new CreateOrUpdateMasterMenuParser(activity);
					menuParser.execute(new String[]{KTModel.getCurrentMasterMenu().getMenuid(),KTModel.getCurrentMasterMenu().getSchoolid(),KTModel.getCurrentMasterMenu().getClassid(),getCompiledMasterMenu(),"1","update"});
					
				}else{
					CreateOrUpdateMasterMenuParser menuParser = new CreateOrUpdateMasterMenuParser(activity);
					menuParser.execute(new String[]{"-1",KTModel.getSelectedSchoolId(),"0",getCompiledMasterMenu(),"1","insert"});
				}
				//Update the dayMenu list here
				UpdateDayMenuParser updateDayMenuParser = new UpdateDayMenuParser(activity);
				// The day-menu request is started in the same click whichever branch ran above; it
				// uses menuBean's id and passes its date through processDateString.
				updateDayMenuParser.execute(new String[]{menuBean.getMenuid(),KTModel.getSelectedSchoolId(),"0",getCompiledMenu(),processDateString(menuBean.getDate())});
			}

		});

		


		//Populate the spinner with masterItems list

		spinner = (Spinner) contentView.findViewById(R.id.spinnerLunchmenu);
		// The adapter is backed by masterItems, so the notifyDataSetChanged call in onClick is
		// enough to show newly added items in the spinner.
		spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, masterItems);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The first selection comes from the initial layout, not from the user
				if(initialized){
					// Each later pick appends the chosen name to KTModel's day menu items and,
					// marked as included, to the current day menu; notifyDataSetChanged redraws
					// the list.
					KTModel.getDayMenuItems().add(spinner.getSelectedItem().toString());
					KTModel.getCurrentDayMenu().add(new DayMenuItemBean(spinner.getSelectedItem().toString(),true));
					adapter.notifyDataSetChanged();

				}else{
					initialized = true;
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		// These are contained within the LinearLayout
		editMenu = (Button)contentView.findViewById(R.id.button_editMenu);
		addMenu = (Button)contentView.findViewById(R.id.button_addmenu);
		deleteMenu = (Button)contentView.findViewById(R.id.button_deletemenu);
		mastermenuitems = (EditText)contentView.findViewById(R.id.masterMenu_edittext);
		spinnerLayout = (LinearLayout)contentView.findViewById(R.id.selectitemLayout);
		addLayout = (LinearLayout)contentView.findViewById(R.id.additemLayout);

		// Read once when the view is built; the Save listener uses this value.
		menuBean = KTModel.getSelectedDayMenu();

		// This is all for the main list on the page
		beans = new ArrayList<DayMenuBean>();

		lunchItems = (ListView)contentView.findViewById(R.id.lunchmenu_itemlist);

		// The adapter is built on KTModel.getCurrentDayMenu(), which is the same getter the
		// spinner listener and getCompiledMenu use.
		adapter = new DayMenuItemsListAdapter(activity, KTModel.getCurrentDayMenu());
		//Populate lunchItems list here

		lunchItems.setAdapter(adapter);

		// All three buttons route to this fragment's onClick, which tells them apart by reference.
		editMenu.setOnClickListener(this);
		addMenu.setOnClickListener(this);
		deleteMenu.setOnClickListener(this);
		return contentView;
	}
	@Override
	public void onResume (){
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if(v.equals(addMenu)){
			// The typed text is appended even when it is empty; getCompiledMasterMenu drops empty
			// entries at Save. Nothing is sent to the server here.
			masterItems.add(mastermenuitems.getText().toString());
			spinnerArrayAdapter.notifyDataSetChanged();
			// These Log.e calls only print the current master menu's ids and items together with
			// the typed text.
			Log.e("MasterMenuUpdate","menuId:"+KTModel.getCurrentMasterMenu().getMenuid());

			Log.e("MasterMenuUpdate","schoolId: "+KTModel.getCurrentMasterMenu().getSchoolid());
			Log.e("MasterMenuUpdate","classId: "+KTModel.getCurrentMasterMenu().getClassid());
			Log.e("MasterMenuUpdate",KTModel.getCurrentMasterMenu().getMenuitems()+", "+mastermenuitems.getText().toString());
			
			// Adding closes the add panel and shows the spinner again, which now offers the new
			// item.
			addLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.VISIBLE);
			
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View currentFocus = activity.getCurrentFocus();
			if (imm != null && currentFocus != null)
			{
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}else if(v.equals(deleteMenu)){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View currentFocus = activity.getCurrentFocus();
			if (imm != null && currentFocus != null)
			{
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			// Delete closes the add panel without touching masterItems or the typed text.
			addLayout.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.VISIBLE);
		}
		else if(v.equals(editMenu)){
			// Edit opens the add panel and hides the spinner; addMenu and deleteMenu reverse this.
			addLayout.setVisibility(View.VISIBLE);
			spinnerLayout.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Joins the names of included day-menu items with ", ", trimming each name and skipping empty
	 * ones. For example, an included "Pizza", an included " Soup" and an excluded "Rice" give
	 * "Pizza, Soup". An empty or fully excluded menu gives "".
	 */
	private String getCompiledMenu(){
		String dayMenuList = "";
		for(DayMenuItemBean bean:KTModel.getCurrentDayMenu()){
			if(bean.isInclude()){
				if(!bean.getItemName().equals("")){
				if(dayMenuList == ""){
					dayMenuList = bean.getItemName().trim();
				}else{
					dayMenuList = dayMenuList+", "+bean.getItemName().trim();
				}
				}
			}
		}
		
		return dayMenuList;
	}
	/**
	 * Joins masterItems with a bare comma, unlike the day menu's ", ", trimming each item and
	 * skipping empty strings: "Rice", " Beans " and "" give "Rice,Beans".
	 */
	private String getCompiledMasterMenu(){
		String newMasterMenuList = "";
		for(String s:masterItems){
			if(!s.equals("")){
			if(newMasterMenuList == ""){
				newMasterMenuList = s.trim();
			}else{
				newMasterMenuList = newMasterMenuList+","+s.trim();
			}
			}
		}
		
		return newMasterMenuList;
	}
	/**
	 * Reads 12-hour text in the form MM/dd/yyyy hh:mm:ss aa and returns zero-padded
	 * yyyy-MM-ddTHH:mm:ss, using the default time zone for both the parse and the Calendar. If
	 * parsing throws, convertedDate keeps the current time, so the result is never empty.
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

		// Calendar months start at 0, so 1 is added before padding: index 2 becomes "03".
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

		// HOUR_OF_DAY runs from 0 to 23, so a parsed "02" with PM comes out as "14".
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


		// The result has no time-zone suffix; for example, 9:05:07 AM on the 4th of month index 0
		// gives year-"01"-"04"T"09:05:07".
		return yearStr+"-"+monthStr+"-"+dayStr+"T"+hourStr+":"+minStr+":"+secStr;
	}
}
