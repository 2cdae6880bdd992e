/*
 * Runs a password reset request for one login name off the UI thread and reacts to the server's
 * answer. onPreExecute shows a non-cancelable progress dialog. doInBackground wraps the login name
 * in a resetPassword XML body, sends it through XMLParser and stores StatusCode and Msg from the
 * first Status element in the fields code and msg. onPostExecute branches on those fields rather
 * than on its result argument: a null code reports a connection failure, "-1" shows the server's
 * message, and "0" confirms the reset and then closes the activity.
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
import com.quamedex.activities.ResetPasswordActivity;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResetPasswordParser extends AsyncTask<String, Void, String> {
	private ResetPasswordActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code,msg;
	static final String KEY_USER 		= "User";
	static final String KEY_STATUS 	= "Status";
	static final String KEY_STATUSCODE 	= "StatusCode";
	static final String KEY_MSG 	= "Msg";
	static final String KEY_RESULT 	= "Result";

	static final String KEY_USERCHILD 	= "UserChild";

	public ResetPasswordParser(ResetPasswordActivity context) {
		mContext = context;
		// Mode 0 is MODE_PRIVATE, so these preferences belong to this app only; the same file is
		// written in the success branch below.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Start Progress Dialog (Message)
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Resetting Password...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... uri) {
		
		// htmlEncode escapes characters such as & and <, so a login name like "a&b" is sent as
		// "a&amp;b" and cannot break the XML body.
		String requestXML = "<resetPassword xmlns=\"http://kindertouchws.com/\">"+
						    "  <loginName>"+TextUtils.htmlEncode(String.valueOf(uri[0]))+"</loginName>"+
							"</resetPassword>";
	
		Element element;
		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "resetPassword");
			Document doc = parser.getDomElement(xml,mContext);
				NodeList nl;		
				// Any exception before code is assigned leaves code null, and onPostExecute treats
				// that as a failed connection.
				nl = doc.getElementsByTagName(KEY_STATUS);

				element = (Element) nl.item(0);
				code = parser.getValue(element, KEY_STATUSCODE);
				msg = parser.getValue(element, KEY_MSG);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// A null code means no usable status came back, so this branch handles network and parse
		// failures.
		if (code == null ) {
			if(pbar != null && pbar.isShowing()){
				pbar.dismiss();
			}

			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			
			// If the server gave no message, a fixed connection hint is shown instead.
			if(msg == null){
				msg = "Cannot connect to server. Please try again with a more stable connection.";
			}
			
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			// On this failure path the user and schools tables are deleted through their DB
			// controls before the dialog appears.
			UserItemDBControl dbControl = new UserItemDBControl(mContext);
			dbControl.deletetableUser();
			SchoolsItemDBControl dbControl2 = new SchoolsItemDBControl(mContext);
			dbControl2.deletetableSchools();
			
			dlg.show();
		} else if (code.equals("-1")) {
			
			if(pbar != null && pbar.isShowing()){
				pbar.dismiss();
			}
			
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Utilities.showDialogOk(msg, mContext);
				}
			});
			
		} else if(code.equals("0")){	
			
			
			if(pbar != null && pbar.isShowing()){
				pbar.dismiss();
			}
			
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					
					Utilities.showDialogOk("Password Reset Successfully", mContext, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Clearing saveLogin with commit() writes it synchronously, before the
							// activity finishes.
							Admin.edit().putBoolean("saveLogin", false).commit();
							mContext.finish();
						}
					});
				}
			});
				
		}
	}
}
