/*
 * Binds AdminEnrollmentBean entries to rows showing a full name, a profile picture and a check
 * icon that appears only when the entry's count equals 1. Images are loaded through ImageLoader
 * from encoded URLs, or the default contact icon is used when the link is empty. The hosting
 * Activity must be a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.AdminEnrollmentBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class AdminEnrollmentListAdapter extends BaseAdapter {

	Activity context;
	private LayoutInflater inflater;
	private List<AdminEnrollmentBean> items;
	TabActivity activity;
	private ImageLoader imageLoader;
	SharedPreferences Admin;

	public AdminEnrollmentListAdapter(Activity context,List<AdminEnrollmentBean> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Casting here means a host that is not a TabActivity fails as soon as the adapter is
		// created.
		activity = (TabActivity) this.context;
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
		final AdminEnrollmentBean item = items.get(position);
		View myview = convertView;
		if (convertView == null) {
			myview = inflater.inflate(R.layout.adminenrollmentlist_cell, null);
		}
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		TextView name = (TextView) myview
				.findViewById(R.id.adminenrolllist_textView1);
		final ImageView check = (ImageView) myview
				.findViewById(R.id.adminenroll_tooklunch);
		// The count string is parsed with Integer.parseInt, so an empty or non-numeric value
		// throws NumberFormatException; any other number, such as 0 or 2, hides the icon.
		if(Integer.parseInt(item.getCount())==1){
			check.setVisibility(View.VISIBLE);
			
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
			// not the check is shown.
			check.setVisibility(View.INVISIBLE);
		}
		name.setText(item.getFirstname() + " " + item.getLastname());

		ImageView image = (ImageView) myview
				.findViewById(R.id.adminenrolllist_image);
		if (item.getImgLink().equals("")) {
			image.setImageDrawable(activity
					.getResources().getDrawable(
							R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(
					Utilities.encodeImageUrl(item.getImgLink()),
					context, image, "ACTIVITIES");
		}
		
		return myview;
	}

}
