/*
 * Lets an admin edit the album currently selected in KTModel: it fills the name and description
 * fields from that album, saves changes with CreateOrUpdateGallery, deletes the album with
 * DeleteAlbumParser after a confirmation dialog, and fills the photo grid with GetGalleryPhotos.
 * Adding photos is a chain of tasks. The picker result fills uriList, and each entry is encoded
 * with EditAlbumMultiUploadEncoder, continuing through prepareNextFilestream(i). The entries of
 * the static list is are then posted one at a time with EditAlbumPostPhoto through
 * uploadNextPhoto(i), and the grid is reloaded at the end. The static fields activity, is and
 * uriList are the state shared across these steps.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.adapter.EditAlbumGridAdapter;
import com.quamedex.beans.GalleryPhotoBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.gallery.EditAlbumMultiUploadEncoder;
import com.quamedex.gallery.MultiPhotoSelectActivity;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateGallery;
import com.quamedex.webservices.DeleteAlbumParser;
import com.quamedex.webservices.EditAlbumPostPhoto;
import com.quamedex.webservices.GetGalleryPhotos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditAlbumFragment extends Fragment{
	
	private View contentView;

	private ActionBar mActionBar;
	private TextView title;
    
	/**
	 * Static, so every instance shares it; onCreateView reassigns it each time the view is built.
	 */
	public static TabActivity activity;
	
	LinearLayout uploadPhotosButton;
	LinearLayout deleteGalleryButton;
	NavigationBar navBar;
	EditText albumName;
	EditText albumDescription;
	GridView grid;
	EditAlbumGridAdapter adapter;
	int schoolId;
	
	public static byte[] byteArray;
    
    /**
     * Entries that uploadNextPhoto posts, by index; null or empty entries are skipped. Cleared
     * each time the picker is opened.
     */
    public static ArrayList<String> is;
    /**
     * Replaced by the picker's "result" list in onActivityResult; prepareNextFilestream walks it
     * by index.
     */
    public static ArrayList<String> uriList;
    
    ProgressDialog pbar;
        
    LinearLayout demoOverlay;
	LinearLayout dismissDemoOverlay;
	SharedPreferences Admin;
	ArrayList<String> thumbnailURLs;
	ArrayList<Drawable> thumbnails;
	ArrayList<GalleryPhotoBean> photoItems;
	SchoolBean schoolData;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.edit_album_post_activity, null);
		
	    // The cast requires the host activity to be a TabActivity, otherwise a ClassCastException
	    // is thrown here.
	    activity=(TabActivity)getActivity();
	    // Supplies the "userid" sent on save and the "guidedDemoLogin" flag that turns on the demo
	    // overlay.
	    Admin=activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	    navBar = new NavigationBar(activity);

		
		navBar.setTitle("Edit Album");

		 
        albumName = (EditText) contentView.findViewById(R.id.edit_album_name_edit_text);
        // KTModel must already hold a selected album, since its title and description are read
        // here without a null check.
        albumName.setText(KTModel.getSelectedAlbum().getTitle());
        
        albumDescription = (EditText) contentView.findViewById(R.id.edit_album_description_edit_text);
        albumDescription.setText(KTModel.getSelectedAlbum().getDescription());
        
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Hides the keyboard before switching fragments so it does not stay open over the
				// next screen.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = activity.getCurrentFocus();
				if (imm != null && view != null) {
	            	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
				activity.changeFragmentTo(new ProductsActivity());
			}
		});
				
		// 4 is View.INVISIBLE and 0 below is View.VISIBLE, so the right icon gives way to a "Save"
		// text button.
		navBar.setRightIconButtonVisibility(4);
		
		navBar.setRightTextButtonVisibility(0);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = activity.getCurrentFocus();
				if (imm != null && view != null) {
	            	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
	            // An empty album name blocks the save and shows a dialog; an empty description is
	            // allowed.
	            if(albumName.getText().toString().length() != 0){
				CreateOrUpdateGallery createOrUpdateGallery=new CreateOrUpdateGallery(activity);
				// Positional arguments: album id, school id, class id, name, description, user id,
				// creation date in ISO-like form, "1", and the "update" action.
				createOrUpdateGallery.execute(new String[]{KTModel.getSelectedAlbumId(),KTModel.getSelectedSchoolId(),KTModel.getSelectedAlbum().getClassid(),
						albumName.getText().toString(),albumDescription.getText().toString(),
						Admin.getString("userid",""),processDateString(KTModel.getSelectedAlbum().getCratedon()),"1","update"});
	            }
	            else {
	            	Utilities.showDialogOk("Enter Album Name", activity);
	            }
				
			}
		});
                   
        is = new ArrayList<String>();
        uriList = new ArrayList<String>();
        
        thumbnails = new ArrayList<Drawable>();
        thumbnailURLs = new ArrayList<String>();
        photoItems = new ArrayList<GalleryPhotoBean>();
        
        grid = (GridView) contentView.findViewById(R.id.edit_album_photo_grid_view);
        		
		// Seeds the grid with the add-photo image before the album's photos are fetched.
		thumbnailURLs.add("https://assets.example/btn_addphoto.png");
		adapter=new EditAlbumGridAdapter(activity,thumbnailURLs,photoItems);
        grid.setAdapter(adapter);
        
        // loads the photos of this album into the grid
        GetGalleryPhotos getGalleryPhotosTask=new GetGalleryPhotos(activity,thumbnailURLs,photoItems,adapter);
		// The task gets the same list objects and adapter that the grid uses, so it fills this
		// grid's data.
		getGalleryPhotosTask.execute(new String[]{(KTModel.getSelectedAlbumId())});

		
		//uploadPhotosButton for uploading photos
		uploadPhotosButton=(LinearLayout)contentView.findViewById(R.id.edit_album_add_photos_button);
		uploadPhotosButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
			// Clears the previous batch so already uploaded entries are not posted again.
			is.clear();
	    	uriList.clear();

				Intent i=new Intent(activity,MultiPhotoSelectActivity.class);
				// Request code 1 is the one onActivityResult checks; calling the fragment's
				// startActivityForResult sends the result back to this fragment.
				startActivityForResult(i,1);
			}	
		});
		  
		//button for deleting the selected album
		deleteGalleryButton=(LinearLayout)contentView.findViewById(R.id.edit_album_delete_album_button);
		deleteGalleryButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){

			 final Dialog dlg=new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
             dlg.setContentView( R.layout.deletedialog );
             
             // find text view
             TextView msg = (TextView) dlg.findViewById( R.id.DeleteDialog_textView1 );
             
             // find button views
             Button delete = (Button) dlg.findViewById( R.id.DeleteDialog_button1 );
             Button cancel = (Button) dlg.findViewById( R.id.DeleteDialog_button2 );
             
             // set the message for the text view
             msg.setText( "Are you sure you want to delete this album?" );
             
             delete.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is closed before the delete task starts, so it cannot be tapped
					// twice.
					dlg.dismiss();
					DeleteAlbumParser deleteAlbumParser=new DeleteAlbumParser(activity);
					deleteAlbumParser.execute(new String[]{KTModel.getSelectedAlbumId()});

				}});
             
             cancel.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}});
             dlg.show();
			}
			
		});
		
		// === Guided Demo Layout ===================
		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
		
		// In guided demo mode the overlay covers the screen, and the tab bar and all nav buttons
		// are hidden, so the dismiss area is the only way out.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			
			// swallow clicks so the views below the overlay stay untouched
			demoOverlay.setOnClickListener(new OnClickListener(){
				// The empty handler consumes taps so the views under the overlay do not receive
				// them.
				@Override
				public void onClick(View v) {
					
				}
			});
				
				dismissDemoOverlay.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						demoOverlay.setVisibility(View.GONE);
						activity.toggleTabBarVisibility(true);
						navBar.setLeftIconButtonVisibility(View.VISIBLE);
						activity.changeFragmentTo(new ProductsActivity());
					}
				});
		}
		
		return contentView;

    }
	
	/**
	 * Turns "MM/dd/yyyy hh:mm:ss aa" (US locale) into zero-padded 24-hour "yyyy-MM-ddTHH:mm:ss".
	 * For example, "03/07/2015 02:05:09 PM" gives "2015-03-07T14:05:09". If parsing fails, the
	 * current time is used instead.
	 */
	private String processDateString(String date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception ex) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		String yearStr = cal.get(Calendar.YEAR) + "";
		String monthStr = "";
		// Calendar.MONTH is zero-based, so March is read as 2 and written as "03".
		if((cal.get(Calendar.MONTH) + 1) < 10){
			monthStr = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			monthStr = (cal.get(Calendar.MONTH) + 1) + "";
		}
		String dayStr = "";
		if((cal.get(Calendar.DAY_OF_MONTH)) < 10){
			dayStr = "0" + (cal.get(Calendar.DAY_OF_MONTH));
		} else {
			dayStr = (cal.get(Calendar.DAY_OF_MONTH)) + "";
		}
		String hourStr = "";
		// HOUR_OF_DAY runs from 0 to 23, so 12 AM becomes "00" and 12 PM stays "12".
		if(cal.get(Calendar.HOUR_OF_DAY) < 10){
			hourStr = "0" + cal.get(Calendar.HOUR_OF_DAY);
		} else {
			hourStr = cal.get(Calendar.HOUR_OF_DAY) + "";
		}
		String minStr = "";
		if(cal.get(Calendar.MINUTE) < 10){
			minStr = "0" + cal.get(Calendar.MINUTE);
		} else {
			minStr = cal.get(Calendar.MINUTE) + "";
		}
		String secStr = "";
		if(cal.get(Calendar.SECOND) < 10){
			secStr = "0" + cal.get(Calendar.SECOND);
		} else {
			secStr = cal.get(Calendar.SECOND) + "";
		}
		
		return yearStr + "-" + monthStr + "-" + dayStr + "T" + hourStr + ":" + minStr + ":" + secStr;
	}
	
	////CODE FOR THE MULTIPART FILE UPLOAD
	
	 @Override 
	    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

	    	//get the list of uris instead of the actual files
	        if(requestCode==1 && resultCode==Activity.RESULT_OK){

	    	// A cancelled or empty picker return sends no intent, so nothing is processed.
	    	if(imageReturnedIntent!=null){
	    		
		        uriList=imageReturnedIntent.getStringArrayListExtra("result");
		        if (uriList.size() > 0) {
	
		        	// The dialog cannot be cancelled. prepareNextFilestream dismisses it once the
		        	// index passes the end of uriList, and the check below dismisses it if no URI
		        	// is usable.
		        	pbar = new  ProgressDialog(activity);
		            pbar.setCancelable(false);
		            pbar.setMessage("Processing your photos...");
		    	    pbar.show();					
					
	        	//now encode the selected photos one by one, starting with the first valid uri
	        	EditAlbumMultiUploadEncoder encoder = new EditAlbumMultiUploadEncoder(activity,this);
	        	// Only the first non-empty URI is encoded here, and prepareNextFilestream
	        	// continues from later indexes. For example, with ["", "a", "b"] the encoder
	        	// starts on "a" with index "1".
	        	boolean validURI = false;
	        	int i = 0;
	        	while(i < uriList.size() && !validURI){
	        		if(uriList.get(i) != null && !uriList.get(i).equals("")){
	        			encoder.execute(new String[]{uriList.get(i),i+""});
	        			validURI = true;
	        		}
	        		i++;
	        	}
	        	// Every URI was null or empty, so nothing is encoded or uploaded.
	        	if(!validURI){
	        		pbar.dismiss();
	        	}
		        }
	    	
	    }
	        }
	    
	    }
	 
		 /**
		  * Posts is.get(i) together with the album id, the index and the total count, then moves
		  * on to later indexes. Null or empty entries are skipped by recursion: with three entries
		  * where entry 1 is empty, call 1 goes straight to 2. When i passes the end, the grid is
		  * cleared and fetched again.
		  */
		 public void uploadNextPhoto(int i){
			 
			 if(i >= is.size()){
				 //reload the grid view
				 thumbnailURLs.clear();
				 photoItems.clear();
				 // The adapter is notified right after the lists are cleared, so the grid does not
				 // show stale items while the fetch runs.
				 adapter.notifyDataSetChanged();
				 
				 GetGalleryPhotos getGalleryPhotosTask=new GetGalleryPhotos(activity,thumbnailURLs,photoItems,adapter);
					getGalleryPhotosTask.execute(new String[]{(KTModel.getSelectedAlbumId())});
			 }
			 else{
			 			 String id = KTModel.getSelectedAlbumId();			 		 		
			 		 		EditAlbumPostPhoto albumPhotoParser=new EditAlbumPostPhoto(activity,this);
			 		 		if(is.get(i) != null && !is.get(i).toString().equals("")){
			 		 			
			 		 			albumPhotoParser.execute(new String[]{id,is.get(i).toString(),i+"",is.size()+""});
			 		 			
			 		 		}
			 		 		else {
			 		 			uploadNextPhoto(i+1);
			 		 		}
			 }
		 }
	 
	 /**
	  * Called with the next index to encode. It refreshes the grid, then either encodes
	  * uriList.get(i) or skips an empty entry by recursing to i+1. Past the end it closes the
	  * progress dialog and starts the uploads at index 0.
	  */
	 public void prepareNextFilestream(int i){
		 
		    adapter.notifyDataSetChanged();
	        	if(i >= uriList.size()){
	        		//we are done can post photo
	        		pbar.dismiss();
	        		// If no entries were collected, no upload runs and the grid is not reloaded.
	        		if (is.size()>0){
	        			uploadNextPhoto(0);    			        			
	        		} 
	        	}else{
	        		                
	        		EditAlbumMultiUploadEncoder enc = new EditAlbumMultiUploadEncoder(activity, this);        		                
	        		if(uriList.get(i) != null && !uriList.get(i).equals("")){
	        			enc.execute(new String[]{uriList.get(i),i+""});
	        		}
	        		else {
	        			prepareNextFilestream(i+1);
	        		}
	        		
	        	}
	        }   
	 
	}
