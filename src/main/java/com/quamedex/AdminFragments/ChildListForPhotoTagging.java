/*
 * Lets the user pick which children to tag in a photo before returning to NewPostFragment. The
 * child list and tagged list come from KTModel and are shared with a PhotoTaggingChildListAdapter,
 * so selections and sorting act on those same lists. If the child list is empty, a
 * GetChildProfileList task is started with the same list, adapter and list view. The back button
 * writes the tagged list back to KTModel before switching fragments. Tapping the name header sorts
 * the list in place, alternating direction.
 */
package com.quamedex.AdminFragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.PhotoTaggingChildListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildProfileList;

import java.util.List;

public class ChildListForPhotoTagging extends Fragment {
	private TabActivity activity;
	private View contentView;
	SharedPreferences Admin;

	ListView childListView;
	PhotoTaggingChildListAdapter childListAdapter;
	List<RegistryChildBean> childList;
	List<RegistryChildBean> childTaggedList;
	TextView heading_for_child_tagging_list;
	NavigationBar nb;
	
	ListSorter sorter;
	LinearLayout childNameHeader;
	/**
	 * True until the first header tap; each tap reads it to pick the sort flag and arrow drawable,
	 * then flips it.
	 */
	Boolean childNameSortAscending;
	ImageView childNameHeaderImg;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_child_link_list, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);

		nb = new NavigationBar(activity);
        nb.setTitle("Photo Tagging");
        nb.setLeftIconButtonDrawable(R.drawable.btn_back);
        nb.setLeftIconOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            	 InputMethodManager inputManager = (InputMethodManager)
                         activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                 View currentFocusedView = activity.getCurrentFocus();
                 if (inputManager != null && currentFocusedView != null) {
                     inputManager.hideSoftInputFromWindow(
                             currentFocusedView.getWindowToken(),
                             0);
                 }
				// Stores the same list reference taken from KTModel at creation, so any changes
				// made to it through the adapter are saved before NewPostFragment is shown.
				KTModel.setChildTaggedList(childTaggedList);
				activity.changeFragmentTo(new NewPostFragment());

            }

        });

        nb.setRightIconButtonVisibility(View.INVISIBLE);
        nb.setRightTextButtonVisibility(View.VISIBLE);
        nb.setRightTextButtonText("Done");
        nb.setRightTextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	 InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                View currentFocusedView = activity.getCurrentFocus();
                if (inputManager != null && currentFocusedView != null) {
                    inputManager.hideSoftInputFromWindow(
                            currentFocusedView.getWindowToken(),
                            0);
                }
            	activity.changeFragmentTo(new NewPostFragment());
            }

        });
       heading_for_child_tagging_list = (TextView) contentView.findViewById(R.id.registry_child_link_list_text);
       heading_for_child_tagging_list.setText("Tap on all the children below that wish to tag in this picture. Tap \"Done\" in the top right to finish tagging.");
		childList = KTModel.getChildList();
		childTaggedList = KTModel.getChildTaggedList();
		// Both lists from KTModel must be non-null here, because size() is called on each before
		// the adapter is built.
		Log.v("ChildList","tagged size:" + childTaggedList.size());
		childListView = (ListView) contentView.findViewById(R.id.registry_child_link_list_view);

		childListAdapter = new PhotoTaggingChildListAdapter(activity, childList, childTaggedList);

		childListView.setAdapter(childListAdapter);
		
		// Fetches only when the model holds no children, so a list loaded earlier is reused
		// without starting the task.
		if (childList.size() <= 0) {
			GetChildProfileList childrenTask = new GetChildProfileList(
					activity, childList, childListAdapter, childListView);
			// A stored userType of "1" or "3", or ALLOW_FULL_ACCESS equal to "Y" in the selected
			// school's preferences, leads to the two-argument request. Everyone else also sends
			// their user id. The null check keeps equals from being called on a missing key.
			if (Admin.getString("userType", "0").equals(
					"1")
					|| Admin.getString("userType", "0").equals(
							"3")
					|| (KTModel.getSelectedSchoolPreferences().get(
							"ALLOW_FULL_ACCESS") != null && KTModel
							.getSelectedSchoolPreferences()
							.get("ALLOW_FULL_ACCESS").equals("Y"))) {
				// Arguments are the selected school id and the group id, which defaults to "0"
				// when not stored.
				childrenTask.execute(new String[] { KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0") });
			} else {
				childrenTask.execute(new String[] { KTModel.getSelectedSchoolId(),
						Admin.getString("groupid", "0"),Admin.getString("userid", "0") });
			}
		}
		sorter = new ListSorter();

		childNameHeader = (LinearLayout) contentView
				.findViewById(R.id.registryparent_child_name_sort_layout);
		// Example trace: the first tap sees true, sorts with flag false, shows directory_sort_up
		// and sets the field to false. The second tap sorts with flag true, shows
		// directory_sort_down and sets it back to true.
		childNameSortAscending = true;
		childNameHeaderImg = (ImageView) contentView
				.findViewById(R.id.registryparent_child_name_sort);
		childNameHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (childNameSortAscending) {
					sorter.sortList(childList, ListSorter.ChildSortMethod.NAME,
							false);
					childNameHeaderImg.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.directory_sort_up));
					childNameSortAscending = false;

				} else {
					sorter.sortList(childList, ListSorter.ChildSortMethod.NAME,
							true);
					childNameHeaderImg.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.directory_sort_down));
					childNameSortAscending = true;
				}
				// The list was sorted in place, so the adapter only needs to be told to redraw; no
				// new list is passed to it.
				childListAdapter.notifyDataSetChanged();
			}

		});

		return contentView;
	}

}
