/*
 * Edits or removes the tuition posting held in KTModel.getSelectedTuitionEvent(), either per child
 * or per class depending on the tuitionType string resource. onCreateView inflates the form and
 * fills the child or class spinner through an async loader. It also presets month, year, amount
 * and due date from the selected event. Choosing a month stores validity suffixes in validFrom and
 * validTill; getDueDateStr() formats the due date and prefixes the year onto those suffixes, so it
 * must run after a month is chosen and before the fields are sent. Post and delete both send an
 * "update" request through CreateOrUpdateChildTuition or CreateOrUpdateTuition, then set KTModel's
 * update-tuition-list flag.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment whose spinners, DatePicker and amount field are bound in onCreateView and initViews,
 * and read back by the click handlers when posting or deleting.
 */
public class EditTuitionEvent extends Fragment {
	private TabActivity activity;
	NavigationBar navBar;
	LinearLayout classLayout, childLayout;
	SharedPreferences Admin;
	Spinner classDropdown, childDropdown, monthDropdown, yearDropdown;
	ArrayAdapter<String> classAdapter, childAdapter, monthAdapter, yearAdapter;
	List<String> classList, childList, monthList, yearList;
	DatePicker dueDate;
	EditText amount;
	private View contentView;
	private ActionBar mActionBar;
	LinearLayout deleteTuitionButton;
	/**
	 * After a month is picked, each holds only a suffix such as "-02-01T00:00:00". Once
	 * getDueDateStr() has prefixed the year, each holds a full timestamp such as
	 * "2024-02-01T00:00:00".
	 */
	String validFrom,validTill;

	/**
	 * Parses the event's stored due date, e.g. "03/15/2024 09:00:00 PM". hh is the 12-hour field,
	 * so the aa marker decides AM or PM, and Locale.US keeps that marker in English.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ss aa", Locale.US);
	boolean showingDueDate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.create_update_tuition_activity,
				null);
		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", 0);
		// Must run after inflation because it looks views up in contentView, and before the
		// amount.setText call below because it is what assigns amount.
		initViews();

		childLayout = (LinearLayout) contentView
				.findViewById(R.id.payment_tuition_child_layout);
		classLayout = (LinearLayout) contentView
				.findViewById(R.id.payment_tuition_class_layout);

		// Names are built in KTModel.getChildList() order, which the child listener relies on when
		// it maps a spinner position back to a child id.
		childList = populateChildDropdown();
		childDropdown = (Spinner) contentView
				.findViewById(R.id.payment_tuition_child_dropdown);
		childAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, childList);
		childAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		childDropdown.setAdapter(childAdapter);

		classList = KTModel.getClassNameList();
		classDropdown = (Spinner) contentView
				.findViewById(R.id.payment_tuition_class_dropdown);
		classAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, classList);
		classAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classDropdown.setAdapter(classAdapter);

		// The tuitionType resource fixes the mode. "child" shows the child picker and starts the
		// child loader for the selected school and group; any other value shows the class picker
		// and starts the class loader. Each loader receives the list, adapter and spinner it works
		// with.
		if (getResources().getString(R.string.tuitionType).equals("child")) {
			childLayout.setVisibility(View.VISIBLE);
			classLayout.setVisibility(View.GONE);
			GetChildProfileListForDropdown childParser = new GetChildProfileListForDropdown(
					activity, childList, childAdapter, childDropdown);
			childParser.execute(new String[] {
					KTModel.getSelectedSchoolId(),
					"" + getResources().getInteger(R.integer.groupId)
			});

		} else {
			childLayout.setVisibility(View.GONE);
			classLayout.setVisibility(View.VISIBLE);
			getAttendanceClassParser classparser = new getAttendanceClassParser(
					activity, classList, classAdapter, classDropdown);
			classparser.execute(new String[] {
					KTModel.getSelectedSchoolId(),
					"" + getResources().getInteger(R.integer.groupId)
			});

		}

		childDropdown
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The spinner position indexes KTModel.getChildList() directly, so both
						// lists must keep the same order and length or the wrong child id, or an
						// IndexOutOfBoundsException, results.
						int childPos = parent.getSelectedItemPosition();
						KTModel.setSelectedChildId(KTModel.getChildList()
								.get(childPos).getChildId());
					}
				});

		classDropdown
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int positionInList, long id) {
						// Stores both the class object and its id from KTModel.getClassList() at
						// the spinner position, which assumes the adapter's class names are in
						// that list's order.
						int classpos = parent.getSelectedItemPosition();
						KTModel.setSelectedClass(KTModel.getClassList().get(
								classpos));
						KTModel.setSelectedClassId(KTModel.getClassList()
								.get(classpos).getClasslid());
					}
				});

		monthDropdown = (Spinner) contentView
				.findViewById(R.id.payment_tuition_month_dropdown);
		monthList = new ArrayList<String>();
		
		// Index 0 is a placeholder, so month n (Jan = 1) sits at position n; validateFields
		// rejects position 0.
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

		monthAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, monthList);
		monthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthDropdown.setAdapter(monthAdapter);
		monthDropdown
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

					// Picking the placeholder matches no branch and leaves validFrom and validTill
					// unchanged.
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int positionInList, long id) {
						// validity window starts on the first day of the previous month;
						// the year is prefixed later in getDueDateStr()
						if(monthDropdown.getSelectedItem().equals("Jan")){
							// January's window begins in December, which is why getDueDateStr()
							// uses the previous year for validFrom when Jan is chosen.
							validFrom="-12-01T00:00:00";
							validTill="-01-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Feb")){
							validFrom="-01-01T00:00:00";
							validTill="-02-28T23:59:59";
						}else if (monthDropdown.getSelectedItem().equals("Mar")){
							validFrom="-02-01T00:00:00";
							validTill="-03-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Apr")){
							validFrom="-03-01T00:00:00";
							validTill="-04-30T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("May")){
							validFrom="-04-01T00:00:00";
							validTill="-05-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Jun")){
							validFrom="-05-01T00:00:00";
							validTill="-06-30T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Jul")){
							validFrom="-06-01T00:00:00";
							validTill="-07-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Aug")){
							validFrom="-07-01T00:00:00";
							validTill="-08-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Sep")){
							validFrom="-08-01T00:00:00";
							validTill="-09-30T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Oct")){
							validFrom="-09-01T00:00:00";
							validTill="-10-31T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Nov")){
							validFrom="-10-01T00:00:00";
							validTill="-11-30T23:59:59";
						}else if(monthDropdown.getSelectedItem().equals("Dec")){
							validFrom="-11-01T00:00:00";
							validTill="-12-31T23:59:59";
						}
						
						
					}
				});
		// getMonthDropdownIndex() counts from Jan = 0, so +1 skips the placeholder: a description
		// "Mar 2024" gives 2, which selects position 3 ("Mar").
		monthDropdown.setSelection(getMonthDropdownIndex() + 1);

		amount.setText(KTModel.getSelectedTuitionEvent().getAmount()
				.trim());

		dueDate = (DatePicker) contentView
				.findViewById(R.id.payment_tuition_due_date);
		try {
			// The stored due date must match dateFormat. On a ParseException the stack trace is
			// printed and the DatePicker keeps whatever date it already had.
			Date date = dateFormat.parse(KTModel.getSelectedTuitionEvent()
					.getDueDate());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			dueDate.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		yearDropdown = (Spinner) contentView
				.findViewById(R.id.payment_tuition_year_dropdown);
		// Must follow dueDate.init above, because the year list starts at the DatePicker's year: a
		// due date in 2024 yields "2024" through "2035".
		yearList = populateYearDropdown();
		String description = KTModel.getSelectedTuitionEvent().getDescription();
		// The year is everything after the first space of the description, e.g. "Mar 2024" gives
		// "2024". A year outside the generated range is inserted at index 0 so setSelection below
		// still finds it.
		String year = description.substring(description.indexOf(" ") + 1).trim();
		if (!yearList.contains(year))
			yearList.add(0, year);
		yearAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, yearList);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearDropdown.setAdapter(yearAdapter);
		yearDropdown.setSelection(yearList.indexOf(year));
		
		return contentView;
	}

	/**
	 * Builds the navigation bar (back and Post) and binds the amount, due-date and delete
	 * controls. activity and contentView must already be set.
	 */
	private void initViews() {
		navBar = new NavigationBar(activity);
		navBar.setTitle("Edit Tuition");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before leaving, then returns to the detail view that
				// matches the tuitionType mode.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) {
					imm.hideSoftInputFromWindow(currentView.getWindowToken(),
							0);
				}

				if (activity.getResources().getString(R.string.tuitionType).equals("child"))
					activity.changeFragmentTo(new TuitionChildAdminDetailView());
				else
					activity.changeFragmentTo(new TuitionAdminDetailView());

			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Post");
		navBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) {
					imm.hideSoftInputFromWindow(currentView.getWindowToken(),
							0);
				}

				// Only a valid form is sent. getDueDateStr() is called before the parameter array
				// is built because it also rewrites validFrom and validTill with the chosen year.
				if (validateFields()) {
					String dueDateStr = getDueDateStr();
					if (getResources().getString(R.string.tuitionType).equals("child")) {
						// Child mode takes school and child ids from the current KTModel
						// selection, while class mode takes school and class ids from the edited
						// event itself. The description is "<month> <year>", e.g. "Mar 2024", and
						// "1" is sent where delete sends "0".
						CreateOrUpdateChildTuition createTask = new CreateOrUpdateChildTuition(
								activity);
						createTask
								.execute(new String[] {
										KTModel.getSelectedTuitionEvent()
												.getTuitionId(),
										"" + activity.getResources().getInteger(R.integer.groupId),
										KTModel.getSelectedSchoolId(),
										KTModel.getSelectedChildId(),
										monthDropdown.getSelectedItem()
												.toString().trim()
												+ " "
												+ yearDropdown.getSelectedItem()
														.toString().trim(),
										"1", amount.getText().toString().trim(),
										dueDateStr,
										validFrom,
										validTill,
										"update" });
					} else {
						CreateOrUpdateTuition createTask = new CreateOrUpdateTuition(
								activity);

						createTask
								.execute(new String[] {
										KTModel.getSelectedTuitionEvent()
												.getTuitionId(),
										"" + activity.getResources().getInteger(R.integer.groupId),
										KTModel.getSelectedTuitionEvent()
												.getSchoolId(),
										KTModel.getSelectedTuitionEvent()
												.getClassId(),
										monthDropdown.getSelectedItem()
												+ " "
												+ yearDropdown.getSelectedItem()
														.toString().trim(),
										"1", amount.getText().toString(),
										dueDateStr, 
										validFrom,
										validTill,
										"update" });

					}

					// The flag is set as soon as the task is started, without waiting for the
					// request to finish.
					KTModel.setUpdateTuitionList(true);
				} else {
					// show dialog to prompt user to fill out fields
					final Dialog dlg = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msgm = (TextView) dlg
							.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msgm.setText("Please ensure all fields are filled out with valid information");
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			}
		});

		dueDate = (DatePicker) contentView
				.findViewById(R.id.payment_tuition_due_date);
		amount = (EditText) contentView.findViewById(R.id.payment_tuition_amount_text);

		deleteTuitionButton = (LinearLayout) contentView
				.findViewById(R.id.delete_tuition_posting_btn);
		deleteTuitionButton.setVisibility(View.VISIBLE);
		deleteTuitionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg
						.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg
						.findViewById(R.id.DeleteDialog_button1);
				Button cancel = (Button) dlg
						.findViewById(R.id.DeleteDialog_button2);
				msg.setText("You are about to remove this tuition listing. Are you sure?");
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removal sends the same "update" request as Post, with "0" in place of
						// "1". getDueDateStr() sits inside the array, yet still rewrites validFrom
						// and validTill before they are read, because Java evaluates array
						// initializer elements left to right.
						dlg.dismiss();

						if (getResources().getString(R.string.tuitionType).equals(
								"child")) {
							CreateOrUpdateChildTuition createTask = new CreateOrUpdateChildTuition(
									activity);

							createTask
									.execute(new String[] {
											KTModel.getSelectedTuitionEvent()
													.getTuitionId(),
											"" + activity.getResources().getInteger(R.integer.groupId),
											KTModel.getSelectedSchoolId(),
											KTModel.getSelectedChildId(),
											monthDropdown.getSelectedItem()
													.toString().trim()
													+ " "
													+ yearDropdown
															.getSelectedItem()
															.toString().trim(),
											"0",
											amount.getText().toString().trim(),
											getDueDateStr(),
											validFrom,
											validTill,
											"update" });
						} else {
							CreateOrUpdateTuition createTask = new CreateOrUpdateTuition(
									activity);

							createTask
									.execute(new String[] {
											KTModel.getSelectedTuitionEvent()
													.getTuitionId(),
											"" + activity.getResources().getInteger(R.integer.groupId),
											KTModel.getSelectedTuitionEvent()
													.getSchoolId(),
											KTModel.getSelectedTuitionEvent()
													.getClassId(),
											monthDropdown.getSelectedItem()
													+ " "
													+ yearDropdown
															.getSelectedItem()
															.toString().trim(),
											"0",
											amount.getText().toString(),
											getDueDateStr(),
											validFrom,
											validTill,
											"update" });

						}

						KTModel.setUpdateTuitionList(true);
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();

			}
		});

	}

	/**
	 * Returns true only when a real month (position above 0) is chosen and the trimmed amount
	 * parses as a double. For example, "12.50" passes, while "", "abc" or the placeholder month
	 * fail. Any exception while checking also yields false.
	 */
	private boolean validateFields() {

		boolean valid = true;

		if (monthDropdown.getSelectedItemPosition() <= 0
				|| monthDropdown.getSelectedItem().toString().trim()
						.equals("Select Month")) {
			valid = false;
		}

		// validate amount
		try {
			Double.parseDouble(amount.getText().toString().trim());
			if (amount.getText().toString().trim().length() > 0)
				return valid;
			else
				return false;

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Formats the DatePicker date as "yyyy-MM-ddT09:00:00", zero-padding month and day. DatePicker
	 * months are zero-based, hence the +1, so March 5, 2024 gives "2024-03-05T09:00:00".
	 */
	private String getDueDateStr() {
		String month, day, dueDateStr;
		if (dueDate.getMonth() + 1 < 10)
			month = "0" + (dueDate.getMonth() + 1);
		else
			month = String.valueOf((dueDate.getMonth() + 1));
		if (dueDate.getDayOfMonth() < 10)
			day = "0" + dueDate.getDayOfMonth();
		else
			day = String.valueOf(dueDate.getDayOfMonth());
		
		dueDateStr = dueDate.getYear() + "-" + month + "-" + day
				+ "T09:00:00";
		
		// January's validity window starts in December of the previous year
		String fromSuffix = validFrom.substring(validFrom.indexOf("-"));
		String tillSuffix = validTill.substring(validTill.indexOf("-"));
		if(monthDropdown.getSelectedItem().equals("Jan")){
			int yearBefore=Integer.parseInt(yearDropdown.getSelectedItem().toString().trim())-1;
			validFrom=yearBefore+fromSuffix;
			validTill=yearDropdown.getSelectedItem().toString().trim()+tillSuffix;
			
		}else{
			validFrom=yearDropdown.getSelectedItem().toString().trim()+fromSuffix;
			validTill=yearDropdown.getSelectedItem().toString().trim()+tillSuffix;
		}
		

		return dueDateStr;
	}

	/**
	 * Maps the text before the first space of the event description to a zero-based month,
	 * accepting "Sept" as well as "Sep". Unknown text falls back to 0 (Jan), and a description
	 * with no space makes substring throw.
	 */
	private int getMonthDropdownIndex() {
		int month = 0;
		String monthStr = KTModel
				.getSelectedTuitionEvent()
				.getDescription()
				.substring(
						0,
						KTModel.getSelectedTuitionEvent().getDescription()
								.indexOf(" "));
		if (monthStr.equals("Jan"))
			month = 0;
		else if (monthStr.equals("Feb"))
			month = 1;
		else if (monthStr.equals("Mar"))
			month = 2;
		else if (monthStr.equals("Apr"))
			month = 3;
		else if (monthStr.equals("May"))
			month = 4;
		else if (monthStr.equals("Jun"))
			month = 5;
		else if (monthStr.equals("Jul"))
			month = 6;
		else if (monthStr.equals("Aug"))
			month = 7;
		else if (monthStr.equals("Sep") || monthStr.equals("Sept"))
			month = 8;
		else if (monthStr.equals("Oct"))
			month = 9;
		else if (monthStr.equals("Nov"))
			month = 10;
		else if (monthStr.equals("Dec"))
			month = 11;

		return month;
	}

	/**
	 * Twelve consecutive years, from the DatePicker's current year through that year plus eleven.
	 */
	private ArrayList<String> populateYearDropdown() {
		ArrayList<String> yearList = new ArrayList<String>();

		for (int i = dueDate.getYear(); i <= (dueDate.getYear() + 11); i++) {
			yearList.add("" + i);
		}

		return yearList;
	}

	/**
	 * One "First Last" entry per child in KTModel.getChildList(), in that list's order. An empty
	 * child list gives an empty spinner.
	 */
	private ArrayList<String> populateChildDropdown() {
		ArrayList<String> nameList = new ArrayList<String>();

		for (RegistryChildBean bean : KTModel.getChildList()) {
			nameList.add(bean.getFirstName() + " " + bean.getLastName());
		}

		return nameList;
	}
}
