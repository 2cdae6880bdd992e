/*
 * Saves one notification preference through the updatePushPreferences web service while a progress
 * dialog is shown. When the request and parsing complete without throwing, doInBackground copies
 * the new push and email values into the PushPreferenceBean given to the constructor.
 * onPostExecute dismisses the progress dialog and tells the BaseAdapter to redraw, so a list
 * showing that bean picks up the change.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.quamedex.beans.PushPreferenceBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdatePushPreferences extends AsyncTask<String, Void, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	String code,msg;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";	
	
	SharedPreferences Admin;
	PushPreferenceBean item;
	BaseAdapter adapter;
	
	public UpdatePushPreferences(TabActivity context, PushPreferenceBean item, BaseAdapter adapter){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.item = item;
		this.adapter = adapter;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating your preferences...");
		pbar.show();
	}
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// Four arguments are expected: user id, preference name, push value and email value. The
		// last two are also the values copied into the bean below.
		String requestXML="<updatePushPreferences xmlns=\"http://ws.example/\">"+
			"<userId>"+xmlText(params[0])+"</userId>"+
			"<preferenceName>"+xmlText(params[1])+"</preferenceName>"+
			"<pushValue>"+xmlText(params[2])+"</pushValue>"+
			"<emailValue>"+xmlText(params[3])+"</emailValue>"+
			"</updatePushPreferences>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"updatePushPreferences");
			Document doc = parser.getDomElement(xml,mContext);
			NodeList nl = doc.getElementsByTagName("Status");
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
			// Reached only if every earlier step succeeded; StatusCode is stored but not compared
			// before the bean is changed.
			item.setPushValue(params[2]);
			item.setEmailValue(params[3]);
		} catch (Exception e) {
				e.printStackTrace();
		}
		return statuscode;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		// Called on the UI thread after every run, whether or not it failed, so the list redraws
		// from whatever the bean currently holds.
		adapter.notifyDataSetChanged();
	}
}
