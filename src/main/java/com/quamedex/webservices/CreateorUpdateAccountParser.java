/*
 * Sends a create-or-update account request to the web service as a hand-built XML body and reports
 * the outcome in a dialog. onPreExecute shows a progress dialog the user cannot cancel.
 * doInBackground builds and posts the request off the UI thread and stores the returned status
 * code in serverResponseCode. onPostExecute closes the progress dialog and picks a message from
 * that code and the status argument. Callers must pass at least thirteen strings in the order
 * doInBackground reads them.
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

public class CreateorUpdateAccountParser extends AsyncTask<String, Void, String> {
	ProgressDialog pbar;
	TabActivity activity;

	private Activity mContext;

	/**
	 * Starts at "-1" so that, if the request or parsing throws before a code is read, the result
	 * dialog shows the submission-error message rather than the connection-error one.
	 */
	String serverResponseCode = "-1";
	String schoolid;
	SharedPreferences Admin;
	String status;

	public CreateorUpdateAccountParser(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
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
	 * htmlEncode turns &, <, >, ' and " into entities so user text cannot break the XML body; a
	 * null stays null, and concatenation then writes the literal text null into the element.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {
		schoolid = params[1];
		String requestschoolXML = "<createOrUpdateAccount xmlns=\"http://kindertouchws.com/\">"
				// FIRSTNAME
				+ "<firstName>"
				+ escapeXml(params[0])
				+ "</firstName>"
				// ACCOUNT LASTNAME
				+ "<lastName>"
				+ escapeXml(params[1])
				+ "</lastName>"
				// Child firstname
				+ "<childFirstName>"
				+ escapeXml(params[2])
				+ "</childFirstName>"
				// Child lastname
				+ "<childLastName>"
				+ escapeXml(params[3])
				+ "</childLastName>"
				// Child AGE
				+ "<childsAge>"
				+ escapeXml(params[4])
				+ "</childsAge>"
				// USERNAME
				+ "<username>"
				+ escapeXml(params[5])
				+ "</username>"
				// STATUS
				+ "<status>"
				+ escapeXml(params[6])
				+ "</status>"
				// EMAIL
				+ "<email>"
				+ escapeXml(params[7])
				+ "</email>"
				// PASSWORD
				+ "<password>"
				+ escapeXml(params[8])
				+ "</password>"
				// SCHOOL ID
				+ "<schoolId>"
				+ escapeXml(params[9])
				+ "</schoolId>"
				// CLASSID ID
				+ "<classId>"
				+ escapeXml(params[10])
				+ "</classId>"
				// GROUPID
				+ "<groupId>"
				+ escapeXml(params[11])
				+ "</groupId>"
				// ROLE TYPE
				+ "<roleType>"
				+ escapeXml(params[12])
				+ "</roleType>"
				+ "</createOrUpdateAccount>";
		// Kept for onPostExecute, where "2" selects the awaiting-approval text instead of the
		// account-active text.
		status = params[6];
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"createOrUpdateAccount");
			Document schooldoc = parserschool
					.getDomElement(xmlschool, mContext); // getting DOM
															// element
			NodeList NL_school = schooldoc.getElementsByTagName("Status");
			// Only the first Status element of the reply is read, and only its StatusCode feeds
			// the dialog.
			Element e = (Element) NL_school.item(0);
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

		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}

		// create dialogue
		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);

		TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

		// "0" means success; "-1", which is also the value kept when the request threw, gives the
		// submission-error text; any other value, including null, gives the connection-error text.
		if (serverResponseCode != null && serverResponseCode.equals("0")) {
			if (status.equals("2")) 
			{
				msg.setText("Your account was created and is now awaiting approval by a school admin. You will be emailed once it is active.");
			} 
			else 
			{
				msg.setText("Your account was created and is now active. Please sign in using your login and password you created.");
			}
		} 
		else if (serverResponseCode != null && serverResponseCode.equals("-1"))
		{
			msg.setText("An error occurred with your submission. Please check your email for the exact errors");
		}
		else
		{
			msg.setText("A connection error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
		}

		// OK finishes the hosting activity only on success, so after a failure the user returns to
		// the form with their input still there.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (serverResponseCode.equals("0")) {
					mContext.finish();
				}
			}
		});

		dlg.show();
	}
}
