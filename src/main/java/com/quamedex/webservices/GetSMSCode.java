/*
 * Asks the getSMSCode SOAP call for the SMS code of the selected school and group, and shows it as
 * an instruction in the activity. doInBackground takes the school id from KTModel and the group id
 * from an integer resource rather than from its arguments. It stores the status code and message
 * from the Status node and saves a non-empty code onto the selected school in KTModel.
 * onPostExecute then writes the instruction text into the contSMStext view when that view exists.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSMSCode extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	String msg, code;
	String smsCode;
	TextView smsCodeTextView;
	ProgressDialog pbar;
	SharedPreferences Admin;
	public GetSMSCode(TabActivity context) {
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
		String requestXML = "<getSMSCode xmlns=\"http://kindertouchws.com/\"><schoolId>"+KTModel.getSelectedSchoolId()+"</schoolId><groupId>"+mContext.getResources().getInteger(R.integer.groupId)+"</groupId></getSMSCode>";
		Log.e("string url", requestXML + "");
		String statuscode = null;
		try {
			// create parsing instance to parse XML data
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getSMSCode");
			Log.e("string xml", xml + "");
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", doc + "");
			// read the <Status> node
			NodeList nl = doc.getElementsByTagName("Status");
			// Only the first Status node is read.
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
			
			e = (Element) doc.getElementsByTagName("SMSCode").item(0);
			smsCode = parser.getValue(e, "code");
				Log.e("smsCode1", smsCode + "");
				// An empty code leaves the SMS code already stored on the selected school
				// unchanged.
				if(smsCode.length() > 0){
					KTModel.getSelectedSchool().setSmsCode(smsCode);
				Log.e("smsCode1", "in If LOOP");
				}
				else{
					Log.e("smsCode1", "in Else LOOP");
				}
		} catch (Exception e) {e.printStackTrace();}
		return statuscode;
	}
	protected void onPostExecute(String args) {
		super.onPostExecute(args);
		Log.e("smsCode1 onPostExecute", smsCode + "");
		// smsCode is null when an exception was thrown before it was read. In that case, or when
		// the code is empty, the text view is left untouched.
		if(smsCode != null && smsCode.length() > 0){
			smsCodeTextView = (TextView) mContext.findViewById(R.id.contSMStext);
			if(smsCodeTextView != null)
				smsCodeTextView.setText("Text '"+smsCode+ "' to 1-555-010-0199 to recieve SMS alerts.");
		}
		if(pbar!=null)
			if(pbar.isShowing())
				pbar.dismiss();

	}
}
