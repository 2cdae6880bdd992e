/*
 * Creates an account from an fbId and profile details, then tells the user the result.
 * doInBackground builds the request from eight params, posts it, and reads the StatusCode of the
 * first Status element into serverResponseCode. onPostExecute picks a message from that code and
 * from the status value that was sent. When OK is tapped after a "0" reply, it finishes the host
 * activity.
 */
package com.quamedex.webservices;

import android.app.Activity;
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

public class CreateAccountWithFB extends AsyncTask<String, Void, String> {

	private Activity mContext;
	ProgressDialog pbar;
	String status;
	/**
	 * Starts as "-1". If the request throws before the code is read, the user sees the
	 * submission-error message rather than the connection message.
	 */
	String serverResponseCode = "-1";
	String schoolid;
	TabActivity activity;
	
	SharedPreferences Admin;

	public CreateAccountWithFB(Activity context) {
		super();
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				mContext.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Creating Account...");
		pbar.show();
	}

	/**
	 * params are, in order: fbId, first name, last name, status, email, school id, group id and
	 * role type. Only the names and the email are escaped.
	 */
	@Override
	protected String doInBackground(String... params) {

		schoolid = params[5];

				// creating url request parameter schools
				String requestschoolXML = "<createAccountWithFB xmlns=\"http://kindertouchws.com/\">"
						+ "<fbId>" + params[0] + "</fbId>"
						+ "<firstName>" + escapeXml(params[1]) + "</firstName>"
						+ "<lastName>" + escapeXml(params[2]) + "</lastName>"
						+ "<status>" + params[3] + "</status>"
						+ "<email>" + escapeXml(params[4]) + "</email>"
						+ "<schoolId>" + params[5] + "</schoolId>"
						+ "<groupId>"+params[6]+"</groupId>" 
						+ "<roleType>" + params[7] + "</roleType>"
						+ "</createAccountWithFB>";

		// Kept so onPostExecute can tell an account awaiting approval ("2") from one that is
		// already active.
		status = params[3];
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(
					requestschoolXML, "createAccountWithFB");
			Document doc = parserschool.getDomElement(xmlschool,
					mContext);
			NodeList nl = null;
			nl = doc.getElementsByTagName("Status");
			Element e1 = (Element) nl.item(0);
			serverResponseCode = parserschool.getValue(e1, "StatusCode");
			parserschool.getValue(e1, "Msg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Encodes markup characters so that, for example, "O'Neil & Co" stays valid inside the request
	 * element. Null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

		// "0" is checked first, then "-1". A null code or any other code falls through to the
		// connection message.
		if (serverResponseCode != null && serverResponseCode.equals("0")) {
			if(status.equals("2")){
				msg.setText("Your account was created and is now awaiting approval by a school admin. You will be emailed once it is active.");
			}
			else{
				msg.setText("Your account was created and is now active. Please sign in using your login and password you created.");
			}
		} else if (serverResponseCode != null
				&& serverResponseCode.equals("-1")) {
			msg.setText("An error occurred with your submission. Please check your email for the exact errors");
		} else {
			msg.setText("A connection error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The activity is closed only after success, so on failure the user stays on the
				// form and can retry.
				if (serverResponseCode.equals("0")) {
					mContext.finish();
				}
			}
		});
		dlg.show();
	}

}
