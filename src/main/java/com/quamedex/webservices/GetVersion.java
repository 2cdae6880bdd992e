/*
 * Checks whether the installed app is older than the version the web service reports. The
 * background step sends the platform and app id and reads versionNumber from the first Version
 * element. On the UI thread, that number is compared with the package's versionCode. If the
 * server's number is higher, or the package info cannot be read, a full-screen popup is shown and
 * the stored user and school tables are deleted. Its OK button returns to the login screen and
 * finishes the current activity.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetVersion extends AsyncTask<String, UserBeans, String> {

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	boolean outOfDate;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_USERID = "userId";
	static final String KEY_GROUPID = "groupId";
	static final String KEY_CHILDID = "childId";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	String dbVersion;
	UserItemDBControl dbControl;

	String msg,code;
	String userType;
	String groupid;
	String childId;
	String Userid;

	public GetVersion(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reset before each run.
		outOfDate = false;

	}

	@Override
	protected String doInBackground(String... params) {

		String requestXML = "<getVersion xmlns=\"http://kindertouchws.com/\">  <platform>" + params[0]
				+ "</platform><appId>" + params[1] + "</appId></getVersion>";

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "getVersion");
			Document doc = parser.getDomElement(xml, mContext);
			// Only the first Version element is read; if parsing fails, dbVersion stays null.
			Element e = (Element) doc.getElementsByTagName("Version").item(0);

			dbVersion = parser.getValue(e, "versionNumber");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			String manifestVersion = ""
					+ mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

			int dbVersionNum = 0;
			int manifestVersionNum = 0;

			// With no server version, both numbers stay 0 and no popup is shown. Example: server
			// "42" and installed versionCode 40 give 40 < 42, so the popup appears.
			if (dbVersion != null) {
				dbVersionNum = Integer.parseInt(dbVersion);
				manifestVersionNum = Integer.parseInt(manifestVersion);
			}

			// database version will be greater if there is an update to the app
			if (manifestVersionNum < dbVersionNum) {
				showOutOfDateErrorPopup();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			showOutOfDateErrorPopup();
		} catch (NumberFormatException e) {
			// A non-numeric versionNumber lands here and is only logged, so no popup is shown.
			e.printStackTrace();
		}
	}

	private void showOutOfDateErrorPopup() {

		// Any progress dialog still showing is closed first, so it does not sit over the popup.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
		msg = "Your app is out of date! Please visit the Google Play store to update to the latest version.";
		msgm.setText("" + msg);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// return to the login screen and close the current activity
				dlg.dismiss();
				// The intent is built with the application context but started from the activity,
				// and finish() then removes the current screen from the back stack.
				Intent intent = new Intent(mContext.getApplication(), KTLoginActivity.class);
				mContext.startActivity(intent);
				mContext.finish();
			}
		});

		// deletes stored login and school data
		new UserItemDBControl(mContext).deletetableUser();
		new SchoolsItemDBControl(mContext).deletetableSchools();

		// The tables are deleted before the dialog appears, so the stored login and school data
		// are gone even if OK is never tapped.
		dlg.show();
	}
}
