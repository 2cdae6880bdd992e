/*
 * Sends a request id and the SMS code the user typed to the VerifyAccountSMS service in the
 * background, behind a non-cancelable progress dialog, then shows a toast saying whether the phone
 * number is now verified. serverResponseCode is the only state passed from doInBackground to
 * onPostExecute: it starts as "-1" and is replaced by the StatusCode of the first Status element
 * in the reply.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VerifyAccountSMS extends AsyncTask<String, Void, String> {
	/**
	 * "-1" marks that no status was read; onPostExecute treats any other non-null value as
	 * success.
	 */
	String serverResponseCode = "-1";
	private Activity mContext;
	SharedPreferences Admin;

	ProgressDialog pbar;
	String schoolid;
	TabActivity activity;

	public VerifyAccountSMS(Activity context) {
		this.mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

	}

	// Escapes user text so it cannot change the structure of the request XML
	private static String escapeXml(String value) {
		// Entity-encodes the SMS code, so "1<2" is sent as "1&lt;2"; null passes through and is
		// written as "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Verifying your phone number...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] must be decimal integer text such as "42"; params[1] is the SMS code.
		int param = Integer.parseInt(params[0]);
		String requestschoolXML = "<VerifyAccountSMS xmlns=\"http://kindertouchws.com/\">"
				+ "<requestId>"
				+ param
				+ "</requestId>"
				+ "<smsCode>"
				+ escapeXml(params[1])
				+ "</smsCode></VerifyAccountSMS>";
		try {

			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"VerifyAccountSMS");

			Document doc = parserschool.getDomElement(xmlschool,mContext); // getting DOM element

			NodeList nl = doc.getElementsByTagName("Status");

				// Only the first Status element is read; any later ones are ignored.
				Element e1 = (Element) nl.item(0);
				String rcode = parserschool.getValue(e1, "StatusCode");
				parserschool.getValue(e1, "Msg");
	
				// If an exception occurs before this assignment, "-1" stays in place and
				// onPostExecute reports a wrong code.
				serverResponseCode = rcode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		// Any status other than "-1" counts as verified, so a reply of "0" and a reply of "1" both
		// show the success toast.
		if (serverResponseCode != null && !serverResponseCode.equals("-1")) {
			Toast.makeText(mContext, "Thanks! Your phone number is verified now. You can login.",
					Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(mContext,
					"Please enter correct sms code!", Toast.LENGTH_SHORT)
					.show();

	}
}
