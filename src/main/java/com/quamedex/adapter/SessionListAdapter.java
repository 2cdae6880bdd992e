/*
 * Binds each SessionBean to an attendancesession_cell row that shows the session name and its
 * start date and time, and opens an attendance fragment when a row is tapped. getView calls
 * extractDateAndTime, which parses the start string and leaves its results in the shared fields
 * dateStr, timeStr and session_today. getView reads those fields right after that call, so the
 * call must come first for each row. A string resource decides whether the time is shown and which
 * fragment a tap opens.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceBookFragment;
import com.quamedex.attendance.TakeSessionAttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SessionBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SessionListAdapter extends BaseAdapter {

    /**
     * Set by extractDateAndTime for the row being bound. It is true only when the start falls on
     * the device's current calendar day, and then the row background uses the header colour.
     */
    boolean session_today = false;
    private List<SessionBean> items;
    private LayoutInflater inflater;
    Activity context;
    TabActivity activity;
    /**
     * Output of extractDateAndTime for the most recent row; every getView call overwrites them, so
     * they hold no per-row state.
     */
    String timeStr, dateStr;

    // Constructor
    public SessionListAdapter(Activity context, List<SessionBean> items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // The hosting activity must be a TabActivity, or this cast throws ClassCastException; rows
        // use it for resources and for switching fragments.
        activity = (TabActivity) this.context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if items is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SessionBean item = items.get(position);
        View myview = convertView;

        if (convertView == null) {
            myview = inflater.inflate(
                    R.layout.attendancesession_cell, null);
        }
        TextView name = (TextView) myview.findViewById(R.id.attsession_textView2);
        TextView date = (TextView) myview.findViewById(R.id.attsession_textView1);
        TextView time = (TextView) myview.findViewById(R.id.attsession_textView3);
        LinearLayout session_background = (LinearLayout) myview.findViewById(R.id.sessionbackground);

        name.setText(item.getSessionName());
        // Must run before the three reads below, because it resets and refills dateStr, timeStr
        // and session_today for this item.
        extractDateAndTime(item.getSessionstartDate());
        date.setText(dateStr);
        time.setText(timeStr);
        
        if (session_today) {
            session_background.setBackgroundResource(R.color.header);
        } else {
            session_background.setBackgroundResource(R.color.white);
        }
        // The "checkIn" style shows only the date, and every other style shows the time as well;
        // both branches set visibility because the row view may be recycled.
        if(activity.getResources().getString(R.string.attendanceStylePreference).equals("checkIn"))
        {
        	time.setVisibility(View.GONE);
        }
        else
        {
        	time.setVisibility((View.VISIBLE));
        }
        myview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Fragment fragment;
            	// The tapped session is stored in KTModel first, and the bundle below reads its
            	// values back from there.
            	KTModel.setSelectedSession(item);
            	// Only the "absence" style opens TakeSessionAttendanceFragment; any other value,
            	// "checkIn" included, opens AttendanceBookFragment.
            	if(activity.getResources().getString(R.string.attendanceStylePreference).equals("absence"))
            	{
            		fragment = new TakeSessionAttendanceFragment();
            	}
            	else
            	{
            		fragment = new AttendanceBookFragment();
            	}

            	Bundle bundle = new Bundle();
				bundle.putString("classId",""+ KTModel.getSelectedSession().getSessionclassId());
				bundle.putString("sessionId",""+KTModel.getSelectedSession().getSessionId());
				// The name argument joins the session name with the raw start string from the
				// bean, not the formatted date.
				bundle.putString("name", KTModel.getSelectedSession().getSessionName()+" "+KTModel.getSelectedSession().getSessionstartDate());
				fragment.setArguments(bundle);
				
				activity.changeFragmentTo(fragment);
                
            }
        });
        return myview;
    }
    /**
     * Parses the start string and writes the display date, the time and the today flag into the
     * fields. An empty string leaves dateStr and timeStr empty and session_today false. If parsing
     * throws, convertedDate keeps its initial value of the current time, so that time is shown and
     * the row counts as today.
     */
    private void extractDateAndTime(String date) {
		/*Separate DateTime into String components for display
		 * The format for this parameter is:
		 * MM/dd/yyyy hh:mm:ss aa
		 */
		dateStr = "";
		timeStr = "";
		session_today = false;
		if(!date.equals(""))
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
			Date convertedDate = new Date();
			try {

			convertedDate = dateFormat.parse(date);
			} catch (Exception e) {

			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(convertedDate);
            String midday;
            // Example: 14:07 gives HOUR_OF_DAY 14, so PM; HOUR is 2, padded to "02"; the minute
            // becomes "07"; timeStr ends up as "02:07PM".
            if (cal.get(java.util.Calendar.HOUR_OF_DAY) >= 12){
                midday = "PM";
            }else{
                midday = "AM";
            }
            String hourStr;
            // Calendar.HOUR is 0 at both midnight and noon, so both show as 12; midnight yields an
            // AM time and noon a PM time.
            if(cal.get(Calendar.HOUR) == 0){
                hourStr = "12";
            }else if(cal.get(Calendar.HOUR) < 10){
                hourStr = "0"+ cal.get(Calendar.HOUR);
            }else{
                hourStr = ""+cal.get(Calendar.HOUR);
            }
            String minStr;
            if(cal.get(Calendar.MINUTE) <10){
                minStr = "0"+cal.get(Calendar.MINUTE);
            }else{
                minStr = ""+cal.get(Calendar.MINUTE);
            }
            
            // MONTH is zero-based, hence the +1. Month and day are not zero-padded, unlike hour
            // and minute.
            dateStr = (cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH)+"/"+cal.get(Calendar.YEAR);
            
            Calendar currentDate = Calendar.getInstance();
            // Compares day, month and year against the device clock at bind time, so the highlight
            // reflects the day on which the row is drawn.
            if(cal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR))
            {
            	session_today = true;
            }
            else
            {
            	session_today = false;
            }

            timeStr = hourStr+":"+minStr+midday;
		}
	}

}
