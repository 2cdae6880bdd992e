/*
 * Asks the server to resend the SMS code for a pending signup request, identified by its request
 * id, while a blocking progress dialog is shown. doInBackground sends the request XML through
 * XMLParser, parses the reply and keeps the StatusCode from the Status element. onPostExecute
 * dismisses the dialog and reads that shared field: "-1" gives a retry toast, and anything else
 * tells the user to check their phone.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResendSMSCodeSignupToBeVerified extends AsyncTask<String, Void, String> {
private Activity mContext;
TabActivity activity;
ProgressDialog pbar;
SharedPreferences Admin;
/**
 * Starts at "0", so reaching onPostExecute without an exception counts as success unless the
 * server itself sent "-1".
 */
String serverResponseCode="0",schoolid;
public ResendSMSCodeSignupToBeVerified(Activity context) {
    this.mContext = context;	
    Admin = mContext.getSharedPreferences("adminpreferences", 0);

}
@Override
protected void onPreExecute() {
    super.onPreExecute();
    pbar = new ProgressDialog(mContext);
    pbar.setCancelable(false);
    pbar.setMessage("Please wait...");
    pbar.show();
}
@Override
protected String doInBackground(String... uri) {

	// Only uri[0] is used. parseInt runs before the try, so a non-numeric id is not turned into
	// "-1".
	String requestschoolXML = "<ResendSMSCodeSignupToBeVerified xmlns=\"http://kindertouchws.com/\"><requestId>"+ Integer.parseInt(uri[0]) +"</requestId></ResendSMSCodeSignupToBeVerified>";

	Element e1;

	try {

		XMLParser parserschool = new XMLParser();
		String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "ResendSMSCodeSignupToBeVerified");
		
		
		Document doc = parserschool.getDomElement(xmlschool,mContext);

		NodeList nl;		
		nl = doc.getElementsByTagName("Status");
		
		e1 = (Element) nl.item(0);
		
		serverResponseCode = parserschool.getValue(e1, "StatusCode");
	
	
		parserschool.getValue(e1, "Msg");
		
	}catch (Exception e) {
		// Set before the stack trace is printed. Any exception in parsing, including a missing
		// Status element, yields the retry toast.
		serverResponseCode = "-1";
		e.printStackTrace();
	}
    return null;
}
@Override
protected void onPostExecute(String result) {
    super.onPostExecute(result);
	if(pbar != null && pbar.isShowing()){
		pbar.dismiss();
	}
	
	if(serverResponseCode.equals("-1") || serverResponseCode==null)
	{
		Toast.makeText(mContext, "Please try again.", Toast.LENGTH_SHORT).show();
	}else{
		// Reached for every code other than "-1", including non-zero error codes from the server.
		Toast.makeText(mContext, "Please check your phone for sms code.", Toast.LENGTH_SHORT).show();
	}
}

}
