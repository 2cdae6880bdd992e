/*
 * Fetches the payment status of each payer for one tuition event and shows the results through a
 * caller's adapter. doInBackground sends params[0] as the tuition id and turns each
 * TuitionPaymentStatus element into a TuitionPaymentStatusBean in fetchedList. onPostExecute, on
 * the UI thread, dismisses the progress dialog, replaces the caller's rows with the fetched ones
 * and notifies the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.TuitionPaymentStatusBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildTuitionPaymentStatus extends AsyncTask<String, Void, String>{
	private Activity mContext;
	ProgressDialog pbar;
	String msg,code,classid;
	SharedPreferences Admin;

	List<TuitionPaymentStatusBean> itemList;
	BaseAdapter adapter;
	/**
	 * Null until a document is parsed. A non-null value tells onPostExecute to replace the
	 * caller's rows.
	 */
	List<TuitionPaymentStatusBean> fetchedList;

	public GetChildTuitionPaymentStatus(Activity act, List<TuitionPaymentStatusBean> itemList, BaseAdapter adapter) {
		mContext = act;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.itemList = itemList;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving tuition information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used; it is the tuition id.
		String requestschoolXML = "<getChildTuitionPaymentStatus xmlns=\"http://kindertouchws.com/\"><tuitionId>"+params[0]+"</tuitionId></getChildTuitionPaymentStatus>";
		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "getChildTuitionPaymentStatus");
			Document doc = parser.getDomElement(xmlschool, mContext);
			// The list is created only for a parsed document, so a request that yields no document
			// leaves fetchedList null.
			if(doc!=null)
				fetchedList = new ArrayList<TuitionPaymentStatusBean>();

			NodeList nl = doc.getElementsByTagName("TuitionPaymentStatus");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				String userId=parser.getValue(e1, "userId");
				String userPaymentStatus=parser.getValue(e1, "userPaymentStatus");
				String userPaymentAmount=parser.getValue(e1, "userPaymentAmount");
				String childId=parser.getValue(e1, "childId");
				String childFirstName=parser.getValue(e1, "childFirstName");
				String childLastName=parser.getValue(e1, "childLastName");
				String imgLink=parser.getValue(e1, "imgLink");
				String transactionId=parser.getValue(e1, "txnId");
				String transactionNumber=parser.getValue(e1, "txnNumber");
				String paymentMode=parser.getValue(e1, "paymentMode");
				String paymentId=parser.getValue(e1, "paymentId");
				String eventPaymentProfileId=parser.getValue(e1, "eventPaymentProfileId");

				// The constructor order differs from the read order: eventPaymentProfileId,
				// paymentMode and paymentId come before the transaction id and number.
				TuitionPaymentStatusBean bean = new TuitionPaymentStatusBean(userId, userPaymentStatus, userPaymentAmount, childId, childFirstName, childLastName, imgLink, eventPaymentProfileId, paymentMode, paymentId, transactionId, transactionNumber);
				fetchedList.add(bean);
			}
		} 
		catch (Exception e) {       
			e.printStackTrace();
		}
		return code;

	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result); 
		if (pbar!= null && pbar.isShowing()){
			pbar.dismiss();
		}

		// A failed request keeps the old rows, while a response with no TuitionPaymentStatus
		// elements empties the list. The adapter is refreshed in both cases.
		if(fetchedList!=null){
			itemList.clear();
			itemList.addAll(fetchedList);
		}
		adapter.notifyDataSetChanged();
	}
}
