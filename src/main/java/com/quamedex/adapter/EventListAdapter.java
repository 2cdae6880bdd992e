/*
 * Supplies the rows of an event list. Each row is inflated from the event cell layout and shows
 * the event's date and description, plus an image fetched through ImageLoader when the event has a
 * non-blank link. A delete button on each row opens a confirm dialog, and confirming hands the
 * event id to DeleteEventParser. Whether the button is shown is decided per row from the userType
 * value in the admin shared preferences, which the constructor opens once.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EventBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.DeleteEventParser;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Base level class for adapter</p>
 * <h2>Extends</h2>
 * <ul>
 * <li>BaseAdapter </li>
 * </ul>
 * <h2>Description</h2>
 * <p><b>EventListAdapter</b> is a Adapter Class used for Events</p>
 *
 */
public class EventListAdapter extends BaseAdapter {

	/**
	 * Backing list kept by reference, so the count and the rows follow its current contents.
	 */
	private List<EventBean> items;
	private LayoutInflater inflater;
	Activity context;
	private ImageLoader imageLoader;
	/**
	 * Admin preferences that getView reads to decide whether the delete button is shown.
	 */
	SharedPreferences Admin;
	private ArrayList<EventBean> eventsItems;
	
	/**
	 * <p> Constructor for class EventListAdapter</p>
	 * 
	 * @param context Calling Activity
	 * @param items EventBeans(Home Event Items)
	 */
	public EventListAdapter(Activity context, List<EventBean> items) {
		this.items = items; 
		this.eventsItems = new  ArrayList<EventBean>();
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.context = context;
		this.imageLoader = new ImageLoader(context);
		// The cast requires the Activity to be a TabActivity, or construction throws
		// ClassCastException; mode 0 opens the preferences file as private.
		Admin = ((TabActivity)context).getSharedPreferences("adminpreferences", 0);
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
		// The row id is just the position, not the event's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventBean myitem= items.get(position);
		View myview;
		Integer i = 0;
			// convertView is ignored, so every call inflates a new row; the EventViewCache built
			// here supplies the date, description and image views used below.
			myview = inflater.inflate(R.layout.event_cell, null);
			EventViewCache cachedView = new EventViewCache(myview);
			myview.setTag(cachedView);
			final Button delete = (Button) myview.findViewById(R.id.Deletebutton1);
			
			/*Getting uniq & corresponding event id to user selected event*/
	        final Integer itemid = Integer.valueOf(Integer.parseInt(myitem.getId()));
	        
			cachedView.getDateTextView().setText(myitem.getDate());
			cachedView.getDescTextView().setText(myitem.getDescription());
			String imageUrl = myitem.getImglink();
			ImageView imageView = cachedView.getEventImage();
			imageView.setVisibility(View.VISIBLE);
			// A missing or blank link skips loading and leaves the image view showing whatever the
			// layout holds; otherwise the encoded URL is stored as the view's tag and the same
			// string is passed to displayImage.
			if(imageUrl!=null && imageUrl.trim().length()>0){
				imageView.setTag(Utilities.encodeImageUrl(imageUrl));
				imageLoader.displayImage(Utilities.encodeImageUrl(imageUrl),context, imageView,"ACTIVITIES");
				notifyDataSetChanged();
			}
			delete.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// A fresh dialog is built on each click, using a translucent, title-less theme
					// and the delete dialog layout.
					Dialog dlg = new Dialog(context ,android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.deletedialog);
					final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
					final Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
					Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
					msg.setText("Are you sure you want to delete this event posting?");
					//Further pursue on deletion
					delete.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// The dialog is dismissed before the deletion request starts with the
							// event's id as its only argument; the row is not removed from items
							// here.
							dlg.dismiss(); 
							DeleteEventParser deleteEventParser = new DeleteEventParser(context);
							deleteEventParser.execute(new String[]{myitem.getId()});
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {   
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			});
			// User types "2" and "3" hide the button; any other value shows it, including the
			// default "-1" used when no userType is stored.
			if(Admin.getString("userType", "-1").equals("2") || Admin.getString("userType", "-1").equals("3")){
				delete.setVisibility(View.GONE);
			}else
			{delete.setVisibility(View.VISIBLE);}
		
		return myview;
	}
}
