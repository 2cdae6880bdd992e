/*
 * Cancels one enrollment with an end date and reason through an XML request, then removes the
 * matching row from a caller-owned list and refreshes its adapter. execute takes six params in
 * order: enrollment id, end date, reason, user id, school id, group id. doInBackground returns the
 * StatusCode text, or null on any failure, and onPostExecute uses only that null check to choose
 * between removing the row and showing a toast.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.quamedex.beans.SessionAttendanceBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DropEnrollmentFromSession extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String code;

	List<SessionAttendanceBean> items;

	// XML node keys
	static final String KEY_STATUS = "Status"; // parent node
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";

	BaseAdapter adapter;
	/**
	 * Must still point at the same row when onPostExecute runs; if the list changed meanwhile,
	 * another row is removed, or IndexOutOfBoundsException is thrown when out of range.
	 */
	int indexToRemove;

	public DropEnrollmentFromSession(TabActivity context,
			List<SessionAttendanceBean> items, BaseAdapter adapter,
			int indexToRemove) {
		this.mContext = context;
		this.items = items;
		this.adapter = adapter;
		this.indexToRemove = indexToRemove;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Unenrolling child...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the free-text reason is escaped with htmlEncode; the other five values are
		// concatenated as given.
		String requestschoolXML = "<cancelEnrollmentWithReason xmlns=\"http://kindertouchws.com/\">"+
								  "  <enrollmentId>"+ params[0] +"</enrollmentId>"+
								  "<endDt>"+ params[1] +"</endDt>"+
								  "<reason>"+ TextUtils.htmlEncode(params[2]) +"</reason>"+
								  "<userId>"+ params[3] +"</userId>"+
								  "<schoolId>"+ params[4] +"</schoolId>"+
								  "<groupId>"+ params[5] +"</groupId>"+
								  "</cancelEnrollmentWithReason>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"cancelEnrollmentWithReason");
			
			//parse data
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			NodeList nodevalue = doc.getElementsByTagName(KEY_STATUS);
			// A null document, a missing Status or a missing StatusCode throws here; the catch
			// leaves code null, which reads as failure.
			code = ((Element) nodevalue.item(0)).getElementsByTagName(KEY_STATUSCODE).item(0).getTextContent();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// Any non-null status code, negative codes included, counts as success and removes the
		// row.
		if (result != null) {
			items.remove(indexToRemove);
		} else {
			Toast.makeText(mContext, "Unable to drop child.", Toast.LENGTH_LONG).show();
		}
		// Notified on both paths, so the list view redraws even when nothing was removed.
		adapter.notifyDataSetChanged();

	}

}
