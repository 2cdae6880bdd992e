/*
 * Fetches one child's day-menu enrollments for a date range from the
 * getDayMenuWithEnrollmentParent web service in an AsyncTask, with a blocking progress dialog
 * shown meanwhile. doInBackground builds the request body and parses each DayMenuEnrollment
 * element into a bean. It stores each bean in KTModel's seven-slot array by day of week and posts
 * it to the UI thread, into the caller's list and adapter. onPostExecute only dismisses the
 * dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.CheckBox;

import com.quamedex.adapter.DayMenuEnrollmentListAdapter;
import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.beans.KTModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getDayMenuWithEnrollmentForParentParser extends
		AsyncTask<String, Void, String> {
	private Activity mContext;
	SharedPreferences Admin;
	/**
	 * Owned by the caller and bound to the adapter. This task changes it only inside runOnUiThread
	 * runnables, so the adapter always sees changes on the main thread.
	 */
	List<DayMenuEnrollmentBean> enrollmentBean;
	DayMenuEnrollmentListAdapter adapter;
	CheckBox mon, tue, wed, thur, fri;
	ProgressDialog pbar;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";

	public getDayMenuWithEnrollmentForParentParser(Activity context,
			List<DayMenuEnrollmentBean> daymenu_list,
			DayMenuEnrollmentListAdapter datmenuadapter) {
		this.mContext = context;
		this.enrollmentBean = daymenu_list;
		this.adapter = datmenuadapter;
		Admin = mContext
				.getSharedPreferences("adminpreferences", Activity.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot close it; it stays up until onPostExecute dismisses
		// it.
		pbar.setCancelable(false);
		pbar.setMessage("Getting Day Menu");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params must hold the school id, child id, start date and end date, in that order.
		// classId is always sent as 0, and the values are inserted into the XML as given.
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
				+ "</endDate>"
				+ "</getDayMenuWithEnrollmentParent>";

		try {

			String daymenuid, meunuitems, datofweek, menudate, enrollid, enrollstatus, childid;
			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews
					.getXmlFromUrl(requestschoolXML,
							"getDayMenuWithEnrollmentParent");

			Document doc = parsernews.getDomElement(xmlschool, mContext);

			// A fresh seven-slot array replaces the earlier entries in KTModel. The clear is
			// queued before any add; runnables posted with runOnUiThread from this background
			// thread run in posting order, so old rows disappear before new ones arrive.
			if (doc != null) {
				KTModel.setCurrentDayMenuEnrollments(new DayMenuEnrollmentBean[7]);
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						enrollmentBean.clear();
						adapter.notifyDataSetChanged();

					}
				});
			}

			NodeList nl = doc.getElementsByTagName("DayMenuEnrollment");

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);

				daymenuid = parsernews.getValue(element, "dayMenuId");
				meunuitems = parsernews.getValue(element, "menuItemList");
				datofweek = parsernews.getValue(element, "dayOfWeek");
				menudate = parsernews.getValue(element, "menuDate");

				// enrollmentId, childId and enrollmentStatus fall back to empty strings when
				// getValue returns null, so a menu day with no enrollment still yields a bean.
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

				final DayMenuEnrollmentBean product = new DayMenuEnrollmentBean(
						daymenuid, meunuitems, datofweek, menudate, enrollid,
						childid, enrollstatus);

				// dayOfWeek must parse to 0 through 6; a value of 3 fills slot 3. A non-number or
				// a 7 throws, and the catch below ends the loop, leaving this and later days
				// unfilled and unlisted.
				KTModel.getCurrentDayMenuEnrollments()[Integer
						.parseInt(datofweek)] = product;

				DateFormat formatter;

				// The parsed date is discarded, so this only checks that menuDate is in MM/dd/yyyy
				// form. A failing value throws ParseException, which skips adding this row and
				// every later one.
				formatter = new SimpleDateFormat("MM/dd/yyyy");
				formatter.parse(menudate);

				// product is final so the runnable can capture it; each row shows up as soon as it
				// is parsed.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						enrollmentBean.add(product);
						adapter.notifyDataSetChanged();

					}
				});

			}

		} catch (Exception e) {
			// Failures are only logged; rows already posted stay in the list.
			e.printStackTrace();

		}

		return null;

	}

	/**
	 * Appends the first bean passed and refreshes the adapter. doInBackground adds its rows
	 * through runOnUiThread rather than through this method.
	 */
	protected void onProgressUpdate(DayMenuEnrollmentBean... values) {

		DayMenuEnrollmentBean product = values[0];
		enrollmentBean.add(product);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismisses only while still showing, so a dialog that is already closed is left alone.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
	}

}
