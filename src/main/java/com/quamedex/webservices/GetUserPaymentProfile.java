/*
 * Loads a user's saved payment profiles and refills caller-owned card and check lists in place. A
 * non-cancelable progress dialog covers the request. doInBackground sends a getUserPaymentProfile
 * body through XMLParser and sorts each PaymentProfile node by its pmtMode into one of the two
 * lists. onPostExecute dismisses the dialog, asks whichever payment screen was supplied to
 * repopulate from those lists, and clears the payment-update flag in KTModel.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.payment.SelectPaymentOption;
import com.quamedex.payment.ViewPaymentOption;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetUserPaymentProfile extends AsyncTask<String, Void, String>{

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";
	
	/**
	 * Supplied by the caller and changed in place, so the caller sees the new entries through its
	 * own references.
	 */
	List<CreditCardProfileBean> cardList;
	List<CheckProfileBean> checkList;
	
	/**
	 * Either may be null; each non-null screen is refreshed after the lists are rebuilt.
	 */
	SelectPaymentOption selectPayment;
	ViewPaymentOption viewPayment;
	

	public GetUserPaymentProfile(Activity context, List<CreditCardProfileBean> cardList, List<CheckProfileBean> checkList, 
			SelectPaymentOption selectPayment, ViewPaymentOption viewPayment) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		this.cardList = cardList;
		this.checkList = checkList;
		
		this.selectPayment = selectPayment;
		this.viewPayment = viewPayment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving payment profiles...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		
		String requestschoolXML = "<getUserPaymentProfile xmlns=\"http://kindertouchws.com/\"><userId>" + params[0]
				+ "</userId></getUserPaymentProfile>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getUserPaymentProfile");

			Document doc = parsernews.getDomElement(xmlschool, mContext);
			// Lists are cleared only once a document exists; on a failed fetch the next line
			// throws into the catch and the lists keep their previous contents.
			if (doc != null) {
				cardList.clear();
				checkList.clear();
			}
			NodeList nl = doc.getElementsByTagName("PaymentProfile");

			// looping through all PaymentProfile nodes
			for (int i = 0; i < nl.getLength(); i++) {
				// Every node carries both card and bank fields; pmtMode decides which of them are
				// used.
				Element e1 = (Element) nl.item(i);

				String userProfileId = parsernews.getValue(e1, "userProfileId");
				String pmtMode = parsernews.getValue(e1, "pmtMode");
				String discount = parsernews.getValue(e1, "discount");
				String frequency = parsernews.getValue(e1, "frequency");
				String notes = parsernews.getValue(e1, "notes");
				
				String paymentProfileId = parsernews.getValue(e1, "paymentProfileId");
				String acctHolderName = parsernews.getValue(e1, "AcctHolderName");
				String acctNumber = parsernews.getValue(e1, "AcctNumber");
				String alias = parsernews.getValue(e1, "Alias");
				String routingNumber = parsernews.getValue(e1, "RountingNumber");
				String bankName = parsernews.getValue(e1, "BankName");
				String expDate = parsernews.getValue(e1, "ExpDate");
				String cvv = parsernews.getValue(e1, "CVV");
				String street1 = parsernews.getValue(e1, "street1");
				String street2 = parsernews.getValue(e1, "street2");
				String city = parsernews.getValue(e1, "city");
				String state = parsernews.getValue(e1, "state");
				String zip = parsernews.getValue(e1, "zip");
				
				// pmtMode "67" gives a card bean typed "Credit", "68" a check bean typed
				// "Checking", and any other value skips the row.
				if(pmtMode.equals("67")) {
					CreditCardProfileBean cardBean = new CreditCardProfileBean(paymentProfileId, 
							"", "", acctNumber, expDate, cvv, acctHolderName, 
							alias, street1, street2, city, state, zip);
					cardBean.setUserProfileId(userProfileId);
					cardBean.setPaymentType("Credit");
					
					cardList.add(cardBean);
					
				} else if(pmtMode.equals("68")) {
					CheckProfileBean checkBean = new CheckProfileBean(paymentProfileId, acctNumber, 
							routingNumber, acctHolderName, alias, "" , "");
					checkBean.setUserProfileId(userProfileId);
					checkBean.setPaymentType("Checking");
					
					checkList.add(checkBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always null; the result is not read.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		// Runs on the UI thread after the lists are filled, so the screens read the new profiles.
		if(selectPayment  != null)
			selectPayment.populateProfiles();
		
		if(viewPayment != null)
			viewPayment.populateProfiles();

		// Cleared whether or not the fetch succeeded.
		KTModel.setUpdatePaymentList(false);
	}

}
