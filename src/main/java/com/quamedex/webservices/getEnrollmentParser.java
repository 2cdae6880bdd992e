/*
 * Loads the enrollments of one class from the getEnrollments web service in an AsyncTask and shows
 * them in the caller's list. onPreExecute puts up a non-cancelable progress dialog. doInBackground
 * sends the class id, parses each Enrollment element into a bean, and posts UI-thread runnables
 * that first clear and then fill the shared list. onPostExecute dismisses the dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.EnrollmentListAdapter;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getEnrollmentParser extends AsyncTask<String, Void, String> {

	EnrollmentListAdapter attendancechildadapter;
	/**
	 * Owned by the caller and bound to the adapter; this task modifies it only on the UI thread.
	 */
	List<EnrollmentBean> childiems;
	SharedPreferences Admin;
	ProgressDialog pbar;
	private Activity mContext;
	String classid, code, msg, LoginName, Password;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";

	public getEnrollmentParser(Activity context,
			List<EnrollmentBean> child_list, EnrollmentListAdapter childadapter) {
		this.mContext = context;

		this.attendancechildadapter = childadapter;
		this.childiems = child_list;

		Admin = mContext
				.getSharedPreferences("adminpreferences", Activity.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		// The dialog stays until onPostExecute, whether the load succeeds or fails.
		pbar.setMessage("Initializing child enrollment list...");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the class id. It is the only request field and is also stored in each bean
		// built below.
		String requestschoolXML = "<getEnrollments xmlns=\"http://kindertouchws.com/\">"
				+ "  <classId>" + params[0] + "</classId>" + "</getEnrollments>";

		try {

			String childid, enrollId, childfirstname, childlastname, imglink,trialStatus, trialEndDate, enrollmentStartDate, enrollmentEndDate;

			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getEnrollments");

			Document doc = parsernews.getDomElement(xmlschool, mContext);
			// The clear is queued ahead of the adds below. Runnables posted from this thread run
			// in order, so the list is emptied before any new row appears.
			if (doc != null) {
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						childiems.clear();

						attendancechildadapter.notifyDataSetChanged();

					}
				});
			}

			NodeList nl = doc.getElementsByTagName("Enrollment");

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);
				enrollId = parsernews.getValue(element, "enrollmentId");
				childid = parsernews.getValue(element, "childId");
				childfirstname = parsernews
						.getValue(element, "childFirstName");
				childlastname = parsernews.getValue(element, "childLastName");
				imglink = parsernews.getValue(element, "imgLink");
				trialStatus = parsernews.getValue(element, "trialStatus");
				trialEndDate = parsernews.getValue(element, "trialEndDate");
				enrollmentStartDate = parsernews.getValue(element, "startDt");
				enrollmentEndDate = parsernews.getValue(element, "endDt");

				// The class name comes from KTModel's selected class, not from the response, so
				// that selection must be set before this task runs. The last constructor argument
				// is always an empty string.
				final EnrollmentBean classinfo = new EnrollmentBean(enrollId,
						params[0], KTModel.getSelectedClass().getClassname(), childfirstname,
						childlastname, childid, imglink, trialStatus,
						trialEndDate, enrollmentStartDate, enrollmentEndDate,
						"");

				// classinfo is final so the runnable can capture it; each row reaches the list and
				// adapter on the UI thread as soon as it is parsed.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						childiems.add(classinfo);

						attendancechildadapter.notifyDataSetChanged();

					}
				});

			}

		} catch (Exception e) {
			// Any failure is only logged; rows already posted before it stay in the list.
			e.printStackTrace();

		}

		return code;

	}

	/**
	 * Appends the first bean passed and refreshes the adapter. doInBackground posts its rows
	 * through runOnUiThread instead.
	 */
	protected void onProgressUpdate(EnrollmentBean... values) {

		EnrollmentBean product = values[0];
		childiems.add(product);
		attendancechildadapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismisses only while still showing, so the dialog is closed once at the end of the task.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

	}

}
