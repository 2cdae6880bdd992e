/*
 * Runs a Facebook-id login as a background task. It sends an XML request carrying only the id,
 * reads StatusCode and Msg from the UserChild elements, and then reads the user fields in a second
 * pass. Each element's fields go to the preferences file, and a UserBeans goes through
 * onProgressUpdate to the user table. A null or "-1" code clears the user and school tables and
 * shows an error dialog. Success stores the id and login name, then starts either the profile or
 * school task, plus a log task.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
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

public class LoginWithFB extends AsyncTask<String, UserBeans, String> {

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
	 * fbId, LoginName and Password start as empty strings. Password is never filled in, so an
	 * empty string is what gets stored as loginPassword.
	 */
	String Userid, fbId = "", LoginName = "", Password = "", groupid, userType, userEmail;
	String childId;
	String code, msg;
	private Activity mContext;
	ProgressDialog pbar;
	UserItemDBControl dbControl;
	SharedPreferences Admin;
	getSchoolsParser schoolparer;

	boolean reinitializeOnFail;

	public LoginWithFB(Activity c) {
		mContext = c;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dbControl = new UserItemDBControl(mContext);
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Logging In...");

		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the Facebook id and params[1] is not read, but params[2] is, so callers
		// must still pass three elements.
		fbId = params[0];

		String strurl = "<loginWithFB xmlns=\"http://webservice.example/\">"
				+ "<fbId>" + escapeXml(params[0]) + "</fbId></loginWithFB>";

		Log.e("string url", "" + strurl);
		fbId = params[0];
		// LoginName still holds its initial empty string here; it is only filled from the reply
		// below.
		Log.e("login", LoginName);

		// Any value other than "true", ignoring case, gives false; a null parameter gives true.
		if (params[2] != null) {
			reinitializeOnFail = Boolean.parseBoolean(params[2]);
		}
		else {
			reinitializeOnFail = true;
		}

		NodeList childchild, nl;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(strurl, "loginWithFB");
			Log.e("string xml", "" + xml);
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element
			Log.e("Document doc", "" + doc);
			nl = doc.getElementsByTagName(KEY_USERCHILD);
			// First pass, over status and message only; with several elements, the last one's
			// values remain.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				code = parser.getValue(e, KEY_STATUSCODE);
				msg = parser.getValue(e, KEY_MSG);
			}

			// Second pass over the same UserChild list, for the user fields.
			childchild = doc.getElementsByTagName(KEY_USERCHILD);
			for (int i = 0; i < childchild.getLength(); i++) {
				Element eChild = (Element) childchild.item(i);

				Userid = parser.getValue(eChild, KEY_USERID);
				// The login name comes from the reply, whereas the password flow stores the
				// username that was typed in.
				LoginName = parser.getValue(eChild, "loginName");
				userEmail = parser.getValue(eChild, "email");
				Admin.edit().putString("loginEmail", userEmail).commit();
				userType = parser.getValue(eChild, "userType");
				Admin.edit().putString("userType", userType).commit();

				// For type "2" users, groupid comes from the app resource and the child id goes to
				// KTModel. All other types take groupId from the reply and get an empty child id.
				if (!userType.equals("2")) {
					groupid = parser.getValue(eChild,KEY_GROUPID);
					childId = "";
				} else {
					groupid = mContext.getResources().getInteger(R.integer.groupId)+"";
					childId = parser.getValue(eChild,KEY_CHILDID);
					KTModel.setSelectedChildId(childId);
				}

				Admin.edit().putString("userfirstname", parser.getValue(eChild, "firstName")).commit();
				Admin.edit().putString("userlastname", parser.getValue(eChild, "lastName")).commit();
				Admin.edit().putString("userid", parser.getValue(eChild, KEY_USERID)).commit();

				Log.e("userId", "" + Userid);
				Log.e("code", "" + code);

				// Class, school, age, message and school name are not read here and are passed as
				// empty strings. groupId is still taken from the reply even for type "2" users.
				UserBeans client = new UserBeans(
						parser.getValue(eChild, KEY_CHILDID),
						parser.getValue(eChild, "childFirstName"),
						parser.getValue(eChild, "childLastName"),
						"",
						"",
						"",
						"",
						parser.getValue(eChild, KEY_USERID),
						"",
						parser.getValue(eChild, "firstName"),
						parser.getValue(eChild, "lastName"),
						parser.getValue(eChild, "userType"),
						parser.getValue(eChild, "groupId")
						);
				publishProgress(client);

			}
		} catch (Exception e) {
			// Errors end up here, leaving code as last read, or null, which triggers the failure
			// dialog.
			e.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onProgressUpdate(UserBeans... values) {
		dbControl.insertClientData(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Failure occurs when no status was read or the server returned "-1".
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

			// This fallback is used when the reply carried no Msg.
			if (msg == null) {
				msg = "Cannot connect to server. Check your network connectivity and try again.";
			}
			msgm.setText("" + msg);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();

					// Restarts at the home or login screen, chosen by showHomeScreen, and finishes
					// this activity; otherwise the dialog just closes.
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

			// Drops any rows inserted during this run, along with earlier user and school rows.
			UserItemDBControl db = new UserItemDBControl(mContext);
			db.deletetableUser();

			SchoolsItemDBControl schooldb = new SchoolsItemDBControl(mContext);
			schooldb.deletetableSchools();

			dlg.show();
		} else {
			// Marks the Facebook login as saved and keeps its id, along with the login name from
			// the reply and the empty password.
			Admin.edit().putBoolean("saveFB", true).commit();
			Admin.edit().putString("facebookId", fbId).commit();
			Admin.edit().putString("loginName", LoginName.toString()).commit();
			Admin.edit().putString("loginPassword", Password.toString()).commit();
			Admin.edit().putString("userid", Userid).commit();
			Admin.edit().putString("childid", childId).commit();
			Admin.edit().putString("groupid", groupid).commit();

			Log.e("unamepass", Admin.getString("loginName", "hello"));

			// Exactly one follow-up starts: the profile task for type "2" users and the school
			// task for all other types.
			if (userType.equals("2"))
			{
				GetUserContactProfileAndChildren userProfileParser = new GetUserContactProfileAndChildren(mContext);
				userProfileParser.execute(new String[]{Userid});
			}
			else {
				schoolparer = new getSchoolsParser(mContext);
				schoolparer.execute(new String[]{Userid});
			}

			// The follow-up tasks run on their own, so the progress dialog closes without waiting
			// for them.
			if (pbar != null && pbar.isShowing())
				pbar.dismiss();

			LogDataParser logData = new LogDataParser(mContext);
			// The log task receives the user id, "0", and device data compiled for the user type.
			logData.execute(new String[]{Userid, "0", Utilities.compileDeviceData(userType)});
		}
	}

}
