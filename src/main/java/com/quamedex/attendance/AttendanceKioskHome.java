/*
 * Runs a sign-in/out kiosk screen with two layouts: a PIN prompt and an attendance list. A PIN
 * entered in a dialog starts GetAttendanceBookByPIN, which receives the shared attendanceList, its
 * adapter and this fragment; showAttendanceList then shows either a no-records dialog or the list
 * layout. The back button moves from the list to the PIN layout, otherwise asks for the admin
 * password and starts ValidateCredentialsOnKioskClose, or in guided demo mode goes straight to
 * AttendanceFragment. Each onCreateView also starts CreateSessionForAllClasses for the selected
 * school and may show a one-off demo overlay.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.PinAttendanceListAdapter;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateSessionForAllClasses;
import com.quamedex.webservices.GetAttendanceBookByPIN;
import com.quamedex.webservices.ValidateCredentialsOnKioskClose;

import java.util.ArrayList;

public class AttendanceKioskHome extends Fragment {

	LinearLayout pinLayout;
	LinearLayout listLayout;
	Button pinButton;
	/**
	 * The same list instance is given to the adapter and to each PIN lookup task, so filling it
	 * changes what the list view shows; replacing the reference after onCreateView would break
	 * that link.
	 */
	ArrayList<DashboardAttendanceBookBean> attendanceList;
	ListView attendanceListView;
	PinAttendanceListAdapter attendanceAdapter;
	LinearLayout dismissDemoOverlay;
	LinearLayout demoOverlay;
	SharedPreferences Admin;
	TextView kioskLabel;
	
	private TabActivity activity;
	private View contentView;
	NavigationBar navBar;

	/**
	 * True while the list layout is showing; the back button reads it to return to the PIN layout
	 * instead of leaving kiosk mode.
	 */
	boolean viewingList = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendance_kiosk_activity,null);
		activity = (TabActivity) getActivity();
		// Private preference store read for guidedDemoLogin, loginName and userid.
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		
		navBar =  new NavigationBar(activity);
		navBar.setTitle("Attendance Kiosk");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		// Final so the dialog listeners below can capture it and hide the keyboard after a dialog
		// closes.
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		navBar.setLeftIconOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { 
				// Branches are checked in order: an open list is closed first, and only from the
				// PIN layout does the back button try to leave the kiosk.
				if (viewingList){
					// go back to the pin layout
					listLayout.setVisibility(View.GONE);
					pinLayout.setVisibility(View.VISIBLE);
					viewingList = false;
				}else if (!Admin.getBoolean("guidedDemoLogin", false)){
					// ask for the admin password before leaving kiosk mode
					final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
					dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dlg.setContentView(R.layout.single_field_dialog);
					final TextView msg = (TextView)dlg.findViewById(R.id.single_field_dialog_text);
					final EditText passwordField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
					// The password variation masks the typed characters.
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Button send = (Button)dlg.findViewById(R.id.single_field_dialog_left_btn);
					Button cancel = (Button)dlg.findViewById(R.id.single_field_dialog_right_btn);
					passwordField.setHint("Password");
					send.setText("Exit");
					cancel.setText("Cancel");
					msg.setText("Are you sure you want to exit Kiosk Mode? If so, please re-enter the password for the logged in adminstrator account.");
					send.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// An empty entry does nothing and leaves the dialog open; only
							// non-empty text dismisses it and starts validation.
							if (!passwordField.getText().toString().equals("")){
								dlg.dismiss();
								// The focused view supplies the window token for hiding the
								// keyboard; if nothing has focus, the keyboard is left as it is.
								View currentView = activity.getCurrentFocus();
								if (imm!=null && currentView!= null){
									imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
								}
								// make the password check here then exit
								ValidateCredentialsOnKioskClose validateTask = new ValidateCredentialsOnKioskClose(activity);
								// Arguments are login name, typed password and user id; missing
								// preferences are sent as empty strings.
								validateTask.execute(Admin.getString("loginName", ""),passwordField.getText().toString(),Admin.getString("userid", ""));
							}
						}});
					cancel.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							View currentView = activity.getCurrentFocus();
							if (imm!=null && currentView!= null){
								imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
							}
						}});
					dlg.show();
				}else{
					// In guided demo mode the kiosk closes with no password check.
					activity.changeFragmentTo(new AttendanceFragment());
				}
			}});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		
		kioskLabel = (TextView)contentView.findViewById(R.id.attendance_kiosk_text);
		// Shows "Sign In/Out to " plus the school name, or plain "Sign In/Out" when the name is
		// null or has zero length.
		if (KTModel.getSelectedSchool().getSchoolname() != null && KTModel.getSelectedSchool().getSchoolname().length()>0){
			kioskLabel.setText("Sign In/Out to "+KTModel.getSelectedSchool().getSchoolname());
		}else{
			kioskLabel.setText("Sign In/Out");
		}
		pinLayout = (LinearLayout)contentView.findViewById(R.id.attendance_kiosk_pin_layout);
		listLayout = (LinearLayout)contentView.findViewById(R.id.attendance_kiosk_list_layout);
		// A new empty list is made on every view creation, so records from an earlier view are not
		// carried over.
		attendanceList = new ArrayList<DashboardAttendanceBookBean>();
		attendanceListView = (ListView)contentView.findViewById(R.id.attendance_kiosk_list);
		attendanceAdapter = new PinAttendanceListAdapter(activity,attendanceList);
		attendanceListView.setAdapter(attendanceAdapter);
		pinButton = (Button)contentView.findViewById(R.id.attendance_kiosk_button);
		pinButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// prompt for pin
				final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.single_field_dialog);
				final TextView msg = (TextView)dlg.findViewById(R.id.single_field_dialog_text);
				final EditText pinField = (EditText)dlg.findViewById(R.id.single_field_dialog_edit_text);
				// Phone input class brings up a numeric dial-style keypad for the PIN.
				pinField.setInputType(InputType.TYPE_CLASS_PHONE);
				Button send = (Button)dlg.findViewById(R.id.single_field_dialog_left_btn);
				Button cancel = (Button)dlg.findViewById(R.id.single_field_dialog_right_btn);
				pinField.setHint("PIN");
				send.setText("Confirm");
				cancel.setText("Cancel");
				msg.setText("Enter your PIN");
				send.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// As with the password dialog, an empty PIN is ignored and the dialog
						// stays open.
						if (!pinField.getText().toString().equals("")){
							dlg.dismiss();
							View currentView = activity.getCurrentFocus();
							if (imm!=null && currentView!= null){
								imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
							}
							// look up the attendance records for this PIN
							GetAttendanceBookByPIN pinTask = new GetAttendanceBookByPIN(activity,attendanceList,attendanceAdapter,AttendanceKioskHome.this);
							// The task gets the PIN, the selected school id and the current
							// timestamp.
							pinTask.execute(pinField.getText().toString(),KTModel.getSelectedSchoolId(),Utilities.getCurrentTimestamp());
						}
					}});
				cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						View currentView = activity.getCurrentFocus();
						if (imm!=null && currentView!= null){
							imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
						}
					}});
				imm.showSoftInput(pinField, InputMethodManager.SHOW_IMPLICIT);
				// Forces the keyboard open so the PIN can be typed as soon as the dialog appears.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
				dlg.show();
			}});
		
		// create sessions for all classes of the selected school
		CreateSessionForAllClasses sessionsTask = new CreateSessionForAllClasses(activity);
		// Runs on every onCreateView, so sessions are requested each time this screen is built,
		// not only once per app run.
		sessionsTask.execute(KTModel.getSelectedSchoolId(),activity.getResources().getString(R.integer.groupId),Utilities.getCurrentTimestamp());
		
		demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);
		// Shown only in guided demo mode and only while the viewed-overlay map marks the
		// attendance kiosk overlay as not yet seen.
		if (Admin.getBoolean("guidedDemoLogin", false) && !KTModel.getViewedOverlayMap().get(OverlayScreens.ATTENDANCE_KIOSK)){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			// An empty handler takes taps on the overlay so they do not reach the views beneath
			// it.
			demoOverlay.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {}});
			dismissDemoOverlay.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) { 
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					// Only the left button comes back; the right button stays invisible as set
					// earlier.
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
				}});
		}
		
		return contentView;
	}

	/**
	 * When the record list is empty (size 0), shows a message dialog and keeps the PIN layout;
	 * otherwise switches to the list and sets viewingList so back returns to the PIN prompt.
	 */
	public void showAttendanceList(){
		if (attendanceList.size()<=0){
			final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView)dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button)dlg.findViewById(R.id.Dialog_button1);
			msgm.setText("We cannot find any records associated with this PIN. Please ensure your PIN's validity before re-entering.");
			ok.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}});
			dlg.show();
		}else{
			pinLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			viewingList = true;
		}
	}

}
