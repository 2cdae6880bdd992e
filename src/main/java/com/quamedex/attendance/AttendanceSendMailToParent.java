/*
 * Shows a form for emailing a class: the user picks a class from a spinner, types a subject and a
 * body, and taps Send to run a SendEmailToClass task. When the view is created, the spinner
 * adapter wraps the list from KTModel.getClassNameList(), and a getAttendanceClassParser task is
 * started with that list and adapter, the selected school id and the group id. initViews then
 * wires up the navigation bar, the Send checks and the spinner listener. The listener writes
 * selectedClassId, which Send reads. A guided-demo overlay covers the screen when the admin
 * preferences call for it.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.PinAttendanceListAdapter;
import com.quamedex.beans.DashboardAttendanceBookBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.SendEmailToClass;
import com.quamedex.webservices.getAttendanceClassParser;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSendMailToParent extends Fragment {

	private TabActivity activity;
	private View contentView;
	Spinner pushClassDropdown;
	ArrayAdapter<String> pushClassAdapter;
	List<String> classList;
	getAttendanceClassParser classParser;
	SharedPreferences Admin;
	EditText editMailBody, editMailSubject;
	SchoolBean schoolData;
	NavigationBar navBar;
	ArrayList<DashboardAttendanceBookBean> attendanceList;
	PinAttendanceListAdapter attendanceAdapter;
	ListView attendanceListView;
	LinearLayout pinLayout, listLayout, demoOverlay, dismissDemoOverlay;
	Button pinButton;
	boolean viewingList = false;
	/**
	 * Sentinel "0" means no class is chosen; Send refuses to run while it holds this value, and
	 * the spinner listener falls back to it when its lookup fails.
	 */
	String selectedClassId="0";
	TextView kioskLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater
				.inflate(R.layout.attendance_sendemailtoparent_activity, null);
		pushClassDropdown = (Spinner) contentView
				.findViewById(R.id.send_mail_class_spinner);

		schoolData = new SchoolBean();

		List<String> schools = new ArrayList<String>();

		// Keeps each school name once, so two schools with the same name add a single entry.
		for (SchoolBean b : KTModel.getUserSchoolList()) {
			if (!schools.contains(b.getSchoolname()))
				schools.add(b.getSchoolname());

		}

		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				activity, R.layout.multiline_spinner_item, schools);

		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_item);
		classList = KTModel.getClassNameList();

		pushClassAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, classList);
		// The parser receives the same list and adapter instances that the spinner displays.
		classParser = new getAttendanceClassParser(activity, classList,
				pushClassAdapter, null);

		// Both arguments are strings; the group id integer resource is turned into text by
		// concatenation with "".
		classParser.execute(KTModel.getSelectedSchoolId(), ""
				+ getResources().getInteger(R.integer.groupId));

		pushClassAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pushClassDropdown.setAdapter(pushClassAdapter);
		pushClassAdapter.notifyDataSetChanged(); 

		initViews();

		return contentView;
	}

	private void initViews() {
		editMailBody = (EditText) contentView.findViewById(R.id.editMailBody);
		editMailSubject = (EditText) contentView
				.findViewById(R.id.editMailSubject);
		navBar = new NavigationBar(activity);
		navBar.setTitle("Send Email");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);

		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back always replaces this screen with a fresh AttendanceFragment and discards
				// any text that was typed.
				activity.changeFragmentTo(new AttendanceFragment());

			}

		});

		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Send");

		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order (subject, body, class), and only the first failing one
				// shows a dialog. For example, with an empty subject and an empty body, only "An
				// Email subject is required" appears and nothing is sent.
				if (editMailSubject.getText().toString().length() != 0) {
					if (editMailBody.getText().toString().length() != 0) {
						if(!"0".equals(selectedClassId))
						{
							// Subject and body pass through changeStringToXML before they go into
							// the request.
							StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
							String emailSubject = ConvertFunction
									.changeStringToXML(editMailSubject.getText().toString());
							String emailBody = ConvertFunction
									.changeStringToXML(editMailBody.getText().toString());

							SendEmailToClass sendEmail = new SendEmailToClass(activity);
							int groupId = getResources().getInteger(R.integer.groupId);
							String appId = activity.getResources().getString(R.string.appId);
							// The arguments are all strings, in this order: app id, group id,
							// school id, class id, subject, body.
							sendEmail.execute("" + appId, "" + groupId, "" +
									KTModel.getSelectedSchoolId(), "" + selectedClassId, emailSubject,
									emailBody);
						}
						else
						{
							Utilities.showDialogOk("Class is required", activity);
						}
						
	
					} else {
						Utilities
								.showDialogOk("An Email Description is required",
										activity);
					}
				} else {
					Utilities.showDialogOk("An Email subject is required",
							activity);
				}
			}
		});
		
		OnItemSelectedListener pListener=new OnItemSelectedListener() {
			                                                                                            
			 @Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,final int arg2,
						long arg3) {

					try {
						// The spinner position is used as an index into KTModel.getClassList(), so
						// this relies on that list having the same order as the names shown.
						// Position 2 gives the third class's id. Any exception here, such as an
						// index out of range, leaves "0", which blocks Send.
						selectedClassId = KTModel.getClassList()
								.get(arg0.getSelectedItemPosition()).getClasslid();
					} catch (Exception e) {
						selectedClassId = "0";
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		};
		
		pushClassDropdown.setOnItemSelectedListener(pListener);

		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
		// The overlay appears only when the guidedDemoLogin preference is true and the
		// ATTENDANCE_KIOSK entry in the viewed-overlay map is false.
		if (Admin.getBoolean("guidedDemoLogin", false)
				&& !KTModel.getViewedOverlayMap().get(
						OverlayScreens.ATTENDANCE_KIOSK)) {
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			// Hides every navigation-bar button, including Send, while the overlay is up.
			navBar.setAllButtonVisibility(View.GONE);
			demoOverlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Do nothing. Prevent touch events passing through to
					// underlying views
				}
			});

			dismissDemoOverlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing restores the tab bar and only the left back button, so Send stays
					// hidden on this screen.
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
				}
			});
		}

	}

}
