/*
 * Checks a user name and password against the validateCredentials web service on a background
 * thread while a modal progress dialog blocks the screen, then either starts GetUserPin for the
 * given user id or shows an error dialog. doInBackground builds the request XML, sends it through
 * XMLParser and stores isValid and StatusCode in fields, which onPostExecute then reads on the UI
 * thread. A missing or empty status code is reported as a connection failure. The constructor
 * casts its Activity to TabActivity, so it must be given one.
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
import com.quamedex.beans.UserBeans;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValidateCredentialsOnShowPin extends
		AsyncTask<String, UserBeans, String> {

	/**
	 * Set from the isValid value of the last Status element parsed; stays false if none is parsed.
	 */
	boolean isValidLogin;
	/**
	 * A non-empty statusCode means the server answered; msg holds the text for the error dialog.
	 */
	String statusCode, code, msg;
	private TabActivity activity;
	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	String Userid, groupid, childId, userId, userType, userEmail;

	public ValidateCredentialsOnShowPin(Activity context) {
		this.mContext = context;
		// The cast throws ClassCastException if the caller passes any Activity other than a
		// TabActivity.
		activity = (TabActivity) mContext;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	// Escapes user text so it cannot change the structure of the request XML
	private static String escapeXml(String value) {
		// htmlEncode turns characters such as <, > and & into entities, so a password "a<b" is
		// sent as "a&lt;b"; a null value passes through and string concatenation then writes
		// "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot act until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Validating Credentials...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params must hold, in order, the user name, the password and the user id; the user id is
		// inserted as given.
		String requestXML = "<validateCredentials xmlns=\"http://kindertouchws.com/\">"
				+ "<userName>"
				+ escapeXml(params[0])
				+ "</userName>"
				+ "<password>"
				+ escapeXml(params[1])
				+ "</password>" + "<userId>" + params[2] + "</userId>" + "</validateCredentials>";

		// Kept so that onPostExecute can pass it on to GetUserPin.
		userId = params[2];
		try {

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "validateCredentials");

			Document doc1 = parser.getDomElement(xml,mContext); // getting DOM
																// element
			NodeList nl = doc1.getElementsByTagName(KEY_STATUS);
			// Each Status element overwrites both fields, so the last element decides the result.
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);

				String res1 = parser.getValue(e, "isValid");
				// Only the exact string "1" counts as valid; "true" or " 1" count as invalid.
				if (res1.equals("1"))
					isValidLogin = true;
				else
					isValidLogin = false;

				statusCode = parser.getValue(e, "StatusCode");

			}
		} catch (Exception e) {
			// A failure before StatusCode is read leaves statusCode null, which onPostExecute
			// reports as a connection failure.
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// Dismissed first so the result dialog does not appear under the spinner.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		if (statusCode != null && statusCode.length() > 0) {
			if (isValidLogin) {

				GetUserPin getpin = new GetUserPin(mContext);
				// Fetching the PIN runs as a separate task on the same activity.
				getpin.execute(userId);

			}

			else {

				final Dialog dlg = new Dialog(mContext,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);

				TextView msgm = (TextView) dlg
						.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				// The server's own message is not read; a wrong password always gets this fixed
				// text.
				msg = "The password entered was not correct.";

				msgm.setText("" + msg);
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();

			}
		}

		else {
			if (pbar != null && pbar.isShowing())
				pbar.dismiss();
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// Keeps a message that has already been set; otherwise falls back to the connection
			// text.
			if (msg == null)
				msg = "Cannot connect to server. Please try again with a more stable connection.";

			msgm.setText("" + msg);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}

	}

}
