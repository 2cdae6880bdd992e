/*
 * Fetches one school's contact details from the web service in the background and publishes them
 * in three places: the shared KTModel, the contact screen and the "adminpreferences" store.
 * onPreExecute clears KTModel's school-updated flag and shows a blocking progress dialog.
 * doInBackground sends the request, parses the reply into instance fields and a fresh SchoolBean,
 * looks up the screen's views, and sets the flag last. onPostExecute dismisses the dialog and
 * branches on that flag: success fills the views and saves the values, while failure shows a
 * dialog with the server message or a default text. The instance fields carry the parsed strings
 * and views from the background step to the UI step.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The outcome reaches onPostExecute through KTModel.isSchoolUpdated(), not through the returned
 * String, which doInBackground never assigns and so returns as null.
 */
public class GetSchoolInfoParser extends
AsyncTask<String, Void, String> {
	/**
	 * Serves as the context for dialogs, preferences and the image loader, and as the source of
	 * every findViewById lookup, so this activity must hold the contact layout when the task runs.
	 */
	private TabActivity mContext;
	ProgressDialog pbar;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_USER = "User";
	/**
	 * Both come from the reply's first Status element; only msg is used afterwards, as the text of
	 * the failure dialog.
	 */
	String code,msg;
	String schoolId, schoolName, firstName, lastName,contactName, fax, address1, address2, city, state,
	zip, website, priPhone, secPhone, email, schoolDesc, logoUrl, smsCode, school_latitude,school_longitude;
	SharedPreferences Admin;
	TextView  contSchoolName,contStreet1,contStreet2,contStreet3, contName, contprimaryPhone,contprimaryEmail, contsecondaryPhone,
	contsecondaryEmail;
	String newPassword;
	LinearLayout primaryEmailLayout, primaryPhoneLayout, contactInfoLayout;
	/**
	 * When false, a successful load only refreshes KTModel; it skips both the view updates and the
	 * preference writes.
	 */
	boolean updateContactView;
	
	ImageView logoImg;
	TextView contWebsite, contDesc, smsText;
	private ImageLoader imageLoader;
	
	public GetSchoolInfoParser(TabActivity context, boolean updateContactView) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.updateContactView = updateContactView;
		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Resetting first means a true left over from an earlier run cannot send this run's
		// onPostExecute down the success branch.
		KTModel.setSchoolUpdated(false);
		
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading contact information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The selected school id is inserted as is, between the schoolId tags of the request body.
		String requestXML = "<getSchoolInfo xmlns=\"http://kindertouchws.com/\">  "
				+ "<schoolId>" + KTModel.getSelectedSchoolId() + "</schoolId>"
				+ "</getSchoolInfo>";

		Log.e("string url", "" + requestXML);

		String statuscode = null;
		String xml = null;
		Document doc = null;

		try {
			XMLParser parser = new XMLParser();
			xml = parser.getXmlFromUrl(requestXML, "getSchoolInfo");
			Log.e("string xml", "" + xml);
			doc = parser.getDomElement(xml, mContext);
			
			// If no document was parsed, doc.getElementsByTagName below throws a
			// NullPointerException, which is caught, so the flag stays false and the old selected
			// school is kept.
			if (doc!=null)
			{
				KTModel.setSelectedSchool(new SchoolBean());
			}
			Log.e("Document doc", "" + doc);

			NodeList nl = doc.getElementsByTagName(KEY_STATUS);

			Element e = (Element) nl.item(0);

			// The status code is only logged; success depends solely on reaching the end of this
			// try block without an exception.
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

			Log.e("cede", "" + code);

			NodeList nl1 = doc.getElementsByTagName("School");
				Element e1 = (Element) nl1.item(0);

				firstName = parser.getValue(e1, "firstName");
				lastName = parser.getValue(e1, "lastName");
				// For example "Ann" and "Lee" give "Ann Lee"; when both names are empty the result
				// is a single space.
				contactName = firstName+" "+lastName;
				fax = parser.getValue(e1, "fax");

				schoolName = parser.getValue(e1, "schoolName");
				address1 = parser.getValue(e1, "street1");
				address2 = parser.getValue(e1, "street2");
				city = parser.getValue(e1, "city");
				state = parser.getValue(e1, "state");
				zip = parser.getValue(e1, "zip");
				website = parser.getValue(e1, "website");
				schoolDesc = parser.getValue(e1, "description");
				priPhone = parser.getValue(e1, "primaryPhone");
				secPhone = parser.getValue(e1, "secondaryPhone");
				email = parser.getValue(e1, "email");
				logoUrl = parser.getValue(e1, "logoUrl");
				smsCode = parser.getValue(e1, "smsCode");
				
				// get latitude and longitude
				school_latitude = parser.getValue(e1, "locLatitude");
				school_longitude = parser.getValue(e1, "locLongitude");
				Log.v("getting lat long from school parser", "jdoe"+school_latitude+","+school_longitude);

				// Each setter writes onto the SchoolBean that was created just after the document
				// was parsed.
				KTModel.getSelectedSchool().setSchoolname(schoolName);
				KTModel.getSelectedSchool().setStreetsa(address1);
				KTModel.getSelectedSchool().setStreetb(address2);
				KTModel.getSelectedSchool().setCity(city);
				KTModel.getSelectedSchool().setState(state);
				KTModel.getSelectedSchool().setZip(zip);
				KTModel.getSelectedSchool().setWebsite(website);
				KTModel.getSelectedSchool().setDescripton(schoolDesc);
				KTModel.getSelectedSchool().setFirstname(firstName);
				KTModel.getSelectedSchool().setLastname(lastName);
				KTModel.getSelectedSchool().setPrimaryphone(priPhone);
				KTModel.getSelectedSchool().setSecondaryphone(secPhone);
				KTModel.getSelectedSchool().setFax(fax);
				KTModel.getSelectedSchool().setPrimarymail(email);
				KTModel.getSelectedSchool().setLogoUrl(logoUrl);
				KTModel.getSelectedSchool().setSmsCode(smsCode);
				KTModel.getSelectedSchool().setLatitude(school_latitude);
				KTModel.getSelectedSchool().setLongitude(school_longitude);
				
				
				// The views are looked up here and kept in fields for onPostExecute; an id missing
				// from the current layout gives null, and the later setText throws inside that
				// method's try block.
				contSchoolName = (TextView)mContext.findViewById(R.id.contSchoolName);
				contStreet1 = (TextView)mContext.findViewById(R.id.contStreet1);
				contStreet2 = (TextView)mContext.findViewById(R.id.contStreet2);
				contStreet3 = (TextView)mContext.findViewById(R.id.contStreet3);
				contWebsite = (TextView)mContext.findViewById(R.id.contWebsite);
				contDesc = (TextView)mContext.findViewById(R.id.contDesc);
				
				contprimaryEmail = (TextView) mContext.findViewById(R.id.contEmailPrimary);
				contName = (TextView) mContext.findViewById(R.id.contName);
				contprimaryPhone = (TextView) mContext.findViewById(R.id.contPhonePrimary);
			
				contactInfoLayout = (LinearLayout) mContext.findViewById(R.id.contact_info_linear_layout);
				primaryPhoneLayout = (LinearLayout) mContext.findViewById(R.id.contact_phone_layout);
				primaryEmailLayout = (LinearLayout) mContext.findViewById(R.id.contact_email_layout);
				
				logoImg = (ImageView)mContext.findViewById(R.id.contLogo);
				smsText = (TextView) mContext.findViewById(R.id.contSMStext);
				
				// This is the only place the flag becomes true, and it runs only if every step
				// above completed.
				KTModel.setSchoolUpdated(true);
			
		} catch (Exception e) {
			// Any failure, whether parsing, a missing element or a view lookup, ends here and
			// leaves the flag false.
			e.printStackTrace();
		}

		return statuscode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The dialog is dismissed before branching, so it closes on both success and failure.
		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}
		
		if (KTModel.isSchoolUpdated())
		{
			if (updateContactView)
			{
				// An exception here stops the remaining view updates without any message, but the
				// preference writes after the block still run.
				try
				{

					contSchoolName.setText(""+schoolName);
					contStreet1.setText(""+address1);
					contStreet2.setText(""+address2);
					// For example "Springfield", "IL" and "62701" give "Springfield IL 62701".
					contStreet3.setText(city+" "+state+" "+zip);

					// Trimming means a street line holding only spaces is hidden, just like an
					// empty one.
					if (address1.trim().equals(""))
					{
						contStreet1.setVisibility(View.GONE);
					}
					else
					{
						contStreet1.setVisibility(View.VISIBLE);
					}
					
					if (address2.trim().equals(""))
					{
						contStreet2.setVisibility(View.GONE);
					}
					else
					{
						contStreet2.setVisibility(View.VISIBLE);
					}
					
					contWebsite.setText(website);
					contDesc.setText(schoolDesc);
					
					// Unlike the street lines, the description is not trimmed, so a description of
					// only spaces stays visible.
					if (schoolDesc.equals(""))
					{
						contDesc.setVisibility(View.GONE);
					}
					else
					{
						contDesc.setVisibility(View.VISIBLE);
					}
					// The SMS line appears only when the reply carried an SMS code, and that code
					// is inserted in quotes into the instruction text.
					if (smsCode.length() > 0) {
						smsText.setText("Text '" + smsCode + "' to 1-555-010-0199 to receive SMS alerts.");
						smsText.setVisibility(View.VISIBLE);
					}
					else
					{
						smsText.setVisibility(View.GONE);
					}
					

					contName.setText(contactName);

					if (priPhone
							.length() <= 0) {
						primaryPhoneLayout.setVisibility(View.GONE);
					}
					else
					{

						// A phone value longer than 50 characters is cut: 60 characters show the
						// first 50 plus "...", which is 53 in all.
						if (priPhone
								.length() > 50) {
							contprimaryPhone.setText(priPhone
									.substring(
											0,
											50)
											+ "...");
						} else {
							contprimaryPhone.setText(priPhone);
						}
						primaryPhoneLayout.setVisibility(View.VISIBLE);
					}

					if (email.length() <= 0) {
						primaryEmailLayout.setVisibility(View.GONE);
					}
					else
					{

						if (email.length() > 50) {
							contprimaryEmail.setText(email
									.substring(0,
											50)
											+ "...");
						} else {
							contprimaryEmail.setText(email);
						}
						primaryEmailLayout.setVisibility(View.VISIBLE);
					}



					// The phone and email checks read the TextViews, not the parsed strings, so a
					// view hidden above still keeps whatever text it held before; the section is
					// hidden only when all four are empty.
					if ( firstName.length() <= 0 && lastName.length() <= 0 && contprimaryPhone.length() <= 0 && contprimaryEmail.length() <= 0)
					{
						contactInfoLayout.setVisibility(View.GONE);
					}
					else
					{
						contactInfoLayout.setVisibility(View.VISIBLE);
					}
					
					// With no logo URL, no image request is made and the ImageView keeps its
					// current content.
					if (logoUrl !=null && logoUrl.length()>0)
					{
						logoImg.setTag(Utilities.encodeImageUrl(logoUrl));
						imageLoader.displayImage(
								Utilities.encodeImageUrl(logoUrl), mContext,
								logoImg, "ACTIVITIES");
					}


				}
				catch(Exception e)
				{}
				
				
				
				// Every put commits separately, so each value is its own synchronous write to the
				// store.
				Admin.edit().putBoolean("false", true).commit();
				Admin.edit().putString("address1", address1).commit();
				Admin.edit().putString("address2", address2).commit();
				Admin.edit().putString("city", city).commit();
				Admin.edit().putString("state", state).commit();
				Admin.edit().putString("zip", zip).commit();
				Admin.edit().putString("website", website).commit();
				Admin.edit().putString("description", schoolDesc).commit();

				Admin.edit().putString("schoolname", schoolName).commit();
				Log.e("committing names", "school: "+schoolName+", firstName: "+firstName+", lastName: "+lastName);
				Log.v("school contact name is", "name:"+contactName);
				Admin.edit().putString("name", contactName).commit();
				Admin.edit().putString("firstName", firstName).commit();
				Admin.edit().putString("lastName", lastName).commit();
				
				Admin.edit().putString("phone", priPhone).commit();
				Admin.edit().putString("secPhone", secPhone).commit();
				Admin.edit().putString("fax", fax).commit();
				Admin.edit().putString("email", email).commit();
				Admin.edit().putString("schoolLogoUrl", logoUrl).commit();
				
				// The coordinates are stored as the raw strings read from the locLatitude and
				// locLongitude elements.
				Admin.edit().putString("SchoolLatitude", school_latitude).commit();
				Admin.edit().putString("SchoolLongitude", school_longitude).commit();

			}
			
		}
		else
		{
			// This failure dialog uses the app's dialog_util layout on a translucent, untitled
			// theme.
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg
					.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg
					.findViewById(R.id.Dialog_button1);
			// msg is still null when no Status element was parsed, for example after a failed
			// connection, so the default connection message is shown instead.
			if (msg == null) {
				msg = "Cannot connect to server. Please try again with a more stable connection.";
			}
			msgm.setText(""+msg);
			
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
