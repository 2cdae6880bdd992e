/*
 * Backs the news feed list: getView builds one cell per NewsBean with author, relative age,
 * description, optional preview image, like state and like count, plus a delete button. Taps
 * download the image, toggle the like through CreateOrUpdateLike, open the likers list, or open a
 * confirmation dialog that runs DeleteNewsParser for the item. Whether delete shows depends on the
 * stored userType and the school's ALLOW_FULL_ACCESS preference in KTModel. The constructor and
 * handlers cast the Activity to TabActivity, so it must be one.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.likes.NewsLikesList;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateLike;
import com.quamedex.webservices.DeleteNewsParser;
import com.quamedex.webservices.DownloadImageTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsListAdapter  extends BaseAdapter{
	
	/**
	 * The caller's list is kept as given, not copied; count, item and id lookups all read it
	 * directly.
	 */
	private List<NewsBean> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader; 
	/**
	 * Uses a 12-hour clock with an AM/PM marker; Locale.US makes the marker parse as "AM"/"PM"
	 * whatever the device language is.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);

	Activity context;
	/**
	 * Opened with mode 0 (private) and read for "userid" and "userType", both falling back to "-1"
	 * when absent.
	 */
	SharedPreferences Admin ; 	
	public NewsListAdapter(Activity context, List<NewsBean> items) {
		// Any Activity that is not a TabActivity throws ClassCastException here.
		Admin = ((TabActivity)context).getSharedPreferences("adminpreferences",0);
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.imageLoader = new ImageLoader(context.getApplicationContext());
		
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
		// The row position doubles as the id, so an id follows the slot, not the item, if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final NewsBean item = items.get(position);
		Integer id = 0; 
		View myView = inflater.inflate(R.layout.news_cell, null);
		final NewsViewCache newsViewCache = new NewsViewCache(myView);
        myView.setTag(newsViewCache);
        Button delete = (Button) myView.findViewById(R.id.closeBtn);
		// Integer.parseInt throws NumberFormatException when the item id is not a plain integer,
		// so ids must be numeric.
		id = Integer.parseInt(item.getId());
		newsViewCache.getCreatedByTextView().setText(item.getCreatedBy());
		// The age is worked out once at bind time, so it only changes when the row is bound again.
		String displayTime = timeFromNowString(item.getDescription(), item.getDate());
		newsViewCache.getTimeElapsedTextView().setText(displayTime);
		newsViewCache.getDescTextView().setText(item.getDescription());
		final ProgressBar imageloadingProgressbar = newsViewCache.getProgressBar();
    
		final String previewImageUrl = item.getImage();
		final ImageView previewImageView = newsViewCache.getNewsPreviewImageView();
		previewImageView.setVisibility(View.VISIBLE);
		previewImageView.setImageDrawable(null);
		
		newsViewCache.getLikeBtn();
		// Only a status of exactly "1" counts as liked; any other value shows the plain icon, and
		// a null status throws.
		if(item.getLikeStatus().equals("1")) {
			newsViewCache.getLikeBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon_down));
		}else{
			newsViewCache.getLikeBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon));
		}
		
		newsViewCache.getLikeCount().setText(item.getLikeCount());
		
		
		ImageButton download = (ImageButton) myView.findViewById(R.id.newsImagedownload);
		download.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
					// The saved name is the last "/" segment plus ".jpg": a URL ending in
					// "photos/abc" saves as "abc.jpg", one ending in "x.png" as "x.png.jpg".
					String[] imageName=item.getImage().split("/");
					DownloadImageTask downloader=new DownloadImageTask((TabActivity) context);
					downloader.execute(new String[]{item.getImage(),""+imageName[imageName.length-1]+".jpg"});
				}
			});
		
		// For a null or blank URL the image, its progress bar and the download button are set GONE
		// so the cell collapses around the text.
		if(previewImageUrl != null && previewImageUrl.trim().length() > 0){	
    		previewImageView.setTag(Utilities.encodeImageUrl(previewImageUrl));
    		imageLoader.displayImage(Utilities.encodeImageUrl(previewImageUrl), context, previewImageView,"ACTIVITIES");
    		
    		// The null check guards the equals call; only an exact "Y" hides the button, and
    		// INVISIBLE keeps its space in the layout.
    		if((KTModel.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING"))!=null&&(KTModel.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING")).equals("Y"))
    		{
    			download.setVisibility(View.INVISIBLE);
    		}else {
    		download.setVisibility(View.VISIBLE);
    		}
    		
    	}else {
			imageloadingProgressbar.setVisibility(View.GONE);
			previewImageView.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
    	}
		newsViewCache.getLikeBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while KTModel's flag is set, and the flag is set before the
				// task starts, so one tap launches at most one request; nothing in this adapter
				// clears it.
				if(!KTModel.isUpdatingLikeCount()){
					KTModel.setUpdatingLikeCount(true);
					// The last argument is the opposite of the current status: "0" for a liked
					// item, "1" otherwise.
					if(item.getLikeStatus().equals("1")) {
						CreateOrUpdateLike task =new CreateOrUpdateLike(context, item,NewsListAdapter.this,newsViewCache);
						task.execute(item.getId(),"1",Admin.getString("userid", "-1"),"0");
					}else{
						CreateOrUpdateLike task =new CreateOrUpdateLike(context, item,NewsListAdapter.this,newsViewCache);
						task.execute(item.getId(),"1",Admin.getString("userid", "-1"),"1");
					}
				}
			}
		});
		
		newsViewCache.getLikeCount().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item id and type "1" are stored in KTModel before the likes fragment is
				// swapped in.
				KTModel.setSelectedFeedId(item.getId());
				KTModel.setSelectedFeedType("1");
				((TabActivity)context).changeFragmentTo(new NewsLikesList());
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A translucent, title-less dialog asks for confirmation; only its delete button
				// starts the server call.
				final Dialog dlg=new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
    			dlg.setContentView(R.layout.deletedialog);
    			TextView msg= (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
    			Button delete= (Button) dlg.findViewById(R.id.DeleteDialog_button1);
    			Button cancel= (Button) dlg.findViewById(R.id.DeleteDialog_button2);
    			
    			msg.setText("Are you sure you want to delete this post?");
    		
    			delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before DeleteNewsParser starts; this adapter's
						// list is not changed here.
						dlg.dismiss();
						
						DeleteNewsParser deleteNewsParser=new DeleteNewsParser(context);
						deleteNewsParser.execute(new String[]{item.getId()});
					}
				});
    			cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
    			dlg.show();
			}
		});
		// Delete shows for userType "1" or "3", or when ALLOW_FULL_ACCESS is exactly "Y"; a
		// missing userType reads as "-1" and, without full access, hides it.
		if(Admin.getString("userType", "-1").equals("1") ||
				Admin.getString("userType", "-1").equals("3") 
				||(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")!=null&&
				(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))))
		{
			delete.setVisibility(View.VISIBLE);
		}else{
			delete.setVisibility(View.GONE);
		}
		
		return myView;
	}

	/**
	 * Builds a short age label by picking the largest unit that is at least one: years of 365.25
	 * days, then 30-day months, days, hours, minutes, seconds, else "now".
	 */
	private String timeFromNowString(String v, String serverTime) {
		long MS_PER_SECOND = 1000;
	    long MS_PER_MINUTE = MS_PER_SECOND * 60;
	    long MS_PER_HOUR = MS_PER_MINUTE * 60;
	    long MS_PER_DAY = MS_PER_HOUR * 24;
	    long MS_PER_MONTH = MS_PER_DAY * 30;
	    long MS_PER_YEAR = (long)(MS_PER_DAY * 365.25);
	    
		
	    long nDays = 0;
		try {
			nDays = dateFormat.parse(serverTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date d = new Date();
		long today = d.getTime();
		// elapsed milliseconds, with the parsed time shifted back by 7.5 hours
		float millisDiff = today  - (nDays - (MS_PER_HOUR * 7.5f)) ;
		
		// Example: a difference of 5,400,000 ms gives 5400 seconds, 90 minutes and 1 hour, so the
		// label is "1h ago". A future time gives counts of zero or less and falls through to
		// "now".
		int secondsAgo = (int) Math.floor(millisDiff / MS_PER_SECOND);
		int minutesAgo = (int) Math.floor(millisDiff / MS_PER_MINUTE);
		int hoursAgo = (int) Math.floor(millisDiff / MS_PER_HOUR);
		int daysAgo = (int) Math.floor(millisDiff / MS_PER_DAY);
		int monthsAgo = (int) Math.floor(millisDiff / MS_PER_MONTH);
		int yearsAgo = (int) Math.floor(millisDiff / MS_PER_YEAR);
		
		String timeAgo;
		
		if (yearsAgo > 0) {
			timeAgo = String.valueOf(yearsAgo) + "y ago";
		} else if (monthsAgo > 0) {
			timeAgo = String.valueOf(monthsAgo) + "mo ago";
		} else if (daysAgo > 0) {
			timeAgo = String.valueOf(daysAgo) + "d ago";
		} else if (hoursAgo > 0) {
			timeAgo = String.valueOf(hoursAgo) + "h ago";
		} else if (minutesAgo > 0) {
			timeAgo = String.valueOf(minutesAgo) + "m ago";
		} else if (secondsAgo > 0) {
			timeAgo = String.valueOf(secondsAgo) + "s ago";
		} else {
			timeAgo = "now";
		}
		
		
		return timeAgo;
	}
}
