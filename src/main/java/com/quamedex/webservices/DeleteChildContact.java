/*
 * Deletes one contact from one child's record by sending an XML request from a background thread,
 * with a non-cancelable progress dialog shown meanwhile. The reply's status code is kept in a
 * field, and onPostExecute uses it to decide whether to drop the entry from the bean's child list
 * before showing the contact profile fragment.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeleteChildContact extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";

	ProgressDialog pbar;
	SharedPreferences Admin;

	String code, msg, imgLink;

	RegistryContactBean contactBean;
	/**
	 * Position in contactBean's child list to remove after a successful reply; it must still be a
	 * valid index when onPostExecute runs.
	 */
	int indexToRemove;
	
	public DeleteChildContact(TabActivity context, RegistryContactBean contactBean, int indexToRemove) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		
		this.contactBean = contactBean;
		this.indexToRemove = indexToRemove;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating profile...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the contact id and params[1] the child id; both go into the element text
		// unescaped.
		String requestschoolXML = "<deleteChildContact xmlns=\"http://schoolws.example/\">"
				+ "<contactId>" + params[0] + "</contactId>"
				+ "<childId>" + params[1] + "</childId>"
				+ "</deleteChildContact>";
		String statuscode = null;
		try {

			XMLParser parser = new XMLParser();
			String xml = parser
					.getXmlFromUrl(requestschoolXML, "deleteChildContact"); // getting
																		// XML
																		// from
																		// URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM
																// element

			/* null check for xml response */
			if (doc == null) {
				code = "-2";
			}

			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);

			// Code and message are stored in fields, and onPostExecute reads the code field rather
			// than the returned value.
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

			if (code.equals("-1")) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// A code of "-1" leaves the list unchanged, and so do "-2" and a null code; any other
		// code, such as "1", removes the entry at indexToRemove.
		if (code != null && code.equals("-1")) {

		} else if (code != null && (!code.equals("-2"))) {
			contactBean.getChildList().remove(indexToRemove);
		} else {
		}
		
		// Runs whatever the outcome, so the profile screen is shown again whether or not anything
		// was removed.
		mContext.changeFragmentTo(new ContactRegistryProfile());
	}

}
