/*
 * Loads the schools of the app's configured group for the sign-up screen on a background thread,
 * into a list that the caller owns and that a spinner adapter shows. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground sends the request, parses each School element
 * into a SchoolBean and collects the beans in a private list. onPostExecute dismisses the dialog
 * and, if that list was created, replaces the caller's list with it before notifying the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.beans.SchoolBean;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetGroupSchoolsForSignUp  extends AsyncTask<String , Void,String > {

	private Activity mContext;
	ArrayList<SchoolBean> schoolList;
	
	BaseAdapter adapter;
	Spinner spinner;
	
	String msg, schoolid;
	String code, classid;

	ProgressDialog pbar;
	private ArrayList<SchoolBean> fetchedList;
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	SharedPreferences Admin;
	
	public GetGroupSchoolsForSignUp(Activity context, ArrayList<SchoolBean> schoolLIst, 
			BaseAdapter adapter) {
		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		
		this.schoolList = schoolLIst;
		this.adapter = adapter;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving list of schools...");
		pbar.show(); 
	}

	@Override
	protected String doInBackground(String... params) {
		
		// The execute arguments are not used; the group id comes from the R.integer.groupId
		// resource, read as a string.
		String requestschoolXML ="<getGroupSchools xmlns=\"http://kindertouchws.com/\"><groupId>"
				+ mContext.getResources().getString(R.integer.groupId)+ "</groupId></getGroupSchools>";
		
		try {
			XMLParser parser = new XMLParser();
			
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "getGroupSchools");
			Document doc = parser.getDomElement(xmlschool, mContext);
			
			// fetchedList is created only for a non-null document. For a null one, the next line
			// throws into the catch and fetchedList stays null, so onPostExecute leaves the
			// caller's list as it was.
			if(doc!=null){
				fetchedList = new ArrayList<SchoolBean>();
			}
				
				NodeList nl = doc.getElementsByTagName("School");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i); // "nl"
														// means
														// nodelist

					String schoolId = parser.getValue(e, "schoolId");
					String schoolName = parser.getValue(e, "schoolName");
					String street1 = parser.getValue(e, "street1");
					String street2 = parser.getValue(e, "street2");
					String city = parser.getValue(e, "city");
					
					String state = parser.getValue(e, "state");
					String zip = parser.getValue(e, "zip");
					String firstName = parser.getValue(e, "firstName");
					String lastName = parser.getValue(e, "lastName");
					String primaryPhone = parser.getValue(e, "primaryPhone");
					
					String secondaryPhone = parser.getValue(e, "secondaryPhone");
					String email = parser.getValue(e, "email");
					String fax = parser.getValue(e, "fax");
					String webSite = parser.getValue(e, "website");
					String description = parser.getValue(e, "description");
					
					String logoUrl = parser.getValue(e, "logoUrl");
					String planType = parser.getValue(e, "planType");
					String lat = parser.getValue(e,"locLatitude");
					String lng = parser.getValue(e,"locLongitude");
					
					// If an exception is thrown partway through the loop, the beans already added
					// stay in fetchedList and are still copied.
					SchoolBean school = new SchoolBean(schoolId, schoolName, street1, street2,
							city, state, zip, firstName, lastName, primaryPhone, secondaryPhone,
							email, fax, webSite, description, logoUrl, planType, lat, lng);
					fetchedList.add(school);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pbar!=null){
			if(pbar.isShowing())
				pbar.dismiss();
		}
		
		// The swap happens here on the UI thread, so the caller's list is only changed on that
		// thread. The adapter is notified even when nothing was fetched.
		if(fetchedList!=null){
			schoolList.clear();
			schoolList.addAll(fetchedList);
		}
		adapter.notifyDataSetChanged();

	}

}
