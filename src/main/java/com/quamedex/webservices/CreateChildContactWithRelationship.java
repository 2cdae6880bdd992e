/*
 * Links a contact to a child together with a relationship value through the web service, then
 * opens the parent and child registry screen. Parameters are contactId, childId and relationship,
 * in that order. doInBackground keeps StatusCode and Msg from the first Status element of the
 * reply. onPostExecute treats a null code, -1 or -2 as failure. It then shows the server message
 * in a short toast, or a fallback text when that message is null or empty.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.Registry.RegistryParentandChildList;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateChildContactWithRelationship extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	SharedPreferences Admin;
	String code;
	 static final String KEY_STATUS = "Status";
	 static final String KEY_RESULT = "Result";
	 static final String KEY_STATUSCODE = "StatusCode";
	 static final String KEY_MSG = "Msg";
	 String msg;
	 String imgLink;
	
	
	ProgressDialog pbar;
	
	public CreateChildContactWithRelationship(TabActivity context){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating profiles...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String requestXML = "<createChildContactWithRelationship xmlns=\"http://kindertouchws.com/\">"
								+"<contactId>"+escapeXml(params[0])+"</contactId>"
								+"<childId>"+escapeXml(params[1])+"</childId>"
								+"<relationship>"+escapeXml(params[2])+"</relationship>"
								+"</createChildContactWithRelationship>";
		
		
		try {
    		XMLParser parser = new XMLParser();
    		String xml = parser.getXmlFromUrl(requestXML, "createChildContactWithRelationship");

    		Document doc = parser.getDomElement(xml, mContext);   
    		// After -2 is set, the next line throws on the null document, so the catch leaves code
    		// at -2 and the failure toast follows.
    		if (doc == null) code = "-2";
    		NodeList nl = doc.getElementsByTagName(KEY_STATUS);
    		Element e = (Element) nl.item(0);
    		code = parser.getValue(e, KEY_STATUSCODE);
    		msg = parser.getValue(e, KEY_MSG);
    		code.equals("-1");
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) pbar.dismiss();
		
		
		// A null code means an exception came before StatusCode was read. isEmpty also replaces an
		// empty server message with the fallback text.
		if (code == null || code.equals("-1") || code.equals("-2")){
			Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "Unable to update profiles." : msg, Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.changeFragmentTo(new RegistryParentandChildList());
		
	}

}
