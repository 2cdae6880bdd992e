/*
 * Requests one child's profile by id on a background thread and reads the fields of the first
 * ChildProfile element into local variables. A non-cancelable progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildProfile extends AsyncTask<String, Void, String>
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
	
	public GetChildProfile(TabActivity context)
	{
		mContext=context;
		Admin=mContext.getSharedPreferences("adminpreferences",	Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Recording attendance...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params)
	{
		// The request body carries only params[0] as childId.
		final String requestXML ="<getChildProfile xmlns=\"http://kindertouchws.com/\"><childId>"
				+ params[0]
				+ "</childId></getChildProfile>";		
		String statuscode = null;
		String operation = "getChildProfile";		
		try
		{
			XMLParser parser = new XMLParser();
			Document doc;
			String xml = parser.getXmlFromUrl(requestXML, operation);			
			doc = parser.getDomElement(xml, mContext);
			// A null document sets code to "-2" but does not stop the method; the next line then
			// throws and the catch prints it.
			if (doc == null)
			{
				code = "-2";				
			}

			NodeList nl = doc.getElementsByTagName("ChildProfile");
			// NodeList.item(0) returns null when the response has no ChildProfile element.
			Element e = (Element) nl.item(0);
			String childId = parser.getValue(e, "childId");
			String childFirstName = parser.getValue(e, "childFirstName");
			String childLastName = parser.getValue(e, "childLastName");
			String age = parser.getValue(e, "age");
			String imgLink = parser.getValue(e, "imgLink");
			String lunchProfileId = parser.getValue(e, "lunchProfileId");
			String foodPref = parser.getValue(e, "foodPref");
			String allergies = parser.getValue(e, "allergies");
			String notes = parser.getValue(e, "notes");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returns statuscode, which this method initializes to null and never reassigns.
		return statuscode;
	}

	@Override  
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		// Runs whether or not the profile was read, since doInBackground catches its own failures.
		if(pbar != null && pbar.isShowing())
		{
			pbar.dismiss();
		}
	}

}
