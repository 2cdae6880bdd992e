/*
 * Searches the server for existing schools matching a text query and fills a caller-owned list and
 * adapter with the matches. doInBackground sends the escaped query through XMLParser and turns
 * each School element of the reply into a SchoolBean in the task's own results list.
 * onPostExecute, on the UI thread, copies results into the shared list, updates the header text
 * with the count and query, and notifies the adapter. Only onPostExecute touches the caller's
 * list, so the adapter's data changes on the UI thread.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamedex.beans.SchoolBean;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchExistingSchools extends AsyncTask<String,SchoolBean,String> {
	private Activity mContext;
	
	SharedPreferences Admin;  
	ProgressDialog pbar;
	String code,msg,Userid;
	static final String KEY_STATUS 	= "Status";
	static final String KEY_STATUSCODE 	= "StatusCode";
	static final String KEY_MSG 	= "Msg";
	static final String KEY_RESULT 	= "Result";
	/**
	 * Child tag names read from each School element to build a SchoolBean.
	 */
	static final String KEY_SCHOOLID = "schoolId";
	static final String KEY_SCHOOLNAME = "schoolName";
	static final String KEY_ADDRESSCITY = "city";
	static final String KEY_ADDRESSSTATE = "state";
	static final String KEY_ADDRESSZIP = "zip";
	
	ArrayList<SchoolBean> schoolList;
	/**
	 * Filled only on the background thread and handed over in onPostExecute. It starts empty for
	 * each task instance.
	 */
	ArrayList<SchoolBean> results = new ArrayList<SchoolBean>();
	BaseAdapter adapter;
	String searchParams;
	TextView headerText;
	/**
	 * schoolData is changed in place, not replaced, so the caller's adapter must be backed by this
	 * same list to show the results.
	 */
	public SearchExistingSchools(Activity context,ArrayList<SchoolBean> schoolData,BaseAdapter adapter,TextView headerText) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		schoolList = schoolData;
		this.adapter = adapter;
		searchParams = "";
		this.headerText = headerText;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Start Progress Dialog (Message)
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Collecting your school search results...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... uri) {
		
		// uri[0] is the search text. htmlEncode keeps characters such as < or & from breaking the
		// request XML.
		String requestschoolXML = "<searchExistingSchools xmlns=\"http://kindertouchws.com/\">"+
						    "  <search>"+TextUtils.htmlEncode(String.valueOf(uri[0]))+"</search>"+
							"</searchExistingSchools>";
		
		// Keeps the raw, unescaped text for the header, so a search for a&b is displayed as a&b.
		searchParams = uri[0];
		
		Element e1;
		
		try {
			
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "searchExistingSchools");

			Document doc = parserschool.getDomElement(xmlschool,mContext);
			
			// code is never assigned in this class, so this returns null. results stays empty and
			// the header then reports 0 results.
			if(doc == null)
				return code;
			
			NodeList nl1;		
			nl1 = doc.getElementsByTagName("School");
			
			// Takes every School element in document order, wherever it sits in the reply.
			for(int i = 0; i<nl1.getLength(); i++){
				e1 = (Element) nl1.item(i);
				
				// Only id, name, city, state and zip come from the reply. Every other constructor
				// argument is an empty string.
				SchoolBean school = new SchoolBean(
					parserschool.getValue(e1, KEY_SCHOOLID),
					parserschool.getValue(e1, KEY_SCHOOLNAME),
					"", "", 
					parserschool.getValue(e1, KEY_ADDRESSCITY),
					parserschool.getValue(e1, KEY_ADDRESSSTATE), 
					parserschool.getValue(e1, KEY_ADDRESSZIP), 
					"", "", 
					"", "", 
					"", "", 
					"", "", 
					"", "", 
					"", "");
				
				results.add(school);
			}
		} catch (Exception e) {
			// Schools parsed before the exception remain in results and are still shown.
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//Remove Progress Dialog (Message)
		if(pbar != null && pbar.isShowing()){
			pbar.dismiss();
		}
		// Clearing and refilling the same list keeps the adapter's reference valid. Replacing the
		// field would leave the adapter showing old data.
		schoolList.clear();
		schoolList.addAll(results);
		headerText.setVisibility(View.VISIBLE);
		// For example, a search for "oak" returning 3 schools shows: Showing 3 results for "oak":
		headerText.setText("Showing "+schoolList.size()+" results for \""+searchParams+"\":");
		// Must come after the list is refilled, or the adapter would redraw with the old rows.
		adapter.notifyDataSetChanged();
		
	}
}
