/*
 * Screen that collects a username or phone number and starts a password reset. onCreate loads the
 * layout, then initView wires both buttons. Submit passes the entered text to a
 * ResetPasswordParser built with this activity and calls execute. Blank input shows a dialog
 * instead. Cancel behaves like the Back key.
 */
package com.quamedex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.webservices.ResetPasswordParser;

public class ResetPasswordActivity extends Activity
{
	//UI
	private EditText forgotpass_userName;
	
	private Button forgotpass_btnSubmit,
	  			   forgotpass_btnCancel;
	
	private String userName;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reset_pwd_activity);
		
		// Must follow setContentView, because the findViewById calls only find views in the loaded
		// layout.
		initView();
	}
	
	private void initView()
	{
		forgotpass_userName = (EditText)findViewById(R.id.forgotpass_editTextUserName);
		
		forgotpass_btnSubmit = (Button)findViewById(R.id.forgotpass_submitBtn);
		forgotpass_btnCancel = (Button)findViewById(R.id.forgotpass_cancelBtn);
		
		forgotpass_btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (validateFields())
				{
					// Trimming happens only in the check, so input such as "  bob " is sent with
					// its spaces.
					userName = forgotpass_userName.getText().toString();
					
					ResetPasswordParser task = new ResetPasswordParser(ResetPasswordActivity.this);
					
					task.execute(userName);
				}
				else
				{
					final Dialog dlg = new Dialog(ResetPasswordActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
					
					dlg.setContentView(R.layout.dialog_util);
					
					TextView msg = (TextView)dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);
					
					msg.setText("Please enter your username or phone number");
					
					ok.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							// OK only closes the dialog and leaves the typed text, so the user can
							// retry.
							dlg.dismiss();
						}
					});
					
					dlg.show();
				}
			}
		});
		
		forgotpass_btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	private boolean validateFields()
	{
		boolean validationSuccess = true;
		
		// Whitespace-only input such as "   " trims to length 0 and fails.
		if (forgotpass_userName.getText().toString().trim().length() == 0)
		{
			validationSuccess = false;
		}
		
		return validationSuccess;
	}
}
