/*
 * Lunch landing screen that shows either the admin tiles (enrolled students, edit menu) or the
 * parent tiles (lunch profile, view menu). The choice depends on the stored user type and on the
 * selected school's full-access setting. Each tile and the back button replace the TabActivity's
 * fragment with the matching screen.
 */
package com.quamedex.lunch;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class LunchMenuFragment extends Fragment {

	private View contentView;
	NavigationBar navBar;
	SharedPreferences Admin;
	private TabActivity activity;
	LinearLayout _editlunchmenu;
	LinearLayout _enrolledstudents;
	LinearLayout _lunchprofile;
	LinearLayout _viewlunchmenu;
	private ActionBar mActionBar;

	AccountUserItemDBControl dbControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.lunch_adminlunch_activity, null);
		activity = (TabActivity) getActivity();

		// This holds userType; both reads below fall back to "2" when the key is missing.
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		dbControl = new AccountUserItemDBControl(activity);

		navBar = new NavigationBar(activity);
		navBar.setTitle("Admin");

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leaves the lunch section for the admin screen.
				activity.changeFragmentTo(new AdminFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);

		// All four tiles are looked up before their listeners and visibility are set. An id
		// missing from the layout would give null, and the setOnClickListener call below would
		// then throw.
		_enrolledstudents = (LinearLayout) contentView.findViewById(R.id.adminLunchEnrolledStudents);
		_editlunchmenu = (LinearLayout) contentView.findViewById(R.id.adminLunchEditLunchmenu);
		_lunchprofile = (LinearLayout) contentView.findViewById(R.id.adminLunchLunchProfile);
		_viewlunchmenu = (LinearLayout) contentView.findViewById(R.id.adminLunchViewLunchmenu);

		_enrolledstudents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new GetEnrollmentListFragment());
			}
		});
		_editlunchmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new GetDayMenuLunchFragment());	
			}
		});
		_lunchprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ParentStudentProfileFragment());	
			}
		});
		_viewlunchmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new GetParentDayMenuLunchFragment());	
			}
		});

		// Admin-type users or schools with full access manage the menu; parents only view it
		if (Admin.getString("userType", "2").equals("1")||(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null &&(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")).equals("Y"))) {
			// This branch runs for userType "1", or for any user when the school's
			// ALLOW_FULL_ACCESS value is exactly "Y". The null check before equals stops a missing
			// key from throwing.
			_enrolledstudents.setVisibility(View.VISIBLE);
			_editlunchmenu.setVisibility(View.VISIBLE);
			_lunchprofile.setVisibility(View.GONE);
			_viewlunchmenu.setVisibility(View.GONE);
		}else if (Admin.getString("userType", "2").equals("2")) {
			// This branch runs for userType "2" when full access is not granted, and a missing
			// userType counts as "2" through the default. Any other userType matches neither
			// branch and leaves all four tiles as the layout sets them.
			_enrolledstudents.setVisibility(View.GONE);
			_editlunchmenu.setVisibility(View.GONE);
			_lunchprofile.setVisibility(View.VISIBLE);
			_viewlunchmenu.setVisibility(View.VISIBLE);
		}

		return contentView;
	}
}
