/*
 * Runs a multi-step account request form inside one activity by showing one LinearLayout at a
 * time, with screenIndex holding the current step: 1 for credentials and role, 2 for parent and
 * child names, 3 for school search text, 4 for school results and 5 for new school details. The
 * Next/Submit button validates the current step with validateFields and moves forward only on
 * success, while the back button walks the same steps in reverse or finishes the activity. Step 3
 * is used only when the groupId resource string is "16" or "1"; other groups go from step 2
 * straight to 4 and load the group's schools. A Facebook SDK session can prefill names and email
 * and jump straight to step 2. The final submit either sends a sign-up for the selected school
 * through doSendRequest, or sends the typed school details when the not-found box is ticked.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.quamedex.adapter.SchoolSearchResultAdapter;
import com.quamedex.beans.CountryCode;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.GetGroupSchoolsForSignUp;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.SearchExistingSchools;
import com.quamedex.webservices.SignUpAccountWithPhoneToBeVerified;
import com.quamedex.webservices.startMyAppWithoutChildToBeVerified;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpAccountActivity extends Activity{
	
	private Button backButton;
	private Button submitButton;
	private TextView titleText;
	LinearLayout typeViewLayout;
	LinearLayout accountViewLayout;
	LinearLayout contactViewLayout;
	LinearLayout schoolViewLayout;
	LinearLayout schoolSearchResultViewLayout;
	LinearLayout searchSchoolFieldLayout;
	LinearLayout facebookLayout;
	LinearLayout childInfoLayout;
	LinearLayout signup_account_add_school_details;
	LinearLayout school_search_list_check_box;
	EditText accountEmailEditText;
	EditText accountPasswordEditText;
	EditText accountPhoneEditText;
	EditText parentFirstNameEditText;
	EditText parentLastNameEditText;
	EditText childFirstNameEditText;
	EditText childLastNameEditText;
	EditText schoolSearchText;
	EditText school_name;
	EditText school_address_1;
	EditText school_address_2;
	EditText school_city;
	EditText school_state;
	EditText school_zipcode;
	TextView resultsHeaderTextView;
	Spinner roleSpinner;
	Spinner countryCodeSpinner;
	/**
	 * One list instance backs schoolSearchResultAdapter and is also handed, together with that
	 * adapter, to both school search tasks.
	 */
	ArrayList<SchoolBean> schoolSearchResultList;
	/**
	 * Index-aligned with final_list: entry i holds the dial code whose display text "name code"
	 * sits at final_list index i, so a country spinner position can index code_list directly.
	 */
	ArrayList<String> code_list;
	ArrayList<String> final_list;
	ListView schoolSearchResultListView;
	ListView countryListView;
	
	SchoolSearchResultAdapter schoolSearchResultAdapter;
	LinearLayout facebookButton;
	LinearLayout emailButton;
	LinearLayout phoneButton;
	LinearLayout backButtonLayout;
	LinearLayout submitButtonLayout;
	Button fbSignUpButton;
	TextView countryCodeTextView;
	/**
	 * Raw text of countryCodeTextView, read in validateFields at step 1.
	 */
	String country_code_string;
	/**
	 * The dial code with every '+' removed; it is rebuilt from empty on each step 1 validation and
	 * prefixed to a non-empty phone number.
	 */
	String country_code_without_plus = "";
	/**
	 * Cleared at the start of each validateFields call and filled with newline-prefixed labels of
	 * the failed checks, which the error dialog then shows.
	 */
	String missingFields = "";
	/**
	 * "0" means no role chosen; the role spinner sets "1" for Administrator, "2" for
	 * Parent/Guardian and "3" for Teacher, and validateFields accepts only 1 to 3.
	 */
	String role;
	/**
	 * "1" only when the role is Parent/Guardian, otherwise "0"; it is passed as is in the sign-up
	 * request.
	 */
	String addChild;
	String accountPassword;
	String accountEmail;
	String accountPhone;
	String accountFBId;
	String childFirstName;
	String childLastName;
	String parentFirstName;
	String parentLastName;
	/**
	 * A non-empty value makes doSendRequest report a Facebook sign-up; the back button clears it
	 * when leaving from step 1.
	 */
	String fbId;
	String fbFirstName;
	String fbLastName;
	String fbEmail;
	String schoolId;
	String schoolname;
	String schooladdress1;
	String schooladdress2;
	String schoolcity;
	String schoolstate;
	String schoolzip;
	
	Pattern password_pattern ;
	Pattern email_pattern;
	Matcher password_matcher;
	Matcher email_matcher;
	/**
	 * Current step of the form; values above 4 mean the new school details screen, and values of 0
	 * or less make back finish the activity.
	 */
	int screenIndex = 1;
	/**
	 * Set to 0 by the Facebook button, 1 by the email button and 2 by the phone button.
	 */
	int signUpType = 0;
	static final String EMAIL_PATTERN = 
		"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	/**
	 * True while the not-found box is ticked; step 4 submit sends the request only while this is
	 * false, and step 5 submit sends only while it is true.
	 */
	boolean school_search_list_check_flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_account_activity);
		code_list = new ArrayList<String>();
		final_list = new ArrayList<String>();
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// Must be filled before any Facebook click, because both session open paths pass this
		// list; it asks only for the email scope, so the GraphUser can carry an email property.
		permissions = new ArrayList<String>();
		permissions.add("email");
		initView();
		// Keeps the keyboard closed when the form first appears, even though the first visible
		// screen has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	private void initView(){
		
		// Loading the country code list from the bundled resource
		getCountryCode();
				
		// Starts with no role so step 1 fails validation until the spinner picks one;
		// getCountryCode, called just above, only schedules its work, and its spinner update runs
		// after initView returns.
		role = "0";
		addChild = "0";
		backButton = (Button)findViewById(R.id.nav_back);
		// The listeners registered here read layout and field references that are looked up later
		// in initView; that works because the fields are only read when a click happens.
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the keyboard from whichever view has focus before switching screens, so it
				// does not stay over the next layout.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        View currentView = getCurrentFocus();
		        if (imm != null  &&  currentView != null) {
		            imm.hideSoftInputFromWindow(currentView.getWindowToken(),0);
		        }
				if(screenIndex <=0)
				{
					finish();
				}
				else if(screenIndex == 1)
				{
					// Clears the typed credentials and the Facebook id before closing from the
					// first step.
					fbId = "";
					accountPhone = "";
					accountEmail = "";
					accountPassword = "";
					accountEmailEditText.setText("");
					accountPhoneEditText.setText("");
					accountPasswordEditText.setText("");
					finish();
				}
				else if(screenIndex == 2)
				{
					screenIndex = 1;
					typeViewLayout.setVisibility(View.GONE);
					accountViewLayout.setVisibility(View.VISIBLE);
					contactViewLayout.setVisibility(View.GONE);
					schoolViewLayout.setVisibility(View.GONE);
					schoolSearchResultViewLayout.setVisibility(View.GONE);
					signup_account_add_school_details.setVisibility(View.GONE);

					// Shows the Facebook layout again on return to step 1 according to the
					// allowFBLogin flag, as initView does at start.
					boolean allowFBLogin = getResources().getBoolean(R.bool.allowFBLogin);
					if(!allowFBLogin)
						facebookLayout.setVisibility(View.GONE);
					else
						facebookLayout.setVisibility(View.VISIBLE);
					
				}
				else if(screenIndex == 3)
				{
					screenIndex = 2;
					typeViewLayout.setVisibility(View.GONE);
					accountViewLayout.setVisibility(View.GONE);
					contactViewLayout.setVisibility(View.VISIBLE);
					schoolViewLayout.setVisibility(View.GONE);
					schoolSearchResultViewLayout.setVisibility(View.GONE);
					signup_account_add_school_details.setVisibility(View.GONE);
					// Resets the title, which the step 2 submit changed to "Find School".
					titleText.setText("Request Account");
				}
				else if(screenIndex == 4)
				{
					// Groups "16" and "1" go back to the search text screen; other groups never
					// visit step 3, so back from results returns to the names screen.
					if(getResources().getString(R.integer.groupId).equals("16") || getResources().getString(R.integer.groupId).equals("1"))
					{
						screenIndex = 3;
						typeViewLayout.setVisibility(View.GONE);
						accountViewLayout.setVisibility(View.GONE);
						contactViewLayout.setVisibility(View.GONE);
						schoolViewLayout.setVisibility(View.VISIBLE);
						schoolSearchResultViewLayout.setVisibility(View.GONE);
						signup_account_add_school_details.setVisibility(View.GONE);
						school_search_list_check_flag = false;
					}
					else
					{
						screenIndex = 2;
						typeViewLayout.setVisibility(View.GONE);
						accountViewLayout.setVisibility(View.GONE);
						contactViewLayout.setVisibility(View.VISIBLE);
						schoolViewLayout.setVisibility(View.GONE);
						schoolSearchResultViewLayout.setVisibility(View.GONE);
						signup_account_add_school_details.setVisibility(View.GONE);
						titleText.setText("Request Account");
					}
					// Restores the label that the step 3 or step 2 submit changed to "Submit".
					submitButton.setText("Next");
				}
				else if(screenIndex>4)
				{
					// Leaving the new school screen returns to the results and unticks the
					// not-found flag, so a step 4 submit will send the request again.
					screenIndex = 4;
					typeViewLayout.setVisibility(View.GONE);
					accountViewLayout.setVisibility(View.GONE);
					contactViewLayout.setVisibility(View.GONE);
					schoolViewLayout.setVisibility(View.GONE);
					schoolSearchResultViewLayout.setVisibility(View.VISIBLE);
					signup_account_add_school_details.setVisibility(View.GONE);
					school_search_list_check_flag = false;
					
				}
			}
		});
		
		submitButton = (Button)findViewById(R.id.nav_submit);
		submitButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// validateFields checks the step in screenIndex before it changes, so each screen
				// is validated on its own way out.
				if(validateFields())
				{
	        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                View currentView = getCurrentFocus();
	                if (imm != null  &&  currentView != null) {
	                   imm.hideSoftInputFromWindow(currentView.getWindowToken(),0);
	               }
	                if(screenIndex <=0)
	                {
	                	submitButton.setVisibility(View.VISIBLE);
	                	screenIndex = 1;
	                	typeViewLayout.setVisibility(View.GONE);
	                	accountViewLayout.setVisibility(View.VISIBLE);
	                	contactViewLayout.setVisibility(View.GONE);
	                	schoolViewLayout.setVisibility(View.GONE);
	                	schoolSearchResultViewLayout.setVisibility(View.GONE);
	                	signup_account_add_school_details.setVisibility(View.GONE);
                	}
					else if(screenIndex == 1)
					{
						screenIndex = 2;
						typeViewLayout.setVisibility(View.GONE);
						accountViewLayout.setVisibility(View.GONE);
						contactViewLayout.setVisibility(View.VISIBLE);
						schoolViewLayout.setVisibility(View.GONE);
						schoolSearchResultViewLayout.setVisibility(View.GONE);
						signup_account_add_school_details.setVisibility(View.GONE);
						// Child name fields are shown only for the Parent/Guardian role, matching
						// the child name checks at step 2.
						if(role.equals("2"))
						{
							childInfoLayout.setVisibility(View.VISIBLE);
						}
						else
							childInfoLayout.setVisibility(View.GONE);
					}
					else if(screenIndex == 2)
					{
						titleText.setText("Find School");
						// Groups "16" and "1" first let the user type a school to search; other
						// groups skip to the results and load the group's schools right away.
						if(getResources().getString(R.integer.groupId).equals("16") || getResources().getString(R.integer.groupId).equals("1"))
						{
							screenIndex = 3;
							typeViewLayout.setVisibility(View.GONE);
							accountViewLayout.setVisibility(View.GONE);
							contactViewLayout.setVisibility(View.GONE);
							schoolViewLayout.setVisibility(View.VISIBLE);
							schoolSearchResultViewLayout.setVisibility(View.GONE);
							signup_account_add_school_details.setVisibility(View.GONE);
						}
						else
						{
							screenIndex = 4;
							typeViewLayout.setVisibility(View.GONE);
							accountViewLayout.setVisibility(View.GONE);
							contactViewLayout.setVisibility(View.GONE);
							schoolViewLayout.setVisibility(View.GONE);
							schoolSearchResultViewLayout.setVisibility(View.VISIBLE);
							signup_account_add_school_details.setVisibility(View.GONE);
							// Hides the not-found box for these groups, so step 5 is not offered
							// on this path.
							school_search_list_check_box.setVisibility(View.GONE);
							submitButton.setText("Submit");
							
							// Fetches the group's schools by the group id string, passing the
							// shared result list and adapter that the results screen shows.
							GetGroupSchoolsForSignUp searchSchoolsTask = new GetGroupSchoolsForSignUp(SignUpAccountActivity.this,schoolSearchResultList,schoolSearchResultAdapter);
							searchSchoolsTask.execute(new String[]{getResources().getString(R.integer.groupId)});
						
						}
					}
					else if(screenIndex == 3)
					{
						screenIndex = 4;
						typeViewLayout.setVisibility(View.GONE);
						accountViewLayout.setVisibility(View.GONE);
						contactViewLayout.setVisibility(View.GONE);
						schoolViewLayout.setVisibility(View.GONE);
						schoolSearchResultViewLayout.setVisibility(View.VISIBLE);
						signup_account_add_school_details.setVisibility(View.GONE);
						// Shows the not-found box and clears the flag, so a fresh result screen
						// starts unticked.
						school_search_list_check_box.setVisibility(View.VISIBLE);
						school_search_list_check_flag = false;
						if(getResources().getString(R.integer.groupId).equals("16") || getResources().getString(R.integer.groupId).equals("1"))
						{
							SearchExistingSchools searchSchoolsTask = new SearchExistingSchools(SignUpAccountActivity.this,schoolSearchResultList,schoolSearchResultAdapter,resultsHeaderTextView);
							// Searches with the text typed at step 3, handing over the header view
							// along with the shared list and adapter.
							searchSchoolsTask.execute(new String[]{schoolSearchText.getText().toString()});
						}
						
						submitButton.setText("Submit");
					}
					else if(screenIndex == 4)
					{
						if(!school_search_list_check_flag)
						{
							// Sends the sign-up for the school chosen from the results;
							// doSendRequest uses the names stored by the step 2 validation and the
							// school id held in KTModel.
							doSendRequest();
						}
					}
					else if(screenIndex > 4)
					{
						// validateFields has already required the school name, street, city, state
						// and zip at step 5 before this point.
						if(school_search_list_check_flag)
						{
							// School fields, parent names and password go through
							// changeStringToXML before sending; phone and email are sent as stored
							// during step 1 validation.
							StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
							String new_school_name = ConvertFunction.changeStringToXML(school_name.getText().toString());
							String new_schooladdress1 = ConvertFunction.changeStringToXML(school_address_1.getText().toString());
							String new_schoolcity = ConvertFunction.changeStringToXML(school_city.getText().toString());
							String new_schoolstate = ConvertFunction.changeStringToXML(school_state.getText().toString());
							String new_schoolzip = ConvertFunction.changeStringToXML(school_zipcode.getText().toString());
							String new_parentFirstName = ConvertFunction.changeStringToXML(parentFirstNameEditText.getText().toString());
							String new_parentLastName = ConvertFunction.changeStringToXML(parentLastNameEditText.getText().toString());
							String new_accountPassword = ConvertFunction.changeStringToXML(accountPasswordEditText.getText().toString());
							
							startMyAppWithoutChildToBeVerified startmyappwithoutchildtask = new startMyAppWithoutChildToBeVerified(SignUpAccountActivity.this);
							startmyappwithoutchildtask.execute(new String[]{
									role,
									new_school_name,
					    			new_schooladdress1,
					    			new_schoolcity,
									new_schoolstate,
									new_schoolzip,
									new_parentFirstName,
									new_parentLastName,
									accountPhone,accountEmail,
									new_accountPassword, "",
									"KinderTouch","","","","","","" });
						}
					}
				}
				else
				{
					
					// Shown when validation fails; it lists the labels gathered in missingFields
					// and stays on the current step.
					final Dialog dlg = new Dialog(SignUpAccountActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msg.setText("The following required fields are missing information: " + missingFields);
					ok.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();	
				}	
				
			}
		});
		
		titleText = (TextView)findViewById(R.id.nav_textView);
		titleText.setText("Request Account");
		
		facebookButton = (LinearLayout)findViewById(R.id.sign_up_account_facebook_button);
		emailButton = (LinearLayout)findViewById(R.id.sign_up_account_email_button);
		phoneButton = (LinearLayout)findViewById(R.id.sign_up_account_phone_button);
		fbSignUpButton = (Button)findViewById(R.id.sign_up_fb_button);
		
		fbSignUpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Facebook sign-up skips step 1, so phone and password are cleared and
				// doSendRequest sends them empty.
				signUpType = 0;
				accountPhone = "";
				accountPassword = "";
				// role only ever holds "0" to "3", so the parse cannot fail; a Facebook sign-up
				// needs a chosen role because step 1, which checks it, is skipped.
				if(Integer.parseInt(role) > 0 && Integer.parseInt(role) <= 3)
				{
					Session session = Session.getActiveSession();
					// With no active session a new one is made active and opened with
					// statusCallback, which does the profile lookup; otherwise openActiveSession
					// builds a new session with the inline callback below.
					if(session == null)
					{
						// Always true inside the enclosing branch, so a new session is always
						// created here.
						if(session == null)
						{
							session = new Session(SignUpAccountActivity.this);
						}
						Session.setActiveSession(session);
						session.openForRead(new Session.OpenRequest(SignUpAccountActivity.this).setCallback(statusCallback));
					}
					else
					{
						openActiveSession(SignUpAccountActivity.this,true,new Session.StatusCallback() {
							
							@Override
							public void call(Session session, SessionState state, Exception exception) {
								// Acts only once the session reaches an open state; other state
								// changes are ignored.
								if(session.isOpened())
								{
									Request.newMeRequest(session, new Request.GraphUserCallback() {

										@Override
										public void onCompleted(GraphUser user,
												Response response) {
											if(user != null)
											{
												fbFirstName = user.getFirstName();
												fbLastName = user.getLastName();
												fbId = user.getId();
												// The email property may be missing even with the
												// email scope, so it becomes an empty string, which
												// leads to the dialog below.
												fbEmail = user.getProperty("email") != null ? user.getProperty("email").toString() : "";
												parentFirstNameEditText.setText(fbFirstName);
												parentLastNameEditText.setText(fbLastName);
												accountEmailEditText.setText(fbEmail);
												accountEmail = fbEmail;
												// Without an email the flow waits for the user to
												// type one before moving on, because step 1 and its
												// email checks are skipped.
												if(fbEmail==null || fbEmail.equals("")){
													final Dialog dlg22 = new Dialog(SignUpAccountActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
													dlg22.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dlg22.setContentView(R.layout.single_field_dialog);
													
													final TextView msg = (TextView)dlg22.findViewById(R.id.single_field_dialog_text);
													final EditText emailField = (EditText)dlg22.findViewById(R.id.single_field_dialog_edit_text);
													final Button send = (Button) dlg22.findViewById(R.id.single_field_dialog_left_btn);
													final Button cancel = (Button) dlg22.findViewById(R.id.single_field_dialog_right_btn);
													
													emailField.setHint("Your email address");
													send.setText("Submit");
													cancel.setText("Cancel");
													msg.setText("Your Facebook account doesn't seem to have an email address attached! Please provide us a valid email address:");
													
													send.setOnClickListener(new OnClickListener(){

														@Override
														public void onClick(View v) {
															// An empty entry is ignored and the dialog stays
															// open; Cancel closes it without leaving the current
															// screen.
															if(!emailField.getText().toString().equals("")){
																dlg22.dismiss();
																accountEmailEditText.setText(emailField.getText().toString());
																accountEmail = emailField.getText().toString();
																submitButton.setVisibility(View.VISIBLE);
										                    	// Jumps to the names screen with the Facebook names
										                    	// already in the fields, where step 2 validation
										                    	// picks them up.
										                    	screenIndex = 2;
																	typeViewLayout.setVisibility(View.GONE);
																	accountViewLayout.setVisibility(View.GONE);
																	contactViewLayout.setVisibility(View.VISIBLE);
																	schoolViewLayout.setVisibility(View.GONE);
																	schoolSearchResultViewLayout.setVisibility(View.GONE);
																	if(role.equals("2"))
										                        	{
										                        		childInfoLayout.setVisibility(View.VISIBLE);
										                        	}
										                        	else
										                        		childInfoLayout.setVisibility(View.GONE);
															}
														}
														
													});
													
													cancel.setOnClickListener(new OnClickListener(){

														@Override
														public void onClick(View v) {
															dlg22.dismiss();
														}
														
													});
													
													dlg22.show();	
												}else{
													// With an email present the names screen is shown at
													// once.
													parentFirstNameEditText.setText(fbFirstName);
													parentLastNameEditText.setText(fbLastName);
													accountEmailEditText.setText(fbEmail);
													accountEmail = fbEmail;
													submitButton.setVisibility(View.VISIBLE);
					                 	screenIndex = 2;
														typeViewLayout.setVisibility(View.GONE);
														accountViewLayout.setVisibility(View.GONE);
														contactViewLayout.setVisibility(View.VISIBLE);
														schoolViewLayout.setVisibility(View.GONE);
														schoolSearchResultViewLayout.setVisibility(View.GONE);
														if(role.equals("2"))
								                        	{
								                        		childInfoLayout.setVisibility(View.VISIBLE);
								                        	}
								                        	else
								                        		childInfoLayout.setVisibility(View.GONE);
												}
											}
										}
										
									}).executeAsync();
								}
							}
						}, permissions);
					
					
					}
				}
				else
				{
					// Facebook sign-up is refused until a role is chosen.
					Utilities.showDialogOk("Please enter select your role first", SignUpAccountActivity.this);
				}
				
			}
		});
		
		emailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the account screen with the email field made visible.
				signUpType = 1;
				submitButton.setVisibility(View.VISIBLE);
				accountEmailEditText.setVisibility(View.VISIBLE);
				screenIndex = 1;
				typeViewLayout.setVisibility(View.GONE);
				accountViewLayout.setVisibility(View.VISIBLE);
				contactViewLayout.setVisibility(View.GONE);
				schoolViewLayout.setVisibility(View.GONE);
				schoolSearchResultViewLayout.setVisibility(View.GONE);
			}
		});
		
		phoneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the account screen with the phone field made visible.
				signUpType = 2;
				submitButton.setVisibility(View.VISIBLE);
				accountPhoneEditText.setVisibility(View.VISIBLE);
				screenIndex = 1;
				typeViewLayout.setVisibility(View.GONE);
				accountViewLayout.setVisibility(View.VISIBLE);
				contactViewLayout.setVisibility(View.GONE);
				schoolViewLayout.setVisibility(View.GONE);
				schoolSearchResultViewLayout.setVisibility(View.GONE);
			}
		});
		
		
		// Looked up here, after the listeners above are registered, which works because those
		// listeners only read the fields when clicked.
		typeViewLayout = (LinearLayout)findViewById(R.id.sign_up_type_layout);
		accountViewLayout = (LinearLayout)findViewById(R.id.sign_up_account_layout);
		contactViewLayout = (LinearLayout)findViewById(R.id.sign_up_contact_layout);
		schoolViewLayout = (LinearLayout)findViewById(R.id.sign_up_school_search_layout);
		schoolSearchResultViewLayout = (LinearLayout)findViewById(R.id.sign_up_search_result_layout);
		searchSchoolFieldLayout = (LinearLayout)findViewById(R.id.sign_up_account_search_school_layout);
		facebookLayout = (LinearLayout)findViewById(R.id.sign_up_account_fb_layout);
		childInfoLayout = (LinearLayout)findViewById(R.id.sign_up_account_child_layout);
		signup_account_add_school_details = (LinearLayout) findViewById(R.id.sign_up_account_add_school_details);
		boolean allowFBLogin = getResources().getBoolean(R.bool.allowFBLogin);
		if(!allowFBLogin)
			facebookLayout.setVisibility(View.GONE);
		else
			facebookLayout.setVisibility(View.VISIBLE);
		
		// The search text field appears only for groups "16" and "1", the same groups that use
		// step 3.
		if(getResources().getString(R.integer.groupId).equals("16") || getResources().getString(R.integer.groupId).equals("1"))
			searchSchoolFieldLayout.setVisibility(View.VISIBLE);
		else
			searchSchoolFieldLayout.setVisibility(View.GONE);
		
		accountEmailEditText = (EditText)findViewById(R.id.sign_up_account_email);
		accountPasswordEditText = (EditText)findViewById(R.id.sign_up_account_password);
		accountPhoneEditText = (EditText)findViewById(R.id.sign_up_account_phone);
		parentFirstNameEditText = (EditText)findViewById(R.id.sign_up_account_parent_first_name);
		parentLastNameEditText = (EditText)findViewById(R.id.sign_up_account_parent_last_name);
		childFirstNameEditText = (EditText)findViewById(R.id.sign_up_account_child_first_name);
		childLastNameEditText = (EditText)findViewById(R.id.sign_up_account_child_last_name);
		schoolSearchText = (EditText)findViewById(R.id.sign_up_account_search_school);
		countryCodeTextView = (TextView)findViewById(R.id.country_code_text_view);
		schoolSearchResultList = new ArrayList<SchoolBean>();
		// The first entry is a placeholder that maps to role "0", so it never passes validation.
		ArrayList<String> roles  =  new ArrayList<String>();
		roles.add("I am a...");
		roles.add("Administrator");
		roles.add("Teacher");
		roles.add("Parent/Guardian");
		
		roleSpinner = (Spinner)findViewById(R.id.sign_up_role_spinner);
		roleSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int positionInList, long id) {
				// Roles are chosen by comparing the label text, so any change to the labels in the
				// roles list must be mirrored here.
				if(roleSpinner.getSelectedItem().toString().equals("Administrator"))
				{
					role = "1";
					addChild = "0";
				}
				else if(roleSpinner.getSelectedItem().toString().equals("Teacher"))
				{
					role = "3";
					addChild = "0";
				}
				else if(roleSpinner.getSelectedItem().toString().equals("Parent/Guardian"))
				{
					role = "2";
					addChild = "1";
				}
				else
				{
					role = "0";
					addChild = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		ArrayAdapter<String> roleArrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,roles);
        roleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roleSpinner.setAdapter(roleArrayAdapter);
        
        // The chosen position indexes code_list, which lines up with the spinner's adapter rows
        // set by getCountryCode.
        countryCodeSpinner = (Spinner)findViewById(R.id.countrycodeitems);
        countryCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int positionInList, long id) {
				// Shows the dial code of the chosen row; validateFields later reads it back from
				// this view.
				countryCodeTextView.setText(code_list.get(positionInList));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
        
        schoolSearchResultListView = (ListView)findViewById(R.id.sign_up_school_search_result_list);
        schoolSearchResultAdapter = new SchoolSearchResultAdapter(SignUpAccountActivity.this,schoolSearchResultList);
        schoolSearchResultListView.setAdapter(schoolSearchResultAdapter);
        
        resultsHeaderTextView = (TextView)findViewById(R.id.sign_up_school_search_result_header_text);	
        
        // Ticking the box moves to step 5 for typing a new school; unticking it only keeps the
        // button label.
        school_search_list_check_box = (LinearLayout)findViewById(R.id.school_not_found_search_list_check_box);
        school_search_list_check_box.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag flips on each tap, so the second of two taps in a row clears it again.
				school_search_list_check_flag = !school_search_list_check_flag;
					if(school_search_list_check_flag)
					{
						screenIndex = 5;
						typeViewLayout.setVisibility(View.GONE);
						accountViewLayout.setVisibility(View.GONE);
						contactViewLayout.setVisibility(View.GONE);
						schoolViewLayout.setVisibility(View.GONE);
						schoolSearchResultViewLayout.setVisibility(View.GONE);
						signup_account_add_school_details.setVisibility(View.VISIBLE);
						submitButton.setText("Submit");
					}
					else
					{
						submitButton.setText("Submit");
					}
			}
		});
        school_name = (EditText)findViewById(R.id.signup_addschool_editTextschoolname);
        school_address_1 = (EditText)findViewById(R.id.signup_addschool_editTextAddress1);
        school_address_2 = (EditText)findViewById(R.id.signup_addschool_editTextAddress2);
        school_city = (EditText)findViewById(R.id.signup_addschool_editTextAddresscity);
        school_state = (EditText)findViewById(R.id.signup_addschool_editTextAddressstate);
        school_zipcode = (EditText)findViewById(R.id.signup_addschool_editTextAddresszip);
	}
	
	/**
	 * Checks only the fields of the current screenIndex, stores their values in the matching
	 * String fields for later requests, and returns false with missingFields filled when any check
	 * fails. Steps 3 and 4 have no checks and always pass.
	 */
	private boolean validateFields()
	{
		boolean valid = true;
		missingFields = "";
		if(screenIndex == 1)
		{
			// Clears the code buffer, since the loop below appends to it on each call.
			country_code_without_plus = "";
			accountPassword = "";
			accountPassword = accountPasswordEditText.getText().toString();
			accountEmail = accountEmailEditText.getText().toString();
			accountPhone = accountPhoneEditText.getText().toString();
			country_code_string=countryCodeTextView.getText().toString();
			// Drops every '+' in the dial code text, not just a leading one, and keeps all other
			// characters.
			for(int i=0;i<country_code_string.length();i++)
			{
				if(country_code_string.charAt(i)=='+')
				{
					
				}
				else
					country_code_without_plus+=country_code_string.charAt(i);
			}
			// The code is added only when a phone number was typed: "+1" with "5551234" gives
			// "15551234", and an empty phone stays empty so the email-only path passes.
			if (accountPhone.length() > 0) accountPhone = country_code_without_plus + accountPhone;
			Log.v("country code and phone", accountPhone);
			email_pattern = Pattern.compile(EMAIL_PATTERN);
			email_matcher = email_pattern.matcher(accountEmail);
						
			
			// At least one of email or phone is required; both may be given.
			if(accountEmail.length() == 0 && accountPhone.length() == 0)
			{
				valid = false;
				missingFields += "\nEither email or Phone Number is mandatory.";
			}
			
			// The email pattern is applied only when an email was typed.
			if(accountEmail.length() > 0 && !email_matcher.matches())
			{
				valid = false;
				missingFields+= "\nValid email";
			}
			
			if(Integer.parseInt(role) <= 0 || Integer.parseInt(role) > 3)
			{
				valid = false;
				missingFields += "\nRole ";
			}
			
			
			// The length limit counts the dial code too: "1" plus a seven-digit number gives 8,
			// which is within 6 to 13.
			if((accountPhone).length() > 0){
			

				if ((accountPhone).length()<6 || (accountPhone).length()>13){
					valid = false;
			        missingFields+= "\nValid Phone";
			      }
				else if(accountPhone.length()>0){
			try 
			{
				
		        // parseLong throws on anything but digits and on values beyond the long range, so
		        // the catch marks those phones as not valid.
		        Long my_temp =  Long.parseLong(accountPhone);
		        if(my_temp.equals("NaN") || my_temp.equals("Infinity"))
		        {
		        	valid = false;
					missingFields+= "\nValid Phone ";
		        }
			
			
	    	}
			 catch(Exception e)
			 {
				 valid = false;
				 missingFields+= "\nValid Phone ";
		    }
		}
			}

			
			// Password must be present and pass containAlphanumeric; accountPassword keeps the
			// untrimmed text, and doSendRequest trims it later.
			if(accountPasswordEditText.getText().toString().length() <= 0)
			{
				valid = false;
				missingFields+= "\nPassword ";
			}else{
				if(!containAlphanumeric(accountPassword)){
					
					valid =  false;
					missingFields+= "\nAlhpanumeric passwords only. No special characters or spaces allowed";
					
				}
			}
			}
			else if(screenIndex == 2)
			{
				// Reads all four names even when the child fields are hidden, because
				// doSendRequest sends the child names whatever the role.
				parentFirstName = parentFirstNameEditText.getText().toString();
				parentLastName = parentLastNameEditText.getText().toString();
				childFirstName = childFirstNameEditText.getText().toString();
				childLastName = childLastNameEditText.getText().toString();
				if(parentFirstName.length() <= 0)
				{
					missingFields += "\nFirst Name ";
					valid = false;
				}
				if(parentLastName.length() <= 0)
				{
					missingFields += "\nLast Name ";
					valid = false;
				}
				// Child names are required only for the Parent/Guardian role.
				if(role.equals("2"))
				{
					if(childFirstName.length() <= 0)
					{
						missingFields += "\nChild First Name ";
						valid = false;
					}
					if(childLastName.length() <= 0)
					{
						missingFields += "\nChild Last Name ";
						valid = false;
					}
				}
				
				
			}
			else if(screenIndex == 3)
			{
				
			}
			else if(screenIndex == 5)
			{
				schoolname = school_name.getText().toString().trim();
				schooladdress1 = school_address_1.getText().toString().trim();
				schooladdress2 = school_address_2.getText().toString().trim();
				schoolcity = school_city.getText().toString().trim();
				schoolstate = school_state.getText().toString().trim();
				schoolzip = school_zipcode.getText().toString().trim();
				
				if(schoolname.equals(""))
				{

					missingFields += "\nValid School Name ";
					valid = false;
				}
				
				if(schooladdress1.equals(""))
				{
					missingFields += "\nValid Street Address ";
					valid = false;
				}
				
				if(schoolcity.equals(""))
				{
					missingFields+= "\nValid School City ";
					valid = false;
				}
				
				if(schoolstate.equals(""))
				{
					valid = false;
					missingFields += "\nValid School State ";
				}
				if(schoolzip.equals(""))
				{
					valid = false;
					missingFields += "\nValid School Zipcode ";
				}
				
			}
			
		
		return valid;
	}
	
	/**
	 * Builds the final sign-up request for a chosen existing school from the values stored by
	 * validateFields and the Facebook callbacks. A log entry goes first, then one
	 * SignUpAccountWithPhoneToBeVerified task with fourteen strings.
	 */
	private void doSendRequest()
	{
		
		LogDataParser logData = new LogDataParser(SignUpAccountActivity.this);
    	// Log data is a small JSON text: school id 12 and group 16 give
    	// {"schoolId":12,"groupId":16}, with the school id inserted without quotes.
    	logData.execute(new String[] {"-1", "20", "{\"schoolId\":"+KTModel.getSelectedSchoolId()+",\"groupId\":"+getResources().getInteger(R.integer.groupId)+"}"});
		
		String fbSignUpStr = "0";
		// Sends "1" when a Facebook id was captured; otherwise the id is set to an empty string so
		// the request never carries null.
		if(fbId != null && fbId.length() > 0)
		{
			fbSignUpStr = "1";
		}
		else
			fbId = "";
		// A school preference AUTO_APPROVE_ACCOUNTS equal to "Y" puts "1" in the eighth position,
		// and anything else, including no value, puts "2"; the other thirteen strings are the same
		// in both branches.
		if(KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS")!=null && KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y")){
			SignUpAccountWithPhoneToBeVerified singupAccountTask = new SignUpAccountWithPhoneToBeVerified(SignUpAccountActivity.this);
			// Order: parent first and last name, addChild, child first and last name, Facebook
			// flag, Facebook id, approval value, email, phone, password, school id, group id,
			// role.
			singupAccountTask.execute(new String[]{parentFirstName.trim(),parentLastName.trim(),addChild,childFirstName.trim(),childLastName.trim(),fbSignUpStr,fbId,"1",accountEmail.trim(),accountPhone.trim(),accountPassword.trim(),KTModel.getSelectedSchoolId(), getResources().getInteger(R.integer.groupId)+"", role});	
		}
		else{
			SignUpAccountWithPhoneToBeVerified singupAccountTask = new SignUpAccountWithPhoneToBeVerified(SignUpAccountActivity.this);
			singupAccountTask.execute(new String[]{parentFirstName.trim(),parentLastName.trim(),addChild,childFirstName.trim(),childLastName.trim(),fbSignUpStr,fbId,"2",accountEmail.trim(),accountPhone.trim(),accountPassword.trim(),KTModel.getSelectedSchoolId(), getResources().getInteger(R.integer.groupId)+"", role});	
		}
	}
	
	
	/**
	 * Read-only scope list passed whenever a session is opened; it is filled in onCreate before
	 * initView runs.
	 */
	List<String> permissions; 
	/**
	 * Made when the activity instance is built, so it exists before the Facebook button can pass
	 * it to openForRead.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Handles the session opened when no active session existed. Once that session is open it
	 * removes itself, runs a profile request, then opens a further session through
	 * openActiveSession whose callback fills the form fields.
	 */
	private class SessionStatusCallback implements Session.StatusCallback
	{

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			// Only an open session goes on; other states, such as opening or closed, return
			// without work.
			if (!session.isOpened()) return;
			// Removing the callback keeps later state changes of this session from starting the
			// request chain again.
			session.removeCallback(this);
			// The user returned by this first request is not read; its completion only starts the
			// openActiveSession call.
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				
				@Override
				public void onCompleted(GraphUser user, Response response) {
					openActiveSession(SignUpAccountActivity.this,true,new Session.StatusCallback() {
						
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							if(session.isOpened())
							{
								Request.newMeRequest(session, new Request.GraphUserCallback() {
		
									@Override
									public void onCompleted(GraphUser user,
											Response response) {
										if(user != null)
										{
											fbFirstName = user.getFirstName();
											fbLastName = user.getLastName();
											fbId = user.getId();
											// A missing email property becomes an empty string so
											// the check below can branch on it.
											fbEmail = user.getProperty("email") != null ? user.getProperty("email").toString() : "";
											parentFirstNameEditText.setText(fbFirstName);
											parentLastNameEditText.setText(fbLastName);
											accountEmailEditText.setText(fbEmail);
											accountEmail = fbEmail;
											// Without an email the user must type one in the
											// dialog before the form moves to the names screen.
											if(fbEmail==null || fbEmail.equals("")){
												
												final Dialog dlg = new Dialog(SignUpAccountActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
												dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dlg.setContentView(R.layout.single_field_dialog);
												
												final TextView msg = (TextView)dlg.findViewById(R.id.single_field_dialog_text);
												final EditText emailField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
												final Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
												final Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
												
												emailField.setHint("Your email address");
												send.setText("Submit");
												cancel.setText("Cancel");
												msg.setText("Your Facebook account doesn't seem to have an email! Please provide us a valid email address:");
												
												send.setOnClickListener(new OnClickListener(){

													@Override
													public void onClick(View v) {
														// Blank entries are ignored and the dialog stays
														// open until an address is typed or Cancel is
														// pressed.
														if(!emailField.getText().toString().equals("")){
															dlg.dismiss();
															accountEmailEditText.setText(emailField.getText().toString());
															accountEmail = emailField.getText().toString();
															submitButton.setVisibility(View.VISIBLE);
									                    	// Jumps to the names screen; this path does not
									                    	// change the child name layout.
									                    	screenIndex = 2;
																typeViewLayout.setVisibility(View.GONE);
																accountViewLayout.setVisibility(View.GONE);
																contactViewLayout.setVisibility(View.VISIBLE);
																schoolViewLayout.setVisibility(View.GONE);
																schoolSearchResultViewLayout.setVisibility(View.GONE);
														}
													}
													
												});
												
												cancel.setOnClickListener(new OnClickListener(){

													@Override
													public void onClick(View v) {
														dlg.dismiss();
													}
													
												});
												
												dlg.show();	
												
											}else{
												// With an email present the prefilled names screen
												// is shown at once.
												parentFirstNameEditText.setText(fbFirstName);
												parentLastNameEditText.setText(fbLastName);
												accountEmailEditText.setText(fbEmail);
												accountEmail = fbEmail;
												submitButton.setVisibility(View.VISIBLE);
							                    	screenIndex = 2;
													typeViewLayout.setVisibility(View.GONE);
													accountViewLayout.setVisibility(View.GONE);
													contactViewLayout.setVisibility(View.VISIBLE);
													schoolViewLayout.setVisibility(View.GONE);
													schoolSearchResultViewLayout.setVisibility(View.GONE);
												}
										}
										}
									}).executeAsync();
							}
						}
					}, permissions );
	            }
	       }).executeAsync();
		}
		
	}
	
	

	/**
	 * Builds a fresh session for the activity and opens it for reading with the given permissions
	 * and callback when a cached token is loaded or login UI is allowed, and returns it; otherwise
	 * it returns null. Both callers pass true, so it always opens.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, 
			Session.StatusCallback callback,
            List<String> permissions) 
	{
	    OpenRequest openRequest = new OpenRequest(activity).setPermissions(permissions).setCallback(callback);
	    Session session = new Session.Builder(activity).build();
	    // The new session becomes the active one before opening, which onActivityResult relies on
	    // to forward the login result.
	    if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) 
	    {
	        Session.setActiveSession(session);
	        session.openForRead(openRequest);
	        return session;
	    }
	    return null;
	}
	/**
	 * Returns true only when the input is non-empty and every character is an ASCII letter or
	 * digit; it stops at the first other character. For example "abc12" gives true, "ab c" gives
	 * false at the space, and "" gives false because the loop never runs.
	 */
	public boolean containAlphanumeric(String input){
		boolean checkchar = false;
		for(int i=0;i<input.length();i++){
			String character = String.valueOf(input.charAt(i));
			// Each single character must match a letter or digit class; the bracket class [?=\S+$]
			// then accepts any one non-whitespace character, so letters and digits always pass it.
			if ((character.matches("[a-zA-Z]*") || character.matches("[0-9]*")) && character.matches("[?=\\S+$]")) {
				checkchar = true;
				
			} else {
				checkchar = false;
				break;
			}
			
			
			
		}
		
		return checkchar;
	}
	
	/**
	 * Passes the login screen's result to the active session so an open started by either Facebook
	 * path can finish; it expects an active session to exist.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Parses the bundled country list on a background thread and then gives the spinner its
	 * adapter on the UI thread. It fills final_list and code_list in the same order.
	 */
	public void getCountryCode() {

		AsyncTask<Void, Void, Void> mCountryCode = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONArray jArray;
					// The resource is expected to hold a JSON object whose "list" array has
					// objects with "name" and "dial_code" strings.
					JSONObject json  = new JSONObject(readTxt());
					jArray = json.getJSONArray("list");
					for (int i = 0; i < jArray.length(); i++) {
						CountryCode c=new CountryCode();
						c.country_name = jArray.getJSONObject(i).getString("name");
						c.country_code= jArray.getJSONObject(i).getString("dial_code");
						// Both lists get one entry per country in the same loop pass, which keeps
						// their indices aligned for the spinner listener.
						final_list.add(c.country_name + " " +c.country_code);
						code_list.add(c.country_code);
					}
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.v("country_code_list", "size"+final_list.size());
				Log.v("length of list", ""+final_list.size());
				ArrayAdapter<String> countryCodeAdapter=new ArrayAdapter<String>(SignUpAccountActivity.this,android.R.layout.simple_spinner_item,final_list);
				countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countryCodeSpinner.setAdapter(countryCodeAdapter);
				
			}
		};
		mCountryCode.execute(new Void[] { null, null, null });
	}
	
	/**
	 * Returns the whole raw resource as a string; on an IOException it prints the error and
	 * returns what was read so far.
	 */
	private String readTxt() {

       
        InputStream inputStream = getResources().openRawResource(
                R.drawable.new_country_code);
    		System.out.println(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            // Copies one byte at a time until read returns -1 at end of stream.
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decodes the collected bytes with the platform's default charset.
        return byteArrayOutputStream.toString();
}
	
}
