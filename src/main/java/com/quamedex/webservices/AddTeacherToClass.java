/*
 * Links a teacher to a class through an addTeacherToClass XML request and then returns to the
 * class-editing dashboard. The request runs on a background thread while a non-cancelable progress
 * dialog blocks the screen, and onPostExecute closes the dialog and swaps the fragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddTeacherToClass extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	public AddTeacherToClass(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Adding teacher to class...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... args) {

		// args[0] is the user id and args[1] is the class id.
		String requestschoolXML = "<addTeacherToClass xmlns=\"http://kindertouchws.com/\">" +
				"<userId>" + args[0] + "</userId>" +
				"<classId>" + args[1] + "</classId></addTeacherToClass>";
		Element e;
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"addTeacherToClass");
			Document docschool = parserschool.getDomElement(xmlschool, mContext);
			NodeList nlschool = docschool.getElementsByTagName("Status");
			e = (Element) nlschool.item(0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The null check keeps dismissal from failing if the dialog was never created.
		if (pbar!=null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		
		// The screen switches to AttendanceDashboardEditClass whatever the server answered.
		mContext.changeFragmentTo(new AttendanceDashboardEditClass());
	}

}
