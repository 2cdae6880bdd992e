/*
 * Binds each DayMenuBean to an admin lunch row. The row shows a three-letter weekday and the
 * month/day part of the bean's date, then the menu items, or a fixed message when the items string
 * is empty. The weekday is found by parsing the whole date as MM/dd/yyyy and reading DAY_OF_WEEK
 * from a Calendar.
 */
package com.quamedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayMenuListAdapter extends BaseAdapter {


	private List<DayMenuBean> items ;
	private ArrayList<DayMenuBean>daymenuitems;
	private LayoutInflater inflater;
	Activity context;
	
	TabActivity activity;


	public DayMenuListAdapter(Activity context, List<DayMenuBean> items) {
		this.items = items;
		daymenuitems= new ArrayList<DayMenuBean>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		activity=(TabActivity) this.context;

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DayMenuBean item = this.items.get(position);
		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.lunch_adminviewlunch_cell, null);

		}
		
		
		
		TextView date=(TextView) myview.findViewById(R.id.lunchDate2);
		TextView items=(TextView) myview.findViewById(R.id.lunchItems2);
		
		date.setText(""+item.getDate().substring(0, item.getDate().lastIndexOf("/")));

   
		// The pattern has to match the bean's date text. A ParseException is only printed, which
		// leaves d null for setTime below.
		SimpleDateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy");
		 Date d = null;
		try {
			d = inFormat.parse(item.getDate().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		 Calendar calendar = Calendar.getInstance();     
		 calendar.setTime(d);

		 String[] days = new String[] { "SUN","MON", "TUE", "WED", "THU", "FRI" ,"SAT" };
		 // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		 // array directly; for example, Thursday gives 5, which reads index 4, "THU".
		 String day = days[calendar.get(Calendar.DAY_OF_WEEK)-1];
		
		// This replaces the text set above, giving for example "THU-03/05" for a date of 03/05 in
		// any year.
		date.setText(day+"-"+item.getDate().substring(0, item.getDate().lastIndexOf("/")));
		
		// Text is set in both branches so a recycled row never keeps an earlier menu's items.
		if(item.getMenuitems().equals("")){
			items.setText("No lunch items have been posted yet.");	
		}
		
		else{
			items.setText(item.getMenuitems());
		}

		// Return the View you just created
		return myview;

	}


}
