/*
 * Loads the attendance events of one child within one session in the background and swaps them
 * into the caller's list. doInBackground takes childId in params[0] and sessionId in params[1],
 * sends both in an XML request, and builds a fresh list from each AttendanceInfo element.
 * onPostExecute dismisses the progress dialog. It replaces the shown list's contents only when
 * that fresh list was created, then notifies the adapter in every case.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.AttendanceHistoryBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildAttendanceHistoryForSession extends
		AsyncTask<String, Void, String>
{
	private TabActivity ctx;
	List<AttendanceHistoryBean> itemList;
	/**
	 * Created only once a response document has been parsed; it stays null if the request fails
	 * before that point, which tells onPostExecute to keep the current rows.
	 */
	private List<AttendanceHistoryBean> loadedList;
	BaseAdapter adapter;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	String code, msg;
	static final String KEY_STATUSCODE = "StatusCode";

	public GetChildAttendanceHistoryForSession(TabActivity a,
			List<AttendanceHistoryBean> item_list, BaseAdapter adapter1)
	{
		ctx = a;
		itemList = item_list;
		adapter = adapter1;
		Admin = ctx.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(ctx);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving attendance history...");
		pbar.show();
	}

	protected String doInBackground(String... params)
	{
		String statuscode = null;
		String requestXML = "<getChildAttendanceHistoryForSession xmlns=\"http://attendance-service.example/\">"
				+ "<childId>" + params[0] + "</childId>"
				+ "<sessionId>" + params[1] + "</sessionId>"
				+ "</getChildAttendanceHistoryForSession>";
		
		try
		{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"getChildAttendanceHistoryForSession");
			Document doc = parser.getDomElement(xml, ctx);
			if (doc != null)
			{
				loadedList = new ArrayList<AttendanceHistoryBean>();
			}
			NodeList nl = doc.getElementsByTagName("AttendanceInfo");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e1 = (Element) nl.item(i);

				String attendanceId = parser.getValue(e1, "attendanceId");
				String eventType = parser.getValue(e1, "eventType");
				String date = parser.getValue(e1, "date");

				AttendanceHistoryBean attendanceHistoryBean = new AttendanceHistoryBean(attendanceId, eventType, date);
				loadedList.add(attendanceHistoryBean);
			}
		} catch (Exception e)
		{
			// Failures are only logged; entries already added to loadedList before the exception
			// are still shown.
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
		
		if (loadedList != null)
		{
			// The caller's list object is cleared and refilled rather than replaced, so the
			// adapter, which holds that same list, sees the new rows.
			itemList.clear();
			itemList.addAll(loadedList);
		}
		adapter.notifyDataSetChanged();
	}
}
