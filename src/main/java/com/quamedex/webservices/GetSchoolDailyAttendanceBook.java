/*
 * Fetches a school group's attendance events for a time window from the web service and turns them
 * into one row per child for an attendance-book list. The background step builds the SOAP-style
 * request, parses each AttendanceEvent and files it by child id in intermediateReport, which
 * onPreExecute creates fresh for each run. onPostExecute then closes the progress dialog and
 * copies the grouped rows into the caller's list before refreshing the adapter. The caller's
 * item_list and adapter are shared with the UI.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.AttendanceBookAdapter;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.ChildAttendanceEventBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSchoolDailyAttendanceBook extends AsyncTask<String, Void, String> {
		ProgressDialog pbar;
		static final String KEY_STATUS = "Status";
		static final String KEY_STATUSCODE = "StatusCode";
		static final String KEY_MSG = "Msg";
		static final String KEY_RESULT = "Result";
		private TabActivity mContext;
		ArrayList<ChildAttendanceBookBean> item_list;
		String code, msg;
		AttendanceBookAdapter adapter;
		SharedPreferences Admin;
		/**
		 * Keyed by childId so that several events for the same child merge into one row; it is
		 * filled off the UI thread and read on it only after doInBackground returns.
		 */
		HashMap<String, ChildAttendanceBookBean> intermediateReport;

		public GetSchoolDailyAttendanceBook(TabActivity context,
				ArrayList<ChildAttendanceBookBean> item_list,
				AttendanceBookAdapter adapter) {
			mContext = context;
			this.item_list = item_list;
			this.adapter = adapter;

			Admin = mContext.getSharedPreferences("adminpreferences", 0);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A new map per run keeps children from an earlier execution out of this report.
			intermediateReport = new HashMap<String, ChildAttendanceBookBean>();
			
			pbar = new ProgressDialog(mContext);
			pbar.setCancelable(false);
			pbar.setMessage("Retrieving your attendance book...");
			pbar.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			String requestXML = "<getSchoolDailyAttendanceBook xmlns=\"http://kindertouchws.com/\">" + "<schoolId>"
					+ params[0]
					+ "</schoolId>" + "<groupId>" + params[1] + "</groupId>"
					+ "<startTime>"
					+ convertToDateTimeString(params[2])
					+ "</startTime>"
					+ "<endTime>"
					+ convertToDateTimeString(params[3])
					+ "</endTime>"
					+ "</getSchoolDailyAttendanceBook>";
			String xml = null;
			String statuscode = null;
			Document doc = null;
			try {
				XMLParser parser = new XMLParser();
				xml = parser.getXmlFromUrl(requestXML,
						"getDailyAttendanceBook");
				
				
				doc = parser.getDomElement(xml, mContext);

				if (doc!=null)
				{
					// The caller's list is emptied only when a document was parsed, so a failed
					// fetch leaves the old rows in place.
					item_list.clear();
				}
				
				NodeList nl = doc.getElementsByTagName("AttendanceEvent");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					String childId = parser.getValue(e, "childId");
					String childFirstName = parser.getValue(e, "childFirstName");
					String childLastName = parser.getValue(e, "childLastName");
					String imgLink = parser.getValue(e, "imgLink");
					String attendanceId = parser.getValue(e, "attendanceId");
					String eventType = parser.getValue(e, "eventType");
					String date = parser.getValue(e, "date");
					String status = parser.getValue(e, "status");
					
					// A placeholder row whose three event slots start as empty beans; it is only
					// stored if this child has not been seen yet.
					ChildAttendanceBookBean childBean = new ChildAttendanceBookBean(childId, childFirstName, childLastName, imgLink, new ChildAttendanceEventBean(), new ChildAttendanceEventBean(), new ChildAttendanceEventBean());
					ChildAttendanceEventBean eventBean = new ChildAttendanceEventBean(attendanceId, eventType, date, status);
					
					// Events are matched to children by id, so a second event for the same child
					// updates the existing row instead of adding a new one.
					ChildAttendanceBookBean reportBean = intermediateReport.get(childId);
					if (reportBean==null)
					{
						// Type "1" fills the check-in slot, "2" the check-out slot and "3" the
						// absence slot; any other type still creates the child's row but leaves
						// its slots empty. A later event of the same type replaces the earlier
						// one.
						if (eventBean.getEventType().equals("1"))
						{
							childBean.setCheckInEvent(eventBean);
						}
						else if (eventBean.getEventType().equals("2"))
						{
							childBean.setCheckOutEvent(eventBean);
						}
						else if (eventBean.getEventType().equals("3"))
						{
							childBean.setAbsenceEvent(eventBean);
						}
						intermediateReport.put(childId, childBean);
					}
					else
					{
						if (eventBean.getEventType().equals("1"))
						{
							reportBean.setCheckInEvent(eventBean);
						}
						else if (eventBean.getEventType().equals("2"))
						{
							reportBean.setCheckOutEvent(eventBean);
						}
						else if (eventBean.getEventType().equals("3"))
						{
							reportBean.setAbsenceEvent(eventBean);
						}
					}
				
			}
				return statuscode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return statuscode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (pbar != null) {
				if (pbar.isShowing()) {
					pbar.dismiss();
				}
			}

			// Runs after the dialog is gone, on the UI thread, so the adapter may be notified
			// directly.
			compileReport();
		}

		private void compileReport()
		{
			Iterator<String> keys = intermediateReport.keySet().iterator();
			
			while (keys.hasNext())
			{
				// Rows are appended in HashMap key order, which is not the order the events
				// arrived in.
				item_list.add(intermediateReport.get(keys.next()));
			}
			
			adapter.notifyDataSetChanged();
		}
		
		
		/**
		 * Turns "MM/dd/yyyy hh:mm:ss aa" input into "yyyy-MM-ddTHH:mm:ss" with two-digit fields.
		 * Example: month 3, day 7 at "02:05:09 PM" gives month "03", day "07" and time "14:05:09".
		 */
		private String convertToDateTimeString(String date) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

			Date d = new Date();
			try {
				// If parsing fails the exception is swallowed and d keeps the current time, so the
				// request still carries a timestamp.
				d = sdf.parse(date);
			} catch (Exception e) {
			}

			Calendar c = Calendar.getInstance();
			c.setTime(d);
			String year = c.get(Calendar.YEAR) + "";
			String month = (c.get(Calendar.MONTH) + 1 < 10) ? ("0" + (c
					.get(Calendar.MONTH) + 1)) : ((c.get(Calendar.MONTH) + 1)
					+ "");
			String day = (c.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + c
					.get(Calendar.DAY_OF_MONTH)) : (c.get(Calendar.DAY_OF_MONTH) + "");

			// HOUR_OF_DAY gives 0 to 23, so the AM/PM marker from the input is folded into a
			// 24-hour value here.
			String hour = (c.get(Calendar.HOUR_OF_DAY) < 10) ? ("0" + c
					.get(Calendar.HOUR_OF_DAY)) : (c.get(Calendar.HOUR_OF_DAY)
					+ "");
			String min = (c.get(Calendar.MINUTE) < 10) ? ("0" + c
					.get(Calendar.MINUTE)) : (c.get(Calendar.MINUTE) + "");
			String sec = (c.get(Calendar.SECOND) < 10) ? ("0" + c
					.get(Calendar.SECOND)) : (c.get(Calendar.SECOND) + "");

			return year + "-" + month + "-" + day + "T" + hour + ":" + min + ":"
					+ sec;
		}
}
