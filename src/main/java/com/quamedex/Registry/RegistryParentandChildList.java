/*
 * Shows a directory screen with two tabs, a contact list and a child list, each backed by a list
 * taken from KTModel and bound to its adapter. onCreateView builds the navigation bar, wires the
 * tab buttons, picks the starting tab from the "displayList" argument, and starts a GetContactList
 * or GetChildProfileList task only when the shown list is empty; the refresh button always starts
 * one for the visible tab. Every fetch picks its arguments by one rule: users whose stored
 * userType is neither "1" nor "3", at a school whose ALLOW_FULL_ACCESS preference is not "Y", send
 * the school id, the groupId integer resource and their userid, while all others send the school
 * id and their stored groupid. Taps on the column headers reach onClick, which re-sorts a list and
 * notifies its adapter. A guided-demo overlay covers the screen until dismissed, after which
 * KTModel records it as viewed.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.adapter.RegistryChildListAdapter;
import com.quamedex.adapter.RegistryContactListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.webservices.GetChildProfileList;
import com.quamedex.webservices.GetContactList;

import java.util.List;

/**
 * Fragment that is also the click listener for the four sortable column headers; the tab,
 * navigation and overlay buttons use their own anonymous listeners.
 */
public class RegistryParentandChildList extends Fragment implements OnClickListener {
	
	private TabActivity activity;
	NavigationBar navBar;
	private ActionBar mActionBar;
	private View contentView;
	/**
	 * Preferences file "adminpreferences", read for userType, userid, groupid and guidedDemoLogin,
	 * each with a fallback default when the key is absent.
	 */
	SharedPreferences Admin;
	  
	/**
	 * Exactly one of these two layouts is visible after any tab switch, and the refresh and Add
	 * handlers tell the active tab by checking which one is GONE.
	 */
	LinearLayout parentListLayout, childListLayout;
	ListView parentListView;
	ListView ChildListView;
	Button parentRegistry,childRegistry;
	
	List<RegistryContactBean> contactList;
	RegistryContactListAdapter contactListAdapter;
	
	List<RegistryChildBean> childList;
	RegistryChildListAdapter childListAdapter;
	
	ListSorter sorter;
	
	LinearLayout contactHeader;
	LinearLayout relationHeader;
	LinearLayout childHeader;
	LinearLayout childNameHeader;
	
	ImageView contactHeaderImg;
	ImageView relationHeaderImg;
	ImageView childHeaderImg;
	ImageView childNameHeaderImg;
	
	/**
	 * Per-header toggle flags, all set to true in onCreateView; each header flips only its own
	 * flag, so switching columns does not reset the others.
	 */
	Boolean contactSortAscending;
	Boolean relationSortAscending;
	Boolean childSortAscending;
	Boolean childNameSortAscending;
	
	//Guided demo overlay and its dismiss area
	LinearLayout demoOverlay;
	LinearLayout dismissDemoOverlay;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.registryparentandchildlist_activity, null);

		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);		
		
		
		//navBar
		navBar = new NavigationBar(activity);
		navBar.setTitle("Directory");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns to the admin screen by swapping fragments in the hosting
				// TabActivity.
				activity.changeFragmentTo(new AdminFragment());
			}
		});

		
		//Show the refresh button
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh reloads whichever list is showing and, unlike a tab switch, does so even
				// when the list already has entries: if the child layout is GONE the contacts are
				// reloaded, else if the parent layout is GONE the children are, and if neither is
				// GONE nothing happens.
				if (childListLayout.getVisibility() == View.GONE) {
					GetContactList contactTask = new GetContactList(activity, contactList, contactListAdapter, parentListView);
					// A null ALLOW_FULL_ACCESS counts as not "Y"; for example userType "2" at a
					// school without that preference sends the school id, the groupId resource as
					// text and the stored userid.
					if (!Admin.getString("userType", "0").equals("1") &&
							!Admin.getString("userType", "0").equals("3") &&
							(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") == null ||
							!KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
						contactTask.execute(KTModel.getSelectedSchoolId(), 
								activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
					} else {
						contactTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
					}
				} else if (parentListLayout.getVisibility() == View.GONE) {
					GetChildProfileList childrenTask = new GetChildProfileList(activity, childList, childListAdapter, ChildListView);
					if (!Admin.getString("userType", "0").equals("1") &&
							!Admin.getString("userType", "0").equals("3") &&
							(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") == null ||
							!KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
						childrenTask.execute(KTModel.getSelectedSchoolId(), 
								activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
					} else {
						childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
					}
				}
			}

		});

		
		//Show the add button
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Add");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add opens RegistryClassList while the contact layout is hidden and
				// RegistryChildToLinkList while the child layout is hidden.
				if (parentListLayout.getVisibility() == View.GONE) {
					activity.changeFragmentTo(new RegistryClassList());
				} else if (childListLayout.getVisibility() == View.GONE) {
					activity.changeFragmentTo(new RegistryChildToLinkList());
				}
			}

		});
		
		
		Bundle bundle = getArguments();

		parentListLayout = (LinearLayout)contentView.findViewById(R.id.registry_parentList);
		childListLayout = (LinearLayout)contentView.findViewById(R.id.registry_childList);
		parentRegistry = (Button)contentView.findViewById(R.id.parent_registryButton);
		childRegistry = (Button)contentView.findViewById(R.id.child_registryButton);
		
		// These tab listeners read contactList, childList and their adapters when tapped, which is
		// after onCreateView has assigned them further down, so the assignment order inside
		// onCreateView does not matter to them.
		parentRegistry.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				// Tapping the already active tab does nothing; otherwise the layouts swap
				// visibility and the pressed and unpressed drawables and text colours trade places
				// between the two buttons.
				if(parentListLayout.getVisibility() == View.GONE){
					parentListLayout.setVisibility(View.VISIBLE);
					childListLayout.setVisibility(View.GONE);
					parentRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left));
					parentRegistry.setTextColor(0xBB000000);
					childRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right_pressed));
					childRegistry.setTextColor(0xBBFFFFFF);

					// Fetch only when the list is empty, so switching tabs back and forth reuses
					// entries already loaded, including any KTModel held before this fragment was
					// created.
					if (contactList.size() <= 0) {
						GetContactList task = new GetContactList(activity, contactList, contactListAdapter, parentListView);
						if (!Admin.getString("userType", "0").equals("1") &&
								!Admin.getString("userType", "0").equals("3") &&
								(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") == null ||
								!KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
							task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
						} else {
							task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
						}

					}
				}
			}
		});

		childRegistry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(childListLayout.getVisibility() == View.GONE){
					childListLayout.setVisibility(View.VISIBLE);
					parentListLayout.setVisibility(View.GONE);
					parentRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left_pressed));
					parentRegistry.setTextColor(0xBBFFFFFF);
					childRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right));
					childRegistry.setTextColor(0xBB000000);

					if (childList.size() <= 0) {
						GetChildProfileList task = new GetChildProfileList(activity, childList, childListAdapter, ChildListView);
						if (!Admin.getString("userType", "0").equals("1") &&
								!Admin.getString("userType", "0").equals("3") && !"Y".equals(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS"))) {
							task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
						} else {
							task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
						}

					}
				}
			}
		});

		// Lists come from KTModel rather than being created here; each fetch task receives the
		// same list, adapter and ListView the screen shows, which lets its results appear in this
		// view.
		childList = KTModel.getChildList();

		ChildListView = (ListView)contentView.findViewById(R.id.registrychild_list);
		childListAdapter = new RegistryChildListAdapter(activity, childList);
		ChildListView.setAdapter(childListAdapter);


		contactList = KTModel.getContactList();
		parentListView = (ListView) contentView.findViewById(R.id.registryparent_list);
		contactListAdapter = new RegistryContactListAdapter(activity,contactList);
		parentListView.setAdapter(contactListAdapter);

		// Starting tab: a "displayList" argument of "Child" opens the child tab; any other value,
		// or no argument, leaves the tabs as the layout defines them and loads contacts if that
		// list is empty.
		if (bundle!=null && bundle.containsKey("displayList")) {
			if (bundle.getString("displayList").equals("Child")) {
				childListLayout.setVisibility(View.VISIBLE);
				parentListLayout.setVisibility(View.GONE);
				parentRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left_pressed));
				parentRegistry.setTextColor(0xBBFFFFFF);
				childRegistry.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right));
				childRegistry.setTextColor(0xBB000000);

				if (childList.size() <= 0) {
					GetChildProfileList task = new GetChildProfileList(activity, childList, childListAdapter, ChildListView);
					if (!Admin.getString("userType", "0").equals("1") &&
							!Admin.getString("userType", "0").equals("3") && !"Y".equals(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS"))) {
						task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
					} else {
						task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
					}

				}
			} else {
				// The task is built before the emptiness check here but is executed only when the
				// contact list is empty.
				GetContactList task = new GetContactList(activity, contactList, contactListAdapter, parentListView);
				if (contactList.size() <= 0) {
					if (!Admin.getString("userType", "0").equals("1") &&
							!Admin.getString("userType", "0").equals("3") &&
							(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") == null ||
							!KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
						task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
					} else {
						task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
					}
				}
			}
		} else {
			GetContactList task = new GetContactList(activity, contactList, contactListAdapter, parentListView);
			if (contactList.size() <= 0) {
				if (!Admin.getString("userType", "0").equals("1") &&
						!Admin.getString("userType", "0").equals("3") &&
						(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") == null ||
						!KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
					task.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId)+"" , Admin.getString("userid","0"));
				} else {
					task.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid","0"));
				}
			}
		}
		
		//Setup sorting
		sorter = new ListSorter();
		contactHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_contact_sort_layout);
		relationHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_relation_sort_layout);
		childHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_child_sort_layout);
		childNameHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_child_name_sort_layout);
		
		contactHeader.setOnClickListener(this);
		relationHeader.setOnClickListener(this);
		childHeader.setOnClickListener(this);
		childNameHeader.setOnClickListener(this);

		contactSortAscending = true;
		relationSortAscending = true;
		childSortAscending = true;
		childNameSortAscending = true;
		
		contactHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_contact_sort);
		relationHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_relation_sort);
		childHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_child_sort);
		childNameHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_child_name_sort);
		
		// The three contact-column arrows start hidden and appear only after their header is
		// tapped.
		contactHeaderImg.setVisibility(View.INVISIBLE);
		relationHeaderImg.setVisibility(View.INVISIBLE);
		childHeaderImg.setVisibility(View.INVISIBLE);
		

		//Setup the overlay
		demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);

		// The overlay shows only for a guided-demo login and only while KTModel's viewed-overlay
		// map marks DIRECTORY as not yet seen.
		if (Admin.getBoolean("guidedDemoLogin", false) && !KTModel.getViewedOverlayMap().get(OverlayScreens.DIRECTORY)) {
			//Reveal the overlay
			demoOverlay.setVisibility(View.VISIBLE);
			//Hide the top bar
			activity.toggleTabBarVisibility(false);
			// The tab bar and navigation buttons are hidden so that the dismiss area is the only
			// way past the overlay.
			navBar.setAllButtonVisibility(View.GONE);

			//Swallow touches on the overlay
			demoOverlay.setOnClickListener(new OnClickListener() {
				// The empty handler consumes taps on the overlay so they do not reach the lists
				// beneath it.
				@Override
				public void onClick(View v) {

				}
			});

			dismissDemoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					navBar.setAllButtonVisibility(View.VISIBLE);

					// Marking DIRECTORY as viewed keeps the overlay from showing again when this
					// fragment is created later.
					KTModel.getViewedOverlayMap().put(OverlayScreens.DIRECTORY, true);
				}
			});
		}

		
		return contentView;
	}
	
	
	/**
	 * Each header tap sorts with the opposite of its flag: with the flag true the list is sorted
	 * passing false and the up arrow is shown, then the flag becomes false; the next tap passes
	 * true, shows the down arrow and sets it back to true. Example: the first tap on the contact
	 * header sorts by NAME with false and shows directory_sort_up, a second tap sorts with true
	 * and shows directory_sort_down. The list passed is the one the adapter shows and is not
	 * reassigned, so notifyDataSetChanged makes the ListView redraw it.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(contactHeader)) {
			if (contactSortAscending) {
				sorter.sortList(contactList, ListSorter.ContactSortMethod.NAME, false);
				contactHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				contactHeaderImg.setVisibility(View.VISIBLE);
				// Only the tapped contact column shows an arrow; the other two contact-column
				// arrows are hidden.
				relationHeaderImg.setVisibility(View.INVISIBLE);
				childHeaderImg.setVisibility(View.INVISIBLE);
				contactSortAscending = false;
			} else {
				sorter.sortList(contactList, ListSorter.ContactSortMethod.NAME, true);
				contactHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				contactHeaderImg.setVisibility(View.VISIBLE);
				relationHeaderImg.setVisibility(View.INVISIBLE);
				childHeaderImg.setVisibility(View.INVISIBLE);
				contactSortAscending = true;
			}
			
			contactListAdapter.notifyDataSetChanged();
			
		} else if (v.equals(relationHeader)) {
			if (relationSortAscending) {

				sorter.sortList(contactList, ListSorter.ContactSortMethod.RELATION, false);
				relationHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				contactHeaderImg.setVisibility(View.INVISIBLE);
				relationHeaderImg.setVisibility(View.VISIBLE);
				childHeaderImg.setVisibility(View.INVISIBLE);
				relationSortAscending = false;
			} else {
				sorter.sortList(contactList, ListSorter.ContactSortMethod.RELATION, true);
				relationHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				contactHeaderImg.setVisibility(View.INVISIBLE);
				relationHeaderImg.setVisibility(View.VISIBLE);
				childHeaderImg.setVisibility(View.INVISIBLE);
				relationSortAscending = true;
			}
			
			contactListAdapter.notifyDataSetChanged();
			
		} else if (v.equals(childHeader)) {
			if (childSortAscending) {
				// The child column sorts the contact list, not the child list, using ListSorter's
				// CHILD method.
				sorter.sortList(contactList, ListSorter.ContactSortMethod.CHILD, false);
				childHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				contactHeaderImg.setVisibility(View.INVISIBLE);
				relationHeaderImg.setVisibility(View.INVISIBLE);
				childHeaderImg.setVisibility(View.VISIBLE);
				childSortAscending = false;
			} else {
				sorter.sortList(contactList, ListSorter.ContactSortMethod.CHILD, true);
				childHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				contactHeaderImg.setVisibility(View.INVISIBLE);
				relationHeaderImg.setVisibility(View.INVISIBLE);
				childHeaderImg.setVisibility(View.VISIBLE);
				childSortAscending = true;
			}
			
			contactListAdapter.notifyDataSetChanged();
			
		} else if (v.equals(childNameHeader)) {
			if (childNameSortAscending) {
				// The child-name header works on childList and the child adapter and leaves the
				// contact-column arrows untouched.
				sorter.sortList(childList, ListSorter.ChildSortMethod.NAME, false);
				childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				childNameSortAscending = false;
			} else {
				sorter.sortList(childList, ListSorter.ChildSortMethod.NAME, true);
				childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				childNameSortAscending = true;
			}
			
			childListAdapter.notifyDataSetChanged();
			
		}
		
	}
	
}
