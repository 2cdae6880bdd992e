/*
 * Registers or updates a user's device with the web service on a background thread. doInBackground
 * wraps the four parameters in a registerOrUpdateDevice XML request and sends it through
 * XMLParser. It parses the reply and stores StatusCode and Msg from the first Status element into
 * the code and msg fields.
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

public class CreateOrUpdateDeviceParser extends AsyncTask<String, Void, String> {

	private TabActivity mContext; 
	SharedPreferences Admin;
	String newPassword;
	
	//common Tags
	final static String KEY_USER = "User";
	final static String KEY_STATUS = "Status";
	final static String KEY_USERCHILD = "UserChild";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT = "Result";
	
	ProgressDialog pbar;
	String code;
	String msg;

	/**
	 * Opens the private "adminpreferences" store from the passed TabActivity.
	 */
	public CreateOrUpdateDeviceParser(TabActivity context)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The values are placed into the request in parameter order and sent under the
	 * registerOrUpdateDevice operation name.
	 */
	@Override
	protected String doInBackground(String... params) {
		/*
		  UserId 
		  DeviceId
		  OsType
		  OpType
		 */

		String requestXML = "<registerOrUpdateDevice "+
				" xmlns=\"http://kindertouchws.com/\">"+
				"  <userId>" + params[0] + "</userId>" +
				"<deviceId>" + params[1] + "</deviceId>" +
				"<osType>" + params[2] + "</osType>" +
				"<opType>" + params[3] + "</opType></registerOrUpdateDevice>";

		// newPassword takes params[2], which is the OS type value.
		newPassword = params[2];
		String statuscode = null;

		try{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"registerOrUpdateDevice"); 
			Document doc = parser.getDomElement(xml,mContext); 
			// Only the first Status element is read; if the request or parsing throws, the catch
			// leaves code and msg null.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);
	
		}catch(Exception e){
			e.printStackTrace();
		}
		return statuscode;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
