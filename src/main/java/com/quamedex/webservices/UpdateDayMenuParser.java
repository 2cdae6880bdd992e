/*
 * Saves one day's lunch menu through createOrUpdateDayMenu, with the operation type always
 * "update", then shows GetDayMenuLunchFragment on success. doInBackground returns a StatusCode
 * read from the response. onPostExecute treats a null result or "-1" as failure and shows a short
 * toast instead of navigating.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamedex.lunch.GetDayMenuLunchFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class UpdateDayMenuParser extends AsyncTask<String, Void, String>{
private TabActivity mContext;
SharedPreferences Admin;
/* XML node keys */
static final String KEY_STATUS = "Status"; 
static final String KEY_CLASSID = "Class";
static final String KEY_STATUSCODE = "StatusCode";
static final String KEY_MSG = "Msg"; 
static final String KEY_RESULT = "Result";
String classid,msg,code;
Spinner spinner;
	ProgressDialog pbar;

	
	/**
	 * The Activity is cast to TabActivity, so passing any other Activity throws ClassCastException
	 * at construction.
	 */
	public UpdateDayMenuParser(Activity current_context){
		
		this.mContext = (TabActivity) current_context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		
	}	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 pbar=new ProgressDialog(mContext);
		 pbar.setCancelable(false);
		 pbar.setMessage("Saving Lunch Menu...");
		 pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {
		
		String requestschoolXML="";	
 
			// The arguments in order are dayMenuId, schoolId, classId, menuItemList and menuDate;
			// the whole menu item list is sent as one encoded string.
			requestschoolXML="<createOrUpdateDayMenu xmlns=\"http://schoolservice.example/\">" +
							"  <dayMenuId>"+TextUtils.htmlEncode(args[0])+"</dayMenuId>" +
							"<schoolId>"+TextUtils.htmlEncode(args[1])+"</schoolId>" +
							"<classId>"+TextUtils.htmlEncode(args[2])+"</classId>" +
							"<menuItemList>"+TextUtils.htmlEncode(args[3])+"</menuItemList>" +
							"<menuDate>"+TextUtils.htmlEncode(args[4])+"</menuDate>" +
							"<opType>update</opType>" +
							"</createOrUpdateDayMenu>";
			try {
				XMLParser parsernews = new XMLParser();
				String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"createOrUpdateDayMenu");/*method call to get xml response*/
				Document docs = parsernews.getDomElement(xmlschool,mContext);/*method call to parse xml response.*/
				
				NodeList nl = docs.getElementsByTagName(KEY_STATUS);
					// Every Status element is visited and each one overwrites code, so the last
					// Status that has a StatusCode wins. For example, codes "0" then "-1" give
					// "-1". A Status without a StatusCode child leaves code unchanged.
					for (int i = 0; i < nl.getLength(); i++) {
								Element e = (Element) nl.item(i);
								NodeList codes = e.getElementsByTagName(KEY_STATUSCODE);
								if (codes.getLength() > 0) {
									code = codes.item(0).getTextContent();
								}
							}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// After an exception, code keeps its earlier value, which is null for a fresh
				// task, and onPostExecute reports that as a failure.
				return code;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
			if(pbar!= null && pbar.isShowing()){
				
				pbar.dismiss();
			}
			if (result == null || result.equals("-1")) {
				Toast.makeText(mContext, "Unable to save lunch menu", Toast.LENGTH_SHORT).show();
				return;
			}
			mContext.changeFragmentTo(new GetDayMenuLunchFragment());
		
		
	}

}
