/*
 * Sends one attendance record to a web service per task run, as one step of a loop driven by
 * TakeSessionAttendanceFragment. doInBackground builds the request from the first seven parameters
 * and reads the eighth as the record's index. It stores the returned status code and message in
 * fields. onPostExecute then hands the next index back to the fragment, so a record's request
 * starts only after the previous task has finished. No progress dialog is shown.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.attendance.TakeSessionAttendanceFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateAttendance extends AsyncTask<String, Void, String> {

	private TabActivity mContext; 
	SharedPreferences Admin;
	String newPassword;
	ProgressDialog pbar;
	String code;
	String msg;
	TakeSessionAttendanceFragment fragment;
	int index;

	final static String KEY_USER = "User";
	final static String KEY_STATUS = "Status";
	final static String KEY_USERCHILD = "UserChild";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT = "Result";


	public CreateOrUpdateAttendance(TabActivity context, TakeSessionAttendanceFragment fragment)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		this.fragment = fragment;
	}

	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected String doInBackground(String... params) {

		/*
		   AttendanceId
		   SessionId 	
		   ChildId    
		   ClassDate 
		   Status
		   Note
		   OpType
		   Index of the record being processed
		 */

		String requestXML = "<createOrUpdateAttendance "+
				" xmlns=\"http://kindertouchws.com/\">"+				
				"<attendanceId>" + params[0] + "</attendanceId>" +
				"<sessionId>" + params[1] + "</sessionId>" +
				"<childId>" + params[2] + "</childId>" +
				"<classDate>" + params[3] + "</classDate>" +
				"<status>" + params[4] + "</status>" +
				"<note>" + TextUtils.htmlEncode(params[5])  + "</note>" +
				"<opType>" + params[6] + "</opType></createOrUpdateAttendance>";

		// params[7] must parse as an integer; a non-numeric value throws NumberFormatException
		// here, outside the try block.
		index = Integer.parseInt(params[7]);

		String statuscode = null;

		// A failed request or parse is only logged; onPostExecute still runs, so the loop moves on
		// to the next record either way.
		try{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateAttendance"); 
			Document doc = parser.getDomElement(xml,mContext); 
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

		}catch(Exception e){
			e.printStackTrace();
		}
		return statuscode;
	}

	/**
	 * The index is incremented before it is passed on; for example, record 3 finishing calls
	 * processAttendanceData(4).
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//pass back to fragment so that loop can continue
		fragment.processAttendanceData(++index);
	}
}
