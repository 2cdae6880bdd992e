/*
 * Uploads image data for a contact through the updateProfileImage web service while a
 * non-cancelable progress dialog is shown. doInBackground stores the first Status element's
 * StatusCode, Msg and ImageLink in fields. When the code is not "-1", it writes the returned link
 * into the RegistryContactBean passed to the constructor, so any holder of that same bean sees the
 * new link. onPostExecute dismisses the progress dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateProfileImage extends AsyncTask<String, Void, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	String code,msg,imgLink;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	RegistryContactBean currentProfile;
	
	SharedPreferences Admin;
	
	public UpdateProfileImage(TabActivity context, RegistryContactBean currentBean){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		currentProfile = currentBean;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Uploading image...");
		pbar.show();
	}
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the contact id and params[1] the image content, sent in the filestreams
		// element and escaped like any other text.
		String requestXML="<updateProfileImage xmlns=\"http://ws.example/\">"+
			"<contactId>"+xmlText(params[0])+"</contactId>"+
			"<filestreams>"+xmlText(params[1])+"</filestreams>"+
			"</updateProfileImage>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			
			String xml = parser.getXmlFromUrl(requestXML,"updateProfileImage");
			// These Log.e calls print the raw response, the parsed document and the status code to
			// logcat at error level.
			Log.e("string xml",""+xml);
			Document doc = parser.getDomElement(xml,mContext);
			Log.e("Document doc",""+doc);
			
			if(doc == null){
				code="-2";
			}
			
			NodeList nl = doc.getElementsByTagName("Status");
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
			
			Log.e("code",""+code);
			imgLink = parser.getValue(e, "ImageLink");
			// Any code other than "-1" counts as success here, and the bean is changed on the
			// background thread, before onPostExecute runs.
			if(!code.equals("-1")){
				if( currentProfile != null){
					currentProfile.setImgLink(imgLink);
					Log.e("profileImage","profile updated: "+imgLink);
				}
			}
		} catch (Exception e) {
			
				e.printStackTrace();
		}
		return statuscode;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed whatever the upload's outcome was.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		if(code == null || !code.equals("-1")){
			if(code != null){
				code.equals("-2");
			}
		}
	}
}
