/*
 * Sends a sign-up form as one XML request, reads the StatusCode of the reply and shows a
 * full-screen dialog with a success or error message. Pressing OK closes the dialog and finishes
 * the hosting activity. The status code is passed from the background step to onPostExecute
 * through the serverResponseCode field, not through the task's return value.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UserType = REQUIRED (0 = Admin, 1 = Parent) Org= REQUIRED(School\Daycare
 * Name) Street = street Required City= City Required State = State Required Zip
 * = Zipcode Required FirstName = Users first name REQUIRED LastName = Users
 * Last name REQUIRED Phone= 00000000000 REQUIRED (00000000000) Email= User
 * Email REQUIRED Password= 00000000000 REQUIRED (00000000000) AppName= string
 * REQUIRED Website= site address REQUIRED InterestedInWebHosting= Integer
 * REQUIRED Notes= Notes from the user
 * */

public class startMyAppWithoutChildToBeVerified extends
		AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	/**
	 * Starts at "-1" so that an exception before a code is read leads to the error message.
	 */
	String schoolid, serverResponseCode = "-1";
	TabActivity activity;

	public startMyAppWithoutChildToBeVerified(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	// Escapes text for use inside an XML element.
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);

		pbar.setCancelable(false);
		pbar.setMessage("Sending your information...");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// The caller must pass at least 19 strings, indexes 0 to 18, in the order of the elements
		// below. params[0] must be an integer string, because it is parsed here, outside the try
		// block.
		String requestschoolXML = "<startMyAppWithoutChildToBeVerified xmlns=\"http://kindertouchws.com/\">"

				+ "<userType>"
				+ Integer.parseInt(params[0])
				+ "</userType>"

				+ "<org>"
				+ escapeXml(params[1])
				+ "</org>"

				+ "<street>"
				+ escapeXml(params[2])
				+ "</street>"

				+ "<city>"
				+ escapeXml(params[3])
				+ "</city>"

				+ "<state>"
				+ escapeXml(params[4])
				+ "</state>"

				+ "<zip>"
				+ escapeXml(params[5])
				+ "</zip>"

				+ "<firstName>"
				+ escapeXml(params[6])
				+ "</firstName>"

				+ "<lastName>"
				+ escapeXml(params[7])
				+ "</lastName>"

				+ "<phone>"
				+ escapeXml(params[8])
				+ "</phone>"

				+ "<email>"
				+ escapeXml(params[9])
				+ "</email>"

				+ "<password>"
				+ escapeXml(params[10])
				+ "</password>"

				+ "<website>"
				+ escapeXml(params[11])
				+ "</website>"

				+ "<appName>"
				+ escapeXml(params[12])
				+ "</appName>"

				+ "<interestedInWebHosting>"
				+ 0
				+ "</interestedInWebHosting>"

				+ "<notes>"
				+ escapeXml(params[14])
				+ "</notes>"

				+ "<noOfChildren>"
				+ escapeXml(params[15])
				+ "</noOfChildren>"

				+ "<promoCode>"
				+ escapeXml(params[16])
				+ "</promoCode>"

				+ "<hearAboutUs>"
				+ escapeXml(params[17])
				+ "</hearAboutUs>"

				+ "<plan>"
				+ escapeXml(params[18])
				+ "</plan>"

				+ "</startMyAppWithoutChildToBeVerified>";

		try {
			XMLParser parserschool = new XMLParser();
			String xmlschool = parserschool.getXmlFromUrl(requestschoolXML,
					"startMyAppWithoutChildToBeVerified");

			Document doc = parserschool.getDomElement(xmlschool, mContext);
			// Only the first Status element is read, and its StatusCode becomes the code that
			// onPostExecute checks.
			Element Status = (Element) doc.getElementsByTagName("Status")
					.item(0);
			serverResponseCode = parserschool.getValue(Status, "StatusCode");
			parserschool.getValue(Status, "Msg");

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
		// The dialog uses a translucent theme without a title bar and takes its text and button
		// from the dialog_util layout.
		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

		// Only the code "0" counts as success. The default "-1" and any other code show the error
		// text.
		if (serverResponseCode.equals("0"))
			msg.setText("We have recieved your form. Expect an email response from us very soon!");
		else
			msg.setText("An error occurred with your submission. Please try again at a later time. We apologize for the inconvenience.");
		// In both outcomes OK closes the dialog and then finishes the activity that started the
		// task.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dlg.dismiss();
				mContext.finish();
			}
		});

		dlg.show();
	}

}
