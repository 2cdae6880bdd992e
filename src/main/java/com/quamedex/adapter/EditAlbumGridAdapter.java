/*
 * Shows album photos as a grid of thumbnails, where each cell has a delete button and can itself
 * be tapped. Two lists are used side by side: position n of mThumbIds gives the thumbnail URL and
 * position n of mGalleryPhotoBeans gives that photo's id, so both must stay the same length and in
 * the same order. Deleting hands both lists, this adapter and the position to a DeleteGalleryPhoto
 * task. Tapping a cell stores the photo id in KTModel and opens TaggedChildListForPhotoInAlbums in
 * the TabActivity.
 */
package com.quamedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.TaggedChildListForPhotoInAlbums;
import com.quamedex.beans.GalleryPhotoBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.DeleteGalleryPhoto;

import java.util.ArrayList;

public class EditAlbumGridAdapter extends BaseAdapter {
	
	 /**
	  * These hold only the views of the cell bound most recently, because getView overwrites them
	  * each time.
	  */
	 ImageView thumbnailView;
	 ImageButton deleteBtn;
	    private TabActivity mContext;
	    public ArrayList<String> mThumbIds;
	    public ArrayList<GalleryPhotoBean> mGalleryPhotoBeans;
	    private LayoutInflater inflater;
	    private ImageLoader imageLoader; 
 
	    public EditAlbumGridAdapter(TabActivity context ,ArrayList<String> thumbIds,ArrayList<GalleryPhotoBean> galleryPhotoBeans) {
	        mContext = context;
	        mThumbIds = thumbIds;
	        mGalleryPhotoBeans = galleryPhotoBeans;
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        imageLoader=new ImageLoader(context.getApplicationContext());
	    }
 
	    /**
	     * The count comes from the URL list alone, so a shorter bean list makes the click handlers
	     * fail for the last positions.
	     */
	    public int getCount() {
	        return mThumbIds.size();
	    }
 
	    public Object getItem(int position) {
	        return  mThumbIds.get(position);
	    }
 
	    public long getItemId(int position) {
	        // Every item has id 0, so ids cannot tell cells apart.
	        return 0;
	    }
 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        final View myview;
	    	if (convertView == null)
	        {
	    		myview = inflater.inflate(R.layout.edit_album_grid_cell, null);
	        }
	        else
	        {
	        	myview = convertView;
	        }
	    	 String thumbnailUrl = mThumbIds.get(position);
	             
	    	 thumbnailView = (ImageView) myview.findViewById(R.id.edit_album_grid_cell_thumbnail);
	            
	        deleteBtn =(ImageButton) myview.findViewById(R.id.edit_album_grid_cell_delete);
	        
	        // The tag holds the same encoded URL that is handed to the loader, so each reused view
	        // records which image it was last asked to show.
	        thumbnailView.setTag(Utilities.encodeImageUrl(thumbnailUrl));
        	imageLoader.displayImage(Utilities.encodeImageUrl(thumbnailUrl),mContext, thumbnailView,"ACTIVITIES");
        	
	        
	        deleteBtn.setOnClickListener(new OnClickListener() {
			 
								// The position is fixed when the cell is bound; if a list changes
								// after that and before the tap, the photo id read here may belong
								// to another photo, or the index may be past the end.
								public void onClick(View v) {

									DeleteGalleryPhoto task = new DeleteGalleryPhoto(
											mContext,mThumbIds,mGalleryPhotoBeans,EditAlbumGridAdapter.this, position );
									task.execute(mGalleryPhotoBeans.get(position).getPhotoId());
									
									
								}
								});
			
	        myview.setOnClickListener(new OnClickListener() {
				 
				public void onClick(View v) {
					
					Log.v("photoId", "id:"+mGalleryPhotoBeans.get(position).getPhotoId());
					// The id must be in KTModel before the fragment is created, because the new
					// fragment is given no arguments.
					KTModel.setPhotoId(mGalleryPhotoBeans.get(position).getPhotoId());
					mContext.changeFragmentTo(new TaggedChildListForPhotoInAlbums());
				}
				});
	        return myview;  
	       
	    }
	}
