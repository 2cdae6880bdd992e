/*
 * Assigns a school to a group through an assignSchoolToGroup XML request on a background thread.
 * onPreExecute builds and configures a progress dialog, doInBackground sends the request through
 * XMLParser and looks up the Status element, and onPostExecute dismisses the dialog if it is
 * showing.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AssignSchoolToGroup extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	String msg;
	String code;
	SchoolsItemDBControl dbControl;

	public AssignSchoolToGroup(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		dbControl = new SchoolsItemDBControl(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// pbar is always set here before onPostExecute reads it, because AsyncTask runs
		// onPreExecute first.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Adding School...");

	}

	@Override
	protected String doInBackground(String... args) {

		// The argument order is school id, then group id; in AddSchoolParser the user id comes
		// first.
		String requestXML = "<assignSchoolToGroup xmlns=\"http://kindertouchws.com/\">" +
				"<schoolId>" + args[0] + "</schoolId>" +
				"<groupId>" + args[1] + "</groupId></assignSchoolToGroup>";

		String statuscode = null;
		Element e;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "assignSchoolToGroup");
			Document doc = parser.getDomElement(xml, mContext);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			e = (Element) nl.item(0);
		} catch (Exception e1) {
			// Failures are only logged, and the task still finishes normally.
			e1.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		// isShowing guards dismiss, so it only runs on a dialog that is on screen.
		if (pbar.isShowing()) {
			
			pbar.dismiss();
		}
		
	}

}
