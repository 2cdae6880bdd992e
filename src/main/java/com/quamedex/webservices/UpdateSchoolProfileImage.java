/*
 * Uploads a school's logo image through the updateSchoolProfileImage web service without showing
 * any progress dialog, so pbar stays null. doInBackground stores the first Status element's
 * StatusCode, Msg and ImageLink in fields. When the code is not "-1", it writes the returned link
 * into the SchoolBean's logo URL, and callers holding that same bean see the new URL.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateSchoolProfileImage extends AsyncTask<String, Void, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	String code,msg,imgLink;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	SchoolBean currentProfile;
	
	SharedPreferences Admin;
	
	public UpdateSchoolProfileImage(TabActivity context, SchoolBean currentProfile){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.currentProfile = currentProfile;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the school id and params[1] the image content sent in the filestreams
		// element.
		String requestXML="<updateSchoolProfileImage xmlns=\"http://ws.example/\">"+
			"<schoolId>"+xmlText(params[0])+"</schoolId>"+
			"<filestreams>"+xmlText(params[1])+"</filestreams>"+
			"</updateSchoolProfileImage>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"updateSchoolProfileImage");
			Document doc = parser.getDomElement(xml,mContext);
			if(doc == null){
				code="-2";
			}
			NodeList nl = doc.getElementsByTagName("Status");
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
			imgLink = parser.getValue(e, "ImageLink");
			// Any code other than "-1" is treated as success. The bean is changed here on the
			// background thread.
			if(!code.equals("-1")){
				if( currentProfile != null){
					currentProfile.setLogoUrl(imgLink);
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
		if(code == null || !code.equals("-1")){
			if(code != null){
				code.equals("-2");
			}
		}
	}
}
