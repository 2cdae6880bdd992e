/*
 * Shows two options for the current class: view its sessions or edit its details. onCreateView
 * sets up a navigation bar whose back button returns to ClassListFragment. It registers the
 * fragment itself as the click listener for both option rows. onClick tells the rows apart by
 * comparing the clicked view with the two stored layouts, then swaps in SessionListFragment or
 * CreateorUpdateClassFragment.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class ClassOptionsAttendanceFragment extends Fragment implements
		OnClickListener {

	private TabActivity activity;
	private View contentView;
	private LinearLayout viewListButton, editDetailsButton;

	private ActionBar mActionBar;
	private Button navButton1;
	private ImageButton navButton2;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.attendance_class_options_activity, null);

		activity = (TabActivity) getActivity();

		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Class Options");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ClassListFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);

		viewListButton = (LinearLayout) contentView
				.findViewById(R.id.attendanceViewSessionList);
		editDetailsButton = (LinearLayout) contentView
				.findViewById(R.id.attendanceEditClassInfo);

		viewListButton.setOnClickListener(this);
		editDetailsButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Both rows share this one listener, so the stored references identify the source; a click
		// from any other view does nothing.
		if (v.equals(viewListButton)) {

			activity.changeFragmentTo(new SessionListFragment());

		} else if (v.equals(editDetailsButton)) {
			// Unlike the edit-school path in ClassListFragment, no arguments are set on this
			// fragment.
			Fragment fragment = new CreateorUpdateClassFragment();
			activity.changeFragmentTo(fragment);
		}

	}
}
