/*
 * Loads the user's schools from the web service and records each distinct school in two places:
 * the local database and KTModel's shared user school list. doInBackground sends a getSchools
 * request for params[0], resets the shared list, and parses each School element into a SchoolBean.
 * schoolMap filters out repeated school ids. New schools go to onProgressUpdate for the database
 * insert and are also added to the list. onPostExecute then opens TabActivity with the calling
 * activity's extras and closes the caller.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getSchoolsParser extends AsyncTask<String, SchoolBean, String> {

	private Activity mContext;
	String msg;
	String code;
	SharedPreferences Admin;
	String LoginName;
	String Password;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_SCHOOLDATA = "SchoolList";
	static final String KEY_SCHOOLINFO = "SchoolInfo";

	static final String KEY_USERID = "userId";
	static final String KEY_SCHOOLID = "schoolId";
	static final String KEY_SCHOOLNAME = "schoolName";
	static final String KEY_ADDRESSA = "street1";
	static final String KEY_ADDRESSB = "street2";
	static final String KEY_ADDRESSCITY = "city";
	static final String KEY_ADDRESSSTATE = "state";
	static final String KEY_ADDRESSZIP = "zip";
	static final String KEY_FIRSTNAME = "firstName";
	static final String KEY_LASTNAME = "lastName";
	static final String KEY_PRIMARYPHONE = "primaryPhone";
	static final String KEY_SECONDARYPHONE = "secondaryPhone";
	static final String KEY_PRIMARYMAIL = "email";
	static final String KEY_SECONDARYMAIL = "email";
	static final String KEY_FAX = "fax";
	static final String KEY_WEBSITE = "website";
	static final String KEY_DESCRIPTION = "description";

	/**
	 * Keyed by school id and filled during one run, so it removes repeats only within a single
	 * reply.
	 */
	Map<String, SchoolBean> schoolMap;
	SchoolsItemDBControl dbControl;
	String Userid;

	public getSchoolsParser(Activity context) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		schoolMap = new HashMap<String, SchoolBean>();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(SchoolBean... values) {
		// Runs on the UI thread for each school passed to publishProgress, and inserts values[0]
		// only.
		dbControl = new SchoolsItemDBControl(mContext);
		dbControl.insertSchoolData(values[0]);
	}

	@Override
	protected String doInBackground(final String... params) {

		String requestschoolXML = "<getSchools xmlns=\"http://kindertouchws.com/\">"
				+ "  <userId>" + params[0] + "</userId></getSchools>";
		Log.e("string url", "" + requestschoolXML);
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"getSchools");
			Log.e("string xml", "" + xmlschool);
			Document doc = parserschool.getDomElement(xmlschool, mContext);
			Log.e("Document doc", "" + doc);
			// The shared list is replaced only after the reply has been fetched and parsed into a
			// Document. If either step throws, the previous list is left as it was.
			KTModel.setUserSchoolList(new ArrayList<SchoolBean>());
			
			// Elements are taken in document order, so the first School with a given id is the one
			// kept.
			NodeList nl1 = doc.getElementsByTagName("School");
			for (int i = 0; i < nl1.getLength(); i++) {
				Element e3 = (Element) nl1.item(i);
				// Arguments are positional and must follow the SchoolBean constructor's parameter
				// order.
				SchoolBean school = new SchoolBean(
						parserschool.getValue(e3, KEY_SCHOOLID),
						parserschool.getValue(e3, KEY_SCHOOLNAME),
						parserschool.getValue(e3, KEY_ADDRESSA),
						parserschool.getValue(e3, KEY_ADDRESSB),
						parserschool.getValue(e3, KEY_ADDRESSCITY),
						parserschool.getValue(e3, KEY_ADDRESSSTATE),
						parserschool.getValue(e3, KEY_ADDRESSZIP),
						parserschool.getValue(e3, KEY_FIRSTNAME),
						parserschool.getValue(e3, KEY_LASTNAME),
						parserschool.getValue(e3, KEY_PRIMARYPHONE),
						parserschool.getValue(e3, KEY_SECONDARYPHONE),
						parserschool.getValue(e3, KEY_PRIMARYMAIL),
						parserschool.getValue(e3, KEY_FAX),
						parserschool.getValue(e3, KEY_WEBSITE),
						parserschool.getValue(e3, KEY_DESCRIPTION),
						parserschool.getValue(e3, "logoUrl"),
						parserschool.getValue(e3, "planType"),
						parserschool.getValue(e3, "locLatitude"),
						parserschool.getValue(e3, "locLongitude"));
				// Only store each school id once
				if (schoolMap.get(school.getSchoolid()) == null) {
					Log.e("getSchools", "new school");
					// For ids 7, 9, 7 in that order, the third element is skipped entirely: two
					// database inserts and a list of size 2.
					schoolMap.put(school.getSchoolid(), school);
					// publishProgress queues the database insert on the UI thread, but the list
					// add below runs right away on the background thread.
					publishProgress(school);
					KTModel.getUserSchoolList().add(school);
				}
			}

		} catch (Exception e) {
			// A failure part way through keeps the schools already inserted and listed;
			// onPostExecute still runs.
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Intent login = new Intent(mContext, TabActivity.class);
		// Copies the extras of the intent that started the caller, so TabActivity receives the
		// same values.
		login.putExtras(mContext.getIntent());
		mContext.startActivity(login);
		// Closing the caller keeps it from remaining under TabActivity on the back stack.
		mContext.finish();

	}
}
