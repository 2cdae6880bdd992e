/*
 * Links a Facebook id to a user through the updateFbId web service and then tells the user the
 * outcome in a dialog. onPreExecute shows a progress dialog on the UI thread. doInBackground
 * builds the request XML, sends it through XMLParser and stores the first Status element's
 * StatusCode and Msg in the code and msg fields. onPostExecute dismisses the progress dialog and
 * picks a message from the code field, not from its result argument, so those fields are what
 * carries the outcome between the two threads.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateFBId extends AsyncTask<String, Void, String>{
	private TabActivity mContext;	
	ProgressDialog pbar;
	String code,msg;	
	SharedPreferences Admin;
	
	public UpdateFBId(TabActivity context){
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built here because onPreExecute runs on the UI thread. Making it non-cancelable keeps
		// the back key from closing it, so only onPostExecute removes it.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Linking Facebook...");
		pbar.show();
	}
	/**
	 * TextUtils.htmlEncode escapes markup characters so a value cannot break the request's element
	 * structure; for example "A&B" becomes "A&amp;B". A null passes through unchanged, and string
	 * concatenation then writes it as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the user id and params[1] the Facebook id. With fewer than two arguments
		// this throws outside the try block below.
		String requestXML="<updateFbId xmlns=\"http://ws.example/\">"+
			"<userId>"+xmlText(params[0])+"</userId>"+
			"<fbId>"+xmlText(params[1])+"</fbId>"+
			"</updateFbId>";
		String statuscode=null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"updateFbId");
			Document doc = parser.getDomElement(xml,mContext);
			NodeList nl = doc.getElementsByTagName("Status");
			// Only the first Status element is read. Any exception in this block, such as a null
			// document from getDomElement, is printed and leaves code null, which onPostExecute
			// shows as the network error.
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");
		} catch (Exception e) {
				e.printStackTrace();
		}
		return statuscode;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The null and isShowing checks let this run safely whether or not the dialog is still up.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		if(code != null && !code.equals("")){
			//-1 = already linked, 0 = success
			if(code.equals("-1")){
				// All three outcome dialogs use the same translucent, untitled dialog_util layout,
				// and each one's OK button only dismisses it. A code other than "-1" or "0" shows
				// no dialog at all.
				final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1); 
				Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);			
				msgm.setText("Your Facebook is already linked to an account! You are only allowed one Facebook per account.");
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});	
				dlg.show();
			}else if(code.equals("0")){
				final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1); 
				Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);		
				msgm.setText("Your account is now linked to your Facebook. You can use this login option the next time you launch the app.");
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});	
				dlg.show();
			}
		}else{
			// Reached when code is null or empty, for example after the request threw or the
			// response had no StatusCode.
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1); 
			Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);
			msgm.setText("An error occured. Please check your network connectivity and try again.");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});	
			dlg.show();
		}
	}
}
