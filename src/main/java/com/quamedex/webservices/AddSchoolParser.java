/*
 * Adds a school to a user's account on a background thread, then refreshes the local school list.
 * onPreExecute shows a blocking progress dialog, doInBackground builds an addSchool XML request
 * from the user id and school id, and sends and parses it through XMLParser. onPostExecute then
 * dismisses the dialog, empties the local schools table and starts getSchoolsAttendanceParser to
 * refill it.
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

public class AddSchoolParser extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUSCODE = "StatusCode";

	String msg;
	String code;
	SchoolsItemDBControl dbControl;

	/**
	 * The dbControl built here on the caller's thread is what onPostExecute uses later to clear
	 * the schools table.
	 */
	public AddSchoolParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		dbControl = new SchoolsItemDBControl(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Adding School...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... args) {

		// args[0] is the user id and args[1] is the school id, both placed into the XML as given.
		String requestschoolXML = "<addSchool xmlns=\"http://kindertouchws.com/\">" +
				"  <userId>" + args[0] + "</userId><schoolId>" + args[1] + "</schoolId></addSchool>";
		String statuscode = null;
		Element e;
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"addSchool");
			Document docschool = parserschool.getDomElement(xmlschool, mContext);
			NodeList nlschool = docschool.getElementsByTagName(KEY_STATUS);
			e = (Element) nlschool.item(0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing()) {
			pbar.dismiss();
		}
		// reload the school list so the newly added school shows up
		dbControl.deletetableSchools();
		// The stored userid falls back to an empty string when none was saved.
		new getSchoolsAttendanceParser(mContext).execute(Admin.getString("userid", ""));
	}

}
