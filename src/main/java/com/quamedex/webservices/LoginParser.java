/*
 * Runs a username and password login as a background task: it escapes both values into an XML
 * login request, sends it through XMLParser, and walks each UserChild element of the reply. For
 * every element it stores the status, message and user fields in the preferences file, then hands
 * a UserBeans to the UI thread, which inserts it into the user table. onPostExecute decides the
 * outcome from the last status code read. On a null or "-1" code it clears the user and school
 * tables and shows an error dialog. Otherwise it saves the credentials and ids and starts the
 * school, profile and log tasks.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes String parameters, publishes one UserBeans per parsed element as progress, and returns the
 * status code string.
 */
public class LoginParser extends AsyncTask<String, UserBeans, String> {

	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_STATUS = "Status";
	static final String KEY_USER = "User";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_USERID = "userId";
	static final String KEY_CHILDID = "childId";
	static final String KEY_GROUPID = "groupId";

	/**
	 * Preferences file opened with mode 0, which is private mode; each key is written with its own
	 * edit and commit.
	 */
	SharedPreferences Admin;
	UserItemDBControl dbControl;

	getSchoolsParser schoolparer;
	/**
	 * These are set on the background thread and read in onPostExecute, so when the reply has
	 * several elements the last one's values win.
	 */
	String code, msg, Userid, groupid, userType, userEmail;
	private Activity mContext;
	ProgressDialog pbar;
	String LoginName;
	String Password;
	String childId;

	/**
	 * Set from the third parameter, and true when that parameter is null.
	 */
	boolean reinitializeOnFail;

	public LoginParser(Activity c) {
		mContext = c;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	/**
	 * Encodes &, <, >, and quote characters so user input cannot alter the markup of the request
	 * body.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Created on the UI thread because onProgressUpdate, which also runs there, performs the
		// inserts with it.
		dbControl = new UserItemDBControl(mContext);
		pbar = new ProgressDialog(mContext);
		// The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
		// it.
		pbar.setCancelable(false);
		pbar.setMessage("Logging In...");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// params holds the username, the password and a boolean string; params[2] is always read,
		// so callers must pass three elements.
		String strurl = "<login xmlns=\"http://webservice.example/\">"
				+ "  <userName>" + escapeXml(params[0]) + "</userName>"
				+ "<password>" + escapeXml(params[1]) + "</password></login>";

		LoginName = params[0];
		Password = params[1];

		if (params[2] != null) {
			// Any value other than "true", ignoring case, parses to false.
			reinitializeOnFail = Boolean.parseBoolean(params[2]);
		}
		else {
			reinitializeOnFail = true;
		}
		NodeList nl;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(strurl, "login");
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

			nl = doc.getElementsByTagName(KEY_USERCHILD);

			// If the reply has no UserChild element, code stays null and onPostExecute takes the
			// failure branch.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				code = parser.getValue(e, KEY_STATUSCODE);
				msg = parser.getValue(e, KEY_MSG);

				Userid = parser.getValue(e, KEY_USERID);
				userEmail = parser.getValue(e, "email");
				Admin.edit().putString("loginEmail", userEmail).commit();
				userType = parser.getValue(e, "userType");
				Admin.edit().putString("userType", userType).commit();

				// For type "2" users, groupid comes from the app's integer resource and the child
				// id is recorded in KTModel. Every other type takes groupId from the reply and
				// gets an empty child id.
				if (!userType.equals("2")) {
					groupid = parser.getValue(e,KEY_GROUPID);
					childId = "";
				} else {
					groupid = mContext.getResources().getInteger(R.integer.groupId)+"";
					childId = parser.getValue(e,KEY_CHILDID);
					KTModel.setSelectedChildId(childId);
				}

				Admin.edit().putString("userfirstname", parser.getValue(e, "firstName")).commit();
				Admin.edit().putString("userlastname", parser.getValue(e, "lastName")).commit();
				Admin.edit().putString("userid", parser.getValue(e, KEY_USERID)).commit();

				UserBeans client = new UserBeans(
						parser.getValue(e, KEY_CHILDID),
						parser.getValue(e, "childFirstName"),
						parser.getValue(e, "childLastName"),
						parser.getValue(e, "classId"),
						parser.getValue(e, "schoolId"),
						parser.getValue(e, "age"),
						parser.getValue(e, "childMessage"),
						parser.getValue(e, KEY_USERID),
						parser.getValue(e, "schoolName"),
						parser.getValue(e, "firstName"),
						parser.getValue(e, "lastName"),
						parser.getValue(e, "userType"),
						parser.getValue(e, KEY_GROUPID)
						);
				// The bean is inserted on the UI thread before onPostExecute runs.
				publishProgress(client);
			}// ends for loop

		} catch (Exception e) {
			// Network and parse errors end up here. code keeps whatever was read before the error,
			// which is null if nothing was read, and that leads to the failure dialog.
			e.printStackTrace();
		}
		// onPostExecute reads the code field rather than this returned value; both hold the same
		// string.
		return code;
	}

	@Override
	protected void onProgressUpdate(UserBeans... values) {
		dbControl.insertClientData(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (code == null || code.equals("-1")) {

			if (pbar != null && pbar.isShowing())
				pbar.dismiss();

			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg
					.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg
					.findViewById(R.id.Dialog_button1);

			// This fallback is used when the reply carried no Msg, including when the request
			// failed entirely.
			if (msg == null) {
				msg = "Cannot connect to server. Please try again with a more stable connection.";
			}
			msgm.setText("" + msg);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();

					// The home or login screen is chosen by the showHomeScreen resource flag, and
					// the current activity is finished. Without the flag, the dialog simply
					// closes.
					if (reinitializeOnFail)
					{
						Intent intent;
						if (mContext.getResources().getBoolean(R.bool.showHomeScreen)) {
							intent = new Intent(mContext.getApplication(), KTHomeActivity.class);
						}
						else {
							intent = new Intent(mContext.getApplication(), KTLoginActivity.class);
						}
						mContext.startActivity(intent);
						mContext.finish();
					}
				}
			});

			// Clears any rows inserted during this run, along with older user and school rows,
			// before the error is shown.
			UserItemDBControl db = new UserItemDBControl(mContext);
			db.deletetableUser();

			SchoolsItemDBControl schooldb = new SchoolsItemDBControl(mContext);
			schooldb.deletetableSchools();

			dlg.show();
		} else {
			// Stores the typed credentials, plus the user id, child id and group id from the last
			// parsed element.
			Admin.edit().putString("loginName", LoginName.toString()).commit();
			Admin.edit().putString("loginPassword", Password.toString()).commit();
			Admin.edit().putString("userid", Userid).commit();
			Admin.edit().putString("childid", childId).commit();
			Admin.edit().putString("groupid", groupid).commit();

			// The school task starts on every successful password login; type "2" users also get
			// the profile task.
			schoolparer = new getSchoolsParser(mContext);
			schoolparer.execute(new String[]{Userid});
			if (pbar != null && pbar.isShowing())
				pbar.dismiss();

			if (userType.equals("2"))
			{
				GetUserContactProfileAndChildren userProfileParser = new GetUserContactProfileAndChildren(mContext);
				userProfileParser.execute(new String[]{Userid});
			}

			LogDataParser logData = new LogDataParser(mContext);
			logData.execute(new String[]{Userid, "0", Utilities.compileDeviceData(userType)});
		}
	}
}
