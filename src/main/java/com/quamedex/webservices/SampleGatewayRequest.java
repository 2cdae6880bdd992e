/*
 * Sends a fixed credit-sale GatewayRequest XML body through GatewayXMLParser on a background
 * thread while a non-cancelable progress dialog is shown. doInBackground parses the reply and
 * takes the first GatewayResponse element, but it keeps nothing from it and returns null.
 * onPostExecute only removes the progress dialog, so the caller gets no status or message from
 * this request.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SampleGatewayRequest extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code,msg,newPassword;
	static final String KEY_USER 		= "User";
	static final String KEY_STATUS 	= "Status";
	static final String KEY_STATUSCODE 	= "StatusCode";
	static final String KEY_MSG 	= "Msg";
	static final String KEY_RESULT 	= "Result";

	public SampleGatewayRequest(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//Start Progress Dialog (Message)
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("sending gateway request...");
		pbar.show();
	}
	
	@Override
	protected String doInBackground(String... uri) {
		
		// Every field in this body is a literal, and none comes from the uri arguments, so the
		// values passed to execute do not change the request.
		String requestXML =""
				+"<GatewayRequest>"
				+"<SpecVersion>XWeb3.4</SpecVersion>"
				+"<XWebID>YOUR_XWEB_ID</XWebID>"
				+"<POSType>PC</POSType>"
				+"<AuthKey>YOUR_AUTH_KEY</AuthKey>"
				+"<Industry>ECOMMERCE</Industry>"
				+"<TerminalID>YOUR_TERMINAL_ID</TerminalID>"
				+"<PinCapabilities>FALSE</PinCapabilities>"
				+"<TrackCapabilities>NONE</TrackCapabilities>"
				+"<TrackingID>1234567890123456</TrackingID>"
				+"<TransactionType>CreditSaleTransaction</TransactionType>"
				+"<ECI>7</ECI>"
				+"<DuplicateMode>CHECKING_OFF</DuplicateMode>"
				+"<CreateAlias>TRUE</CreateAlias>"
				+"<CustomerPresent>FALSE</CustomerPresent>"
				+"<CardPresent>FALSE</CardPresent>"
				+"<Amount>50.00</Amount>"
				+"<AcctNum>4111111111111111</AcctNum>"
				+"<ExpDate>1215</ExpDate>"
				+"<Address>100 Example Street</Address>"
				+"<ZipCode>92612</ZipCode>"
				+"</GatewayRequest>";
	
		Element element;
		String statuscode = null;
		try {
			GatewayXMLParser parser = new GatewayXMLParser();
		
			// The second argument gives the operation name that the parser uses for this request.
			String xml = parser.getXmlFromUrl(requestXML, "GatewayRequest");
			Document doc = parser.getDomElement(xml,mContext);

				NodeList nl;		
				nl = doc.getElementsByTagName("GatewayResponse");
		
				// item(0) returns null when the reply has no GatewayResponse element; an exception
				// thrown anywhere in this block is caught and printed.
				element = (Element) nl.item(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//Remove Progress Dialog (Message)
		if(pbar != null && pbar.isShowing()){
			pbar.dismiss();
		}
		
	}
}
