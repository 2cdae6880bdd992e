/*
 * Feeds a list view with one row per attendance entry, showing the person's full name and a
 * circular picture. The list handed to the constructor is held directly, so count, item lookup and
 * row building all read it as it stands. The hosting activity must be a TabActivity because the
 * constructor casts it. Rows with no image link get a bundled contact icon, and the rest go
 * through the adapter's ImageLoader.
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
import com.quamedex.beans.EventAttendanceBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class EventAttendanceListAdapter extends BaseAdapter{

	private List<EventAttendanceBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	/**
	 * Throws ClassCastException when the given activity is not a TabActivity; one ImageLoader is
	 * created per adapter, built on the application context.
	 */
	public EventAttendanceListAdapter(Activity context,List<EventAttendanceBean> items){
		this.items=items;
		this.context=context;
		this.activity=(TabActivity)context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader= new ImageLoader(context.getApplicationContext());
		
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
		final EventAttendanceBean item = items.get(position);
		View myview=convertView;
		if(convertView == null) {
			myview = inflater.inflate(R.layout.event_attendance_cell, null);
		}	
		TextView parentname = (TextView) myview.findViewById(R.id.event_attendance_cell_name);
		CircularImageView image = (CircularImageView) myview.findViewById(R.id.event_attendance_cell_image);
		
		parentname.setText(item.getFirstName()+" "+item.getLastName());
		
		// An empty link string selects the default icon; getImgLink must not return null or this
		// comparison throws.
		if(item.getImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, image,"ACTIVITIES");
		}
		return myview;
	}
	
}
