/*
 * Saves a class through the web service, as an insert or an update, and then, if asked, moves the
 * tab activity to the screen that fits the operation. The constructor flag navigateAwayFromScreen
 * decides whether onPostExecute navigates at all. opType, copied from the ninth argument in
 * doInBackground, chooses between the class list and the session list. KTModel is told that the
 * class list needs refreshing whichever branch runs.
 */
package com.quamedex.webservices;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.quamedex.attendance.ClassListFragment;
import com.quamedex.attendance.SessionListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class CreateorUpdateClassParser extends AsyncTask<String, SchoolBean, String> {

	ProgressDialog pbar;
	TabActivity activity;

	private TabActivity mContext;

	String schoolid;
	SharedPreferences Admin;
	boolean navigateAwayFromScreen;
	String opType;

	public CreateorUpdateClassParser(TabActivity context, boolean navigateAwayFromScreen) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.navigateAwayFromScreen = navigateAwayFromScreen;
		opType = "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Saving your class data...");
		pbar.show();
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		// The second argument is both the schoolId element of the request and the id handed to
		// ClassListFragment after an insert.
		schoolid = params[1];
		String requestschoolXML = "<createOrUpdateClass xmlns=\"http://kindertouchws.com/\">"
				+ "  <classId>"
				+ escapeXml(params[0])
				+ "</classId>"
				+ "  <schoolId>"
				+ escapeXml(params[1])
				+ "</schoolId>"
				+ "  <name>"
				+ escapeXml(params[2])
				+ "</name>"
				+ "  <description>"
				+ escapeXml(params[3])
				+ "</description>"
				+ "  <note>"
				+ escapeXml(params[4])
				+ "</note>"
				+ "  <daysOfWeek>"
				+ escapeXml(params[5])
				+ "</daysOfWeek>"
				+ "  <status>"
				+ escapeXml(params[6])
				+ "</status>"
				+ "  <groupId>"
				+ escapeXml(params[7])
				+ "</groupId>"
				+ "  <opType>"
				+ escapeXml(params[8]) // update or insert
				+ "</opType>" 
				+ "</createOrUpdateClass>";
		opType = params[8];
		XMLParser parserschool;
		try {
			parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateClass");
			@SuppressWarnings("unused")
			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); // getting DOM
			// element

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

		// With false the user stays on the current screen and only the refresh flag below is set.
		if(navigateAwayFromScreen){
			// Anything other than exactly "update", such as "insert", opens the class list for
			// schoolid; an update opens the session list and first flags it for reload.
			if(!opType.equals("update")){
				ClassListFragment classListFragment = new ClassListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("schoolId", "" + schoolid);
				classListFragment.setArguments(bundle);
				mContext.changeFragmentTo(classListFragment);	
			}else{
				KTModel.setUpdateSessionList(true);
				Fragment fragment = new SessionListFragment();
				mContext.changeFragmentTo(fragment);
			}
		}
		// Set whatever the outcome of the request, since the content of the reply is never read.
		KTModel.setUpdateClassList(true);
	}	
	
}
