/*
 * Builds one row per child with a photo, a name and a strip of status icons, one icon per session
 * in item.getReport(). Each session's start time is checked against the child's enrollment start
 * and end dates. Inside that window, status "1" gives a filled icon and any other status an
 * unfilled one; outside it the row shows the null icon. All three dates go through
 * parseStringToDate.
 */
package com.quamedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.ChildAttendanceReportBean;
import com.quamedex.beans.SessionAttendanceReportBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceReportListAdapter extends BaseAdapter{
	
	int count = 0;
	private List<ChildAttendanceReportBean> items;
	private LayoutInflater inflater;
	Activity context;
	private ImageLoader imageLoader;
	
	public AttendanceReportListAdapter(Activity context, List<ChildAttendanceReportBean> items){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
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

	
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChildAttendanceReportBean item = items.get(position);
		View myview = convertView;

		if(convertView == null){
			myview = inflater.inflate(R.layout.viewattendancelist_cell, null);
		}
		
		LinearLayout reportItemsPanel = (LinearLayout) myview.findViewById(R.id.reportItemsLayout);
		// Recycled rows still hold the icons of the child they showed last, so the strip is
		// cleared before this child's sessions are added.
		reportItemsPanel.removeAllViews();
		ImageView imageView = (ImageView) myview.findViewById(R.id.viewAttendanceImage);
		TextView textView = (TextView) myview.findViewById(R.id.ViewaAttendancetextView1);
		
		
		if (item.getImgLink().equals("")) {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.default_contact_icon));
		} else {
			imageView.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, imageView, "ACTIVITIES");
		}
		
		
		textView.setText(item.getChildFirstName()+" "+item.getChildLastName());
		
		for(SessionAttendanceReportBean bean : item.getReport()){
			// A new ImageView is made for each session on every bind, so a long report costs one
			// view per session each time the row is shown.
			ImageView statusItem = new ImageView(context);
			
			// Both bounds are inclusive: a session starting exactly at the enrollment start or end
			// counts as enrolled. A date that fails to parse becomes the time now. For example, an
			// empty end date makes every future session fall outside the window.
			if(!parseStringToDate(bean.getStartTime()).before(parseStringToDate(item.getEnrollmentStartDt())) && !parseStringToDate(bean.getStartTime()).after(parseStringToDate(item.getEnrollmentEndDt()))){
				//child is enrolled during this session.
				if(bean.getStatus().equals("1")){
					statusItem.setBackgroundResource(R.drawable.atdrev_filled);
				}else{
					statusItem.setBackgroundResource(R.drawable.atdrev_unfilled);
				}
			}else{
				//child is not enrolled at this time (enrollment start/end dates don't cover this session).
				statusItem.setBackgroundResource(R.drawable.atdrev_null);
			}
			
			reportItemsPanel.addView(statusItem);
		}
		
		
		return myview;
	}

	/**
	 * Creates a new formatter on each call and returns the current time when the string does not
	 * match "MM/dd/yyyy hh:mm:ss aa".
	 */
	private Date parseStringToDate(String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();
		
		try {
			convertedDate = dateFormat.parse(dateString);
		} catch (Exception e) {
		}
		
		return convertedDate;
	}
	

}
