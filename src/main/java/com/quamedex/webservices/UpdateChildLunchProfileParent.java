package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.lunch.GetParentDayMenuLunchFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
						 * This task is used to create and update child lunch profile from parent panel 
						 */
@SuppressWarnings("unused")
public class UpdateChildLunchProfileParent extends AsyncTask<String, Void, String>{
						private TabActivity mContext;
						SharedPreferences Admin;

							String schoolid;
							ProgressDialog pbar;
							TabActivity activity;

							
							/**
							 * The activity backs the dialog, parsing and the fragment change, so
							 * it must outlive the task.
							 */
							public UpdateChildLunchProfileParent(TabActivity current_context){
								this.mContext = current_context;
								Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

							}	
							
							@Override
							protected void onPreExecute() {
								/*This method is called before doInBackground start executing.*/
								super.onPreExecute();
								pbar=new ProgressDialog(mContext);
								// Not cancelable, so the user cannot leave mid-request;
								// onPostExecute always dismisses it.
								pbar.setCancelable(false);
								pbar.setMessage("Updating Lunch Profile...");
								pbar.show();
							}

							/**
							 * args must hold six values in this order: childId, paymentPref,
							 * foodPref, allergies, notes, opType. Fewer throws before the try
							 * block.
							 */
							@Override
							protected String doInBackground(String... args) {
								/** This method performs computations on a background thread.  */
								String requestschoolXML="";	
								/*set argument*/
								schoolid =args[3];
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
									Document docs = parserschool.getDomElement(xmlschool,mContext);/*method call to parse xml response.*/
									// Any status code other than "-1" counts as success; the raw
									// response is returned as the success marker.
									if (docs != null && !"-1".equals(parserschool.getValue((Element) docs.getElementsByTagName("Status").item(0), "StatusCode")))
										return xmlschool;
									
								} catch (Exception e) {
									e.printStackTrace();
								
								} 
								// Null means failure: no document, status "-1", or an exception.
								return null;
								
							}
							
							@Override
							protected void onPostExecute(String result) {
								/*This method is invoked on the UI thread after the background computation finishes.*/
								super.onPostExecute(result);
									if(pbar!= null && pbar.isShowing()){
										
										pbar.dismiss();
									}
									
									// A null or empty result keeps the user on the current screen.
									if (TextUtils.isEmpty(result)) {
										Toast.makeText(mContext, "Unable to update lunch profile. Please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									// On success the parent flow goes to the parent day menu.
									mContext.changeFragmentTo(new GetParentDayMenuLunchFragment());
								
								
							}

}
