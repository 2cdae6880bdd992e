/*
 * Records a payment transaction with the web service while a progress dialog that cannot be
 * cancelled covers the screen. The eleven params are, in order, txnId, userId, childId,
 * eventPmtProfileId, txnNumber, pmtMode, pmtId, amount, status, txnDate and opType. The
 * transaction id from the reply is written into whichever of the event or tuition payment beans
 * was given, on the background thread. That id is also returned to onPostExecute, which shows a
 * toast only when the result is null.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.beans.EventPaymentStatusBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.beans.TuitionPaymentStatusBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdatePaymentTxn extends AsyncTask<String, SchoolBean, String> {
	TabActivity activity;
	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	EventPaymentStatusBean item;
	TuitionPaymentStatusBean tuitionItem;

	public CreateOrUpdatePaymentTxn(TabActivity context, EventPaymentStatusBean item, TuitionPaymentStatusBean tuitionItem) {
		mContext = context;
		this.item = item;
		this.tuitionItem = tuitionItem;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Logging transaction...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestschoolXML = "<createOrUpdatePaymentTxn xmlns=\"http://webservice.example/\"><txnId>" + params[0] + "</txnId><userId>" + params[1]
				+ "</userId><childId>" + params[2] + "</childId><eventPmtProfileId>" + params[3] + "</eventPmtProfileId><txnNumber>" + params[4]
				+ "</txnNumber><pmtMode>" + params[5] + "</pmtMode><pmtId>" + params[6] + "</pmtId>" + "<amount>" + params[7] + "</amount><status>"
				+ params[8] + "</status><txnDate>" + params[9] + "</txnDate><opType>" + params[10] + "</opType></createOrUpdatePaymentTxn>";

		// The initial "-1" is replaced by the server's txnId once parsing succeeds, or by null if
		// an exception occurs.
		String txnId = "-1";
		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "createOrUpdatePaymentTxn");
			Document docschool = parser.getDomElement(xmlschool, mContext);
			NodeList nlschool = docschool.getElementsByTagName("Status");
			Element e = (Element) nlschool.item(0);

			txnId = parser.getValue(e, "txnId");

			// Either bean may be null. If both are given, both get the same id.
			if (item != null)
				item.setTransactionId(txnId);

			if (tuitionItem != null)
				tuitionItem.setTransactionId(txnId);

		} catch (Exception e) {
			e.printStackTrace();
			// Null is how a failed request or parse is told apart from any id the server returned.
			txnId = null;
		}
		return txnId;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
		// Only null counts as failure here, so a "-1" returned by the server shows no toast.
		if (result == null)
			Toast.makeText(mContext, "Transaction could not be logged.", Toast.LENGTH_LONG).show();

	}
}
