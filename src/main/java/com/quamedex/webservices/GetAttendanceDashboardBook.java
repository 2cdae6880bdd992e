/*
 * Fetches the daily attendance events for a session in the background, keeps only the most recent
 * event for each child, and then refreshes the caller's list and adapter on the UI thread.
 * onPreExecute creates an empty per-child map and shows a progress dialog that cannot be
 * cancelled. doInBackground sends the session id as an XML request, turns each AttendanceEvent
 * into a bean, and stores it in the map when it is later than the one already held. onPostExecute
 * dismisses the dialog, empties the shared list if a document was parsed, and appends the map's
 * beans before notifying the adapter.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAttendanceDashboardBook extends AsyncTask<String, Void, String>
{
	private TabActivity ctx;
	List<DashboardAttendanceBookBean> item_list;
	BaseAdapter adapter;
	/**
	 * Maps child id to that child's latest event bean. It is recreated in onPreExecute, so each
	 * run starts empty, and it is filled on the background thread and read in onPostExecute.
	 */
	HashMap<String, DashboardAttendanceBookBean> intermediateReport;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	String code, msg;
	static final String KEY_STATUSCODE = "StatusCode";
	/**
	 * Parses the event date strings as month/day/year with a 12-hour clock and an AM/PM marker in
	 * the US locale; SimpleDateFormat keeps parse state, so this instance is used by one task
	 * only.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Written on the background thread and read in onPostExecute, which is why it is volatile; it
	 * becomes true once a response document is parsed, and it tells onPostExecute to replace the
	 * rows instead of appending to them.
	 */
	private volatile boolean clearList;

	public GetAttendanceDashboardBook(TabActivity a,
			List<DashboardAttendanceBookBean> data, BaseAdapter adapter1)
	{
		ctx = a;
		item_list = data;
		adapter = adapter1;
		Admin = ctx.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		intermediateReport = new HashMap<String, DashboardAttendanceBookBean>();
		pbar = new ProgressDialog(ctx);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving Your Attendance Data...");
		pbar.show();
	}

	protected String doInBackground(String... params)
	{
		String statuscode = null;
		String requestXML = "<getDailyAttendanceBook xmlns=\"http://attendance-service.example/\">"
				+ "<sessionId>" + params[0] + "</sessionId>"
				+ "</getDailyAttendanceBook>";
		
		try
		{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"getDailyAttendanceBook");
			Document doc = parser.getDomElement(xml, ctx);
			if (doc != null)
			{
				clearList = true;
			}
			NodeList nl = doc.getElementsByTagName("AttendanceEvent");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e1 = (Element) nl.item(i);
				String userType = parser.getValue(e1, "userType");
				String userId = "";
				String sessionId = "";
				String childId = parser.getValue(e1, "childId"); 
				String firstName = parser.getValue(e1, "childFirstName");
				String lastName = parser
						.getValue(e1, "childLastName");
				String imgLink = parser.getValue(e1, "imgLink");
				String attendanceId = parser.getValue(e1,
						"attendanceId");
				String eventType = parser.getValue(e1, "eventType");
				String date = parser.getValue(e1, "date");
				String status = parser.getValue(e1, "status");
				DashboardAttendanceBookBean bean = new DashboardAttendanceBookBean(
						userId, userType, childId, firstName, lastName,
						imgLink, sessionId, attendanceId, eventType, date,status);
				// keep only the latest event per child
				if (intermediateReport.containsKey(childId))
				{
					// The comparison is strict, so for two events with identical timestamps the
					// first one seen stays; a stored 08:00 AM event is replaced by a 09:15 AM
					// event of the same day, but not the other way round.
					if (eventIsLater(
							intermediateReport.get(childId).getDate(),
							bean.getDate()))
					{
						intermediateReport.put(childId, bean);
					}
				} else
				{
					intermediateReport.put(childId, bean);
				}
				
			}
		} catch (Exception e)
		{
			// Failures are only logged; the task still completes, and onPostExecute shows whatever
			// beans reached the map before the exception.
			e.printStackTrace();
		}
		return statuscode;
	}

	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		// The list is cleared only after a document was parsed, so a failure before parsing leaves
		// the previously shown rows in place.
		if (clearList)
		{
			item_list.clear();
		}
		compileAttendanceFromMap();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends one bean per child in the HashMap's iteration order, which is unspecified, so the
	 * rows are not sorted by date or by name.
	 */
	private void compileAttendanceFromMap()
	{
		if (!intermediateReport.isEmpty())
        {
            for (DashboardAttendanceBookBean bean : intermediateReport.values())
            {
                item_list.add(bean);
            }
        }
	}

	 /**
     * Returns true if and only if date2 is later than date1.
     */
    private boolean eventIsLater(String date1, String date2)
    {
    	// Both dates default to the moment they were created, and they keep that value when
    	// parsing throws; if date1 fails, date2 is not parsed at all and also stays at the
    	// creation time.
    	Date convertedDate1 = new Date();
    	Date convertedDate2 = new Date();
    	
    	try {
    	    convertedDate1 = dateFormat.parse(date1); 
    	    convertedDate2 = dateFormat.parse(date2); 
    	} catch (Exception e) {}
    	
    	Calendar cal1 = Calendar.getInstance();
    	cal1.setTime(convertedDate1);
    	Calendar cal2 = Calendar.getInstance();
    	cal2.setTime(convertedDate2);

        // Calendar.before is strict, so equal instants give false and the earlier stored event is
        // kept.
        return cal1.before(cal2);
    }
}
