/*
 * Loads per-child enrollment counts for a school, activity type and date range into a list that
 * backs an adapter. The caller's list and adapter are shared with the UI, so doInBackground never
 * changes them directly. It posts each change to the UI thread through runOnUiThread: first a
 * clear, then one add for each DayMenuEnrollmentCount element. A progress dialog that cannot be
 * cancelled is shown before the request and dismissed in onPostExecute.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.adapter.AdminEnrollmentListAdapter;
import com.quamedex.beans.AdminEnrollmentBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getAdminEnrollmentParser extends AsyncTask<String, Void, String> {
	private Activity mContext;
	/**
	 * Owned by the caller and bound to adminenrolladapter, so this task changes it only from
	 * Runnables run on the UI thread.
	 */
	List<AdminEnrollmentBean> adminenrollItems;
	AdminEnrollmentListAdapter adminenrolladapter;

	ProgressDialog pbar;
	SharedPreferences Admin;

	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_CLASSID = "Class";

	public getAdminEnrollmentParser(Activity context,
			List<AdminEnrollmentBean> enrollmentList,
			AdminEnrollmentListAdapter datmenuadapter) {
		this.mContext = context;
		this.adminenrollItems = enrollmentList;
		this.adminenrolladapter = datmenuadapter;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		adminenrolladapter.notifyDataSetChanged();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Fetching data for this date...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// Expects params in the order schoolId, activityType, startDate, endDate, each inserted as
		// given; classId is always sent as 0.
		String requestschoolXML = "<getEnrollmentList xmlns=\"http://kindertouchws.com/\">"
				+ "  <schoolId>"
				+ params[0]
				+ "</schoolId><classId>0</classId>"
				+ "<activityType>"
				+ params[1]
				+ "</activityType>"
				+ "<startDate>"
				+ params[2]
				+ "</startDate>"
				+ "<endDate>"
				+ params[3]
				+ "</endDate>"
				+ "</getEnrollmentList>";
		Log.e("string url", "" + requestschoolXML);
		try {

			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getEnrollmentList");
			Log.e("string xml", "" + xmlschool);
			Document doc = parsernews.getDomElement(xmlschool,mContext);
			Log.e("Document doc", "" + doc);
			if (doc != null) {
				// Runnables posted from this background thread run on the main thread in posting
				// order, so this clear runs before any of the adds queued below.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						adminenrollItems.clear();
						adminenrolladapter.notifyDataSetChanged();
					}
				});
				// The clear is only queued here, not yet done, when this log line runs.
				Log.e("lunchEnrollmentList", "list cleared");
			} else {
				Log.e("lunchEnrollmentList", "list not cleared!");
			}

			// Each DayMenuEnrollmentCount element becomes one bean; if there are none, the list
			// stays cleared and the adapter shows nothing.
			NodeList nl = doc.getElementsByTagName("DayMenuEnrollmentCount");
			for (int i = 0; i < nl.getLength(); i++) {
				Element element = (Element) nl.item(i);
				final String childid = parsernews.getValue(element, "childId");
				final String mdate = parsernews.getValue(element, "menuDate");

				final String cfname = parsernews.getValue(element,
						"ChildFirstName");
				final String cflname = parsernews.getValue(element,
						"ChildLastName");
				final String childImg = parsernews.getValue(element, "imgLink");
				final String cnt = parsernews.getValue(element, "counts");

				// The values are final so the anonymous Runnable can capture the bean built from
				// them.
				final AdminEnrollmentBean product = new AdminEnrollmentBean(
						childid, mdate, cfname, cflname, childImg, cnt);
				// One Runnable per row means the adapter is notified once per element rather than
				// once per batch.
				mContext.runOnUiThread(new Runnable() {
					public void run() {

						adminenrollItems.add(product);
						adminenrolladapter.notifyDataSetChanged();
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onProgressUpdate(AdminEnrollmentBean... values) {

		AdminEnrollmentBean product = values[0];
		adminenrollItems.add(product);
		adminenrolladapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Runs on the UI thread after doInBackground returns, closing the dialog whether or not
		// the request succeeded.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

	}
}
