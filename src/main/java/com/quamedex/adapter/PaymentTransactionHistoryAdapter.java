/*
 * Lists past payment transactions, with each row showing a fee label, the transaction date and the
 * amount. Tapping a row stores its bean as the shared KTModel selected transaction. It then asks
 * the hosting TabActivity to show a new TransactionHistoryDetail fragment.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.PaymentTransactionHistoryBean;
import com.quamedex.payment.TransactionHistoryDetail;
import com.quamedex.tabActivity.TabActivity;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentTransactionHistoryAdapter extends BaseAdapter {

	
	Activity context;
	TabActivity activity;
	SharedPreferences Admin;
    DecimalFormat df = new DecimalFormat("0.00");
	private LayoutInflater inflater;
	private List<PaymentTransactionHistoryBean> items;

	public PaymentTransactionHistoryAdapter(Activity context,List<PaymentTransactionHistoryBean> items) {

		this.items = items;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		
		
		// The cast requires the host to be a TabActivity, which the click handler uses to switch
		// fragments.
		activity=(TabActivity) this.context;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PaymentTransactionHistoryBean item = items.get(position);
		// The row view is a local here, so each click listener keeps hold of its own row.
		View myview=convertView;

		if (convertView == null) {

			myview = inflater.inflate(
					R.layout.payment_transaction_history_cell, null);

		}

		TextView itemText = (TextView) myview.findViewById(R.id.payment_transaction_history_item_text);
		TextView itemDate = (TextView) myview.findViewById(R.id.payment_transaction_history_date_text);
		TextView itemAmount = (TextView) myview.findViewById(R.id.payment_transaction_history_amount_text);
		
		// Event type 0 shows Event Fees, and 1 or 2 shows Tuition Fees. Any other code sets no
		// text, so the label keeps whatever the inflated or reused row already held.
		if (item.getEventType().equals("0")) itemText.setText("Event Fees");
		else if (item.getEventType().equals("1") || item.getEventType().equals("2")) itemText.setText("Tuition Fees");
		
		// Keeps only the text before the first space, which drops a trailing time part. A value
		// with no space makes indexOf return -1, and substring then throws.
		itemDate.setText(item.getTxnDate().substring(0, item.getTxnDate().indexOf(" ")));
		itemAmount.setText(item.getAmount());
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The bean goes into the shared model before the fragment switch, so it is in
				// place when the detail screen is shown.
				KTModel.setSelectedTransactionHistoryBean(item);
				activity.changeFragmentTo(new TransactionHistoryDetail());
				
			}
		});
		
		return myview;
	}

	

}
