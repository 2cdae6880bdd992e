/*
 * Shows the app's landing screen with login and sign-up buttons. For any layout other than the
 * groupId 21 one, it also shows a swipeable five-page feature gallery with page indicator dots and
 * an optional demo link. onCreate picks the layout from the groupId integer resource, resets the
 * "demoAccess" flag in the "adminpreferences" shared preferences, and then wires the views in
 * initViews. initViews repeats the same groupId test, so the gallery, dot and demo-link lookups
 * only run with the home_activity layout. The demo link opens a role dialog whose buttons set
 * "guidedDemoLogin", start a LogDataParser task and then start a LoginWithoutChildVerificationStep
 * task.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.HomeViewAdapter;
import com.quamedex.beans.HomeViewBean;
import com.quamedex.beans.KTModel;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.LoginWithoutChildVerificationStep;

import java.util.ArrayList;
import java.util.List;

public class KTHomeActivity extends Activity implements View.OnClickListener {
	TextView demoLoginButton;
	Button loginBtn, signupBtn;
	ProgressDialog login_myProgressDialog;
	
	/**
	 * Indicator dots for gallery positions 0 to 4; they are assigned only when groupId is not 21,
	 * which is also the only case where the listener that updates them is registered.
	 */
	ImageView page1, page2, page3, page4, page5;
	/**
	 * Gallery pages in display order; the index of each entry is the position the selection
	 * listener maps to a dot.
	 */
	List<HomeViewBean> homeViewList;
	Gallery topView;
	HomeViewAdapter homeViewAdapter;
	
	/**
	 * Opened in onCreate before any view is wired, so the demo dialog handlers can always write to
	 * it when they run.
	 */
	SharedPreferences Admin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A groupId of 21 selects rnt_home, and every other value selects home_activity; initViews
		// relies on this same split.
		if(getResources().getInteger(R.integer.groupId) == 21 ) setContentView(R.layout.rnt_home);
		else setContentView(R.layout.home_activity);
		
		Admin=getSharedPreferences("adminpreferences", MODE_PRIVATE);
		
		// Runs before initViews and before any click can reach onClick, where the demo path calls
		// KTModel.getInstance().
		KTModel.initializeInstance();
		// commit writes synchronously, so the reset flag is stored before the views are set up.
		Admin.edit().putBoolean("demoAccess", false).commit();

		initViews();
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Writes the same false value again after initViews, so the flag is false once onCreate
		// returns.
		Admin.edit().putBoolean("demoAccess", false).commit();
	}
	
	private void initViews() {
		// Mirrors the layout choice in onCreate, so only home_activity's gallery and dot ids are
		// looked up.
		if(!(getResources().getInteger(R.integer.groupId) == 21)) {
			page1 = (ImageView) findViewById(R.id.home_page1_mark);
			page2 = (ImageView) findViewById(R.id.home_page2_mark);
			page3 = (ImageView) findViewById(R.id.home_page3_mark);
			page4 = (ImageView) findViewById(R.id.home_page4_mark);
			page5 = (ImageView) findViewById(R.id.home_page5_mark);
			
			homeViewList = new ArrayList<HomeViewBean>();
			
			// The first and fifth pages both use home_devices; only the caption tells them apart.
			homeViewList.add(new HomeViewBean("Connecting parents and preschools, anytime anywhere", getResources().getDrawable(R.drawable.home_devices)));
			homeViewList.add(new HomeViewBean("Information about school, child and parents at your fingertips", getResources().getDrawable(R.drawable.home_contacts)));
			homeViewList.add(new HomeViewBean("Push notifications for instant connection with busy parents", getResources().getDrawable(R.drawable.home_push)));
			homeViewList.add(new HomeViewBean("Never miss an event", getResources().getDrawable(R.drawable.home_events)));
			homeViewList.add(new HomeViewBean("Just in time news and beautiful photos", getResources().getDrawable(R.drawable.home_devices)));
			
			topView = (Gallery) findViewById(R.id.home_top_view);
			homeViewAdapter = new HomeViewAdapter(this, homeViewList);
			topView.setAdapter(homeViewAdapter);
			
			// Reads the gallery's current selection rather than the position argument. Each branch
			// marks one dot selected and the other four default; for example, swiping to position
			// 2 selects page3 and resets page1, page2, page4 and page5. Any position outside 0 to
			// 4 leaves the dots unchanged.
			topView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	            {
	            	if ((KTHomeActivity.this.topView.getSelectedItemPosition() == 0)) {
	            		KTHomeActivity.this.page1.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_selected));
	            		KTHomeActivity.this.page2.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page3.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page4.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page5.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		
	            	} else if ((KTHomeActivity.this.topView.getSelectedItemPosition() == 1)) {
	            		KTHomeActivity.this.page2.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_selected));
	            		KTHomeActivity.this.page1.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page3.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page4.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page5.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		
	            	} else if ((KTHomeActivity.this.topView.getSelectedItemPosition() == 2)) {
	            		KTHomeActivity.this.page3.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_selected));
	            		KTHomeActivity.this.page1.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page2.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page4.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page5.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		
	            	} else if ((KTHomeActivity.this.topView.getSelectedItemPosition() == 3)) {
	            		KTHomeActivity.this.page4.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_selected));
	            		KTHomeActivity.this.page1.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page2.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page3.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page5.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		
	            	} else if ((KTHomeActivity.this.topView.getSelectedItemPosition() == 4)) {
	            		KTHomeActivity.this.page5.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_selected));
	            		KTHomeActivity.this.page1.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page2.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page3.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            		KTHomeActivity.this.page4.setImageDrawable(KTHomeActivity.this.getResources().getDrawable(R.drawable.home_page_default));
	            	}
	            }

	            // No selection leaves the dots as they were.
	            public void onNothingSelected(AdapterView<?> parent){}
	        });
			
			
			demoLoginButton = (TextView) findViewById(R.id.home_demo_login);
			demoLoginButton.setOnClickListener(this);
			
			// The showDemoAccount resource decides visibility; INVISIBLE still keeps the link's
			// space in the layout.
			if(getResources().getBoolean(R.bool.showDemoAccount)) {
				demoLoginButton.setVisibility(View.VISIBLE);
			}
			else {
				demoLoginButton.setVisibility(View.INVISIBLE);
			}
		}
		
		// These two buttons are wired for both layouts, so each layout must define home_login and
		// home_signup.
		loginBtn = (Button) findViewById(R.id.home_login);
		signupBtn = (Button) findViewById(R.id.home_signup);
		
		loginBtn.setOnClickListener(this);
		signupBtn.setOnClickListener(this);

		// Logs that the screen loaded, plus the device model and OS release, at error level.
		Log.e("login", "login screen loaded");
		Log.e("device model", android.os.Build.MODEL);
		Log.e("os version", android.os.Build.VERSION.RELEASE);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields; with the groupId 21 layout,
		// demoLoginButton stays null and the third branch never matches.
		if (v.equals(loginBtn)) {
			startActivity(new Intent(KTHomeActivity.this, HomeLoginActivity.class));
		} else if (v.equals(signupBtn)) {
			startActivity(new Intent(this,SignUpAccountActivity.class));
		} else if (v.equals(demoLoginButton)) {
			// Only the call is needed here; its return value is not used.
			KTModel.getInstance();
			// Reuses the deletedialog layout as a role picker by relabelling its two buttons and
			// message text.
			final Dialog dlg = new Dialog(KTHomeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_layout);
			LinearLayout container = (LinearLayout) dlg.findViewById(R.id.DeleteDialog_container);
			TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
			Button parentButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			parentButton.setText("Parent");
			Button adminButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			adminButton.setText("Admin");
			
			msg.setText("KinderTouch connects early learning centers with parents like never before. For this demo, please select your role:");
			
			// Dismisses the dialog, then sets guidedDemoLogin to true and starts the logging task
			// before the login task.
			parentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					
					LogDataParser logData = new LogDataParser(KTHomeActivity.this);
					Admin.edit().putBoolean("guidedDemoLogin", true).commit();
					// Passed unchanged as LogDataParser's task arguments; only the userType value
					// in the JSON differs between the two role buttons, 2 here and 1 for Admin.
					String[] logTask = {"-1", "40", "{\"userType\":2}"};
					logData.execute(logTask);
					
					LoginWithoutChildVerificationStep task1 = new LoginWithoutChildVerificationStep(KTHomeActivity.this);
					// Both role buttons log in with the demoAdminUser and demoAdminPass string
					// resources and the third argument "false"; the chosen role reaches only the
					// logged userType.
					task1.execute(new String[]{getResources().getString(R.string.demoAdminUser), getResources().getString(R.string.demoAdminPass), "false"});
				}
			});
			
			// Same steps as the Parent button, except that the logged JSON carries userType 1.
			adminButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					LogDataParser logData = new LogDataParser(KTHomeActivity.this);
					Admin.edit().putBoolean("guidedDemoLogin", true).commit();
					String[] logTask = {"-1", "40", "{\"userType\":1}"};
					logData.execute(logTask);
				
					LoginWithoutChildVerificationStep task1 = new LoginWithoutChildVerificationStep(KTHomeActivity.this);
					task1.execute(new String[]{getResources().getString(R.string.demoAdminUser), getResources().getString(R.string.demoAdminPass), "false"});
				}
			});
			
			// Tapping outside the dialog content closes it
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			// Swallows taps on the content so they don't reach the outer layout
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			// Stays open until a role button or the outer layout dismisses it.
			dlg.show();
		}
	}
}
