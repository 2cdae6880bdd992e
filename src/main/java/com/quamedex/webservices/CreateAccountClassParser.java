/*
 * Fetches the classes for a school and group from the web service in the background and fills the
 * create-account class spinner with them. onPreExecute resets the shared static lists and shows a
 * blocking progress dialog. doInBackground appends one name and one id per returned class, and
 * onPostExecute dismisses the dialog and binds the names to the spinner. The two lists are
 * parallel, so a spinner position also indexes the matching class id.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class CreateAccountClassParser extends AsyncTask<String, Void, String> {

	private Activity mContext;

	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_CLASSID = "Class";

	String code;
	String msg;
	String LoginName;
	String Password;
	String classid;

	SharedPreferences Admin;

	/**
	 * Static, so each new task replaces the lists other code reads; index 0 is always the
	 * placeholder.
	 */
	public static List<String> classes;
	public static List<String> classesid;

	ProgressDialog pbar;

	Spinner spinner;

	public CreateAccountClassParser(Activity context) {
		super();
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				mContext.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		classes = new ArrayList<String>();
		classesid = new ArrayList<String>();
		// The placeholder pairs with id "0" so both lists stay aligned from the first entry.
		classes.add("Select Class");
		classesid.add("0");
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Classes...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the school id and params[1] the group id, inserted into the request body as
		// given.
		String requestschoolXML = "<getClasses xmlns=\"http://kindertouchws.com/\">"
				+ "<schoolId>"
				+ params[0]
				+ "</schoolId><groupId>"
				+ params[1]
				+ "</groupId></getClasses>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getClasses");
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			NodeList nl = null;
			nl = doc.getElementsByTagName(KEY_CLASSID);

			// Each Class element adds exactly one entry to each list, keeping their indexes in
			// step.
			for (int i = 0; i < nl.getLength(); i++) {

				Element e1 = (Element) nl.item(i);
				classes.add(parsernews.getValue(e1, "Name"));
				classesid.add(parsernews.getValue(e1, "classId"));
			}

		} catch (Exception e) {
			// On failure the lists keep the placeholder plus any classes added before the error,
			// and the spinner is still filled.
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
		spinner = (Spinner) mContext.findViewById(R.id.createaccount_classspinner);

		// Creating adapter for spinner
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, classes);

		// Drop down layout style - list view with radio button
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(spinnerArrayAdapter);
	}
}
