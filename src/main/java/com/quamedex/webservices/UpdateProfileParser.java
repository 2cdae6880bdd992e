/*
 * Sends an update of a group's name, address and contact details to the createOrUpdateGroup web
 * service, with opType fixed to update. doInBackground returns the response's StatusCode, or null
 * if any step failed. onPostExecute uses that result: on null or "-1" it shows a toast with the
 * server's Msg, or a fallback text, and leaves the screen as it is. Otherwise it clears KTModel's
 * school-updated flag, starts a fresh TabActivity and finishes the current one. The progress
 * dialog is dismissed on both paths.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateProfileParser extends AsyncTask<String, Void, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	String code,msg, newPassword;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";	
	SharedPreferences Admin;
	
	public UpdateProfileParser(TabActivity context){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating Information...");
		pbar.show();
	}
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// Thirteen arguments are expected, in this order: group id, name, street1, street2, city,
		// state, zip, contact, phone, email, fax, website and description.
		String requestXML="<createOrUpdateGroup xmlns=\"http://ws.example/\">"+
			"<groupId>"+xmlText(params[0])+"</groupId>"+
			"<name>"+xmlText(params[1])+"</name>"+
			"<street1>"+xmlText(params[2])+"</street1>"+
			"<street2>"+xmlText(params[3])+"</street2>"+
			"<city>"+xmlText(params[4])+"</city>"+
			"<state>"+xmlText(params[5])+"</state>"+
			"<zip>"+xmlText(params[6])+"</zip>"+
			"<contact>"+xmlText(params[7])+"</contact>"+
			"<phone>"+xmlText(params[8])+"</phone>"+
			"<email>"+xmlText(params[9])+"</email>"+
			"<fax>"+xmlText(params[10])+"</fax>"+
			"<website>"+xmlText(params[11])+"</website>"+
			"<desc>"+xmlText(params[12])+"</desc>"+
			"<opType>update</opType>"+
			"</createOrUpdateGroup>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateGroup");
			Document doc = parser.getDomElement(xml,mContext);
			NodeList nl = doc.getElementsByTagName("Status");
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
			// Assigned only after both status values are read, so an exception at any earlier step
			// leaves the result null and sends onPostExecute down the failure path.
			statuscode = code;
		} catch (Exception e) {
				e.printStackTrace();
		}
		return statuscode;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result covers a failed request, an unparsable response and a missing Status
		// element. "-1" is the code the server returns for a rejected update.
		if (result == null || result.equals("-1")) {
			if (pbar != null && pbar.isShowing())
				pbar.dismiss();
			// Falls back to a fixed text when no Msg was read, for example when the request threw
			// before parsing.
			Toast.makeText(mContext, msg != null ? msg : "Unable to update information.", Toast.LENGTH_LONG).show();
			return;
		}
		KTModel.setSchoolUpdated(false);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		
		// The new TabActivity is started before the current one finishes, so the user moves to the
		// rebuilt tab screen rather than off the current task's screen.
		Intent intent = new Intent(mContext, TabActivity.class);
		mContext.startActivity(intent);
		mContext.finish();
	}
}
