/*
 * Fetches one user's preferences for a school from the getPreferences web service on a background
 * thread and stores each returned name/value pair in the shared KTModel preference map, replacing
 * what it held before. doInBackground builds the request, parses the reply and fills the map;
 * onPostExecute then runs on the UI thread and logs the ALLOW_FULL_ACCESS entry.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.beans.KTModel;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPreference extends AsyncTask<String, Void, String> {
	private Activity mContext;
	String msg, code;
	ProgressDialog pbar;
	SharedPreferences Admin;
	Document doc;
	public GetPreference(Activity context) {
		// Get Context
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... args) {
		// args must hold at least three values, in this order: school id, user id and preference
		// name.
		String requestXML = "<getPreferences xmlns=\"http://kindertouchws.com/\"><schoolId>"+args[0]+"</schoolId><userId>"+args[1]+"</userId><prefName>"+args[2]+"</prefName></getPreferences>";
		String statuscode = null;
		try {
			// create parsing instance to parse XML data
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getPreferences");
			Log.e("string xml", xml + "");
			doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", doc + "");
			// A fresh empty map is set only when a reply was parsed, so earlier preferences are
			// dropped before the new ones are added.
			if(doc == null){
				code = "-2";
			}
			else{
				//Clear existing data before updating.
				KTModel.setSelectedSchoolPreferences(new HashMap<String, String>());
			}
			
			// looping through all <Preference> nodes
			NodeList nl = doc.getElementsByTagName("Preference");
			
			for (int i = 0; i < nl.getLength(); i++) {
				// get Element from row position
				Element e = (Element) nl.item(i);
				// get each value for each tag from the above row
				String prefName = parser.getValue(e, "prefName");
				String prefValue = parser.getValue(e, "prefValue");
				Log.e("prefName", prefName + "");
				Log.e("prefValue", prefValue + "");
				// A repeated prefName overwrites the earlier value, so the last matching
				// Preference element wins.
				KTModel.getSelectedSchoolPreferences().put(prefName, prefValue);
			}
		} catch (Exception e) {e.printStackTrace();}
		// statuscode is never assigned, so this task always returns null; the field code holds
		// "-2" when parsing yields no document.
		return statuscode;
	}
	protected void onPostExecute(String args) {
		super.onPostExecute(args);
		// This runs after doInBackground has finished, so the map is already filled; a missing key
		// logs "null".
		Log.e("KTModel.getSelectedSchoolPreferences()", KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")+"");
	}
}
