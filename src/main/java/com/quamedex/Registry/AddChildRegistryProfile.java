/*
 * Shows a form for adding a child to the registry and sends the entered child to the server
 * through a CreateChild task when Save is tapped. The form takes first and last name, a date of
 * birth from a picker dialog, gender, location and an optional photo. The photo comes from a
 * gallery pick or a camera capture launched with startActivityForResult. Before either launch, the
 * typed text is copied into fields so that onActivityResult can write it back. The result is
 * turned into JPEG bytes in the static _imageData, which prepareFileStreamResponse Base64-wraps in
 * an XML filestream at save time.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Base64;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateChild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class AddChildRegistryProfile  extends Fragment
{
	private View contentView;
	
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static int RESULT_TAKE_IMAGE = 2;
	private static int RESULT_LOAD_IMAGE = 1;
	
		
	 LinearLayout uploadImageLayout;
	 
	 String classId;
	 
	 /**
	  * Both image paths shrink each side to 40 percent, so a 3000x4000 photo becomes 1200x1600
	  * before JPEG compression.
	  */
	 private float scalingFactor = (float)0.4;	 
	 CircularImageView profileImage;	 
	 Uri imageUri=null;	 
	 /**
	  * Static so that the static convertImageUriToFile can set it from the captured file's EXIF
	  * data; LoadImagesFromSDCard then reads it to rotate the bitmap.
	  */
	 private static int rotation=0;
	 /**
	  * JPEG bytes of the chosen photo, sent on save; null until a photo has loaded, and reset to
	  * null whenever a new pick or capture starts.
	  */
	 public static byte _imageData[];
	 /**
	  * Bitmap from the gallery path, kept so it can be recycled before the next gallery pick.
	  */
	 public static Bitmap _bitmapImg = null;
	 
	 /**
	  * Set true on any OK picker or camera result; only when true does Save build a filestream,
	  * otherwise an empty string is sent.
	  */
	 boolean imageUploaded;
	
	 EditText profileFirstName;
	 EditText profileLastName;
	 EditText profileDoB;
	 EditText location;
	 CheckBox media_permissions;
	 
	 Spinner genderSpinner;
	 ArrayAdapter<String> spinnerArrayAdapter;
	
	 //Global String Variables used to remember values the user adds
	 String profileFirstNameData;
	 String profileLastNameData;
	 String profileAgeData;
	 String profileLocationData;
	 /**
	  * Date in the server format built by the date dialog; stays null if no date is chosen, since
	  * validation checks only the names.
	  */
	 String parameterDoB;	
	 String displayDoB;
	
	 LinearLayout feedingLayout;
	 LinearLayout allergiesLayout;
	 LinearLayout notesLayout;
	
	 EditText feedingText;
	 EditText allergiesText;
	 EditText notesText;
	
	 String feedingTextData;
	 String allergiesTextData;
	 String notesTextData;
	
	 SharedPreferences Admin;
	
	 private TabActivity activity;
	 private ActionBar mActionBar;
	 NavigationBar navBar;
	
	 int childIndex;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
    	
    	// imageUri is restored here because the camera writes to that URI, and this fragment may
    	// be recreated while the camera app is in front.
    	contentView = inflater.inflate(R.layout.registry_add_child_profile, null);
    	if(savedInstanceState != null)
    	{
    		imageUri = savedInstanceState.getParcelable("imageUri");
    	}
    	// The host activity must be a TabActivity; changeFragmentTo on it is used for navigation.
    	activity = (TabActivity) getActivity();
    	Admin = activity.getSharedPreferences("adminpreferences", 0);
    	
    	navBar = new NavigationBar(activity);
    	navBar.setTitle("Add Child");
    	navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
    	navBar.setLeftIconOnClickListener(new OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				// Back goes to the registry list, told by the displayList argument to show
				// children.
				Fragment fragment = new RegistryParentandChildList();
    			Bundle args = new Bundle();
    			args.putString("displayList", "Child");
    			fragment.setArguments(args);
    			activity.changeFragmentTo(fragment);				
			}
		});
    	navBar.setRightIconButtonVisibility(View.INVISIBLE);
    	navBar.setRightTextButtonVisibility(View.VISIBLE);
    	navBar.setRightTextButtonText("Save");
    	navBar.setRightTextOnClickListener(new OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				// Save goes ahead only when both names are filled; the photo stream is built only
				// if a picker or camera result came back OK.
				if(validateFields())
				{		    				
					String filestream = "";
					if(imageUploaded)
					{		    				    
						filestream = prepareFileStreamResponse();
					}
					
					String gender = "";
					
					// The first spinner entry "Gender" is a prompt, so selecting it sends an empty
					// gender.
					if(  genderSpinner.getSelectedItem().toString().equals("Male") || 
						 genderSpinner.getSelectedItem().toString().equals("Female") )
					{
						gender = genderSpinner.getSelectedItem().toString();
					}
					KTModel.setUpdateChildList(true);
										
					CreateChild task = new CreateChild(activity);
					// All values are passed positionally as strings; the school id comes from
					// KTModel and the class id from the selected class read in onCreateView.
					task.execute("-1", 
							profileFirstName.getText().toString(),
							profileLastName.getText().toString(),
							KTModel.getSelectedSchoolId(),
							classId, "0",
							parameterDoB, gender,
							location.getText().toString(), "", 
							filestream);					    	
				}																
			}
		});
    	
     	// A new view starts with no photo, so Save sends no filestream until a result arrives.
     	imageUploaded = false;     	
     	
    	// KTModel must already hold a selected class, or this lookup fails when the view is
    	// created.
    	classId = KTModel.getSelectedClass().getClasslid();
    	
    	profileImage = (CircularImageView) contentView.findViewById(R.id.edit_child_profile_image_view);
    	    	    	
    	profileFirstName = (EditText) contentView.findViewById(R.id.child_first_name_edit_text);    	
    	profileLastName = (EditText) contentView.findViewById(R.id.child_last_name_edit_text);  
    	profileDoB = (EditText) contentView.findViewById(R.id.child_age_edit_text);  
    	location = (EditText) contentView.findViewById(R.id.child_location_edit_text);
    	media_permissions = (CheckBox) contentView.findViewById(R.id.checkBox1);
    	media_permissions.setVisibility(View.GONE);
    	
    	// Index 0 is a prompt rather than a real value; the Save handler relies on this by
    	// accepting only "Male" or "Female".
    	String[] gender  = { "Gender", "Male" ,"Female" };
    	
    	genderSpinner = (Spinner)contentView.findViewById(R.id.child_gender_spinner);
    	
    	spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.registry_edit_spinner_item, gender);
    	spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	genderSpinner.setAdapter(spinnerArrayAdapter);
    	    	    
    	 uploadImageLayout = (LinearLayout)contentView.findViewById(R.id.edit_child_profile_image_layout);
    	 uploadImageLayout.setOnClickListener(new OnClickListener() 
    	 {			
			@Override
			public void onClick(View v) 
			{
				// The delete-dialog layout is reused as a two-choice prompt by relabelling its
				// buttons Gallery and Camera.
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView)dlg.findViewById(R.id.DeleteDialog_textView1);
				Button galleryButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				galleryButton.setText("Gallery");
				Button cameraButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cameraButton.setText("Camera");
				msg.setText("How do you want to upload your image?");
				
				galleryButton.setOnClickListener(new OnClickListener() 
				{									
					@Override
					public void onClick(View v)
					{					
						dlg.dismiss();
													
						// The image view is cleared before recycling so it never draws a recycled
						// bitmap.
						if(_bitmapImg != null)
						{
							try
							{
								profileImage.setImageDrawable(null);
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						
						// The old bytes are dropped and the typed text is copied out, because
						// onActivityResult rewrites every text field from these copies.
						_imageData = null;
						
						profileFirstNameData 	= profileFirstName.getText().toString();
						profileLastNameData 	= profileLastName.getText().toString();						
						profileAgeData 			= profileDoB.getText().toString();
						profileLocationData 	= location.getText().toString();
				    						
						// Picks from external images; the result returns with RESULT_LOAD_IMAGE
						// and its URI in the data intent.
						Intent i = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	
						// Start the Intent
						startActivityForResult(i, RESULT_LOAD_IMAGE);
					}
				});
				
				cameraButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						
						_imageData = null;
						
						profileFirstNameData 	= profileFirstName.getText().toString();
						profileLastNameData 	= profileLastName.getText().toString();						
						profileAgeData 			= profileDoB.getText().toString();
						profileLocationData 	= location.getText().toString();
						
						// An empty MediaStore row is inserted to get a content URI for the camera
						// to write the full image into; the camera result carries no data, so the
						// URI is kept in imageUri.
						String fileName = "new-photo-name.jpg";
						//create parameters for Intent with filename
						ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
						//imageUri is a fragment attribute, saved for later usage	
						imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//set the output location of the image
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						// Start the Intent
						startActivityForResult(intent, RESULT_TAKE_IMAGE);
						
					}
				});
				
				dlg.show();
			}
		});
    	 profileDoB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the date-of-birth dialog; Send writes the chosen date into both date
					// fields and the text box, while Cancel leaves them unchanged.
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.date_picker_dialog);
					
					TextView msg = (TextView)dlg.findViewById(R.id.date_picker_dialog_text);
					final DatePicker datePicker = (DatePicker)dlg.findViewById(R.id.date_picker_dialog_picker);
					Button send = (Button)dlg.findViewById(R.id.date_picker_dialog_left_btn);
					Button cancel = (Button)dlg.findViewById(R.id.date_picker_dialog_right_btn);
					
					msg.setText("Please select the date of birth below:");
					
					
					send.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
				    		String month = "";
				    		String day = "";
				    		
				    		// The picker month is zero-based, so one is added; months and days
				    		// under 10 are zero-padded. Month 2 and day 5 give "03" and "05", so
				    		// the display is 03/05/<year> and the parameter <year>/03/05T00:00:00.
				    		if(datePicker.getMonth()+1 < 10)
				    		{
				    			month = "0"+(datePicker.getMonth()+1);
				    		}
				    		else
				    		{
				    			month = String.valueOf((datePicker.getMonth()+1));
				    		}
				    		
				    		if(datePicker.getDayOfMonth() < 10)
				    		{
				    			day = "0"+datePicker.getDayOfMonth();
				    		}
				    		else
				    		{
				    			day = String.valueOf(datePicker.getDayOfMonth());
				    		}
				    			
				    		displayDoB  = month+"/"+day+"/"+ datePicker.getYear();				    		
				    		parameterDoB = datePicker.getYear()+"/"+month+"/"+day +"T00:00:00";
				    		
				    		profileDoB.setText(displayDoB);
				    		
				    		dlg.dismiss(); 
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
    	
    	return contentView;
    	
	 }
    
    private void doUploadAction(){
    	
    }
	 /**
	  * Builds the XML fragment sent as the image, containing the Base64 JPEG, a fixed description
	  * and a timestamp file name. When _imageData is null, the same wrapper is sent with an empty
	  * docStream, which happens if decoding failed or the camera load has not finished.
	  */
	 private String prepareFileStreamResponse() 
	 {
			StringBuffer response = new StringBuffer();
	
			if(_imageData != null){
				response.append("<filestream>");
				response.append("<docStream>");
				response.append(Base64.encode(_imageData));
				response.append("</docStream>");
				response.append("<docDesc>Registry child profile image");
				response.append("</docDesc>");
				response.append("<docName>"+getImageTimestamp());
				response.append("</docName>");
				response.append("</filestream>");
			}
			else{
				response.append("<filestream>");
				response.append("<docStream>");
				response.append("");
				response.append("</docStream>");
				response.append("<docDesc>Registry child profile image");
				response.append("</docDesc>");
				response.append("<docName>"+getImageTimestamp());
				response.append("</docName>");
				response.append("</filestream>");
			}
			return response.toString();
		}
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Keeps the camera output URI across recreation so the capture result can still be found.
    	outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Writes the saved text back into the form first, for every result including cancels, then
     * handles an OK camera or gallery result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {	    	
    	
    	//Retrieves user's data from GLOBAL variables
    	profileFirstName.setText(profileFirstNameData);
     	profileLastName.setText(profileLastNameData);    	
    	profileDoB.setText(profileAgeData);
    	location.setText(profileLocationData);
    	
    	if(requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK){
            	    			
        	if(resultCode == Activity.RESULT_OK){
        		// The captured file is already at imageUri. Its media id is looked up, which also
        		// sets rotation, and the image is then decoded off the UI thread; _imageData stays
        		// null until that task's onPostExecute runs.
        		imageUploaded = true;
        		String imageId = convertImageUriToFile( imageUri,activity);    //CALL THIS METHOD passing the intent's data (imageUri)						                	
        		
    			LoadImagesFromSDCard  task = new LoadImagesFromSDCard();
    			task.execute(imageId+"");	        					         		    			       		        		
        	}else if(resultCode == Activity.RESULT_CANCELED){
        		
 				Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
        		
        	}else{
        		
 				Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
        	}
 			
    	}
    	else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) 
    	{
    		imageUploaded = true;
    		// Get the Image from data
    		Uri selectedImage = data.getData();
    		String[] filePathColumn = { MediaStore.Images.Media.DATA };
    
    		// Get the cursor
    		Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    		// Move to first row
    		cursor.moveToFirst();
    
    		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    		String picturePath = cursor.getString(columnIndex);
    		cursor.close();
    		 
    		try
			{
				// Catching OutOfMemoryError lets an image too large to decode leave _bitmapImg
				// null and fall through to the "Upload failed.." dialog.
				System.gc();
				_bitmapImg = getScaledImage(picturePath);
				System.gc();
			}
			catch(FileNotFoundException e)
			{    				
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) 
			{
				e.printStackTrace();
			}
			
			Log.i("onActivityResult","bitmapImg created");
			
			// Set the Image in ImageView
			if(_bitmapImg != null)
			{
				Log.i("onActivityResult","bitmapImg compressing...");
				
				// Compressed at full quality; these bytes are what Save Base64-encodes.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				_bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				_imageData = bos.toByteArray();
				
				try 
				{
					bos.close();
					System.gc();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
						
				Log.i("onActivityResult","bitmapImg compressed");
				profileImage.setImageBitmap(_bitmapImg);
			}
			else 
			{
				Utilities.showDialogOk("Upload failed..", activity);
			} 
    	}    	
    }    

    /**
     * Sizes the buffer from available() and fills it with one read call. A missing file gives
     * null, and a failing available() leaves the length at 0, giving an empty array.
     */
    public byte[] getImageData(File f)
    {
    	FileInputStream fileIS = null;
    	byte buffer [] = null;
    	try
    	{
    		fileIS = new FileInputStream (f);
    		int TotalLength=0;
    		try 
    		{
    			TotalLength = fileIS.available();
    		} 
    		catch (IOException e) 
    		{
    			Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
    		}
    		buffer = new byte [TotalLength];
    		try {
    			fileIS.read (buffer);
    		} catch (IOException e) {
    			Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
    		}
    	}
    	catch (FileNotFoundException e)
    	{    		
    		e.printStackTrace();
    	}
    	return buffer;   	
    }
    
    /**
     * Decodes the whole file, rotates it by its EXIF orientation, then scales it by scalingFactor.
     * Returns null when the file cannot be decoded.
     */
    private Bitmap getScaledImage(String fileName) throws FileNotFoundException, OutOfMemoryError 
    {
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeFile(fileName);
            if(bitmap == null)
            {
            	return null;
            }
            
            int orientation = Utilities.getOrientationFromExif(fileName);
            
            Bitmap rotatedBitmap = Utilities.rotateBitmap(bitmap, orientation);
            
            int width = Math.round(rotatedBitmap.getWidth() * scalingFactor);
        int height = Math.round(rotatedBitmap.getHeight() * scalingFactor);   
        
            return Bitmap.createScaledBitmap(rotatedBitmap, width, height, true);
    }
    
    /**
     * Queries the URI and reads the media _ID and DATA columns of the first row. As a side effect
     * it stores the file's EXIF orientation in the static rotation. It returns the id as a string,
     * and "0" when the query returns no rows.
     */
    public static String convertImageUriToFile( Uri imageUri, Activity activity )  
    {                                                                                                                                                         

    	Cursor cursor = null;  
    	int imageID = 0;  
    	    
    	try {      

    		/*********** Which columns values want to get *******/  
    		String [] proj={      
    				MediaStore.Images.Media.DATA,                           
    				MediaStore.Images.Media._ID,              
    				MediaStore.Images.Thumbnails._ID,      
    				MediaStore.Images.ImageColumns.ORIENTATION        
    		};        
    		
    		cursor = activity.getContentResolver().query( imageUri,              
                 proj, // Which columns to return                                                    
                 null,       // WHERE clause; which rows to return (all rows)      
                 null,       // WHERE clause selection arguments (none)     
                 null);  // Order-by clause (ascending by name)                     

    		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);      
    		int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);                         
    		int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);                             
    		int size = cursor.getCount();    
    		
    		/*************** If size is 0, there are no images on the SD Card. */  

    		if (size == 0) 
    		{      
    		}    
    		else  
    		{          
    			int thumbID = 0;          
    			if (cursor.moveToFirst())
    			{                    
    				/**************** Captured image details ************/  
                     
    				/*************  Used to show image on view in LoadImagesFromSDCard class ******************/                                           
    				imageID     	= cursor.getInt(columnIndex);                     
    				thumbID     	= cursor.getInt(columnIndexThumb);                      
    				String Path 	= cursor.getString(file_ColumnIndex);                 
    				rotation       	= Utilities.getOrientationFromExif(Path);
    				
    				String CapturedImageDetails = " CapturedImageDetails : \n\n"                                          
                                          +" ImageID :"+imageID+"\n"                                          
                                          +" ThumbID :"+thumbID+"\n" 
                                          +" Path :"+Path+"\n";         
    			}      
    		}  
    	} 
    	finally 
    	{  
    		if (cursor != null) 
    		{     
    			cursor.close();      
    		}  
    	}
    	// With no row, imageID keeps its initial 0, so the loader will then open the media entry
    	// with id 0.
    	return ""+imageID;
    } 
      
     /*************** LoadImagesFromSDCard class ********************/    
     public class LoadImagesFromSDCard  extends AsyncTask<String, Void, Void>{             
     	           
    	Bitmap mBitmap;                   
        @Override  
        protected void onPreExecute()  
        {              
             super.onPreExecute();                        
        }              
        @Override 
        protected Void doInBackground(String... urls) 
     	{ 
        	 try
        	 {
        		 // Rebuilds a content URI from the media id returned by convertImageUriToFile.
        		 Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,""+urls[0]);
				 		Bitmap bitmap = BitmapFactory.decodeStream (activity.getContentResolver().openInputStream(uri));
				 		bitmap = Utilities.rotateBitmap(bitmap, rotation);
				 		if(bitmap != null)
				 		{
				 			int width = Math.round(bitmap.getWidth() * scalingFactor);
				 	        int height = Math.round(bitmap.getHeight() * scalingFactor);
				 	        
				 			Bitmap i = Bitmap.createScaledBitmap(bitmap, width, height, true);
				 			
				 			if(i != null)
				 			{
				 				mBitmap = i;
				 			}	    		 				
				 		}	    		 			    		 		 			    		 			 		
        	}
        	catch(IOException ioe)
        	{
        		cancel(true);
        	} 
        	return null; 
     	} 

        @Override
        protected void onPostExecute(Void result)
        {
        	// Runs on the UI thread, so setting the image view here is allowed; if decoding
        	// failed, mBitmap is null and nothing changes.
        	if(mBitmap != null)
             {
           		ByteArrayOutputStream stream =  new ByteArrayOutputStream();
           		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
           		_imageData = stream.toByteArray();
             	profileImage.setImageBitmap(mBitmap);
             }
        }
 	} 
    	 
   
    /**
     * Joins the date and time fields without padding. Month index 2, day 5, 9:07:04 gives "IMG" +
     * year + "35974.jpg".
     */
    private String getImageTimestamp()
   	{
       	Calendar c = Calendar.getInstance();
       	
       	int monthOfYear =  c.get(Calendar.MONTH);
       	
       	return "IMG"+ c.get(Calendar.YEAR) + (monthOfYear+1) + c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) +".jpg";
   	}
    
    /**
     * Only the two name fields are checked, and any non-empty text, spaces included, passes. On
     * failure a one-button dialog is shown and false is returned, so Save sends nothing.
     */
    private boolean validateFields()
	{
       	boolean valid = true;
       	
       	if(profileFirstName.getText().toString().length() <= 0)
       	{
       		valid = false;
       	}
       	
       	if(profileLastName.getText().toString().length() <= 0)
       	{
       		valid = false;
       	}       	       
       	if(!valid)
       	{
       		final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			
			final TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			final Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
	
			msgm.setText("You must fill at least fill out the First and Last Name fields.");
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();

				}
			});
			
			dlg.show();
       	}
       	
       	return valid;
	}
 }
