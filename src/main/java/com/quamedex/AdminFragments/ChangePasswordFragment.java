/*
 * Lets the admin change their password. Two text fields take the old and new password, and the
 * submit button passes the stored login name with both values to a ChangePasswordParser task.
 * onCreateView inflates the layout and loads the preferences before initView wires the navigation
 * bar and buttons, because the click handlers read the activity and Admin fields. Both the back
 * and submit handlers first hide the soft keyboard from whichever view has focus.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.ChangePasswordParser;

public class ChangePasswordFragment extends Fragment {

	private TabActivity activity;
	private View contentView;
	SharedPreferences Admin;
	private Button navButton1;
	private TextView title;
	private ImageButton navButton2;
	LinearLayout navButton1Layout, navButton2Layout, navButton3Layout;
	private EditText _oldPass;
	private EditText _newPass;
	private Button submitButton;
	
	
	private ActionBar mActionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.change_pwd_activity, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		initView();
		
		
		return contentView;
	}

	private void initView() {
		
		NavigationBar nb = new NavigationBar(activity);
        nb.setTitle("Change Password");
        nb.setLeftIconButtonDrawable(R.drawable.btn_back);
        nb.setLeftIconOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
            	// The keyboard is dismissed only when the service exists and some view holds
            	// focus, since the window token comes from the focused view.
            	InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                View currentFocusedView = activity.getCurrentFocus();
                if (inputManager != null && currentFocusedView != null) {
                    inputManager.hideSoftInputFromWindow(
                            currentFocusedView.getWindowToken(),
                            0);
                }
                // Leaving discards the typed values, and a fresh AdminFragment is built on each
                // tap.
                activity.changeFragmentTo(new AdminFragment());

            }

        });

        // Only the left button is used here; INVISIBLE hides the right icon but keeps its space,
        // unlike GONE.
        nb.setRightIconButtonVisibility(View.INVISIBLE);
		_oldPass = (EditText) contentView.findViewById(R.id.editTextOldPwd);
		_newPass = (EditText) contentView.findViewById(R.id.editTextNewPwd);
		
		submitButton = (Button) contentView.findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					InputMethodManager inputManager = (InputMethodManager)
		                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		            View currentFocusedView = activity.getCurrentFocus();
		            if (inputManager != null && currentFocusedView != null) {
		                inputManager.hideSoftInputFromWindow(
		                        currentFocusedView.getWindowToken(),
		                        0);
		            }
					// A new task object is built on each tap instead of reusing one.
					ChangePasswordParser ChangePasswordtask= new ChangePasswordParser(activity);
					// The fields are read exactly as typed, with no check here for empty or
					// matching values, so an empty field is sent as an empty string.
					String oldPass = _oldPass.getText().toString();
					String newPass = _newPass.getText().toString();
					
					// Argument order is login name, old password, new password; a missing
					// "loginName" is sent as "-1".
					ChangePasswordtask.execute(new String[] {  Admin.getString("loginName","-1"),oldPass,newPass });
					

				}
		});
		
	}
}
