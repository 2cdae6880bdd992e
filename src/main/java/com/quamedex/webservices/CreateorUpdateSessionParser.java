/*
 * Saves a class session through the web service, then moves the activity to the next screen.
 * doInBackground keeps classId and opType from the parameters and sends the createOrUpdateSession
 * request. It returns an empty string when a DOM document comes back and null otherwise.
 * onPostExecute treats null as a failure and shows a toast. On success, a non-update goes to the
 * session list for the class, and an update goes to an attendance screen chosen by a string
 * resource.
 */
package com.quamedex.webservices;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.attendance.AttendanceBookFragment;
import com.quamedex.attendance.SessionListFragment;
import com.quamedex.attendance.TakeSessionAttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class CreateorUpdateSessionParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	TabActivity activity;

	private TabActivity mContext;

	SharedPreferences Admin;
	String classId;
	/**
	 * Holds params[7] once the request is built; any value other than "update" is handled as a new
	 * session.
	 */
	String opType="";

	public CreateorUpdateSessionParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting Session...");
		pbar.show();
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		// classId is kept in a field so onPostExecute can pass it to the session list.
		classId = params[1];
		String requestschoolXML = "<createOrUpdateSession xmlns=\"http://kindertouchws.com/\">"
				+ "  <sessionId>"+ escapeXml(params[0])+ "</sessionId>"
				+ "  <classId>"+ escapeXml(params[1])+ "</classId>"
				+ "  <name>"+ escapeXml(params[2])+ "</name>"
				+ "  <description>"+ escapeXml(params[3])+ "</description>"
				+ "  <startTime>"+ escapeXml(params[4])+ "</startTime>"
				+ "  <endTime>"+ escapeXml(params[5])+ "</endTime>"
				+ "  <status>"+ escapeXml(params[6])+ "</status>"
				+ "  <opType>"+ escapeXml(params[7])+ "</opType>" // update or insert
				+ "</createOrUpdateSession>";
		opType = params[7];
		XMLParser parserschool;
		try {
			parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateSession");
			@SuppressWarnings("unused")
			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); 
			// The response content is not checked; only whether parsing gave a document decides
			// success.
			return schooldoc == null ? null : "";
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}

		if (result == null) {
			Toast.makeText(mContext, "Unable to save session", Toast.LENGTH_SHORT).show();
			return;
		}

		// Any opType other than exactly "update" returns to the session list, with the class id
		// passed as a string argument.
		if(!opType.equals("update")){
			// --go to the sessions list for this class
			Fragment fragment = new SessionListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("classId", "" + classId);
			fragment.setArguments(bundle);
			mContext.changeFragmentTo(fragment);
		}else{ //--go to take attendance/ book attendance for this session
			Fragment fragment;
			// When the resource is "absence", the absence screen opens; any other value opens the
			// attendance book. Neither fragment gets arguments.
			if(mContext.getResources().getString(R.string.attendanceStylePreference).equals("absence"))
			{
				fragment = new TakeSessionAttendanceFragment(); //Absence
			}
			else
			{
				fragment = new AttendanceBookFragment(); //Attendance
			}

			mContext.changeFragmentTo(fragment);
		}
		// This runs only after a successful save, on both navigation branches, so a failed save
		// leaves the flag unchanged.
		KTModel.setUpdateSessionList(true);
	}
}
