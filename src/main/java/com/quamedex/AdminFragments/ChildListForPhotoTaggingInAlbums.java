/*
 * Shows the children so the user can pick which ones to tag in an album photo, taking the child
 * list and the tagged list from KTModel and handing both to PhotoTaggingChildListAdapter. If the
 * child list is empty, GetChildProfileList is started with the same list and adapter. The back
 * button stores the tagged list in KTModel and opens TaggedChildListForPhotoInAlbums, while "Done"
 * joins the tagged child ids with commas and passes them with the photo id to tagGalleryPhoto.
 * Tapping the name header re-sorts the list in place and flips the sort direction.
 */
package com.quamedex.AdminFragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quamedex.utils.ListSorter.ChildSortMethod;
import com.quamedex.webservices.GetChildProfileList;
import com.quamedex.webservices.tagGalleryPhoto;

import java.util.List;

public class ChildListForPhotoTaggingInAlbums extends Fragment
{
	private View contentView;
	private TabActivity activity;
	ListView childListView;
	/**
	 * Opened from "adminpreferences"; its userType, groupid and userid values decide how children
	 * are requested.
	 */
	SharedPreferences Admin;
	NavigationBar navBar;
	List<RegistryChildBean> childList, taggedChildList;
	PhotoTaggingChildListAdapter childListAdapter;
	TextView heading_for_child_tagging_list;
	LinearLayout childNameHeader;
	/**
	 * True means the list counts as ascending, so the next header tap sorts it descending.
	 */
	Boolean childNameSortAscending;
	ImageView childNameHeaderImg;
	ListSorter sorter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		contentView = inflater.inflate(R.layout.registry_child_link_list, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		navBar = new NavigationBar(activity);
		
		// Navigation Bar Settings
        navBar.setTitle("Photo Tagging");
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        navBar.setLeftIconOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v) 
			{
				// Hides the soft keyboard only when both the service and a focused view exist.
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = activity.getCurrentFocus();

				if(imm!=null && view!=null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				// Writes the tagged list back to KTModel before switching, so the next fragment
				// reads the current selection.
				KTModel.setChildTaggedList(taggedChildList);
				activity.changeFragmentTo(new TaggedChildListForPhotoInAlbums());
			}
		});	
        
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Done");
        navBar.setRightTextOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = activity.getCurrentFocus();
				if(imm!=null && view!=null)
					 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				// Starts empty, so a null or empty tagged list sends an empty id string.
				String childIds = "";
				 if(taggedChildList!=null && taggedChildList.size()>0)
				 {
					for(int i=0; i<taggedChildList.size(); i++)
					{
						// Only the last id skips the comma: ids 4, 7 and 9 give "4,7,9".
						if(i==taggedChildList.size()-1)
						childIds += taggedChildList.get(i).getChildId();
						else
						childIds += (taggedChildList.get(i).getChildId()+",");
					}
				 }
				 
				 Log.v("child ids", "value:"+childIds);
				tagGalleryPhoto task = new tagGalleryPhoto(activity);
				// The photo id comes from KTModel and the joined ids form the second parameter.
				task.execute(KTModel.getPhotoId(), childIds);
			}
        });	
        
        // Info-Text
        
        heading_for_child_tagging_list = (TextView)contentView.findViewById(R.id.registry_child_link_list_text);
        heading_for_child_tagging_list.setText("Tap on all the children below that wish to tag in this picture. Tap \"Done\" in the top right to finish tagging.");
        
        // Child-List Settings
        childList = KTModel.getChildList();
        taggedChildList = KTModel.getChildTaggedList();
        
		childListView = (ListView)contentView.findViewById(R.id.registry_child_link_list_view);
		// The adapter holds the same list objects that the sort handler and the fetch task use, so
		// changes to them show after a refresh.
		childListAdapter = new PhotoTaggingChildListAdapter(activity,childList,taggedChildList);
		childListView.setAdapter(childListAdapter);	
		
		if(childList!=null)
			Log.v("child list size", "size:"+childList.size());
		else
			Log.v("child list size", "size:0");
		
		if(childList.size()<=0)
		{
			// The task gets this fragment's list, adapter and view rather than returning a new
			// list.
			GetChildProfileList childrenTask = new GetChildProfileList(activity,childList,childListAdapter,childListView);
	    	
	    	// With userType "1" or "3", or the school preference ALLOW_FULL_ACCESS set to "Y",
	    	// only the school and group ids are sent; otherwise the user id is added as a third
	    	// parameter.
	    	if(	Admin.getString("userType", "0").equals("1")
				||Admin.getString("userType", "0").equals("3")
				||(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")!=null && KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")))
	    		childrenTask.execute(KTModel.getSelectedSchoolId(),Admin.getString("groupid", "0"));
	    	else	
	    		childrenTask.execute(KTModel.getSelectedSchoolId(),Admin.getString("groupid", "0"),Admin.getString("userid", "0"));
		}
        
		// Initialize the Sort Object
		sorter = new ListSorter();
		
		// The name header
		childNameHeader = (LinearLayout)contentView.findViewById(R.id.registryparent_child_name_sort_layout);
		
		// Starts as ascending; each tap toggles the sort order.
		childNameSortAscending = true;
		childNameHeaderImg = (ImageView)contentView.findViewById(R.id.registryparent_child_name_sort);
		
		// Header Clicks
		childNameHeader.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// If the flag is true, the list is sorted descending with the up icon and the flag
				// turns false; the next tap sorts it ascending with the down icon.
				if(childNameSortAscending == true)
				{
					sorter.sortList(childList, ChildSortMethod.NAME, false);
					childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
					childNameSortAscending = false;
				}
				else
				{
					sorter.sortList(childList, ChildSortMethod.NAME, true);
					childNameHeaderImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
					childNameSortAscending = true;
				}
				
				// Needed because sortList reorders the list the adapter shows, and the view
				// redraws only after this call.
				childListAdapter.notifyDataSetChanged();			
			}
		});
		
		return contentView;
	}
	
}
