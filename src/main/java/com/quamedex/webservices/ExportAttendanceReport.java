/*
 * Asks the server to email an attendance report for one class over a date range, showing a
 * progress dialog while the request runs. The web-service method is chosen from a string resource,
 * and the parameters are, in order, class id, start date, end date, enrollment status and email
 * address. The background step stores the status code and message from the response's Status node
 * and returns the code. The UI step only dismisses the dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.EvvaNix.R;
import com.quamedex.attendance.ViewAttendanceFragment;
import com.quamedex.beans.ChildAttendanceReportBean;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportAttendanceReport extends AsyncTask<String, Void, String> {

	private Activity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String code, msg, classid;
	HashMap<String, ChildAttendanceReportBean> intermediateReport;
	ViewAttendanceFragment attendanceReportView;
	LinearLayout headerContainer;

	// XML node keys
	static final String KEY_STATUS = "Status"; // parent node
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_CLASSID = "Class";

	public ExportAttendanceReport(Activity context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Sending Email...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String wsMethod;
		// A value of "checkIn" selects getAttendanceReport and anything else selects
		// getHFAttendanceReport. The same name is used as the request's root element and is passed
		// to getXmlFromUrl.
		if (mContext.getResources().getString(R.string.attendanceStylePreference).equals("checkIn")) {
			wsMethod = "getAttendanceReport";
		} else {
			wsMethod = "getHFAttendanceReport";
		}
		// Only the email is HTML-encoded. The enrollment status and the email are each followed by
		// a space inside their elements.
		String requestschoolXML = "<"+wsMethod+"  xmlns=\"http://kindertouchws.com/\">"+
								"<classId>" +
								params[0] +
								"</classId>"+ 
								"<startDt>" +
								params[1] +
								"</startDt>"+ 
								"<endDt>" + 
								params[2] + 
								"</endDt>"+ 
								"<enrollmentStatus>" + 
								params[3] + 
								" </enrollmentStatus>" + 
								"<email>" + 
								TextUtils.htmlEncode(params[4]) + 
								" </email>" + 
								"</"+wsMethod+" >";

		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML,wsMethod); // getting XML
			Document doc = parser.getDomElement(xmlschool, mContext);
			
			// A null document or a missing Status node throws here; the catch swallows the error,
			// so code stays null and null is returned.
			Element e2 = (Element) doc.getElementsByTagName(KEY_STATUS).item(0);
			code = parser.getValue(e2, KEY_STATUSCODE);
			msg = parser.getValue(e2, KEY_MSG);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The returned code reaches onPostExecute as its result, which does not use it.
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
	}
}
