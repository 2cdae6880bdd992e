/*
 * Fills each row of an album list from an AlbumsBean: a shortened title and description, the date
 * part of the creation time, like state and count, a thumbnail and the image count. A tap on the
 * row stores the album in KTModel and switches the hosting TabActivity to AlbumGridViewFragment. A
 * tap on the like button starts a CreateOrUpdateAlbumLike task asking for the opposite of the
 * current status. A tap or long press on the count, or a long press on the button, stores the
 * album id with type "3" in KTModel and opens NewsLikesList.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AlbumGridViewFragment;
import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.likes.NewsLikesList;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateAlbumLike;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter{	
	/**
	 * Preferences file "adminpreferences", read on each like tap to get the current "userid".
	 */
	SharedPreferences Admin;
	private List<AlbumsBean> items;
	private ArrayList<AlbumsBean>  albumitems;
	/**
	 * Static, so every instance shares the Activity passed to the most recently built adapter.
	 */
	static Activity context ;
	TabActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AlbumListAdapter(Activity context,List<AlbumsBean> items)
	{
		this.items = items;
		this.albumitems = new ArrayList<AlbumsBean>();
		this.inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		AlbumListAdapter.context = context;
		// The constructor casts the Activity to TabActivity, so any other Activity fails here with
		// a ClassCastException.
		activity = (TabActivity) AlbumListAdapter.context;
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myview = convertView;
		final AlbumsBean item = items.get(position);
		// Recycled rows keep their old views, so every widget and listener below is set again on
		// each call to match the current item.
		if (convertView == null) {
			myview = inflater.inflate(R.layout.album_cell, null);
		}
		TextView title = (TextView) myview.findViewById(R.id.textView2);
		TextView size = (TextView) myview.findViewById(R.id.textView1);
		ImageView image = (ImageView) myview.findViewById(R.id.imageView1);
		TextView description = (TextView) myview.findViewById(R.id.album_description);
		TextView albumDate = (TextView) myview.findViewById(R.id.album_post_date);
		LinearLayout layout = (LinearLayout) myview.findViewById(R.id.album_cell_button_panel);
		// A 30-character title shows its first 25 characters plus "...". A title of exactly 25
		// characters is shown whole.
		if(item.getTitle().length()>25)
			title.setText(item.getTitle().substring(0, 25)+"...");
		else 
			title.setText(item.getTitle());
		
		// Same rule as the title, with a limit of 60 characters.
		if(item.getDescription().length()>60)
			description.setText(item.getDescription().substring(0, 60)+"...");
		else 
			description.setText(item.getDescription());
		
		// show only the date part of the creation timestamp
		albumDate.setText(item.getCratedon().substring(0, item.getCratedon().indexOf(" ")));
		final ImageButton likeBtn = (ImageButton) myview.findViewById(R.id.album_like_btn);
		final TextView likeCount = (TextView) myview.findViewById(R.id.album_like_count_cell);
		// Only the status "1" gets the pressed icon. Any other value gets the plain icon.
		if(item.getLikeStatus().equals("1"))
			likeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon_down));
			else 
			likeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon));		
		likeCount.setText(item.getLikeCount()+" likes");
		Ion.with(image)
		.placeholder(R.drawable.default_thumbnail)
		.error(R.drawable.default_thumbnail)
		.load(item.getImageslink());
		
		// The second load runs only for a link that is not blank after trimming. The encoded URL
		// is set as the view's tag before ImageLoader is given the same URL.
		if(item.getImageslink()!=null&&item.getImageslink().trim().length()>0)
		{
			image.setTag(Utilities.encodeImageUrl(item.getImageslink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImageslink()), context, image ,"ACTIVITIES");
		}
		size.setText(item.getSize()+" images");
		
		likeBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				// The shared KTModel flag is set before the task starts, so taps on any row are
				// ignored until the flag is cleared.
				if(KTModel.isUpdatingLikeCount())return;
				KTModel.setUpdatingLikeCount(true);
				if(item.getLikeStatus().equals("1"))
				{
					//if the user has liked the item, to disliked it
					CreateOrUpdateAlbumLike task = new CreateOrUpdateAlbumLike(context, item,AlbumListAdapter.this,likeBtn);
					// The arguments are the gallery id, type "3", the saved user id (or "-1" when
					// none is stored) and the requested status "0", meaning unlike.
					task.execute(new String[]{item.getGallerId(),"3",Admin.getString("userid", "-1"), "0"});
				}
				else
				{
					CreateOrUpdateAlbumLike task = new CreateOrUpdateAlbumLike(context, item,AlbumListAdapter.this,likeBtn);
					// Same arguments, with the requested status "1", meaning like.
					task.execute(new String[]{item.getGallerId(),"3",Admin.getString("userid", "-1"), "1"});
				}
			}
		});		
		likeBtn.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				KTModel.setSelectedFeedId(item.getGallerId());
				KTModel.setSelectedFeedType("3"); //assigning album type
				((TabActivity) context).changeFragmentTo(new NewsLikesList());
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});		
		likeCount.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				KTModel.setSelectedFeedId(item.getGallerId());
				KTModel.setSelectedFeedType("3"); //assigning album type
				((TabActivity) context).changeFragmentTo(new NewsLikesList());
			}
		});		
		likeCount.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				KTModel.setSelectedFeedId(item.getGallerId());
				KTModel.setSelectedFeedType("3"); //assigning album type
				((TabActivity) context).changeFragmentTo(new NewsLikesList());
				return false;
			}
		});
		
		myview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//Clicking on the complete cell for viewing the selected album data
				KTModel.setSelectedAlbumId(item.getGallerId());
				KTModel.setSelectedAlbum(item);
				activity.changeFragmentTo(new AlbumGridViewFragment());
			}
		});
		
		return myview;
	}
}
