/*
 * Sends one attendance event for a child to a web service in the background, then updates the
 * calling screen with the outcome. The constructor stores the activity, the views to update, the
 * list row bean and its adapter. onPreExecute shows a blocking progress dialog. doInBackground
 * builds the request XML, posts it through XMLParser and reads StatusCode and Msg from the first
 * Status element. The fields operationComplete, timestamp and eventType carry the outcome to
 * onPostExecute, which runs on the UI thread and either relabels the views or shows an error
 * dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceDashboardBookListAdapter;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateAttendanceEvent  extends AsyncTask<String, Void, String> {

	SharedPreferences Admin;

	ProgressDialog pbar;
	
	boolean operationComplete;
	
	private TabActivity mContext;
	
	private SimpleDateFormat dateFormat;

	String eventType;
	String timestamp;
	
	DashboardAttendanceBookBean currentBean;
	
	AttendanceDashboardBookListAdapter adapter;
	TextView timestampField;
	Button attendanceButton;
	Button dashboardButton;
	String msg;
	String code;
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	
	public CreateAttendanceEvent(TabActivity context, TextView timestampField, Button attendanceButton, Button dashboardButton, DashboardAttendanceBookBean currentBean, AttendanceDashboardBookListAdapter adapter){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		// Pattern is month/day/year with a 12-hour clock and an AM/PM marker;
		// getHourFromDateString parses the timestamp param with it, so callers must send
		// timestamps in this shape.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		this.timestampField = timestampField;
		this.attendanceButton = attendanceButton;
		this.dashboardButton = dashboardButton;
		this.currentBean = currentBean;
		this.adapter = adapter;
	}

	/**
	 * Encodes markup characters so a value such as a free-text note cannot break the request XML;
	 * a null value stays null and becomes the text "null" when concatenated.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}




	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot act on the screen until onPostExecute dismisses the
		// dialog.
		pbar.setCancelable(false);
		pbar.setMessage("Recording Attendance...");
		pbar.show();
		operationComplete = false;

	}
	
//params: userId, sessionId, childId, timestamp, status, note, eventType, updateExisting
	protected String doInBackground(String... params){
		// Reads params[0] through params[7] in the order listed above, so at least eight values
		// are required.
		String requestXML = "<createAttendanceEvent  xmlns=\"http://kindertouchws.com/\">"
				+"<userId>"+ escapeXml(params[0]) +"</userId>"
				+"<sessionId>"+ escapeXml(params[1]) +"</sessionId>"
				+"<childId>"+ escapeXml(params[2]) +"</childId>"
				+"<timestamp>"+ escapeXml(params[3]) +"</timestamp>"
				+"<status>"+ escapeXml(params[4]) +"</status>"
				+"<note>"+ escapeXml(params[5]) +"</note>"
				+"<eventType>"+ escapeXml(params[6]) +"</eventType>"
				+"<updateExisting>"+ escapeXml(params[7]) +"</updateExisting>"
				+"</createAttendanceEvent>";
		
		// The raw, unescaped values are kept because onPostExecute uses them to label the views.
		timestamp = params[3];
		eventType = params[6];
		
		
		Log.e("string url",""+requestXML);    	

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createAttendanceEvent");

			Log.e("string xml",""+xml);    	
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc",""+doc);

			// Only the first Status element is read. If code is null, code.equals throws, and the
			// catch treats the call as a failure.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);

			msg = parser.getValue(e, KEY_MSG);
			Log.e("cede",""+code);
			// Any status code other than "-1" counts as success.
			operationComplete = !code.equals("-1");
			



		} catch (Exception e1) {
			e1.printStackTrace();
			operationComplete = false;
		}


		// The return value carries nothing; results reach onPostExecute through the fields set
		// above.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);		
		
		if (pbar != null && pbar.isShowing()) pbar.dismiss();
		
		// On success, the attendance button is restyled and its click listener removed, so the
		// same event cannot be sent twice from it.
		if (operationComplete){
			if (attendanceButton != null){
				attendanceButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_box_cell_down));
				attendanceButton.setTextColor(Color.WHITE);
				attendanceButton.setFocusable(false);
				attendanceButton.setOnClickListener(null);
				// "1" is a sign-in and "2" a sign-out; any other value still restyles the button
				// but leaves its text unchanged and shows no dialog.
				if (eventType.equals("1")){
					attendanceButton.setText("Signed In");
					Utilities.showDialogOk("Thank you! Your child has been signed in to our system.", mContext);
				} else if (eventType.equals("2")){
					attendanceButton.setText("Signed Out");
					Utilities.showDialogOk("Your child has been signed out of our system. See you again soon!", mContext);
				}
			}
			
			if (timestampField != null){
				if (eventType.equals("1")){
					timestampField.setText("Signed in at: " + getHourFromDateString(timestamp));
				} else if (eventType.equals("2")){
					timestampField.setText("Signed out at: " + getHourFromDateString(timestamp));
				}
			}
			
			// After a sign-in the dashboard button takes the sign-out look, and after a sign-out
			// the sign-in look, so it offers the next action.
			if (dashboardButton != null){
				if (eventType.equals("1")){
					dashboardButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_sign_out_button));
				} else if (eventType.equals("2")){
					dashboardButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_sign_in_button));
				}
			}
			
			if (currentBean != null){
				// The bean is updated before notifyDataSetChanged so that the redrawn row reflects
				// the new state.
				currentBean.setEventType(eventType);
			}


			if (adapter != null) adapter.notifyDataSetChanged();

			
		} else{
			Utilities.showDialogOk("We are sorry! An error seems to have occurred, please try again. If the error persists, please contact your administrator.", mContext);
		}
		
	}
	
	/**
	 * Turns the timestamp into a short clock time, e.g. 14:05 gives "2:05pm" and 00:30 gives
	 * "12:30am". If parsing fails, convertedDate keeps its initial value, the current time, and
	 * that time is shown instead.
	 */
	private String getHourFromDateString(String date){
		Date convertedDate = new Date();
		try{
			convertedDate = dateFormat.parse(date);
		}catch(Exception e){
			
		}

		String hour;
		String minute;
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		//hour
		if (cal.get(Calendar.HOUR) == 0){
			hour = "12";
		} else{
			hour = cal.get(Calendar.HOUR) + "";
		}

		//minute
		if (cal.get(Calendar.MINUTE) == 0){
			minute = "00";
		} else if (cal.get(Calendar.MINUTE) > 0 && cal.get(Calendar.MINUTE)< 10){
			minute = "0" + cal.get(Calendar.MINUTE);
		} else{
			minute = cal.get(Calendar.MINUTE) + "";
		}

		//am/pm
		if (cal.get(Calendar.HOUR_OF_DAY)<12){
			return hour + ":" + minute + "am";
		}else{
			return hour + ":" + minute + "pm";
		}
	}
	
}
