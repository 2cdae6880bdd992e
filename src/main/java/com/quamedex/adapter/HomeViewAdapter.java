/*
 * Supplies home screen cells: each call inflates the home cell layout, sets its text to the bean's
 * title and shows the bean's drawable in a ResizableImageView. The constructor also reads a
 * background resource id from the ProductGallery styled attributes and creates an ImageLoader on
 * the application context.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.HomeViewBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.helpers.ResizableImageView;

import java.util.List;

public class HomeViewAdapter extends BaseAdapter {

	private List<HomeViewBean> items;
	private LayoutInflater inflater;
	private Activity mContext;
	int mGalleryItemBackground;
	public ImageLoader imageLoader;
	
	
	public HomeViewAdapter(Activity context,List<HomeViewBean> item){
		mContext = context; 
		this.items=item;
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.ProductGallery);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Index 0 is the first ProductGallery attribute, and 0 is returned if it is unset; the
		// array is recycled right after this single read.
		mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position falls back to the first item, so position 5 with 3 items shows
		// item 0; an empty list still makes get throw IndexOutOfBoundsException.
		if (position>=items.size())
			position=0;
		HomeViewBean myitem = items.get(position);
		View myview;
		
			// convertView is ignored, so every call inflates a new cell.
			myview = inflater.inflate(R.layout.home_cell, null);
		
		TextView title = (TextView) myview.findViewById(R.id.home_cell_text);
		ResizableImageView image = (ResizableImageView) myview.findViewById(R.id.home_cell_image);
		
		title.setText(myitem.getTitle());
		// The drawable comes straight from the bean, so no image is loaded here.
		image.setImageDrawable(myitem.getImage());
		return myview;
	}
	
}
