/*
 * Sends a contact record (names, relationship, phones, emails) to a web service in the background
 * while a progress dialog that cannot be cancelled is shown. doInBackground builds the request
 * from thirteen positional parameters and sends it through XMLParser. It stores StatusCode and Msg
 * from the first Status element in the code and msg fields. onPostExecute dismisses the progress
 * dialog and branches on code. The value returned by doInBackground is always null, so the outcome
 * reaches onPostExecute only through the code field.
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

public class CreateOrUpdateContact extends AsyncTask<String, Void, String> {

	private TabActivity mContext; 
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code;
	String msg;
	
	//Result Tags 
	final static String KEY_STATUS = "Status";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT  = "Result";

	public CreateOrUpdateContact(TabActivity context)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	protected void onPreExecute() {
		super.onPreExecute();	
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Recording attendance...");
		pbar.show();
	}

	/*
	  ContactId
	  UserId
	  SchoolId
	  ChildId
	  FirstName
	  LastName
	  Relationship
	  MobilePhone
	  HomePhone
	  BusinessPhone
	  PersonalEmail
	  BusinessEmail
	  OpType
	 */

	@Override
	protected String doInBackground(String... params) {

		// Takes thirteen parameters in the order listed above; fewer entries throw
		// ArrayIndexOutOfBoundsException before the try block.
		String requestXML = "<createOrUpdateContact "+
				" xmlns=\"http://kindertouchws.com/\">"+
				"<contactId>" + params[0] + "</contactId>" +
				"<userId>" + params[1] + "</userId>" +
				"<schoolId>" + params[2] + "</schoolId>" +
				"<childId>" + params[3] + "</childId>" +
				"<firstName>" + params[4] + "</firstName>" +
				"<lastName>" + params[5] + "</lastName>" +
				"<relationship>" + params[6] + "</relationship>" +
				"<mobilePhone>" + params[7] + "</mobilePhone>" +
				"<homePhone>" + params[8] + "</homePhone>" +
				"<businessPhone>" + params[9] + "</businessPhone>" +
				"<personalEmail>" + params[10] + "</personalEmail>"+
				"<businessEmail>" + params[11] + "</businessEmail>"+				
				"<opType>" + params[12] + "</opType></createOrUpdateContact>";

		String statuscode = null;

		try{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateContact "); 
			Document doc = parser.getDomElement(xml,mContext); 

			// When getDomElement returns null, code is set to "-2". The next call on doc then
			// throws, and the catch only logs it, so code keeps "-2" and onPostExecute takes its
			// "-2" branch.
			if(doc == null)
			{
				code = "-2";
			}
			
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

			if(code.equals("-1"))
			{
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return statuscode;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		// Because && binds tighter than ||, this reads as (code is "-1") or (code is null), so a
		// null code never reaches the equals call below.
		if(code != null && code.equals("-1") || code == null){
			
		}
		else if(code.equals("-2"))
		{
			
		}
		else
	    {
			
			
	    }
	}
}
