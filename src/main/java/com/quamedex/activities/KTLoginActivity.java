/*
 * Login screen that fills the username and password fields from the "adminpreferences" store and,
 * on a tap, starts a background login task. The task gets either the typed credentials or demo
 * credentials from resources. The "demoAccess" flag in that store is written false on create and
 * on a normal login, and true on a demo login, before each task starts. Other taps clear the
 * fields or open the sign-up or password-reset screens. A nested callback chain opens a Facebook
 * read session asking for email, fetches the current user and passes that user's id to a separate
 * login task.
 */
package com.quamedex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.EvvaNix.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.quamedex.beans.KTModel;
import com.quamedex.webservices.LoginWithFB;
import com.quamedex.webservices.LoginWithoutChildVerificationStep;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class KTLoginActivity extends Activity implements OnClickListener{
	EditText login_username,login_password;
	 Button login_loginBtn, login_inviteBtn, login_clearBtn;
	SharedPreferences Admin;
	ProgressDialog login_myProgressDialog;
	TextView login_tvForgotpwd, login_tvDemoLogin;
	/** for FB login **/	
	List<String> permissions;
	CheckBox login_rememberChk;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Mode 0 is Context.MODE_PRIVATE; this store holds loginName and loginPassword, read
		// below, plus the demoAccess and saveLogin flags written in this class.
		Admin = getSharedPreferences("adminpreferences", 0);
		
		// Permission list handed to openActiveSession so the Facebook session may read the user's
		// email, which the inner callback reads with getProperty("email").
		permissions = new ArrayList<String>();
		permissions.add("email");
		
		KTModel.initializeInstance();
		
		Admin.edit().putBoolean("demoAccess", false).commit();
		
		initViews();
		// Keeps the keyboard closed when the screen opens, even though the fields may already be
		// filled from the store.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Admin.edit().putBoolean("demoAccess", false).commit();
	}
	
	private void initViews()
	{
		login_username = (EditText) findViewById(R.id.username);
		login_password = (EditText) findViewById(R.id.password);
		login_rememberChk = (CheckBox)findViewById(R.id.rememberCheck);
		login_tvForgotpwd = (TextView)findViewById(R.id.forgotPwd);
		login_tvDemoLogin = (TextView)findViewById(R.id.demoLogin);
		login_loginBtn = (Button) findViewById(R.id.login);
		login_inviteBtn = (Button) findViewById(R.id.inviteBtn);
		login_clearBtn = (Button) findViewById(R.id.clearBtn);
		
		login_tvForgotpwd.setOnClickListener(this);
		login_tvDemoLogin.setOnClickListener(this);
		login_loginBtn.setOnClickListener(this);
		login_inviteBtn.setOnClickListener(this);
		login_clearBtn.setOnClickListener(this);
		
		
		
		login_password.setTypeface(Typeface.SANS_SERIF);
		// A resource flag decides if the demo link is offered; GONE also removes its space from
		// the layout.
		if(getResources().getBoolean(R.bool.showDemoAccount)==true)
			login_tvDemoLogin.setVisibility(View.VISIBLE);
		else
			login_tvDemoLogin.setVisibility(View.GONE);
		
		// Both fields default to an empty string when nothing is stored under these keys.
		login_username.setText(Admin.getString("loginName", ""));
		login_password.setText(Admin.getString("loginPassword", ""));
		
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves five views, so the clicked view is matched against the stored
		// references; a view not listed here does nothing.
		if(v.equals(login_loginBtn))
		{
			// Only a checked box writes saveLogin; an unchecked box leaves any earlier true value
			// in the store.
			if(login_rememberChk.isChecked()==true){
				Admin.edit().putBoolean("saveLogin", true).commit();
			}
			
			Admin.edit().putBoolean("demoAccess", false).commit();
			
			// The button is disabled before the fields are checked and is turned back on only in
			// the else branch below when no task starts.
			login_loginBtn.setEnabled(false);
			
			
			LoginWithoutChildVerificationStep task = new LoginWithoutChildVerificationStep(this);
			
			String user_name = login_username.getText().toString();
			String user_password = login_password.getText().toString();
			// No trimming, so a field holding a single space (length 1) counts as filled and is
			// sent as is.
			if(user_name.length()>0 && user_password.length()>0)
			{
				task.execute(new String[]{user_name,user_password,"false"});
			}
			else
			{
				// no login attempt is made, so the button must stay usable
				login_loginBtn.setEnabled(true);
				// A custom dialog from the dialog_util layout; its OK button just dismisses it.
				final Dialog dlg = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				
				TextView msgm 	= (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok 		= (Button) dlg.findViewById(R.id.Dialog_button1);
				
				msgm.setText("Please fill all fields");
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();	
					}
				});
				
				dlg.show();
			}
		}
		
		else if(v.equals(login_inviteBtn))
		{
			Intent inviteIntent = new Intent(this, SignUpAccountActivity.class);
			startActivity(inviteIntent);
		}
		else if(v.equals(login_clearBtn))
		{	
			// The clicked button's window token is used to close the keyboard before both fields
			// are emptied.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			login_username.setText("");
			login_password.setText("");
		}
		
		else if(v.equals(login_tvForgotpwd))
		{
			Intent reset = new Intent(this,ResetPasswordActivity.class);
			startActivity(reset);
		}
		
		else if(v.equals(login_tvDemoLogin))
		{	
			// The flag is stored before the task starts; demo login skips the empty-field check
			// and does not disable the login button.
			Admin.edit().putBoolean("demoAccess", true).commit();
			KTModel.getInstance();
			
			LoginWithoutChildVerificationStep task = new LoginWithoutChildVerificationStep(this);
			
			task.execute(new String[]{getResources().getString(R.string.demoAdminUser), getResources().getString(R.string.demoAdminPass),"false"});
			
		}
		
	}
	
	/********* Facebook login ********************/
	private class SessionStatusCallback implements Session.StatusCallback {
		
		/**
		 * On each session status change this asks for the current user, then opens a fresh session
		 * through openActiveSession whose own callback runs the login.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				
	            @Override
	            public void onCompleted(GraphUser user, Response response) { 	      
	            	openActiveSession(KTLoginActivity.this, true, new Session.StatusCallback() {
	        			
	        			@Override
	        			public void call(Session session, SessionState state,Exception exception) {
	        			
	        				// Only an opened session goes on; any other state of the new session
	        				// ends the chain.
	        				if (session.isOpened()) {
	        	        		Request.newMeRequest(session, new Request.GraphUserCallback() {

	        	        			@Override
	        	        			public void onCompleted(GraphUser user, Response response) {
	        	      
	        	        				// A null user means the request returned no user, and then
	        	        				// no login task starts.
	        	        				if (user != null) {
	        							
	        	        					user.getFirstName();
	        	        					user.getLastName();
	        	        					String accountID = user.getId();
	        	        					user.getProperty("email").toString();
	        	        					 // The account id takes the username slot and an empty
	        	        					 // string the password slot, followed by the same
	        	        					 // "false" third argument as the password login; the
	        	        					 // typed fields are then cleared.
	        	        					 LoginWithFB task = new LoginWithFB(KTLoginActivity.this);
	          	        					 task.execute(new String[]{accountID,"","false"});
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
	
	/**
	 * Builds a new session on every call, makes it active and opens it for read only when a cached
	 * token was loaded or login UI is allowed; otherwise it returns null and the session is left
	 * unopened.
	 */
	private static Session openActiveSession(Activity activity,boolean allowLoginUI, Session.StatusCallback callback,List<String> permissions) 
	{
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
			   	    
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI)
		{
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	 private Session.StatusCallback statusCallback = new SessionStatusCallback();
	 

}
