/*
 * Sends an email to a whole class through an XML web service request on a background thread, with
 * a progress dialog the user can't dismiss shown until it finishes. doInBackground builds the
 * request from six positional string arguments, parses the reply's Status element, and stores its
 * StatusCode and Msg in fields. onPostExecute then reads that code on the UI thread and shows a
 * success or failure dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SendEmailToClass extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code,msg;
	EditText editMailSubject, editMailBody;
	
	static final String KEY_STATUS 		= "Status";
	static final String KEY_STATUSCODE 	= "StatusCode";
	static final String KEY_MSG 		= "Msg";
	static final String KEY_RESULT 		= "Result";

	public SendEmailToClass(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Start Progress Dialog (Message)
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Sending Email...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... uri) {
		
		// Arguments must arrive in order: app id, group id, school id, recipient class id,
		// subject, body. Each is escaped with htmlEncode, so a character like < or & in the body
		// can't break the XML.
		String requestXML =""
				+"<sendEmailToClass xmlns=\"http://kindertouchws.com/\">"
				+"<appId>"+TextUtils.htmlEncode(String.valueOf(uri[0]))+"</appId>"
				+"<groupId>"+TextUtils.htmlEncode(String.valueOf(uri[1]))+"</groupId>"
				+"<schoolId>"+TextUtils.htmlEncode(String.valueOf(uri[2]))+"</schoolId>"
				+"<recipientClassId>"+TextUtils.htmlEncode(String.valueOf(uri[3]))+"</recipientClassId>"
				+"<emailSubject>"+TextUtils.htmlEncode(String.valueOf(uri[4]))+"</emailSubject>"
				+"<emailBody>"+TextUtils.htmlEncode(String.valueOf(uri[5]))+"</emailBody>"
				+"</sendEmailToClass>";
	
		Element element;
		String statuscode = null;
		// Any network or parse exception is caught here and leaves code null, which onPostExecute
		// treats as failure.
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "sendEmailToClass");
			Document doc = parser.getDomElement(xml,mContext);

			NodeList nl;		
			nl = doc.getElementsByTagName(KEY_STATUS);
			element = (Element) nl.item(0);
			code = parser.getValue(element, KEY_STATUSCODE);
			msg = parser.getValue(element,KEY_MSG);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//Remove Progress Dialog (Message)
		if(pbar != null && pbar.isShowing()){
			pbar.dismiss();
		}
		// Calling equals on the "0" literal avoids a NullPointerException when code is null; only
		// "0" counts as success.
		if("0".equals(code)){
			Utilities.showDialogOk("Mail is successfully sent!", mContext);
			// The inputs are cleared only on success, so after a failure the user keeps their text
			// for a retry.
			editMailSubject = (EditText)mContext.findViewById(R.id.editMailSubject);
			editMailBody = (EditText)mContext.findViewById(R.id.editMailBody);
			editMailSubject.getText().clear();
			editMailBody.getText().clear();
		}else{
			Utilities.showDialogOk("Sending email failed. Please try again!", mContext);
		}
	}
}
