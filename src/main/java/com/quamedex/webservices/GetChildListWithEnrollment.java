/*
 * Loads a group's children with their enrollments from a web service and shows them in a list the
 * caller owns. onPreExecute shows a blocking progress dialog. doInBackground sends the school,
 * group and activity type, parses each ChildProfile into an EnrollmentBean and collects them in a
 * map keyed by child id. onPostExecute, on the UI thread, dismisses the dialog, replaces or
 * appends to the caller's list from that map and refreshes the adapter.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildListWithEnrollment extends AsyncTask<String, Void, String>
{
	private TabActivity mContext;
	
	String code;	
	String msg;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";	
	ProgressDialog pbar;
	SharedPreferences Admin;
	
	List<EnrollmentBean> itemList;
	BaseAdapter adapter;
	boolean clearList;
	
	/**
	 * Keyed by childId so that each child appears once; filled on the background thread and read
	 * only after it finishes.
	 */
	Map<String, EnrollmentBean> enrollmentsMap;	
	
	public GetChildListWithEnrollment(TabActivity context, List<EnrollmentBean> itemList, BaseAdapter adapter)
	{
		mContext=context;
		Admin=mContext.getSharedPreferences("adminpreferences",	Context.MODE_PRIVATE);
		this.itemList = itemList;
		this.adapter = adapter;
		enrollmentsMap = new HashMap<String, EnrollmentBean>();
		
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user must wait until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Populating children list...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Expects params[0] school id, params[1] group id and params[2] activity type; this is
		// outside the try, so fewer than three params throws instead of being caught.
		final String requestXML ="<getChildListWithEnrollment xmlns=\"http://kindertouchws.com/\">"
				+ "<schoolId>"
				+ params[0]
				+ "</schoolId>"
				+ "<groupId>"
				+ params[1]
				+ "</groupId>"
				+ "<activityType>"
				+ params[2]
				+ "</activityType>"
				+ "</getChildListWithEnrollment>";
		String statuscode = null;
		String operation = "getChildListWithEnrollment";		
		try
		{
			XMLParser parser = new XMLParser();
			Document doc;
			String xml = parser.getXmlFromUrl(requestXML, operation);			
			doc = parser.getDomElement(xml, mContext);
			if (doc == null)
			{
				code = "-2";				
			}
			else
			{
				// Set only when a document was parsed, so onPostExecute replaces the list rather
				// than appending to it.
				clearList = true;
				KTModel.setUpdateChildList(false);
			}
			NodeList nl = doc.getElementsByTagName("ChildProfile");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element) nl.item(i);				
				String childId = parser.getValue(e, "childId");
				String childFirstName = parser.getValue(e, "childFirstName");
				String childLastName = parser.getValue(e, "childLastName");
				String age = parser.getValue(e, "age");
				String dob = parser.getValue(e, "dob");
				String gender = parser.getValue(e, "gender");
				String childMessage = parser.getValue(e, "childMessage");
				String childImageLink = parser.getValue(e, "imgLink");
				
				String enrollmentId = parser.getValue(e, "enrollmentId");
				String startDt = parser.getValue(e, "startDt");
				String classId = parser.getValue(e, "classId");
				String className = parser.getValue(e, "className");
				String enrollmentStatus = parser.getValue(e, "enrollmentStatus");
				
				EnrollmentBean enrollment = new EnrollmentBean(enrollmentId, classId, className, childFirstName, childLastName, childId, childImageLink, "", "", startDt, "", enrollmentStatus);
				// For a duplicate childId the first profile wins: if child 7 appears with
				// enrollments A then B, only A is kept.
				if(this.enrollmentsMap.get(childId) == null) {
					this.enrollmentsMap.put(childId, enrollment);
				}
			}

		} catch (Exception e)
		{
			// Errors are only logged; profiles parsed before the failure stay in the map and are
			// still shown.
			e.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		if(pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		if (clearList) {
			itemList.clear();
		}
		// HashMap iteration order, so the list need not follow the order of the response.
		for(String key : enrollmentsMap.keySet()) {
			itemList.add(enrollmentsMap.get(key));
		}
		adapter.notifyDataSetChanged();
	}

}
