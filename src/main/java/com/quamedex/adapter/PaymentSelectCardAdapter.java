/*
 * Backs a list of saved credit-card profiles from which the user picks one payment method, with a
 * radio image on each row. The selection is kept in the static KTModel selected payment profile,
 * not in the adapter. A row click writes the bean there and redraws this list. When
 * setCheckAdapter has linked the check list, the click redraws that list too, so one filled radio
 * spans both lists.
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
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class PaymentSelectCardAdapter extends BaseAdapter {
	Activity context;
	private LayoutInflater inflater;
	private List<CreditCardProfileBean> items;
	private ImageLoader imageLoader;
	private TabActivity activity;
	/**
	 * Set by getView just before updateColors runs; updateColors draws into this field and ignores
	 * its view argument.
	 */
	ImageView radioBtn;
	/**
	 * Stays null until setCheckAdapter is called, and until then clicks refresh only this list.
	 */
	private PaymentSelectCheckAdapter checkAdapter;
	View myview;

	public PaymentSelectCardAdapter(Activity context,List<CreditCardProfileBean> items) {
		this.items = items;
		this.context=context;
		// The cast requires the host to be a TabActivity; any other Activity throws
		// ClassCastException here.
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
		final CreditCardProfileBean item = items.get(position);
		myview=convertView;


		if (convertView == null) {

			myview = inflater.inflate(
					R.layout.payment_select_card_cell, null);

		} 

		TextView cardNumber = (TextView) myview.findViewById(R.id.payment_card_cell_account_number);
		TextView expirationDate = (TextView) myview.findViewById(R.id.payment_card_cell_expiration);
		
		String cardNumberString;
		
		// A number that is empty or shorter than 16 characters is shown as stored. Otherwise only
		// characters 12 to 15 are kept, so a 16-character value ending in 4321 shows as XXXX-4321.
		if (item.getMaskedNumber().equals("") || item.getMaskedNumber().length()<16) cardNumberString = item.getMaskedNumber();
		else cardNumberString = "XXXX-" + item.getMaskedNumber().substring(12, 16);
		
		cardNumber.setText(cardNumberString);
		
		String expirationDateString = "";
		
		// Reads the value as MMYY, so 0427 becomes 04/2027. An empty value leaves the field blank.
		if (!item.getExpirationDate().equals("")) expirationDateString = item.getExpirationDate().substring(0, 2) + "/20" + item.getExpirationDate().substring(2, 4);
		
		expirationDate.setText(expirationDateString);
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The shared selection must change first. notifyDataSetChanged makes each linked
				// list rerun getView, and updateColors compares every row against that selection.
				KTModel.setSelectedPaymentProfile(item);
				updateColors(myview, item);
				notifyDataSetChanged();
				if (checkAdapter!=null) checkAdapter.notifyDataSetChanged();
			}
		});
		
		// Looked up after the listener is attached but before updateColors, which reads this
		// field.
		radioBtn = (ImageView) myview.findViewById(R.id.payment_card_cell_radio_btn);
		updateColors(myview, item);
		
		return myview;
	}
	
	private void updateColors(View view, CreditCardProfileBean item) {
		// The radio is filled only when this row's bean equals the shared selection. With nothing
		// selected, every row shows empty.
		if (KTModel.getSelectedPaymentProfile()!=null && KTModel.getSelectedPaymentProfile().equals(item)) radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
		else radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
	}
	
	public void setCheckAdapter(PaymentSelectCheckAdapter adapter) {
		this.checkAdapter = adapter;
	}
	

}
