/*
 * Lists notification preferences, each row having a push button and an email button. Each button's
 * icon shows the current value, where "1" means on and anything else means off. A click starts
 * UpdatePushPreferences with the user id from "adminpreferences", the preference name, the flipped
 * value for the clicked channel, and the other channel's current value unchanged. The task also
 * receives the item and this adapter.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.PushPreferenceBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.UpdatePushPreferences;

import java.util.List;

public class PushPreferencesListAdapter extends BaseAdapter{
	private List<PushPreferenceBean> items;
	Activity context;
	TabActivity activity;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader;
	SharedPreferences Admin;

	public PushPreferencesListAdapter(Activity context, List<PushPreferenceBean> items){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The host must be a TabActivity, or this cast throws.
		activity = (TabActivity) this.context;
		imageLoader = new ImageLoader(activity.getApplicationContext());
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

	public View getView(int position, View convertView, ViewGroup parent) {
		final PushPreferenceBean item =items.get(position);

		
		View myview = convertView;
		// Reuses a recycled row when one is given; both icons and both listeners are reassigned
		// below on every bind.
		if(convertView==null){
			myview=inflater.inflate(
					R.layout.admin_notification_settings_cell, null);
		}
		
		// Preferences are reread on each bind into a field shared by all rows; the listeners read
		// "userid" from it at click time.
		Admin = activity.getSharedPreferences("adminpreferences",Activity.MODE_PRIVATE);


		 TextView preferenceName = (TextView)myview.findViewById(R.id.admin_notification_settings_cell_name_text);
	     final Button pushButton = (Button)myview.findViewById(R.id.admin_notification_settings_cell_push_button);
	     final Button emailButton = (Button)myview.findViewById(R.id.admin_notification_settings_cell_email_button);

		
	     preferenceName.setText(item.getPreferenceDescription());
	     
	     // Only the exact string "1" shows the active icon; any other value shows the inactive
	     // one.
	     if (item.getPushValue().equals("1")){
	    	 pushButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.phone_active));
	     } else {
	    	 pushButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.phone));
	     }
	     
	     if (item.getEmailValue().equals("1")){
	    	 emailButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.envelope_active));
	     } else {
	    	 emailButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.envelope));
	     }
	     
	     // Example: with push "1" and email "0", a click sends (userid, name, "0", "0"), turning
	     // push off and keeping email off.
	     pushButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				UpdatePushPreferences task = new UpdatePushPreferences(activity,item, PushPreferencesListAdapter.this);
				
				if (item.getPushValue().equals("1")){
					// "-1" is sent when no user id has been stored.
					task.execute(Admin.getString("userid","-1") , item.getPreferenceName(), "0" , item.getEmailValue());
				} else {
					task.execute(Admin.getString("userid","-1") , item.getPreferenceName(), "1" , item.getEmailValue());
				}
				
			}
		});
	     
	     // Example: with push "1" and email "0", a click sends (userid, name, "1", "1"), keeping
	     // push on and turning email on.
	     emailButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					UpdatePushPreferences task = new UpdatePushPreferences(activity,item, PushPreferencesListAdapter.this);
					
					if (item.getEmailValue().equals("1")){
						task.execute(Admin.getString("userid","-1") , item.getPreferenceName(), item.getPushValue(), "0");
					} else {
						task.execute(Admin.getString("userid","-1") , item.getPreferenceName(), item.getPushValue(), "1");
					}
					
				}
			});
		
		return myview;
	}
	
}
