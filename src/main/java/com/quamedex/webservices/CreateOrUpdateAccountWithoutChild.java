/*
 * Submits a new account to a web service on a background thread, then reports the outcome to the
 * user in a dialog. The constructor binds the calling activity and its preferences. onPreExecute
 * shows a progress dialog that cannot be cancelled. doInBackground builds the request XML from
 * eight positional parameters, sends it through XMLParser and stores the returned status code in
 * serverResponseCode. onPostExecute, back on the UI thread, dismisses the progress dialog and
 * picks one of three messages. Both status and serverResponseCode are fields, so onPostExecute
 * relies on doInBackground having set them first.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class CreateOrUpdateAccountWithoutChild extends AsyncTask<String, Void, String> {

	private Activity mContext; 
	SharedPreferences Admin;
	
	String status;
	/**
	 * Starts at "-1" so that if the request throws before the code is read, the user sees the
	 * submission-error message rather than the connection-error one.
	 */
	String serverResponseCode = "-1";
	ProgressDialog pbar;
	String schoolid;
	TabActivity activity;


	public CreateOrUpdateAccountWithoutChild(Activity context)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Creating Account...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		/*
		 FirstName
		 LastName
		 Status - "2" means the account awaits approval by a school admin
		 Email 
		 Password
		 SchoolId 
		 GroupId
		 RoleType
		*/

		schoolid = params[5];

		// Free-text fields (names, email, password) go through TextUtils.htmlEncode so characters
		// such as < and & cannot break the XML; status and the school, group and role IDs are
		// inserted as given.
		String requestschoolXML=
			"<createOrUpdateAccountWithoutChild xmlns=\"http://kindertouchws.com/\">" +
				"<firstName>" + TextUtils.htmlEncode(params[0]) + "</firstName>" +
				"<lastName>" + TextUtils.htmlEncode(params[1]) + "</lastName>" +
				"<status>" + params[2] + "</status>" +
				"<email>" + TextUtils.htmlEncode(params[3]) + "</email>" +
				"<password>" + TextUtils.htmlEncode(params[4]) + "</password>" +
				"<schoolId>" + params[5] + "</schoolId>" +
				"<groupId>" + params[6] + "</groupId>" +
				"<roleType>" + params[7] + "</roleType></createOrUpdateAccountWithoutChild>";

		// Kept for onPostExecute, which uses it to choose between the awaiting-approval and the
		// active-account message.
		status = params[2];

		try{
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"createOrUpdateAccountWithoutChild"); // getting XML from URL
			Document doc2 = parserschool.getDomElement(xmlschool,mContext); // getting DOM element
			NodeList nlschool = doc2.getElementsByTagName("Status");

			// Only the first Status element is read, and its StatusCode child is what decides the
			// message later.
			Element e = (Element) nlschool.item(0);

			serverResponseCode = parserschool.getValue(e, "StatusCode");
			parserschool.getValue(e, "Msg");
		  
		 } catch (Exception e) { 
			 e.printStackTrace(); 
		 }	
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

		// Example: code "0" with status "2" gives the approval message, and code "0" with any
		// other status gives the active message. Code "-1" gives the submission error, and null or
		// any other value gives the connection error.
		if(serverResponseCode != null && serverResponseCode.equals("0")){
			if(status.equals("2")){
				msgm.setText("Your account was created and is now awaiting approval by a school admin. You will be emailed once it is active.");
			}
			else {
				msgm.setText("Your account was created and is now active. Please sign in using your login and password you created.");
			}
		}
		else if(serverResponseCode != null && serverResponseCode.equals("-1")){
			msgm.setText("An error occurred with your submission. Please check your email for the exact errors");
		}
		else
		{
			msgm.setText("A connection error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
		}

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				// Only a success code closes the calling activity; otherwise the user stays on the
				// form after dismissing the dialog.
				if("0".equals(serverResponseCode)){
					mContext.finish();
				}
			}
		});

		dlg.show();
	}
}
