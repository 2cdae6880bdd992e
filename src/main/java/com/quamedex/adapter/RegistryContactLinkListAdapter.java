/*
 * Builds list rows for registry contacts, each showing the contact's full name and a round photo,
 * and turns a tap into a confirm-then-link flow. A tap first stores the contact with
 * KTModel.setSelectedContact. It then opens a Yes/No dialog that names both that contact and the
 * child profile currently selected in KTModel. Yes starts a CreateChildContact task with the
 * contact id and the selected child's id, and No only closes the dialog. The host Activity must be
 * a TabActivity, because the constructor casts it.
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
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateChildContact;

import java.util.List;

public class RegistryContactLinkListAdapter extends BaseAdapter {

	/**
	 * Backing list, kept by reference and not copied, so rows always reflect the caller's current
	 * list.
	 */
	private List<RegistryContactBean> items;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader; 
	Activity context;
	
	public RegistryContactLinkListAdapter(Activity context,List<RegistryContactBean> items) {
		this.items = items;
		this.context = context;
		// The cast throws ClassCastException if the adapter is built from any Activity that is not
		// a TabActivity.
		this.activity = (TabActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image loader is built from the application context rather than the activity itself.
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
		// The row id is simply the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RegistryContactBean item = items.get(position);

		View myview = convertView;

		// A new row is inflated only when the ListView offers no recycled one, so every field
		// below must be set on both paths or a recycled row keeps the previous contact's data.
		if (convertView == null) {

			myview = inflater.inflate(R.layout.registry_contact_link_cell, null);
		}

		TextView parentname = (TextView) myview.findViewById(R.id.registry_contact_cell_textview);

		CircularImageView image = (CircularImageView) myview.findViewById(R.id.registry_contact_cell_imageview);
		
		parentname.setText(item.getFirstName() +" "+ item.getLastName());
		
		// An empty link shows the bundled default icon; getImgLink must not return null, since
		// equals is called on it.
		if(item.getImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			// The tag and the loader both get the same encoded URL, so the tag identifies the
			// image requested for this view.
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, image,"ACTIVITIES");
		}
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The selection is stored before the dialog appears, so it stays set even if the
				// user then answers No.
				KTModel.setSelectedContact(item);
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				// The selected child profile is read from KTModel when the row is tapped and must
				// be non-null here.
				msg.setText("Are you sure you want to link "+item.getFirstName()+" "+item.getLastName()+" as a contact for "+KTModel.getSelectedChildProfile().getFirstName()+" "+KTModel.getSelectedChildProfile().getLastName()+"?");
				
				confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog closes before the task starts, and the child id is read again
						// at this moment, not when the dialog opened.
						dlg.dismiss();
						CreateChildContact task = new CreateChildContact(activity);
						task.execute(item.getContactId(),KTModel.getSelectedChildProfile().getChildId());
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();					
			}

		});
		return myview;
	}

}
