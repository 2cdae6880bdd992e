/*
 * Saves a tuition listing through the web service behind a progress dialog that cannot be
 * cancelled. On success it switches the tab activity to TuitionAdminView, and on failure it shows
 * a toast. The eleven params are, in order, id, groupId, schoolId, classId, description, status,
 * amount, dueDate, validFrom, validTill and opType. The outcome reaches onPostExecute through the
 * code and msg fields, not through the value returned.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.payment.TuitionAdminView;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateTuition extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	String code;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String msg;
	String newPassword;
	ProgressDialog pbar;

	SharedPreferences Admin;

	public CreateOrUpdateTuition(TabActivity context) {
		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting tuition listing...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {

		// Only the description goes through xmlText, so its <, >, & and quote characters are
		// escaped before being placed in the request.
		String requestXML = "<createOrUpdateTuition  xmlns=\"http://webservice.example/\">" + "<id>" + params[0] + "</id>" + "<groupId>"
				+ params[1] + "</groupId>" + "<schoolId>" + params[2] + "</schoolId>" + "<classId>" + params[3] + "</classId>" + "<description>"
				+ xmlText(params[4]) + "</description>" + "<status>" + params[5] + "</status>" + "<amount>" + params[6] + "</amount>"
				+ "<dueDate>" + params[7] + "</dueDate>" + "<validFrom>" + params[8] + "</validFrom>" + "<validTill>" + params[9] + "</validTill>"
				+ "<opType>" + params[10] + "</opType>" + "</createOrUpdateTuition>";

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateTuition");
			Document doc = parser.getDomElement(xml, mContext);// getting DOM element
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e3 = (Element) nl.item(0);
			// Both fields stay null if the request or parse throws, and onPostExecute then takes
			// the failure path.
			code = parser.getValue(e3, KEY_STATUSCODE);
			msg = parser.getValue(e3, KEY_MSG);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statuscode;

	}

	/**
	 * Null passes through unchanged, and string concatenation then writes it as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		// An empty or null code, or "-1", counts as failure. For example, code "-1" with msg
		// "Invalid date" shows "Invalid date", while a null msg shows the fallback text.
		if (TextUtils.isEmpty(code) || code.equals("-1")) {
			Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "Could not save tuition listing. Please try again." : msg, Toast.LENGTH_LONG).show();
			return;
		}

		// This is reached only on success, after the dialog has been dismissed.
		mContext.changeFragmentTo(new TuitionAdminView());

	}
}
