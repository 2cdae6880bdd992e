/*
 * Does for saved bank-check profiles what the card adapter does for cards: each row shows the
 * masked number, the name on the account and a radio image. Both adapters share the static KTModel
 * selected payment profile. Clicking a row here makes it the selection and redraws this list. Once
 * setCardAdapter has linked the card list, the click redraws that list as well, so its radio
 * clears.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class PaymentSelectCheckAdapter extends BaseAdapter {
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
	private List<CheckProfileBean> items;
	private ImageLoader imageLoader;
	ImageView radioBtn;
	/**
	 * Stays null until setCardAdapter is called. Each adapter must be given the other before a
	 * click in either list clears the other's radio.
	 */
	private PaymentSelectCardAdapter cardAdapter;
	View myview;

	public PaymentSelectCheckAdapter(Activity context,List<CheckProfileBean> items) {
		this.items = items;
		this.context=context;
		// The host activity must be a TabActivity, or this cast throws.
		activity=(TabActivity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(context.getApplicationContext());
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
		final CheckProfileBean item = items.get(position);
		myview=convertView;
		if (convertView == null) {
			myview = inflater.inflate(
					R.layout.payment_select_check_cell, null);

		} 

		TextView accountNumber = (TextView) myview.findViewById(R.id.payment_check_cell_routing_number);
		TextView name = (TextView) myview.findViewById(R.id.payment_check_cell_name);
		
		// The masked number is shown exactly as stored, with none of the trimming the card list
		// applies.
		accountNumber.setText(item.getMaskedNumber());
		name.setText(item.getNameOnAccount());
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored before the refreshes so that each getView rerun, in this list and in the
				// linked card list, compares against the new choice.
				KTModel.setSelectedPaymentProfile(item);
				updateColors(myview, item);
				notifyDataSetChanged();
				if (cardAdapter!=null) cardAdapter.notifyDataSetChanged();
			}
		});
		
		// Assigned before updateColors, which draws into this field rather than into its view
		// argument.
		radioBtn = (ImageView) myview.findViewById(R.id.payment_check_cell_radio_btn);
		updateColors(myview, item);

		return myview;
	}

	
	private void updateColors(View view, CheckProfileBean item) {
		// Filled only when the shared selection equals this row's bean, and empty otherwise or
		// when nothing is selected.
		if (KTModel.getSelectedPaymentProfile()!=null && KTModel.getSelectedPaymentProfile().equals(item)) radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
		else radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
	}
	
	public void setCardAdapter(PaymentSelectCardAdapter adapter) {
		this.cardAdapter = adapter;
	}
	
}
