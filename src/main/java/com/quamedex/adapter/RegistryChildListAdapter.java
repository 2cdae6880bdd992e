/*
 * Lists registry children by name and photo. Tapping a row stores that child as the selected
 * profile in KTModel, then switches the TabActivity to a SingleChildRegistryProfile fragment. The
 * selection is set before the fragment is created.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.SingleChildRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class RegistryChildListAdapter extends BaseAdapter {
	
	private List<RegistryChildBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;

	
	
	public RegistryChildListAdapter(Activity context, List<RegistryChildBean> items){
		this.items = items;
		this.context = context;
		activity = (TabActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());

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
		final RegistryChildBean item = items.get(position);
		View myview = convertView;
    	// Reuses a recycled row when given; the name, image and click listener are all reassigned
    	// below.
    	if(convertView== null){
    		myview=inflater.inflate(
    				R.layout.registrychild_cell, null);
    	}
		TextView name = (TextView)myview.findViewById(R.id.registrychildcell_textview1);
		ImageView image = (ImageView)myview.findViewById(R.id.registrychildcell_imageview);
		
    	
		name.setText(item.getFirstName() + " " + item.getLastName());
		
		// Both a null link and an empty link fall back to the default contact icon. Any other link
		// is encoded, set as the tag and loaded through ImageLoader.
		if (item.getImgLink() != null && !item.getImgLink().equals("")){
	    	image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
	    	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, image, "ACTIVITIES" );
		} else {
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));

		}
		
		// The listener captures this bind's item, so a recycled row opens the child it currently
		// shows.
		myview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The shared selection must be stored before changeFragmentTo, so it is already in
				// place when the new fragment is created.
				KTModel.setSelectedChildProfile(item);
				activity.changeFragmentTo(new SingleChildRegistryProfile());
			}
		});
		
		return myview;
	}
	
	

}
