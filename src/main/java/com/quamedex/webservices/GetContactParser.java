/*
 * Loads the information for the group whose id is stored in the app's integer resources, publishes
 * it as the selected group in KTModel, and then shows and saves it. onPreExecute clears KTModel's
 * school-updated flag and shows a progress dialog. doInBackground fetches and parses the
 * getGroupInfo response, fills a new SchoolBean, looks up the contact screen's views, and sets the
 * flag again only if all of that finished without an exception. onPostExecute uses the flag to
 * choose a path. On success it fills the views when requested and saves the fields to the admin
 * preferences; otherwise it shows an error dialog with the server message.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetContactParser extends AsyncTask<String, Void, String> {

	/**
	 * When false, onPostExecute skips the view updates but still saves the fields to preferences.
	 */
	boolean updateContactView;
	/**
	 * Raw values copied from the Group element in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	String address1, address2, city, state, zip, website, schoolDesc, contactName, groupName,
	priPhone, email, fax, latitude, longitude;
	TextView contName, contStreet1, contStreet2, contStreet3, contDesc, contWebsite, contprimaryPhone, contprimaryEmail, contSchoolName,
	contsecondaryPhone, contsecondaryEmail;
	LinearLayout primaryPhoneLayout, primaryEmailLayout, contactInfoLayout;
	SharedPreferences Admin;

	private TabActivity mContext;
	private ImageLoader imageLoader;

	// XML node keys
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	ProgressDialog pbar;

	/**
	 * StatusCode from the response. It is only logged; success is decided by
	 * KTModel.isSchoolUpdated().
	 */
	String code;
	String newPassword;
	/**
	 * Msg from the Status element. If it stays null, the error dialog falls back to a fixed
	 * connection message.
	 */
	String msg;

	public GetContactParser(TabActivity tabactivity, boolean updateView) {
		mContext = tabactivity;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		updateContactView = updateView;

		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Cleared before the call so that any exception in doInBackground leaves it false and
		// onPostExecute takes the error path.
		KTModel.setSchoolUpdated(false);

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading contact information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// The group id comes from R.integer.groupId, so the params passed to execute are not read.
		String url = "<getGroupInfo xmlns=\"http://kindertouchws.com/\"> " 
				+ " <groupId>"+mContext.getResources().getInteger(R.integer.groupId)+"</groupId>" 
				+ "</getGroupInfo>";
		
		Log.e("string url", ""+url);

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(url, "getGroupInfo"); // getting XML from
			// URL
			Log.e("string xml",""+xml);
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element
			Log.e("Document doc",""+doc);

			// Only the first Status element is read, and code and msg come from its StatusCode and
			// Msg children.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element statusEl = (Element) nl.item(0);
			code = parser.getValue(statusEl, KEY_STATUSCODE);
			msg = parser.getValue(statusEl, KEY_MSG);

			Log.e("cede",""+code);

			// Only the first Group element in the response is read.
			Element el = (Element) doc.getElementsByTagName("Group").item(0);
			contactName = parser.getValue(el, "contact");
			fax = parser.getValue(el, "fax");
			groupName = parser.getValue(el, "name");
			address1 = parser.getValue(el, "street1");
			address2 = parser.getValue(el, "street2");
			city = parser.getValue(el, "city");
			state = parser.getValue(el, "state");
			zip = parser.getValue(el, "zip");
			website = parser.getValue(el, "website");
			schoolDesc = parser.getValue(el, "desc");
			priPhone = parser.getValue(el, "phone");
			email = parser.getValue(el, "email");
			latitude = parser.getValue(el, "locLatitude");
			longitude = parser.getValue(el, "locLongitude");
			
			// Replaces the selected group with a new bean on each run, so values from an earlier
			// group are not carried over.
			KTModel.setSelectedGroup(new SchoolBean());
			KTModel.getSelectedGroup().setSchoolname(groupName);
			KTModel.getSelectedGroup().setStreetsa(address1);
			KTModel.getSelectedGroup().setStreetb(address2);
			KTModel.getSelectedGroup().setCity(city);
			KTModel.getSelectedGroup().setState(state);
			KTModel.getSelectedGroup().setZip(zip);
			KTModel.getSelectedGroup().setWebsite(website);
			KTModel.getSelectedGroup().setDescripton(schoolDesc);
			KTModel.getSelectedGroup().setFirstname(contactName);
			KTModel.getSelectedGroup().setPrimaryphone(priPhone);
			KTModel.getSelectedGroup().setFax(fax);
			KTModel.getSelectedGroup().setPrimarymail(email);
			KTModel.getSelectedGroup().setLatitude(latitude);
			KTModel.getSelectedGroup().setLongitude(longitude);

			// The views are looked up here and kept in fields; they are written only in
			// onPostExecute.
			contSchoolName = (TextView) mContext.findViewById(R.id.contSchoolName);
			contStreet1 = (TextView) mContext.findViewById(R.id.contStreet1);
			contStreet2 = (TextView) mContext.findViewById(R.id.contStreet2);
			contStreet3 = (TextView) mContext.findViewById(R.id.contStreet3);
			contWebsite = (TextView) mContext.findViewById(R.id.contWebsite);
			contDesc = (TextView) mContext.findViewById(R.id.contDesc);

			contprimaryEmail = (TextView) mContext.findViewById(R.id.contEmailPrimary);

			contName = (TextView) mContext.findViewById(R.id.contName);
			contprimaryPhone = (TextView) mContext.findViewById(R.id.contPhonePrimary);

			contactInfoLayout = (LinearLayout) mContext.findViewById(R.id.contact_info_linear_layout);
			primaryPhoneLayout = (LinearLayout) mContext.findViewById(R.id.contact_phone_layout);
			primaryEmailLayout = (LinearLayout) mContext.findViewById(R.id.contact_email_layout);

			// Reached only when every step above completed. This flag is what onPostExecute
			// checks.
			KTModel.setSchoolUpdated(true);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return statuscode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		if (KTModel.isSchoolUpdated()) {

			if(updateContactView) {

				// Errors while filling the views are swallowed, so the preferences below are still
				// saved.
				try {
					contSchoolName.setText(""+groupName);
					contStreet3.setText(city +" "+state+" "+zip);
					contWebsite.setText(""+website);
					contStreet2.setText(""+address2);
					contStreet1.setText(""+address1);
					contDesc.setText(""+schoolDesc);

					// The second street line is hidden when empty, so no blank line appears
					// between the first street line and the city line.
					if(contStreet2.getText().toString().equals(""))
						contStreet2.setVisibility(View.GONE);
					else
						contStreet2.setVisibility(View.VISIBLE);

					contName.setText(""+contactName);

					// Phone and email rows are hidden when empty. Longer values are cut to 50
					// characters plus "...", so a 60-character email shows its first 50 characters
					// followed by three dots.
					if(priPhone.length() <= 0) {
						primaryPhoneLayout.setVisibility(View.GONE);
					} else {

						if(priPhone.length() > 50)
							contprimaryPhone.setText(priPhone.substring(0, 50)+"...");
						else
							contprimaryPhone.setText(priPhone);

						primaryPhoneLayout.setVisibility(View.VISIBLE);
					}

					if(email.length() <= 0) {
						primaryEmailLayout.setVisibility(View.GONE);
					} else {

						if(email.length() > 50) {
							contprimaryEmail.setText(email.substring(0, 50)+"...");
						} else {
							contprimaryEmail.setText(email);
						}

						primaryEmailLayout.setVisibility(View.VISIBLE);
					}

					// The whole contact block is hidden only when the name and the displayed phone
					// and email texts are all empty. The check reads the TextViews, not priPhone
					// and email.
					if(contactName.length() <= 0 && contprimaryPhone.getText().length() <= 0 && contprimaryEmail.getText().length() <= 0) {
						contactInfoLayout.setVisibility(View.GONE);
					} else {
						contactInfoLayout.setVisibility(View.VISIBLE);
					}
				} catch(Exception e) {
					//do nothing
				}
			}

			Admin.edit().putBoolean("false", true).commit();

			// Each field is written with its own edit and commit, which is one synchronous write
			// per key.
			Admin.edit().putString("address1", address1).commit();
			Admin.edit().putString("address2", address2).commit();
			Admin.edit().putString("city", city).commit();
			Admin.edit().putString("state", state).commit();
			Admin.edit().putString("zip", zip).commit();
			Admin.edit().putString("website", website).commit();
			Admin.edit().putString("description", schoolDesc).commit();
			Admin.edit().putString("schoolname", groupName).commit();
			Admin.edit().putString("name", contactName).commit();
			Admin.edit().putString("phone", priPhone).commit();
			Admin.edit().putString("fax", fax).commit();
			Admin.edit().putString("email", email).commit();

		} else {

			// Failure path: a translucent dialog whose single OK button only dismisses it.
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			if (msg == null) {
				msg = "Cannot connect to server. Please try again with a more stable connection.";
			}

			msgm.setText("" + msg);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}

	}

}
