/*
 * Turns a list of child records into clickable rows, each showing the child's first and last name
 * and a picture. A row whose image link is empty gets the default contact icon; otherwise the link
 * is encoded and handed to an ImageLoader that fills the image view. Tapping a row records that
 * child as the selected profile in KTModel and switches the host TabActivity to a
 * ChildRegistryProfile fragment.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.ChildRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

/**
 * The Class ContactChildListAdapter.
 */
public class ContactChildListAdapter extends BaseAdapter {

	/** The inflater. */
	private LayoutInflater inflater;
	
	/** The context. */
	Activity context;

	/** The activity. */
	private TabActivity activity;
	
	/** The image loader. */
	private ImageLoader imageLoader;


	/** The items. */
	private List<RegistryChildBean> items;

	/**
	 * Instantiates a new contact child list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public ContactChildListAdapter(Activity context, List<RegistryChildBean> items) {
		this.items = items;
		this.context=context;
		// The cast throws ClassCastException unless the Activity passed in is a TabActivity, so
		// this adapter can only be built from one.
		activity=(TabActivity) this.context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());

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
		// The id is the row position itself, so a row's id changes whenever rows are inserted or
		// removed before it.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RegistryChildBean item = items.get(position);

		View myview = convertView;

		// Only a missing convertView is inflated; a recycled row keeps its layout and gets its
		// name, image and click handler rebound below.
		if (convertView == null) {

			myview = inflater.inflate(R.layout.registrychild_cell, null);

		}

		final TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
		final ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);
		name.setText(item.getFirstName() + " "
				+ item.getLastName());

		if (item.getImgLink().equals("")) {
			image.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.default_contact_icon));
		} else {
			// The image view is tagged with the same encoded URL that is passed to displayImage.
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(
					Utilities.encodeImageUrl(item.getImgLink()),
					context, image, "ACTIVITIES");
		}

		// A new listener is set on every bind and captures this call's item, so a recycled row
		// opens the child it currently shows.
		myview.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The child goes into KTModel before the switch, and ChildRegistryProfile is
				// created with no arguments, so that shared selection is the only link to the
				// tapped child here.
				KTModel.setSelectedChildProfile(item);
				activity.changeFragmentTo(new ChildRegistryProfile());
				
			}
		});
		// Return the View you just created
		return myview;

	}

}
