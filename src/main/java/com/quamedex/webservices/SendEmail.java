/*
 * Sends one email request with a subject, a body, a recipient list and an attachment string
 * through XMLParser in the background, behind a non-cancelable progress dialog. The reply is
 * parsed into a DOM, but doInBackground reads nothing from it and returns null. onPostExecute
 * removes the progress dialog and shows no outcome to the user.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.tabActivity.TabActivity;

public class SendEmail extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code,msg,opType;
	static final String KEY_STATUS 	= "Status";
	static final String KEY_STATUSCODE 	= "StatusCode";
	static final String KEY_MSG 	= "Msg";
	static final String KEY_RESULT 	= "Result";

	public SendEmail(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Start Progress Dialog (Message)
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Send confirmation email...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... uri) {
		
		// execute needs at least four arguments, in the order subject, body, recipients,
		// attachment. String.valueOf turns a null argument into the text "null" before it is
		// encoded.
		String requestXML = "<SendEmail xmlns=\"http://kindertouchws.com/\">"+
						"<subject>"+TextUtils.htmlEncode(String.valueOf(uri[0]))+"</subject>"+
						"<body>"+TextUtils.htmlEncode(String.valueOf(uri[1]))+"</body>"+		
						"<toEmails>"+TextUtils.htmlEncode(String.valueOf(uri[2]))+"</toEmails>"+
						"<attachmentBase64>"+TextUtils.htmlEncode(String.valueOf(uri[3]))+"</attachmentBase64>"+
						"</SendEmail>";		
		
		String statuscode = null;

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"SendEmail");
			// The parsed document is not kept; this call only runs the parsing step on the reply.
			parser.getDomElement(xml,mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//Remove Progress Dialog (Message)
		if(pbar != null && pbar.isShowing()){
			pbar.dismiss();
		}
		
		if(code != null && !code.equals("-1")){
			code.equals("-2");
		}
	}
}
