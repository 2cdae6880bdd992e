/*
 * Runs the account sign-up screen: a role spinner decides whether the school spinner and the
 * child-name fields are shown, and picking a school looks up its id and starts a GetPreference
 * task for it. Submit validates the form, logs a sign-up event, then starts
 * SignUpAccountWithPhoneToBeVerified with 14 string parameters whose layout depends on the
 * school's AUTO_APPROVE_ACCOUNTS preference read from KTModel. The Facebook button checks only
 * role, school and child names, opens a Facebook session, fetches the user's profile and passes
 * id, names and email to fbSignUpRequest. If the profile has no email, a dialog asks for one.
 * State moves between these steps through instance fields rather than parameters.
 */
package com.quamedex.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.quamedex.webservices.GetPreference;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.SignUpAccountWithPhoneToBeVerified;
import com.quamedex.webservices.getGroupSchoolParser;

import java.util.ArrayList;
import java.util.List;

public class CreateAccountWithoutChildActivity extends Activity implements OnClickListener 
{
	private ActionBar mActionBar;

	private Button backButton;
	private Button submitButton;

	Spinner selectRole;
	Spinner selectSchool;

	/**
	 * 1 only while Parent/Guardian is the selected role, else 0; sent as params[2] and used to
	 * pick the error text for the Facebook path.
	 */
	int addChild = 0;

	EditText Email, childFirstName, childLastName, Password, LastName, firstName;
	TextView requestInvite;
	Button fbSignUp;
	
	/**
	 * Filled in onCreate with "email" and passed to openActiveSession so the profile request can
	 * return an email property.
	 */
	List<String> permissions;
	
	/**
	 * Written by the Graph user callbacks and read by the email dialog's Submit handler, which
	 * runs later and so cannot use locals of the callback.
	 */
	String emailStr, idStr, firstNameStr, lastNameStr;

	/**
	 * Used only when no active Facebook session exists; it removes itself from the session on its
	 * first call.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	LinearLayout childInfoLayout;
	/**
	 * Set by the school spinner listener and concatenated into the log JSON and params[11]; it
	 * stays null until a school is picked.
	 */
	String SchoolId;
	String selectedRoleType;// 1 for Admin , 2 for Parent 3 for teacher
	private TextView title;
	ImageButton navButton2;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_without_children_activity);
		initView();
		// Keeps the soft keyboard hidden when the screen opens, even though the first view holding
		// focus may be an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		permissions = new ArrayList<String>();
		permissions.add("email");
	}

	private void initView() 
	{
		backButton = (Button) findViewById(R.id.nav_back);
		backButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});

		submitButton = (Button) findViewById(R.id.nav_submit);

		submitButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
					{

					// An invalid form shows a one-button dialog and sends nothing.
					if (validateFields()) 
					{
					doSendRequest();
					} 
					else 
					{
						final Dialog dlg = new Dialog(CreateAccountWithoutChildActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.dialog_util);
						TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
						Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
						msg.setText("Please fill out all fields with information");
						ok.setOnClickListener(new View.OnClickListener() 
						{
							public void onClick(View v) 
						{
									dlg.dismiss();
								}
							});
						dlg.show();
					}
				}
		});
		// role type //1 for Admin ,2 for parent ,3 for teacher
		selectedRoleType = "2";
		// Position 0 is a placeholder; the listener below matches on these exact strings, so
		// renaming an entry here also requires changing the comparisons.
		ArrayList<String> roles = new ArrayList<String>();
		roles.add("Select Role");
		roles.add("Administrator");
		roles.add("Teacher");
		roles.add("Parent/Guardian");
		selectRole = (Spinner) findViewById(R.id.createaccount_user_role_spinner);
		// This listener uses selectSchool and childInfoLayout, which are only assigned further
		// down in initView, so it must not run before initView returns.
		selectRole.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				if (selectRole.getSelectedItem().toString().equals("Administrator")) 
				{
					selectedRoleType = "1";
					selectSchool.setVisibility(View.VISIBLE);
					childInfoLayout.setVisibility(View.GONE);
					addChild = 0;
				} 
				else if (selectRole.getSelectedItem().toString().equals("Teacher")) 
				{
					selectedRoleType = "3";// teacher
					selectSchool.setVisibility(View.VISIBLE);
					childInfoLayout.setVisibility(View.GONE);
					addChild = 0;
				} 
				else if (selectRole.getSelectedItem().toString().equals("Parent/Guardian")) 
				{
					selectedRoleType = "2";
					selectSchool.setVisibility(View.VISIBLE);
					childInfoLayout.setVisibility(View.VISIBLE);
					addChild = 1;
				}

				else 
				{
					// The placeholder hides both sections but leaves selectedRoleType unchanged,
					// so choosing Teacher and then Select Role keeps "3".
					selectSchool.setVisibility(View.GONE);
					childInfoLayout.setVisibility(View.GONE);
					addChild = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});

		ArrayAdapter<String> roleArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, roles);
		roleArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectRole.setAdapter(roleArrayAdapter);

		// Held in a final local so the school listener below can read its schools and schoolsid
		// lists at selection time.
		final getGroupSchoolParser getGroupSchoolParser = new getGroupSchoolParser(
				this);

		getGroupSchoolParser.execute("");

		selectSchool = (Spinner) findViewById(R.id.createaccount_schoolspinner);
		selectSchool.setVisibility(View.GONE);
		selectSchool
				.setOnItemSelectedListener(new OnItemSelectedListener() 
				{

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) 
							{
							// Maps the shown name to an id by position: the index of the name in
							// schools is used to read schoolsid. For example, name at index 2
							// gives schoolsid.get(2). A name not in schools gives index -1, and
							// get then throws.
							String selectedSchooltmp = selectSchool
									.getSelectedItem().toString();
							SchoolId = getGroupSchoolParser.schoolsid
							.get(getGroupSchoolParser.schools
									.indexOf(selectedSchooltmp));

									
					// Get preferences of the selected school
					GetPreference preferencesTask = new GetPreference(CreateAccountWithoutChildActivity.this);
					// The task receives the school id, "-1" and an empty string in this order.
					String [] preferencesData = {SchoolId , "-1", "" };
					preferencesTask.execute(preferencesData);

					
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) 
							{

							}
						});

		requestInvite = (TextView) findViewById(R.id.request_invite_text);
		requestInvite.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent launchActivity = new Intent(CreateAccountWithoutChildActivity.this, RequestInviteWithoutChildActivity.class);
				startActivity(launchActivity);
			}
		});
		// A boolean resource decides whether the request-invite link appears at all.
		if (getResources().getBoolean(R.bool.extendAutoEnroll))
			requestInvite.setVisibility(View.VISIBLE);
		else
			requestInvite.setVisibility(View.GONE);

		fbSignUp = (Button) findViewById(R.id.FBSignUp);
		// Handled by the activity's own onClick, which tests the clicked view against fbSignUp.
		fbSignUp.setOnClickListener(this);
		childInfoLayout = (LinearLayout) findViewById(R.id.createaccount_child_info_layout);
		
		firstName = (EditText) findViewById(R.id.createaccount_firstName);
		LastName = (EditText) findViewById(R.id.createaccount_lastName);
		Email = (EditText) findViewById(R.id.createaccount_Email);
		Password = (EditText) findViewById(R.id.createaccount_password);

		childFirstName = (EditText) findViewById(R.id.createaccount_childfirstName);
		childLastName = (EditText) findViewById(R.id.createaccount_childlastName);

	}

	private void doSendRequest() 
	{
		// Logged before the sign-up task starts, whether or not the sign-up later succeeds.
		LogDataParser logData = new LogDataParser(this);
		String[] logParams = new String[3];
		logParams[0] = "-1";
		logParams[1] = "20";//sign up
		// Built by string concatenation with SchoolId unquoted; SchoolId "12" and groupId 5 give
		// {"schoolId":12,"groupId":5}.
		logParams[2] = "{\"schoolId\":"+SchoolId+",\"groupId\":"+getResources().getInteger(R.integer.groupId)+"}";
		logData.execute(logParams);
		// The null test comes first so that a missing key falls to the else branch instead of
		// calling equals on null.
		if((KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS") != null) && KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y"))
		{
			SignUpAccountWithPhoneToBeVerified signUpAccountTask = new SignUpAccountWithPhoneToBeVerified(this);
			String params[] = new String[14];

			params[0] = firstName.getText().toString().trim();
			params[1] = LastName.getText().toString().trim();
			// Gives "1" for Parent/Guardian and "0" otherwise, matching whether the child fields
			// at [3] and [4] were shown.
			params[2] = addChild + "";
			params[3] = childFirstName.getText().toString().trim();
			params[4] = childLastName.getText().toString().trim();
			params[5] = "0";
			params[6] = "";
			// With auto-approve on, index 7 is "1" and the email goes in slot 8 with slot 9 empty.
			// The else branch swaps these.
			params[7] = "1";
			params[8] = Email.getText().toString().trim();
			params[9] = "";
			params[10] = Password.getText().toString().trim();
			params[11] = SchoolId + "";
			params[12] = getResources().getInteger(R.integer.groupId)+"";
			params[13] = selectedRoleType;// pass role type 1 for Admin ,2 for
											// parent ,3 for teacher

			signUpAccountTask.execute(params);
		}
		else
		{
			SignUpAccountWithPhoneToBeVerified signUpAccountTask = new SignUpAccountWithPhoneToBeVerified(this);
			String params[] = new String[14];

			params[0] = firstName.getText().toString().trim();
			params[1] = LastName.getText().toString().trim();
			params[2] = addChild + "";
			params[3] = childFirstName.getText().toString().trim();
			params[4] = childLastName.getText().toString().trim();
			params[5] = "0";
			params[6] = "";
			// Without auto-approve, index 7 is "2", slot 8 is empty and the email moves to slot 9.
			// The other slots match the branch above.
			params[7] = "2";
			params[8] = "";
			params[9] = Email.getText().toString().trim();
			params[10] = Password.getText().toString().trim();
			params[11] = SchoolId + "";			
			params[12] = getResources().getInteger(R.integer.groupId)+"";
			params[13] = selectedRoleType;// pass role type 1 for Admin ,2 for
											// parent ,3 for teacher

			signUpAccountTask.execute(params);
		}
		
	}

	/**
	 * Reached from both Facebook flows after an email is known. It writes the same sign-up log
	 * entry as doSendRequest, using the current SchoolId.
	 */
	private void fbSignUpRequest(String idStr, String firstNameStr,String lastNameStr, String emailStr) 
	{
		LogDataParser logData = new LogDataParser(this);
		String[] logParams = new String[3];
		logParams[0] = "-1";
		logParams[1] = "20";//sign up
		logParams[2] = "{\"schoolId\":"+SchoolId+",\"groupId\":"+getResources().getInteger(R.integer.groupId)+"}";
		logData.execute(logParams);
		
		if((KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS") != null) && KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y"))
		{
			
		}
		else
		{

		}
	}

	/**
	 * Returns false on the first empty required value. School, names, email and password are
	 * checked only when the role spinner has a selection. Child names are checked whenever
	 * selectedRoleType is "2", which is also its value before any role is picked. Example: Parent
	 * chosen, school chosen, every field filled except the child's last name gives false.
	 */
	private boolean validateFields() 
	{
		boolean validationSuccess = true;
		// Selecting the "Select School" entry counts as no school.
		if (selectRole.getSelectedItem() != null) 
		{

			if (selectSchool.getSelectedItem() == null)
				validationSuccess = false;
			else if (selectSchool.getSelectedItem() != null
					&& selectSchool.getSelectedItem().toString()
							.equals("Select School"))
				validationSuccess = false;
			
			else if (firstName.getText().toString().trim().length() == 0)
				validationSuccess = false;
			else if (LastName.getText().toString().trim().length() == 0)
				validationSuccess = false;
			else if (Email.getText().toString().trim().length() == 0)
				validationSuccess = false;
			else if (Password.getText().toString().trim().length() == 0)
				validationSuccess = false;
		}

		// Whitespace-only input is trimmed to length 0 and counts as empty.
		if (selectedRoleType.equals("2")) 
		{
			if (childFirstName.getText().toString().trim().length() == 0)
				validationSuccess = false;
			else if (childLastName.getText().toString().trim().length() == 0)
				validationSuccess = false;
		}

		return validationSuccess;
	}
	
	/**
	 * Same rules as validateFields minus the name, email and password checks, because those values
	 * come from the Facebook profile.
	 */
	private boolean validateFieldsFB() 
	{
		boolean validationSuccess = true;
		if (selectRole.getSelectedItem() != null) 
		{

			if (selectSchool.getSelectedItem() == null)
				validationSuccess = false;
			else if (selectSchool.getSelectedItem() != null
					&& selectSchool.getSelectedItem().toString()
							.equals("Select School"))
				validationSuccess = false;
		}

		if (selectedRoleType.equals("2")) 
		{
			if (childFirstName.getText().toString().trim().length() == 0)
				validationSuccess = false;
			else if (childLastName.getText().toString().trim().length() == 0)
				validationSuccess = false;
		}

		return validationSuccess;
	}

	@Override
	public void onClick(View v) {
		// Only the Facebook button is wired to this listener, but the equals test keeps other
		// views from starting a login.
		if (v.equals(fbSignUp))
		{
			if(validateFieldsFB())
			{
				Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
				// With no active session a fresh one is opened through SessionStatusCallback.
				// Otherwise openActiveSession builds a new session with the email permission and
				// handles the result inline.
				Session session = Session.getActiveSession();
				if (session == null) 
				{
					if (session == null) 
					{
						session = new Session(this);
					}
					Session.setActiveSession(session);
					session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
				}
				else
				{
					// The callback fires for every session state change, so the profile request is
					// made only once the session reports opened.
					openActiveSession(this, true, new Session.StatusCallback() 
					{
						@Override
						public void call(Session session, SessionState state,Exception exception) 
						{
							if (session.isOpened()) 
							{
								Request.newMeRequest(session,new Request.GraphUserCallback()
								{
											@Override
											public void onCompleted(GraphUser user,Response response) 
											{
												if (user != null) 
												{
													firstNameStr = user.getFirstName();
													lastNameStr = user.getLastName();
													idStr = user.getId();
													Object emailProperty = user.getProperty("email");
													// A missing email property becomes null rather than
													// the text "null", so the check below can reject it.
													emailStr = emailProperty != null ? emailProperty.toString() : null;
													
													// Both null and empty email lead to the prompt
													// dialog instead of sign-up.
													if(emailStr != null && !emailStr.equals(""))
													{
														fbSignUpRequest(idStr, firstNameStr, lastNameStr, emailStr);
													}
													else
													{
														final Dialog dlg = new Dialog(CreateAccountWithoutChildActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
														dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
														dlg.setContentView(R.layout.single_field_dialog);
														TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
														final EditText emailField = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
														Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
														Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
														
														emailField.setHint("Your email address");
														send.setText("Submit");
														cancel.setText("Cancel");
														msg.setText("Your Facebook account doesn't seem to have an email! Please provide us a valid email address:");
														
														send.setOnClickListener(new View.OnClickListener() 
														{
															public void onClick(View v) 
															{
																// Submit only acts on non-empty text, so an empty
																// field leaves the dialog open. Input is not trimmed
																// here, so a single space is accepted.
																if(!emailField.getText().toString().equals(""))
																{
																	dlg.dismiss();
																	fbSignUpRequest(idStr, firstNameStr, lastNameStr, emailField.getText().toString());
																}
															}
														});
														cancel.setOnClickListener(new View.OnClickListener() 
														{
															public void onClick(View v) 
															{
																dlg.dismiss();
															}
														});
														dlg.show();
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
				final Dialog dlg = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.dialog_util);
				TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
				Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
				// addChild is 1 only for Parent/Guardian, so only that role gets the message
				// mentioning the child's name.
				if(addChild >0)
				{
				msg.setText("Please fill out your role, school and child's name");
				}
				else
					msg.setText("Please select a Role and School.");
				ok.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
								dlg.dismiss();
							}
						});
				dlg.show();
					}
			}
	}

	/**
	 * Handles the first login when no session was active. After the profile request completes it
	 * ignores that result and reopens through openActiveSession. It then repeats the onClick flow:
	 * on an opened session it fetches the profile and either calls fbSignUpRequest or asks for an
	 * email.
	 */
	private class SessionStatusCallback implements Session.StatusCallback 
	{
		@Override
		public void call(Session session, SessionState state,Exception exception) 
		{
			// Removing itself first keeps later state changes of this session from starting the
			// request chain again.
			session.removeCallback(this);
			
			Request.newMeRequest(session,new Request.GraphUserCallback() 
			{
						@Override
						public void onCompleted(GraphUser user,Response response) 
						{
							// Starts a second session built by openActiveSession. That session
							// requests the email permission, and its own callback does the profile
							// lookup.
							openActiveSession(CreateAccountWithoutChildActivity.this, true,new Session.StatusCallback() 
							{
								@Override
								public void call(Session session,SessionState state, Exception exception)
								{
									if (session.isOpened()) 
									{
										Request.newMeRequest(session,new Request.GraphUserCallback()
													{
														@Override
														public void onCompleted(GraphUser user,Response response) 
														{
															if (user != null) 
															{
																firstNameStr = user.getFirstName();
																lastNameStr = user.getLastName();
																idStr = user.getId();
																Object emailProperty = user.getProperty("email");
																emailStr = emailProperty != null ? emailProperty.toString() : null;
																if(emailStr != null && !emailStr.equals(""))
																{
																	fbSignUpRequest(idStr, firstNameStr, lastNameStr, emailStr);
																}
																else
																{
																	final Dialog dlg = new Dialog(CreateAccountWithoutChildActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
																	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
																	dlg.setContentView(R.layout.single_field_dialog);
																	TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
																	final EditText emailField = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
																	Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
																	Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
																	
																	emailField.setHint("Your email address");
																	send.setText("Submit");
																	cancel.setText("Cancel");
																	msg.setText("Your Facebook account doesn't seem to have an email! Please provide us a valid email address:");
																	
																	send.setOnClickListener(new View.OnClickListener() 
																	{
																		public void onClick(View v) 
																		{
																			if(!emailField.getText().toString().equals(""))
																			{
																				dlg.dismiss();
																				fbSignUpRequest(idStr, firstNameStr, lastNameStr, emailField.getText().toString());
																			}
																		}
																	});
																	cancel.setOnClickListener(new View.OnClickListener() 
																	{
																		public void onClick(View v) 
																		{
																			dlg.dismiss();
																		}
																	});
																	dlg.show();
																}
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
	 * Builds a new session and opens it for read when a cached token was loaded or login UI is
	 * allowed; otherwise it returns null without opening anything. Both callers pass true, so here
	 * it always opens and returns the session.
	 */
	private static Session openActiveSession(Activity activity,boolean allowLoginUI, Session.StatusCallback callback,List<String> permissions) 
	{
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);

		Session session = new Session.Builder(activity).build();
		// CREATED_TOKEN_LOADED means the builder found a cached token, so opening needs no login
		// screen.
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) 
		{
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}
}
