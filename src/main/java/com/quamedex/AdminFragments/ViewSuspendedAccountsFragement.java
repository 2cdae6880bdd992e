/*
 * Lists suspended accounts. onCreateView inflates the layout, sets a navigation bar whose back
 * button shows ViewAccountFragment, and finds the ListView. Each onResume calls refreshData. It
 * reads KTModel.getSuspendedAccountsList on a background thread and sets a fresh
 * SuspendedAccountsListAdapter in onPostExecute. Since onResume follows onCreateView, the ListView
 * reference already exists when the adapter is attached.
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
import com.quamedex.adapter.SuspendedAccountsListAdapter;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewSuspendedAccountsFragement extends Fragment {

	
	View contentView;
	TabActivity activity;
	ListView suspendedaccount_listview;
	
	AccountUserItemDBControl dbControl;
	
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	List<AccountUserBean> suspendedaccountuser_list;
	SuspendedAccountsListAdapter suspendedaccountadapter;
	AccountUserBean accountuserBean;
	SharedPreferences Admin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.suspendedaccounts_activity, null);
		activity=(TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		dbControl = new AccountUserItemDBControl(activity);
		
		NavigationBar navBar = new NavigationBar(activity);
		
		navBar.setTitle("Suspended");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewAccountFragment());
			}
		});
		
		suspendedaccountuser_list=new ArrayList<AccountUserBean>();
		
		suspendedaccount_listview=(ListView)contentView.findViewById(R.id.SuspendedAccounts_list);
		
		return contentView;
	}
	private void refreshData() {
		// A new adapter over the result is set each time, so the rows reflect KTModel's suspended
		// list on every resume.
		new AsyncTask<Void, Void, List<AccountUserBean>>() {

			@Override
			protected List<AccountUserBean> doInBackground(Void... params) {
				return KTModel.getSuspendedAccountsList();
			}
			
			protected void onPostExecute(List<AccountUserBean> result) {
				super.onPostExecute(result);
				suspendedaccountuser_list = result;
				
				suspendedaccountadapter=new SuspendedAccountsListAdapter(activity,suspendedaccountuser_list);
				suspendedaccount_listview.setAdapter(suspendedaccountadapter);
				
			};
			
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The refresh runs on each resume, not only on first creation, so returning to this screen
		// reloads the list.
		refreshData();
	}
}
