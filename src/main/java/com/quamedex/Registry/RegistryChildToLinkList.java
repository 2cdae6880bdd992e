/*
 * Shows the child list held in KTModel for choosing a child to link, and fetches it only when that
 * shared list is empty. Which request is sent depends on the user type and on a school preference.
 * A header tap toggles name sorting, and a guided demo overlay can cover the screen. The back
 * button and the demo dismiss area both lead to RegistryParentandChildList.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.RegistryChildLinkListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildProfileList;

import java.util.List;

public class RegistryChildToLinkList extends Fragment{

	List<RegistryChildBean> childList;
	RegistryChildLinkListAdapter childListAdapter;
	ListView childListView;
	NavigationBar navBar;
	
	LinearLayout childNameHeader;
	ListSorter sorter;
	Boolean childNameSortAscending;
	ImageView childNameHeaderImg;
	/**
	 * These are the demo overlay and its dismiss area. They are wired up only when the
	 * guidedDemoLogin preference is true.
	 */
	LinearLayout demoOverlay, dismissDemoOverlay;


	SharedPreferences Admin;


	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_child_link_list, null);
		activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar= new NavigationBar(activity);
		navBar.setTitle("Contacts");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new RegistryParentandChildList());
			}});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);

		childList = KTModel.getChildList();
		childListView = (ListView)contentView.findViewById(R.id.registry_child_link_list_view);
		childListAdapter = new RegistryChildLinkListAdapter(activity, childList);
		childListView.setAdapter(childListAdapter);
		


		// A non-empty list is reused as it is: no request runs, and the sort header works on the
		// existing entries.
		if(childList.size() <=0){
			//create children list here
			final GetChildProfileList childrenTask = new GetChildProfileList(activity, childList, childListAdapter, childListView);
			
			// User types "1" and "3", or a school whose ALLOW_FULL_ACCESS preference is exactly
			// "Y", send only the school and group ids. Anyone else also sends the stored user id.
			// The null check keeps equals from being called when the key is missing.
			if(Admin.getString("userType", "0").equals("1") || Admin.getString("userType", "0").equals("3") ||
					(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null &&
					KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))){
				childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"));
			}else{
				// A missing "userid" preference is sent as "0", just as a missing "groupid" is.
				childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"), Admin.getString("userid", "0"));
			}

		}

		//allows sorting of child list
		sorter = new ListSorter();
		childNameHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_child_name_sort_layout);
		childNameSortAscending = true;
		childNameHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_child_name_sort);

		childNameHeader.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flag starts as true, so the first tap passes false with the up arrow. The
				// next tap passes true with the down arrow, and taps keep alternating after that.
				if(childNameSortAscending){

					sorter.sortList(childList, ListSorter.ChildSortMethod.NAME, false);
					childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
					childNameSortAscending = false;

				}
				//if descending (up arrow)
				else{

					sorter.sortList(childList, ListSorter.ChildSortMethod.NAME, true);
					childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
					childNameSortAscending = true;

				}

				childListAdapter.notifyDataSetChanged();
			}});
		

		//Guided Demo
		demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);

		// While the demo runs, the tab bar and every navigation button are hidden, so leaving the
		// screen goes through the dismiss area.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			
			// An empty click listener makes the overlay clickable, so taps on it are consumed and
			// never reach the list underneath.
			demoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dismissDemoOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This restores the tab bar and the back button, then leaves the screen. The
					// guidedDemoLogin preference is not changed here, so the overlay appears again
					// on the next visit while it stays true.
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
