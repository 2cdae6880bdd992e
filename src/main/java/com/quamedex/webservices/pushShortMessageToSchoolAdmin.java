/*
 * Sends a short message with an email address and subject to the school admin through an XML web
 * service. A non-cancelable progress dialog stays up while the request runs, and a toast reports
 * the result. params[0] is the app id, params[1] the school id, and params[3] to params[5] the
 * address, subject and message. params[2] is only logged, and the group id is read from a
 * resource. A status code of "0" means success, "-1" shows nothing, and any other value shows a
 * failure toast.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class pushShortMessageToSchoolAdmin extends
		AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	private TabActivity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	String opType;
	String code = "";
	String msg;

	public pushShortMessageToSchoolAdmin(TabActivity context) {

		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences", 0);

	}

	// Escapes text for use inside an XML element.
	private static String escapeXml(String value) {
		// htmlEncode turns characters such as < and & into entities, so user text cannot break the
		// request's XML structure.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Sending email...");
		pbar.show();
		Log.v("hello", "hi");
	}

	@Override
	protected String doInBackground(String... params) {
		// The log line reads params[0] through params[5], so passing fewer than six values throws
		// before the try block is reached.
		Log.v("send push notification", params[0] + params[1] + params[2] + params[3] + params[4] + params[5]);

		String requestXML = "<pushShortMessageToSchoolAdmin xmlns=\"http://kindertouchws.com/\">"
				+ "<appId>"
				+ params[0]
				+ "</appId>"
				+ "<schoolId>"
				+ Integer.parseInt(params[1])
				+ "</schoolId>"
				+ "<groupId>"
				+ mContext.getResources().getInteger(R.integer.groupId)
				+ "</groupId>"
				+ "<emailAddress>"
				+ escapeXml(params[3])
				+ "</emailAddress>"
				+ "<emailSubject>"
				+ escapeXml(params[4])
				+ "</emailSubject>" 
				+ "<message>"
				+ escapeXml(params[5])
				+ "</message>" 
				+ "</pushShortMessageToSchoolAdmin>";

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"pushShortMessageToSchoolAdmin");
			Log.e("string xml", xml + "");
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", doc + "");
			// Only the first Status element is read, and its StatusCode and Msg children fill code
			// and msg.
			Element e2 = (Element) doc.getElementsByTagName("Status").item(0);
			code = parser.getValue(e2, "StatusCode");
			msg = parser.getValue(e2, "Msg");
			Log.e("cede", code + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// code starts as "", so a request that fails before setting it falls through to the
		// failure toast.
		if (code != null && code.equals("0")) {
			Toast.makeText(mContext, "Message sent to school", Toast.LENGTH_SHORT).show();
		} else if (code != null && code.equals("-1")) {

		} else {
			Toast.makeText(mContext, "Message could not be sent", Toast.LENGTH_SHORT).show();
		}
	}

}
