/*
 * Saves a user payment profile to the web service behind a progress dialog that cannot be
 * cancelled. The profile holds card or bank details, licence data and a postal address. The 25
 * params run from userId at index 0 to opType at index 24, and each one is escaped by xmlText
 * before it is placed in the request. doInBackground returns the text of the reply's first
 * StatusCode element, or null if anything throws. onPostExecute shows a toast only for null or
 * "-1".
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class CreateOrUpdateUserPaymentProfile extends AsyncTask<String, SchoolBean, String> {
	TabActivity activity;
	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;

	public CreateOrUpdateUserPaymentProfile(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Saving payment profile...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// The param order must match this element order exactly. A null param is escaped to null
		// and then written as the text "null".
		String requestschoolXML = "<createOrUpdateUserPaymentProfile xmlns=\"http://webservice.example/\"><userId>"
				+ xmlText(params[0]) + "</userId>" + "<pmtCardId>" + xmlText(params[1]) + "</pmtCardId><pmtMode>" + xmlText(params[2]) + "</pmtMode>" + "<discount>"
				+ xmlText(params[3]) + "</discount>" + "<frequency>" + xmlText(params[4]) + "</frequency>" + "<notes>" + xmlText(params[5]) + "</notes>" + "<ccNumber>"
				+ xmlText(params[6]) + "</ccNumber>" + "<aliasKey>" + xmlText(params[7]) + "</aliasKey>" + "<expDate>" + xmlText(params[8]) + "</expDate>" + "<cvv>"
				+ xmlText(params[9]) + "</cvv>" + "<cardType>" + xmlText(params[10]) + "</cardType>" + "<cardHolderName>" + xmlText(params[11]) + "</cardHolderName>"
				+ "<bankName>" + xmlText(params[12]) + "</bankName>" + "<acctNumber>" + xmlText(params[13]) + "</acctNumber>" + "<routingNumber>" + xmlText(params[14])
				+ "</routingNumber>" + "<driversLicense>" + xmlText(params[15]) + "</driversLicense>" + "<licenseState>" + xmlText(params[16]) + "</licenseState>"
				+ "<street1>" + xmlText(params[17]) + "</street1>" + "<street2>" + xmlText(params[18]) + "</street2>" + "<city>" + xmlText(params[19]) + "</city>"
				+ "<state>" + xmlText(params[20]) + "</state>" + "<zip>" + xmlText(params[21]) + "</zip>" + "<status>" + xmlText(params[22]) + "</status>" + "<createdOn>"
				+ xmlText(params[23]) + "</createdOn>" + "<opType>" + xmlText(params[24]) + "</opType>" + "</createOrUpdateUserPaymentProfile>";

		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "createOrUpdateUserPaymentProfile");
			Document docschool = parser.getDomElement(xmlschool, mContext);
			// If the reply has no StatusCode element, item(0) yields null and the resulting
			// exception is caught below, so the task returns null.
			return docschool.getElementsByTagName("StatusCode").item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * TextUtils.htmlEncode turns characters such as < and & into entities, so user text cannot
	 * break the request's XML structure.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		// Any other code, such as "0", counts as success and shows nothing beyond dismissing the
		// dialog.
		if (result == null || result.equals("-1"))
			Toast.makeText(mContext, "Unable to save payment profile", Toast.LENGTH_SHORT).show();

	}
}
