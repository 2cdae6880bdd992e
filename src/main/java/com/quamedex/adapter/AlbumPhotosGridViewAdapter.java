/*
 * Fills a grid of album photos. Each cell is inflated or reused, loads its item's encoded photo
 * link through ImageLoader, and hides its delete button. Tapping a cell stores its position in
 * KTModel and then switches the hosting TabActivity to a new ProductsActivity fragment.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class AlbumPhotosGridViewAdapter extends BaseAdapter{

	private TabActivity mContext;
	private List<AlbumGallerybean> items;
	private LayoutInflater inflater;
	ImageView thumbnailView ;
	ImageButton deleteBtn;
	SharedPreferences Admin;
	public ImageLoader imageLoader;
	
	public AlbumPhotosGridViewAdapter(Activity context,List<AlbumGallerybean> item) {
		// The cast throws ClassCastException unless the given activity is a TabActivity.
		mContext = (TabActivity) context;
		items = item;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		this.imageLoader=new ImageLoader(context.getApplicationContext());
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
		// The position doubles as the id, so ids stay valid only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		View myview ;
		if (convertView == null) {
			myview = inflater.inflate(R.layout.edit_album_grid_cell, null);
		}else {
			myview = convertView ;
		}
		
		String thumbnailUrl = items.get(position).getPhotoLink();
		
		thumbnailView = (ImageView) myview.findViewById(R.id.edit_album_grid_cell_thumbnail);
		deleteBtn = (ImageButton) myview.findViewById(R.id.edit_album_grid_cell_delete);
		// The delete button is hidden on every bind, so this grid only shows photos.
		deleteBtn.setVisibility(View.GONE);
		
        // The view is tagged with the same encoded URL that displayImage receives, and the tag is
        // set before the load starts.
        thumbnailView.setTag(Utilities.encodeImageUrl(thumbnailUrl));
		imageLoader.displayImage(Utilities.encodeImageUrl(thumbnailUrl), mContext, thumbnailView ,"ACTIVITIES");
		myview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The listener captures this position; a recycled view gets a fresh listener on
				// each bind.
				KTModel.setSelectedPhotoIndex(index);
				mContext.changeFragmentTo(new ProductsActivity());
			}
		});
		
		return myview;
	}
}
