/*
 * Looks up a user's PIN and shows the answer in a dialog. The request body carries the user id and
 * is sent through XMLParser. The response's StatusCode and pin values are kept in fields. On the
 * UI thread, onPostExecute picks one of three messages: the PIN, a not-found notice, or a
 * connection error when no status code came back.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.UserBeans;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetUserPin extends AsyncTask<String, UserBeans, String> {

	ProgressDialog pbar;
	private TabActivity activity;
	private Activity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	String userType;
	String statusCode;
	String msg, code;
	String groupid;
	String userPIN;
	String childId;
	String Userid;
	String userEmail;

	public GetUserPin(Activity context) {
		mContext = context;
		// The context must be a TabActivity; any other Activity throws a ClassCastException here.
		activity = (TabActivity) mContext;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		// Starts empty so onPostExecute can test its length when the response has no UserPin node.
		userPIN = "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving PIN...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestXML = "<getUserPin xmlns=\"http://kindertouchws.com/\"><userId>" + params[0]
				+ "</userId></getUserPin>";

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getUserPin");
			
			// If parsing fails, the next line throws into the catch and statusCode stays null,
			// which leads to the error dialog.
			Document doc = parser.getDomElement(xml, mContext);

			NodeList nl = doc.getElementsByTagName("Status");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// With several Status nodes the last one wins; the value is never compared, only
				// checked for being non-empty.
				statusCode = parser.getValue(e, "StatusCode");
			}
			
			nl = doc.getElementsByTagName("UserPin");
			
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// Likewise the last UserPin node's pin is kept.
				userPIN = parser.getValue(e, "pin");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// onPostExecute does not read this value; it works from the fields set above.
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// A non-empty status code means the server answered; only then does the PIN decide between
		// the found and not-found dialogs.
		if(statusCode != null && statusCode.length() > 0) {
			

			if(userPIN.length() > 0) {

				// Translucent, title-less dialog built from the dialog_util layout; its one button
				// just closes it.
				final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				msg = "Your PIN is: " + userPIN;
				msgm.setText("" + msg);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();

			} else {
				// Shown when the server answered but sent no PIN, or sent an empty one.
				final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				msg = "No PIN could be found for your account.";
				msgm.setText("" + msg);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
			}

		} else {
				
			if (pbar != null && pbar.isShowing()) {
				pbar.dismiss();
			}

			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// msg is set only in the other branches, so within one run it is null here and the
			// connection message is shown.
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
