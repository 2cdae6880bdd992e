/*
 * Form where a parent edits the selected child's lunch profile: payment preference, allergies and
 * special instructions. On creation it fills the payment spinner and starts
 * getParentChildLunchProfileParser for the selected child. Save sends the form through
 * UpdateChildLunchProfile with the operation "insert".
 */
package com.quamedex.lunch;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.UpdateChildLunchProfile;
import com.quamedex.webservices.getChildParser;
import com.quamedex.webservices.getParentChildLunchProfileParser;

import java.util.ArrayList;
import java.util.List;

public class ParentStudentProfileFragment extends Fragment {

	TabActivity activity;
	View contentView;
	NavigationBar navBar;
	SharedPreferences Admin;
	Spinner spinner;

	CheckBox mon;
	CheckBox tue;
	CheckBox wed;
	CheckBox thur;
	CheckBox fri;
	EditText allergies;
	EditText instructions;

	getChildParser childParser;
	String childid;

	List<MasterMenuBean> bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.lunch_parentenrollchildprofile_activity, null);

		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar = new NavigationBar(activity);
		navBar.setTitle("Student Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		// The listener reads spinner, allergies and instructions, which are assigned further down.
		// This works because a tap can only come after onCreateView has finished.
		navBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UpdateChildLunchProfile lunchProfileFragment = new UpdateChildLunchProfile(activity);

				String paymentPrefMode = "0";
				if(KTModel.getCurrentLunchProfile().getPaymentMode() != null && !KTModel.getCurrentLunchProfile().getPaymentMode().equals("")){
					paymentPrefMode = KTModel.getCurrentLunchProfile().getPaymentMode();
				}
				// The arguments, in order, are the child id, the spinner index as a string, a
				// fixed "0", the allergy text, the instruction text and the operation name. The
				// index is sent unchanged, so the placeholder gives "0", Cash "1", Check "2" and
				// Credit Card "3".
				lunchProfileFragment.execute(KTModel.getSelectedChildId(),
						""+spinner.getSelectedItemPosition(),
						"0",
						allergies.getText().toString(),
						instructions.getText().toString(),
						"insert");
			}
		});

		// The order matters because Save sends the selected position, so entry 0 is a placeholder
		// and not a payment mode.
		List<String> paymode = new ArrayList<String>();
		paymode.add("Payment Preference");
		paymode.add("Cash");
		paymode.add("Check");
		paymode.add("Credit Card");

		spinner = (Spinner) contentView.findViewById(R.id.spinner_lunch_payment);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, paymode);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		allergies = (EditText) contentView.findViewById(R.id.editText_allergies);
		instructions = (EditText) contentView.findViewById(R.id.editText_instruction);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the lunch landing screen.
				activity.changeFragmentTo(new LunchMenuFragment());	

			}
		});
		// Requests the selected child's existing profile each time the view is created, keyed only
		// by KTModel's selected child id.
		getParentChildLunchProfileParser childLunchProfileParser = new getParentChildLunchProfileParser(activity);
		childLunchProfileParser.execute(KTModel.getSelectedChildId());

		return contentView;
	}

	@Override
	public void onResume() { 	

		super.onResume();

	}	

}
