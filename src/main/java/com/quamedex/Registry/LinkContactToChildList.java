/*
 * Shows the contact list held in KTModel so a contact can be chosen for linking, with a header
 * that toggles name sorting. This screen starts no fetch. It shows whatever the shared contact
 * list already holds, which may be nothing. The back button returns to RegistryParentandChildList.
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
import com.quamedex.adapter.RegistryContactLinkListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;

import java.util.List;

public class LinkContactToChildList extends Fragment{

	List<RegistryContactBean> contactList;
	RegistryContactLinkListAdapter contactListAdapter;
	ListView contactListView;
	NavigationBar navBar;
	
	LinearLayout contactHeader;
	ListSorter sorter;
	/**
	 * This boxed Boolean is set to true on every view creation, so the first header tap always
	 * sorts with false.
	 */
	Boolean contactSortAscending;
	ImageView contactHeaderImg;


	SharedPreferences Admin;


	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_contact_link_list, null);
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

		// The adapter and the sort handler both work on this same list reference.
		contactList = KTModel.getContactList();
		contactListView = (ListView)contentView.findViewById(R.id.registry_contact_link_list_view);
		contactListAdapter = new RegistryContactLinkListAdapter(activity, contactList);
		contactListView.setAdapter(contactListAdapter);

		//allows sorting of contact list
		sorter = new ListSorter();
		contactHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_contact_sort_layout);
		contactSortAscending = true;
		contactHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_contact_sort);

		contactHeader.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// When the flag is true, the tap passes false, shows the up arrow and clears the
				// flag. The next tap passes true, shows the down arrow and sets the flag again.
				if(contactSortAscending){

					sorter.sortList(contactList, ListSorter.ContactSortMethod.NAME, false);
					contactHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
					contactSortAscending = false;

				}
				//if descending (up arrow)
				else{

					sorter.sortList(contactList, ListSorter.ContactSortMethod.NAME, true);
					contactHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
					contactSortAscending = true;

				}

				// Without this call the reordered list would not be redrawn.
				contactListAdapter.notifyDataSetChanged();
			}});

		return contentView;
	}
}
