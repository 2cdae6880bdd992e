/*
 * Uploads a child's profile image on a background thread and copies the returned image link into
 * the given profile bean. doInBackground builds an XML request from the child id and image data
 * and sends it through XMLParser. It then reads StatusCode, Msg and ImageLink from the first
 * Status element of the reply into fields. The pre- and post-execute hooks only call their
 * superclass.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class UpdateChildProfileImage extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	SharedPreferences Admin;
	/* XML node keys */
	static final String KEY_STATUS = "Status"; 
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg"; 
	static final String KEY_RESULT = "Result";
	String imgLink,msg,code;
	ProgressDialog pbar;
	RegistryChildBean currentProfile;

	/**
	 * Opens the private "adminpreferences" store and keeps the profile bean that a successful
	 * reply updates.
	 */
	public UpdateChildProfileImage(TabActivity current_context, RegistryChildBean currentProfile){
		this.mContext = current_context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		this.currentProfile=currentProfile; 
	}	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		String requestXML="";
		requestXML="<updateChildProfileImage xmlns=\"http://schoolservice.example/\">" +
				"<childId>"+TextUtils.htmlEncode(args[0])+"</childId>" +
				"<filestreams>"+TextUtils.htmlEncode(args[1])+"</filestreams>" +
				"</updateChildProfileImage>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "updateChildProfileImage");			        
			Log.e("string xml",""+xml);
			Document doc =parser.getDomElement(xml,mContext);     
			Log.e("Document doc",""+doc);
			if(doc == null) code="-2";
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			statuscode=null;
			// Only the first Status element is read.
			Element e = (Element) nl.item(0);
			code= parser.getValue(e, KEY_STATUSCODE);
			msg=parser.getValue(e, KEY_MSG);
			Log.e("code",""+code);
			imgLink=parser.getValue(e, "ImageLink");
			// Any status code other than "-1" counts as success.
			if(!code.equals("-1") && currentProfile != null){
				currentProfile.setImgLink(imgLink);
			   	Log.e("childImage", "profile updated: " + imgLink);
			    	   
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// statuscode is only ever set to null, so onPostExecute always receives null.
		return statuscode;

	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	

}
