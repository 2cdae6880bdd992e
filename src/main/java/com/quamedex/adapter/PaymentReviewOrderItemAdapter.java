/*
 * Backs a list view with the items of one order, each row showing the item name and its amount.
 * getView reuses the recycled row or inflates the cell layout, then writes the name and the
 * dollar-prefixed amount.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.OrderItemBean;

import java.util.List;

/*Lists the items of the order under review with their amounts*/
public class PaymentReviewOrderItemAdapter extends BaseAdapter {

	/**
	 * Kept by reference; the same list that OrderBean.getItems returns can be passed in and
	 * shared.
	 */
	private List<OrderItemBean> items;
	private LayoutInflater inflater;

	public PaymentReviewOrderItemAdapter(Activity context, List<OrderItemBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderItemBean item = items.get(position);
		View myview = convertView;
		// Only a null convertView needs inflating; a recycled row already has both text views.
		if (convertView == null) {
			myview = inflater.inflate(R.layout.payment_review_order_item_cell, null);
		}

		TextView name = (TextView) myview.findViewById(R.id.payment_review_order_item_name_text);
		TextView amount = (TextView) myview.findViewById(R.id.payment_review_order_item_amount_text);
		name.setText(item.getOrderName());
		// The amount string is shown as stored, not parsed or rounded: "12.5" shows as "$12.5".
		amount.setText("$" + item.getOrderAmount());
		return myview;
	}
}
