/*
 * Sends a getContactChildren request for one contact ID on a background thread, parses the reply
 * into a DOM and reads the fields of each ChildProfile element, while a non-cancelable progress
 * dialog covers the call. onPreExecute shows the dialog, doInBackground does the network and
 * parsing work, and onPostExecute dismisses the dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetContactChildren extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	ProgressDialog pbar;
	String msg,code;
	SharedPreferences Admin;

	final static String KEY_RESULT = "Result";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_STATUS = "Status";

	public GetContactChildren(TabActivity activity) {
		mContext = activity;
		// Opens the "adminpreferences" store in private mode (0) through the hosting activity.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// With cancel turned off, the back key cannot close the dialog, so only onPostExecute
		// closes it.
		pbar.setCancelable(false);
		pbar.setMessage("Recording attendance...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the contact ID, placed as is inside the contactId element, so the caller
		// must pass at least one argument.
		String requestXML =  "<getContactChildren xmlns=\"http://kindertouchws.com/\"><contactId>"+params[0]+"</contactId></getContactChildren>";

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getContactChildren"); // getting XML from URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

			if(doc==null)
				code = "-2"; 

			NodeList nl = doc.getElementsByTagName("ChildProfile");
			// looping through all ChildProfile nodes; the values are read but not kept
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);

				parser.getValue(e, "childId");
				parser.getValue(e, "childFirstName");
				parser.getValue(e, "childLastName");
				parser.getValue(e, "age");
				parser.getValue(e, "imgLink");
				parser.getValue(e, "lunchProfileId");
				parser.getValue(e, "foodPref");
				parser.getValue(e, "allergies");
				parser.getValue(e, "notes");
			}

		}

		catch (Exception e) {
			// Exceptions from the request or the parsing are caught and printed here, so the task
			// still finishes and onPostExecute still runs.
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The check skips dismiss when the dialog is missing or already closed.
		if (pbar!= null && pbar.isShowing()){
			pbar.dismiss();
		}
	}
}
