/*
 * Shows a form for adding a new attendance session for the selected class, or editing or deleting
 * the session held in KTModel, and sends the result through the session parsers. onCreateView sets
 * up the navigation bar and the back target, then initView binds the widgets and chooses add or
 * edit mode from the fragment arguments. updateDateRange turns the date and time pickers into two
 * string pairs kept in fields: one pair is sent to the server and the other is written back into
 * the selected session. Each Save click calls updateDateRange again before the request is built,
 * so the current picker values are the ones sent.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.EvvaNix.R;
import com.quamedex.adapter.SessionListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SessionBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateorUpdateSessionParser;
import com.quamedex.webservices.DeleteSessionParser;

import java.util.Calendar;
import java.util.List;

/**
 * Fragment hosted by TabActivity; the attendanceStylePreference string resource ("checkIn" or
 * "absence" in the checks below) changes the form's layout, its times and the back target.
 */
public class CreateorUpdateSessionFragment extends Fragment{
	//parent container activity
	TabActivity activity;
	Button navButton3;
	/**
	 * Preferences opened under the name "adminpreferences" in private mode (0) when the view is
	 * created.
	 */
	SharedPreferences Admin;
	//views
	NavigationBar navBar;
	View contentView;
	TextView title;
	DatePicker datePicker;
	TimePicker starttime,endtime;
	EditText Sessionname,description;
	/**
	 * Class id sent with an insert; KTModel's selected class is assigned last, so it replaces any
	 * "ClassId" argument.
	 */
	String classid;
	
	SessionBean newsBean;
	List<SessionBean> session_list;SessionListAdapter sessionadapter;
	ListView school_listview;
	TextView startTimeHeader,endTimeHeader;
	/**
	 * startTimeStr/endTimeStr use the yyyy-MM-ddTHH:mm:ss form sent to the parser, and the display
	 * pair use the MM/dd/yyyy h:mm:ss AM/PM form stored on the model; updateDateRange overwrites
	 * all four on each call.
	 */
	String startTimeStr,endTimeStr,displayStartTimeStr,displayEndTimeStr;
	/**
	 * Track whether the start or end picker group is expanded, so that each header click toggles
	 * its pickers.
	 */
	boolean showingStartTime,showingEndTime;
	/**
	 * Not assigned in this class, so it keeps the int default of 0 and every built time string
	 * ends in ":00".
	 */
	int _mSeconds;
	/**
	 * Delete row, made visible only in edit mode.
	 */
	LinearLayout deleteSessionLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent; the view is returned to the framework as this fragment's
		// content.
		contentView = inflater.inflate(R.layout.attendance_createupdatesession_activity, null);
		activity = (TabActivity) getActivity();
		Admin= activity.getSharedPreferences("adminpreferences", 0);
		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			classid = bundle.getString("ClassId");
		}
		// The class id from KTModel is what the request uses, whatever the bundle held.
		classid = KTModel.getSelectedClassId();
		
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Fragment previousView;
				// Back goes to the session attendance list in "absence" style and to the
				// attendance book in any other style.
				if (activity.getResources().getString(R.string.attendanceStylePreference).equals(
						"absence")) {
					previousView = new TakeSessionAttendanceFragment();
				}else{
					previousView = new AttendanceBookFragment();
				}
				activity.changeFragmentTo(previousView);
				
					
			}
		});
		
		Calendar.getInstance();
		
		// Both picker groups start collapsed, so the first header click expands them.
		showingStartTime = false;
		showingEndTime = false;
		
		// initView must run after navBar exists because it sets the bar's title and Save listener.
		initView();
		return contentView;
	}
	
	private void initView(){
		
		Sessionname=(EditText)contentView.findViewById(R.id.addschool_editTextsessionname);
		description=(EditText)contentView.findViewById(R.id.addschool_editTextsessiondesc);
		starttime=(TimePicker)contentView.findViewById(R.id.timePicker_sessionstart);
		endtime=(TimePicker)contentView.findViewById(R.id.timePicker_sessionend);
		datePicker = (DatePicker) contentView.findViewById(R.id.datePicker_sessionstart);
		startTimeHeader = (TextView) contentView.findViewById(R.id.textView1);
		endTimeHeader = (TextView) contentView.findViewById(R.id.textView2);
		deleteSessionLayout = (LinearLayout) contentView.findViewById(R.id.session_delete_layout);

		Bundle bundle = getArguments();
		// In "checkIn" style a session covers a whole day, so only a date is asked for and the
		// end-time header is hidden.
		if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
			startTimeHeader.setText("Session Date");
			endTimeHeader.setVisibility(View.GONE);
		}
		
		// Fills the four time strings from the pickers' initial values so that they are set before
		// any click.
		updateDateRange();
		
		// A "newSession" key selects add mode; without it, edit mode reads "sessionid" from the
		// same bundle.
		if (bundle != null && bundle.containsKey("newSession")) {
			navBar.setTitle("Add Session");
			navBar.setRightTextOnClickListener(new OnClickListener(){				
				@Override
				public void onClick(View v) {	
					updateDateRange();
					CreateorUpdateSessionParser createSessionParser = new CreateorUpdateSessionParser(activity);
					// Insert request: id "-1" and status "1" are passed with the form values and
					// the strings just rebuilt.
					createSessionParser.execute("-1","" + classid
							, "" + Sessionname.getText().toString(),
							"" + description.getText().toString(),
							startTimeStr,
							endTimeStr,
							"1",
							"insert"
							);
					}
			});
		}else{
			navBar.setTitle("Edit Session");
			final String sessionid = bundle.getString("sessionid");
			final String sessionclassid = KTModel.getSelectedClassId();
			final String sessionname = KTModel.getSelectedSession().getSessionName();
			final String sessiondesc = KTModel.getSelectedSession().getSessionDescription();
			String sessionstartdate = KTModel.getSelectedSession().getSessionstartDate(); 
			final String sessionstatus = KTModel.getSelectedSession().getStatus();
			// Splits a month/day/year start date into DatePicker fields: for "3/5/YYYY 2:00:00
			// PM", month 3 becomes index 2 (DatePicker months count from 0), day is 5, and the
			// year is the four characters after the last slash.
			datePicker.init(Integer.parseInt(sessionstartdate.substring(sessionstartdate.lastIndexOf("/")+1, sessionstartdate.lastIndexOf("/")+5)), 
					Integer.parseInt(sessionstartdate.substring(0, sessionstartdate.indexOf("/"))) - 1, 
					Integer.parseInt(sessionstartdate.substring(sessionstartdate.indexOf("/")+1, sessionstartdate.lastIndexOf("/"))), 
					null);
			Sessionname.setText(""+sessionname);
			description.setText(""+sessiondesc);
			navBar.setRightTextOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateDateRange();
					
					// The selected session in KTModel is updated with the edited values before the
					// update request is started.
					KTModel.getSelectedSession().setSessionName(Sessionname.getText().toString());
					KTModel.getSelectedSession().setSessionDescription(description.getText().toString());
					KTModel.getSelectedSession().setSessionstartDate(displayStartTimeStr);
					KTModel.getSelectedSession().setSessionEnddate(displayEndTimeStr);
						CreateorUpdateSessionParser updateSessionParser = new CreateorUpdateSessionParser(activity);
						// Update request reuses the session's id, class and existing status, with
						// the edited name, description and times.
						updateSessionParser.execute(""+sessionid,
								sessionclassid,
								Sessionname.getText().toString(),
								description.getText().toString(), startTimeStr,
								endTimeStr, sessionstatus,
								"update");
					
					
				
				}
			});
			
			deleteSessionLayout.setVisibility(View.VISIBLE);
			// Deleting first asks for confirmation in a translucent dialog; only the delete button
			// starts DeleteSessionParser with the session id.
			deleteSessionLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					msg.setText("Are you sure you want to delete this session? Any recorded attendance data will be lost!");
					delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DeleteSessionParser task = new DeleteSessionParser(activity);
							task.execute(new String[]{ sessionid });
							dlg.dismiss();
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
			
	        }
		
		// Start header toggles the start pickers: in "checkIn" style only the date picker,
		// otherwise the start time picker as well.
		startTimeHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showingStartTime){
					showingStartTime = false;
					if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
						datePicker.setVisibility(View.GONE);
					}else{
						starttime.setVisibility(View.GONE);
						datePicker.setVisibility(View.GONE);
					}
				}
				else {
					showingStartTime = true;
					if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
						datePicker.setVisibility(View.VISIBLE);
					}else{
						starttime.setVisibility(View.VISIBLE);
						datePicker.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// End header toggles only the end time picker; in "checkIn" style this header is hidden.
		endTimeHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (showingEndTime){
					showingEndTime = false;
					endtime.setVisibility(View.GONE);
				}
				else {
					showingEndTime = true;
					endtime.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	
	/**
	 * Reads the date picker and both time pickers and rebuilds startTimeStr, endTimeStr and both
	 * display strings, padding each one-digit field with a leading zero.
	 */
	private void updateDateRange() {
        String startminute, endminute,  starthour,day,month,endhour,second,displayStartHour,displayEndHour;
        /** Put a zero in front of single digit dates */
        String startHourSet = "AM";
        String endHourSet = "AM";
        // getMonth counts from 0, so index 2 gives "03" and index 10 gives "11".
        if (datePicker.getMonth() + 1 < 10) {
              month = "0" + (datePicker.getMonth()+1);
        }
        else {
              month = String.valueOf(datePicker.getMonth() + 1);
        }
        if (datePicker.getDayOfMonth() < 10) {
              day = "0" + datePicker.getDayOfMonth();
        }
        else {
              day = String.valueOf(datePicker.getDayOfMonth());
        }
        // Hours under 10 keep the padded 24-hour value for display as well, with the AM default.
        if (starttime.getCurrentHour() < 10) {
              starthour = "0" + starttime.getCurrentHour();
              displayStartHour = "0" + starttime.getCurrentHour();
        }
        else {
              starthour = String.valueOf(starttime.getCurrentHour());
              // Hours 13 to 23 lose 12 for display and are marked PM: hour 14 gives starthour
              // "14", displayStartHour "2", startHourSet "PM".
              if(starttime.getCurrentHour() > 12){
            	  displayStartHour = String.valueOf(starttime.getCurrentHour() - 12);
            	  startHourSet = "PM";
              } else {
                  displayStartHour = String.valueOf(starttime.getCurrentHour());
                  // Noon keeps "12" for display but is marked PM.
                  if (starttime.getCurrentHour() == 12){
                	  startHourSet = "PM";}
              }
        }
        if (starttime.getCurrentMinute() < 10) {
              startminute = "0" + starttime.getCurrentMinute();
        }
        else {
              startminute = String.valueOf(starttime.getCurrentMinute());
        }
        if (endtime.getCurrentHour() < 10) {
              endhour = "0" + endtime.getCurrentHour();
              displayEndHour = "0" + endtime.getCurrentHour();
        }
        else {
              endhour = String.valueOf(endtime.getCurrentHour());
              if(endtime.getCurrentHour() > 12){
            	  displayEndHour = String.valueOf(endtime.getCurrentHour() - 12);
            	  endHourSet = "PM";
              } else {
                  displayEndHour = String.valueOf(endtime.getCurrentHour());
                  if (endtime.getCurrentHour() == 12){
                	  endHourSet = "PM";}
              }
        }
        if (endtime.getCurrentMinute() < 10) {
              endminute = "0" + endtime.getCurrentMinute();
        }
        else {
              endminute = String.valueOf(endtime.getCurrentMinute());
        }
        if(_mSeconds < 10) {
              second = "0" + _mSeconds;
        }
        else {
              second = String.valueOf(_mSeconds);
        }
        /** Prepare the display text */
        
        if (activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
        	startTimeStr = new StringBuilder().append(datePicker.getYear()).append("-")
            .append(month).append("-").append(day).append("T")
            .append("00").append(":").append("00").append(":").append("00").toString();
			endTimeStr = new StringBuilder().append(datePicker.getYear()).append("-")
		            .append(month).append("-").append(day).append("T")
		            .append("23").append(":").append("59").append(":").append("59").toString();
			displayStartTimeStr = month + "/" + day + "/" + datePicker.getYear() + " 12:00:00 AM";
			displayEndTimeStr = month + "/" + day + "/" + datePicker.getYear() + " 11:59:59 PM";
        }else{
        
       // Timed sessions use the chosen date for both ends: for day 5 of month index 2 with start
       // 14:30, startTimeStr ends "-03-05T14:30:00" and the display start ends "2:30:00 PM".
       startTimeStr = new StringBuilder().append(datePicker.getYear()).append("-")
                            .append(month).append("-").append(day).append("T")
                            .append(starthour).append(":").append(startminute).append(":").append(second).toString();
       
        displayStartTimeStr = new StringBuilder().append(month).append("/").append(day).append("/").append(datePicker.getYear()).
        		append(" ").append(displayStartHour).append(":").append(startminute).append(":").append(second).append(" ").append(startHourSet).toString();
                   
        
        endTimeStr = new StringBuilder().append(datePicker.getYear()).append("-")
            .append(month).append("-").append(day).append("T")
            .append(endhour).append(":").append(endminute).append(":").append(second).toString();
       
    displayEndTimeStr = new StringBuilder().append(month).append("/").append(day).append("/").append(datePicker.getYear()).
    		append(" ").append(displayEndHour).append(":").append(endminute).append(":").append(second).append(" ").append(endHourSet).toString();
        }
  }

	
}
