/*
 * Sends a createOrUpdateMasterMenu request off the UI thread and parses the reply. doInBackground
 * builds an XML body from six positional arguments, hands it with the operation name to XMLParser,
 * turns the returned text into a DOM and walks its "Class" elements. onPreExecute prepares a
 * non-cancelable progress dialog and onPostExecute dismisses it.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Spinner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateMasterMenuParser extends AsyncTask<String, Void, String>{


	// XML node keys

	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";

	private Activity mContext;
	String classid;
	String code;
	String msg;
	SharedPreferences Admin;
	ProgressDialog pbar;
	Spinner spinner;


	/** Constructor */
	public CreateOrUpdateMasterMenuParser(Activity mContext2) {
		mContext = mContext2;
		// Mode 0 is MODE_PRIVATE.
		Admin = mContext.getSharedPreferences("adminpreferences",0);
	}

	/**
	 * htmlEncode escapes markup characters so a value cannot break the element structure, e.g.
	 * "A&B" becomes "A&amp;B"; null stays null and is concatenated as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating your menu...");

	}



	@Override
	protected String doInBackground(String... param) {
		// Arguments are read by position: menuId, schoolId, classId, menuItem, status, opType;
		// fewer than six throws before the try block.
		String requestschoolXML = "<createOrUpdateMasterMenu xmlns=\"http://schoolservice.example/\">"
				+"  <menuId>" +xmlText(param[0]) + "</menuId>"  
				+"<schoolId>" +xmlText(param[1]) + "</schoolId>"
				+"<classId>" +xmlText(param[2]) + "</classId>"
				+"<menuItem>" +xmlText(param[3]) + "</menuItem>"
				+"<status>" +xmlText(param[4]) + "</status>"
				+"<opType>" +xmlText(param[5]) + "</opType>"
				+"</createOrUpdateMasterMenu>";

		Log.e("string url",""+requestschoolXML);
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"createOrUpdateMasterMenu");
			Log.e("string xml",""+xmlschool);
			Document docschool = parsernews.getDomElement(xmlschool, mContext);
			Log.e("Document doc",""+docschool);
			NodeList nsschool = docschool.getElementsByTagName(KEY_CLASSID);
			for(int i = 0; i < nsschool.getLength();i++){		    	 
				Element e1 = (Element)nsschool.item(i);
			}

		} catch (Exception e) {
			// Fetch or parse failures are only logged, so the task still returns code.
			e.printStackTrace();
		} 

		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);


		// pbar is null if onPreExecute never ran.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}


	}
}
