/*
 * Backs an attendance-book list with one row per DashboardAttendanceBookBean, showing the child's
 * name, photo and last sign-in or sign-out time. getView binds each row. The row's action button
 * opens a Yes/No dialog, and confirming starts a CreateAttendanceEvent task for the opposite
 * event, handing it this row's timestamp view, button, item and this adapter. Tapping the row
 * itself stores the item in KTModel and switches the TabActivity to an AttendanceHistory fragment.
 * The constructor casts the given Activity to TabActivity, so it must be one.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceHistory;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateAttendanceEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceDashboardBookListAdapter extends BaseAdapter{
	
	private List<DashboardAttendanceBookBean> items;
	private LayoutInflater inflater;
	/**
	 * Pattern getHourFromDateString parses with, for example a time part of 02:05:09 PM; Locale.US
	 * keeps the AM/PM marker in English whatever the device locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	TabActivity activity;
	Activity context;
	
	/**
	 * Read at confirm time for the "userid" sent with each new event; "-1" is sent when no value
	 * is stored.
	 */
	SharedPreferences Admin;

	private ImageLoader imageLoader;

	String sessionId;
	
	public AttendanceDashboardBookListAdapter(Activity context, List<DashboardAttendanceBookBean> items, String sessionId){
		this.items = items;
		this.sessionId = sessionId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Throws ClassCastException if the adapter is built from any Activity that is not a
		// TabActivity.
		activity = (TabActivity)this.context;
		Admin = activity.getSharedPreferences("adminpreferences",
				context.MODE_PRIVATE);
		imageLoader = new ImageLoader(context.getApplicationContext());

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final DashboardAttendanceBookBean item = items.get(position);
		View myview = convertView;
		
		// A recycled row is rebound in full below, including its click listeners, so it never
		// keeps the previous child's handlers.
		if (convertView == null){
			myview = inflater.inflate(R.layout.attendance_dashboard_book_cell, null);
		}
		
		TextView name = (TextView) myview.findViewById(R.id.attendance_dashboard_cell_name_text);
		TextView timestamp = (TextView) myview.findViewById(R.id.attendance_dashboard_cell_timestamp_text);
		ImageView imageView = (ImageView) myview.findViewById(R.id.attendance_dashboard_cell_image);

		
		name.setText(item.getFirstName()+" "+item.getLastName());
		
		//set status button
		final Button actionButton = (Button) myview.findViewById(R.id.attendance_dashboard_cell_button);

		// The image link must be non-null; an empty link shows the default contact icon instead of
		// loading a URL.
		if (item.getImgLink().equals("")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.default_contact_icon));
		} else {
			imageView.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, imageView, "ACTIVITIES");
		}
		
		
		// Event type "1" means the child is signed in, so the button offers sign-out; "2" is the
		// reverse; null or empty means no event yet. Any other non-empty value leaves the
		// timestamp and button untouched.
		if(item.getEventType() != null && item.getEventType().length() > 0){
			if(item.getEventType().equals("1")){
				timestamp.setText("Signed in at: " + getHourFromDateString(item.getDate()));
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_sign_out_button));
			}
			else if(item.getEventType().equals("2")){
				timestamp.setText("Signed out at: " + getHourFromDateString(item.getDate()));
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_sign_in_button));
			}
		}else{
			timestamp.setText("Not signed in yet");
		}
		
		actionButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				// Reuses the delete-dialog layout as a generic Yes/No confirmation.
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				final Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				// The message shows the clock time when the dialog opens, while the event sent on
				// confirm takes its own timestamp from Utilities.getCurrentTimestamp.
				if(item.getEventType() != null && item.getEventType().length() > 0){
					if(item.getEventType().equals("1")){
						msg.setText("You are checking out "+item.getFirstName()+" "+item.getLastName()+" at this time: "+getTimeStamp()+". Are you sure?");
					}
					else if(item.getEventType().equals("2")){
						msg.setText("You are checking "+item.getFirstName()+" "+item.getLastName()+" back in at this time: "+getTimeStamp()+". Are you sure?");
					}
				}else{
					msg.setText("You are checking in "+item.getFirstName()+" "+item.getLastName()+" at this time: "+getTimeStamp()+". Are you sure?");
				}
				
				confirm.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						// The dialog closes before the task starts, so a second tap on Yes cannot
						// start a second task.
						dlg.dismiss();
						//create attendance event
						CreateAttendanceEvent task = new CreateAttendanceEvent(activity, timestamp, null, actionButton, item, AttendanceDashboardBookListAdapter.this);
						// The seventh argument is the new event type: "2" after a "1", and "1"
						// after a "2" or when there is no prior event. The session id comes from
						// KTModel's selected class, not the adapter's sessionId field. A non-empty
						// type other than "1" or "2" starts no task.
						if(item.getEventType() != null && item.getEventType().length() > 0){
							if(item.getEventType().equals("1")){
								task.execute(Admin.getString("userid", "-1"),KTModel.getSelectedClassDashboardBean().getSessionId(),item.getChildId(),Utilities.getCurrentTimestamp(),
										"1","","2","0");
							}else if(item.getEventType().equals("2")){
								task.execute(Admin.getString("userid", "-1"),KTModel.getSelectedClassDashboardBean().getSessionId(),item.getChildId(),Utilities.getCurrentTimestamp(),
										"1","","1","0");
							}
						}else{
							task.execute(Admin.getString("userid", "-1"),KTModel.getSelectedClassDashboardBean().getSessionId(),item.getChildId(),Utilities.getCurrentTimestamp(),
									"1","","1","0");
						}	
					}
				});
				
				cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						dlg.dismiss();
					}
				});
				
				dlg.show();
			}
		});
		
		// The row tap hands the item over through KTModel, so AttendanceHistory must read it from
		// there after the fragment change.
		myview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				KTModel.setSelectedDashboardAttendanceBookBean(item);
				activity.changeFragmentTo(new AttendanceHistory());
			}
			
		});
		
		return myview;
	}
	
	/**
	 * Builds "M/D/YYYY hh:mm:ss AM" with an unpadded month and day. The hour comes from
	 * Calendar.HOUR (0–11), so 1:05:09 PM gives "01:05:09 PM" and 12:30 PM gives "00:30:00 PM".
	 */
	private String getTimeStamp() {
		String hour = "";
		String min = "";
		String sec = "";
		Calendar c = Calendar.getInstance();
		String midday = "AM";
		if (c.get(Calendar.HOUR_OF_DAY) < 12) {
			midday = "AM";
		} else {
			midday = "PM";
		}
		if(c.get(Calendar.HOUR) < 10){
			hour = "0"+c.get(Calendar.HOUR);
		}else{
			hour = ""+c.get(Calendar.HOUR);
		}
		if(c.get(Calendar.MINUTE) < 10){
			min = "0" + c.get(Calendar.MINUTE);
		}else{
			min = ""+c.get(Calendar.MINUTE);
		}
		if(c.get(Calendar.SECOND) < 10){
			sec = "0" + c.get(Calendar.SECOND);
		}else{
			sec = "" + c.get(Calendar.SECOND);
		}
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/"
				+ c.get(Calendar.YEAR) + " " + hour + ":" + min + ":"
				+ sec + " " + midday;
	}
	
	/**
	 * On a parse failure convertedDate keeps its initial value, the current time, so a bad string
	 * shows the time now rather than failing.
	 */
	private String getHourFromDateString(String date){
		Date convertedDate = new Date();

		try {
			convertedDate = dateFormat.parse(date);

		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		String hour = "";
		String minute = "";
		
		// Calendar.HOUR is 0 at noon and midnight, so 0 is shown as 12. For example, 12:30:00 AM
		// gives "12:30am".
		if(cal.get(Calendar.HOUR) == 0){
			hour = "12";
		}else{
			hour = ""+cal.get(Calendar.HOUR);
		}
		
		// Only the minute is zero-padded, so 02:05:09 PM becomes "2:05pm" and 11:40:00 AM becomes
		// "11:40am".
		if(cal.get(Calendar.MINUTE) == 0){
			minute = "00";
		}else if(cal.get(Calendar.MINUTE) > 0 && cal.get(Calendar.MINUTE) < 10){
			minute = "0"+cal.get(Calendar.MINUTE);
		}else{
			minute = ""+cal.get(Calendar.MINUTE);
		}
		
		if(cal.get(Calendar.HOUR_OF_DAY) < 12){
			return hour+":"+minute+"am";
		}else{
			return hour+":"+minute+"pm";
		}
		
	}
}
