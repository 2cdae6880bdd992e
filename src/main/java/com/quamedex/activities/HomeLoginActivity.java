/*
 * Presents a login screen that signs the user in either with a username and password or through a
 * Facebook SDK session, and both routes end by handing a three-string array to a web service task.
 * onCreate picks a layout, clears the "demoAccess" flag in the "adminpreferences" preferences and
 * wires the views, prefilling them from the saved "loginName" and "loginPassword". onClick routes
 * each tap to credential login, Facebook login, clearing the fields or opening password reset. The
 * Facebook route depends on onActivityResult passing results to the active session, whose status
 * callbacks then fetch the user profile and start LoginWithFB.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.quamedex.beans.KTModel;
import com.quamedex.webservices.LoginWithFB;
import com.quamedex.webservices.LoginWithoutChildVerificationStep;

import java.util.ArrayList;
import java.util.List;

public class HomeLoginActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	LinearLayout backButtonLayout;
	EditText login_username;
	EditText login_password;
	CheckBox login_rememberChk;
	TextView login_tvForgotpwd;
	Button login_loginBtn;
	Button fbLoginBtn;
	Button login_clearBtn;
	ProgressDialog login_myProgressDialog;

	/**
	 * Used only when no Facebook session is active yet; it is the callback of the session opened
	 * directly in onClick.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Read permissions for openActiveSession, filled with "email" in onCreate; the direct session
	 * opened in onClick does not request them.
	 */
	List<String> permissions;   
	

	/**
	 * Preference store holding the demoAccess and saveLogin flags and the saved credentials used
	 * to prefill the form.
	 */
	SharedPreferences Admin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A groupId resource of 21 selects the alternate layout; both layouts must define every id
		// that initViews looks up, or the casts there return null views.
		if(getResources().getInteger(R.integer.groupId) == 21 ) setContentView(R.layout.rnt_home_login_activity);
		else setContentView(R.layout.home_login_activity);
		
		Admin=getSharedPreferences("adminpreferences", MODE_PRIVATE);
		
		KTModel.initializeInstance();
		// Clearing demoAccess on entry, and again when login is tapped, keeps the flag false
		// whenever a login starts from this screen.
		Admin.edit().putBoolean("demoAccess", false).commit();
		
		permissions = new ArrayList<String>();    
	    permissions.add("email");
		
		initViews();
		
		// Keeps the keyboard closed on entry even though the fields may already be filled from
		// saved values.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Admin.edit().putBoolean("demoAccess", false).commit();
	}
	
	/**
	 * Binds the views and listeners; it must run after setContentView and after Admin is assigned,
	 * since it reads saved credentials from Admin.
	 */
	private void initViews() {
		backButtonLayout=(LinearLayout) findViewById(R.id.nav_back_layout);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backButton = (Button) findViewById(R.id.nav_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		login_username = (EditText) findViewById(R.id.username);
		login_password = (EditText) findViewById(R.id.password);
		login_rememberChk = (CheckBox) findViewById(R.id.rememberCheck);
		login_tvForgotpwd = (TextView) findViewById(R.id.forgotPwd);
		login_loginBtn = (Button) findViewById(R.id.login);
		fbLoginBtn =  (Button) findViewById(R.id.FBlogin);
		login_clearBtn = (Button) findViewById(R.id.clearBtn);
		
		// A GONE button cannot be tapped, so the Facebook branch of onClick is reachable only when
		// the allowFBLogin resource is true.
		if(getResources().getBoolean(R.bool.allowFBLogin)) {
			fbLoginBtn.setVisibility(View.VISIBLE);
		}
		else {
			fbLoginBtn.setVisibility(View.GONE);
		}
		
		login_tvForgotpwd.setOnClickListener(this);
		login_loginBtn.setOnClickListener(this);
		login_clearBtn.setOnClickListener(this);
		fbLoginBtn.setOnClickListener(this);

		login_password.setTypeface(Typeface.SANS_SERIF);
		Log.e("device model", android.os.Build.MODEL);
		
		// The empty-string defaults leave both fields blank when nothing has been saved.
		login_username.setText(Admin.getString("loginName", ""));
		login_password.setText(Admin.getString("loginPassword", ""));
	}

	/**
	 * Dispatches on which view was tapped; views other than these four do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(login_loginBtn)) {
			
			//checkbox hardcoded to be true
			Admin.edit().putBoolean("saveLogin", true).commit();
			Log.e("checkboxlogin",Admin.getBoolean("saveLogin", false)+"");
			
			Admin.edit().putBoolean("demoAccess", false).commit();
			Log.v("logiing", "now");
			
			// Disabled to stop a second submission while a login is starting; here only the
			// empty-input branch turns it back on.
			login_loginBtn.setClickable (false);
			
			LoginWithoutChildVerificationStep task = new LoginWithoutChildVerificationStep(HomeLoginActivity.this);
            String user_name = login_username.getText().toString();
            String user_password = login_password.getText().toString();
            
            // Only empty strings are rejected, so a single space (length 1) passes and is sent as
            // typed.
            if (user_name.length() > 0 && user_password.length() > 0) {
            	// Slot 0 is the user name, slot 1 the password and slot 2 the literal "false",
            	// matching the layout of the Facebook call below.
            	String[] dataToServer = new String[3];
            	dataToServer[0] = user_name;
            	dataToServer[1] = user_password;
            	dataToServer[2] = "false";
            	
            	task.execute(dataToServer);
            } else {
            	login_loginBtn.setClickable(true);
            	// Shows a translucent message dialog that closes only through its own OK button.
            	final Dialog dlg = new Dialog(HomeLoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
    			dlg.setContentView(R.layout.dialog_util);
    			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
    			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
    			msgm.setText("Please fill all fields");
    			
    			ok.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dlg.dismiss();
    				}
    			});
    			
    			dlg.show();
            }
			
		} else if (v.equals(fbLoginBtn)) {
			//checkbox hardcoded to be true
			Admin.edit().putBoolean("saveLogin", true).commit();
			Log.e("checkboxlogin",Admin.getBoolean("saveLogin", false)+"");
			
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		    Session session = Session.getActiveSession();
		  
		    // With no active session, a new one is made active and opened for read with
		    // statusCallback, which takes over once the session reaches the opened state.
		    if (session == null) {
		    	if (session == null) {
		            session = new Session(this);
		        }
		        Session.setActiveSession(session);
		        session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		    } else {
		    	// With an existing session, openActiveSession builds and opens a fresh one; since
		    	// allowLoginUI is true it always opens rather than returning null.
		    	openActiveSession(this, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						if (session.isOpened()) {
							// The me request runs asynchronously; a null user leaves the form
							// untouched and sends nothing.
							Request.newMeRequest(session, new com.facebook.Request.GraphUserCallback() {
	
									@Override
									public void onCompleted(GraphUser user,
											Response response) {
										if (user != null) {
											String firstName = user.getFirstName();
											String lastName = user.getLastName();
											String facebookid = user.getId();
											String email = String.valueOf(user.getProperty("email"));
											
											LoginWithFB fbLogin = new LoginWithFB(HomeLoginActivity.this);
											
											// Only the Facebook id is sent; the password slot
											// stays empty and slot 2 is "false".
											String[] data = new String[3];
											data[0] = facebookid;
											data[1] = "";
											data[2] = "false";
											
											fbLogin.execute(data);
											
											login_username.setText("");
											login_password.setText("");
										}
									}
								}).executeAsync();
						}
						
					}
				}, permissions);
		    }
			
		} else if (v.equals(login_clearBtn)) {
			// Hides the keyboard before clearing so the emptied fields are not left with an open
			// input window.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        
			login_username.setText("");
			login_password.setText("");

		} else if (v.equals(login_tvForgotpwd)) {
			// Opens password reset on top of this screen, which stays on the back stack.
			startActivity(new Intent(HomeLoginActivity.this,ResetPasswordActivity.class));
		}
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passing the result to the active session is what lets a login dialog finish and fire the
	    // status callbacks.
	    Session.getActiveSession().onActivityResult(HomeLoginActivity.this, requestCode, resultCode, data);
	}
	
	/**
	 * Handles the first Facebook login: it waits for an opened state, removes itself so it acts
	 * once, makes a me request, then opens a second session through openActiveSession whose
	 * callback sends the Facebook id to LoginWithFB.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Intermediate states such as opening are ignored; the callback stays registered until
			// the session opens.
			if (!session.isOpened()) return;
			session.removeCallback(this);
			
			Request.newMeRequest(session, new com.facebook.Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user,
							Response response) {
						// This runs when the first me request completes, whatever the user it
						// returned.
						openActiveSession(HomeLoginActivity.this, true, new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state,
									Exception exception) {
								if (session.isOpened()) {
									Request.newMeRequest(session, new com.facebook.Request.GraphUserCallback() {

											@Override
											public void onCompleted(GraphUser user,
													Response response) {
												if (user != null) {
													String firstName = user.getFirstName();
													String lastName = user.getLastName();
													String facebookid = user.getId();
													String email = String.valueOf(user.getProperty("email"));
													
													// Logs the profile values that were read before the
													// login task starts.
													Log.e("fbLogin", "facebookid: "+facebookid);
													Log.e("fbLogin", "firstName: "+firstName);
													Log.e("fbLogin", "lastName: "+lastName);
													Log.e("fbLogin", "email: "+email);
													
													LoginWithFB fbLogin = new LoginWithFB(HomeLoginActivity.this);
													
													String[] data = new String[3];
													data[0] = facebookid;
													data[1] = "";
													data[2] = "false";
													
													fbLogin.execute(data);
													
													login_username.setText("");
													login_password.setText("");
												}
											}
										}).executeAsync();
								}
								
							}
						}, permissions);
						
					}
				}).executeAsync();
		}
	}
	
	// Opens a new read session, unless no cached token exists and the login UI is not allowed
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
        // The request carries the permissions and the callback, so the callback fires as the new
        // session changes state.
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        // Opens when a cached token exists or login UI is allowed; both callers pass true, so null
        // is returned only when allowLoginUI is false and no cached token was loaded.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            // The session is made active before opening so onActivityResult forwards the login
            // result to it.
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }

}
