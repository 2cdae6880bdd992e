/*
 * Invite-request form: a role spinner, a "how did you hear" spinner, text fields and a hosting
 * checkbox. Picking a role sets the userType code and shows either the child fields (parent) or
 * the website-hosting block (other roles). Send runs validateFields and, only if it passes, starts
 * a StartMyApp task with twenty strings in a fixed order. The toolbar back button and Cancel both
 * finish the screen without sending.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.StartMyApp;

import java.util.ArrayList;

public class RequestInviteActivity extends Activity {

	Button _sendRequestBtn, _cancelBtn;
	EditText _firstName, _lastName, _contPhone, _contEmail, _childFirstName, 
			_childLastName, _childAge, _schoolName, _street, _state, _city, _zipCode, 
			_schoolWebsite, _notes, _numOfChildren, _promoCode;
	
	Spinner selectRole, selectHear;
	/**
	 * userType stays "-1" until a role is picked, then becomes "1" (Administrator), "2"
	 * (Parent/Guardian) or "3" (Teacher).
	 */
	String userType,websiteHosting;
	CheckBox _websiteHosting;
	/**
	 * Boxed Boolean, set false in initView before the spinner listener is attached, so
	 * validateFields never unboxes null.
	 */
	Boolean childInfoRequired;
	LinearLayout websiteHostingBlock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_invite_activity);
		
		initView();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
	}

	private void initView() {
		Button back = (Button)findViewById(R.id.nav_back);
		back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		childInfoRequired = false;
		userType = "-1";
		
		ArrayList<String> roles = new ArrayList<String>();
		// Index 0 is a prompt that validateFields rejects by position; the other labels must match
		// the strings compared in the listener, or userType is never set.
		roles.add("Select Role");
		roles.add("Administrator");	
		
		roles.add("Teacher");
		roles.add("Parent/Guardian");
		
		selectRole = (Spinner)findViewById(R.id.invite_user_role_spinner);
		ArrayAdapter<String> roleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roles);
		roleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectRole.setAdapter(roleArrayAdapter);
		
		// The listener uses websiteHostingBlock and the child fields, which are looked up further
		// down in initView, so they must be assigned before the first selection is reported.
		selectRole.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// For a non-parent role the child fields are hidden; picking the prompt keeps the
				// previous userType, e.g. Teacher then prompt leaves "3", but validation still
				// fails on position 0.
				if(selectRole.getSelectedItem().toString().equals("Parent/Guardian")) {
					childInfoRequired = true;
					userType = "2";
					websiteHostingBlock.setVisibility(View.GONE);
					_childFirstName.setVisibility(View.VISIBLE);
					_childLastName.setVisibility(View.VISIBLE);
					_childAge.setVisibility(View.VISIBLE);
				} else {
					childInfoRequired = false;
					websiteHostingBlock.setVisibility(View.VISIBLE);
					_childFirstName.setVisibility(View.GONE);
					_childLastName.setVisibility(View.GONE);
					_childAge.setVisibility(View.GONE);
					if(selectRole.getSelectedItem().toString().equals("Administrator")) {
						userType = "1";
					} else if(selectRole.getSelectedItem().toString().equals("Teacher")) {
						userType = "3";
					}
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}	
		});
		
		
		ArrayList<String> hearOptions = new ArrayList<String>();
		// Index 0 is again a prompt rejected by validation; the chosen label text itself is sent
		// as the last request argument.
		hearOptions.add("How did you hear about us?");
		hearOptions.add("Facebook");
		hearOptions.add("Google");
		hearOptions.add("Email");
		hearOptions.add("Other");
		
		selectHear = (Spinner)findViewById(R.id.invite_hear_spinner);
		ArrayAdapter<String> hearArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hearOptions);
		hearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectHear.setAdapter(hearArrayAdapter);
		
		
		
		_firstName = (EditText)findViewById(R.id.inviteTextFirstName);
		_lastName = (EditText)findViewById(R.id.inviteTextLastName);
		_childFirstName = (EditText)findViewById(R.id.inviteTextChildFirstName);
		_childLastName = (EditText)findViewById(R.id.inviteTextChildLastName);
		_childAge = (EditText)findViewById(R.id.inviteTextChildAge);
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
		_sendRequestBtn.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) {
				// The message is the same for every missing field, so the user is not told which
				// one failed.
				if (!validateFields()) {
					Utilities.showDialogOk("Please enter required information", RequestInviteActivity.this);
				} else {
					doSendRequest();
				}				
			}
		});
		
		_cancelBtn = (Button)findViewById(R.id.cancelBtn);
		_cancelBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				doCancel();	
			}
		});
	
	}
	
	private void doCancel() {
		finish();
	}
	
	/**
	 * Values are passed by position, so reordering this array changes which value lands in which
	 * slot. The hosting checkbox becomes "1" or "0", and child fields are sent even while hidden;
	 * for non-parents child age is "0" because validateFields wrote it.
	 */
	private void doSendRequest() {		
		StartMyApp task = new StartMyApp(RequestInviteActivity.this);
		task.execute(new String[]{
				userType,
				_schoolName.getText().toString().trim(), 
				_street.getText().toString().trim(),
				_city.getText().toString().trim(),
				_state.getText().toString().trim(),
				_zipCode.getText().toString().trim(),
				_firstName.getText().toString().trim(), 
				_lastName.getText().toString().trim(), 
				_contPhone.getText().toString().trim(), 
				_contEmail.getText().toString().trim(),					
				_schoolWebsite.getText().toString().trim(),
				"KinderTouch",
				_websiteHosting.isChecked() ? "1":"0",
				_notes.getText().toString().trim(),
				_childFirstName.getText().toString().trim(),
				_childLastName.getText().toString().trim(),
				_childAge.getText().toString().trim(),
				_numOfChildren.getText().toString().trim(),
				_promoCode.getText().toString().trim(),
				selectHear.getSelectedItem().toString()
				});

	}
	
	/**
	 * Each required field is checked in turn and the nesting stops at the first empty one; text is
	 * trimmed, so "   " counts as empty. Phone, website, notes, child count and promo code are
	 * optional.
	 */
	private boolean validateFields() {
		boolean validationSuccess = true;
		if(selectRole.getSelectedItemPosition() == 0) {
			validationSuccess = false;
		} else {
			if(_firstName.getText().toString().trim().length() == 0) {
				validationSuccess = false;
			} else {
				if(_lastName.getText().toString().trim().length() == 0) {
					validationSuccess = false;
				} else {
					if(_contEmail.getText().toString().trim().length() == 0) {
						validationSuccess = false;
					} else {
						if(_contEmail.getText().toString().trim().length() == 0) {
							validationSuccess = false;
						} else {
							if(_schoolName.getText().toString().trim().length() == 0) {
								validationSuccess = false;
							} else {
								if(_street.getText().toString().trim().length() == 0) {
									validationSuccess = false;
								} else {
									if(_state.getText().toString().trim().length() == 0) {
										validationSuccess = false;
									} else {
										if(_city.getText().toString().trim().length() == 0) {
											validationSuccess = false;
										} else {		
											if(_zipCode.getText().toString().trim().length() == 0) {
												validationSuccess = false;
											} else {
												if(selectHear.getSelectedItemPosition() == 0) {
													validationSuccess = false;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The child check runs even if the earlier checks failed; for parents, child first name,
		// last name and age are all required.
		if(childInfoRequired) {
			if(_childFirstName.getText().toString().trim().length() == 0) {
				validationSuccess = false;
			} else {
				if(_childLastName.getText().toString().trim().length() == 0) {
					validationSuccess = false;
				} else {
					if(_childAge.getText().toString().trim().length() == 0) {
						validationSuccess = false;
					}
				}
			}
		} else {
			// For non-parents the hidden age field is overwritten with "0" even when validation
			// fails, so doSendRequest must run after this method to send that value.
			_childAge.setText("0");
		}
		

		return validationSuccess;
	}

}
