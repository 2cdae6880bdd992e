/*
 * Builds the admin screen for composing an alert and sending it with CreateAlert, either at once
 * or at a date and time picked on screen. onCreateView inflates the layout and calls initViews,
 * which wires the navigation bar, a school spinner, two mutually exclusive targets (class or
 * user), the schedule pickers and an optional demo overlay, all reading and writing the shared
 * KTModel state. Selection listeners keep three id strings for school, class and user current,
 * with "-1" meaning no class or no user. Choosing a school starts GetUsersWithoutChild and
 * getAttendanceClassParser for that school. The Send button passes the ids, the message and a
 * trigger time to CreateAlert.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateAlert;
import com.quamedex.webservices.GetUsersWithoutChild;
import com.quamedex.webservices.getAttendanceClassParser;

import java.util.ArrayList;
import java.util.List;

public class SendAlertFragment extends Fragment {

	List<String> classList;
	ArrayAdapter<String> pushClassAdapter;
	getAttendanceClassParser classParser;
	/**
	 * Static and set in onCreateView, so it points at the host of the most recently created
	 * instance of this fragment.
	 */
	public static TabActivity activity;
	LinearLayout selectSchoolLayout;
	SchoolBean schoolData;
	int schoolId;
	SharedPreferences Admin;

	Spinner pushSchoolDropdown;
	ArrayAdapter<String> pushSchoolAdapter;
	CheckBox pushClass;
	CheckBox pushUser;
	CheckBox scheduleAlert;
	TextView pushClassText;
	TextView pushUserText;
	Spinner pushClassDropdown;
	Spinner pushUserDropdown;
	ArrayAdapter<String> pushUserAdapter;

	DatePicker datePicker;
	TimePicker timePicker;
	EditText _message;

	List<String> userList;

	/**
	 * Id strings handed to CreateAlert on Send; class and user hold "-1" when no class or user is
	 * targeted, and are reset to "-1" whenever the target changes.
	 */
	String selectedSchoolId;
	String selectedClassId;
	String selectedUserId;

	public static int ENABLED = 1;
	public static int DISABLED = 0;

	private View contentView;

	NavigationBar navBar;

	private ActionBar mActionBar;
	private TextView title;
	LinearLayout navButton1Layout;
	LinearLayout navButton2Layout;
	LinearLayout navButton3Layout;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;

	LinearLayout demoOverlay;
	LinearLayout dismissDemoOverlay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView and Admin must be set before initViews runs, because it looks up every view
		// through contentView and reads flags from Admin.
		contentView = inflater.inflate(R.layout.pushmessage_activity, null);
		// The cast throws ClassCastException if the host activity is not a TabActivity.
		activity = (TabActivity) getActivity();
		// Mode 0 is Context.MODE_PRIVATE.
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		initViews();
		return contentView;
	}

	private void initViews() {
		navBar = new NavigationBar(activity);
		navBar.setTitle("New Alert");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On BackClick Code
				activity.changeFragmentTo(new AdminFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Send");

		_message = (EditText) contentView
				.findViewById(R.id.sendAlert_editText1);

		navBar.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty body never reaches CreateAlert; the user gets a dialog instead.
				if (_message.getText().toString().length() != 0) {

					// Both branches send the same ten arguments in the same order: school, class
					// and user ids, the admin's user id ("-1" if none is stored), the creation
					// timestamp, the trigger time, the XML-converted message, group id, app id and
					// "1". Only the trigger time differs: the picked date and time here, the
					// current timestamp again in the else branch.
					if (scheduleAlert.isChecked()) {
						StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
						String AlertMsg = ConvertFunction
								.changeStringToXML(_message.getText()
										.toString());
						CreateAlert l = new CreateAlert(activity);
						l.execute(selectedSchoolId,
								selectedClassId,
								selectedUserId,
								Admin.getString("userid", "-1"),
								Utilities.getCurrentTimestamp(),
								compileScheduledTimeString(),
								AlertMsg,
								activity.getResources().getInteger(
										R.integer.groupId)
										+ "",
								activity.getResources().getString(
										R.string.appId), "1");
					} else {
						StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
						String AlertMsg = ConvertFunction
								.changeStringToXML(_message.getText()
										.toString());
						CreateAlert l = new CreateAlert(activity);
						l.execute(selectedSchoolId,
								selectedClassId,
								selectedUserId,
								Admin.getString("userid", "-1"),
								Utilities.getCurrentTimestamp(),
								Utilities.getCurrentTimestamp(),
								AlertMsg,
								activity.getResources().getString(
										R.integer.groupId),
								activity.getResources().getString(R.string.appId), "1");
					}
				} else {
					Utilities.showDialogOk(
							"Please enter a message body for this alert!",
							activity);
				}
			}
		});

		// Hidden further down when there is at most one school to choose from.
		selectSchoolLayout = (LinearLayout) contentView
				.findViewById(R.id.alert_post_school_layout);

		schoolData = new SchoolBean();
		List<SchoolBean> list;
		List<String> schools = new ArrayList<String>();
		list = KTModel.getUserSchoolList();
		// Only the first school of each name is added, because the spinner listener later finds
		// the school by name through KTModel.getSchoolWithName.
		for (SchoolBean b : list) {
			if (!schools.contains(b.getSchoolname())) {
				schools.add(b.getSchoolname());
			}
		}
		pushSchoolDropdown = (Spinner) contentView
				.findViewById(R.id.sendAlert_spinner);
		pushSchoolAdapter = new ArrayAdapter<String>(activity,
				R.layout.multiline_spinner_item, schools);

		pushSchoolAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_item);
		pushSchoolDropdown.setAdapter(pushSchoolAdapter);
		// Restores the school chosen on an earlier visit; -1 means none was stored.
		if (KTModel.getSelectedSchoolListIndex() > -1) {
			pushSchoolDropdown.setSelection(KTModel
					.getSelectedSchoolListIndex());
		}
		pushSchoolDropdown
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Maps the selected name back to a SchoolBean. Integer.parseInt throws
						// NumberFormatException if the school id is not numeric.
						schoolData = KTModel.getSchoolWithName(arg0
								.getSelectedItem().toString().trim());
						schoolId = Integer.parseInt(schoolData.getSchoolid());
						KTModel.setSelectedSchool(schoolData);
						KTModel.setSelectedSchoolId("" + schoolId);
						selectedSchoolId = "" + schoolId;
						// A new school clears any class or user target, since those ids belong to
						// the previous school.
						selectedClassId = "-1";
						selectedUserId = "-1";
						KTModel.setSelectedSchoolListIndex(arg2);

						// Reads userList, pushUserAdapter, classList and pushClassAdapter, which
						// are assigned later in initViews, so this listener must not fire before
						// initViews has finished.
						GetUsersWithoutChild u = new GetUsersWithoutChild(
								activity, userList, pushUserAdapter);
						u.execute(selectedSchoolId, ""
								+ getActivity().getResources().getInteger(
										R.integer.groupId));
						classParser = new getAttendanceClassParser(activity,
								classList, pushClassAdapter, null);
						classParser.execute(KTModel.getSelectedSchoolId(), ""
								+ getResources().getInteger(R.integer.groupId));
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// The class spinner starts from KTModel's cached class names, and the parser is started
		// for the school currently stored in KTModel.
		classList = KTModel.getClassNameList();
		pushClassAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, classList);
		pushClassAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classParser = new getAttendanceClassParser(activity,
				classList, pushClassAdapter, null);
		classParser.execute(KTModel.getSelectedSchoolId(), ""
				+ getResources().getInteger(R.integer.groupId));

		userList = new ArrayList<String>();
		// userList is built in the same order as KTModel.getActiveAccountsList(), so a spinner
		// position matches an index in that list, which the user spinner listener relies on.
		for (AccountUserBean user : KTModel.getActiveAccountsList()) {
			userList.add("" + user.getFirstname() + " " + user.getLastname());
		}

		selectedSchoolId = KTModel.getSelectedSchoolId();
		selectedClassId = "-1";
		selectedUserId = "-1";

		if (pushSchoolAdapter.getCount() <= 1) {
			selectSchoolLayout.setVisibility(View.GONE);
		} else {
			selectSchoolLayout.setVisibility(View.VISIBLE);
		}

		pushClass = (CheckBox) contentView
				.findViewById(R.id.send_alert_class_checkbox);
		pushUser = (CheckBox) contentView
				.findViewById(R.id.send_alert_user_checkbox);
		scheduleAlert = (CheckBox) contentView
				.findViewById(R.id.send_alert_schedule_checkbox);
		pushClassText = (TextView) contentView
				.findViewById(R.id.send_alert_class_text);
		pushUserText = (TextView) contentView
				.findViewById(R.id.send_alert_user_text);
		pushClassDropdown = (Spinner) contentView
				.findViewById(R.id.send_alert_class_spinner);
		pushUserDropdown = (Spinner) contentView
				.findViewById(R.id.send_alert_user_spinner);
		datePicker = (DatePicker) contentView
				.findViewById(R.id.send_alert_schedule_date_picker);
		timePicker = (TimePicker) contentView
				.findViewById(R.id.send_alert_schedule_time_picker);
		pushUserAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, userList);

		pushUserDropdown.setAdapter(pushUserAdapter);

		// Checking class unchecks user, which runs the user listener with false and clears
		// selectedUserId. The class listener is then called by hand because a Spinner does not
		// report a selection again when its position is unchanged. Without that call,
		// selectedClassId would stay "-1" even though a class is shown as selected.
		pushClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pushClassDropdown.setVisibility(View.VISIBLE);
					pushUser.setChecked(false);
					pushUserText.setVisibility(View.VISIBLE);
					pushUserDropdown.setVisibility(View.GONE);
					selectedUserId = "-1";
					pushClassDropdown.getOnItemSelectedListener().onItemSelected(pushClassDropdown, null, pushClassDropdown.getSelectedItemPosition(), 0);
				} else {
					pushClassDropdown.setVisibility(View.GONE);
					selectedClassId = "-1";
					// The school id is reset to KTModel's only when neither target is checked.
					if (!pushUser.isChecked())
						selectedSchoolId = KTModel.getSelectedSchoolId();
				}
			}
		});

		// Mirrors the class checkbox: checking user unchecks class and clears selectedClassId.
		// selectedUserId is set only when the user spinner reports a selection.
		pushUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pushUserDropdown.setVisibility(View.VISIBLE);
					pushClass.setChecked(false);
					pushClassText.setVisibility(View.VISIBLE);
					pushClassDropdown.setVisibility(View.GONE);
					Log.e("User Id if LOOP", isChecked + "");
					selectedClassId = "-1";
				} else {
					pushUserDropdown.setVisibility(View.GONE);
					Log.e("User Id else LOOP", isChecked + "");
					selectedUserId = "-1";
					if (!pushClass.isChecked())
						selectedSchoolId = KTModel.getSelectedSchoolId();
				}
				Log.e("pushMessage", selectedSchoolId + ", " + selectedClassId
						+ ", " + selectedUserId);
			}
		});
		// The pickers are shown only while scheduling is on; compileScheduledTimeString reads them
		// only in that case.
		scheduleAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					datePicker.setVisibility(View.VISIBLE);
					timePicker.setVisibility(View.VISIBLE);
				} else {
					datePicker.setVisibility(View.GONE);
					timePicker.setVisibility(View.GONE);
				}
			}
		});
		pushClassDropdown.setAdapter(pushClassAdapter);
		pushClassDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The id is taken from KTModel.getClassList() at the spinner position. Any
				// exception in that lookup, such as a position past the end of the list, gives
				// "0", and an empty list gives "-1". Either way the user target is cleared.
				if (KTModel.getClassList().size() > 0) {
					try {
						selectedClassId = KTModel.getClassList()
								.get(arg0.getSelectedItemPosition())
								.getClasslid();
					} catch (Exception e) {
						selectedClassId = "0";
					}
				} else {
					selectedClassId = "-1";
				}
				selectedUserId = "-1";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		pushUserDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Indexes the active accounts list by spinner position; a position past its end
				// throws IndexOutOfBoundsException.
				selectedUserId = KTModel.getActiveAccountsList()
						.get(arg0.getSelectedItemPosition()).getUserid();
				selectedClassId = "-1";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		demoOverlay = (LinearLayout) contentView
				.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView
				.findViewById(R.id.demo_dismiss_layout);
		// In guided demo mode the overlay covers the form, the tab bar is hidden and every nav
		// button is gone. Dismissing the overlay shows the tab bar and the back and Send buttons
		// again, then leaves for AdminFragment.
		if (Admin.getBoolean("guidedDemoLogin", false)) {
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			// Swallow taps so the overlay blocks the screen beneath it
			demoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dismissDemoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
					navBar.setRightTextButtonVisibility(View.VISIBLE);
					activity.changeFragmentTo(new AdminFragment());
				}
			});
		}
	}

	/**
	 * Returns a filestream element holding empty docStream, docDesc and docName children, in that
	 * order.
	 */
	@SuppressWarnings("unused")
	private String prepareFileStremResponse() {

		StringBuffer response = new StringBuffer();

		response.append("<filestream>");

		response.append("<docStream>");
		response.append("");
		response.append("</docStream>");

		response.append("<docDesc>");
		response.append("");
		response.append("</docDesc>");

		response.append("<docName>");
		response.append("");
		response.append("</docName>");

		response.append("</filestream>");

		return response.toString();
	}

	/**
	 * Builds a local time as yyyy-MM-ddTHH:mm:ss, with seconds always 00. DatePicker months are
	 * zero-based, hence the +1, and TimePicker hours run 0 to 23. For example, month index 2, day
	 * 5, hour 9 and minute 7 give "-03-05T09:07:00" after the year.
	 */
	private String compileScheduledTimeString() {
		String month = "";
		String day = "";
		String hour = "";
		String minute = "";
		String second = "00";

		// Single-digit values get a leading zero, so every field is two characters wide.
		if (datePicker.getMonth() + 1 < 10)
			month = "0" + (datePicker.getMonth() + 1);
		else
			month = String.valueOf(datePicker.getMonth() + 1);

		if (datePicker.getDayOfMonth() < 10)
			day = "0" + datePicker.getDayOfMonth();
		else
			day = String.valueOf(datePicker.getDayOfMonth());

		if (timePicker.getCurrentHour() < 10)
			hour = "0" + timePicker.getCurrentHour();
		else
			hour = String.valueOf(timePicker.getCurrentHour());

		if (timePicker.getCurrentMinute() < 10)
			minute = "0" + timePicker.getCurrentMinute();
		else
			minute = String.valueOf(timePicker.getCurrentMinute());

		String triggerTime = datePicker.getYear() + "-" + month + "-" + day
				+ "T" + hour + ":" + minute + ":" + second;
		Log.e("Alert Date :", "" + triggerTime);
		return triggerTime;
	}
}
