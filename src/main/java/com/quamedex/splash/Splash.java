/*
 * Shows the splash layout, clears the locally stored user and school tables, and starts push
 * registration right away; after a 2000 ms delay a posted runnable decides where the app goes
 * next. All of these steps share the "adminpreferences" store. The runnable resets the demo flags
 * and then either starts a login task with saved credentials, when "Remember me" was stored, or
 * opens the home or login screen chosen by a boolean resource. The push step runs before the
 * runnable writes demoAccess, so it reads the value left by an earlier launch.
 */
package com.quamedex.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.EvvaNix.R;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.google.android.gcm.GCMRegistrar;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.LoginWithFB;
import com.quamedex.webservices.LoginWithoutChildVerificationStep;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {   
        
	//This is splash screen of the Application. 
	SharedPreferences Admin;
	TabActivity activity;
	
	 String fbId;	
	 String fbFirstName;
	 String fbLastName;
	 String fbEmail;
	 /**
	  * Filled in onCreate with the single permission "email", in the form openActiveSession takes
	  * for its permissions argument.
	  */
	 List<String> permissions;
		 
	/**
	 * Given to the open request in connectFacebookApi. It detaches itself on its first call.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	UserItemDBControl dbControl;
	
	SchoolsItemDBControl dbControl2;
	private static final int 
        SPLASHTIME= 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		permissions = new ArrayList<String>();
	    permissions.add("email");
	    
		// Private preference store holding the demo flags, the remember-me flags, the saved
		// credentials and the Facebook id that the rest of this class reads.
		Admin = getSharedPreferences("adminpreferences",  MODE_PRIVATE);
		
		// Both tables are wiped each time this activity is created, so rows cached by an earlier
		// run don't reach the following screens.
		UserItemDBControl db = new UserItemDBControl(getBaseContext());
		db.deletetableUser();
		SchoolsItemDBControl db2 = new SchoolsItemDBControl(getBaseContext());
		db2.deletetableSchools();
		
		
		// Must come before setContentView: the platform rejects a window feature request once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.splashscreen);
		
		
		
		 // The handler is bound to the main thread's looper, so the runnable runs on the UI thread
		 // and may start activities and call finish.
		 Handler hdl = new Handler();
				hdl.postDelayed(new splashHandler(), 2000L);
		
		gcmRelated();
	}
        
    /**
     * Registers with push messaging only when demoAccess is stored as false. On a fresh install
     * the default of true means this step is skipped.
     */
    private void gcmRelated(){
    	 try {
    		 if (Admin.getBoolean("demoAccess", true) == false){
    			 
                 // Make sure the device has the proper dependencies.
                 GCMRegistrar.checkDevice(this);

                 // Make sure the manifest permissions was properly set
                 GCMRegistrar.checkManifest(this);

                 final String regId = GCMRegistrar.getRegistrationId(this);
                 Log.e("oncreate", "" + Admin.getBoolean("demoAccess", true)); 
                 Log.e("regId", "" + regId); 
                 // An empty registration id means the device has not yet registered, so
                 // registration is started with the project id from resources.
                 if (regId.equals("")) {

                     // register with GCM - put in your sender ID
                 	GCMRegistrar.register(this, getResources().getString(R.string.gcmProjectID));
                 	Admin.edit().putString("deviceId", "");
                 	Log.e("device id", "" + Admin.edit().putString("deviceId", ""));
                 } else {

                     // Device is already registered on GCM
                 	Log.e("Register", "Already registered");
                 }
    		 }
    	  
         } catch (Exception e){
           	// Failures from the device or manifest checks land here and are only logged, so the
           	// splash still moves on.
           	Log.e("GCM register failure", e.toString());
         }
    }

    /**
     * Logs the session and then removes itself from that session, so it receives no later state
     * changes.
     */
    private class SessionStatusCallback implements Session.StatusCallback {

    	@Override
    	public void call(Session session, SessionState state, Exception exception){
    		Log.e("fbSignup", "callback triggered, login finished?");
    		Log.e("fbSignup", "access token received");
    		Log.e("fbSignup", "app id, login " + session.getApplicationId());
    		
    		session.removeCallback(this);
    		
    	}
    }

    class splashHandler implements Runnable {
    	public void run() {
    		Log.e("checkboxsplash", "" + Admin.getBoolean("saveLogin", false));
    		
    		// initialize singleton
    		KTModel.initializeInstance();
    		
    		// Both demo flags are reset to false on every launch before routing. Because commit is
    		// used, the writes are done before the next read.
    		Admin.edit().putBoolean("demoAccess", false).commit();
    		Admin.edit().putBoolean("guidedDemoLogin", false).commit();
    		
    		if (Admin.getBoolean("saveLogin", false) == true){
    			  Log.e("loginDebug", "checked remember me");
    			
    			  if (Admin.getBoolean("saveFB", false)){

    			  // use fb login credentials
    			  Log.e("loginDebug", "logging in with fb");

    			  LoginWithFB loginWithFB = new LoginWithFB(Splash.this);
    			  // Neither login branch calls finish here; what follows is left to the task,
    			  // which is handed this activity.
    			  loginWithFB.execute(Admin.getString("facebookId", ""), "", "true");
    			  }
    			  else {

    			  // normal login
    			  Log.e("loginDebug", "normal login");

    			  LoginWithoutChildVerificationStep loginTask = new LoginWithoutChildVerificationStep(Splash.this);
    			  loginTask.execute(Admin.getString("loginName", ""), Admin.getString("loginPassword", ""), "true");

    			  }
    			 }else{
    				// With no saved login, the resource picks the first screen. finish removes the
    				// splash from the back stack, so Back does not return to it.
    				if(getResources().getBoolean(R.bool.showHomeScreen)){
    					Intent intent = new Intent(getApplication(), KTHomeActivity.class);
    					startActivity(intent);
    					finish();
    				}else{
    					Intent intent = new Intent(getApplication(), KTLoginActivity.class);
    					startActivity(intent);
    					finish();
    				}
    				
    			}
    		
    	}
    }       
    
    /**
     * Acts only when there is no active session: it creates one, makes it active and opens it for
     * read with statusCallback. An existing session is left as it is.
     */
    private void connectFacebookApi(){
    	
    	Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    	
    	Log.e("fbSignup", "pushed signup...?");
	    
		Session session = Session.getActiveSession();
	    

	    if (session == null){
	    	
	    	Log.e("fbSignup", "session is null... creating");
	    	
	    	if (session == null){
	    		session = new Session(this);
	    	}
	    	
	    	Session.setActiveSession(session);
	    	
	    	Session.OpenRequest openRequest = new Session.OpenRequest(this);
	    	openRequest.setCallback(statusCallback);
	    	
	    	session.openForRead(openRequest);
	    	
	    }
    }
    
    /**
     * Opens a read session only if the new session already holds a cached token
     * (CREATED_TOKEN_LOADED) or a login UI is allowed. Otherwise it returns null and leaves the
     * active session as it was.
     */
    private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);

        Session session = new Session.Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForRead(openRequest);
            return session;
        }
        return null;
    }
    
    
}
