/*
 * Posts a child's lunch profile to the web service, then returns the tab activity to the lunch
 * menu. The profile covers payment and food preferences, allergies, notes and an operation type. A
 * progress dialog covers the request while it runs on a worker thread. The reply is parsed but
 * never inspected, so onPostExecute shows a new LunchMenuFragment whether or not the call
 * succeeded.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.lunch.LunchMenuFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class CreateorUpdateChildLunchProfileParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	TabActivity activity;

	private TabActivity mContext;

	String schoolid;
	SharedPreferences Admin;

	public CreateorUpdateChildLunchProfileParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating Students Info...");
		pbar.show();
	}

	/**
	 * Entity-encodes user text so it cannot break the hand-built XML; a null passes through and is
	 * written as the text null.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		schoolid = params[3];
		String requestschoolXML = "<createOrUpdateChildLunchProfile xmlns=\"http://kindertouchws.com/\">"
				+ "  <childId>"
				+ escapeXml(params[0])
				+ "</childId>"
				+ "  <paymentPref>"
				+ escapeXml(params[1])
				+ "</paymentPref>"
				+ "  <foodPref>"
				+ escapeXml(params[2])
				+ "</foodPref>"
				+ "  <allergies>"
				+ escapeXml(params[3])
				+ "</allergies>"
				+ "  <notes>"
				+ escapeXml(params[4])
				+ "</notes>"
				+ "  <opType>"
				+ escapeXml(params[5])
				+ "</opType>" + "</createOrUpdateChildLunchProfile>";
		XMLParser parserschool;
		try {
			parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateChildLunchProfile");
			@SuppressWarnings("unused")
			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); // getting DOM
			// element
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}
		// Runs on the UI thread after the request, with the progress dialog already closed above
		// so it does not stay over the new fragment.
		LunchMenuFragment fragment = new LunchMenuFragment();
		mContext.changeFragmentTo(fragment);
	}
}
