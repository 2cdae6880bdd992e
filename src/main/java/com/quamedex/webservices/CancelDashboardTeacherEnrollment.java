/*
 * Removes a teacher from a class on a background thread and, on success, removes that teacher's
 * row from the attendance dashboard. Execute with the user id and class id. onPreExecute shows a
 * blocking dialog, and doInBackground posts a removeTeacherFromClass request through XMLParser and
 * reads Status/StatusCode. onPostExecute then closes the dialog, removes the bean from the list
 * shared with the dashboard and calls populateRows so the dashboard redraws from that list.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.attendance.AttendanceDashboardEditClass;
import com.quamedex.beans.TeacherBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.List;

public class CancelDashboardTeacherEnrollment extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	/**
	 * Holds the StatusCode text from the reply, and stays null if any step in doInBackground
	 * throws.
	 */
	String code;
	List<TeacherBean> itemList;
	TeacherBean item;
	AttendanceDashboardEditClass dashboard;

	public CancelDashboardTeacherEnrollment(TabActivity context, TeacherBean item,
			List<TeacherBean> itemList, AttendanceDashboardEditClass dashboard) {
		mContext = context;
		this.itemList=itemList;
		this.item=item;
		this.dashboard=dashboard;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Unenrolling child...");
		pbar.show();

	}
	
	@Override
	protected String doInBackground(String... args) {

        String requestschoolXML = "<removeTeacherFromClass xmlns=\"http://kindertouchws.com/\">" +
                "<userId>" + args[0] + "</userId><classId>" + args[1] + "</classId></removeTeacherFromClass>";
        Element e;
        try {
            XMLParser parsernews = new XMLParser();
            String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
                    "removeTeacherFromClass");
            Document docnews = parsernews.getDomElement(xmlschool, mContext);
            NodeList nlnews = docnews.getElementsByTagName(KEY_STATUS);
            e = (Element) nlnews.item(0);
            // A reply without a Status or StatusCode element makes this line throw, so the catch
            // leaves code null.
            code = e.getElementsByTagName(KEY_STATUSCODE).item(0).getTextContent();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar!=null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// Example: a StatusCode of "0" drops the teacher and redraws the rows, while "-1" or null
		// leaves the list untouched.
		if (result != null && !result.equals("-1")) {
			itemList.remove(item);
			dashboard.populateRows();
		}
	}
}
