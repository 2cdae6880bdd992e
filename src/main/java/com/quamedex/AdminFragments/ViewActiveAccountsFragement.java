/*
 * Lists active accounts. onCreateView sets up the navigation bar, whose back button returns to
 * ViewAccountFragment, and looks up the ListView. Every onResume calls refreshData. It reads
 * KTModel.getActiveAccountsList off the UI thread and binds a new ActiveAccountsListAdapter in
 * onPostExecute. Because onResume runs after onCreateView, the ListView field is already assigned
 * when the adapter is set.
 */
package com.quamedex.AdminFragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.ActiveAccountsListAdapter;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewActiveAccountsFragement extends Fragment {

	
	View contentView;
	TabActivity activity;
	ListView activeacount_listview;
	
	AccountUserItemDBControl dbControl;
	
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	List<AccountUserBean> activeaccountuser_list;
	ActiveAccountsListAdapter activeaccountadapter;
	AccountUserBean accountuserBean;
	SharedPreferences Admin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activeaccounts_activity, null);
		activity=(TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		dbControl = new AccountUserItemDBControl(activity);
		
		NavigationBar navBar = new NavigationBar(activity);
		
		navBar.setTitle("Active");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewAccountFragment());
			}
		});

		// This empty list is only a placeholder until refreshData replaces it with the list object
		// returned by KTModel.
		activeaccountuser_list=new ArrayList<AccountUserBean>();
		
		activeacount_listview=(ListView)contentView.findViewById(R.id.ActiveAccounts_list);
		
		return contentView;
	} 
	private void refreshData() {
		// A new adapter is built on every refresh, so each resume shows whatever KTModel holds at
		// that moment.
		new AsyncTask<Void, Void, List<AccountUserBean>>() {

			@Override
			protected List<AccountUserBean> doInBackground(Void... params) {
				return KTModel.getActiveAccountsList();
			}
			
			protected void onPostExecute(List<AccountUserBean> result) {
				super.onPostExecute(result);
				activeaccountuser_list = result;
				
				activeaccountadapter=new ActiveAccountsListAdapter(activity,activeaccountuser_list);
				activeacount_listview.setAdapter(activeaccountadapter);
				
			};
			
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here, rather than in onCreateView, also reloads the list when returning to
		// this fragment without recreating its view.
		refreshData();
	}

}
