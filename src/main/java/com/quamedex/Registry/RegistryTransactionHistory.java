/*
 * Shows the payment transaction history: binds the list KTModel holds to a
 * PaymentTransactionHistoryAdapter, then starts GetAllPaymentHistory with the stored userid, or
 * "-1" when none is stored, passing that same list and adapter so the results can fill the list on
 * screen. The back button returns to ContactRegistryProfile.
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
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.PaymentTransactionHistoryAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.PaymentTransactionHistoryBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetAllPaymentHistory;

import java.util.List;

public class RegistryTransactionHistory extends Fragment {
	
	private TabActivity activity;
	NavigationBar navBar;
	private ActionBar mActionBar;
	private View contentView;
	
	SharedPreferences Admin;
	  
	List<PaymentTransactionHistoryBean> transactionList;
	ListView transactionListView;
	PaymentTransactionHistoryAdapter transactionListAdapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.payment_transaction_history, null);

		
		activity = (TabActivity)getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);	
		
		//navBar
		navBar = new NavigationBar(activity);
		navBar.setTitle("Payment History");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ContactRegistryProfile());
			}
		});

		
		//Hide the options button
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		
		//initialize the list and list view
		transactionList = KTModel.getTransactionHistory();
		transactionListView = (ListView)contentView.findViewById(R.id.payment_transaction_history_list_view);
		transactionListAdapter = new PaymentTransactionHistoryAdapter(activity, transactionList);
		transactionListView.setAdapter(transactionListAdapter);
		
		
		//query the webservice
		GetAllPaymentHistory paymentTransactionTask = new GetAllPaymentHistory(activity, transactionList, transactionListAdapter);
		// Unlike the directory screen, the history is requested on every creation, whether or not
		// the list already has entries.
		paymentTransactionTask.execute(Admin.getString("userid", "-1"));
			
		
		
		updateView();
		return contentView;
	}

	private void updateView() {
		
	}
}
