/*
 * Loads the enrollments and attendance of one session from the web service into a list owned by
 * the caller, which backs the caller's adapter. The constructor empties that list and refreshes
 * the adapter at once. onPreExecute shows a blocking progress dialog, and doInBackground fetches
 * and parses each EnrollmentAttendance element into a SessionAttendanceBean. Each bean is added to
 * the list on the UI thread. onPostExecute closes the dialog and tells the adapter to redraw once.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.SessionAttendanceListAdapter;
import com.quamedex.beans.SessionAttendanceBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getSessionAttendanceReportParser extends
		AsyncTask<String, Void, String> {

	private Activity mContext;
	String msg;
	String code;
	SharedPreferences Admin;
	String LoginName;
	String Password;
	String classid;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	ProgressDialog pbar;
	SessionAttendanceListAdapter attendanceadapter;
	/**
	 * The caller's list, changed in place rather than copied; the adapter reads the same object.
	 */
	List<SessionAttendanceBean> attendanceiems;

	public getSessionAttendanceReportParser(Activity context,
			List<SessionAttendanceBean> attendance_list,
			SessionAttendanceListAdapter attendanceadapter2) {
		this.mContext = context;
		this.attendanceadapter = attendanceadapter2;
		this.attendanceiems = attendance_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		// Runs on the thread that creates the task, before execute, so the view shows an empty
		// list while loading.
		attendance_list.clear();
		attendanceadapter2.notifyDataSetChanged();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Back presses cannot close the dialog; only onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Loading Attendance");
		pbar.show();
	}

	@Override
	protected String doInBackground(final String... params1) {

		// For session id "15" the body ends in
		// "<sessionId>15</sessionId></getEnrollmentsWithAttendance>".
		String requestschoolXML = "<getEnrollmentsWithAttendance xmlns=\"http://kindertouchws.com/\">"
				+ "<sessionId>"
				+ params1[0]
				+ "</sessionId></getEnrollmentsWithAttendance>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getEnrollmentsWithAttendance");
			Document doc = parsernews.getDomElement(xmlschool, mContext);

			// Each matching element yields one bean; an empty reply leaves the list empty.
			NodeList nl = doc.getElementsByTagName("EnrollmentAttendance");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				String enrollId = parsernews.getValue(e1, "enrollmentId");
				String childid = parsernews.getValue(e1, "childId");
				String enrollstatus = parsernews
						.getValue(e1, "EnrollmentStatus");

				String childfname = parsernews.getValue(e1, "childFirstName");
				String childlname = parsernews.getValue(e1, "childLastName");
				String img_link = parsernews.getValue(e1, "imgLink");

				String attId = parsernews.getValue(e1, "attendanceId");
				String attStatus = parsernews.getValue(e1, "status");
				String attDate = parsernews.getValue(e1, "date");
				String attNote = parsernews.getValue(e1, "note");
				String location = parsernews.getValue(e1, "location");

				String trialStatus = parsernews.getValue(e1, "trialStatus");
				String trialEndDate = parsernews.getValue(e1, "trialEndDate");

				// Declared final so the Runnable below can capture it.
				final SessionAttendanceBean product = new SessionAttendanceBean(
						enrollId, childid, enrollstatus, childfname, childlname,
						img_link, attId, attStatus, attDate, attNote, location,
						trialStatus, trialEndDate);
				// List adds are queued to the UI thread because the list backs an adapter; the
				// adapter is not notified per item.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						attendanceiems.add(product);
					}
				});
			}
		} catch (Exception e) {
			// Items queued before the failure are still added, and the dialog is still dismissed
			// in onPostExecute.
			e.printStackTrace();
		}

		return code;
	}

	protected void onProgressUpdate(SessionAttendanceBean... values) {
		SessionAttendanceBean product = values[0];
		attendanceiems.add(product);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The isShowing check keeps dismiss from being called on a dialog that is already closed.
		if (pbar.isShowing())
			pbar.dismiss();
		// A single notify picks up every item added during parsing.
		attendanceadapter.notifyDataSetChanged();
	}
}
