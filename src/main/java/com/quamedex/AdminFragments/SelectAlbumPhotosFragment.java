/*
 * Android fragment where an admin picks photos for an album, previews them in a grid and then
 * uploads them to the album. onCreateView sets up the navigation bar and a grid whose cells come
 * from the static lists items and is, which are shared with AlbumGridAdapter. Tapping the last
 * cell opens MultiPhotoSelectActivity, and onActivityResult starts an AlbumMultiUploadEncoder on
 * the first usable URI. prepareNextFilestream and uploadNextPhoto each take one index and finish
 * once it passes the end of their list. The encoder and PostAlbumPhotoParser both get this
 * fragment along with an index.
 */
package com.quamedex.AdminFragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.adapter.AlbumGridAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.gallery.AlbumMultiUploadEncoder;
import com.quamedex.gallery.MultiPhotoSelectActivity;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.PostAlbumPhotoParser;

import java.util.ArrayList;

public class SelectAlbumPhotosFragment extends Fragment
{

	private View contentView;
	public static TabActivity activity;
	SharedPreferences Admin;
	GridView grid;
	AlbumGridAdapter adapter;
	/**
	 * Image paths that the adapter also reads. uploadNextPhoto sends them in order by index, and
	 * it is static, so every instance sees the same list.
	 */
	public static ArrayList<String> is;
	ProgressDialog pbar;	
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	private static ArrayList<String> uriList;	//filled with image uris for multi-select
	


	/**
	 * Grid drawables. The add-photo icon is added first, and the click handler treats the last
	 * cell as that button.
	 */
	public static ArrayList<Drawable> items;
	
	public static Drawable object;
	
	public static byte[] byteArray;
	Bitmap largeIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.admin_album_selectphoto_activity, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Select Photos");
		
		//LEFT NAVBAR BUTTON
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) 
				{  
				    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);  
				}
					
				// An empty selected album id means a new album, so back returns to AdminFragment.
				// Otherwise back returns to the album editor.
				if(KTModel.getSelectedAlbumId().equals(""))
					activity.changeFragmentTo(new AdminFragment());	
				else
					activity.changeFragmentTo(new EditAlbumFragment());	
			}
				
		});
		
		is = new ArrayList<String>();
		uriList = new ArrayList<String>();
		this.getArguments();
         
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
			
		navBar.setRightTextButtonVisibility(View.VISIBLE);
	    navBar.setRightTextButtonText("Save");

	    navBar.setRightTextOnClickListener(new OnClickListener()
	    {
	
	    	@Override
	    	public void onClick(View arg0) 
	    	{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) 
				{  
				    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);  
				}
				
				// Nothing is sent when no paths were collected, and the screen stays as it is.
				if(is.size() > 0)
				{
					uploadNextPhoto(0);
				}
			}
	   	});
	    
		largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.btn_addphoto);
		object = new BitmapDrawable(largeIcon);
				
		items = new ArrayList<Drawable>();
		items.add(object);
		
		grid = (GridView)contentView.findViewById(R.id.gridView1);
		adapter = new AlbumGridAdapter(activity, items, is);
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				// the last grid cell is the "add photo" button
				if(arg2 == items.size()-1)
				{
					// Request code 1 is the one onActivityResult checks for before reading the
					// "result" extra.
					final Intent i = new Intent(activity, MultiPhotoSelectActivity.class);
					startActivityForResult(i, 1);		
				}
			}
			
		});
	       
		return contentView;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
		if(requestCode == 1)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(imageReturnedIntent != null)
				{
					uriList = imageReturnedIntent.getStringArrayListExtra("result");					
					if(uriList.size() > 0)
					{
						//Begin processing the images.
						pbar = new ProgressDialog(activity);
						pbar.setCancelable(false);
						pbar.setMessage("Processing your photos...");
						pbar.show();
						
						//Get the image upload started by looping until we hit the first non-null/empty string
						AlbumMultiUploadEncoder encoder = new AlbumMultiUploadEncoder(activity, this);
						// Only the first encode starts here. For example, with URIs ["", "a.jpg"]
						// index 1 is encoded first, and the later URIs go through
						// prepareNextFilestream.
						for(int i =0; i<uriList.size(); i++)
						{
							if(uriList.get(i) != null && !uriList.get(i).equals(""))
							{
								encoder.execute(uriList.get(i), ""+i);
								break;
							}
						}
					}
					
				}
			}
		}
	}
	
	public void uploadNextPhoto(final int i)
	{
		// An index at or past the size of is means every path has been handled, so the screen
		// leaves. A new album goes to the album list, and an existing one goes back to its editor.
		if(i >= is.size()){
			//final upload successful, go back
			if(KTModel.getSelectedAlbumId().equals(""))
				activity.changeFragmentTo(new AlbumFragments());	
			else
				activity.changeFragmentTo(new EditAlbumFragment());	
		}else{
			//FIRE OFF THE UPLOAD REQUEST
			String albumId;
			// With no selected album, the target id comes from the "galleryid" admin preference,
			// which defaults to empty.
			if(KTModel.getSelectedAlbumId().equals(""))
				albumId = Admin.getString("galleryid", "");	
			else
				albumId = KTModel.getSelectedAlbumId();
			
			PostAlbumPhotoParser albumPhotoParser = new PostAlbumPhotoParser(activity, this);
			//We need to skip over any nulls/empty picture images path and go to the next spot
			if(is.get(i) == null || is.get(i).toString().equals("")){
				albumPhotoParser.execute(albumId, is.get(i+1).toString(), ""+(i+1), ""+is.size());	
			}else{
				albumPhotoParser.execute(albumId, is.get(i).toString(), ""+i, ""+is.size());	
			}
			
		}
	}
	
	
	public void prepareNextFilestream(final int i)
	{
		// The grid is refreshed from the shared lists before the next step, so each processed
		// photo shows up as it is reached.
		adapter.notifyDataSetChanged();
		// Passing the end of the URI list closes the non-cancelable dialog opened in
		// onActivityResult.
		if(i >= uriList.size()){
			//We reached the end
			pbar.dismiss();
		}else{
			AlbumMultiUploadEncoder encoder = new AlbumMultiUploadEncoder(activity, this);
			//We need to skip over any nulls/empty picture images path and go to the next spot
			if(uriList.get(i) == null || uriList.get(i).equals("")){
				// Empty URIs are skipped by calling this method directly with the next index, with
				// no encoder task.
				prepareNextFilestream(i+1);	
			}else{
				encoder.execute(uriList.get(i), ""+i);	
			}	
		}
	}
}
