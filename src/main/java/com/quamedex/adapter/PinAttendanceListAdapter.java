/*
 * Binds attendance records to list rows that show a person's name, photo and last sign-in or
 * sign-out time, plus a button to record the next event. getView picks the label and button text
 * from the record's event type: "1" means signed in, "2" means signed out, and anything else shows
 * no time. On click, the row starts a web task with the opposite event type and a timestamp from
 * getCurrentTimestamp. User type "2" uses CreateAttendanceEvent with the child id, and user type
 * "3" uses InsertTeacherAttendanceEvent. Both tasks also receive the row's timestamp view and
 * button.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateAttendanceEvent;
import com.quamedex.webservices.InsertTeacherAttendanceEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PinAttendanceListAdapter extends BaseAdapter{
	private List<DashboardAttendanceBookBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private SimpleDateFormat dateFormat;
	
	public PinAttendanceListAdapter(Activity context, List<DashboardAttendanceBookBean> items){
		this.items = items;
		this.context = context;
		// The host must be a TabActivity; any other Activity makes this cast throw during
		// construction.
		activity = (TabActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());
        // Pattern used to parse stored record dates: a 12-hour hour with an AM/PM marker.
        // Locale.US makes the marker parse as English AM/PM on any device locale.
        dateFormat= new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", Locale.US);
	}
		
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final DashboardAttendanceBookBean item =items.get(position);
		
		 View myview = convertView;
		 // A recycled convertView is reused, so every view property below is set again on each
		 // bind to avoid showing the previous row's state.
		 if(convertView==null){
			myview=inflater.inflate(
		                R.layout.pin_attendance_cell, null);
		 }
		TextView name = (TextView)myview.findViewById(R.id.pin_attendance_name);
		final TextView timestamp = (TextView)myview.findViewById(R.id.pin_attendance_timestamp);
		ImageView image = (ImageView)myview.findViewById(R.id.pin_attendance_image);
		final Button button = (Button)myview.findViewById(R.id.pin_attendance_action_button);
		// The background and text colour are reset on every bind rather than only at inflation,
		// because recycled rows keep whatever was last applied.
		button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_rounded_box_cell));
		button.setTextColor(0xFF868585);

		name.setText(item.getFirstName() + " " +item.getLastName());
		// The button offers the opposite of the last recorded event, so a signed-in person sees
		// "Sign Out".
		if (item.getEventType().equals("1")){
			timestamp.setText("Signed in at: " + getHourFromDateString(item.getDate()));
			button.setText("Sign Out");
		} else if (item.getEventType().equals("2")){
			timestamp.setText("Signed out at: " + getHourFromDateString(item.getDate()));
			button.setText("Sign In");
		} else {
			timestamp.setText("");
			button.setText("Sign In");
		}
		if (item.getImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		} else {
			// The same encoded URL is used both as the view's tag and as the key passed to the
			// loader.
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
        	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, image, "ACTIVITIES" );
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only user types "2" and "3" are handled; a click on any other type does nothing.
				if (item.getUserType().equals("2")){
					CreateAttendanceEvent task = new CreateAttendanceEvent(activity, timestamp, button, null, null, null);
					// A person last signed out, or with no event yet, is sent event "1" (sign in);
					// one signed in is sent "2". Any other non-empty event type sends nothing.
					if (item.getEventType().equals("2") || (item.getEventType().length() <= 0)){
						task.execute(item.getUserId(), item.getSessionId(), item.getChildId(), getCurrentTimestamp(), "1", "", "1", "0");
					
					} else if (item.getEventType().equals("1")){
						task.execute(item.getUserId(), item.getSessionId(), item.getChildId(), getCurrentTimestamp(), "1", "", "2", "0");
					}
					
				} else if(item.getUserType().equals("3")){
					InsertTeacherAttendanceEvent task = new InsertTeacherAttendanceEvent(activity, timestamp, button);
					if (item.getEventType().equals("2") || (item.getEventType().length() <= 0)){
						task.execute(item.getUserId(), item.getSessionId(), getCurrentTimestamp(), "1", "1");
					} else if (item.getEventType().equals("1")){
						task.execute(item.getUserId(), item.getSessionId(), getCurrentTimestamp(), "1", "2");
					} 
					
				}
			}
		});
		
		return myview;
	}
	
	 /**
	  * Parses a stored date with dateFormat and renders it as a 12-hour time with an am/pm suffix.
	  * If parsing fails, convertedDate keeps its initial value of the current time, so the label
	  * shows "now". Example: a parsed 13:05 gives HOUR 1, MINUTE 5 padded to "05", and HOUR_OF_DAY
	  * 13, so the result is "1:05pm".
	  */
	 private String getHourFromDateString ( String date){
	    	
	    	Date convertedDate = new Date();
	    	try{
	    	convertedDate = dateFormat.parse(date);
	    	} catch(Exception e) {
	    	}
	    	
	    	String hour, minute;
	    	Calendar cal = Calendar.getInstance();
	    	cal.setTime(convertedDate);
	    	// Calendar.HOUR is 0 at both midnight and noon, so 0 is shown as "12".
	    	if (cal.get(Calendar.HOUR) == 0){
	    		hour = "12";
	    	} else {
	    		hour = cal.get(Calendar.HOUR) + "";
	    	}
	    	if (cal.get(Calendar.MINUTE) == 0){
	    		minute = "00";
	    	} else if (cal.get(Calendar.MINUTE) > 0 && cal.get(Calendar.MINUTE) < 10) {
	    		minute = "0" + cal.get(Calendar.MINUTE);
	    	} else {
	    		minute = cal.get(Calendar.MINUTE) + "";
	    	}
	    	
	    	// HOUR_OF_DAY decides am or pm, because HOUR alone cannot tell 1am from 1pm.
	    	if ( cal.get(Calendar.HOUR_OF_DAY) < 12 ){
	    		return hour + ":" + minute + "am";
	    	} else {
	    		return hour + ":" + minute + "pm";
	    	}
	    }
	 
	  /**
	   * Builds a local-time "year-MM-ddTHH:mm:ss" string, zero-padding each field to two digits.
	   * Example: 9:07 in March gives month "03", hour "09" and minute "07".
	   */
	  private String getCurrentTimestamp(){
	    	Calendar c = Calendar.getInstance();
	    	String month, day, hour, minute, second;
	    	
	    	// Calendar.MONTH is zero-based, so 1 is added before padding.
	    	if ( c.get(Calendar.MONTH) + 1 < 10 ){
				month = "0" + ( c.get(Calendar.MONTH) + 1 );
				Log.v("month", "r" + month);
			} else {
				month = String.valueOf( c.get(Calendar.MONTH) + 1);
			}
	    	
	    	if (c.get(Calendar.DAY_OF_MONTH) < 10){
	    		day = "0" + c.get(Calendar.DAY_OF_MONTH);
	    	} else {
	    		day = String.valueOf( c.get(Calendar.DAY_OF_MONTH));
	    	}
	    	
	    	if (c.get(Calendar.HOUR_OF_DAY) < 10){
	    		hour = "0" + c.get(Calendar.HOUR_OF_DAY);
	    	} else {
	    		hour = String.valueOf( c.get(Calendar.HOUR_OF_DAY));
	    	}
	    	
	    	if (c.get(Calendar.MINUTE) < 10){
	    		minute = "0" + c.get(Calendar.MINUTE);
	    	} else {
	    		minute = String.valueOf( c.get(Calendar.MINUTE));
	    	}
	    
	    	// seconds are always sent as zero
	    	second = "00";
	    	
	    	return c.get(Calendar.YEAR) + "-" + month + "-" + day + "T" + hour + ":" + minute+ ":" + second;
	    }
}
