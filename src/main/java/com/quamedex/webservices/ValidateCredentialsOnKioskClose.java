/*
 * Checks a user name, password and user id against a web service when the kiosk is closed, with
 * the network call on a background thread behind a progress dialog that cannot be cancelled.
 * doInBackground builds an XML request from escaped input and sends it through XMLParser. It reads
 * isValid and StatusCode from each Status element into fields, and onPostExecute then uses those
 * fields on the UI thread. A non-empty status code with a valid flag shows the tab bar and
 * switches to the attendance screen. Otherwise a dialog reports a wrong password or a connection
 * failure.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.beans.UserBeans;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValidateCredentialsOnKioskClose extends AsyncTask<String, UserBeans, String>{
	private Activity mContext;
	private TabActivity activity;
	ProgressDialog pbar;
	String code,msg;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	
	SharedPreferences Admin;
	String userType,userEmail,Userid,groupid;
	boolean isValidLogin;
	String statusCode,childId;
	
	public ValidateCredentialsOnKioskClose(Activity context){
		this.mContext = context;
		// The cast throws ClassCastException unless the caller passes a TabActivity, which
		// onPostExecute needs for its tab and fragment calls.
		activity = (TabActivity) mContext;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Validating Credentials...");
		pbar.show();
	}
	/**
	 * Escapes markup characters such as < and & so input cannot break the request XML; a null
	 * value stays null and is concatenated as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	@Override
	protected String doInBackground(String... params) {
		// params must hold at least three values, in order: user name, password, user id.
		String requestXML="<validateCredentials xmlns=\"http://ws.example/\">"+
				    		   "<userName>"+xmlText(params[0])+"</userName>"+
				     	       "<password>"+xmlText(params[1])+"</password>"+
				     	       "<userId>"+xmlText(params[2])+"</userId>"+
				    		   "</validateCredentials>";
		try {				
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"validateCredentials");
			Log.e("string xml",""+xml);
			Document doc = parser.getDomElement(xml,mContext);
			Log.e("Document doc",""+doc);
			NodeList nl = doc.getElementsByTagName("Status");
			// When several Status elements arrive, the last one's values win, since each pass
			// overwrites both fields.
			for(int i=0;i<nl.getLength();i++){
				Element e = (Element) nl.item(i);
				if(parser.getValue(e, "isValid").equals("1")){
					isValidLogin =true;
				}else{
					isValidLogin = false;
				}
				statusCode= parser.getValue(e, "StatusCode");
			}
		} catch (Exception e) {
				// Any failure leaves statusCode null, which onPostExecute treats as a connection
				// failure.
				e.printStackTrace();
		}
		// The outcome travels through the fields rather than this return value; onPostExecute does
		// not read its argument.
		return code;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		// A missing or empty status code means no usable reply was parsed.
		if(statusCode != null && statusCode.length()>0){
			
			if(isValidLogin){
				activity.toggleTabBarVisibility(true);
				activity.changeFragmentTo(new AttendanceFragment());
			}else{
				final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1); 
				Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);
				msg = "The password entered was not correct.";
				msgm.setText(""+msg);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});	
				dlg.show();
		}
		}else{
			if (pbar != null && pbar.isShowing())
				pbar.dismiss();
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1); 
			Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);
			// msg is set only in the wrong-password branch, so on this path it is still null and
			// the connection message is shown.
			if(msg==null){
					msg = "Cannot connect to server. Please try again with a more stable connection.";}
			msgm.setText(""+msg);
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
