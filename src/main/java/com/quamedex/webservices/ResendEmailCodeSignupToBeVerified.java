/*
 * Asks the server to resend the verification email for a pending signup request, identified only
 * by its request id, while a blocking progress dialog is shown. doInBackground sends the request
 * XML through XMLParser, logs the request, the raw reply and the parsed document, and keeps the
 * StatusCode from the Status element. onPostExecute dismisses the dialog and picks a toast from
 * that shared field.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResendEmailCodeSignupToBeVerified extends AsyncTask<String, Void, String> {
private Activity mContext;
TabActivity activity;
ProgressDialog pbar;
SharedPreferences Admin;
/**
 * Starts at "0", so the success toast shows unless the catch block replaces it with "-1".
 */
String serverResponseCode="0",schoolid;
public ResendEmailCodeSignupToBeVerified(Activity context) {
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

	// Only uri[0] is read, and it must parse as an integer; parseInt runs before the try, so a bad
	// id is not caught here.
	String requestschoolXML = "<ResendEmailCodeSignupToBeVerified xmlns=\"http://kindertouchws.com/\"><requestId>"+ Integer.parseInt(uri[0]) +"</requestId></ResendEmailCodeSignupToBeVerified>";
	
	Log.e("string url",""+requestschoolXML);

	Element e1;

	try {

		XMLParser parserschool = new XMLParser();
		String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "ResendEmailCodeSignupToBeVerified");
		Log.e("response xml",""+xmlschool);
		Document doc = parserschool.getDomElement(xmlschool,mContext);
		Log.e("Document doc",""+doc);

		NodeList nl;		
		nl = doc.getElementsByTagName("Status");
		
		e1 = (Element) nl.item(0);
		
		serverResponseCode = parserschool.getValue(e1, "StatusCode");
	
	
		parserschool.getValue(e1, "Msg");
		
	}catch (Exception e) {
		e.printStackTrace();
		// Any exception, including one from a missing Status element, ends here and marks the run
		// as failed.
		serverResponseCode = "-1";
	}
    return null;
}
@Override
protected void onPostExecute(String result) {
    super.onPostExecute(result);
	if(pbar != null && pbar.isShowing()){
		pbar.dismiss();
	}
	
	// Every value other than "-1" shows the inbox message, including any non-zero code the server
	// returns.
	if(serverResponseCode.equals("-1") || serverResponseCode==null)
	{
		Toast.makeText(mContext, "Please try again.", Toast.LENGTH_SHORT).show();
	}else{
		Toast.makeText(mContext, "Please check your inbox for verification email.", Toast.LENGTH_SHORT).show();
	}
}

}
