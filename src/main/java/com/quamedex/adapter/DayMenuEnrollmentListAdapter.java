/*
 * Binds each DayMenuEnrollmentBean to a lunch row showing the menu date without its last
 * '/'-separated part, the menu item list, and a checkbox. The checkbox is checked only when the
 * enrollment status equals "1". No listener is attached here, so the checkbox only displays the
 * bean's state.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.DayMenuEnrollmentBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class DayMenuEnrollmentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Activity context;

	TabActivity activity;

	private List<DayMenuEnrollmentBean> items ;

	/**
	 * Instantiates a new day menu enrollment list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public DayMenuEnrollmentListAdapter(Activity context, List<DayMenuEnrollmentBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		activity=(TabActivity) this.context;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DayMenuEnrollmentBean item = this.items.get(position);
		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.lunch_parent_view_lunch_cell, null);

		}
		
		
		
		TextView date=(TextView) myview.findViewById(R.id.lunchDate);
		// This local shadows the items field for the rest of the method, which is why the list is
		// read through this.items.
		TextView items=(TextView) myview.findViewById(R.id.lunchItems);
		CheckBox enrolled= (CheckBox) myview.findViewById(R.id.lunchOrderCheckbox);
		
		// Everything from the last '/' on is dropped, so a date in MM/dd/yyyy form shows only
		// MM/dd. A date with no '/' makes lastIndexOf return -1, and substring then throws.
		date.setText(""+item.getMenuDate().substring(0, item.getMenuDate().lastIndexOf("/")));
		items.setText(item.getMenuItemList());
		
		// The checkbox is set in both branches so a recycled row never keeps an earlier row's
		// checked state.
		if(item.getEnrollmentStatus().equals("1")){
			enrolled.setChecked(true);
		}
		else{
			enrolled.setChecked(false);
		}
		
		

		// Return the View you just created
		return myview;

	}

}
