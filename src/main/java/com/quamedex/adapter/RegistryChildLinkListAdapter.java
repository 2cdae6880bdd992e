/*
 * Lists registry children by name and photo so that one can be linked to a contact. Tapping a row
 * stores the child as the selected profile in KTModel and opens a dialog built from the
 * deletedialog layout, with its buttons relabelled "New" and "Existing". "New" opens
 * AddContactRegistryProfile, and "Existing" opens LinkContactToChildList. Both buttons dismiss the
 * dialog and store this row's child again before switching fragments.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.AddContactRegistryProfile;
import com.quamedex.Registry.LinkContactToChildList;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class RegistryChildLinkListAdapter extends BaseAdapter {
	
	private List<RegistryChildBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;

	
	
	public RegistryChildLinkListAdapter(Activity context, List<RegistryChildBean> items){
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

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		final RegistryChildBean item = items.get(position);
		View myview = convertView;
    	if(convertView== null){
    		myview=inflater.inflate(
    				R.layout.registrychild_cell, null);
    	}
		TextView name = (TextView)myview.findViewById(R.id.registrychildcell_textview1);
		ImageView image = (ImageView)myview.findViewById(R.id.registrychildcell_imageview);
		
    	
		name.setText(item.getFirstName() + " " + item.getLastName());
		
		// An empty link shows the default contact icon; any other link is encoded and loaded
		// through ImageLoader.
		if (item.getImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));

		} else {
	    	image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
	    	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, image, "ACTIVITIES" );
		}
		
		// The listener captures this bind's item, and a recycled row gets a new listener on each
		// bind, so a tap always acts on the child currently shown.
		myview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The selection is set as soon as the row is tapped, so it changes even if the
				// dialog is then closed without choosing.
				KTModel.setSelectedChildProfile(item);

				// A fresh dialog is built on every tap, using a translucent theme with no title
				// bar.
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button create = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				create.setText("New");
				Button existing = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				existing.setText("Existing");
				
				msg.setText("Link " + item.getFirstName() + " " + item.getLastName() + " to an existing contact or create a new one?");
				
				create.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						dlg.dismiss();
						// This row's child is stored again right before navigation, so the next
						// fragment sees it even if the shared selection changed while the dialog
						// was open.
						KTModel.setSelectedChildProfile(item);
						activity.changeFragmentTo(new AddContactRegistryProfile());
						
					}});
				
				existing.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						dlg.dismiss();
						KTModel.setSelectedChildProfile(item);
						activity.changeFragmentTo(new LinkContactToChildList());
						
					}});
				
				dlg.show();
			
			}
		});
		
		return myview;
	}
	
	

}
