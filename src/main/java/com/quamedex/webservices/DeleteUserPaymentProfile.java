/*
 * Deletes one stored payment profile through an XML web-service call, showing a non-cancelable
 * progress dialog while it runs. doInBackground builds the request from params[0], parses the
 * reply with XMLParser and stores the status code and message in fields that onPostExecute reads
 * on the UI thread. Whatever the outcome, the payment list is then flagged for refresh and the
 * activity switches to a new ViewPaymentOption.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.beans.KTModel;
import com.quamedex.payment.ViewPaymentOption;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteUserPaymentProfile extends AsyncTask<String, Void, String> {
	
	private Activity mContext;
	ProgressDialog pbar;
	TabActivity activity;
	/**
	 * Written only in doInBackground and read in onPostExecute; both stay null if the request or
	 * parsing fails.
	 */
	String code, msg;
	
	// XML node keys
	static final String KEY_STATUS = "Status"; // parent node
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	
	public DeleteUserPaymentProfile(Activity context)
	{
		this.mContext = context;
		// The cast makes the constructor throw ClassCastException for any Activity that is not a
		// TabActivity.
		activity = (TabActivity) mContext;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting your payment information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestschoolXML = "<deletePaymentProfile xmlns=\"http://kindertouchws.com/\">"+
								"<id>" +
								params[0] +
								"</id>"+
								"</deletePaymentProfile>";
		
		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML,"deletePaymentProfile"); // getting XML
			Document doc = parser.getDomElement(xmlschool, mContext);
			
			// A null document makes this line throw NullPointerException, which the catch
			// swallows, so code stays null and the failure toast is shown.
			Element e2 = (Element) doc.getElementsByTagName(KEY_STATUS).item(0);
			code = parser.getValue(e2, KEY_STATUSCODE);
			msg = parser.getValue(e2, KEY_MSG);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		// Only a missing status code produces a toast; -1, -2 and every other code fall through
		// silently.
		if (code != null && code.equals("-1")){
		} else if (code != null && code.equals("-2")) {
		} else if (code != null) {
		} else {
			Toast.makeText(mContext, "Unable to delete your payment information. Please try again.", Toast.LENGTH_LONG).show();
		}
		
		// Runs on every path, failure included, so the view is always replaced after the call.
		KTModel.setUpdatePaymentList(true);
		activity.changeFragmentTo(new ViewPaymentOption());
	}
}
