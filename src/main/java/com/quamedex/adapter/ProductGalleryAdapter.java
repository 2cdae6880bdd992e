/*
 * Feeds a gallery widget with one image cell per album photo. Each call inflates a fresh cell,
 * wraps it in an AlbumPhotoCache stored as its tag, and loads the photo through ImageLoader from
 * its encoded link. Out-of-range positions are wrapped to the first item.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.EvvaNix.R;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

/** An Adapter that provides access to some data */
public class ProductGalleryAdapter extends BaseAdapter{

    private TabActivity mContext;
    private List<AlbumGallerybean> items ;
    private LayoutInflater inflater;
    int mGalleryItemBackground;
    SharedPreferences Admin;
 
    public ImageLoader imageLoader;
    
    public ProductGalleryAdapter(Activity context, List<AlbumGallerybean> item) {
        mContext = (TabActivity) context;
        items = item;
        // The styled attributes are read once here, and the TypedArray is recycled right after
        // use, as the API requires.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.ProductGallery);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reads index 0 of the ProductGallery styleable, falling back to 0 when the theme does not
        // set it.
        mGalleryItemBackground = attr.getResourceId(
                0, 0);
        attr.recycle();
        Admin = mContext.getSharedPreferences("adminpreferences",Activity.MODE_PRIVATE);  
        imageLoader = new ImageLoader(context.getApplicationContext());
    }
    

	/** Returns the number of items available. */
    
	public int getCount() {
		 return items.size();
         }

	/** Return the item at the specified position */
	public Object getItem(int position) {
		return items.get(position);
	}

	/** Return the id of the item at the specified position */
	public long getItemId(int position) {
		return position;
	}

	/** Returns a view for each object */
	@SuppressWarnings("unused")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions at or past the end are mapped to the first item instead of throwing.
		if (position >= items.size()) {
            position = 0;  
        }

        final AlbumGallerybean itema =items.get(position); 
          
        Integer photoId = 0;
        // convertView is ignored, so every call inflates a new cell.
        View myview = inflater.inflate(R.layout.gallery_photocell, null);
     
       
        AlbumPhotoCache cachedView = new  AlbumPhotoCache(myview);
        myview.setTag(cachedView);
        
         // Integer.parseInt throws NumberFormatException when the photo id is not a plain integer,
         // so every item needs a numeric id.
         photoId=Integer.parseInt(itema.getPhotoId());
                
             cachedView.getProgressBar();
      
             
             String imageUrl=itema.getPhotoLink();
             
             ImageView image = cachedView.getImage();
             
             // The encoded URL serves both as the image view's tag and as the load key.
             image.setTag(Utilities.encodeImageUrl(imageUrl));
             
             imageLoader.displayImage(Utilities.encodeImageUrl(imageUrl),mContext, image, "ACTIVITIES" );
   
       return myview;
	}

	
}
