/*
 * Fetches a child's lunch menus and enrollments for a date range from the web service, then opens
 * the lunch profile screen. onPreExecute clears the events-updated flag and shows a blocking
 * progress dialog. doInBackground builds the request XML, turns each DayMenuEnrollment element
 * into a bean and stores it in KTModel's shared array at the slot given by its day of week.
 * onPostExecute dismisses the dialog and swaps in the profile fragment.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;

import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.lunch.CreateorUpdateChildLunchProfileFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getDayMenuWithEnrollmentParentParser extends
		AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	CheckBox mon, tue, wed, thur, fri;
	ProgressDialog pbar;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";

	/**
	 * The activity both hosts the progress dialog and receives the fragment change when the task
	 * finishes.
	 */
	public getDayMenuWithEnrollmentParentParser(TabActivity context) {
		this.mContext = context;
		Admin = mContext
				.getSharedPreferences("adminpreferences", Activity.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		KTModel.setEventsUpdated(false);
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user stays on this screen until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Fetching lunch enrollment data...");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params must hold school id, child id, start date and end date in that order; classId is
		// always sent as 0.
		String requestschoolXML = "<getDayMenuWithEnrollmentParent xmlns=\"http://kindertouchws.com/\">"
				+ "  <schoolId>"
				+ params[0]
				+ "</schoolId>"
				+ "<classId>0</classId>"
				+ "<childId>"
				+ params[1]
				+ "</childId>"
				+ "<startDate>"
				+ params[2]
				+ "</startDate>"
				+ "<endDate>"
				+ params[3]
				+ "</endDate>" + "</getDayMenuWithEnrollmentParent>";

		Log.e("string url", requestschoolXML + "");

		try {

			String daymenuid, meunuitems, datofweek, menudate, enrollid, enrollstatus, childid;
			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews
					.getXmlFromUrl(requestschoolXML,
							"getDayMenuWithEnrollmentParent");
			Log.e("string xml", xmlschool + "");

			Document doc = parsernews.getDomElement(xmlschool, mContext);
			Log.e("Document doc", doc + "");

			if (doc != null) {
				// A fresh seven-slot array replaces the previous results only when a document was
				// parsed; days absent from the response stay null.
				KTModel.setCurrentDayMenuEnrollments(new DayMenuEnrollmentBean[7]);
			}

			NodeList nl = doc.getElementsByTagName("DayMenuEnrollment");

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);

				daymenuid = parsernews.getValue(element, "dayMenuId");
				meunuitems = parsernews.getValue(element, "menuItemList");
				datofweek = parsernews.getValue(element, "dayOfWeek");
				menudate = parsernews.getValue(element, "menuDate");

				// These optional fields default to an empty string when getValue returns null, so
				// the bean never receives null for them.
				enrollid = "";
				if (parsernews.getValue(element, "enrollmentId") != null)
					enrollid = parsernews.getValue(element, "enrollmentId");

				childid = "";
				if (parsernews.getValue(element, "childId") != null)
					childid = parsernews.getValue(element, "childId");

				enrollstatus = "";
				if (parsernews.getValue(element, "enrollmentStatus") != null)
					enrollstatus = parsernews.getValue(element,
							"enrollmentStatus");

				Log.e("date", menudate + "");

				final DayMenuEnrollmentBean product = new DayMenuEnrollmentBean(
						daymenuid, meunuitems, datofweek, menudate, enrollid,
						childid, enrollstatus);

				// dayOfWeek is the array index, so "3" fills slot 3; a non-numeric value or one
				// outside 0–6 throws, which ends the loop and leaves the days stored so far.
				KTModel.getCurrentDayMenuEnrollments()[Integer
						.parseInt(datofweek)] = product;

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Always null; onPostExecute does not use the result.
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// The fragment change happens whether or not the fetch succeeded.
		Fragment fragment = null;

		fragment = new CreateorUpdateChildLunchProfileFragment();
		mContext.changeFragmentTo(fragment);

	}

}
