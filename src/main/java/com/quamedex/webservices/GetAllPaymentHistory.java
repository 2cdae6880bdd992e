/*
 * Fetches a user's payment transaction history by user id (params[0]) and copies it into a list
 * owned by the caller, then refreshes that list's adapter. Each Payment element in the reply
 * becomes a PaymentTransactionHistoryBean in a private fetchedList built on the background thread,
 * while the shared itemList is touched only in onPostExecute on the UI thread. When no document is
 * parsed, fetchedList stays null and the caller's existing items are left as they were.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.PaymentTransactionHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAllPaymentHistory extends AsyncTask<String, Void, String> {
	
	private Activity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	BaseAdapter transactionHistoryAdapter;
	
	List<PaymentTransactionHistoryBean> itemList;
	/**
	 * Null until a document is parsed; once non-null, it tells onPostExecute to replace the
	 * contents of itemList.
	 */
	List<PaymentTransactionHistoryBean> fetchedList;

	public GetAllPaymentHistory(Activity context,List<PaymentTransactionHistoryBean> itemList,
			BaseAdapter transactionHistoryAdapter) {
		this.mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		this.itemList = itemList;
		this.transactionHistoryAdapter = transactionHistoryAdapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving payment profiles...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		//userId
		String requestschoolXML = "<getAllPaymentHistory xmlns=\"http://kindertouchws.com/\">"+
								 "<userId>"+ params[0] +"</userId>"+
								 "</getAllPaymentHistory>";
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"getAllPaymentHistory"); // getting XML

			//parse data
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			// With a null document fetchedList stays null and the next line throws
			// NullPointerException, caught below, so the old items remain.
			if (doc!=null)
			{
				fetchedList = new ArrayList<PaymentTransactionHistoryBean>();
			}
			// If an element fails midway, fetchedList already holds the beans parsed so far: with
			// five Payment elements and an exception on the third, itemList ends up with two
			// entries.
			NodeList nl = doc.getElementsByTagName("Payment");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				String txnId = parsernews.getValue(e1, "txnId");
				String pmtMode = parsernews.getValue(e1, "pmtMode");
				String amount = parsernews.getValue(e1, "amount");
				String txnDate = parsernews.getValue(e1, "txnDate");
				String txnNumber = parsernews.getValue(e1, "txnNumber");
				String status = parsernews.getValue(e1, "status");
				String accountNumber = parsernews.getValue(e1, "AcctNumber");
				String eventPaymentProfileId = parsernews.getValue(e1, "eventPmtProfileId");
				String eventType = parsernews.getValue(e1, "eventType");
				
				PaymentTransactionHistoryBean bean = new PaymentTransactionHistoryBean(txnId, pmtMode, amount, txnDate, txnNumber, status, accountNumber, eventPaymentProfileId, eventType);
				
				fetchedList.add(bean);
			}
			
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
		if (fetchedList != null) {
			// Clearing and refilling keeps the same list instance the caller passed in instead of
			// swapping it for a new one.
			itemList.clear();
			itemList.addAll(fetchedList);
		}
		transactionHistoryAdapter.notifyDataSetChanged();
	}
}
