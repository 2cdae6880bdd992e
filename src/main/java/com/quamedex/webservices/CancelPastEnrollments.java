/*
 * Cancels a batch of enrollments by sending one cancelEnrollment request per item, all with the
 * same end date. It runs without a progress dialog. The requests go out one at a time on the
 * background thread, in list order, and each has its own error handling, so one failure does not
 * stop the rest.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.beans.EnrollmentBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.List;

public class CancelPastEnrollments extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	String code;
	List<EnrollmentBean> enrollments;

	/**
	 * Only the caller's list reference is stored; it must be non-null, since the loop in
	 * doInBackground iterates it directly.
	 */
	public CancelPastEnrollments(TabActivity context, List<EnrollmentBean> enrollments) {
		mContext = context;
		this.enrollments = enrollments;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		// An empty list sends no requests; for example three enrollments produce three separate
		// calls.
		for (EnrollmentBean item: enrollments) {
			// args[0] is the end date, shared by every cancellation in the batch.
			String requestschoolXML = "<cancelEnrollment xmlns=\"http://kindertouchws.com/\">" +
					"<enrollmentId>" + item.getEnrollid() + "</enrollmentId>"
					+ "<endDt>" + args[0] + "</endDt></cancelEnrollment>";
			Element e;
			try {
				XMLParser parsernews = new XMLParser();
				String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
						"cancelEnrollment");
				Document docnews = parsernews.getDomElement(xmlschool, mContext);
				NodeList nlnews = docnews.getElementsByTagName(KEY_STATUS);
				e = (Element) nlnews.item(0);
			} catch (Exception e1) {
				// Catching inside the loop lets the remaining enrollments still be sent after one
				// fails.
				e1.printStackTrace();
			}
		}
		return code;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// pbar is never assigned in this class, so the null check keeps this from throwing.
		if (pbar!=null && pbar.isShowing()) {
			pbar.dismiss();
		}
	}
}
