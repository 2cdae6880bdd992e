/*
 * Deletes one attendance session by id behind a non-cancelable progress dialog. On success it
 * flags the session list for refresh and returns to SessionListFragment. On failure it shows a
 * short toast. Success is signalled by doInBackground returning the raw response text, and null
 * means failure.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.attendance.SessionListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Element;

public class DeleteSessionParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;

	TabActivity activity;
	private Activity mContext;

	public DeleteSessionParser(Activity context) {
		mContext = context;
	}

	protected void onPreExecute() {

		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting session data...");
		pbar.show();
	}

	protected String doInBackground(String... params) {

		// The session id from params[0] becomes the sessionId element.
		String requestschoolXML = "<deleteSession xmlns=\"http://schoolws.example/\"><sessionId>"
				+ params[0] + "</sessionId></deleteSession>";
		try {
			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteSession");
			// The Gallery lookup is not used. A null document throws here, and the catch block
			// then falls through to return null.
			Element element = (Element) parseralbum.getDomElement(xmlschool,
					mContext).getElementsByTagName("Gallery").item(0);
			// Returning the response text marks success; it is only checked for null.
			return xmlschool;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		if (result == null) {
			Toast.makeText(mContext, "Unable to delete session",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The refresh flag is set before SessionListFragment is created, and only on success.
		KTModel.setUpdateSessionList(true);
		((TabActivity) mContext)
				.changeFragmentTo(new SessionListFragment());
	}

}
