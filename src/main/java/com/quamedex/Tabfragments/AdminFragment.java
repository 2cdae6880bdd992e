/*
 * Builds the "More" menu screen inside the tabbed host activity. onCreateView inflates a list of
 * menu rows and shows or hides each one based on the stored user type, merchant ids, school
 * preferences, demo flags and boolean resources. It also starts background tasks that refresh the
 * account count and the school or group profile. onClick sends each row to a replacement fragment
 * through the host's changeFragmentTo, or opens a dialog for Facebook linking, PIN retrieval or
 * logout. State is shared through the "adminpreferences" SharedPreferences and static KTModel
 * getters, and Facebook linking ends in an UpdateFBId task that receives the stored user id and
 * the Facebook id.
 */
package com.quamedex.Tabfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.quamedex.AdminFragments.AdminNotificationSettings;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.AdminFragments.ChangePasswordFragment;
import com.quamedex.AdminFragments.EditProfileFragment;
import com.quamedex.AdminFragments.EditSchoolProfileFragment;
import com.quamedex.AdminFragments.SendAlertFragment;
import com.quamedex.AdminFragments.ViewAccountFragment;
import com.quamedex.Registry.RegistryParentandChildList;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.lunch.LunchMenuFragment;
import com.quamedex.payment.TuitionAdminView;
import com.quamedex.payment.TuitionParentChildListView;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetContactParser;
import com.quamedex.webservices.GetSchoolInfoParser;
import com.quamedex.webservices.UpdateFBId;
import com.quamedex.webservices.ValidateCredentialsOnShowPin;
import com.quamedex.webservices.getUsersParser;

import java.util.ArrayList;
import java.util.List;

public class AdminFragment extends Fragment implements OnClickListener {

	/**
	 * Used only when no active Facebook session exists, as the callback for the first openForRead
	 * in the link flow.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private View contentView;
	LinearLayout _accountButton;
	LinearLayout logoutButton;
	LinearLayout linkFBButton;
	LinearLayout _editProfile;
	LinearLayout _changePassword;
	LinearLayout tuitionButton;
	LinearLayout _attendance;
	LinearLayout _pushMessage;
	LinearLayout _directoryBtn;
	LinearLayout _lunchButton;
	LinearLayout pushPreferencesButton;
	LinearLayout showPinButton;
	/**
	 * The layout supplies a Button here, so the TextView type only widens it. The same view is
	 * given to each getUsersParser task and also opens the accounts screen when tapped.
	 */
	TextView _accountCountButton; 
	private TabActivity activity;
	/**
	 * Holds login data, role, merchant ids and demo flags, which are read by nearly every branch
	 * below and partly cleared on logout.
	 */
	SharedPreferences Admin;
	/**
	 * Holds only "email"; it is passed to openActiveSession whenever a new session is built there.
	 */
	List<String> permissions;
	/**
	 * Picked by contactType below and used only to decide whether the profile must be fetched
	 * again.
	 */
	private SchoolBean schoolBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.admin_activity, null);

		// The cast ties this fragment to TabActivity hosts; under any other activity it throws
		// ClassCastException.
		activity = (TabActivity) getActivity();

		// Mode 0 is Context.MODE_PRIVATE.
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		permissions = new ArrayList<String>();
		permissions.add("email");

		NavigationBar navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonVisibility(View.VISIBLE);
		navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
		// Opens the home or login screen depending on the showHomeScreen resource, finishes the
		// host, clears the saved-login flag and Facebook id, and deletes the local user and school
		// tables.
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getResources().getBoolean(R.bool.showHomeScreen)) {
					startActivity(new Intent(activity, KTHomeActivity.class));
				} else {
					startActivity(new Intent(activity, KTLoginActivity.class));
				}

				// finish only schedules destruction, so the preference commits and table deletes
				// after it still run in this handler.
				activity.finish();
				Admin.edit().putBoolean("saveLogin", false).commit();
				Admin.edit().putString("facebookId","").commit();
				
				UserItemDBControl db = new UserItemDBControl(activity);
				db.deletetableUser();

				SchoolsItemDBControl dbSchool = new SchoolsItemDBControl(
						activity);
				dbSchool.deletetableSchools();
			}
		});

		navBar.setLeftIconButtonVisibility(View.GONE);

		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		// Refresh re-runs the account-count task and always refetches the profile, unlike
		// onCreateView, which refetches only when needed.
		navBar.setRightIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getUsersParser task = new getUsersParser(activity,
						_accountCountButton, null, null, null);
				// In "group" mode the first task argument is the literal "-1"; otherwise it is the
				// selected school id. The second is the groupId resource as text, e.g. groupId 7
				// gives "7".
				if (activity.getResources().getString(R.string.contactType)
						.equals("group")) {
					task.execute(new String[] {
							"-1",
							""
									+ activity.getResources().getInteger(
											R.integer.groupId) });

					GetContactParser profileParser = new GetContactParser(
							activity, false);
					profileParser.execute(new String[] { "" });

				} else {
					task.execute(new String[] {
							KTModel.getSelectedSchoolId(),
							""
									+ activity.getResources().getInteger(
											R.integer.groupId) });

					GetSchoolInfoParser profileParser = new GetSchoolInfoParser(
							activity, false);
					profileParser.execute(new String[] { "" });
				}
			}

		});

		if (getResources().getString(R.string.contactType).equals("group")) {
			schoolBean = KTModel.getSelectedGroup();
		} else {
			schoolBean = KTModel.getSelectedSchool();
		}

		// All views must be bound before the visibility branches below, which read and change
		// them.
		_accountCountButton = (Button) contentView
				.findViewById(R.id.adminAccountCountBtn);
		tuitionButton = (LinearLayout) contentView
				.findViewById(R.id.tuitionBtn);
		_accountButton = (LinearLayout) contentView
				.findViewById(R.id.adminAccountBtn);
		_editProfile = (LinearLayout) contentView
				.findViewById(R.id.adminProfileBtn);
		_changePassword = (LinearLayout) contentView
				.findViewById(R.id.adminchangePwdBtn);
		_pushMessage = (LinearLayout) contentView
				.findViewById(R.id.adminPushMessageBtn);
		_attendance = (LinearLayout) contentView
				.findViewById(R.id.adminAttendanceBtn);
		_lunchButton = (LinearLayout) contentView
				.findViewById(R.id.adminLunchBtn);
		_directoryBtn = (LinearLayout) contentView
				.findViewById(R.id.adminContactsBtn);
		logoutButton = (LinearLayout) contentView
				.findViewById(R.id.adminLogoutBtn);
		linkFBButton = (LinearLayout) contentView
				.findViewById(R.id.adminFBBtn);
		showPinButton = (LinearLayout) contentView
				.findViewById(R.id.adminGetPinBtn);
		pushPreferencesButton = (LinearLayout) contentView.findViewById(R.id.adminPushPreferencesBtn);

		// Every row shares this fragment as its listener; onClick tells them apart by comparing
		// the clicked view with each field.
		tuitionButton.setOnClickListener(this);
		_accountButton.setOnClickListener(this);
		_accountCountButton.setOnClickListener(this);
		_editProfile.setOnClickListener(this);
		_changePassword.setOnClickListener(this);
		_pushMessage.setOnClickListener(this);
		_attendance.setOnClickListener(this);
		_lunchButton.setOnClickListener(this);

		_directoryBtn.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		linkFBButton.setOnClickListener(this);
		showPinButton.setOnClickListener(this);
		pushPreferencesButton.setOnClickListener(this);
		
		// Three role branches: userType "2", userType "3", and everything else, including the "-1"
		// default when no type is stored.
		if (Admin.getString("userType", "-1").equals("2")) {
			navBar.setTitle("More");

			_attendance.setVisibility(View.GONE);
			_pushMessage.setVisibility(View.GONE);
			_accountButton.setVisibility(View.GONE);
			_editProfile.setVisibility(View.GONE);
			
			if(activity.getResources().getBoolean(R.bool.showAttendanceKiosk)){
				showPinButton.setVisibility(View.VISIBLE);
			}
			else{
				showPinButton.setVisibility(View.GONE);
			}

			// A merchant id counts as set only when it is neither "-1" nor empty. For example,
			// merchantId "-1" with tuitionMerchantId "t1" shows tuition, while "" for both hides
			// it.
			if ((!Admin.getString("merchantId", "-1").equals("-1") && Admin
					.getString("merchantId", "-1").length() > 0)
					|| (!Admin.getString("tuitionMerchantId", "-1").equals(
							"-1") && Admin.getString("tuitionMerchantId", "-1")
							.length() > 0)) {
				tuitionButton.setVisibility(View.VISIBLE);
			} else {
				tuitionButton.setVisibility(View.GONE);
			}

		} else {
			navBar.setTitle("More");
			contentView.findViewById(R.id.adminProfileBtn).setVisibility(
					View.VISIBLE);
			if (getResources().getBoolean(R.bool.showAttendanceMenu)) {
				_attendance.setVisibility(View.VISIBLE);
			} else {
				_attendance.setVisibility(View.GONE);
			}
			

			if (Admin.getString("userType", "-1").equals("3")) {
				// The null check comes first because a missing ALLOW_FULL_ACCESS key would
				// otherwise throw on equals.
				if (KTModel.getSelectedSchoolPreferences().get(
						"ALLOW_FULL_ACCESS") != null
						&& KTModel.getSelectedSchoolPreferences().get(
								"ALLOW_FULL_ACCESS").equals("Y")) {
					// This branch tests merchantId alone; tuitionMerchantId is considered again in
					// the non-demo block further down.
					if (!Admin.getString("merchantId", "-1").equals("-1")
							&& Admin.getString("merchantId", "-1").length() > 0) {
						tuitionButton.setVisibility(View.VISIBLE);
					} else {
						tuitionButton.setVisibility(View.GONE);
					}
					
					if(activity.getResources().getBoolean(R.bool.showAttendanceKiosk)){
						showPinButton.setVisibility(View.VISIBLE);
					}
					else{
						showPinButton.setVisibility(View.GONE);
					}
					
					contentView.findViewById(R.id.adminProfileBtn)
							.setVisibility(View.VISIBLE);
				} else {
					// Without full access, the account, tuition and profile rows are hidden, and
					// the PIN row keeps its layout default.
					_accountButton.setVisibility(View.GONE);
					tuitionButton.setVisibility(View.GONE);
					contentView.findViewById(R.id.adminProfileBtn)
							.setVisibility(View.GONE);
				}
			} else {

				if (!Admin.getString("merchantId", "-1").equals("-1")
						&& Admin.getString("merchantId", "-1").length() > 0) {
					tuitionButton.setVisibility(View.VISIBLE);
				} else {
					tuitionButton.setVisibility(View.GONE);
				}
				// For user types other than "2" and "3", the PIN row is hidden whatever
				// showAttendanceKiosk says.
				showPinButton.setVisibility(View.GONE);
				contentView.findViewById(R.id.adminProfileBtn).setVisibility(
						View.VISIBLE);
			}

		}

		// With the empty default, a missing facebookId key counts as unlinked and offers the link
		// row.
		if (Admin.getString("facebookId", "").equals("")) {
			linkFBButton.setVisibility(View.VISIBLE);
		} else {
			linkFBButton.setVisibility(View.GONE);
		}

		if (getResources().getBoolean(R.bool.showLunchMenu)) {
			_lunchButton.setVisibility(View.VISIBLE);
		} else {
			_lunchButton.setVisibility(View.GONE);
		}

		contentView.invalidate();

		// Runs on every creation. Unlike the refresh button, it always passes the selected school
		// id, even in group mode.
		getUsersParser task = new getUsersParser(activity, _accountCountButton,
				null, null, null);
		task.execute(new String[] {
				KTModel.getSelectedSchoolId(),
				""
						+ activity.getResources().getInteger(
								R.integer.groupId) });

		// The profile is fetched only when KTModel reports it stale or no school or group bean is
		// selected.
		if (!KTModel.isSchoolUpdated() || schoolBean == null) {

			if (getResources().getString(R.string.contactType).equals("group")) {
				GetContactParser profileParser = new GetContactParser(activity,
						false);
				profileParser.execute(new String[] { "" });

			} else {
				GetSchoolInfoParser profileParser = new GetSchoolInfoParser(
						activity, false);
				profileParser.execute(new String[] { "" });
			}
		}

		// This block runs after the role branches, so it overrides them. A demo user whose tuition
		// row was shown keeps it, but loses account, password, Facebook, PIN and push-preference
		// rows. The directory is hidden only for demoAccess, not for guidedDemoLogin.
		if (Admin.getBoolean("demoAccess", false)
				|| Admin.getBoolean("guidedDemoLogin", false)) {

			if (Admin.getBoolean("demoAccess", false)) {
				_directoryBtn.setVisibility(View.GONE);
			}
			_accountButton.setVisibility(View.GONE);
			_changePassword.setVisibility(View.GONE);
			linkFBButton.setVisibility(View.GONE);
			showPinButton.setVisibility(View.GONE);
			pushPreferencesButton.setVisibility(View.GONE);

		} else {
			
			// This can only show tuition, never hide it. "Y".equals tolerates a missing
			// preference. Example: userType "1" with merchantId "-1" and tuitionMerchantId "t1"
			// was hidden above, because only merchantId was checked there, and is shown again
			// here. userType "3" without "Y" stays hidden.
			if(!(Admin.getString("userType", "-1").equals("3") && !"Y".equals(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")))
					&& ((!Admin.getString("merchantId", "-1").equals("-1")
					&& Admin.getString("merchantId", "-1").length() > 0)
					|| (!Admin.getString("tuitionMerchantId", "-1").equals(
							"-1") && Admin.getString("tuitionMerchantId", "-1")
							.length() > 0))){
				tuitionButton.setVisibility(View.VISIBLE);
			}
			
			// For non-demo users these three rows are forced visible, whatever the role branches
			// set.
			_directoryBtn.setVisibility(View.VISIBLE);
			_changePassword.setVisibility(View.VISIBLE);
			pushPreferencesButton.setVisibility(View.VISIBLE);

		}

		activity.updateTheme();
		// Clears KTModel's dashboard-active flag while this screen is built.
		KTModel.setDashboardActive(false);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but each view matches at most one field, so only one action
		// runs per click.
		if (v.equals(_editProfile)) {

			// When contactType is neither "group" nor "school", the profile tap does nothing.
			if (activity.getResources().getString(R.string.contactType)
					.equals("group")) {
				activity.changeFragmentTo(new EditProfileFragment());
			} else if (activity.getResources().getString(R.string.contactType)
					.equals("school")) {
				activity.changeFragmentTo(new EditSchoolProfileFragment());
			}
		}

		if (v.equals(_changePassword)) {
			activity.changeFragmentTo(new ChangePasswordFragment());
		}

		if (v.equals(_attendance)) {

			activity.changeFragmentTo(new AttendanceFragment());
		}

		if (v.equals(_accountButton) || v.equals(_accountCountButton)) {

			// The static total shared with getUsersParser is set to zero before the accounts
			// screen opens.
			getUsersParser.total = 0;
			activity.changeFragmentTo(new ViewAccountFragment());
		}

		if (v.equals(_pushMessage)) {
			activity.changeFragmentTo(new SendAlertFragment());
		}

		if (v.equals(_lunchButton)) {
			// userType "2" needs at least one linked child, otherwise a dismiss-only dialog
			// appears. Other types go straight to the lunch menu. getUserContact must be non-null
			// for this check.
			if (Admin.getString("userType", "-1").equals("2")) {
				if (KTModel.getUserContact().getChildList().size() > 0) {
					activity.changeFragmentTo(new LunchMenuFragment());
				} else {
					final Dialog dlg;
					dlg = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msg = (TextView) dlg
							.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msg.setText("Your account is not linked to your child! Head over to the directory to add your child before managing lunch menus");
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				}

			} else {
				activity.changeFragmentTo(new LunchMenuFragment());
			}

		}

		if (v.equals(_directoryBtn)) {
			activity.changeFragmentTo(new RegistryParentandChildList());
		}

		if (v.equals(tuitionButton)) {

			// The same child check as lunch applies to userType "2". Every other type opens the
			// admin tuition view instead.
			if (Admin.getString("userType", "-1").equals("2")) {
				if (KTModel.getUserContact().getChildList().size() > 0) {
					activity.changeFragmentTo(new TuitionParentChildListView());
				} else {
					final Dialog dlg;
					dlg = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msg = (TextView) dlg
							.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msg.setText("Your account is not linked to your child! Head over to the directory to add your child before managing tuition payments");
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			} else {
				activity.changeFragmentTo(new TuitionAdminView());
			}

		}

		// Asks for confirmation first; only "Yes" starts the Facebook login, and "No" just closes
		// the dialog.
		if (v.equals(linkFBButton)) {

			final Dialog dlg;
			dlg = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			TextView msg = (TextView) dlg
					.findViewById(R.id.DeleteDialog_textView1);
			Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			
			confirm.setText("Yes");
			Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			cancel.setText("No");
			msg.setText("Link your account with your Facebook? Once linked you will be able to login without requiring your email and password each time. You are only allowed to link one Facebook per account.");

			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					dlg.dismiss();

					// Runs when the /me request returns. Only the Facebook id is passed on,
					// together with the stored userid ("-1" if absent). A null user, e.g. from a
					// failed request, sends nothing.
					final Request.GraphUserCallback iRequest = new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								String firstName = user.getFirstName();
								String lastName = user.getLastName();
								String id = user.getId();

								String email = user.getProperty("email") != null ? user
										.getProperty("email").toString() : null;

								UpdateFBId updateFBIdtask = new UpdateFBId(
										activity);
								updateFBIdtask.execute(new String[] {
										Admin.getString("userid", "-1"), id });
							}

						}

					};

					// start Facebook Login
					Session session = Session.getActiveSession();
					// With no active session, a plain session is opened with statusCallback, which
					// issues /me once the state is OPENED. Otherwise a new session with the email
					// permission replaces it, and each time its callback sees an opened session it
					// requests /me with iRequest.
					if (session == null) {
						if (session == null) {
							session = new Session(activity);
						}
						Session.setActiveSession(session);
						session.openForRead(new Session.OpenRequest(activity)
								.setCallback(statusCallback));
					} else {
						openActiveSession(activity, true,
								new com.facebook.Session.StatusCallback() {
									// callback when session changes state
									@Override
									public void call(Session session,
											SessionState state, Exception exception) {
										if (session.isOpened()) {

											// make request to the /me API
											Request.newMeRequest(session,
													iRequest).executeAsync();

										}
									}
								}, permissions);
					}
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();

		}

		// Asks for the account password before the PIN is requested. The login name, typed
		// password and stored userid go to ValidateCredentialsOnShowPin.
		if (v.equals(showPinButton)) {
			final Dialog dlg;
			dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			
			// Window features must be requested before setContentView; calling it later throws
			// AndroidRuntimeException.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.single_field_dialog);
			TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
			final EditText passwordField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
			Button send  = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
			Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
			
			passwordField.setHint("Password");
			send.setText("Request");
			cancel.setText("Cancel");
			msg.setText("Enter your password to access your PIN");
			
			send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty field leaves the dialog open with no message. Whitespace-only input
					// counts as non-empty and is sent.
					if(!passwordField.getText().toString().equals("")){						
						dlg.dismiss();
						
						ValidateCredentialsOnShowPin validateTask = new ValidateCredentialsOnShowPin(activity);

						validateTask.execute(new String[] {Admin.getString("loginName", ""), passwordField.getText().toString()
								, Admin.getString("userid", "")});
					}
				}
			});
			
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			dlg.show();

		}
		
		if(v.equals(pushPreferencesButton)){
			activity.changeFragmentTo(new AdminNotificationSettings());
		}

		if (v.equals(logoutButton)) {

			final Dialog dlg;
			dlg = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			TextView msg = (TextView) dlg
					.findViewById(R.id.DeleteDialog_textView1);
			Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			confirm.setText("Yes");
			Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			cancel.setText("No");
			msg.setText("Are you sure you want to logout?");

			// Confirming opens the home or login screen, finishes the host, resets preferences and
			// deletes the local user and school tables.
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					dlg.dismiss();

					if (getResources().getBoolean(R.bool.showHomeScreen)) {
						startActivity(new Intent(activity, KTHomeActivity.class));
					} else {
						startActivity(new Intent(activity, KTLoginActivity.class));
					}

					activity.finish();
					
					// These values are read before clear, because clear removes every key in the
					// file.
					String username = Admin.getString("loginName", "");
					String password = Admin.getString("loginPassword", "");
					boolean demoAccess = Admin.getBoolean("demoAccess", false);
					boolean guidedDemoLogin = Admin.getBoolean("guidedDemoLogin", false);
					Admin.edit().clear().commit();
					// Credentials are restored only for non-demo users with both values non-empty.
					// Example: demoAccess true restores nothing, and loginName "a" with an empty
					// password restores nothing either.
					if (!demoAccess
							&& !guidedDemoLogin
							&& username.length() > 0 && password.length() > 0) {
						Admin.edit().putString("loginName", username).commit();
						Admin.edit().putString("loginPassword", password)
								.commit();
					}
					// The local tables are deleted after the preferences, in both the logout and
					// back-button paths.
					UserItemDBControl db = new UserItemDBControl(activity);
					db.deletetableUser();

					SchoolsItemDBControl dbSchool = new SchoolsItemDBControl(
							activity);
					dbSchool.deletetableSchools();

				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();

		}

	}

	/**
	 * Forwards each activity result to the active Facebook session, which lets a login started by
	 * openForRead finish and fire its status callback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	/**
	 * Builds a fresh session on every call instead of reusing the active one. It opens when a
	 * cached token is loaded or allowLoginUI is true; both callers here pass true, so the session
	 * is always made active, opened and returned.
	 */
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	/**
	 * Ignores every state except OPENED. Once opened, it requests /me, then opens another session
	 * through openActiveSession with the email permission. That session's /me result supplies the
	 * Facebook id sent to UpdateFBId.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (state != SessionState.OPENED) {
				return;
			}
			// make request to the /me API

			Request.GraphUserCallback iRequest = new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {

					openActiveSession(activity, true,
							new Session.StatusCallback() {
								// callback when session changes state
								@Override
								public void call(Session session,
										SessionState state, Exception exception) {
									if (session.isOpened()) {

										// make request to the /me API
										Request.newMeRequest(session,
												new Request.GraphUserCallback() {

													@Override
													public void onCompleted(
															GraphUser user,
															Response response) {
														if (user != null) {
															String firstName = user
																	.getFirstName();
															String lastName = user
																	.getLastName();
															String id = user
																	.getId();
															String email = user
																	.getProperty(
																			"email") != null ? user
																	.getProperty(
																			"email")
																	.toString() : null;

															UpdateFBId updateFBIdtask = new UpdateFBId(
																	activity);
															updateFBIdtask
																	.execute(new String[] {
																			Admin.getString(
																					"userid",
																					"-1"),
																			id });
														}
													}

												}).executeAsync();
									}
								}
							}, permissions);
				}
			};
			// Runs asynchronously, so onCompleted fires later on the SDK's callback, not within
			// this call.
			Request.newMeRequest(session, iRequest).executeAsync();
		}

	}
}
