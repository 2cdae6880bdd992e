/*
 * Fetches the attendance events for one session and rebuilds the caller's attendance list with one
 * entry per child. doInBackground posts the sessionId and groups every AttendanceEvent element by
 * childId. Each event goes into the child's check-in, check-out or absence slot according to its
 * eventType. onPostExecute dismisses the progress dialog, copies the grouped entries into the
 * shared list and notifies the adapter. onPreExecute recreates the map for each run, and the
 * clearList field tells compileReport whether to drop the old entries.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.AttendanceBookAdapter;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.ChildAttendanceEventBean;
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

/**
 * <p>Gets attendance events for all children</p>
 * Arguments:<br />
 * - 1 KT web service call where sessionId is the first param<br />
 * <ol>
 *  <li>getDailyAttendanceBook</li>
 * </ol>
 * 
 */
public class GetDailyAttendanceBook extends AsyncTask<String, Void, String> {

	SharedPreferences Admin;

	private TabActivity mContext;

	List<ChildAttendanceBookBean> item_list;
	AttendanceBookAdapter adapter;

	/**
	 * Maps childId to that child's merged entry. It is built in the background and read on the UI
	 * thread afterwards.
	 */
	HashMap<String, ChildAttendanceBookBean> intermediateReport;

	// XML node keys
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	ProgressDialog pbar;

	String code;
	String msg;

	/**
	 * Set only when a response document was parsed. Otherwise the current list is kept and new
	 * entries are appended to it.
	 */
	boolean clearList;

	public GetDailyAttendanceBook(TabActivity tabactivity, List<ChildAttendanceBookBean> l, AttendanceBookAdapter a) {
		mContext = tabactivity;

		item_list = l;
		adapter = a;

		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		intermediateReport = new HashMap<String, ChildAttendanceBookBean>();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving your attendance book...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the sessionId; no other params are read.
		String url = "<getDailyAttendanceBook xmlns=\"http://kindertouchws.com/\">" +
				"<sessionId>"+params[0]+"</sessionId>" +
				"</getDailyAttendanceBook>";

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(url, "getDailyAttendanceBook"); // getting XML from URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

			if(doc != null) {
				clearList = true;
			}

			NodeList nl = doc.getElementsByTagName("AttendanceEvent");
			for (int i = 0; i < nl.getLength(); i++) {
				Element el = (Element) nl.item(i);
				String childId = parser.getValue(el, "childId");
				String childFirstName = parser.getValue(el, "childFirstName");
				String childLastName = parser.getValue(el, "childLastName");
				String imgLink = parser.getValue(el, "imgLink");

				String attendanceId = parser.getValue(el, "attendanceId");
				String eventType = parser.getValue(el, "eventType");
				String date = parser.getValue(el, "date");
				String status = parser.getValue(el, "status");

				/**FOR ATTENDANCE_EVENT TABLE*/
				ChildAttendanceBookBean childInfo = new ChildAttendanceBookBean(childId, childFirstName, childLastName, imgLink,
						new ChildAttendanceEventBean(), new ChildAttendanceEventBean(), new ChildAttendanceEventBean());
				// The event bean for this row. The child bean above starts with three empty event
				// beans, so slots that no event fills are not null.
				ChildAttendanceEventBean childAttendance = new ChildAttendanceEventBean(attendanceId, eventType, date, status);

				// eventType "1" fills check-in, "2" fills check-out and "3" fills absence. Any
				// other type is dropped, but the child still gets an entry. A later event of the
				// same type replaces the earlier one, so two check-ins for child 5 leave only the
				// second.
				ChildAttendanceBookBean intermediateVal = intermediateReport.get(childId);
				if(intermediateVal == null) { 
					if(childAttendance.getEventType().equals("1")) {
						childInfo.setCheckInEvent(childAttendance);
					} else if (childAttendance.getEventType().equals("2")) {
						childInfo.setCheckOutEvent(childAttendance);
					} else if (childAttendance.getEventType().equals("3")) {
						childInfo.setAbsenceEvent(childAttendance);
					}
					intermediateReport.put(childId, childInfo);
				} else { //update sub-objects
					if(childAttendance.getEventType().equals("1")) {
						intermediateVal.setCheckInEvent(childAttendance);
					} else if (childAttendance.getEventType().equals("2")) {
						intermediateVal.setCheckOutEvent(childAttendance);
					} else if (childAttendance.getEventType().equals("3")) {
						intermediateVal.setAbsenceEvent(childAttendance);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		compileReport();
	}

	private void compileReport(){
		if(clearList) {
			item_list.clear();
		}
		// Entries come out in HashMap order, and no sort is applied afterwards.
		for(String keys : intermediateReport.keySet()) {
			item_list.add(intermediateReport.get(keys));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Converts a "MM/dd/yyyy hh:mm:ss aa" string, parsed with the US locale, into
	 * yyyy-MM-ddTHH:mm:ss with each part padded to two digits. For example, 02:07:09 PM becomes
	 * 14:07:09. If parsing fails, the current time is used instead.
	 */
	private String convertToDateTimeString(String DateString) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date date = new Date();
		try {
			date = dateFormat.parse(DateString);
		} catch (Exception ex){
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		String yearStr = ""+cal.get(Calendar.YEAR); // this yyyy format
		// Calendar.MONTH is zero-based, so 1 is added before padding; a parsed month 3 is stored
		// as 2 and comes out as "03".
		String monthStr = (cal.get(Calendar.MONTH)+1 < 10) ? ("0"+(cal.get(Calendar.MONTH)+1)) : (""+(cal.get(Calendar.MONTH)+1)); 
		String dayStr = (cal.get(Calendar.DAY_OF_MONTH) < 10) ? ("0"+cal.get(Calendar.DAY_OF_MONTH)) : (""+cal.get(Calendar.DAY_OF_MONTH));
		String hourStr = (cal.get(Calendar.HOUR_OF_DAY) < 10) ? ("0"+cal.get(Calendar.HOUR_OF_DAY)) : (""+cal.get(Calendar.HOUR_OF_DAY));
		String minStr = (cal.get(Calendar.MINUTE) < 10) ? ("0"+cal.get(Calendar.MINUTE)) : (""+cal.get(Calendar.MINUTE));
		String secStr = (cal.get(Calendar.SECOND) < 10) ? ("0"+cal.get(Calendar.SECOND)) : (""+cal.get(Calendar.SECOND));

		String dateComponent = yearStr+"-"+monthStr+"-"+dayStr;
		String timeComponent = hourStr+":"+minStr+":"+secStr;

		// yyyy-MM-ddTHH:mm:ss where T is a constant, hours in 24 hour format
		return dateComponent+"T"+timeComponent;
	} 

}
