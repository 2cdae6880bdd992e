/*
 * Sends an enrollment's trial status and trial end date to updateEnrollmentTrialStatus and returns
 * to CreateorUpdateClassFragment when the server accepts them. doInBackground returns the text of
 * the first StatusCode under the first Status element. It returns null when any exception occurs,
 * such as a null document or a missing element.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.attendance.CreateorUpdateClassFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unused")
public class UpdateEnrollmentTrialStatus extends AsyncTask<String, Void, String>{
private TabActivity mContext;
SharedPreferences Admin;
/* XML node keys */
static final String KEY_STATUS = "Status"; 
static final String KEY_CLASSID = "Class";
static final String KEY_STATUSCODE = "StatusCode";
static final String KEY_MSG = "Msg"; 
static final String KEY_RESULT = "Result";
String code;
ProgressDialog pbar;


/**
 * Admin preferences are not loaded in this constructor, so the Admin field stays null.
 */
public UpdateEnrollmentTrialStatus(TabActivity current_context){
	this.mContext = current_context;
}	

@Override
protected void onPreExecute() {
	super.onPreExecute();
	 pbar=new ProgressDialog(mContext);
	 pbar.setCancelable(false);
	 pbar.setMessage("Updating enrollment status");
	 pbar.show();
}

@Override
protected String doInBackground(String... args) {
		String requestschoolXML="";	
		// The arguments in order are enrollmentId, trialStatus and trialEndDate, each
		// HTML-encoded.
		requestschoolXML="<updateEnrollmentTrialStatus xmlns=\"http://schoolservice.example/\">" +
						"<enrollmentId>"+TextUtils.htmlEncode(args[0])+"</enrollmentId>" +
						"<trialStatus>"+TextUtils.htmlEncode(args[1])+"</trialStatus>" +
						"<trialEndDate>"+TextUtils.htmlEncode(args[2])+"</trialEndDate>" +
						"</updateEnrollmentTrialStatus>";
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"updateEnrollmentTrialStatus");/*method call to get xml response*/
			Document docs = parsernews.getDomElement(xmlschool,mContext);/*method call to parse xml response.*/
			Element e = (Element) docs.getElementsByTagName(KEY_STATUS).item(0);
			code = e.getElementsByTagName(KEY_STATUSCODE).item(0).getTextContent();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return code;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
		if(pbar!= null && pbar.isShowing()){
			
			pbar.dismiss();
			// The navigation and the error toast both sit inside the dialog check, so neither one
			// runs if the dialog is no longer showing. A null or "-1" result leads to the toast.
			if(result != null && !result.equals("-1")){
				mContext.changeFragmentTo(new CreateorUpdateClassFragment());
			}
			else{
				Toast.makeText(mContext, "Unable to update enrollment status. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
		
}

}
