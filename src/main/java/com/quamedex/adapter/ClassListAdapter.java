/*
 * Shows each ClassBean with its name and a day summary from Utilities.compileDaysString. A row is
 * given the header color when its class meets today and white otherwise. Tapping a row stores the
 * class and its id in KTModel and asks the TabActivity to switch to a new SessionListFragment. The
 * session-list refresh flag is set only when the tapped id differs from the one already selected.
 * getDaysofweek() is read as a Monday-first string of '1'/'0' characters and needs at least seven
 * of them.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.SessionListFragment;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Class ClassListAdapter.
 */
public class ClassListAdapter extends BaseAdapter {
	boolean class_flag=false;
	
	private LayoutInflater inflater;
	Activity context;

	TabActivity activity;

	private List<ClassBean> items;
	private ArrayList<ClassBean> eventssitems;

	/**
	 * Instantiates a new class list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public ClassListAdapter(Activity context, List<ClassBean> items) {
		this.items = items;
		eventssitems= new ArrayList<ClassBean>();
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
		final ClassBean item = items.get(position);

		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.attendanceclass_cell, null);

		}
		TextView name = (TextView) myview
				.findViewById(R.id.attclass_textView2);
		TextView day = (TextView) myview
				.findViewById(R.id.attclass_textView1);
		LinearLayout class_bg=(LinearLayout) myview.findViewById(R.id.class_background);
		
		name.setText(item.getClassname());
		day.setText(Utilities.compileDaysString(item.getDaysofweek()));
		Log.v("days list",item.getDaysofweek()+items.size() + "");

		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each index n maps to charAt(n-2),
		// except Sunday, which maps to charAt(6). For example, Wednesday gives 4, which reads
		// charAt(2).
		int index = c.get(Calendar.DAY_OF_WEEK);
		
		// Days string starts on Monday, Calendar's week starts on Sunday
		Log.v("index is","week "+index+ item.getDaysofweek().charAt(4));
		if (index==1)
		{
			if (item.getDaysofweek().charAt(6) == '1') {
	
				// The background is set in both branches because rows are recycled; a reused row
				// would otherwise keep an earlier class's highlight.
				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==2)
		{
			if (item.getDaysofweek().charAt(0) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==3)
		{
			if (item.getDaysofweek().charAt(1) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==4)
		{
			if (item.getDaysofweek().charAt(2) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==5)
		{
			if (item.getDaysofweek().charAt(3) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==6)
		{
			if (item.getDaysofweek().charAt(4) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}else if (index==7)
		{
			if (item.getDaysofweek().charAt(5) == '1') {

				class_bg.setBackgroundResource(R.color.header);
			}
			else
			{
				class_bg.setBackgroundResource(R.color.white);
			}
		}

		myview.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// The comparison has to come before the set below. If the order were swapped, the
				// ids would always match and the refresh flag would never be raised.
				if (!KTModel.getSelectedClassId().equals(item.getClasslid())) {
					KTModel.setUpdateSessionList(true);
				}
				KTModel.setSelectedClassId(item.getClasslid());
				KTModel.setSelectedClass(item);
				// A new fragment instance is created for each tap.
				activity.changeFragmentTo(new SessionListFragment());
				
			}
		});
		// Return the View you just created
		return myview;

	}

}
