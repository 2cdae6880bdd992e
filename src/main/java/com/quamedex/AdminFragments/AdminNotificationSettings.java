/*
 * Shows the admin's push preferences in a list. The view is inflated and a navigation bar is set
 * up whose back button returns to AdminFragment. An empty list is bound to a ListView through a
 * PushPreferencesListAdapter, and that same list and adapter are then handed to a
 * GetPushPreferences task started with the stored user id.
 */
package com.quamedex.AdminFragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.adapter.PushPreferencesListAdapter;
import com.quamedex.beans.PushPreferenceBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetPushPreferences;

import java.util.ArrayList;
import java.util.List;

public class AdminNotificationSettings extends  Fragment {
	TabActivity activity;
	View contentView;
	SharedPreferences Admin; 
	PushPreferencesListAdapter adapter;
	List<PushPreferenceBean> itemList ;
	ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.admin_notification_settings, null);
		activity = (TabActivity) getActivity();
		// Mode 0 is Context.MODE_PRIVATE; the other fragments here read the same
		// "adminpreferences" file.
		Admin = activity.getSharedPreferences("adminpreferences", 0);
        NavigationBar nb = new NavigationBar(activity);
        nb.setTitle("Push Preferences");
        nb.setLeftIconButtonDrawable(R.drawable.btn_back);
        nb.setRightIconButtonVisibility(View.INVISIBLE);
        nb.setLeftIconOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    activity.changeFragmentTo(new AdminFragment());
                }
        });
		
		
		// The list starts empty, and the adapter and the task receive this same instance. The
		// adapter is set on the list view before the task is started.
		itemList = new ArrayList<PushPreferenceBean>();		
		listView = (ListView) contentView.findViewById(R.id.admin_notification_settings_list_view);
		adapter= new PushPreferencesListAdapter(activity, itemList);
		listView.setAdapter(adapter);
		GetPushPreferences task = new GetPushPreferences(activity, itemList, adapter);
		// If no "userid" is stored, the task receives the string "-1" rather than null.
		task.execute(new String[]{Admin.getString("userid", "-1")});
		
		return contentView;
	}
}
