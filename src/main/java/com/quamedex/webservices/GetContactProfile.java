/*
 * Builds a getContactProfile XML request for one contact id, fetches and parses the reply through
 * XMLParser off the UI thread, and reads names, phone numbers, email addresses and other fields
 * from the first ChildProfile element. The hosting TabActivity supplies the context for
 * preferences, the parser and the progress dialog. onPreExecute shows a non-cancelable dialog,
 * doInBackground runs the request, and onPostExecute dismisses the dialog, so the dialog spans the
 * whole request.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gets details of a particular contact 
 * (names, phone numbers, email addresses)
 * */
public class GetContactProfile extends AsyncTask<String, Void, String> {

	SharedPreferences Admin;

	private TabActivity mContext;

	// XML node keys
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	ProgressDialog pbar;

	String code;
	String msg;

	public GetContactProfile(TabActivity tabactivity) {
		mContext = tabactivity;
		// The private "adminpreferences" store is obtained once here and kept in Admin.
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		// With cancel disabled, the dialog stays up until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Recording attendance...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the contact id placed between the contactId tags, so execute must be given
		// at least one argument.
		String url = "<getContactProfile xmlns=\"http://kindertouchws.com/\">" +
				"<contactId>"+params[0]+"</contactId>" +
				"</getContactProfile>";

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			// The request body and the operation name "getContactProfile" are both handed to the
			// parser.
			String xml = parser.getXmlFromUrl(url, "getContactProfile"); // getting XML from URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

			if(doc == null) {
				code = "-2";
			}

			NodeList nl = doc.getElementsByTagName("ChildProfile");
			// Only the first ChildProfile element is used, and each field below is looked up by
			// tag name inside it.
			Element el = (Element) nl.item(0);
			String contactId = parser.getValue(el, "contactId");
			String userId = parser.getValue(el, "userId");
			String schoolId = parser.getValue(el, "schoolId");
			String firstName = parser.getValue(el, "firstName");
			String lastName = parser.getValue(el, "lastName");
			String relationship = parser.getValue(el, "relationship");
			String imgLink = parser.getValue(el, "imgLink");
			String mobilePhone = parser.getValue(el, "mobilePhone");
			String homePhone = parser.getValue(el, "homePhone");
			String businessPhone = parser.getValue(el, "businessPhone");
			String personalEmail = parser.getValue(el, "personalEmail");
			String businessEmail = parser.getValue(el, "businessEmail");
		}catch(Exception e)
		{
			// Any network or parse exception is printed and the method still returns normally.
			e.printStackTrace();
		}

		return statuscode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The null check covers a dialog that was never created.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
	}

}
