/*
 * Asks the web service to create a session for every class of a school for a given group and date,
 * on a background thread and without any progress display. The request is built from three string
 * arguments, and the status code read from the reply becomes the task result. onPostExecute only
 * calls the AsyncTask default.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.beans.UserBeans;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateSessionForAllClasses extends AsyncTask<String, UserBeans, String> {
	private TabActivity activity;
	private Activity mContext;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	SharedPreferences Admin;
	String statusCode;
	ProgressDialog pbar;

	public CreateSessionForAllClasses(Activity context) {
		mContext = context;
		// Throws ClassCastException unless the given activity is a TabActivity.
		activity = (TabActivity) mContext;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the school id, params[1] the group id and params[2] the date, each inserted
		// as given.
		String requestXML = "<createSessionForAllClasses xmlns=\"http://webservice.example/\"><schoolId>" + params[0] + "</schoolId><groupId>"
				+ params[1] + "</groupId><date>" + params[2] + "</date></createSessionForAllClasses>";

		Log.e("string url", "" + requestXML);
		try {

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createSessionForAllClasses");
			Log.e("string xml", "" + xml);

			// getting DOM element
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", "" + doc);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			// looping through all Status nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e3 = (Element) nl.item(i);
				statusCode = parser.getValue(e3, "StatusCode");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}
}
