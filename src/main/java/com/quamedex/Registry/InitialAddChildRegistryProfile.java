/*
 * Collects a new child's names, relationship, date of birth, location, gender and an optional
 * photo, and on Save passes them to an InitialCreateChild task. A photo comes either from a
 * gallery pick or from a camera capture. Both paths return through onActivityResult, which scales
 * the image to 40% and keeps it as JPEG bytes in the static _imageData. prepareFileStreamResponse
 * later Base64-encodes those bytes into an XML filestream. Text typed before leaving for a picker
 * is copied into the *Data fields and written back when the result arrives, and
 * onSaveInstanceState carries those fields across recreation.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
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
import com.quamedex.webservices.InitialCreateChild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class InitialAddChildRegistryProfile extends Fragment{
	
	NavigationBar navBar;
	EditText profileFirstName,profileLastName,relationship,profileDoB,location;
	CircularImageView profileImage;
	/**
	 * displayDoB is the MM/DD/YYYY form shown in the field; parameterDoB is the
	 * YYYY/MM/DDT00:00:00 form sent to the task and stays null until a date is picked or restored.
	 */
	String displayDoB;
	String parameterDoB;
	LinearLayout uploadImageLayout;
	LinearLayout allergiesLayout;LinearLayout notesLayout;LinearLayout feedingLayout;
	EditText allergiesText;EditText notesText;EditText feedingText;
	Spinner genderSpinner;	
	/**
	 * Read from the shared model's selected class in onCreateView and sent as the fifth task
	 * parameter.
	 */
	String classId;
	
	private ActionBar mActionBar;SharedPreferences Admin;
	private View contentView;	 private TabActivity activity;	int childIndex;

	 /**
	  * Set by the camera handler to the MediaStore row the camera writes into; it is saved in the
	  * bundle so the result can still be found if the fragment is recreated while the camera runs.
	  */
	 Uri imageUri=null;
	
	/**
	 * Snapshots of the EditText contents, taken just before a picker starts and written back into
	 * the fields in onActivityResult.
	 */
	String profileFirstNameData;
	String profileLastNameData;
	String profileAgeData;
	String profileLocationData;
	String allergiesTextData;
	String feedingTextData;
	String notesTextData;
	/**
	 * imageUploaded becomes true only when an OK picker result arrives, and decides whether Save
	 * builds a filestream at all.
	 */
	ArrayAdapter<String> spinnerArrayAdapter;	boolean imageUploaded;
	
	/**
	 * The two request codes tell onActivityResult whether the result came from the camera or the
	 * gallery.
	 */
	private static int RESULT_TAKE_IMAGE=2;	
	
	private static int RESULT_LOAD_IMAGE = 1;	
	/**
	 * Static, so the bitmap and bytes are shared by every instance of this fragment and outlive
	 * its view; _imageData holds the bytes that get uploaded.
	 */
	public static Bitmap _bitmapImg;	
	/**
	 * Both decode paths multiply each side by this, e.g. a 2000x1500 image becomes 800x600.
	 */
	public static byte[] _imageData;	private float scalingFactor=0.4f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){         
		contentView = inflater.inflate(R.layout.initial_registry_add_child, null);		
		activity = (TabActivity)getActivity(); 	
		Admin=activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
		navBar = new NavigationBar(activity);

		navBar.setTitle("Edit Child");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				activity.changeFragmentTo(new InitialLinkExistingChildList());
			}
		});
		
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// When any required field is empty, validateFields has already shown its dialog
				// and nothing is sent.
				if(validateFields())
				{
					String filestream="";
					// Without an image result the filestream stays an empty string; with one but
					// no bytes it still becomes XML with an empty docStream.
					if(imageUploaded)
					{	filestream=prepareFileStreamResponse();
					}
 					String gender="";
					// "Not disclosed" falls through, so an empty gender string is sent.
					if(genderSpinner.getSelectedItem().toString().equals("Male")||genderSpinner.getSelectedItem().toString().equals("Female"))
					{	gender=genderSpinner.getSelectedItem().toString();
					}

					KTModel.setUpdateChildList(true);
					InitialCreateChild task= new InitialCreateChild(activity);
					// Positional parameters: the literal "-1", first name, last name, school id,
					// class id, the literal "0", parameterDoB, gender, filestream, contact id and
					// relationship.
					task.execute(new String[] { "-1",profileFirstName.getText().toString(),profileLastName.getText().toString(), KTModel.getSelectedSchoolId(), classId,"0", 
						parameterDoB,gender,filestream,KTModel.getUserContact().getContactId(), relationship.getText().toString() });
				}
				
				
				
			}
		});
		// Not kept in the saved state, so after recreation it stays false until the next picker
		// result arrives.
		imageUploaded=false; 
		// Restored values go only into the fields here; the EditTexts get them back in
		// onActivityResult.
		if(savedInstanceState!=null)
		{
			imageUri=savedInstanceState.getParcelable("imageUri");
			profileFirstNameData=savedInstanceState.getString("profileFirstNameData");
			profileLastNameData=savedInstanceState.getString("profileLastNameData");
			profileAgeData=savedInstanceState.getString("profileAgeData");
			profileLocationData=savedInstanceState.getString("profileLocationData");
			parameterDoB=savedInstanceState.getString("parameterDoB");
		}
		classId=KTModel.getSelectedClass().getClasslid();
		
		profileImage=(CircularImageView)contentView.findViewById(R.id.edit_child_profile_image_view);
		
		profileFirstName=(EditText)contentView.findViewById(R.id.child_first_name_edit_text);
		profileLastName=(EditText)contentView.findViewById(R.id.child_last_name_edit_text);
		relationship=(EditText)contentView.findViewById(R.id.child_relationship_edit_text);
		
		profileDoB=(EditText)contentView.findViewById(R.id.child_age_edit_text);
		location=(EditText)contentView.findViewById(R.id.child_location_edit_text);
		
		// Index 0 is the spinner's initial selection, so gender defaults to "Not disclosed".
		String[] genderOptions = new String[]{"Not disclosed","Male","Female"};
		genderSpinner=(Spinner)contentView.findViewById(R.id.child_gender_spinner);
		    spinnerArrayAdapter = new ArrayAdapter<String>(activity,R.layout.registry_edit_spinner_item,genderOptions);
		    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		    genderSpinner.setAdapter(spinnerArrayAdapter);		

				    
				    uploadImageLayout=(LinearLayout)contentView.findViewById(R.id.edit_child_profile_image_layout);
				    uploadImageLayout.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
				  
							// Reuses the delete-dialog layout, relabelling its two buttons as the
							// Gallery and Camera choices.
							final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
							dlg.setContentView(R.layout.deletedialog);
							TextView msg=(TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
							Button gallery=(Button) dlg.findViewById(R.id.DeleteDialog_button1);
							gallery.setText("Gallery");
							Button camera=(Button) dlg.findViewById(R.id.DeleteDialog_button2);
							camera.setText("Camera");
							
							
							msg.setText("How do you want to upload your image?"); 
							
							
							gallery.setOnClickListener(new OnClickListener() {
							   @Override
							   public void onClick(View v) {
								   dlg.dismiss();
								// Release the bitmap left from an earlier gallery pick
									if(_bitmapImg!=null)
									{
										try{
											// The image view is cleared first so it never draws
											// the bitmap after recycle.
											profileImage.setImageDrawable(null);
											_bitmapImg.recycle();
											_bitmapImg=null;
											System.gc();
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									// Cleared so that only bytes from this new pick can be
									// uploaded.
									_imageData=null; 
									profileFirstNameData=profileFirstName.getText().toString();					
									profileLastNameData=profileLastName.getText().toString();					
									 profileAgeData=profileDoB.getText().toString();
									 profileLocationData=location.getText().toString();
									
									
									Intent i = new Intent( Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											// The pick comes back in onActivityResult under
											// RESULT_LOAD_IMAGE.
											startActivityForResult(i, RESULT_LOAD_IMAGE);

							   }
							});
							
							camera.setOnClickListener(new OnClickListener() {
							   @Override
							   public void onClick(View v) {
								   dlg.dismiss();
								   	// Unlike the gallery path, the previous _bitmapImg is not
								   	// released here.
								   	_imageData=null; 
								  
									profileFirstNameData=profileFirstName.getText().toString();					
									profileLastNameData=profileLastName.getText().toString();					 
									 profileAgeData=profileDoB.getText().toString();
									 profileLocationData=location.getText().toString();
								   
								   
								    // Used only as the TITLE of the new MediaStore row; the stored
								    // file name is chosen by the content provider.
								    String fileName = "new-photo-name.jpg";
									//create parameters for Intent with filename
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE, fileName);
									values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
									//imageUri is kept as a field for later use in onActivityResult
									
									imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
									//create new Intent
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT makes the camera write the full image into the
									// pre-created row, so the result intent's data is not needed.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									
									startActivityForResult(intent, RESULT_TAKE_IMAGE);
							   }
							});  
							
							dlg.show();
							
					}
				});

				  
				    profileDoB.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
								
							final Dialog dlg = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
							dlg.setContentView(R.layout.date_picker_dialog);
						TextView msg=(TextView) dlg.findViewById(R.id.date_picker_dialog_text);
						// Final so the Send listener below can read the picker.
						final DatePicker datePicker=(DatePicker) dlg.findViewById(R.id.date_picker_dialog_picker);
						Button send=(Button) dlg.findViewById(R.id.date_picker_dialog_left_btn);
						Button cancel=(Button) dlg.findViewById(R.id.date_picker_dialog_right_btn);
						
						msg.setText("Please select the date of birth below:");
						
						send.setOnClickListener(new OnClickListener() {
						   @Override
						   public void onClick(View v) {
							   
							
							   	String month;		
								String day;	
	 						   // DatePicker months are zero-based, so 1 is added, and values below
	 						   // 10 get a leading zero; month index 2 and day 5 give "03" and
	 						   // "05", so year Y becomes "03/05/Y" for display and
	 						   // "Y/03/05T00:00:00" as the parameter.
	 						   if( (datePicker.getMonth()+1)<10)
							   {month="0"+(datePicker.getMonth()+1);	}
						   	   else {month=String.valueOf(datePicker.getMonth()+1);}
							   
	 						   if(datePicker.getDayOfMonth()<10)
							   {day="0"+datePicker.getDayOfMonth();}
							   else
							   {day=String.valueOf(datePicker.getDayOfMonth());}
							   
							   displayDoB=month+"/"+day+"/"+datePicker.getYear();
							   parameterDoB=String.valueOf(datePicker.getYear())+"/"+month+"/"+day+"T00:00:00";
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


    private void doUploadAction()
	{




	}

    // Prepare xml string for webservice
	private String prepareFileStreamResponse(){
		StringBuffer response=new StringBuffer();
		// Both branches emit the same tags; only docStream differs, holding the Base64 bytes or
		// nothing.
		if(_imageData!=null)
    	{
			response.append("<filestream>");			
					response.append("<docStream>");
     				response.append(Base64.encode(_imageData));
     				response.append("</docStream>");
					response.append("<docDesc>Registry child profile image");
					response.append("</docDesc>");
					// The document name comes from the current time; see getImageTimestamp.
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
   public void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	   // imageUri must survive recreation because the camera result refers back to it.
	   outState.putParcelable("imageUri", imageUri);
	   outState.putString("profileFirstNameData", profileFirstNameData);
	   outState.putString("profileLastNameData", profileLastNameData);
	   outState.putString("profileAgeData", profileAgeData);
	   outState.putString("profileLocationData", profileLocationData);
	   outState.putString("parameterDoB", parameterDoB);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

	   // Runs for every result, cancelled ones included, so typed text is always restored after a
	   // picker.
	   profileFirstName.setText(profileFirstNameData);
   	   profileLastName.setText(profileLastNameData);		
   	   profileDoB.setText(profileAgeData);		
   	   location.setText(profileLocationData);
	   
	   
        if(requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
        	if(resultCode == Activity.RESULT_OK){
        		             imageUploaded=true;
        		             
        		             // Returns the row's numeric _ID as text, or "0" if the row is not
        		             // found; the task turns it back into a content URI.
        		             String imageId=convertImageUriToFile(imageUri, activity);
            		 	// -- camera option selected--- 
            			// Load the captured image by its media id
            			 new LoadImagesFromSDCard().execute(("" +imageId));
                } else if(resultCode == Activity.RESULT_CANCELED){
                    Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
                } else{
                     Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
                }
        }
        else  if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
        	imageUploaded=true;
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Looks up the DATA column to get a file path, which getScaledImage then decodes.
            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
           
				try {
					
					System.gc();
					// The gallery handler already set _bitmapImg to null, so if decoding fails or
					// runs out of memory the null check below shows the failure dialog.
					_bitmapImg = getScaledImage(picturePath);
					System.gc();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch(OutOfMemoryError ome)
				{
					ome.printStackTrace();
				}	
            
			Log.i("onActivityResult", "bitmapImg created");
            if(_bitmapImg!=null)
            {
	            Log.i("onActivityResult", "bitmapImg compressing...");
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            // Quality 100 JPEG; these bytes replace _imageData and are what Save encodes.
	            _bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            _imageData = bos.toByteArray();
	            
	            try {
	            	bos.close();
	            	System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            Log.i("onActivityResult", "bitmapImg compressed");
	            profileImage.setImageBitmap(_bitmapImg);
            }
            else{	          	 
            	Utilities.showDialogOk("Upload failed..", activity);
            }
    }
}


	  /**
	   * Sizes the buffer from available() and fills it with a single read. It returns null if the
	   * file is missing, and on an IOException shows a toast and returns the buffer as it stands.
	   */
	  public byte[] getImageData(File f) {
	        byte[] buffer=null;
	        try {
				 FileInputStream fileIS = new FileInputStream(f);
		        int TotalLength = 0;
		 		try {
		 			TotalLength = fileIS.available();
		 		} catch (IOException e) {
		 			Toast.makeText(activity, "Error Reading File",Toast.LENGTH_SHORT).show(); 
		 		}
		 		buffer = new byte[TotalLength];
		     	try {
		 			fileIS.read(buffer); 
		 		} catch (IOException e) {
		 			Toast.makeText(activity, "Error Reading File",Toast.LENGTH_SHORT).show(); 
		 		} 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	     	
			return buffer;
	    }



  
	    /**
	     * Decodes the whole file at full size and then scales it, so memory peaks at the full-size
	     * bitmap; it returns null when the file cannot be decoded.
	     */
	    private Bitmap getScaledImage( String fileName) throws FileNotFoundException,OutOfMemoryError
	    {	    	
	    	Bitmap bitmap = BitmapFactory.decodeFile(fileName);
	    	if(bitmap==null)
	    	{
	    		return null;
	    	}
	    	
	    	int width = Math.round(bitmap.getWidth() * scalingFactor);
			int height = Math.round(bitmap.getHeight() * scalingFactor);
			
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
	    /**
	     * Decodes the captured image off the main thread into mBitmap, then in onPostExecute on
	     * the main thread compresses it into _imageData and shows it; unlike the gallery path it
	     * does not set _bitmapImg.
	     */
	    public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
	        Bitmap mBitmap;

	        @Override
	        protected void onPreExecute() {
	        }

	        @Override
	        protected Void doInBackground(String... urls) {
	            try {
	            	 // The id is appended as a path segment, e.g. "57" gives the media URI ending
	            	 // in /57.
	            	 Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ("" +urls[0]));
	                 final Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
	                 
	                 
	                 if(bitmap!=null)
		             {
	                	 int width = Math.round(bitmap.getWidth() * scalingFactor);
	     				 int height = Math.round(bitmap.getHeight() * scalingFactor);
	                	 
	        			 Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	        			 // The full-size original is recycled once the scaled copy exists, leaving
	        			 // only the smaller bitmap in memory.
	        			 bitmap.recycle();
	        			 if(newBitmap!=null)
	        			 {		 		            	 
	        				 mBitmap=newBitmap;     
	        			 }
		             }
                    
	            } catch (IOException e) {
	                // An IOException, including a missing file from openInputStream, cancels the
	                // task, so onPostExecute does not run and no image is set.
	                cancel(true);
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void unused) {
	            // Set the bitmap into ImageView
	        	if(mBitmap!=null)
	        	{
	        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        
	        	mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        	_imageData = stream.toByteArray();
	        	
	        	profileImage.setImageBitmap(mBitmap);        
	        	}
	        }

	        }

	    /**
	     * Queries the URI for its _ID, thumbnail id and path columns and returns the first row's
	     * _ID as a decimal string, or "0" when the cursor is empty; the cursor is closed in
	     * finally even if a column lookup throws.
	     */
	    public static String convertImageUriToFile (Uri imageUri, Activity activity)  {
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

	             //*********** Create Cursor with fetched image details ********* 
	             cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);

	                // Getting Intrinsic values For Image ID
	             int imageID_col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

	                //Getting Intrinsic values for Thumb id
	             int thumbID_col = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);

	                 // Getting Intrinsic values for Image Full Path
	             int imageData_col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

	             //*********** If atleast one image exists ********
	              if (cursor.getCount()!=0 && cursor.moveToFirst()) {
	                    //***************** Storing imageId , thumbId and  imagePath ******** 
	                    imageID = cursor.getInt(imageID_col);
	                    int thumbId = cursor.getInt(thumbID_col);
	                    String imagePath = cursor.getString(imageData_col);

	                    String imageDescription = " CapturedImageDetails : \n\n"
	                                    + " ImageID :"+imageID+"\n"
	                                    + " ThumbID :"+thumbId+"\n"
	                                    + " Path :"+imagePath+"\n";
	            }
	        } finally {
	             if (cursor != null) {
	                 cursor.close();
	             }
	           }
	         return ""+imageID; 
	    }
	    
	    /**
	     * Concatenates the fields without zero padding, e.g. hour 9, minute 7 and second 4
	     * contribute "974", so the name length varies with the time.
	     */
	    private String getImageTimestamp() {

			Calendar c = Calendar.getInstance();
			String timestamp = "IMG" + c.get(Calendar.YEAR)
					+ (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH)
					+ c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE)
					+ c.get(Calendar.SECOND) + ".jpg";
			return timestamp;
	}
	    
	    /**
	     * All three fields are checked before one dialog is shown; only length is tested, so
	     * whitespace-only text passes.
	     */
	    private boolean validateFields()
	    {
			boolean result=true;
			if(profileFirstName.getText().toString().length()<=0)
			{result=false;	}
			if(profileLastName.getText().toString().length()<=0)
			{result=false;	}
			if(relationship.getText().toString().length()<=0)
			{result=false;	}
			
			if (!result)
	    	{
	    		// Built fresh on each failed check and closed by its OK button; the method has
	    		// already decided its result before the dialog appears.
	    		final Dialog dlg=new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
	    	    dlg.setContentView(R.layout.dialog_util);
	    	    TextView msgm=(TextView) dlg.findViewById(R.id.Dialog_textView1);
	    	    Button ok=(Button) dlg.findViewById(R.id.Dialog_button1);
	    	    msgm.setText("Please fill information fields");
	    	    ok.setOnClickListener(new OnClickListener()
	    	    {
	    	    	@Override
	    	    	public void onClick(View v)
	    	    	{  dlg.dismiss(); 	}
	    	    });	
	    	    dlg.show();   
			}
			return result;
		}

	
}
