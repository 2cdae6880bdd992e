/*
 * Shows two tappable rows for the session returned by KTModel.getSelectedSession(), plus a
 * navigation bar with a back button. Tapping a row builds a new fragment, fills its string
 * arguments from that session and hands it to the hosting TabActivity. onCreateView must run
 * before onClick, because it sets the activity and the two row fields that onClick compares
 * against.
 */
package com.quamedex.attendance;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

/**
 * This shows the two options for the selected session:
 * view its attendance (absence list or attendance book, depending on the attendance style)
 * and edit the session details.
 */

public class SessionOptionsAttendanceFragment extends Fragment implements View.OnClickListener{

	private LinearLayout viewListButton;
	private LinearLayout editDetailsButton;
	private TabActivity activity;
	private View contentView;
	private TextView title;
    private ImageButton navButton2;
    private Button navButton1;
    private ActionBar mActionBar;
    
    NavigationBar navBar;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		contentView =  inflater.inflate(R.layout.attendance_session_options_activity, null);
		// The cast requires the host to be a TabActivity, or it throws ClassCastException.
		activity = (TabActivity) this.getActivity();
		
		 navBar = new NavigationBar(activity);
	        navBar.setTitle("Session Options");
	        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
			navBar.setLeftIconOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Back builds a fresh SessionListFragment instead of reusing an earlier
					// instance.
					activity.changeFragmentTo(new SessionListFragment());
				}
			});
	        // INVISIBLE hides the right button but keeps its space in the layout.
	        navBar.setRightIconButtonVisibility(View.INVISIBLE);
		
		viewListButton = (LinearLayout) contentView.findViewById(R.id.attendanceViewSessionDetails);
		editDetailsButton = (LinearLayout) contentView.findViewById(R.id.attendanceEditSessionInfo);
		viewListButton.setOnClickListener(this);
		editDetailsButton.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onClick(View v) {
		// The tapped view is matched against the row fields set in onCreateView.
		if (v.equals(viewListButton)) {
			Fragment fragment;
			
			// The resource string picks the screen. Only an exact "absence" opens
			// TakeSessionAttendanceFragment, and any other value opens AttendanceBookFragment.
			if(activity.getResources().getString(R.string.attendanceStylePreference).equals("absence")){
				fragment = new TakeSessionAttendanceFragment();
			}
			else{
				fragment = new AttendanceBookFragment();	
			}
			Bundle bundle = new Bundle();
			// Appending "" turns each value into a String, so a null value becomes the text
			// "null".
			bundle.putString("classId", KTModel.getSelectedSession().getSessionclassId()+ "");
			bundle.putString("sessionId", KTModel.getSelectedSession().getSessionId()+ "");
			// The display name is the session name and its start date joined by one space.
			bundle.putString("name", KTModel.getSelectedSession().getSessionName() + " "+ KTModel.getSelectedSession().getSessionstartDate());
			fragment.setArguments(bundle);
			activity.changeFragmentTo(fragment);
		} else if(v.equals(editDetailsButton)) {
			Fragment fragment = new CreateorUpdateSessionFragment();
			Bundle bundle = new Bundle();
			// These keys are all lowercase and differ from the attendance branch's keys, for
			// example "sessionid" versus "sessionId".
			bundle.putString("sessionid", KTModel.getSelectedSession().getSessionId() + "");
			bundle.putString("sessionclassid", KTModel.getSelectedSession().getSessionclassId() + "");
			bundle.putString("sessionname", KTModel.getSelectedSession().getSessionName() + "");
			bundle.putString("sessiondesc", KTModel.getSelectedSession().getSessionDescription() + "");
			bundle.putString("sessionstartdate", KTModel.getSelectedSession().getSessionstartDate() + "");
			bundle.putString("sessionenddate", KTModel.getSelectedSession().getSessionEnddate() + "");
			bundle.putString("sessionstatus", KTModel.getSelectedSession().getStatus() + "");
			fragment.setArguments(bundle);			
			activity.changeFragmentTo(fragment);
		}
	} 
}
