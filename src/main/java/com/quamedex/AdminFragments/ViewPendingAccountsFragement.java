/*
 * Lists pending accounts. onCreateView builds the navigation bar, whose back button goes to
 * ViewAccountFragment, and finds the ListView. onResume calls refreshData on every resume. That
 * method fetches KTModel.getPendingAccountsList in the background and attaches a new
 * PendingAccountsListAdapter on the UI thread. onCreateView always runs before onResume, so the
 * ListView field is set before onPostExecute uses it.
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
import com.quamedex.adapter.PendingAccountsListAdapter;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPendingAccountsFragement extends Fragment {

	
	View contentView;
	TabActivity activity;
	ListView pendingaccount_listview;
	
	AccountUserItemDBControl dbControl;
	
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	List<AccountUserBean> pendingaccountuser_list;
	PendingAccountsListAdapter pendingaccountadapter;
	AccountUserBean accountuserBean;
	SharedPreferences Admin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.pendingaccounts_activity, null);
		activity=(TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		dbControl = new AccountUserItemDBControl(activity);
		
		NavigationBar navBar = new NavigationBar(activity);
		
		navBar.setTitle("Pending");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewAccountFragment());
			}
		});

		// This placeholder is overwritten by refreshData with the list object KTModel returns.
		pendingaccountuser_list=new ArrayList<AccountUserBean>();
		
		pendingaccount_listview=(ListView)contentView.findViewById(R.id.PendingAccounts_list);
		
		return contentView;
	}
	private void refreshData() {
		// The adapter is rebuilt each time, so the rows match the pending list as it stands on
		// each resume.
		new AsyncTask<Void, Void, List<AccountUserBean>>() {

			@Override
			protected List<AccountUserBean> doInBackground(Void... params) {
				return KTModel.getPendingAccountsList();
			}
			
			protected void onPostExecute(List<AccountUserBean> result) {
				super.onPostExecute(result);
				pendingaccountuser_list = result;
				
				pendingaccountadapter=new PendingAccountsListAdapter(activity,pendingaccountuser_list);
				pendingaccount_listview.setAdapter(pendingaccountadapter);
				
			};
			
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Running on every resume means the list is also reloaded after the user comes back from
		// another screen.
		refreshData();
	}
}
