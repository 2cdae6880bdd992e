/*
 * Sends a createOrUpdatePreference request for one named preference value on a background thread
 * and reads the status code and message from the first Status element of the reply. Nothing is
 * shown to the user, because both UI callbacks only call the AsyncTask defaults. Exceptions from
 * the request or parsing are printed and swallowed.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdatePreference extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	String code;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String msg;
	ProgressDialog pbar;

	SharedPreferences Admin;

	public CreateOrUpdatePreference(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// params holds, in order, preference id, name, value, school id, user id and operation
		// type. Only the name and value go through xmlText, because they carry free text.
		String requestXML = "<createOrUpdatePreference xmlns=\"http://webservice.example/\"><prefId>" + params[0] + "</prefId>" + "<prefName>" + xmlText(params[1])
				+ "</prefName>" + "<prefValue>" + xmlText(params[2]) + "</prefValue>" + "<schoolId>" + params[3] + "</schoolId>" + "<userId>" + params[4]
				+ "</userId>" + "<operType>" + params[5] + "</operType>" + "</createOrUpdatePreference>";

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdatePreference");
			Document doc = parser.getDomElement(xml, mContext);// getting DOM element
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e3 = (Element) nl.item(0);
			code = parser.getValue(e3, KEY_STATUSCODE);
			msg = parser.getValue(e3, KEY_MSG);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statuscode;

	}

	/**
	 * Entity-encodes characters such as <, > and & so the value stays text inside its element;
	 * null passes through unchanged.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}
}
