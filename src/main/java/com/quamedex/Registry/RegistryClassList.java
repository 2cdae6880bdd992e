/*
 * Shows the classes of the selected school as the first step of adding a child. The classes are
 * fetched into the KTModel class list each time the view is built. The back button returns to
 * RegistryParentandChildList with a "displayList" argument of "Child". A guided demo overlay may
 * cover the screen until it is dismissed.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.RegistryClassListAdapter;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetRegistryClassList;

import java.util.List;

public class RegistryClassList extends Fragment{
	List<ClassBean> classList;
	RegistryClassListAdapter classListAdapter;
	ListView classListView;
	NavigationBar navBar;
	LinearLayout demoOverlay, dismissDemoOverlay;

	
	SharedPreferences Admin;


	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_class_list, null);
		activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar= new NavigationBar(activity);
		navBar.setTitle("Add Child");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Fragment fragment = new RegistryParentandChildList();
				// The argument must be set before the fragment is shown. The demo dismiss below
				// goes to the same fragment type with no arguments at all.
				Bundle bundle=new Bundle();
				bundle.putString("displayList", "Child");
				fragment.setArguments(bundle);
				activity.changeFragmentTo(fragment);
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);


		classList = KTModel.getClassList();
		classListView = (ListView)contentView.findViewById(R.id.registry_class_list_view);
		classListAdapter = new RegistryClassListAdapter(activity, classList);
		classListView.setAdapter(classListAdapter);
		
		// This runs on every view creation, even when the shared class list already has entries.
		final GetRegistryClassList task = new GetRegistryClassList(activity, classList, classListAdapter);

		// Only userType "1" uses the group id stored in preferences. Every other type, or a
		// missing one read as "0", sends the groupId integer resource as a string.
		if(Admin.getString("userType", "0").equals("1")){
			task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"));
		}else{
			task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId) + "");
		}
		

		//Guided Demo
		demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);

		// When the guidedDemoLogin preference is true, the overlay covers the screen and the tab
		// bar and all navigation buttons are hidden. That leaves the dismiss area as the way
		// forward.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			
			// An empty click listener still consumes taps, so the class rows beneath cannot be
			// touched through the overlay.
			demoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dismissDemoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the left button is made visible again before the screen switches to
					// RegistryParentandChildList.
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
					activity.changeFragmentTo(new RegistryParentandChildList());
				}
			});
		}
		return contentView;
	}
}
