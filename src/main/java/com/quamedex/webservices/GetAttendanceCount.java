/*
 * Retrieves per-class attendance counts for a school, date and group ids and swaps them into a
 * caller-owned list shown by an adapter. Each AttendanceInfo element becomes a ClassDashboardBean
 * holding class and session ids, start time, class name and child and teacher counts, all as
 * strings. Beans collect in a private fetchedList on the background thread, and onPostExecute
 * replaces item_list's contents only when fetchedList is non-null, so a failure before parsing
 * leaves the old rows showing.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.ClassDashboardBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAttendanceCount extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;

	// XML node keys
	static final String KEY_STATUS = "Status"; // parent node
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	
	List<ClassDashboardBean> item_list;
	/**
	 * Stays null unless a document is parsed; non-null tells onPostExecute to replace item_list.
	 */
	private List<ClassDashboardBean> fetchedList;
	BaseAdapter adapter;
	String code, msg;
	private SimpleDateFormat dateFormat;

	public GetAttendanceCount(TabActivity context,
			List<ClassDashboardBean> item_list, BaseAdapter adapter) {
		this.mContext = context;
		this.item_list = item_list;
		this.adapter = adapter;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving Your Attendance Data...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// *************************************
		/*			  params[n]				 *
		 *				0 - schoolId 		 *	
		 *				1 - date	 		 * 
		 *				2 - groupIds  	 	 *
		 *************************************/
		String requestXML = "<getAttendanceCount xmlns=\"http://kindertouchws.com/\">"+
							"<schoolId>"+ params[0] +"</schoolId>"+
							"<date>"+ params[1] +"</date>"+
							"<groupId>"+ params[2] +"</groupId>"+
							"</getAttendanceCount>";
		
		
				
		String strSuccess = null;
		try {

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getAttendanceCount");
			
			// Getting XML DOM Element
			Document doc = parser.getDomElement(xml, mContext);
			
			// For a null document fetchedList stays null and the next line throws
			// NullPointerException, which the catch swallows.
			if (doc!=null)
			{
				fetchedList = new ArrayList<ClassDashboardBean>();
			}
			
			// An exception partway through keeps the beans already added: with four AttendanceInfo
			// elements and a failure on the fourth, three rows are shown.
			NodeList nl = doc.getElementsByTagName("AttendanceInfo");

			for (int i = 0; i < nl.getLength(); i++) {

				Element e1 = (Element) nl.item(i);
				
				String classId = parser.getValue(e1, "classId");
				String sessionId = parser.getValue(e1, "sessionId");
				String startTime = parser.getValue(e1, "startTime");
				String className = parser.getValue(e1, "className");
				// Counts stay as strings from the reply; nothing here checks that they are
				// numeric.
				String childCount = parser.getValue(e1, "childCount");
				String teacherCount = parser.getValue(e1, "teacherCount");
				
				ClassDashboardBean bean = new ClassDashboardBean(classId, sessionId, startTime, className, childCount, teacherCount);
				
				fetchedList.add(bean);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// strSuccess is never assigned, so onPostExecute receives null; success is judged by
		// fetchedList instead.
		return strSuccess;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		if (fetchedList != null) {
			// Clearing and refilling on the UI thread keeps the caller's list instance and leaves
			// it unchanged on failure.
			item_list.clear();
			item_list.addAll(fetchedList);
		}
		adapter.notifyDataSetChanged();
	}
	
	
}
