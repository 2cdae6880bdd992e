/*
 * Builds the screen for adding or editing an attendance class, with a name, a description and a
 * day-of-week choice, and sends the result to the server through CreateorUpdateClassParser. State
 * is shared through static KTModel calls: the selected class, the selected school and a
 * seven-character days string of '0'/'1' flags, Monday first. The showDayList flag switches the
 * screen between the edit form and a day-picker list, and the back and Save buttons both read it
 * to decide whether to close the picker or act on the whole class. onCreateView builds navBar
 * before calling initView, because initView attaches the Save listener to it.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.ClassDayListAdapter;
import com.quamedex.adapter.ClassListAdapter;
import com.quamedex.adapter.EnrollmentListAdapter;
import com.quamedex.beans.ChildBean;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.EnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateorUpdateClassParser;
import com.quamedex.webservices.DeleteClassParser;
import com.quamedex.webservices.getEnrollmentParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Which Save listener gets installed depends on whether the selected class already has an id, not
 * on KTModel.isClassCreateMode(); that flag only drives the title, the back action, form prefill
 * and the delete control.
 */
public class CreateorUpdateClassFragment extends Fragment {

	TabActivity activity;
	Button navButton3;
	/**
	 * Assigned only in the existing-class branch of initView; otherwise it keeps its initial null
	 * when passed to the delete and enrollment parsers.
	 */
	String classid;

	NavigationBar navBar;
	View contentView;
	List<ClassBean> school_list 	= 	null;
	EnrollmentListAdapter childadapter;
	getEnrollmentParser childParser;
	ListView child_listview;
	List<EnrollmentBean> child_list 	= 	null;
	ChildBean childData;

	ClassBean schoolData;
	ClassListAdapter classadapter;
	NewsBean newsBean;
	SchoolsItemDBControl dbControl;
	SharedPreferences Admin;
	String selectedschool;

	Spinner spinner;
	EditText schoolname, description, daysText;

	LinearLayout editLayout, dayLayout, deleteClassLayout, addChild;
	ListView dayListView;
	ClassDayListAdapter dayListAdapter;
	List<String> daysOfWeekList;
	/**
	 * True only while dayLayout is shown and editLayout is gone; every handler that flips the
	 * layouts also flips this flag.
	 */
	boolean showDayList;
	/**
	 * Read from KTModel in onCreateView and read again in the existing-class branch of initView.
	 */
	String schoolid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout is not attached to the container here; Fragment
		// attaches the returned view.
		contentView = inflater.inflate(R.layout.attendance_createupdateclass_activity, null);
		activity = (TabActivity) getActivity();
		// Mode 0 is Context.MODE_PRIVATE.
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar = new NavigationBar(activity);
		// Leaving roster add mode off here means screens reached from this one start outside that
		// mode.
		KTModel.setAttendanceRosterAddMode(false);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		if (KTModel.isClassCreateMode())
			navBar.setTitle("Add Class");
		else
			navBar.setTitle("Edit Class");
		// The icon button is hidden and replaced by a text button labelled Save, whose listener is
		// set later in initView.
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");

		schoolid = KTModel.getSelectedSchoolId();

		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (KTModel.isClassCreateMode()) {						// new class not saved yet
					// While the day picker is open, back only returns to the form and discards the
					// picker choices, since they are copied into KTModel only on Save.
					if (showDayList) {
						editLayout.setVisibility(View.VISIBLE);
						dayLayout.setVisibility(View.GONE);
						showDayList = false;
					}
					else {
						// In create mode, leaving the form asks for confirmation, and confirming
						// runs a delete for classid.
						final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.deletedialog);

						final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
						final Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
						final Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
						msg.setText("Are you sure you want to cancel creating this class? No data will be saved.");
						delete.setOnClickListener(new OnClickListener() {
						@Override
							public void onClick(View v) {
								DeleteClassParser task = new DeleteClassParser(activity);
								task.execute(classid);
								dlg.dismiss();
							}
						});
						cancel.setOnClickListener(new OnClickListener() {
						@Override
							public void onClick(View v) {
								dlg.dismiss();		
							}
						});
						dlg.show();
					}
				}
				else {
					// In edit mode, back either closes the day picker or returns to the session
					// list without saving.
					if (showDayList) {
						editLayout.setVisibility(View.VISIBLE);
						dayLayout.setVisibility(View.GONE);
						showDayList = false;
					}
					else
						activity.changeFragmentTo(new SessionListFragment());
				}

			}
		});

		// Must run after navBar exists, because initView installs the Save listener on it.
		initView();
		
		return contentView;
	}

	private void initView() {
		// Starts on the edit form each time the view is built.
		showDayList = false;
		editLayout = (LinearLayout) contentView.findViewById(R.id.attendance_edit_class_layout);
		dayLayout = (LinearLayout) contentView.findViewById(R.id.attendance_edit_class_days_layout);
		deleteClassLayout = (LinearLayout) contentView.findViewById(R.id.edit_class_delete_layout);

		addChild = (LinearLayout) contentView.findViewById(R.id.addchild_buttonAdd);
		addChild.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				KTModel.getSelectedClass().setClassname(schoolname.getText().toString());				// save current entries
				KTModel.getSelectedClass().setDescription(description.getText().toString());
				// Copies the confirmed day flags into the class so parseDaysString returns them
				// when this screen is rebuilt after enrollment.
				KTModel.getSelectedClass().setDaysofweek(KTModel.getSelectedClassDays());
				activity.changeFragmentTo(new EnrollExistingChildList());
			}
		});
		
		// These labels are the same strings parseDaysString recognises and the same ones looked up
		// with getPosition when an existing class is loaded.
		String[] schools = new String[] { "Daily", "Weekdays", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		spinner = (Spinner) contentView.findViewById(R.id.spinnercreateclass);
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, schools);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		// The index order matches the flag positions: index 0 is Monday and index 6 is Sunday, so
		// compileDaysString can map a '1' at position i to get(i).
		daysOfWeekList = new ArrayList<String>();
		daysOfWeekList.add("Monday");
		daysOfWeekList.add("Tuesday");
		daysOfWeekList.add("Wednesday");
		daysOfWeekList.add("Thursday");
		daysOfWeekList.add("Friday");
		daysOfWeekList.add("Saturday");
		daysOfWeekList.add("Sunday");
		
		dayListView = (ListView) contentView.findViewById(R.id.attendance_days_list);
		dayListAdapter = new ClassDayListAdapter(activity, daysOfWeekList);
		dayListView.setAdapter(dayListAdapter);
		
		schoolname = (EditText) contentView.findViewById(R.id.addschool_editTextschoolname);
		description = (EditText) contentView.findViewById(R.id.addschool_editTextAddress1);
		daysText = (EditText) contentView.findViewById(R.id.add_class_day_edit_text);
		// The class's stored days value is first turned into flags, so a stored "Weekdays" becomes
		// "1111100" before Utilities.compileDaysString formats it for display.
		daysText.setText(Utilities.compileDaysString(parseDaysString()));
		KTModel.setSelectedClassDays(parseDaysString());
		daysText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDayList = true;
				editLayout.setVisibility(View.GONE);
				dayLayout.setVisibility(View.VISIBLE);
				// The picker state is rebuilt from the class's stored days value each time the
				// field is tapped.
				KTModel.setSelectedClassDays(parseDaysString());
				dayListAdapter.notifyDataSetChanged();
				KTModel.setSelectedClassNewDays(parseDaysString().toCharArray());			// initialize choices
			}
		});

		// A null or empty class id means the class has never been saved, so Save sends an insert
		// rather than an update.
		if (KTModel.getSelectedClass().getClasslid() == null || KTModel.getSelectedClass().getClasslid().equals(""))
		    navBar.setRightTextOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				// On the picker, Save only confirms the choice: the char array is joined into a
				// string, e.g. ['0','1','0','1','0','0','0'] gives "0101000" (Tuesday and
				// Thursday), and the form is shown again with nothing sent.
				if (showDayList) {
					showDayList = false;
					editLayout.setVisibility(View.VISIBLE);
					dayLayout.setVisibility(View.GONE);
					String newDaysString = "";
					for (char day : KTModel.getSelectedClassNewDays()) 
						newDaysString += day;
					KTModel.setSelectedClassDays(newDaysString);
					dayListAdapter.notifyDataSetChanged();
					daysText.setText(Utilities.compileDaysString(KTModel.getSelectedClassDays()));
				}
				else {
					if (validateFields()) {
						CreateorUpdateClassParser createClassParser = new CreateorUpdateClassParser(activity,true);
						// A new class is sent with id "-1", empty notes, status "1", the group id
						// from resources and the action "insert"; the days come from KTModel, not
						// from the spinner.
						createClassParser.execute("-1", schoolid,schoolname.getText().toString(),description.getText().toString(), "", KTModel.getSelectedClassDays(),"1", activity.getResources().getString(R.integer.groupId)+"","insert");
					}
					else {
						// Shown when the name or the days text is empty; nothing is sent.
						final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.dialog_util);

						final TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
						final Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
						msg.setText("Please provide class name and days of the week.");
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.dismiss();	
							}
						});

						dlg.show();						
					}

				}
			}
		   });

		else {														// Existing class, just hitting edit
		    // Every value is taken from the selected class, so fields the form does not edit
		    // (notes, group, status) go back to the server unchanged.
		    classid 	= 	KTModel.getSelectedClass().getClasslid();
			schoolid 	=	KTModel.getSelectedSchoolId();
		    String name	=	KTModel.getSelectedClass().getClassname();
		    String desc = 	KTModel.getSelectedClass().getDescription();
			String notes = 	KTModel.getSelectedClass().getNote();
			String groupid =	KTModel.getSelectedClass().getGroupid();
			String status = 	KTModel.getSelectedClass().getStatus();
			String classdays = KTModel.getSelectedClass().getDaysofweek();

			// The enrollment list and adapter are created only in this branch; in the create
			// branch they stay null when handed to getEnrollmentParser below.
			child_list     = new ArrayList<EnrollmentBean>();
			childData      = new ChildBean();
			child_listview = (ListView) contentView.findViewById(R.id.attchild_list);
			childadapter    = new EnrollmentListAdapter(getActivity(),child_list);
			child_listview.setAdapter(childadapter);

			// Selects the matching spinner label, e.g. a stored "Weekdays" selects position 1.
			spinner.setSelection(spinnerArrayAdapter.getPosition(classdays));
			// The name and description are prefilled only outside create mode.
			if (! KTModel.isClassCreateMode()) {
			    schoolname.setText(name);
			    description.setText(desc);
			}
			navBar.setRightTextOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Unlike the create path, confirming days here also sends the update at once
					// and copies the edited values back into the selected class.
					if (showDayList) {
						showDayList = false;
						editLayout.setVisibility(View.VISIBLE);
						dayLayout.setVisibility(View.GONE);
						String newDaysString = "";
						for (char day : KTModel.getSelectedClassNewDays()) 
							newDaysString += day;
						KTModel.setSelectedClassDays(newDaysString);
						dayListAdapter.notifyDataSetChanged();
						daysText.setText(Utilities.compileDaysString(KTModel.getSelectedClassDays()));
						CreateorUpdateClassParser updateClassParser = new CreateorUpdateClassParser(activity,false);
						updateClassParser.execute(classid, schoolid,schoolname.getText().toString(),description.getText().toString(), notes, KTModel.getSelectedClassDays(),status, groupid,"update");
						KTModel.getSelectedClass().setClassname(schoolname.getText().toString());				// save current entries
						KTModel.getSelectedClass().setDescription(description.getText().toString());
						KTModel.getSelectedClass().setNote(notes);
						KTModel.getSelectedClass().setDaysofweek(KTModel.getSelectedClassDays());
					}
					else {
						// The update is sent only when validateFields passes; the selected class
						// is then updated locally in the same step.
						if (validateFields())
						{

							CreateorUpdateClassParser updateClassParser = new CreateorUpdateClassParser(activity,true);
							updateClassParser.execute(classid, schoolid,schoolname.getText().toString(),description.getText().toString(), notes, KTModel.getSelectedClassDays(),status, groupid,"update");
							KTModel.getSelectedClass().setClassname(schoolname.getText().toString());				// save current entries
							KTModel.getSelectedClass().setDescription(description.getText().toString());
							KTModel.getSelectedClass().setNote(notes);
							KTModel.getSelectedClass().setDaysofweek(KTModel.getSelectedClassDays());
						}
						else {
							final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
							dlg.setContentView(R.layout.dialog_util);

							final TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
							final Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
							msg.setText("Please provide class name and days of the week.");
							ok.setOnClickListener(new OnClickListener() {
							@Override
								public void onClick(View v) {
									dlg.dismiss();	
								}
							});

							dlg.show();						
						}

					}
				}
			});

			// INVISIBLE hides the delete control but keeps its space in the layout.
			if (! KTModel.isClassCreateMode())
				deleteClassLayout.setVisibility(View.VISIBLE);
			else
				deleteClassLayout.setVisibility(View.INVISIBLE);

			deleteClassLayout.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);

					final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					final Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					final Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					msg.setText("Are you sure you want to delete this class? All enrollment, session and attendance data will be lost!");
					delete.setOnClickListener(new OnClickListener() {
					@Override
						public void onClick(View v) {
							DeleteClassParser task = new DeleteClassParser(activity);
							task.execute(classid);
							dlg.dismiss();

						}
					});
					cancel.setOnClickListener(new OnClickListener() {
					@Override
						public void onClick(View v) {
							dlg.dismiss();		
						}
					});
					dlg.show();		

				}
			});
		};			
		// Populate with existing enrollments
		childParser 	= new getEnrollmentParser(activity,child_list,childadapter);
		childParser.execute(classid);

	}

	/**
	 * Adds nothing beyond the Fragment default; all setup happens in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Both fields must be non-empty; a value made only of spaces still passes.
	 */
	private boolean validateFields() {

		boolean validationSuccess = true;
		if (schoolname.getText().toString().equals(""))
			validationSuccess = false;
		if (daysText.getText().toString().equals(""))
			validationSuccess = false;
		return validationSuccess;
	}

	/**
	 * Maps a spinner label to its seven flags, Monday first, e.g. "Thursday" gives "0001000". Any
	 * other value, such as a stored "1010100", is returned unchanged. getDaysofweek() must not be
	 * null, because equals is called on it.
	 */
	private String parseDaysString() {

		String daysOfWeek = "";

		if (KTModel.getSelectedClass().getDaysofweek().equals("Daily"))
			daysOfWeek = "1111111";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Weekdays"))
			daysOfWeek = "1111100";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Monday"))
			daysOfWeek = "1000000";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Tuesday"))
			daysOfWeek = "0100000";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Wednesday"))
			daysOfWeek = "0010000";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Thursday"))
			daysOfWeek = "0001000";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Friday"))
			daysOfWeek = "0000100";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Saturday"))
			daysOfWeek = "0000010";
		else if (KTModel.getSelectedClass().getDaysofweek().equals("Sunday"))
			daysOfWeek = "0000001";
		else
			daysOfWeek = KTModel.getSelectedClass().getDaysofweek();



		return daysOfWeek;
	}

	/**
	 * Only strings starting with '0' or '1' are expanded, and they must have at least seven
	 * characters or substring throws; labels such as "Daily" come back unchanged.
	 */
	private String compileDaysString(String binaryDaysOfWeek) {
		String daysOfWeek = "";
		if (binaryDaysOfWeek.startsWith("0") || binaryDaysOfWeek.startsWith("1")) {
			// Each '1' adds that day's name, with ", " between names, e.g. "1010000" gives
			// "Monday, Wednesday".
			for(int ii=0; ii<7; ii++) {
				if (binaryDaysOfWeek.substring(ii,ii+1).equals("1")) {
					if (daysOfWeek.equals(""))
						daysOfWeek += daysOfWeekList.get(ii);
					else
						daysOfWeek = daysOfWeek + ", " + daysOfWeekList.get(ii);
				}
			}
			// An all-zero input leaves daysOfWeek empty, so an empty string is returned.
			binaryDaysOfWeek = daysOfWeek;
		}
		
		return binaryDaysOfWeek;
	}

}
