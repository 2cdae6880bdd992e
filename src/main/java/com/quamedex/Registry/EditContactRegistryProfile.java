/*
 * Lets the user edit the selected registry contact's name, relationship, phone numbers, emails and
 * picture, then save them through web-service tasks. onCreateView fills the form from the contact
 * held by KTModel and wires the back button, the Save button and a dialog for choosing an image
 * source. Picking from the gallery or the camera first copies the form text into String fields and
 * launches another activity. onActivityResult then writes that text back, decodes and scales the
 * chosen picture, and leaves its JPEG bytes in the static _imageData. On Save, doUploadAction
 * starts the image upload when a picture was accepted, and UpdateContact is then started with the
 * text fields. The camera path depends on imageUri surviving recreation through the saved instance
 * state, and on convertImageUriToFile setting the static rotation before LoadImagesFromSDCard
 * runs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.UpdateContact;
import com.quamedex.webservices.UpdateProfileImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class EditContactRegistryProfile extends Fragment{
	private View contentView;
	private TabActivity activity;
	
	ImageView profileImage;
	
	LinearLayout uploadImageLayout;
	
	EditText profileFirstName;
	/**
	 * Each EditText has a String field that holds its text, captured just before an image picker
	 * opens; onActivityResult writes these strings back into the fields whatever the result was.
	 */
	String profileFirstNameData;

	EditText profileLastName;
	String profileLastNameData;

	EditText relationship;
	String relationshipData;

	EditText mobilePhoneText;
	String mobilePhoneTextData;

	EditText homePhoneText;
	String homePhoneTextData;
	
	EditText businessPhoneText;
	String businessPhoneTextData;
	
	EditText personalEmailText;
	String personalEmailTextData;
	
	EditText businessEmailText;
	String businessEmailTextData;
	
	/**
	 * Static, so the decoded picture and its JPEG bytes outlive this fragment instance. The
	 * gallery button recycles the old bitmap, both buttons clear the bytes before a new pick, and
	 * prepareFileStreamResponse reads _imageData at save time.
	 */
	public static Bitmap _bitmapImg;
	public static byte[] _imageData;
	
	String imgPath;
	/**
	 * Content URI of the MediaStore row created for a camera shot. It is saved in
	 * onSaveInstanceState and restored in onCreateView, so it is still known if the fragment is
	 * recreated while the camera is open.
	 */
	Uri imageUri = null ;
	/**
	 * EXIF orientation written by convertImageUriToFile and read by LoadImagesFromSDCard, so the
	 * lookup must run before that task is executed.
	 */
	private static int rotation ;
	
	/**
	 * Request codes that onActivityResult uses to tell a camera result (2) from a gallery result
	 * (1).
	 */
	private static int RESULT_TAKE_IMAGE = 2;
	private static int RESULT_LOAD_IMAGE = 1;
	
	private ActionBar mActionBar;
	private ImageLoader imageLoader;
	
	RegistryContactBean contact;
	
	SharedPreferences Admin;
	LinearLayout demoOverlay;
	LinearLayout dismissDemoOverlay;
	
	/**
	 * Becomes true only when onActivityResult accepts an OK result for either request code. Save
	 * uploads the picture only when it is true, and every onCreateView resets it to false.
	 */
	boolean imageUploaded ; 
	NavigationBar navBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_edit_contact_profile, null);
		// Brings back the camera output URI after recreation, before any result can be delivered.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		activity = (TabActivity) getActivity();
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// These preferences are read only for the guidedDemoLogin flag further down.
		Admin =  activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Edit Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Going back replaces this screen with ContactRegistryProfile without sending any
				// edits.
				activity.changeFragmentTo(new ContactRegistryProfile());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only an accepted image result starts an upload; otherwise only the contact text
				// is sent.
				if(imageUploaded){
					doUploadAction();
					Log.e("imageUploaded",""+imageUploaded);
				}
				Log.e("imageUploaded",""+imageUploaded);
				UpdateContact task = new UpdateContact(activity, contact );
				// Values are identified only by their position: contact id, user id, selected
				// school id, a literal "0", the eight form fields in screen order, then "update".
				// Reordering the array changes what is sent.
				task.execute(new String[]{contact.getContactId(), contact.getUserId(), KTModel.getSelectedSchoolId(), 
						"0", 
						profileFirstName.getText().toString(), profileLastName.getText().toString(), relationship.getText().toString(), 
						mobilePhoneText.getText().toString(), homePhoneText.getText().toString(), businessPhoneText.getText().toString(), 
						personalEmailText.getText().toString(), businessEmailText.getText().toString(), "update"});
			}
		});
		
		// contact is assigned after the Save listener is built; this works because the listener
		// reads contact only when it is clicked.
		contact = KTModel.getSelectedContact();
		
		imageUploaded = false ;
		
		profileImage = (ImageView) contentView.findViewById(R.id.edit_profile_image_view);
		
		//contact Name
		profileFirstName = (EditText) contentView.findViewById(R.id.profile_first_name_edit_text);
		profileLastName = (EditText) contentView.findViewById(R.id.profile_last_name_edit_text);
		relationship = (EditText) contentView.findViewById(R.id.profile_relationship_edit_text);
		
		// An empty link shows the default icon. Otherwise the view is tagged with the same encoded
		// URL that is handed to the loader.
		if(contact.getImgLink().equals("")){
			profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			profileImage.setTag(Utilities.encodeImageUrl(contact.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(contact.getImgLink()),
					activity, profileImage, "ACTIVITIES"); 
		}
		profileFirstName.setText(contact.getFirstName());
		profileLastName.setText(contact.getLastName());
		relationship.setText(contact.getRelationship());
		
		
		//contact Details
		mobilePhoneText = (EditText) contentView.findViewById(R.id.mobile_phone_edit_text);
		homePhoneText = (EditText) contentView.findViewById(R.id.home_phone_edit_text);
		businessPhoneText = (EditText) contentView.findViewById(R.id.business_phone_edit_text);
		personalEmailText = (EditText) contentView.findViewById(R.id.personal_email_edit_text);
		businessEmailText = (EditText) contentView.findViewById(R.id.business_email_edit_text);
		
		mobilePhoneText.setText(contact.getMobilePhone());
		homePhoneText.setText(contact.getHomePhone());
		businessPhoneText.setText(contact.getBusinessPhone());
		personalEmailText.setText(contact.getPersonalEmail());
		businessEmailText.setText(contact.getBusinessEmail());
		
		
		uploadImageLayout = (LinearLayout) contentView.findViewById(R.id.edit_profile_image_layout);
		uploadImageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the deletedialog layout by renaming its two buttons to the two image
				// sources.
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		    	dlg.setContentView(R.layout.deletedialog);
		    	TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
		    	final Button galleryButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
		    	galleryButton.setText("Gallery");
		    	final Button cameraButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
		    	cameraButton.setText("Camera");
		    	msg.setText("How do you want to upload your image?");
		    	
		    	galleryButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						
						// clear memory 
		                if (_bitmapImg != null) {
		                    // The ImageView is cleared before recycle so that it never draws a
		                    // recycled bitmap.
		                    try
		                    {
		                        profileImage.setImageDrawable(null);
		                        _bitmapImg.recycle();
		                        _bitmapImg = null;
		                        System.gc();
		                    }
		                    catch (Exception e)
		                    {
		                        e.printStackTrace();
		                    }
		                }
		                _imageData = null ;

		            	// Snapshot of the form text, restored by onActivityResult after the picker
		            	// returns.
		            	profileFirstNameData = profileFirstName.getText().toString();
					    profileLastNameData = profileLastName.getText().toString();
					    relationshipData = relationship.getText().toString();
					    mobilePhoneTextData = mobilePhoneText.getText().toString();
					    homePhoneTextData = homePhoneText.getText().toString();
					    businessPhoneTextData = businessPhoneText.getText().toString();
					    personalEmailTextData = personalEmailText.getText().toString();
					    businessEmailTextData = businessEmailText.getText().toString();
					    
		            	try{
		        			Intent i;
		                    
		                    // Below API 19 the media store is picked from directly; from 19 on,
		                    // GET_CONTENT goes through a chooser. Both use RESULT_LOAD_IMAGE, and
		                    // onActivityResult reads the returned URI along the same version
		                    // split.
		                    if (Build.VERSION.SDK_INT < 19){
		                        i = new Intent(
		            					Intent.ACTION_PICK,
		            					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		                        startActivityForResult(i, RESULT_LOAD_IMAGE);
		                    } else {
		            			Intent intent = new Intent();
		            			intent.setType("image/*");
		            			intent.setAction(Intent.ACTION_GET_CONTENT);
		            			startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);
		            		}

		            	}
		            	catch(Exception e){
		            		Log.e("Error in gallery Intent",""+e);
		            	}
					}
				});
		    	
		    	cameraButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						
						// clear memory 
		                _imageData = null ;
						
		            	profileFirstNameData = profileFirstName.getText().toString();
		            	profileLastNameData = profileLastName.getText().toString();
		            	relationshipData = relationship.getText().toString();
		            	mobilePhoneTextData = mobilePhoneText.getText().toString();
		            	homePhoneTextData = homePhoneText.getText().toString();
		            	businessPhoneTextData = businessPhoneText.getText().toString();
		            	personalEmailTextData = personalEmailText.getText().toString();
		            	businessEmailTextData = businessEmailText.getText().toString();
		            	
		            	// Inserts an empty MediaStore row so the camera writes its picture to a
		            	// known URI. The camera result is then handled through the stored imageUri
		            	// rather than through the returned Intent.
		            	String fileName = "new-photo-name.jpg";
		            	ContentValues values = new ContentValues();
		            	values.put(MediaStore.Images.Media.TITLE, fileName);
		            	values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
		            	imageUri = activity.getContentResolver().insert(
		            			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		            	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		            	startActivityForResult(intent, RESULT_TAKE_IMAGE);
					}
				});
		    	dlg.show();
			}
		});
		
		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
		// In the guided demo the overlay covers the form, and the tab bar and navigation buttons
		// are hidden. The overlay's empty click listener consumes taps so the form underneath
		// cannot be used. Dismissing it restores the bars and moves to the profile screen.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			demoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			dismissDemoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
					activity.changeFragmentTo(new ContactRegistryProfile());
				}
			});
		}
		
		return contentView;
	}
	/**
	 * Sends the contact id together with the XML filestream built from _imageData.
	 */
	private void doUploadAction() {
		Log.e("doUploadAction","doUploadAction....");
		UpdateProfileImage task = new UpdateProfileImage(activity, contact);
		task.execute(new String[]{contact.getContactId(),prepareFileStreamResponse()});
	}
	
	/**
	 * Wraps the picture as Base64 inside filestream/docStream, with a fixed description and a
	 * timestamp name. The two branches differ only in docStream, which is empty when _imageData is
	 * null.
	 */
	private String prepareFileStreamResponse() {
		StringBuffer response = new StringBuffer();
		if(_imageData != null) {
			response.append("<filestream>");
			response.append("<docStream>");
			response.append(Base64.encodeToString(_imageData, Base64.DEFAULT));
			response.append("</docStream>");
			response.append("<docDesc>Registry parent profile image");
			response.append("</docDesc>");
			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
        }else {
        	response.append("<filestream>");
			response.append("<docStream>");
			response.append("");
			response.append("</docStream>");
			response.append("<docDesc>Registry parent profile image");
			response.append("</docDesc>");
			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
        }
		
		return response.toString();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The form text is restored first, for every request and result code, cancelled ones
		// included.
		profileFirstName.setText(profileFirstNameData);
	    profileLastName.setText(profileLastNameData);
	    relationship.setText(relationshipData);
	    mobilePhoneText.setText(mobilePhoneTextData);
	    homePhoneText.setText(homePhoneTextData);
	    businessPhoneText.setText(businessPhoneTextData);
	    personalEmailText.setText(personalEmailTextData);
	    businessEmailText.setText(businessEmailTextData);
	    
		// The camera branch is entered only for an OK result. It looks up the media id of
		// imageUri, which also sets rotation, and then decodes the picture off the main thread.
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == activity.RESULT_OK) {
			if (resultCode == activity.RESULT_OK) {
				imageUploaded = true ;
				String imageId = convertImageUriToFile(imageUri, activity);
				new LoadImagesFromSDCard().execute("" + imageId);
			} else if (resultCode == activity.RESULT_CANCELED) {
				Toast.makeText(activity, " Picture was not taken ",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, " Picture was not taken ",Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == activity.RESULT_OK && null != data) {
			imageUploaded = true ;
			try {
				// Detect the platform version
				if(Build.VERSION.SDK_INT < 19){
					// Below API 19 the picked URI is a media store URI, so its DATA column holds
					// the file path.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					cursor.moveToFirst();
	
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgPath = cursor.getString(columnIndex);
					cursor.close();
				} else {
					// From API 19 on, the picture is first decoded straight from the descriptor as
					// a preview, and then a file path is looked for. When the query returns no
					// cursor, the URI's own path is used.
					ParcelFileDescriptor pfd = activity.getContentResolver()
							.openFileDescriptor(data.getData(), "r");
                    FileDescriptor fd = pfd.getFileDescriptor();
					
                    // decode image
					Bitmap img = BitmapFactory
							.decodeFileDescriptor(fd);
					pfd.close();
	
					// and replacing it
					profileImage.setImageBitmap(img);
					@SuppressWarnings("deprecation")
					Uri imgUri = data.getData();
					Cursor c1 = activity.getContentResolver().query(imgUri,
							null, null, null, null);
					if (c1 == null) {
						imgPath = imgUri.getPath();
						Log.e("image else -> if", "" + imgPath);
					} 
					else {
						ParcelFileDescriptor pfd11 = activity
								.getContentResolver().openFileDescriptor(
										data.getData(), "r");
						FileDescriptor fd1 = pfd11.getFileDescriptor();
						Bitmap img1 = BitmapFactory.decodeFileDescriptor(fd1);
						pfd11.close();
	
						// and replacing it
						profileImage.setImageBitmap(img1);
						try {
						 // marshmallow: resolve the path through the media store id
						if (Build.VERSION.SDK_INT == 23) 
						{
							String id = imgUri.getLastPathSegment().split(
									":")[1];
							final String[] imageColumns = { MediaStore.Images.Media.DATA };
							final String imageOrderBy = null;
	
							Uri uri = getUri();
							Cursor imageCursor = activity.managedQuery(uri,
									imageColumns, MediaStore.Images.Media._ID
											+ "=" + id, null, imageOrderBy);
	
							if (imageCursor.moveToFirst()) {
								imgPath = imageCursor.getString(imageCursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							}
							Log.e("path", imgPath);
						} else
						{
							// On other versions the DATA column is read directly from the returned
							// URI.
							Cursor c = activity.getContentResolver().query(
									data.getData(), null, null, null,
									null);
							Log.e("imgUri ", "" + imgUri);
							c.moveToFirst();
							int idx = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							imgPath = c.getString(idx);
							Log.e("image else -> else", "" + imgPath);
							c.close();
						}
						}catch (Exception e) {
							Log.e("err in marshmallow :", "" + e);
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("err FileNotFoundException : ", "" + e);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("err IOException : ", "" + e);
			}
			
			// calculate image rotation
			try {
				System.gc();
				// Decodes from imgPath. When no file can be decoded there, the result is null and
				// the "Upload failed.." dialog is shown instead of setting bytes.
				_bitmapImg = getScaledImage(imgPath);
				System.gc();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			Log.i("onActivityResult","bitmapImg created");
			if (_bitmapImg != null) {
				Log.i("onActivityResult","bitmapImg compressing...");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 100 JPEG; these bytes become the upload payload and replace the preview
				// shown earlier.
				_bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	
				_imageData = bos.toByteArray();
	
				try {
					bos.close();
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Log.i("onActivityResult","bitmapImg compressed");
				profileImage.setImageBitmap(_bitmapImg);
			} else {
			    Utilities.showDialogOk("Upload failed..", activity);
			}
		}
	}
	
	/*
	 * Returns the external images content URI if storage is mounted, otherwise the internal one
	 */
	private Uri getUri() {
		// Used by the API 23 lookup, so that query targets the internal store when external
		// storage is not mounted.
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	
	/*
	 * Get the byte[] from a file
	 */
	public byte[] getImageData(File f) {
		
		// The buffer size comes from available() and a single read call fills it. A missing file
		// gives null, and a read error shows a toast and returns the buffer as it stands.
		byte[] buffer = null;
		try {
			FileInputStream fileIS = new FileInputStream(f);
			
			int TotalLength = 0;
			try {
				TotalLength = fileIS.available();
			} catch (IOException e) {
				Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
			}

			buffer = new byte[TotalLength];
			
				try {
					fileIS.read(buffer);
				} catch (IOException e) {
					Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
				}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return buffer;
	}
	
	private Bitmap getScaledImage(String fileName) throws FileNotFoundException, OutOfMemoryError  {
        // Decodes the file, rotates it by its EXIF orientation, then scales both sides by one
        // factor. For example, a factor of 0.5 turns 4000x3000 into 2000x1500, which keeps the
        // aspect ratio.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);  
        // A file that cannot be decoded gives null, which the caller reports as a failed upload.
        if (bitmap == null) {
        	return null;
        }
    	bitmap = Utilities.rotateBitmap(bitmap, Utilities.getOrientationFromExif(fileName));
    	// Ensure the image does not exceed max allowed size     	
    	float scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());    	
    	
		int width = Math.round(bitmap.getWidth() * scalingFactor);
		int height = Math.round(bitmap.getHeight() * scalingFactor);
        return Bitmap.createScaledBitmap(bitmap, width, height,true);
	}
	
	/**
     * Looks up the media store id of the image behind the given content:// URI
     * @param imageUri The content:// URI to query
     * @param activity The activity whose content resolver performs the query
     * @return the image id as a string, "0" if none was found
     */
    public static String convertImageUriToFile(Uri imageUri, Activity activity)  {
     
    	 // Both ids stay 0 when the cursor has no rows, so the caller then receives "0".
    	 int imageID = 0;
    	 int thumbID = 0;

        Cursor cursor = null;
        try 
        {
            
             /*********** Which columns values want to get *******/
             String [] proj={
                                   MediaStore.Images.Media.DATA,
                                   MediaStore.Images.Media._ID,
                                   MediaStore.Images.Thumbnails._ID,
                                   MediaStore.Images.ImageColumns.ORIENTATION
                            };
        
             cursor = activity.getContentResolver().query( imageUri, 
                              proj,     // Which columns to return
                              null,     // WHERE clause; which rows to return (all rows)
                              null,     // WHERE clause selection arguments (none)
                              null);     // Order-by clause
             // getColumnIndexOrThrow throws if the provider does not return one of the requested
             // columns; the finally block still closes the cursor.
             int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
             int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
             int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

             int size = cursor.getCount();
             /*************** If size is 0, there are no images on the SD Card. *****************/
             if (size != 0)
             {
            	 if (cursor.moveToFirst()) 
            	 {
            		 imageID = cursor.getInt(columnIndex);
            		 thumbID = cursor.getInt(columnIndexThumb);
            		 String Path = cursor.getString(file_ColumnIndex);
            		 // Side effect: stores the EXIF orientation of the image's file path in the
            		 // static rotation that LoadImagesFromSDCard applies.
            		 rotation = Utilities.getOrientationFromExif(Path);
            		 
            		 String CapturedImageDetails = " CapturedImageDetails : \n\n"
            				        +" ImageID :"+imageID+"\n"
            	                    +" ThumbID :"+thumbID+"\n"
            	                    +" Path :"+Path+"\n";
            	 }
             } 
        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
        }
        return "" + imageID;
    }
        
	/*
	 * Returns the timestamp string
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();
		// Fields are appended without zero padding, so month 1 and day 12 become "112" in the
		// name.
		return "IMG" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH)+1) + c.get(Calendar.DATE) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + ".jpg";
	}

	/*
	 * Async task to load the image from phones sd card. 
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
	
		Bitmap mBitmap;

		protected void onPreExecute() {
       }
	
		protected Void doInBackground(String... urls) {
			
			Uri uri;
		    Bitmap bitmap;
		    try { 
		         // An id of "0" from convertImageUriToFile still produces a URI, ending in /0.
		         uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + urls[0]);
		         bitmap = BitmapFactory.decodeStream(activity.getContentResolver().
		                 openInputStream(uri));
        	
				// rotation must already be set by convertImageUriToFile; the task does not read
				// EXIF itself.
				bitmap = Utilities.rotateBitmap(bitmap, rotation);
				
				if (bitmap != null) { 
					
					// Ensure the image does not exceed max allowed size     	
			    	float scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());    	
			    	
					int width = Math.round(bitmap.getWidth() * scalingFactor);
					int height = Math.round(bitmap.getHeight() * scalingFactor);
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,true);
					
		        	if(newBitmap != null) {
		        		mBitmap = newBitmap;
		        	}
				}
			}catch (IOException e) {
				// A cancelled AsyncTask skips onPostExecute, so _imageData keeps the null set by
				// the camera button. A later Save then sends an empty docStream.
				cancel(true);
			}
            return null;
	    }
	
	    protected void onPostExecute(Void unused) {
	    	// mBitmap stays null when decoding gave nothing, and then neither the bytes nor the
	    	// preview change.
	    	if(mBitmap != null) {
	    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	    		_imageData = stream.toByteArray();
	    		profileImage.setImageBitmap(mBitmap);
	    	}
        }
	}
}
