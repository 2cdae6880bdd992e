/*
 * Shows a school options screen inside a TabActivity. onCreateView inflates the layout, sets up a
 * NavigationBar whose back icon returns to SchoolsListFragment, and makes this fragment the click
 * listener for two rows. onClick then swaps the host's fragment to ClassListFragment or to
 * CreateorUpdateSchoolsFragment with an "editSchool" argument.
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

public class SchoolOptionsAttendanceFragment extends Fragment implements OnClickListener{
	private View contentView;
	private TabActivity activity;
	NavigationBar navBar;
	private ActionBar mActionBar;
	private TextView title;
	private Button navButton1;
	private ImageButton navButton2;
	private LinearLayout viewListButton;
	private LinearLayout editDetailsButton;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendance_school_options_activity, null);
		// The cast fails with ClassCastException unless the host is a TabActivity; onClick relies
		// on this field, so it is only usable after onCreateView has run.
		activity = (TabActivity) getActivity();
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("School Options");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new SchoolsListFragment());
			}
		});
		// INVISIBLE hides the right icon but still keeps its space in the bar, unlike GONE.
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		viewListButton = (LinearLayout) contentView.findViewById(R.id.attendanceViewClassList);
		editDetailsButton = (LinearLayout) contentView.findViewById(R.id.attendanceEditSchoolInfo);
 		
 		viewListButton.setOnClickListener(this);
 		editDetailsButton.setOnClickListener(this);
 		
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Matching against the stored rows means clicks from any other view do nothing.
		if(v.equals(viewListButton))
		{
			activity.changeFragmentTo(new ClassListFragment());
		}
		else if(v.equals(editDetailsButton))
		{
			Fragment fragment = new CreateorUpdateSchoolsFragment();
			
			Bundle bundle = new Bundle();
			bundle.putString("editSchool", "editschool");
			// Arguments are attached before the fragment is handed to changeFragmentTo, since
			// setArguments throws once a fragment is active.
			fragment.setArguments(bundle);
			
			activity.changeFragmentTo(fragment);
		}
	}
	
	
}
