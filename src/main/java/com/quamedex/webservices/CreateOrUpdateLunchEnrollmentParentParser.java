/*
 * Sends one lunch enrollment record, entered from the parent side, to the web service as a
 * createOrUpdateEnrollment request. On success it asks the parent lunch profile fragment to go on
 * with the next index. The index comes in as the ninth parameter and is kept in a field for
 * onPostExecute. Any failure, thrown or detected, sets a flag that makes onPostExecute show a
 * toast instead of continuing.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamedex.lunch.CreateorUpdateParentStudentLunchProfileFragment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateLunchEnrollmentParentParser extends AsyncTask<String, Void, String>{


	//---------------------------------------------------------//
	// 				XML node keys							   //
	//---------------------------------------------------------//
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";

	private Activity mContext;
	String classid;
	String code;
	String msg;
	SharedPreferences Admin;
	ProgressDialog pbar;
	CreateorUpdateParentStudentLunchProfileFragment fragment;
	int i;
	boolean failed;
	
	Spinner spinner;


	/** Constructor */
	public CreateOrUpdateLunchEnrollmentParentParser(Activity mContext2, CreateorUpdateParentStudentLunchProfileFragment fragment) {
		mContext = mContext2;
		this.fragment = fragment;
		i = 0;
		Admin = mContext.getSharedPreferences("adminpreferences",0);
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Creating Lunch Menu...");

	}



	@Override
	protected String doInBackground(String... param) {
		// Parsed before the try block, so a non-numeric index is not caught here and does not set
		// failed.
		i = Integer.parseInt(param[8]);
		// Parameters: 0 enrollment id, 1 class id, 2 child id, 3 start time, 4 end time, 5
		// activity type, 6 status, 7 operation type, 8 index in the caller's sequence.
		String requestschoolXML = "<createOrUpdateEnrollment xmlns=\"http://schoolservice.example/\">"
				+"  <enrollmentId>" +xmlText(param[0]) + "</enrollmentId>"
				+"<classId>" +xmlText(param[1]) + "</classId>"
				+"<childId>" +xmlText(param[2]) + "</childId>"
				+"<startTime>" +xmlText(param[3]) + "</startTime>"
				+"<endTime>" +xmlText(param[4]) + "</endTime>"
				+"<activityType>" +xmlText(param[5]) + "</activityType>"
				+"<status>" +xmlText(param[6]) + "</status>"
				+"<opType>" +xmlText(param[7]) + "</opType>"
				+"</createOrUpdateEnrollment>";


		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"createOrUpdateEnrollment");
			Document docschool = parsernews.getDomElement(xmlschool, mContext);
			NodeList nsschool = docschool.getElementsByTagName(KEY_STATUS);
			Element e1 = (Element) nsschool.item(0);	
			// A reply without a Status element sets failed and returns at once instead of
			// throwing; onPostExecute treats it the same as an exception.
			if (e1 == null) {
				failed = true;
				return code;
			}
			
			String enrollmentid = parsernews.getValue(e1, "EnrollmentId");

		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} 

		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);


		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// Returns before the fragment is called, so updateEnrollmentData is not reached after a
		// failure.
		if (failed) {
			Toast.makeText(mContext, "Could not save lunch enrollment.", Toast.LENGTH_LONG).show();
			return;
		}

		// Passes the next index: a run started with index 0 calls updateEnrollmentData(1).
		fragment.updateEnrollmentData(i+1);
	}
}
