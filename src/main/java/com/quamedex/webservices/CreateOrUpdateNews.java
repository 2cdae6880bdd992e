/*
 * Posts a news item to a web service in the background while a non-cancelable progress dialog is
 * shown, then shows an error popup on failure and switches the activity to the news fragment in
 * every case. onPreExecute resets the operationComplete flag, doInBackground builds the request
 * XML from positional params and parses the reply into code, msg and the flag, and onPostExecute
 * reads those fields on the UI thread. params[0] is not read.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateNews extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	String code;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String msg;
	String newPassword;
	ProgressDialog pbar;

	SharedPreferences Admin;
	/**
	 * Set only in doInBackground; stays false if any exception occurs there, which makes
	 * onPostExecute show the error popup.
	 */
	boolean operationComplete;

	public CreateOrUpdateNews(TabActivity context) {
		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting News...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {

		// params[1] through params[10] fill the tags by position; only createdBy, title and
		// description go through xmlText, and the others are inserted as given.
		String requestXML = "<createNewsWithChildTags xmlns=\"http://webservice.example/\">" + "  <newsId>-1</newsId>" + "<schoolId>" + params[1]
				+ "</schoolId><classId>" + params[2] + "</classId>" + "<createdByUserId>" + params[3] + "</createdByUserId>" + "<createdBy>"
				+ xmlText(params[4]) + "</createdBy>" + "<title>" + xmlText(params[5]) + "</title>" + "<description>" + xmlText(params[6]) + "</description>" + "<isTextOnly>"
				+ params[7] + "</isTextOnly>" + "<filestreams>" + params[8] + "</filestreams>" + "<opType>" + params[9] + "</opType>" + "<childIds>"
				+ params[10] + "</childIds>" + "<appId>" + mContext.getResources().getString(R.string.appId) + "</appId>" + "<groupId>"
				+ mContext.getResources().getInteger(R.integer.groupId) + "</groupId>" + "</createNewsWithChildTags>";

		Log.e("news post xml", "" + requestXML);

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createNewsWithChildTags");
			Log.e("string xml", "" + xml);
			Document doc = parser.getDomElement(xml, mContext);// getting DOM element
			Log.e("Document doc", "" + doc);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			// Only the first Status element is read; any others in the reply are ignored.
			Element e3 = (Element) nl.item(0);
			code = parser.getValue(e3, KEY_STATUSCODE);
			msg = parser.getValue(e3, KEY_MSG);
			Log.e("cede", "" + code);
			KTModel.setNewsUpdated(false);
			// A status code of "-1" marks failure; a null code throws inside the try, so the flag
			// stays false.
			operationComplete = !code.equals("-1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The returned value is always null; onPostExecute works from the fields set above
		// instead.
		return statuscode;

	}

	/**
	 * Escapes markup characters so user text stays inside its tag; null is passed through
	 * unchanged.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

		if (!operationComplete) {
			// popup code
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			// msg is still null when the request or parsing failed before the Msg value was read.
			if (msg == null)
				msg = "An error ocurred with your upload. Please check your connection and try again.";

			msgm.setText("" + msg);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dlg.dismiss();
				}
			});

			dlg.show();
		}

		// Runs whether or not the post succeeded, so the error popup is shown over the news
		// screen.
		mContext.changeFragmentTo(new NewsFragement());

	}
}
