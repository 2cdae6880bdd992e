/*
 * Loads the schools of the app's configured group and binds their names to the create-account
 * school spinner. onPreExecute recreates two public static parallel lists, names and ids, and
 * seeds index 0 with a "Select School" placeholder paired with "0". doInBackground appends each
 * School element's name and id at the same time, so index i in one list matches index i in the
 * other. onPostExecute dismisses the progress dialog and binds the names list to the spinner.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.EvvaNix.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <br>- get schools for a group
 *
 */
public class getGroupSchoolParser extends AsyncTask<String, Void, String> {

	static final String KEY_STATUSCODE = "StatusCode";

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_MSG = "Msg";

	/**
	 * Parallel lists: the spinner position selected by the user indexes both lists, so position 2
	 * maps to schoolsid.get(2).
	 */
	public static List<String> schools;
	public static List<String> schoolsid;

	String schoolid, code, msg;

	String LoginName, Password, classid;

	private Activity mContext;

	Spinner spinner;
	SharedPreferences Admin;

	ProgressDialog pbar;

	/**
	 * @param context
	 *            - activity
	 */
	public getGroupSchoolParser(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// Recreated on each run so repeated executions do not accumulate entries; the placeholder
		// keeps real schools starting at index 1.
		schools = new ArrayList<String>();
		schoolsid = new ArrayList<String>();

		schools.add("Select School");
		schoolsid.add("0");

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Schools...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The group id comes from an app resource, and the task's params are not used.
		String requestschoolXML = "<getGroupSchools xmlns=\"http://kindertouchws.com/\"><groupId>"
				+ mContext.getResources().getString(R.integer.groupId)
				+ "</groupId></getGroupSchools>";

		try {

			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getGroupSchools");

			Document doc = parsernews.getDomElement(xmlschool, mContext); // getting
																			// DOM
																			// element

			NodeList nl = doc.getElementsByTagName("School");

			for (int i = 0; i < nl.getLength(); i++) {
				Element element = (Element) nl.item(i);
				// ================================= SCHOOLS ==========================

				String schoolName = parsernews.getValue(element, "schoolName");
				// Name and id are added together so the two lists stay aligned; if an exception
				// stops the loop, both lists keep only the pairs parsed so far.
				String schoolId = parsernews.getValue(element, "schoolId");

				schools.add(schoolName);
				schoolsid.add(schoolId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// pbar is checked for null as well as for being shown before dismissing.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		spinner = (Spinner) mContext
				.findViewById(R.id.createaccount_schoolspinner);

		// The adapter wraps the static schools list itself, with the placeholder first.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, R.layout.multiline_spinner_item, schools);

		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_item);

		// Apply the adapter to the spinner
		spinner.setAdapter(spinnerArrayAdapter);
	}

}
