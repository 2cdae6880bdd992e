/*
 * Builds the child list screen shown at the start of adding a child, backed by the child list held
 * in KTModel. The list is fetched from the network only when that shared list is empty. A tap on
 * the name header reorders the list in place and refreshes the adapter. The back button asks for
 * confirmation before going to RegistryParentandChildList, and the Add text button goes on to
 * InitialRegistryClassList so a class can be picked.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.InitialRegistryChildLinkListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildProfileList;

import java.util.List;

public class InitialLinkExistingChildList extends Fragment {
	List<RegistryChildBean> childList;
	InitialRegistryChildLinkListAdapter childListAdapter;
	ListView childListView;
	NavigationBar navBar;
	
	LinearLayout childNameHeader;
	ListSorter sorter;
	/**
	 * This flag is reset to true every time the view is built, so a chosen sort direction is not
	 * kept across visits to the screen.
	 */
	Boolean childNameSortAscending;
	ImageView childNameHeaderImg;

	SharedPreferences Admin;


	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.initial_registry_child_link_list, null);
		activity = (TabActivity)getActivity();
		// Mode 0 is private mode. This preferences file supplies the "groupid" value sent with the
		// fetch below.
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		navBar= new NavigationBar(activity);
		navBar.setTitle("Add Child");
		
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The confirmation layout from the delete flow is reused here, so the message and
				// both button labels are overwritten before the dialog is shown.
				Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				final TextView msg = (TextView)dlg.findViewById(R.id.DeleteDialog_textView1);
				final Button okay = (Button)dlg.findViewById(R.id.DeleteDialog_button1);
				final Button cancel = (Button)dlg.findViewById(R.id.DeleteDialog_button2);
				msg.setText("We aren't done yet! Are you sure you want to complete this step later?");
				okay.setText("Yes");
				cancel.setText("No");
				okay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog belongs to the activity, not to this fragment. Without this
						// dismiss it would stay on screen over the next fragment.
						dlg.dismiss();
						activity.changeFragmentTo(new RegistryParentandChildList());
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
			}});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonText("Add");
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new InitialRegistryClassList());
			}});

		// The same list reference is handed to the adapter, to the fetch task and to the sorter
		// below.
		childList = KTModel.getChildList();
		childListView = (ListView)contentView.findViewById(R.id.registry_child_link_list_view);
		childListAdapter = new InitialRegistryChildLinkListAdapter(activity, childList);
		childListView.setAdapter(childListAdapter);
		


		// A non-empty list is reused as it is, with no new request. A missing "groupid" preference
		// is sent as "0".
		if(childList.size() <=0){
			//create children list here
			final GetChildProfileList childrenTask = new GetChildProfileList(activity, childList, childListAdapter, childListView);
			childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"));

		}

		//allows sorting of child list
		sorter = new ListSorter();
		childNameHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_child_name_sort_layout);
		childNameSortAscending = true;
		childNameHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_child_name_sort);

		childNameHeader.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flag starts as true, so the first tap passes false and shows the up arrow.
				// The second tap passes true and shows the down arrow, and later taps keep
				// alternating.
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

				// Sorting changes the list but not the rows already drawn, so the adapter must be
				// told to redraw them.
				childListAdapter.notifyDataSetChanged();
			}});

		return contentView;
	}
}
