/*
 * Sends a child's lunch profile to the createOrUpdateChildLunchProfile service from the admin side
 * and, on success, opens the enrollment list. onPreExecute shows a progress dialog that cannot be
 * cancelled. doInBackground builds the XML body from six string arguments, then posts and parses
 * it through XMLParser. onPostExecute dismisses the dialog and either shows an error toast or
 * switches fragment. The returned response string is the only value passed from the background
 * step to the UI step, and null means failure.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quamedex.lunch.GetEnrollmentListFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unused")
public class UpdateChildLunchProfileAdmin extends AsyncTask<String, Void, String>{
private TabActivity mContext;
SharedPreferences Admin;

	ProgressDialog pbar;
	TabActivity activity;

	
	public UpdateChildLunchProfileAdmin(TabActivity current_context){
		
		this.mContext = current_context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}	
	
	@Override
	protected void onPreExecute() {
		/** Runs on the UI thread before the background work starts */
		super.onPreExecute();
		 pbar=new ProgressDialog(mContext);
		 pbar.setCancelable(false);
		 pbar.setMessage("Updating Lunch Profile...");
		 pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// Arguments are positional: childId, paymentPref, foodPref, allergies, notes, opType. Each
		// one is HTML-encoded so that characters such as < or & cannot break the XML. Passing
		// fewer than six arguments throws ArrayIndexOutOfBoundsException, because the body is
		// built outside the try block.
		String requestschoolXML="";	
		/*post data to server*/
		
		requestschoolXML="<createOrUpdateChildLunchProfile xmlns=\"http://schoolservice.example/\">" +
						"  <childId>"+TextUtils.htmlEncode(args[0])+"</childId>" +
						"<paymentPref>"+TextUtils.htmlEncode(args[1])+"</paymentPref>" +
						"  <foodPref>"+TextUtils.htmlEncode(args[2])+"</foodPref>" +
						"  <allergies>"+TextUtils.htmlEncode(args[3])+"</allergies>" +
						"  <notes>"+TextUtils.htmlEncode(args[4])+"</notes>" +
						"  <opType>"+TextUtils.htmlEncode(args[5])+"</opType>" +
						"</createOrUpdateChildLunchProfile>";
		Log.e("string url",""+requestschoolXML);
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"createOrUpdateChildLunchProfile");/*method call to get xml response*/
			Log.e("string xml",""+xmlschool);
			Document docs = parserschool.getDomElement(xmlschool,mContext);/*method call to parse xml response.*/
			Log.e("Document doc",""+docs);
			// Success needs a parsed document whose first Status element has a StatusCode other
			// than "-1"; the raw response XML is then returned. Every other outcome, including any
			// exception, falls through to null.
			if (docs != null && !"-1".equals(parserschool.getValue((Element) docs.getElementsByTagName("Status").item(0), "StatusCode"))) {
				return xmlschool;
			}
			


			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
			if(pbar!= null && pbar.isShowing()){
				
				pbar.dismiss();
			}
			
			// TextUtils.isEmpty treats both the null failure result and an empty response as a
			// failed update.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(mContext, "Unable to update lunch profile. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			mContext.changeFragmentTo(new GetEnrollmentListFragment());
		
		
	}

}
