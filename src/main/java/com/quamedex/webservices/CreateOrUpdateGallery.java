/*
 * Creates or updates a photo gallery on the school web service, then shows the album list.
 * doInBackground sends the gallery fields as XML, reads the GalleryId and Msg values of the first
 * Gallery element in the reply into fields, and marks the run complete. onPostExecute dismisses
 * the progress dialog and saves the gallery id to the adminpreferences store. It then shows an
 * error dialog or switches to the albums fragment.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateGallery extends AsyncTask<String, Void, String> {

	//---------------------------------------------------------//
	// 				XML node keys							   //
	//---------------------------------------------------------//
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";

	private TabActivity mContext;
	String code;
	String msg;
	SharedPreferences Admin;
	String newPassword;
	ProgressDialog pbar;
	boolean operationComplete;

	/** Constructor */
	public CreateOrUpdateGallery(TabActivity tabActivity) {
		mContext = tabActivity;
		Admin = mContext.getSharedPreferences("adminpreferences",0);
	}

	/**
	 * Escapes markup characters in caller values before they are placed between XML tags; null
	 * stays null.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating your gallery...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... param) {

		// Parameters in order: 0 gallery id, 1 school id, 2 class id, 3 name, 4 description, 5
		// creator, 6 creation time, 7 status, 8 operation type; the caller picks the operation
		// through parameter 8.
		String requestXML  = "<createOrUpdateGallery xmlns=\"http://schoolservice.example/\"> "
				+ "<galleryId>" + xmlText(param[0]) + "</galleryId>"
				+ "<schoolId>" + xmlText(param[1]) + "</schoolId>"
				+ "<classId>" + xmlText(param[2]) + "</classId>"
				+ "<name>" + xmlText(param[3]) + "</name>"
				+ "<description>" + xmlText(param[4]) + "</description>"
				+ "<createdBy>" + xmlText(param[5]) + "</createdBy>"
				+ "<createdOn>" + xmlText(param[6]) + "</createdOn>"
				+ "<status>" + xmlText(param[7]) + "</status>"
				+ "<opType>" + xmlText(param[8]) + "</opType>"
				+ "<appId>" + mContext.getResources().getString(R.string.appId) + "</appId>"
				+ "<groupId>" + mContext.getResources().getInteger(R.integer.groupId) + "</groupId>"
				+ "</createOrUpdateGallery>";


		String statuscode = null;

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateGallery");
			Document doc = null;
			doc = parser.getDomElement(xml, mContext);
			NodeList nl = doc.getElementsByTagName("Gallery");
			Element e = (Element) nl.item(0);

			// The gallery id returned by the service is kept in code, which onPostExecute writes
			// to preferences.
			code = parser.getValue(e, "GalleryId");
		    msg = parser.getValue(e, KEY_MSG);

			// Set only when no exception occurred; the reply is not checked beyond reading these
			// values.
			operationComplete = true;
			KTModel.setAlbumsUpdated(false);

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
			// Written only when the progress dialog was still showing; commit writes synchronously
			// on the UI thread, and a failed run stores whatever code holds, possibly null.
			Admin.edit().putString("galleryid", code).commit();
		}	
		
		
		// On failure the user stays on the current screen; only a completed run navigates to the
		// albums fragment.
		if (operationComplete != true) {
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			if (msg == null) {
				msg = "An error ocurred with updating your gallery. Please check your connection and try again.";
			}

			msgm.setText(""+msg);

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		} else {
			mContext.changeFragmentTo(new AlbumFragments());
		}

	}
}
