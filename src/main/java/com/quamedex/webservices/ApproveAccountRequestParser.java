/*
 * Sends an approveAccountRequest call that changes an account request's approval status. A
 * progress dialog blocks the screen during the call. doInBackground builds the request from a
 * login name, an approval type and an app id, and reads the StatusCode and Msg values from the
 * first Status element of the reply into the code and msg fields. onPostExecute only closes the
 * dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApproveAccountRequestParser extends AsyncTask<String, Void, String> {

	private Activity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;

	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUSCODE = "StatusCode";

	String msg;
	String code;

	/**
	 * Any Activity can start this task; unlike the other tasks it does not need a TabActivity.
	 */
	public ApproveAccountRequestParser(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Changing Status...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {

		// Only the login name is HTML-encoded, so characters such as & or < in it do not break the
		// XML; args[1] and args[2] go in as given.
		String requestschoolXML = "<approveAccountRequest xmlns=\"http://kindertouchws.com/\">"
										+ "  <loginName>" + TextUtils.htmlEncode(args[0]) + "</loginName>"
										+ "<approvalType>" + args[1] + "</approvalType>"
										+ "<appId>" + args[2] + "</appId>"
									+ "</approveAccountRequest>";
		String statuscode = null;
		Element e;
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML, "approveAccountRequest");
			Document docschool = parserschool.getDomElement(xmlschool, mContext);
			NodeList nlschool = docschool.getElementsByTagName(KEY_STATUS);
			e = (Element) nlschool.item(0);
			// Both values are taken from the first Status element only; any later Status elements
			// are ignored.
			code = parserschool.getValue(e, KEY_STATUSCODE);
			msg = parserschool.getValue(e, KEY_MSG);

		} catch (Exception e1) {
			// On any failure code and msg keep whatever they held before, which is null on a fresh
			// task.
			e1.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is closed only if it exists and is still visible.
		if (pbar!=null && pbar.isShowing()) {
			pbar.dismiss();
		}
	}

}
