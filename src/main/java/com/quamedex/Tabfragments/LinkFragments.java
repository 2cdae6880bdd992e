/*
 * Shows a screen of five text links and swaps the hosting TabActivity's fragment when one is
 * tapped. Four of the links open LinkOpenFragments with an integer "url" argument from 1 to 4, and
 * LinkOpenFragments picks the page and title from that code. The parents corner link opens
 * LinksParentCorrnerFragment instead. The navigation bar's left button gets a listener that signs
 * the user out: it starts the home or login screen, sends a log record, finishes the activity,
 * clears the saved-login flag and deletes the user and school tables.
 */
package com.quamedex.Tabfragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.LogDataParser;

public class LinkFragments extends Fragment implements View.OnClickListener{
	private View contentView;
	TextView _onlinePayment,_registerForaClass,_ourStaff,_parentsCorner,_camps;
	TabActivity activity;
	/**
	 * Shared preferences file that supplies "userid" and "userType" for the log record and holds
	 * the "saveLogin" flag that sign-out clears.
	 */
	SharedPreferences Admin;
	
	public LinkFragments(){}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.links_activity, null);
		activity = (TabActivity) getActivity();
		// Mode 0 is Context.MODE_PRIVATE.
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Links");
		navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A boolean resource decides which screen opens after sign-out: the home activity
				// when it is true, the login activity otherwise.
				if (getResources().getBoolean(R.bool.showHomeScreen)) {
					startActivity(new Intent(activity, KTHomeActivity.class));
				} else {
					startActivity(new Intent(activity, KTLoginActivity.class));
				}
				
				LogDataParser logData = new LogDataParser(activity);
				// If a preference is missing, "-1" is passed in its place for both the user id and
				// the user type given to the device-data helper.
				logData.execute(Admin.getString("userid", "-1"), "1",Utilities.compileDeviceData(Admin.getString("userType", "-1")));
				
				// finish() does not stop this method, so the preference write and the table
				// deletions below still run after it.
				activity.finish();

				// commit() writes the flag synchronously, unlike apply().
				Admin.edit()
						.putBoolean("saveLogin", false)
						.commit();

				new UserItemDBControl(activity).deletetableUser();
				new SchoolsItemDBControl(activity).deletetableSchools();
				
			}
		});
		navBar.setLeftIconButtonVisibility(View.GONE);
		initView();
		
		activity.updateTheme();
		return contentView;
		
	}
	
	/*
	 *@METHOD initView
	 *
	 *@PURPOSE The method is used to initialise the views.
	 *
	 **/	
	private void initView() {
		
    	
		// Each id must exist in links_activity. Otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		_camps=(TextView)contentView.findViewById(R.id.link_camps);
		_onlinePayment=(TextView)contentView.findViewById(R.id.link_onlinepayment);
		_registerForaClass=(TextView)contentView.findViewById(R.id.link_registerforaclass);
		_ourStaff=(TextView)contentView.findViewById(R.id.link_ourstaff);
		_parentsCorner=(TextView)contentView.findViewById(R.id.link_parentscorner);
		
		_onlinePayment.setOnClickListener(this);
		_registerForaClass.setOnClickListener(this);
		_ourStaff.setOnClickListener(this);
		_parentsCorner.setOnClickListener(this);
		_camps.setOnClickListener(this);
    
	}

	
	/*
	 *@METHOD onClick
	 *
	 *@PURPOSE The method is used for click event of views.
	 *
	 **/	
	@Override
	public void onClick(View v) {
		
		// The tapped view is matched against each field to choose the code stored under "url". For
		// example, tapping _ourStaff puts 3, and LinkOpenFragments then loads its third address
		// with the title "Our Staff".
		if (v.equals(_camps)) {
			Fragment fragment = new LinkOpenFragments();
			Bundle bundle = new Bundle();
			bundle.putInt("url", 1);
			fragment.setArguments(bundle);
			activity.changeFragmentTo(fragment);
		}
		else if(v.equals(_onlinePayment))
		{
			Fragment fragment = new LinkOpenFragments();
			Bundle bundle = new Bundle();
			bundle.putInt("url", 2);
			fragment.setArguments(bundle);
			activity.changeFragmentTo(fragment);
			
		}
		else if(v.equals(_ourStaff))
		{
			Fragment fragment = new LinkOpenFragments();
			Bundle bundle = new Bundle();
			bundle.putInt("url", 3);
			fragment.setArguments(bundle);
			activity.changeFragmentTo(fragment);
			
			
		}
		else if(v.equals(_parentsCorner))
		{
			// Parents corner has no code of its own. It opens a separate fragment with no
			// arguments.
			activity.changeFragmentTo(new LinksParentCorrnerFragment());
		}
		else if(v.equals(_registerForaClass))
		{
			Fragment fragment = new LinkOpenFragments();
			Bundle bundle = new Bundle();
			bundle.putInt("url", 4);
			fragment.setArguments(bundle);
			activity.changeFragmentTo(fragment);
		}
	
		
	}
}
