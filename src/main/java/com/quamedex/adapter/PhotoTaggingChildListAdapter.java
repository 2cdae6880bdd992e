/*
 * Shows children as selectable rows for tagging in a photo, each with a name, a picture and a
 * green check when the child is already tagged. The selection list passed in is kept by reference,
 * so toggling a row adds to or removes from that same list object. After each change the list is
 * also stored with KTModel.setChildTaggedList. Children are matched by child id, not by object
 * identity.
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
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PhotoTaggingChildListAdapter  extends BaseAdapter  {
	
	Activity context;
	private List<RegistryChildBean> items;
	private TabActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Currently tagged children; may be null until the first tap, when a new list is created.
	 */
	List<RegistryChildBean> selectedItems;
	
	public PhotoTaggingChildListAdapter(Activity context, List<RegistryChildBean> items2 , List<RegistryChildBean> childtaggedlist) {
		this.items = items2;
		this.context = context;
		activity = (TabActivity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());
		selectedItems = childtaggedlist;
		
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		final RegistryChildBean item = this.items.get(position);
        View myview = convertView;
        if(convertView == null) {
        	myview = inflater.inflate(R.layout.phototaggingchild_cell, null);
        }
        
        TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
        ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);
        final ImageView green_check = (ImageView) myview.findViewById(R.id.arrow_gree_icon_check);
        
        // The check ends up visible exactly when some selected child shares this row's id: the
        // loop hides it on each mismatch and stops at the first match. For selected ids A and B on
        // row B, the first pass hides it and the second shows it.
        if(selectedItems==null){
        	green_check.setVisibility(View.GONE);
        	
        }else if(selectedItems.size()>0){
        	for(int i =0;i<selectedItems.size();i++){
        		if(item.getChildId().equals(selectedItems.get(i).getChildId())){
        			green_check.setVisibility(View.VISIBLE);
        			break;
        		}else{
        			green_check.setVisibility(View.GONE);
        		}
        	}
        }else{
        	green_check.setVisibility(View.GONE);
        }
        
        name.setText(item.getFirstName()+" "+item.getLastName());
        // Empty image links fall back to the default contact icon; otherwise the encoded URL is
        // set as the tag and loaded through the ImageLoader.
        if (item.getImgLink().equals("")) {
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, image,"ACTIVITIES");// (imgString,context,image,type)
		}
        
        
        // this is to select the item *****
        myview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            
				// Toggle: search by child id; a match removes that entry and hides the check,
				// otherwise the child is added and the check shown, so a tap never adds an id that
				// is already present.
				boolean flag=false;
				int index=-1;
				if(selectedItems==null){
					// A null list is replaced by a new one holding only this child; later taps
					// toggle within that new list, which is not the list given to the constructor.
					selectedItems = new ArrayList<RegistryChildBean>();
					selectedItems.add(item);
					green_check.setVisibility(View.VISIBLE);
					KTModel.setChildTaggedList(selectedItems);
				}else{
					if(selectedItems.size()>0){
						for(int i =0;i<selectedItems.size();i++){
							if(selectedItems.get(i).getChildId().equals(item.getChildId())){
								flag=true;index=i;
								break;
					         }else{
					        	 flag=false;
					         }
					   }
						
						if(flag){
							selectedItems.remove(index);
							green_check.setVisibility(View.GONE);
							KTModel.setChildTaggedList(selectedItems);
						}else if(!flag){
							selectedItems.add(item);
							green_check.setVisibility(View.VISIBLE);
							KTModel.setChildTaggedList(selectedItems);
						}
					}else{
						selectedItems.add(item);
						green_check.setVisibility(View.VISIBLE);
						KTModel.setChildTaggedList(selectedItems);
					}
				}
			}
        
		});
		

		return myview;
	}
	
}
