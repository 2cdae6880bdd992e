/*
 * Sends a login request in the background, stores the returned account data in the
 * "adminpreferences" preferences, then shows an error, shows a verification dialog or finishes the
 * login. doInBackground builds the request XML from the escaped username and password and sends it
 * through XMLParser. It reads a status code and message from each UserChild element, saves profile
 * and verification flags to preferences, and publishes one UserBeans per element so
 * onProgressUpdate can insert it into the local database on the UI thread. onPostExecute reads the
 * stored flags back to choose the next step. The fields filled in the background (Userid,
 * requestId, userType, groupid, childId, loginPhn, loginEmail) are what login_without_child and
 * the dialog handlers later read.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.utils.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginWithoutChildVerificationStep extends
		AsyncTask<String, UserBeans, String> {

	static final String KEY_USERCHILD = "UserChild";
	static final String KEY_USERID = "userId";
	static final String KEY_CHILDID = "childId";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_GROUPID = "groupId";

	/**
	 * Keeps "abc" only when the response has no UserChild element; otherwise each element
	 * overwrites it, and the resend and verify tasks send whatever value it holds.
	 */
	String requestId = "abc";
	String code, msg;
	String fbId;
	/**
	 * Copied from the last UserChild element in the response and read later by login_without_child
	 * and the verification dialogs.
	 */
	String Userid, loginEmail, loginPhn, firstname,
			groupid, childId;
	String LoginName, Password, userType;

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	getSchoolsParser schoolparer;

	// Button login
	Button login_loginBtn;

	/**
	 * The context must be an Activity because the dialog handlers call finish and findViewById on
	 * it.
	 */
	public LoginWithoutChildVerificationStep(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	// Escapes user input placed into the request XML
	private static String escapeXml(String value) {
		// htmlEncode turns markup characters such as < and & into entities so input cannot change
		// the request's element structure; a null input stays null and is concatenated as the text
		// "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is not cancelable, so it stays until onPostExecute dismisses it.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Logging In...");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the login name and params[1] the password.
		String requestXML = "<loginWithoutChild xmlns=\"http://kindertouchws.com/\">"
				+ "  <userName>"
				+ escapeXml(params[0])
				+ "</userName><password>"
				+ escapeXml(params[1])
				+ "</password></loginWithoutChild>";

		// Kept unescaped, because login_without_child saves them to preferences and onPostExecute
		// checks whether LoginName is numeric.
		LoginName = params[0];
		Password = params[1];
		// A failure anywhere below is caught and logged. If it happens before a status code is
		// read, code stays null and onPostExecute treats that as a connection failure.
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"loginWithoutChild");
			Log.e("string xml", "" + xml);
			Document doc = parser.getDomElement(xml, mContext);// getting DOM

			Log.e("Document doc", "" + doc);

			// This first pass reads only the status code and message; with several UserChild
			// elements, the last one's values are kept.
			NodeList nl = doc.getElementsByTagName(KEY_USERCHILD);

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				code = parser.getValue(e, KEY_STATUSCODE);
				msg = parser.getValue(e, KEY_MSG);
			}
			NodeList n2 = doc.getElementsByTagName(KEY_USERCHILD);
			// looping through all UserChild nodes

			for (int i = 0; i < n2.getLength(); i++) {
				Element e = (Element) n2.item(i);
				Userid = parser.getValue(e, KEY_USERID);
				loginPhn = parser.getValue(e, "loginPhone");
				requestId = parser.getValue(e, "requestId");
				loginEmail = parser.getValue(e, "email");
				firstname = parser.getValue(e, "firstName");
				fbId = parser.getValue(e, "fbId");
				userType = parser.getValue(e, "userType");

				Admin.edit().putString("userType", userType).commit();

				Log.e("requestId ", "" + requestId);

				// For userType "2", the group id comes from an integer resource and the child id
				// from the response, which also becomes KTModel's selected child. For any other
				// type, groupId comes from the response and childId is set to "".
				if (!userType.equals("2")) {
					groupid = parser.getValue(e, KEY_GROUPID);
					childId = "";
				} else {
					groupid = "" + mContext.getResources().getInteger(R.integer.groupId);
					childId = parser.getValue(e, KEY_CHILDID);
					KTModel.setSelectedChildId(childId);
				}
				Log.v("userId:", "value: " + Userid + "," + loginPhn + ","
						+ requestId);

				Admin.edit()
						.putString("userfirstname",
								parser.getValue(e, "firstName")).commit();
				Admin.edit()
						.putString("userlastname",
								parser.getValue(e, "lastName")).commit();
				Admin.edit()
						.putString("userid", parser.getValue(e, "userId"))
						.commit();

				// These four flags are kept as strings; onPostExecute reads them back and compares
				// them with "1" and "0" to choose a verification path.
				Admin.edit()
						.putString("emailExists",
								parser.getValue(e, "isEmailExists")).commit();
				Admin.edit()
						.putString("emailVerified",
								parser.getValue(e, "isEmailVerified")).commit();
				Admin.edit()
						.putString("phoneExists",
								parser.getValue(e, "isPhoneExists")).commit();
				Admin.edit()
						.putString("phoneVerified",
								parser.getValue(e, "isPhoneVerified")).commit();
				// If reading or saving requestId throws, "0" is stored in its place.
				try {
					Admin.edit()
							.putString("requestId",
									parser.getValue(e, "requestId")).commit();
				} catch (Exception ex) {
					Log.v("in catch", "block");
					Admin.edit().putString("requestId", "0").commit();
					ex.printStackTrace();
				}

				// Sends one record per element to onProgressUpdate on the UI thread. The UserBeans
				// arguments are positional, and empty strings fill the fields this response does
				// not provide.
				publishProgress(new UserBeans(parser.getValue(e, "childId"),
						parser.getValue(e, "childFirstName"), parser.getValue(
								e, "childLastName"), "", "", "", "",
						parser.getValue(e, "userId"), "", parser.getValue(e,
								"firstName"), parser.getValue(e, "lastName"),
						parser.getValue(e, "userType"), parser.getValue(e,
								"groupId")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Callers do not use this return value; onPostExecute checks the code field directly.
		return code;
	}

	@Override
	protected void onProgressUpdate(UserBeans... values) {
		// One bean arrives per publishProgress call, so only values[0] is inserted.
		new UserItemDBControl(mContext).insertClientData(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// A null code (no response or no UserChild element) and the codes "-1" and "-2" all take
		// the error-dialog path.
		if (code == null || code.equals("-2") || code.equals("-1")) {

			if (pbar != null && pbar.isShowing()) {
				pbar.dismiss();
			}
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm;
			Button ok;
			msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			// A missing message means nothing was parsed. The server's wrong-credentials text is
			// replaced by a hint worded for either a phone number or a username.
			if (msg == null) {
				msg = "Cannot connect to server. Please try again with a more stable connection.";
			} else if (msg.equals("Wrong username or password")) {
				try { 
					Log.e("parseInt", LoginName.replace("+", "").replace("-", "").replace(".", "").replace(" ", ""));	
					// Try to convert the string to a number.
					Long num = Long.parseLong(LoginName.replace("+", "").replace("-", "").replace(".", "").replace(" ", ""));
					msg = "We could not log in using this phone number and/or password. If you're having trouble logging in, make sure you enter your entire phone number, including the country or area code. Leave out any extra zeros, + signs or other special characters. If you forgot your password, tap the Forgot Password link below."; 
				} catch (Exception e) {
				    msg = "We could not log in using this username and/or password. If you forgot your password, tap the Forgot Password link below.";
				}
			}

			msgm.setText("" + msg);

			// OK reopens either the home or the login activity, chosen by a boolean resource, and
			// finishes the current activity.
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();

					Intent intent = null;

					if (mContext.getResources().getBoolean(R.bool.showHomeScreen))
						intent = new Intent(mContext.getApplication(),
								KTHomeActivity.class);
					else 
						intent = new Intent(mContext.getApplication(),
								KTLoginActivity.class);
					mContext.startActivity(intent);

					mContext.finish();
				}
			});

			dlg.show();
		} else {

			// Success path: saves the email and social id, then reads back the flags
			// doInBackground stored.
			Admin.edit().putString("loginEmail", loginEmail).commit();
			Admin.edit().putString("facebookId", fbId).commit();
			String emailExists = Admin.getString("emailExists", "");
			String emailVerified = Admin.getString("emailVerified", "");
			String phoneExists = Admin.getString("phoneExists", "");
			String phoneVerified = Admin.getString("phoneVerified", "");

			Log.v("email exists: ", "evalue: " + emailExists);
			Log.v("phone exists: ", "pvalue: " + phoneExists);
			Log.v("email verified: ", "value: " + emailVerified);
			Log.v("phone verified: ", "value: " + phoneVerified);

			// If both email and phone exist and at least one is verified, the unverified one gets
			// a dialog with a skip button, and both verified logs straight in. If both exist and
			// neither is verified, the email dialog without skip is shown. If only one exists, it
			// must be verified before login. If neither is "1", nothing further happens. Example:
			// email 1/1 and phone 1/0 opens phoneNumberVerificationWithSkip.
			if (emailExists.equals("1") && phoneExists.equals("1")) {
				if (emailVerified.equals("1") || phoneVerified.equals("1")) {
					if (emailVerified.equals("0"))
						emailVerificationWithSkip();
					else if (phoneVerified.equals("0"))
						phoneNumberVerificationWithSkip();
					else if (emailVerified.equals("1")
							&& phoneVerified.equals("1"))
						login_without_child();

				} else if (emailVerified.equals("0")
						&& phoneVerified.equals("0")) {
					emailVerification();
				}

			} else if (emailExists.equals("1")) {
				if (emailVerified.equals("0"))
					emailVerification();
				else
					login_without_child();
			} else if (phoneExists.equals("1")) {
				if (phoneVerified.equals("0"))
					phoneNumberVerification();
				else
					login_without_child();
			}
		}
	}

	/**
	 * Completes the login from the fields set in doInBackground. Called directly on success or
	 * from a skip button.
	 */
	public void login_without_child() {

		// Credentials are saved only when neither demo flag is set.
		if (!Admin.getBoolean("guidedDemoLogin", false)
				&& !Admin.getBoolean("demoAccess", false)) {
			Admin.edit().putString("loginName", LoginName.toString()).commit(); // Storing
																				// string
																				// Name
			Admin.edit().putString("loginPassword", Password.toString())
					.commit(); // Storing string Password
		}
		Admin.edit().putString("userid", Userid).commit();
		Admin.edit().putString("childid", childId).commit();
		Admin.edit()
				.putString("groupid", groupid).commit();
		Log.e("unamepass",
				Admin.getString("loginName", "hello"));
		
		// Only one of the two follow-up requests is started, chosen by the same userType "2" test
		// used when parsing.
		if (userType.equals("2")) {
			
			GetUserContactProfileAndChildren userProfileParser = new GetUserContactProfileAndChildren(mContext);
			userProfileParser.execute(Userid);
		} else {
			
			// getschools web service parser
			schoolparer = new getSchoolsParser(mContext);
			schoolparer.execute(Userid);
		}

		// Device data is logged in both branches, sent with "0" as the second argument.
		LogDataParser logData = new LogDataParser(mContext);
		logData.execute(Userid, "0", Utilities.compileDeviceData(userType));
	}

	/**
	 * Clears saveLogin and demoAccess, then shows a non-cancelable SMS-code dialog. Verify sends
	 * requestId and the typed code to VerifyAccountSMS, and resend sends requestId again. Both
	 * rely on requestId from the login response.
	 */
	public void phoneNumberVerification() {

		Admin.edit().putBoolean("saveLogin", false).commit();
		Admin.edit().putBoolean("demoAccess", false).commit();

		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.phonenumber_verification_dialog);
		dlg.setCancelable(false);

		final EditText msg = (EditText) dlg.findViewById(R.id.smsCode);
		Button verify = (Button) dlg.findViewById(R.id.verify);
		Button resend = (Button) dlg.findViewById(R.id.resend);

		verify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				String code = msg.getText().toString();
				// The dialog has already been dismissed at this point, so an empty code only shows
				// the toast.
				if (code.length() == 0) {
					Toast.makeText(mContext, "Please enter sms code.",
							Toast.LENGTH_SHORT).show();

				} else {

					VerifyAccountSMS task = new VerifyAccountSMS(mContext);
					task.execute(requestId, code);
				}
			}
		});

		resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ResendSMSCodeSignupToBeVerified task = new ResendSMSCodeSignupToBeVerified(
						mContext);
				task.execute(requestId);

			}
		});

		dlg.show();

	}

	/**
	 * Clears the same two flags and shows a non-cancelable dialog. Its first button opens the
	 * launch intent for the mail package named below, and resend asks for a new email using
	 * requestId.
	 */
	public void emailVerification() {
		Admin.edit().putBoolean("saveLogin", false).commit();
		Admin.edit().putBoolean("demoAccess", false).commit();

		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.email_verification_dialog);
		dlg.setCancelable(false);

		Button okay = (Button) dlg.findViewById(R.id.verify);
		Button resend = (Button) dlg.findViewById(R.id.resend);

		okay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage("com.google.android.gm");
				mContext.startActivity(intent);

			}
		});

		resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ResendEmailCodeSignupToBeVerified task = new ResendEmailCodeSignupToBeVerified(
						mContext);
				task.execute(requestId);

			}
		});

		dlg.show();

	}

	/**
	 * A variant with a skip button. Verify and resend are keyed by Userid, and resend also sends
	 * loginPhn instead of using requestId. Verify makes the activity's login button clickable,
	 * while skip makes it unclickable and then finishes the login.
	 */
	public void phoneNumberVerificationWithSkip() {
		Admin.edit().putBoolean("saveLogin", false).commit();
		Admin.edit().putBoolean("demoAccess", false).commit();

		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.phonenumber_verification_withskip_dialog);
		dlg.setCancelable(false);

		final EditText msg = (EditText) dlg.findViewById(R.id.smsCode);
		Button okay = (Button) dlg.findViewById(R.id.verify);
		Button resend = (Button) dlg.findViewById(R.id.resend);
		Button skip = (Button) dlg.findViewById(R.id.skip);

		okay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				String code = msg.getText().toString();
				if (code.length() == 0) {
					Toast.makeText(mContext, "Please enter sms code.",
							Toast.LENGTH_SHORT).show();
				} else {
					VerifySMSCode task = new VerifySMSCode(mContext);
					task.execute(Userid, code);
					login_loginBtn = (Button) mContext.findViewById(R.id.login);
					login_loginBtn.setClickable(true);

				}
			}
		});

		resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ResendSMSCode task = new ResendSMSCode(mContext);
				task.execute(Userid, loginPhn);

			}
		});

		skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				login_loginBtn = (Button) mContext.findViewById(R.id.login);
				login_loginBtn.setClickable(false);
				login_without_child();

			}
		});

		dlg.show();

	}

	/**
	 * The email variant with skip. Resend passes Userid, loginEmail and firstname to
	 * ResendEmailCode, and skip goes straight to login_without_child.
	 */
	public void emailVerificationWithSkip() {
		Admin.edit().putBoolean("saveLogin", false).commit();
		Admin.edit().putBoolean("demoAccess", false).commit();

		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.email_verification_withskip_dialog);
		dlg.setCancelable(false);

		Button okay = (Button) dlg.findViewById(R.id.verify);
		Button resend = (Button) dlg.findViewById(R.id.resend);
		Button skip = (Button) dlg.findViewById(R.id.skip);

		okay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage("com.google.android.gm");
				mContext.startActivity(intent);
			}
		});

		resend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ResendEmailCode task = new ResendEmailCode(mContext);
				task.execute(Userid, loginEmail, firstname);

			}
		});

		skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				login_without_child();
			}
		});

		dlg.show();

	}
}
