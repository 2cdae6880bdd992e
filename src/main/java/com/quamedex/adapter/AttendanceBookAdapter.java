/*
 * Shows one row per child in an attendance list and lets staff record or undo a check-in,
 * check-out or absence for that child. getView fills each row from a ChildAttendanceBookBean, and
 * the colours of its three buttons and which time labels show depend on which events the bean
 * already holds. Each button opens a Yes/No dialog. On Yes, the handler starts
 * InsertAttendanceEvent or DeleteAttendance tasks and resets the bean's events right away. Across
 * all three flows the last task argument picks the event kind: 1 check-in, 2 check-out, 3 absence.
 * Absence is kept apart from check-in and check-out, because recording one side first deletes the
 * other.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.ChildAttendanceEventBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.DeleteAttendance;
import com.quamedex.webservices.InsertAttendanceEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List adapter whose rows read and change the beans in the list it was given, so edits made from a
 * row land in the caller's list.
 */
public class AttendanceBookAdapter extends BaseAdapter{
	private List<ChildAttendanceBookBean> item;
	private LayoutInflater inflater;
	Activity context;
	TabActivity activity;
	/**
	 * Preferences under "adminpreferences"; only the "userid" entry is read, and it becomes the
	 * first argument of every insert task, or an empty string if it is not stored.
	 */
	SharedPreferences Admin;
	private ImageLoader imageLoader;
	/**
	 * Passed unchanged as the second argument of every InsertAttendanceEvent call.
	 */
	String sessionId;
	
	/**
	 * The context must be a TabActivity, or the cast below throws ClassCastException; its
	 * resources supply the row icons and its preferences supply the user id.
	 */
	public AttendanceBookAdapter(Activity context, List<ChildAttendanceBookBean> item, String sessionId) {
		this.item = item;
		this.sessionId = sessionId; 
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		activity = (TabActivity) this.context;
		Admin = activity.getSharedPreferences("adminpreferences", Activity.MODE_PRIVATE);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}
	@Override
	public int getCount() {
		return item.size();
	}
	@Override
	public Object getItem(int position) {
		return item.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The final local hides the list field so that the click listeners below capture this
		// row's bean; the listeners are set again on every call, so a recycled view never acts on
		// a child it showed earlier.
		final ChildAttendanceBookBean item = this.item.get(position);
		View myview = convertView;
		if(convertView == null){
			myview = inflater.inflate(R.layout.attendance_book_cell, null);
		}
		TextView name = (TextView) myview.findViewById(R.id.attendance_book_name_text);
		ImageView imageView = (ImageView) myview.findViewById(R.id.attendance_book_imageView);
		name.setText(item.getChildFirstName()+" "+item.getChildLastName());
		// An empty image link shows the default contact icon; otherwise the encoded URL is set as
		// the view's tag and handed to ImageLoader for display.
		if (!item.getImgLink().equals("")) {
			imageView.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, imageView, "ACTIVITIES");
		} else imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		
		final TextView inTime = (TextView) myview.findViewById(R.id.attendance_book_in_text);
		final TextView outTime = (TextView) myview.findViewById(R.id.attendance_book_out_text);
		final TextView absent = (TextView) myview.findViewById(R.id.attendance_book_absent_text);
		inTime.setText(extractTime(item, true));
		outTime.setText(extractTime(item, false));
		final Button checkInBtn = (Button) myview.findViewById(R.id.attendance_book_in_btn);
		final Button checkOutBtn = (Button) myview.findViewById(R.id.attendance_book_out_btn);
		final Button absenceBtn = (Button) myview.findViewById(R.id.attendance_book_absent_btn);
		final LinearLayout layout = (LinearLayout) myview.findViewById(R.id.attendance_book_in_layout);
		final LinearLayout layout1 = (LinearLayout) myview.findViewById(R.id.attendance_book_out_layout);
		final LinearLayout layout2 = (LinearLayout) myview.findViewById(R.id.attendance_book_absent_layout);
		
		
		// An absence is detected by a non-empty attendance id. When present, the red X shows, both
		// sign icons return to their plain form and the time labels are hidden. Check-in and
		// check-out are instead judged by a non-empty trimmed date, which turns their icon green.
		if (!item.getAbsenceEvent().getAttendanceId().equals("")) {

			absenceBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.x_icon_red));
			checkInBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_in_icon));
			checkOutBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_out_icon));
			absent.setVisibility(View.VISIBLE);
			inTime.setVisibility(View.INVISIBLE);
			outTime.setVisibility(View.INVISIBLE);
		} else {
			absenceBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.x_icon));
			absent.setVisibility(View.INVISIBLE);
			inTime.setVisibility(View.VISIBLE);
			outTime.setVisibility(View.VISIBLE);
			if (!item.getCheckInEvent().getDate().trim().equals("")) {
				checkInBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_in_icon_green));
			}else {
				checkInBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_in_icon));
			}
			if (!item.getCheckOutEvent().getDate().trim().equals("")) {
				checkOutBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_out_icon_green));
			}
			else{
				checkOutBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sign_out_icon));
			}

		}
					
		checkInBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				
				// The prompt depends on whether the check-in date is empty, but the Yes handler
				// depends on the attendance id. Both are expected to be empty or set together.
				if (  item.getCheckInEvent().getDate().trim().equals("")  ) {
					msg.setText("You are checking in "+item.getChildFirstName()+" "+item.getChildLastName()+ " at this time: "+ getTimeStamp() +". Are you sure?");			
				}
				else{
					msg.setText("Undo actions and clear check-in data?");
				}
				
				confirm.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						
						// UNDO ABSENTEEISM IF EXISTS
						if (!item.getAbsenceEvent().getAttendanceId().equals("")) {
							
							DeleteAttendance clearAbsence = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
							clearAbsence.execute(item.getAbsenceEvent().getAttendanceId(), "3");
							item.setAbsenceEvent( new ChildAttendanceEventBean());
						}
							
						// With no check-in id, a new check-in is inserted at the current time.
						// Otherwise the press undoes the check-in, and any check-out is removed
						// too, since the check-out button refuses to act on a child without a
						// check-in.
						if ( item.getCheckInEvent().getAttendanceId().equals("") ) { // Event doesn't exist -> add check in	
							
							InsertAttendanceEvent task = new InsertAttendanceEvent(activity, item, AttendanceBookAdapter.this);
							task.execute(Admin.getString("userid", ""), sessionId, item.getChildId(), getTimeStamp(), "1", "", "1");	
						} else {	// check-in exists already -> UNDO
							
							DeleteAttendance deleteAttendance = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
							deleteAttendance.execute(item.getCheckInEvent().getAttendanceId(), "1");	
							item.setCheckInEvent( new ChildAttendanceEventBean());
							
							if (!item.getCheckOutEvent().getAttendanceId().equals("")) {	// checkout exist already -> UNDO
								DeleteAttendance deleteAttendance1 = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
								deleteAttendance1.execute(item.getCheckOutEvent().getAttendanceId(), "2");	
								item.setCheckOutEvent( new ChildAttendanceEventBean());
							}
							
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();	
			}
		});
		
		checkOutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Two dialogs are built up front: an error box used when the child has no check-in
				// id, and the confirm dialog used otherwise. Only one of them is shown.
				final Dialog errorDlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				errorDlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView) errorDlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) errorDlg.findViewById(R.id.Dialog_button1);
				msgm.setText(item.getChildFirstName()+" "+item.getChildLastName()+ " was not checked in yet. You cannot check out this child yet." );				
				
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						errorDlg.dismiss();
					}
				});
				
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				delete.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				// The Yes and No listeners are attached after show() is called. This works because
				// a click can only come after this handler returns.
				if ( item.getCheckInEvent().getAttendanceId().equals("") ) {
					errorDlg.show();
				} else {
					if (  item.getCheckOutEvent().getDate().trim().equals("")  ) {
						msg.setText("You are checking out "+item.getChildFirstName()+" "+item.getChildLastName()+ " at this time: "+ getTimeStamp() +". Are you sure?");			
					}else {
						msg.setText("Undo actions and clear check-out data?");
					}
					dlg.show();
				}
				
				delete.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						
						// UNDO ABSENTEEISM IF EXISTS
						if (!item.getAbsenceEvent().getAttendanceId().equals("")) {
							
							DeleteAttendance clearAbsence = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
							// Unlike the other delete calls, this one passes only the attendance
							// id.
							clearAbsence.execute(item.getAbsenceEvent().getAttendanceId());
							item.setAbsenceEvent( new ChildAttendanceEventBean());
						}
							
						// With no check-out id, a check-out is inserted with the current time.
						// Otherwise the check-out alone is deleted and reset, and the check-in
						// stays.
						if ( item.getCheckOutEvent().getAttendanceId().equals("") ) { // doesn't exist -> add checkoutevent		
							
							InsertAttendanceEvent task = new InsertAttendanceEvent(activity, item, AttendanceBookAdapter.this);
							task.execute(Admin.getString("userid", ""), sessionId, item.getChildId(), getTimeStamp(), "1", "", "2");	
						} else {	// checkout exists already -> UNDO	
							DeleteAttendance deleteAttendance = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
							deleteAttendance.execute(item.getCheckOutEvent().getAttendanceId(), "2");	
							item.setCheckOutEvent( new ChildAttendanceEventBean());
							
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			}
		});
		
		absenceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				delete.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				// The prompt is chosen by the absence date, and the Yes branch by the absence id.
				if (  item.getAbsenceEvent().getDate().trim().equals("")  ) {
				msg.setText("You are marking "+item.getChildFirstName()+" "+item.getChildLastName()+ " as absent for today. Are you sure?");			
				}
				else{
					msg.setText("Undo actions and clear absence data?");
				}
				delete.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// Marking absent removes any check-in and check-out first, each deleted
						// and reset on the bean, and then inserts event kind 3. If an absence id
						// already exists, only that absence is deleted and reset.
						if (item.getAbsenceEvent().getAttendanceId().equals("")) {
							if (!item.getCheckInEvent().getAttendanceId().equals("")) {
								
								DeleteAttendance clearCheckIn = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
								clearCheckIn.execute(item.getCheckInEvent().getAttendanceId(), "1");
								item.setCheckInEvent( new ChildAttendanceEventBean());	
								
								
							}
							
							if (!item.getCheckOutEvent().getAttendanceId().equals("")) {
								DeleteAttendance clearCheckOut = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
								clearCheckOut.execute(item.getCheckOutEvent().getAttendanceId(), "2");	
								item.setCheckOutEvent( new ChildAttendanceEventBean());
								
							}
							
							InsertAttendanceEvent task = new InsertAttendanceEvent(activity, item, AttendanceBookAdapter.this);
							task.execute(Admin.getString("userid", ""), sessionId, item.getChildId(), getTimeStamp(), "0", "", "3");	
						} else {
							//REVERT ABSENTEEISM
							
							DeleteAttendance clearAbsence = new DeleteAttendance(activity, item, AttendanceBookAdapter.this);
							clearAbsence.execute(item.getAbsenceEvent().getAttendanceId(), "3");
							item.setAbsenceEvent( new ChildAttendanceEventBean());
						}
							
					}
				});
				cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();							
			}
		});
		
		
		
		return myview;
	}
	
    /**
     * Turns the stored check-in or check-out date into a short label. An empty date gives an empty
     * label, which the row shows as blank time text.
     */
    private String extractTime(ChildAttendanceBookBean item, boolean isItCheckIn){
    	
		String date;
		if (isItCheckIn) {
			date = item.getCheckInEvent().getDate();
		} else{
			date = item.getCheckOutEvent().getDate();
		}
		 
    	
    	if (date.equals("")) {
			return "";
		}
    	
    	
    	// This pattern matches the text getTimeStamp builds. If parsing throws, convertedDate
    	// keeps the current time given by new Date(), so the label shows now.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
    	Date convertedDate = new Date();
    	try {
			 convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}
    	Calendar cal = Calendar.getInstance();
    	cal.clear();
    	cal.setTime(convertedDate);
    	
    	String midday = "", hour = "0", min ="00";
    	// Worked example: "3/9/yyyy 02:05:07 PM" parses to HOUR_OF_DAY 14, so "pm"; HOUR 2 gives
    	// "2"; minute 5 is padded to "05". The label reads "2:05pm". HOUR 0 is shown as 12, so
    	// midnight reads "12:00am".
    	if(cal.get(Calendar.HOUR_OF_DAY) >= 12)midday = "pm"; else midday = "am";
    	if(cal.get(Calendar.HOUR) == 0) hour = "12" ; else hour = ""+cal.get(Calendar.HOUR);
    	if (cal.get(Calendar.MINUTE) < 10) min = "0"+cal.get(Calendar.MINUTE); else min = ""+cal.get(Calendar.MINUTE);
    	return (hour+":"+min+midday);
    }
    
    /**
     * Builds the current local time as "M/d/yyyy hh:mm:ss AM|PM". The month and day are not
     * padded, while hour, minute and second are padded to two digits. The result is sent to the
     * insert tasks and shown in the confirm prompts.
     */
    private String getTimeStamp(){
    	Calendar c = Calendar.getInstance();
    	String midday = "";
    	String hour = "";
    	String min = "";
    	String sec = "";
    	if (c.get(Calendar.HOUR_OF_DAY) < 12) midday = "AM"; else midday = "PM";
  
    	// Calendar.HOUR runs from 0 to 11, so at 14:05:07 hour is "02", and at 12:30 it is "00"
    	// followed by PM.
    	if (c.get(Calendar.HOUR) < 10) hour = "0"+c.get(Calendar.HOUR); else hour = ""+c.get(Calendar.HOUR);
    	if (c.get(Calendar.MINUTE) < 10) min = "0"+c.get(Calendar.MINUTE); else min = ""+c.get(Calendar.MINUTE);
    	if (c.get(Calendar.SECOND) < 10) sec = "0"+c.get(Calendar.SECOND); else sec = ""+c.get(Calendar.SECOND);
    	// Calendar.MONTH counts from 0, hence the +1. For example, the ninth day of the third
    	// month at 14:05:07 yields "3/9/" followed by the year and then " 02:05:07 PM".
    	return ((c.get(Calendar.MONTH) + 1)+"/"+c.get(Calendar.DAY_OF_MONTH)+"/"+c.get(Calendar.YEAR)+" "+hour+":"+min+":"+sec+" "+midday);
	}

}
