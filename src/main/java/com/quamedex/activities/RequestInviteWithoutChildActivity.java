/*
 * Collects an invite request (role, contact, school address and extra options) and submits it
 * through one of two background web-service tasks. The user either types the details by hand or
 * taps the Facebook button. That button opens a Facebook session, queries the /me Graph endpoint,
 * copies the first name, last name and email into the form, locks those fields and sets
 * usingFbSignUp. The flag decides in doSendRequest whether the Facebook task, which also sends
 * fbId, or the plain task runs. The role spinner keeps userType in step, and validateFields must
 * pass before either task starts.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.StartMyAppWithFB;
import com.quamedex.webservices.startMyAppWithoutChildToBeVerified;

import java.util.ArrayList;
import java.util.List;

public class RequestInviteWithoutChildActivity extends Activity implements View.OnClickListener
{
	/**
	 * Form fields bound in initView and read, trimmed, by validateFields and doSendRequest.
	 */
	EditText _firstName, 
			 _lastName,
			 _contEmail,
			 _contPhone,
			 _schoolName,  
			 _street,
			 _city,
			 _state,
  			 _zipCode,
  			 _schoolWebsite,
  			 _notes,
  			 _numOfChildren,
  			 _promoCode;
	Button _sendRequestBtn, _cancelBtn;
	Spinner selectRole;
	Spinner selectHear;
	/**
	 * Role code sent as the first argument to either task: "-1" until a role is picked, then "1"
	 * for Administrator, "2" for Parent/Guardian and "3" for Teacher, set by the role spinner
	 * listener.
	 */
	String userType;
	String websiteHosting;
	CheckBox _websiteHosting;
	/**
	 * Hidden when Parent/Guardian is chosen and shown for any other role.
	 */
	LinearLayout websiteHostingBlock;
	
	Button fbSignUp;
	
	/**
	 * Profile values copied from the Graph user; email may instead come from the dialog shown when
	 * the account has none.
	 */
	String firstName;
	String lastName;
	String email;
	/**
	 * Passed only on the Facebook submit path, between the zip code and the first name.
	 */
	String fbId;
	
	/**
	 * Becomes true only after the Facebook profile has been copied into the form, and then selects
	 * StartMyAppWithFB in doSendRequest.
	 */
	boolean usingFbSignUp;
	
	/**
	 * Used only when the Facebook button is tapped and no active session exists yet.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	List<String> permissions;   //Facebook initiate
	
	@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			permissions = new ArrayList<String>();
			// Requesting "email" makes the Graph user carry an email property that the callbacks
			// read.
			permissions.add("email");
			
			usingFbSignUp = false;
			
			setContentView(R.layout.request_invite_without_child_activity);
			
			initView();	
			
			// Keeps the keyboard closed when the form first appears, so the user sees the whole
			// form.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		private void initView()
		{
			Button back = (Button)findViewById(R.id.nav_back);
			back.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
					
			
			// Starts with no valid role; the placeholder at spinner position 0 is rejected by
			// validateFields, so "-1" cannot be submitted through the send button.
			userType = "-1";
			
			// Spinner Drop down elements
			ArrayList<String> roles = new ArrayList<String>();
			// Position 0 is a prompt, not a role; the listener compares these exact labels, so
			// renaming an entry here also needs the matching string in onItemSelected.
			roles.add("Select Role");
			roles.add("Administrator");
			roles.add("Teacher");
			roles.add("Parent/Guardian");

			selectRole = (Spinner) findViewById(R.id.invite_user_role_spinner);
			
			// Creating adapter for spinner
			ArrayAdapter<String> roleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roles);
			
			roleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectRole.setAdapter(roleArrayAdapter);
			selectRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					// Chosen by label text, not position. Example: picking "Teacher" fails the
					// first test, shows the hosting block, fails "Administrator" and sets userType
					// to "3".
					if (selectRole.getSelectedItem().toString().equals("Parent/Guardian") )
					{
						userType = "2";
						
						websiteHostingBlock.setVisibility(View.GONE);
					}
					else
					{
						// When the placeholder is reselected, the block is shown but userType
						// keeps its previous value; validateFields still blocks sending.
						websiteHostingBlock.setVisibility(View.VISIBLE);

						if (selectRole.getSelectedItem().toString().equals("Administrator"))
						{
							userType = "1";
						}
						else if (selectRole.getSelectedItem().toString().equals("Teacher"))
						{
							userType = "3";
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			// Spinner Drop down elements for "How did you hear about us"
			ArrayList<String> hearOptions = new ArrayList<String>();
			// Prompt entry; the selected label, not its index, is what gets submitted.
			hearOptions.add("How did you hear about us?");
			hearOptions.add("Facebook");
			hearOptions.add("Google");
			hearOptions.add("Email");
			hearOptions.add("Other");

			selectHear = (Spinner) findViewById(R.id.invite_hear_spinner);
			
			// Creating adapter for spinner
			ArrayAdapter<String> hearArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hearOptions);
			hearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectHear.setAdapter(hearArrayAdapter);		
			
			_firstName = (EditText)findViewById(R.id.inviteTextFirstName);
			_lastName = (EditText)findViewById(R.id.inviteTextLastName);
			_contEmail = (EditText)findViewById(R.id.inviteTextContEmail);	
			_contPhone = (EditText)findViewById(R.id.inviteTextContPhone);
			_schoolName = (EditText)findViewById(R.id.inviteTextSchoolName);
			_street = (EditText)findViewById(R.id.inviteTextStreet);
			_city = (EditText)findViewById(R.id.inviteTextCity);
			_state = (EditText)findViewById(R.id.inviteTextState);
			_zipCode = (EditText)findViewById(R.id.inviteTextZip);
			
			websiteHostingBlock = (LinearLayout)findViewById(R.id.websiteHostingBlock);
			_schoolWebsite = (EditText)findViewById(R.id.inviteTextWebsite);
			_notes = (EditText)findViewById(R.id.inviteTextNotes);
			_numOfChildren = (EditText)findViewById(R.id.inviteTextNumberOfChildren);
			_websiteHosting = (CheckBox)findViewById(R.id.websiteHostCheck);
			_promoCode = (EditText)findViewById(R.id.inviteTextPromoCode);
			
			_sendRequestBtn = (Button)findViewById(R.id.sendRequestBtn);
			_sendRequestBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Nothing is sent until every required field passes; otherwise one generic
					// message is shown, without naming the missing field.
					if (validateFields())
					{
						doSendRequest();
					}
					else
					{
						Utilities.showDialogOk("Please enter required information", RequestInviteWithoutChildActivity.this);
					}
				}
			});
			
			_cancelBtn = (Button)findViewById(R.id.cancelBtn);
			_cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					doCancel();
				}
			});
			
			// The activity itself handles this click; onClick tells the button apart by comparing
			// views.
			fbSignUp = (Button)findViewById(R.id.FBInvite);
			fbSignUp.setOnClickListener(this);
		}
		
		private void doCancel()
		{
			finish(); 
		}
		
		/**
		 * Arguments are positional and must match each task's expected order. Both send the
		 * hosting checkbox as "1" or "0" and the hear-about label as shown, e.g. "Google". Only
		 * the Facebook task has fbId, inserted after the zip code.
		 */
		private void doSendRequest()
		{
			if (usingFbSignUp)
			{
				StartMyAppWithFB FBtask = new StartMyAppWithFB(RequestInviteWithoutChildActivity.this); 

				FBtask.execute(userType, _schoolName.getText().toString().trim(), _street.getText().toString().trim(), 
						  _city.getText().toString().trim(), _state.getText().toString().trim(), 
						  _zipCode.getText().toString().trim(), fbId, 
						  _firstName.getText().toString().trim(), _lastName.getText().toString().trim(), 
						  _contPhone.getText().toString().trim(), _contEmail.getText().toString().trim(), 
						  _schoolWebsite.getText().toString().trim(), "KinderTouch", 
						  (_websiteHosting.isChecked() ? "1" : "0"), _notes.getText().toString().trim(), 
						  _numOfChildren.getText().toString().trim(), _promoCode.getText().toString().trim(), 
						  selectHear.getSelectedItem().toString());

			}
			else
			{
				startMyAppWithoutChildToBeVerified task = new startMyAppWithoutChildToBeVerified(RequestInviteWithoutChildActivity.this); 

				task.execute (userType, _schoolName.getText().toString().trim(), _street.getText().toString().trim(), 
							  _city.getText().toString().trim(), _state.getText().toString().trim(), 
							  _zipCode.getText().toString().trim(), _firstName.getText().toString().trim(), 
							  _lastName.getText().toString().trim(), _contPhone.getText().toString().trim(),
							  _contEmail.getText().toString().trim(), _schoolWebsite.getText().toString().trim(), 
							  "KinderTouch", (_websiteHosting.isChecked() ? "1" : "0"),
							  _notes.getText().toString().trim(), _numOfChildren.getText().toString().trim(), 
							  _promoCode.getText().toString().trim(), selectHear.getSelectedItem().toString());
			}
		}

		
		/**
		 * Returns false at the first required value that is empty after trimming, so a city of "
		 * " fails. Phone, website, notes, number of children and promo code are optional. Both
		 * spinners fail while left on their prompt at position 0.
		 */
		private boolean validateFields()
		{
			boolean validationSuccess = true;
			
			if (selectRole.getSelectedItemPosition() == 0)
			{
				validationSuccess = false;
			}
			else if (_firstName.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_lastName.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if(_contEmail.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_contEmail.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_schoolName.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_street.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_state.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_city.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (_zipCode.getText().toString().trim().length() == 0)
			{
				validationSuccess = false;
			}
			else if (selectHear.getSelectedItemPosition() == 0)
			{
				validationSuccess = false;
			}
			
			return validationSuccess;
		}

		//Facebook code	
		private class SessionStatusCallback implements Session.StatusCallback
		{
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// States that are not open are ignored; this callback stays registered and runs
				// again on the next state change.
				if (!session.isOpened())
				{
					return;
				}
				
				// Unregistering first makes the lookup below start only once, even if the session
				// reports further open states.
				session.removeCallback(this);
				
				// The user object from this first request is not read; its completion only starts
				// a new session with the email permission, whose own /me result fills the form.
				Request.newMeRequest(session, new Request.GraphUserCallback()
				{
					@Override
					public void onCompleted(GraphUser user, Response response)
					{
						// Passing true makes openActiveSession always open the new session,
						// allowing the login UI if needed.
						openActiveSession(RequestInviteWithoutChildActivity.this, true, new Session.StatusCallback()
						{
							// callback when session changes state
							@Override
							public void call(Session session, SessionState state, Exception exception)
							{
								if (session.isOpened())
								{
									// make request to the /me API
									Request.newMeRequest(session, new Request.GraphUserCallback()
									{
										// callback after Graph API response with user object
										@Override
										public void onCompleted(GraphUser user, Response response)
										{
											// A null user, for example from a failed request,
											// leaves the form and usingFbSignUp unchanged.
											if (user != null) 
											{
												firstName = user.getFirstName();
												lastName = user.getLastName();
												fbId = user.getId(); 
												// Missing or empty email sends the flow to the
												// dialog below instead of filling the form directly.
												email = user.getProperty("email") != null ? user.getProperty("email").toString() : null;
												
												if ((email == null) || (email.equals("")))
												{
													// If there is no email attached with FB account. Get if from user input, ask again.
													final Dialog dlg = new Dialog(RequestInviteWithoutChildActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
													
													// The title must be removed before setContentView,
													// because window features cannot be requested after
													// content is set.
													dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dlg.setContentView(R.layout.single_field_dialog);
													
													TextView msg = (TextView)dlg.findViewById(R.id.single_field_dialog_text);
													final EditText emailField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
													Button send = (Button)dlg.findViewById(R.id.single_field_dialog_left_btn);
													Button cancel = (Button)dlg.findViewById(R.id.single_field_dialog_right_btn);
													
													emailField.setHint("Your email address");
													send.setText("Submit");
													cancel.setText("Cancel");
													
													msg.setText("Your Facebook account doesn't seem to have an email! Please provide us a valid email address:");
													
													send.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// Get user email
															if (!(emailField.getText().toString().equals("")))
															{ 
																email = emailField.getText().toString();
																
																dlg.dismiss();
																
																// The Facebook values are written in and made
																// non-focusable so the user cannot edit the names or
																// email that the Facebook task will send.
																_firstName.setText(firstName);
																_firstName.setFocusable(false);
																_firstName.setFocusableInTouchMode(false);
																_lastName.setText(lastName);
																_lastName.setFocusable(false);
																_lastName.setFocusableInTouchMode(false);
																_contEmail.setText(email);
																_contEmail.setFocusable(false);
																_contEmail.setFocusableInTouchMode(false);
																
																// Set only after the form is filled, so a dismissed
																// dialog never switches the submit path.
																usingFbSignUp = true;
															}														
														}
													});
													
													cancel.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// Cancelling leaves the form editable and
															// usingFbSignUp false, so the user can still submit
															// by hand.
															dlg.dismiss();
														}
													});
													
													dlg.show();
												} 
												else
												{
													_firstName.setText(firstName);
													_firstName.setFocusable(false);
													_firstName.setFocusableInTouchMode(false);
													_lastName.setText(lastName);
													_lastName.setFocusable(false);
													_lastName.setFocusableInTouchMode(false);
													_contEmail.setText(email);
													_contEmail.setFocusable(false);
													_contEmail.setFocusableInTouchMode(false);
													// Same locking as the dialog path, done at once
													// because the account already supplied an email.
													usingFbSignUp = true;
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
		 * Builds a fresh session and opens it for reading with the given permissions and callback
		 * when a cached token is loaded or allowLoginUI is true. Both callers pass true, so it
		 * always opens and returns the session; otherwise it returns null without opening.
		 */
		private static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions)
		{
			Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
			Session session = new Session.Builder(activity).build();
			
			if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI)
			{
				// Made active before opening so onActivityResult can forward the login result to
				// this session.
				Session.setActiveSession(session);
				session.openForRead(openRequest);
				
				return session;
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * The Facebook login screen reports back here; forwarding to the active session lets it
		 * finish opening and fire its status callback.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		
		@Override
		public void onClick(View v)
		{
			// Only the Facebook button is routed to this handler; other views do nothing here.
			if (v.equals(fbSignUp))
			{
				// Here we will use Facebook to play the sign-in process
				Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

				Session session = Session.getActiveSession();

				// With no active session, a new one is opened with statusCallback, and that
				// callback later reopens with the email permission before reading the profile.
				if (session == null) 
				{
					if (session == null) 
					{
						session = new Session(this);
					}

					Session.setActiveSession(session);

					// This first open request carries no permission list; the email permission is
					// requested in the second open inside SessionStatusCallback.
					session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
				}
				else
				{
					// With an existing session, a new one is opened straight away with the email
					// permission and the profile is read directly, skipping the first /me round
					// trip that SessionStatusCallback makes.
					openActiveSession(RequestInviteWithoutChildActivity.this, true, new Session.StatusCallback()
					{
						// callback when session changes state
						@Override
						public void call(Session session, SessionState state, Exception exception)
						{
							if (session.isOpened())
							{
								// make request to the /me API
								Request.newMeRequest(session, new Request.GraphUserCallback()
								{
									// callback after Graph API response with user object
									@Override
									public void onCompleted(GraphUser user, Response response)
									{
										// As in SessionStatusCallback, a null user leaves
										// everything unchanged.
										if (user != null) 
										{
											firstName = user.getFirstName();
											lastName = user.getLastName();
											fbId = user.getId(); 
											email = user.getProperty("email") != null ? user.getProperty("email").toString() : null;
											
											// An account without an email falls back to asking for
											// one in a dialog before the form is filled.
											if ((email == null) || (email.equals("")))
											{
												final Dialog dlg = new Dialog(RequestInviteWithoutChildActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
												
												dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dlg.setContentView(R.layout.single_field_dialog);
												
												TextView msg = (TextView)dlg.findViewById(R.id.single_field_dialog_text);
												final EditText emailField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
												Button send = (Button)dlg.findViewById(R.id.single_field_dialog_left_btn);
												Button cancel = (Button)dlg.findViewById(R.id.single_field_dialog_right_btn);
												
												emailField.setHint("Your email address");
												send.setText("Submit");
												cancel.setText("Cancel");
												
												msg.setText("Your Facebook account doesn't seem to have an email! Please provide us a valid email address:");
												
												send.setOnClickListener(new View.OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														// Get user email
														if (!(emailField.getText().toString().equals("")))
														{ 
															email = emailField.getText().toString();
															
															dlg.dismiss();
															
															// Locks the Facebook-supplied names and the entered
															// email so the submitted values match what the
															// Facebook task sends.
															_firstName.setText(firstName);
															_firstName.setFocusable(false);
															_firstName.setFocusableInTouchMode(false);
															_lastName.setText(lastName);
															_lastName.setFocusable(false);
															_lastName.setFocusableInTouchMode(false);
															_contEmail.setText(email);
															_contEmail.setFocusable(false);
															_contEmail.setFocusableInTouchMode(false);
															
															// From here on doSendRequest uses the Facebook task
															// with fbId.
															usingFbSignUp = true;
														}														
													}
												});
												
												cancel.setOnClickListener(new View.OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														// Dismissing here leaves usingFbSignUp false and the
														// form open for manual entry.
														dlg.dismiss();
													}
												});
												
												dlg.show();
											} 
											else
											{
												// Email was present, so the form is filled and
												// locked without a dialog.
												_firstName.setText(firstName);
												_firstName.setFocusable(false);
												_firstName.setFocusableInTouchMode(false);
												_lastName.setText(lastName);
												_lastName.setFocusable(false);
												_lastName.setFocusableInTouchMode(false);
												_contEmail.setText(email);
												_contEmail.setFocusable(false);
												_contEmail.setFocusableInTouchMode(false);
												
												// Switches submission to StartMyAppWithFB for the
												// rest of this activity's life.
												usingFbSignUp = true;
											}
										}
									}

								}).executeAsync();
							}
						}
					}, permissions);
				}
			}
		}
}
