/*
 * Builds a screen for creating a tuition charge for one month and year, with an amount and a due
 * date, for either a single child or a whole class. The string resource tuitionType picks the
 * mode: it decides which picker is shown and which loader fills it. The selection listeners store
 * the chosen child or class in KTModel's shared state. The month listener fills validFrom and
 * validTill with date suffixes, and the Save handler adds the year to them before starting an
 * insert task. The due date picker must be looked up before the year list is built, because
 * populateYearDropdown reads it.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateOrUpdateChildTuition;
import com.quamedex.webservices.CreateOrUpdateTuition;
import com.quamedex.webservices.GetChildProfileListForDropdown;
import com.quamedex.webservices.getAttendanceClassParser;

import java.util.ArrayList;
import java.util.List;

public class CreateTuitionEvent extends Fragment
{
	NavigationBar navBar;
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	ArrayAdapter<String> classAdapter;
	ArrayAdapter<String> childAdapter;
	Spinner classDropdown;
	Spinner childDropdown;
	LinearLayout classLayout;
	LinearLayout childLayout;
	List<String> classList;
	List<String> childList;
	Spinner monthDropdown;
	Spinner yearDropdown;
	DatePicker dueDate;
	EditText amount;
	ArrayAdapter<String> monthAdapter;
	List<String> monthList;
	ArrayAdapter<String> yearAdapter;
	List<String> yearList;
	SharedPreferences Admin;
	/**
	 * Once a month is picked, these hold suffixes such as "-02-01T00:00:00". The Save handler
	 * turns them into full timestamps in place.
	 */
	String validFrom, validTill;
	boolean showingDueDate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated with a null parent, so no container layout params are applied to
		// the root view.
		contentView = inflater.inflate(R.layout.create_update_tuition_activity, null);
		
		activity = (TabActivity) this.getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", 0);

		// initViews only sets up the navigation bar, which has no dependency on the views looked
		// up below.
		initViews();

		childLayout = (LinearLayout) contentView.findViewById(R.id.payment_tuition_child_layout);
		classLayout = (LinearLayout) contentView.findViewById(R.id.payment_tuition_class_layout);

		// Built from KTModel.getChildList() in the same order, so position i in this spinner is
		// child i in that list.
		childList = populateChildDropdown();
		childDropdown = (Spinner) contentView.findViewById(R.id.payment_tuition_child_dropdown);
		childAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, childList);
		childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		childDropdown.setAdapter(childAdapter);

		classList = KTModel.getClassNameList();
		classDropdown = (Spinner) contentView.findViewById(R.id.payment_tuition_class_dropdown);
		classAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, classList);
		classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classDropdown.setAdapter(classAdapter);

		// Only the picker for the active mode is made visible and loaded. The other one keeps the
		// contents it was given here.
		if (getResources().getString(R.string.tuitionType).equals("child"))
		{
			childLayout.setVisibility(LinearLayout.VISIBLE);
			classLayout.setVisibility(LinearLayout.GONE);
			
			// The parser gets the list and the adapter that back the spinner, so it can fill that
			// spinner. Its arguments are the selected school id and the app's group id.
			GetChildProfileListForDropdown classparser = new GetChildProfileListForDropdown(activity, childList, childAdapter, null);
	
			classparser.execute(new String[] { 
					KTModel.getSelectedSchoolId(),
					getResources().getInteger(R.integer.groupId) + ""
				});
		}
		else
		{
			childLayout.setVisibility(LinearLayout.GONE);
			classLayout.setVisibility(LinearLayout.VISIBLE);
			
			// Same pattern as the child branch, but it fills the class spinner from the attendance
			// class parser.
			getAttendanceClassParser classparser = new getAttendanceClassParser(activity, classList, classAdapter, null);
	
			classparser.execute(new String[] { 
					KTModel.getSelectedSchoolId(),
					getResources().getInteger(R.integer.groupId) + ""
				});
		}

		childDropdown.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
			{
				// This position indexes straight into KTModel.getChildList(), so that list must
				// stay in the same order as childList.
				int childPos = parent.getSelectedItemPosition();
				KTModel.setSelectedChildId(KTModel.getChildList().get(childPos).getChildId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{}
		});

		classDropdown.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int positionInList, long id)
			{
				// This assumes the class names in classList line up, position by position, with
				// KTModel.getClassList(). Both the selected class bean and its id are stored.
				int classpos = parent.getSelectedItemPosition();
				
				 KTModel.setSelectedClass(KTModel.getClassList().get(classpos));
				 
				 KTModel.setSelectedClassId(KTModel.getClassList().get(classpos).getClasslid());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}

		});

		monthDropdown = (Spinner) contentView.findViewById(R.id.payment_tuition_month_dropdown);
		monthList = new ArrayList<String>();
		// The placeholder sits at position 0. validateFields rejects position 0, so a month must
		// be chosen before anything is saved.
		monthList.add("Select Month");
		monthList.add("Jan");
		monthList.add("Feb");
		monthList.add("Mar");
		monthList.add("Apr");
		monthList.add("May");
		monthList.add("Jun");
		monthList.add("Jul");
		monthList.add("Aug");
		monthList.add("Sep");
		monthList.add("Oct");
		monthList.add("Nov");
		monthList.add("Dec");
		monthAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, monthList);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthDropdown.setAdapter(monthAdapter);

		// Validity runs from the first day of the previous month to the last day of the selected month;
		// the year is prefixed when saving
		monthDropdown.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int positionInList, long id)
			{
				// The placeholder matches no branch, so selecting it leaves any earlier suffixes
				// in place.
				if (monthDropdown.getSelectedItem().equals("Jan"))
				{
					// Only January reaches back into December. The Save handler therefore gives
					// validFrom the previous year in this case.
					validFrom = "-12-01T00:00:00";
					validTill = "-01-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Feb"))
				{
					validFrom = "-01-01T00:00:00";
					validTill = "-02-28T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Mar"))
				{
					validFrom = "-02-01T00:00:00";
					validTill = "-03-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Apr"))
				{
					validFrom = "-03-01T00:00:00";
					validTill = "-04-30T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("May"))
				{
					validFrom = "-04-01T00:00:00";
					validTill = "-05-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Jun"))
				{
					validFrom = "-05-01T00:00:00";
					validTill = "-06-30T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Jul"))
				{
					validFrom = "-06-01T00:00:00";
					validTill = "-07-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Aug"))
				{
					validFrom = "-07-01T00:00:00";
					validTill = "-08-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Sep"))
				{
					validFrom = "-08-01T00:00:00";
					validTill = "-09-30T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Oct"))
				{
					validFrom = "-09-01T00:00:00";
					validTill = "-10-31T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Nov"))
				{
					validFrom = "-10-01T00:00:00";
					validTill = "-11-30T23:59:59";
				}
				else if (monthDropdown.getSelectedItem().equals("Dec"))
				{
					validFrom = "-11-01T00:00:00";
					validTill = "-12-31T23:59:59";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

		});

		// This must be assigned before populateYearDropdown runs a few lines below, because that
		// method reads the picker's year.
		dueDate = (DatePicker) contentView.findViewById(R.id.payment_tuition_due_date);

		yearDropdown = (Spinner) contentView.findViewById(R.id.payment_tuition_year_dropdown);
		// For example, if the picker starts in 2025, the list holds the 12 values 2025 through
		// 2036.
		yearList = populateYearDropdown();
		yearAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, yearList);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearDropdown.setAdapter(yearAdapter);

		amount = (EditText) contentView.findViewById(R.id.payment_tuition_amount_text);

		return contentView;
	}

	private void initViews()
	{
		navBar = new NavigationBar(activity);
		navBar.setTitle("Create Tuition");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		// The back button hides the soft keyboard if a view has focus, then swaps in
		// TuitionAdminView without saving anything.
		navBar.setLeftIconOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null)
					imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
				activity.changeFragmentTo(new TuitionAdminView());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null)
					imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
				
				String month;
				String day;
				
				// DatePicker months run from 0 to 11, so 1 is added. Single digits get a leading
				// zero.
				if (dueDate.getMonth() + 1 < 10)
					month = "0" + (dueDate.getMonth() + 1);
				else month = (dueDate.getMonth() + 1) + "";
				
				if (dueDate.getDayOfMonth() < 10)
					day = "0" + (dueDate.getDayOfMonth());
				else day = (dueDate.getDayOfMonth()) + "";
					
				// For example, 5 March 2025 in the picker gives "2025-03-05T09:00:00".
				String dueDateStr = dueDate.getYear() + "-" + month + "-" + day + "T09:00:00";
				
				// validateFields also guards this step, so the year is never added while no month
				// is chosen and the suffixes could still be null.
				if (validateFields() && monthDropdown.getSelectedItem().equals("Jan"))
				{
					int yearBefore = Integer.parseInt(yearDropdown.getSelectedItem().toString().trim()); // selected year
					yearBefore = yearBefore - 1; // subtract year to get last year's
					
					// Cutting at the first '-' drops any year added by an earlier Save, so
					// pressing Save again re-prefixes rather than stacking years. For example,
					// year 2025 with January gives "2024-12-01T00:00:00" to "2025-01-31T23:59:59".
					validFrom = yearBefore + validFrom.substring(validFrom.indexOf('-'));
					validTill = yearDropdown.getSelectedItem().toString().trim() + validTill.substring(validTill.indexOf('-'));
				}
				else if (validateFields())
				{
					// For other months both ends use the selected year. For example, Mar 2025
					// gives "2025-02-01T00:00:00" to "2025-03-31T23:59:59".
					validFrom = yearDropdown.getSelectedItem().toString().trim() + validFrom.substring(validFrom.indexOf('-'));
					validTill = yearDropdown.getSelectedItem().toString().trim() + validTill.substring(validTill.indexOf('-'));
				}
				
				// Validation runs again here because neither branch above reports its result.
				if (validateFields())
				{
					if (getResources().getString(R.string.tuitionType).equals("child"))
					{
						CreateOrUpdateChildTuition createTask = new CreateOrUpdateChildTuition(activity);
						
						// Both tasks take the same argument order. Only the fourth argument
						// differs: the selected child id here, the selected class id in the class
						// branch. The label is built from the month and year, for example "Mar
						// 2025".
						createTask.execute(new String[] { 
								"-1",
								activity.getResources().getInteger(R.integer.groupId) + "",
								KTModel.getSelectedSchoolId(), 
								KTModel.getSelectedChildId(),
								monthDropdown.getSelectedItem().toString().trim() + " " + yearDropdown.getSelectedItem().toString().trim(),
								"1",
								amount.getText().toString().trim(),
								dueDateStr,
								validFrom,
								validTill,
								"insert"
						});
					}
					else // class
					{
						CreateOrUpdateTuition createTask = new CreateOrUpdateTuition(activity);

						createTask.execute(new String[] { 
								"-1",
								activity.getResources().getInteger(R.integer.groupId) + "",
								KTModel.getSelectedSchoolId(), 
								KTModel.getSelectedClassId(),
								monthDropdown.getSelectedItem().toString().trim() + " " + yearDropdown.getSelectedItem().toString().trim(),
								"1",
								amount.getText().toString().trim(),
								dueDateStr,
								validFrom,
								validTill,
								"insert"
							});
					}
					
					// The flag is set as soon as the task is started, before its result is known.
					KTModel.setUpdateTuitionList(true);
				}
				else
				{
					// Any failed check shows the same generic message, without saying which field
					// is wrong.
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					 
					TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msgm.setText("Please ensure all fields are filled out with valid information");
					 
                    ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v)
						{
							dlg.dismiss();
						}         	 
					});
					dlg.show();
				}
			}
		});
	}

	private boolean validateFields()
	{
		boolean valid = true;

		// Position 0 is the "Select Month" placeholder. The text is also compared so the
		// placeholder is caught by its label.
		if (monthDropdown.getSelectedItemPosition() <= 0 || monthDropdown.getSelectedItem().toString().trim().equals("Select Month"))
			valid = false;
	
		try
		{
			// An empty or non-numeric amount makes parseDouble throw, and the catch block turns
			// that into invalid. The parsed value is thrown away, so the trimmed text is what gets
			// sent.
			Double.parseDouble(amount.getText().toString().trim());
			if (amount.getText().toString().trim().length() > 0)
				valid &= true;
			else valid &= false;
		}
		
		catch(Exception e)
		{
			valid = false;
		}

		return valid;
	}
	
	private ArrayList<String> populateYearDropdown()
	{
		ArrayList<String> yearList = new ArrayList<String>();

		// The range starts at whatever year the due date picker shows when the list is built.
		for (int i = dueDate.getYear(); i <= dueDate.getYear() + 11; i++)
			yearList.add(i + "");
		
		return yearList;
	}
	
	private ArrayList<String> populateChildDropdown()
	{
		ArrayList<String> nameList = new ArrayList<String>();
		
		// Each entry is the child's first name, a space and the last name, in KTModel's list
		// order. The child listener depends on that order to map positions back to child ids.
		for (RegistryChildBean bean : KTModel.getChildList())
			nameList .add(bean.getFirstName() + " " + bean.getLastName());
		
		return nameList ;
	}
}
