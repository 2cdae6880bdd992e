/*
 * Asks the web service to create a user account for a contact and, on success, opens that
 * contact's registry profile. doInBackground sends the contact and group ids and stores the
 * returned status code and message in fields. onPostExecute then reads these fields on the UI
 * thread after closing the progress dialog.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateAccountFromContact extends AsyncTask<String, Void, String> {

	ProgressDialog pDialog;
	TabActivity context;
	String code;
	String msg;

	public CreateAccountFromContact(TabActivity activity) {
		context = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(false);
		pDialog.setMessage("Creating User...");
		pDialog.show();
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the contact id and params[1] the group id.
		String requestXML = "<createAccountFromContact xmlns=\"http://kindertouchws.com/\">"
				+ "  <contactId>"
				+ params[0]
				+ "</contactId><groupId>"
				+ params[1]
				+ "</groupId></createAccountFromContact>";
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"createAccountFromContact");
			Document doc = parser.getDomElement(xml, context);
			NodeList nl = null;

			// Only the first Status element is read.
			nl = doc.getElementsByTagName("Status");
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "StatusCode");
			msg = parser.getValue(e, "Msg");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

		// A null code means the call failed or returned no status, and "-1" is a failure code;
		// either way the message is shown instead of navigating.
		if (code == null || code.equals("-1")) {
			Utilities.showDialogOk(msg, context);
		} else {
			// Marks the selected contact with user id "-1" before switching to its profile
			// fragment.
			KTModel.getSelectedContact().setUserId("-1");
			context.changeFragmentTo(new ContactRegistryProfile());
		}

	}

}
