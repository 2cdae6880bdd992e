package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.lunch.LunchMenuFragment;
import com.quamedex.tabActivity.TabActivity;

/**
		 * This task is used to create and update child lunch profile.
		 */
public class UpdateChildLunchProfile extends AsyncTask<String, Void, String>{
	SharedPreferences Admin;
	ProgressDialog pbar;
	TabActivity activity;
	private TabActivity mContext;


	public UpdateChildLunchProfile(TabActivity current_context){
		this.mContext = current_context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

	}	

	@Override
	protected void onPreExecute() {
		/*This method is called before doInBackground start executing.*/
		super.onPreExecute();
		pbar=new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating Lunch Profile...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {
		/** This method performs computations on a background thread.  */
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
		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,"createOrUpdateChildLunchProfile");/*method call to get xml response*/
			parserschool.getDomElement(xmlschool,mContext);/*method call to parse xml response.*/
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		/*This method is invoked on the UI thread after the background computation finishes.*/
		super.onPostExecute(result);
			if(pbar!= null && pbar.isShowing()){
				pbar.dismiss();
			}
			mContext.changeFragmentTo(new LunchMenuFragment());
	 
		
	}



}
