/*
 * Lists registry contacts with a name, a round photo and, under each, the names of that contact's
 * children as small grey lines. Tapping a row stores the contact with KTModel.setSelectedContact
 * and then asks the TabActivity host to switch to a new ContactRegistryProfile fragment. The
 * selection is set first, so it is already in place when the fragment is created.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class RegistryContactListAdapter extends BaseAdapter {

	private List<RegistryContactBean> items;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader; 
	Activity context;
	
	public RegistryContactListAdapter(Activity context,List<RegistryContactBean> items) {
		this.items = items;
		this.context = context;
		// The host must be a TabActivity, because both changeFragmentTo and getResources are used
		// through this cast reference.
		this.activity = (TabActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final RegistryContactBean item = items.get(position);

		View myview = convertView;

		if (convertView == null) {

			myview = inflater.inflate(R.layout.registryparent_cell, null);
		}
		
		LinearLayout childNamesContainer = (LinearLayout) myview.findViewById(R.id.child_names_layout);
		
		// A recycled row still holds the previous contact's child names, so clearing them first
		// stops one contact from showing another's children or a repeated list.
		childNamesContainer.removeAllViews();

		TextView parentname = (TextView) myview.findViewById(R.id.registryparentcell_textview1);

		CircularImageView image = (CircularImageView) myview.findViewById(R.id.registryparentcell_imageview);
		
		parentname.setText(item.getFirstName() +" "+ item.getLastName());
		
		// One TextView is made per child on every bind. An empty child list leaves the container
		// empty, while getChildList must not return null.
		for(RegistryChildBean bean:item.getChildList()){
			TextView childName= new TextView(context);
			childName.setText(bean.getFirstName()+" "+bean.getLastName());
			// The colour is ARGB with alpha 0x88, so the grey is partly transparent; the size is
			// given in sp, so it follows the user's font scale.
			childName.setTextColor(0x886E6D6D);
			childName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			childNamesContainer.addView(childName);
		}		
		
		// As in the linked-contact list, an empty image link falls back to the default icon, and
		// any other value is encoded and loaded asynchronously.
		if(item.getImgLink().equals("")){
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, image,"ACTIVITIES");
		}
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The contact must be stored before the fragment change, which creates the profile
				// screen.
				KTModel.setSelectedContact(item);
				activity.changeFragmentTo(new ContactRegistryProfile());
			}
		});

		return myview;
	}

}
