/*
 * Binds the attendance roster for a session: the child's name, an optional location, a photo, a
 * check image and a delete button. KTModel.isAttendanceRosterDeleteMode picks the mode. In normal
 * mode, tapping a row flips the bean's status between "1" and "0" and swaps the check image. In
 * delete mode, the check image is hidden and the delete button is shown. Delete asks for
 * confirmation in one of two ways, chosen by the groupId resource. When it is 18, a reason is
 * required and DropEnrollmentFromSession runs with the list, this adapter and the position. Any
 * other value runs CancelEnrollment with the enrollment id and the current time. Trial enrollments
 * get a "Trial: " prefix and a background that depends on whether the trial end has passed.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SessionAttendanceBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CancelEnrollment;
import com.quamedex.webservices.DropEnrollmentFromSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SessionAttendanceListAdapter extends BaseAdapter {

	private List<SessionAttendanceBean> items;
	private LayoutInflater inflater;
	
	Activity context;
	TabActivity activity;
	SharedPreferences Admin;
	
	/**
	 * Photo loader built on the application context, shared by all rows.
	 */
	private ImageLoader imageLoader;
	
	public SessionAttendanceListAdapter(Activity context,List<SessionAttendanceBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.activity = (TabActivity) this.context;
		// Supplies the "userid" sent with a drop request, which falls back to "-1" when missing.
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		imageLoader=new ImageLoader(context.getApplicationContext());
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SessionAttendanceBean item = items.get(position);

		View myview = convertView;

		if (convertView == null) {

			myview = inflater.inflate(R.layout.session_takeattendance_cell, null);
		}

		TextView name = (TextView) myview.findViewById(R.id.essionatt_textView2);

		TextView location = (TextView) myview.findViewById(R.id.essionatt_textView3);
		
		ImageView imageView = (ImageView) myview.findViewById(R.id.sessionatt_imageView1);
		
		final ImageView checkBox = (ImageView) myview.findViewById(R.id.sessionatt_checkBox1);
		
		final Button deleteButton = (Button)myview.findViewById(R.id.sessionatt_button_delete);

		name.setText(item.getChildFirstName()+" "+item.getChildLastName());
		
		// getLocation must be non-null; an empty location hides the field with GONE, so it takes
		// no space.
		if(item.getLocation().length()>0){
			location.setVisibility(View.VISIBLE);
			location.setText(item.getLocation());
		}else
			location.setVisibility(View.GONE);
		
		// A null status or any value other than "1" is shown as unchecked.
		if(item.getStatus()!=null && item.getStatus().equals("1")){
			checkBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_check));
		}else{
			checkBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_uncheck));
		}
		
		if(item.getImgLink().equals("")){
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			imageView.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, imageView,"ACTIVITIES");
		}
		
		// The mode is read only when a row is bound, so rows already on screen change only after
		// they are redrawn.
		if(KTModel.isAttendanceRosterDeleteMode()){
			checkBox.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		}
		
		// Only a trial status of exactly "1" gets the prefix, which replaces the name set above.
		// Every path sets a background, so recycled rows are reset.
		if(item.getTrialStatus().length()>0 && item.getTrialStatus().equals("1")){
			name.setText("Trial: "+item.getChildFirstName()+" "+item.getChildLastName());
			
			if(checkTrialStatus(item.getEndTrialDate())){
				// The first opaque colour means the trial end is still in the future; the second
				// means it has passed, is empty or could not be parsed.
				myview.setBackgroundColor(0xFFDAFFE4);
			}else{
				myview.setBackgroundColor(0xFFFFF3F3);
			}
				
		}else if(item.getTrialStatus().length()>0 && item.getTrialStatus().equals("0")){
			myview.setBackgroundColor(Color.WHITE);
		}else{
			myview.setBackgroundColor(Color.WHITE);
		}
		
		
		myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In delete mode, row taps do nothing. Otherwise the status is changed on the bean
				// in the shared list and the image is swapped at once, without a redraw.
				if(!KTModel.isAttendanceRosterDeleteMode()){
					if(item.getStatus()!=null && item.getStatus().equals("1")){
						checkBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_uncheck));
						item.setStatus("0");
					}else{
						checkBox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_check));
						item.setStatus("1");
					}
				}
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The groupId integer resource chooses the flow; only the value 18 takes the
				// reason-required path.
				if(activity.getResources().getInteger(R.integer.groupId) == 18){
					
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dlg.setContentView(R.layout.single_field_large_dialog);
					TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
					final EditText reasonField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
					Button confirm = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
					Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
					confirm.setText("Confirm");
					cancel.setText("Cancel");
					msg.setText("Are you sure you want to drop " +item.getChildFirstName() +" "+item.getChildLastName()+" from this class?  A reason for dropping is required.");
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					confirm.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// An empty reason leaves the dialog open and sends nothing; a reason
							// made only of spaces still passes.
							if(!reasonField.getText().toString().equals("")){
								dlg.dismiss();
								KTModel.setUpdateChildList(true);
								// The task gets the backing list, this adapter and the row
								// position. The request carries the enrollment id, the current
								// time, the reason, the stored user id, the selected school's id
								// and the group id.
								DropEnrollmentFromSession task = new DropEnrollmentFromSession(activity, items, SessionAttendanceListAdapter.this, position);
								task.execute(item.getEnrollmentId(),getEndDateString(),reasonField.getText().toString(),Admin.getString("userid", "-1"),KTModel.getSelectedSchool().getSchoolid(),activity.getResources().getString(R.integer.groupId));	
							}
						}
					});
					dlg.show();
					
				}else{
				
					final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					msg.setText("Are you sure you want to drop " +item.getChildFirstName() +" "+item.getChildLastName()+" from this class? They will no longer show up in new sessions");
					delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							// This path sends only the enrollment id and the current time, and
							// unlike the drop path it does not flag the child list for refresh.
							CancelEnrollment task = new CancelEnrollment(activity);
							task.execute(item.getEnrollmentId(),getEndDateString());
							
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			}
		});
		
		return myview;
	}
	
	/**
	 * Returns true only when the text parses with the pattern "MM/dd/yyyy hh:mm:ss" and that
	 * moment is still after the current time. Empty or unparseable text returns false.
	 */
	private boolean checkTrialStatus(String date){
		if(date.length()>0){
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			Date convertedDate = new Date(); 
			try {
				convertedDate = dateFormat.parse(date);
			} catch (Exception e) {
				return false;
			}
			
			Calendar cal = Calendar.getInstance();
		    cal.setTime(convertedDate);
		    
		    Calendar currentTimeStamp = Calendar.getInstance();
		    // Calendar.before is true when the current moment is earlier than the trial end.
		    return currentTimeStamp.before(cal);
		}else
			return false;
		
	}
	
	private String getEndDateString(){
		// One Calendar instance supplies every field, so all parts of the string come from the
		// same moment.
		Calendar c = Calendar.getInstance();
		String mmonth="";
		// Calendar.MONTH counts from 0, so adding 1 gives the calendar month. For example, index 2
		// becomes 3 and is padded to "03", while index 11 becomes "12" unchanged.
		int month=c.get(Calendar.MONTH)+1;
		if(month<10) mmonth="0"+month;
		else mmonth=""+month;
		
		String mday="";
		if(c.get(Calendar.DAY_OF_MONTH)<10) mday="0"+c.get(Calendar.DAY_OF_MONTH);
		else mday=""+c.get(Calendar.DAY_OF_MONTH);
		
		String mhoour = "";
		// HOUR_OF_DAY runs from 0 to 23, so the hour is in 24-hour form; 9 is padded to "09",
		// while 17 stays "17".
		if(c.get(Calendar.HOUR_OF_DAY)<10) mhoour="0"+c.get(Calendar.HOUR_OF_DAY);
		else mhoour=""+c.get(Calendar.HOUR_OF_DAY);
		
		String mminute = "";
		if(c.get(Calendar.MINUTE)<10) mminute="0"+c.get(Calendar.MINUTE);
		else mminute=""+c.get(Calendar.MINUTE);
		
			
		// The result has the form yyyy-MM-ddTHH:mm:00 in local time, with seconds always "00".
		return c.get(Calendar.YEAR)+"-"+mmonth+"-"+mday+"T"+mhoour+":"+mminute+":00";
		}
}
