/*
 * Shows a day's menu items as rows of a checkbox and an item name, and writes each checkbox change
 * back into the matching DayMenuItemBean's include flag. The beans are those in the list given to
 * the constructor, so whoever holds that list sees the choices without any further call. The
 * constructor requires the passed Activity to be a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.DayMenuItemBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class DayMenuItemsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Activity context;

	TabActivity activity;

	private List<DayMenuItemBean> items ;

	/**
	 * Instantiates a new day menu items list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public DayMenuItemsListAdapter(Activity context, List<DayMenuItemBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		// The cast throws ClassCastException unless the Activity passed in is a TabActivity.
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
	public View getView(final int itemPos, View convertView, ViewGroup parent) {
		final DayMenuItemBean item = items.get(itemPos);
		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.lunch_adminlunchdailymenu_cell, null);

		}
		CheckBox check= (CheckBox) myview.findViewById(R.id.checkBox_day_menu_item);
		TextView itemText= (TextView) myview.findViewById(R.id.name_day_menu_item);
		
		// The old listener is removed before setChecked; on a recycled row it would otherwise fire
		// and copy this item's state into the item the row showed before.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.isInclude());
		// Surrounding whitespace is trimmed only for display; trim returns a new string and the
		// bean's name is left as it was.
		itemText.setText(item.getItemName().trim());
		
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Looks the bean up by the position captured for this bind, which is the same bean
				// as item, and sets include to the new checked state.
				items.get(itemPos).setInclude(isChecked);	
			}
		});
		
		

		// Return the View you just created
		return myview;

	}
}
