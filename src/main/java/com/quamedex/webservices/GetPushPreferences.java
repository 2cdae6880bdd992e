/*
 * Fetches a user's push and email notification preferences from the getPushPreferences SOAP call
 * and replaces the contents of the list behind an adapter. doInBackground sends the user id given
 * as the first argument and turns each PushPreference node into a PushPreferenceBean in a separate
 * loadedList. onPostExecute copies that list into itemList on the UI thread, refreshes the
 * adapter, and closes the progress dialog that onPreExecute opened.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.quamedex.beans.PushPreferenceBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPushPreferences extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	// XML node keys
	static final String KEY_STATUS = "Status"; // "Status" node
	static final String KEY_STATUSCODE = "StatusCode"; // "StatusCode" node
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg"; // "Msg" node

	List<PushPreferenceBean> itemList;
	List<PushPreferenceBean> loadedList;
	BaseAdapter adapter;
	String msg, code;
	ProgressDialog pbar;
	SharedPreferences Admin;
	public GetPushPreferences(final TabActivity context, List<PushPreferenceBean> itemList, BaseAdapter adapter) {
		// Get Context
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.itemList = itemList;
		this.adapter = adapter;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving your preferences...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {

		String requestXML = "<getPushPreferences xmlns=\"http://kindertouchws.com/\"><userId>"
				+ args[0] 
				+"</userId></getPushPreferences>";


		try {
			// create parsing instance to parse XML data
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getPushPreferences");
			Log.e("string xml", xml + "");
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", doc + "");
			Log.e("cede", code + "");
			// loadedList is created only for a parsed document. If it stays null, onPostExecute
			// keeps the list the user already sees.
			if(doc!=null)
				loadedList = new ArrayList<PushPreferenceBean>();

			// looping through all <PushPreference> nodes
			NodeList nl = doc.getElementsByTagName("PushPreference");
			for (int i = 0; i < nl.getLength(); i++) {
				// get Element from row position
				Element e = (Element) nl.item(i);
				// get each value for each tag from the above row
				String preferenceName = parser.getValue(e, "preferenceName");
				String preferenceDescription = parser.getValue(e, "preferenceDescription");
				String pushValue = parser.getValue(e, "pushValue");
				String emailValue = parser.getValue(e, "emailValue");

					// A bean is built for every node, but only those whose description is
					// non-blank reach loadedList. For example, a description of three spaces trims
					// to length 0 and is dropped.
					PushPreferenceBean preference = new PushPreferenceBean(preferenceName,
							preferenceDescription, pushValue, emailValue);
					// only preferences with a description are listed
					if(preferenceDescription != null && preferenceDescription.trim().length() > 0)
					loadedList.add(preference);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	protected void onPostExecute(String args) {
		super.onPostExecute(args);
		if(pbar!=null)
			if(pbar.isShowing())
				pbar.dismiss();
		// clear and addAll keep the same list object the adapter holds, so the adapter shows the
		// new items without being given a new list.
		if(loadedList!=null){
			itemList.clear();
			itemList.addAll(loadedList);
		}
		adapter.notifyDataSetChanged();
	}
}
