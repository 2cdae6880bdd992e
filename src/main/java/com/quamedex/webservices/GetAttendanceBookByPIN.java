/*
 * Fetches the attendance events for one PIN, school and date from a web service and keeps only the
 * latest event per child or staff member. onPreExecute creates an empty map and shows a blocking
 * progress dialog. doInBackground builds the request XML, parses the response, clears the caller's
 * list on the UI thread and fills the map. onPostExecute dismisses the dialog, copies the map's
 * beans into the list, refreshes the adapter and asks the kiosk to show the list. The caller owns
 * the list and the adapter, and both are changed only on the UI thread.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.quamedex.attendance.AttendanceKioskHome;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAttendanceBookByPIN extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;

	// XML node keys
	static final String KEY_STATUS = "Status"; // parent node
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	
	/**
	 * Backing list of the caller's adapter; this task clears it and then refills it with one bean
	 * per person.
	 */
	List<DashboardAttendanceBookBean> item_list;
	BaseAdapter adapter;
	String code, msg;
	/**
	 * Maps a childId (userType "2") or a userId (userType "3") to the bean with the latest date
	 * seen so far, so repeated events for one person collapse to one row.
	 */
	HashMap<String, DashboardAttendanceBookBean> intermediateReport;
	private SimpleDateFormat dateFormat;
	AttendanceKioskHome kiosk;
	

	public GetAttendanceBookByPIN(TabActivity context,
			List<DashboardAttendanceBookBean> item_list, BaseAdapter adapter, AttendanceKioskHome kiosk) {
		this.mContext = context;
		this.item_list = item_list;
		this.adapter = adapter;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		// Expects month/day/year with a 12-hour clock and an AM/PM marker; Locale.US makes the
		// marker parse as English AM/PM.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		this.kiosk = kiosk;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built here on the UI thread before doInBackground starts, so the background loop always
		// has an empty map to fill.
		intermediateReport = new HashMap<String, DashboardAttendanceBookBean>();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving Your Attendance Data...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// *************************************
		/*			  params[n]				 *
		 *				0 - pin 			 *	
		 *				1 - schoolId 		 * 
		 *				2 - date	  	 	 *
		 *************************************/
		
		String requestXML =  "<getAttendanceBookByPin xmlns=\"http://kindertouchws.com/\">"+
							 "<pin>"+ TextUtils.htmlEncode(params[0]) +"</pin>"+
							 "<schoolId>"+ params[1] +"</schoolId>"+
							 "<date>"+ params[2] +"</date>"+
							 "</getAttendanceBookByPin>";
		
		String strSuccess = null;
		try {

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getAttendanceBookByPin");
			
			Log.e("string xml", xml+"");
			
			// Getting XML DOM Element
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", doc+"");
			
			if (doc!=null)
			{
				// The adapter observes item_list, so the list is cleared and the view refreshed on
				// the UI thread rather than from this background thread.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						item_list.clear();
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			NodeList nl = doc.getElementsByTagName("AttendanceEvent");

			for (int i = 0; i < nl.getLength(); i++) {

				Element e11 = (Element) nl.item(i);
				
				String userType = parser.getValue(e11, "userType");
				// For a child, if a bean already exists it is replaced only when the new date is
				// strictly later: a stored 08:00:00 AM and a new 04:30:00 PM on the same day gives
				// true, so the new bean is kept, while equal times keep the first bean.
				if (userType.equals("2")) {
					String userId = parser.getValue(e11, "userId");
					String childId = parser.getValue(e11, "childId");
					String firstName = parser.getValue(e11, "childFirstName");
					String lastName = parser.getValue(e11, "childLastName");
					String imgLink = parser.getValue(e11, "imgLink");
					String sessionId = parser.getValue(e11, "sessionId");
					String attendanceId = parser.getValue(e11, "attendanceId");
					String eventType = parser.getValue(e11, "eventType");
					String date = parser.getValue(e11, "date");
					String status = parser.getValue(e11, "status");

					DashboardAttendanceBookBean bean = new DashboardAttendanceBookBean(
							userId, userType, childId, firstName, lastName, imgLink,
							sessionId, attendanceId, eventType, date, status);
					
					if (intermediateReport.get(childId) != null) {
						if (eventIsLater(
								intermediateReport
										.get(childId)
										.getDate(),
								bean.getDate())) {
							intermediateReport.put(childId,
									bean);
						}
					} else {
						intermediateReport.put(childId,
								bean);
					}
				} else if (userType.equals("3")) {
					// current entry is a staff type
					String userId = parser.getValue(e11, "userId");
					// Staff rows have no child id and are keyed by userId, so child and staff
					// entries share one map.
					String childId = "";
					String firstName = parser.getValue(e11, "firstName");
					String lastName = parser.getValue(e11, "lastName");
					String imgLink = parser.getValue(e11, "imgLink");
					String sessionId = parser.getValue(e11, "sessionId");
					String attendanceId = parser.getValue(e11, "attendanceId");
					String eventType = parser.getValue(e11, "eventType");
					String date = parser.getValue(e11, "date");
					String status = parser.getValue(e11, "status");

					DashboardAttendanceBookBean bean = new DashboardAttendanceBookBean(
							userId, userType, childId, firstName, lastName, imgLink,
							sessionId, attendanceId, eventType, date, status);

					if (intermediateReport.containsKey(userId)) {
						if (eventIsLater(
								intermediateReport
										.get(userId)
										.getDate(),
								bean.getDate())) {
							intermediateReport.put(userId,
									bean);
						}
					} else {
						intermediateReport.put(userId,
								bean);
					}
				}

			}
			
			
		} catch (Exception e1) {
			// An exception ends the loop, but beans already in the map are still listed by
			// onPostExecute.
			e1.printStackTrace();
		}
		return strSuccess;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// The list must be filled before notifyDataSetChanged so the adapter draws the new rows;
		// HashMap iteration gives no particular row order.
		compileAttendanceFromMap();
		adapter.notifyDataSetChanged();
		kiosk.showAttendanceList();
	}
	
	private void compileAttendanceFromMap() {
		if (!intermediateReport.isEmpty()) {
			for (String key : intermediateReport.keySet()) {
				item_list.add(intermediateReport
						.get(key));
			}
		}
	}
	
	/**
	 * Returns true only when date2 is strictly after date1, both parsed with dateFormat.
	 */
	private boolean eventIsLater(String date1, String date2)
	{
		Date convertedDate1 = new Date();
		Date convertedDate2 = new Date();
		
		// A parse failure is swallowed; any Date not yet assigned keeps the current time it was
		// created with, and if date1 fails, date2 is never parsed.
		try 
		{ 
			convertedDate1 = dateFormat.parse(date1);
			convertedDate2 = dateFormat.parse(date2);
		} catch (Exception e) {}
		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(convertedDate1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(convertedDate2);
		
		return cal1.before(cal2);
	}
	
}
