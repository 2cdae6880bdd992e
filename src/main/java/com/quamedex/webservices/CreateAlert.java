/*
 * Sends a school alert message to the web service in the background, then either returns to the
 * admin screen or shows an error dialog. onPreExecute shows a progress dialog that the user cannot
 * cancel. doInBackground builds the request from ten positional parameters and sets
 * operationComplete only when the reply parses into a document. onPostExecute runs on the UI
 * thread and reads that flag to choose the outcome. The content of the reply is never inspected,
 * so any reply that parses counts as success.
 */
package com.quamedex.webservices;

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
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class CreateAlert extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	SharedPreferences Admin;
	/**
	 * Reset to false in onPreExecute and set true in doInBackground only for a non-null response
	 * document; onPostExecute branches on it.
	 */
	boolean operationComplete;
	ProgressDialog pbar;
	TabActivity activity;
	
	
	
	String schoolid;

	public CreateAlert(TabActivity context){
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	/**
	 * Encodes XML-special characters so that user text such as the message cannot break the
	 * request markup. A null value stays null, and string concatenation then writes the text null
	 * into the element.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Sending Message...");
		pbar.show();

	}
	

/**
 * Expects params in the order schoolId, classId, userId, createdBy, createdDate, alertDate,
 * message, groupId, appId, sandbox. These reads sit outside the try block, so fewer than ten
 * values throws ArrayIndexOutOfBoundsException.
 */
protected String doInBackground(String... params) {
String requestschoolXML ="<createAlert xmlns=\"http://kindertouchws.com/\">"
						+"<schoolId>"+escapeXml(params[0])+"</schoolId>"
						+"<classId>"+escapeXml(params[1])+"</classId>"
						+"<userId>"+escapeXml(params[2])+"</userId>"
						+"<createdBy>"+escapeXml(params[3])+"</createdBy>"
						+"<createdDate>"+escapeXml(params[4])+"</createdDate>"
						+"<alertDate>"+escapeXml(params[5])+"</alertDate>"
						+"<message>"+escapeXml(params[6])+"</message>"
						+"<groupId>"+escapeXml(params[7])+"</groupId>"
						+"<appId>"+escapeXml(params[8])+"</appId>"
						+"<sandbox>"+escapeXml(params[9])+"</sandbox>"
						+"</createAlert>";


	schoolid = params[0];
	Log.e("string url",""+requestschoolXML);
	
	try {
		XMLParser parserschool = new XMLParser();
		String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "createAlert");
	



		Log.e("string xml",""+xmlschool);
    	Document doc = parserschool.getDomElement(xmlschool, mContext);
    	Log.e("Document doc",""+doc);
		if (doc != null){
			operationComplete = true;
		}

	
		
	} catch (Exception e1) {
		// A network or parse exception is only logged, which leaves operationComplete false so the
		// user sees the error dialog.
		e1.printStackTrace();
	}




return null;
}

protected void onPostExecute(String result) {
	super.onPostExecute(result);
	if (pbar != null && pbar.isShowing()) pbar.dismiss();

	if (!operationComplete){
		final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);

		TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);

		msgm.setText("An error ocurred with your sending your message. Please check your connection and try again.");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});

		dlg.show();


	}else{
		mContext.changeFragmentTo(new AdminFragment());
	}
}


}
