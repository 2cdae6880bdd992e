/*
 * Builds a form for adding a contact to the currently selected child profile, with an optional
 * photo taken from the gallery or the camera. Before either picker starts, the typed text is
 * copied into the snapshot string fields and the shared image bytes are cleared. onActivityResult
 * writes that text back into the form and turns the result into a bitmap scaled to 40%, then into
 * JPEG bytes held in the static _imageData. On Save, validateFields checks the names,
 * prepareFileStreamResponse wraps the bytes in Base64 inside an XML filestream block, and
 * CreateContact is run with an "insert" action. The camera path records its output URI in
 * imageUri. convertImageUriToFile must run before LoadImagesFromSDCard, because it sets the static
 * rotation the task reads.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Base64;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateContact;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class AddContactRegistryProfile extends Fragment{
	/**
	 * Set to true only when a gallery or camera result comes back OK, and reset to false in
	 * onCreateView; Save builds the filestream block only while it is true.
	 */
	boolean imageUploaded;
	private TabActivity activity;
	SharedPreferences Admin;
	private ActionBar mActionBar;
	NavigationBar navBar;
	private View contentView;
	LinearLayout uploadImageLayout;
	CircularImageView profileImage;
	EditText profileFirstName, profileLastName, relationship,mobilePhoneText,homePhoneText,businessPhoneText,personalEmailText,
			businessEmailText;
	
	/**
	 * Snapshot copies of the form text, taken just before a picker activity is launched and
	 * written back into the EditTexts at the top of onActivityResult.
	 */
	String profileFirstNameData, profileLastNameData, relationshipData,mobilePhoneTextData,homePhoneTextData,businessPhoneTextData,
			personalEmailTextData,businessEmailTextData;
	
	/**
	 * Static, so it is shared by every instance. It holds the JPEG bytes of the last decoded
	 * photo, is cleared by both picker buttons, and is read by prepareFileStreamResponse.
	 */
	public static byte[] _imageData;
	private ImageLoader imageLoader;
	/**
	 * Request codes that let onActivityResult tell a camera capture (2) from a gallery pick (1).
	 */
	private static int RESULT_TAKE_IMAGE = 2;
	/**
	 * Static bitmap from the gallery path; the Gallery button recycles it before a new pick.
	 */
	public static Bitmap _bitmapImg;
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Content URI the camera writes into. It is kept in the saved instance state so it survives
	 * the fragment being recreated while the camera activity is in front.
	 */
	Uri imageUri = null;
    /**
     * Both dimensions are multiplied by this and rounded, so a 3000x2000 photo becomes 1200x800.
     */
    private float scalingFactor = 0.4f;
    /**
     * Static EXIF orientation, written by convertImageUriToFile and read by LoadImagesFromSDCard
     * to rotate the decoded camera image.
     */
    private static int rotation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_edit_contact_profile, null);
		if (savedInstanceState != null) {
			// Restores the camera target URI so a result that arrives after recreation can still
			// be resolved.
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		activity = (TabActivity) getActivity();
		imageLoader = new ImageLoader(activity.getApplicationContext());
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		navBar = new NavigationBar(activity);
		navBar.setTitle("New Profile");
		
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    activity.changeFragmentTo(new RegistryParentandChildList());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first "-1" and userId "-1" go with the "insert" action. filestream stays an
				// empty string when no photo was picked, and the array order is the parameter
				// order CreateContact receives.
				if (validateFields()) {
					String filestream = "";
					String userId = "-1";
					if(imageUploaded){
					filestream = prepareFileStreamResponse();
					}
					
					
					CreateContact task = new CreateContact(activity);
					task.execute(new String[] { "-1",
							userId,
							KTModel.getSelectedSchoolId(),
							KTModel.getSelectedChildProfile().getChildId(),
							profileFirstName.getText().toString(),
							profileLastName.getText().toString(),
							relationship.getText().toString(),
							mobilePhoneText.getText().toString(),
							homePhoneText.getText().toString(),
							businessPhoneText.getText().toString(),
							personalEmailText.getText().toString(),
							businessEmailText.getText().toString(),
							
							"insert",filestream });

					
				}

			}
		});
		imageUploaded =false;
		profileImage = (CircularImageView) contentView.findViewById(R.id.edit_profile_image_view);
		profileFirstName = (EditText) contentView.findViewById(R.id.profile_first_name_edit_text);
		profileLastName = (EditText) contentView.findViewById(R.id.profile_last_name_edit_text);
		relationship = (EditText) contentView.findViewById(R.id.profile_relationship_edit_text);
		// Shows the default contact icon until a photo has been decoded.
		profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		mobilePhoneText = (EditText) contentView.findViewById(R.id.mobile_phone_edit_text);
		homePhoneText = (EditText) contentView.findViewById(R.id.home_phone_edit_text);
		businessPhoneText = (EditText) contentView.findViewById(R.id.business_phone_edit_text);
		personalEmailText = (EditText) contentView.findViewById(R.id.personal_email_edit_text);
		businessEmailText = (EditText) contentView.findViewById(R.id.business_email_edit_text);
		uploadImageLayout = (LinearLayout) contentView.findViewById(R.id.edit_profile_image_layout);
		uploadImageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reuses the delete-dialog layout, relabeling its two buttons as a Gallery/Camera
				// chooser.
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);

				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg
						.findViewById(R.id.DeleteDialog_textView1);
				Button b1 = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				b1.setText("Gallery");
				Button b2 = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				b2.setText("Camera");
				msg.setText("How do you want to upload your image?");
				b1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// The view is switched back to the default icon before the old bitmap is
						// recycled, so it never draws a recycled bitmap.
						if (_bitmapImg != null) {
							try {

								profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Clearing the bytes here means a cancelled pick leaves no earlier photo
						// behind for the next Save.
						_imageData = null;
						profileFirstNameData = profileFirstName.getText().toString();
						profileLastNameData = profileLastName.getText().toString();
						relationshipData = relationship.getText().toString();
						mobilePhoneTextData = mobilePhoneText.getText().toString();
						homePhoneTextData = homePhoneText.getText().toString();
						businessPhoneTextData = businessPhoneText.getText().toString();
						personalEmailTextData = personalEmailText.getText().toString();
						businessEmailTextData = businessEmailText.getText().toString();
						// Asks any gallery app to return one image from external media storage;
						// the result comes back with request code 1.
						Intent i = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						startActivityForResult(i, RESULT_LOAD_IMAGE);
					}
				});
				b2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						_imageData = null;
						profileFirstNameData = profileFirstName.getText().toString();
						profileLastNameData = profileLastName.getText().toString();
						relationshipData = relationship.getText().toString();
						mobilePhoneTextData = mobilePhoneText.getText().toString();
						homePhoneTextData = homePhoneText.getText().toString();
						businessPhoneTextData = businessPhoneText.getText().toString();
						personalEmailTextData = personalEmailText.getText().toString();
						businessEmailTextData = businessEmailText.getText().toString();

						String fileName = "new-photo-name.jpg";

						// Inserts a new MediaStore row with only a title and description to obtain
						// a URI. The camera then writes the full-size picture to that URI through
						// EXTRA_OUTPUT.
						ContentValues values = new ContentValues();

						values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DESCRIPTION,
								"Image capture by camera");

						imageUri = activity
								.getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

						startActivityForResult(intent, RESULT_TAKE_IMAGE);
					}
				});
				dlg.show();
			}
		});
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView under the same "imageUri" key.
		outState.putParcelable("imageUri", imageUri);
	}

	private void doUploadAction() {

	}
	
private String prepareFileStreamResponse() {
		
		// Both branches produce the same XML shape. Only docStream differs, holding the Base64
		// JPEG or nothing, and docName always comes from getImageTimestamp.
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
		}else{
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every request code and result, including cancellations, so the typed text is
		// always restored from the snapshot.
		profileFirstName.setText(profileFirstNameData);
		profileLastName.setText(profileLastNameData);
		relationship.setText(relationshipData);
		mobilePhoneText.setText(mobilePhoneTextData);
		homePhoneText.setText(homePhoneTextData);
		businessPhoneText.setText(businessPhoneTextData);
		personalEmailText.setText(personalEmailTextData);
		businessEmailText.setText(businessEmailTextData);

		if (requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {

			if (resultCode == activity.RESULT_OK) {
				imageUploaded =true;
				// Only the media ID string is passed to the task. Decoding finishes
				// asynchronously, so _imageData is filled in onPostExecute, and until then
				// prepareFileStreamResponse writes an empty docStream.
				String imageId = convertImageUriToFile(imageUri, activity);

				LoadImagesFromSDCard loadImages = new LoadImagesFromSDCard();
				loadImages.execute("" + imageId);
			} else if (resultCode == activity.RESULT_CANCELED) {
				Toast.makeText(activity, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& data != null) {
			imageUploaded =true;
			Uri selectedImage = data.getData();
			// The gallery path resolves the picked URI to a file path through the DATA column and
			// decodes it on the calling thread, unlike the camera path.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = activity.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			try {
				System.gc();
				// If decoding throws OutOfMemoryError or returns null, _bitmapImg stays null and
				// the "Upload failed.." dialog is shown instead.
				_bitmapImg =  getScaledImage(picturePath);
				System.gc();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			Log.i("onActivityResult", "bitmapImg created");
			if (_bitmapImg != null) {

				// Convert bitmap to byte array
				Log.i("onActivityResult", "bitmapImg compressing...");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG as close to the scaled bitmap as the format allows;
				// these bytes are what Save later Base64-encodes.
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
			}else {
				Utilities.showDialogOk("Upload failed..", activity);
			}
		}
	}
	

	/**
	 * Sizes the buffer from available() and fills it with a single read() call. It returns null if
	 * the file cannot be opened; after an IOException it shows a toast and returns the buffer,
	 * possibly empty or unfilled.
	 */
	public byte[] getImageData(File f) {

		FileInputStream fileIS;
		byte[] buffer = null;
		try {
			fileIS = new FileInputStream(f);
			int TotalLength = 0;

			try {
				TotalLength = fileIS.available();
			} catch (IOException e) {
				Toast.makeText(activity, "Error Reading File",
						Toast.LENGTH_SHORT).show();
			}

			buffer = new byte[TotalLength];
			try {
				fileIS.read(buffer);
			} catch (IOException e) {
				Toast.makeText(activity, "Error Reading File",
						Toast.LENGTH_SHORT).show();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return buffer;
	}

    /**
     * Decodes the file, rotates it by its EXIF orientation, then scales it by scalingFactor with
     * filtering. It returns null when the file cannot be decoded.
     */
    private Bitmap getScaledImage(String fileName) throws FileNotFoundException, OutOfMemoryError {
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap == null) {
            return null;
        }
        bitmap = Utilities.rotateBitmap(bitmap, Utilities.getOrientationFromExif(fileName));

        int newWidth = Math.round(bitmap.getWidth()*scalingFactor);
        int newHeight = Math.round(bitmap.getHeight()*scalingFactor);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

    }
	
	/**
	 * Takes one argument, a MediaStore image ID string, and decodes that image off the UI thread.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				/*****
				 * Create pathname for requested image by appending its id to the
				 * Contents URI
				 ******/
				Uri myUri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + urls[0]);

				Bitmap bmp = BitmapFactory.decodeStream(activity
						.getContentResolver().openInputStream(myUri));
				// The rotation was set by the convertImageUriToFile call made just before
				// execute().
				bmp = Utilities.rotateBitmap(bmp, rotation);
				if(bmp !=null){
				int newWidth = Math.round(bmp.getWidth()*scalingFactor);
				int newHeight = Math.round(bmp.getHeight()*scalingFactor);

				Bitmap newBmp =  Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
				if(newBmp !=null)
					mBitmap =newBmp;
				}
			/***** Cancel Async Task if Exception is caught *****/
			} catch (IOException e) {
				// After cancel(true), AsyncTask skips onPostExecute, so neither the image bytes
				// nor the view are updated.
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			/*****
			 * Set the SDCard Image Bitmap to the ImageView
			 ******/

			if (mBitmap != null) {

				// Convert bitmap to byte array
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Repeats the gallery path's JPEG conversion so both sources leave the same kind
				// of bytes in _imageData.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				_imageData = bos.toByteArray();
				profileImage.setImageBitmap(mBitmap);
				doUploadAction();
			}
		}
	}
	
	/**
	 * Queries the given URI for its ID, path and orientation. From the first row it records the
	 * file's EXIF rotation in the static field and returns the ID as a string. With no rows,
	 * rotation is left unchanged and "0" is returned.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {

		Cursor cursor = null;
		int imageID = 0;
		int thumbID = 0;

		try {
		/*********** Which columns values want to get *******/
			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID,
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.ImageColumns.ORIENTATION};

			cursor = activity.getContentResolver().query(
					imageUri, // Get data for specific image URI
					proj, // Which columns to return
					null, // WHERE clause; which rows to return (all rows)
					null, // WHERE clause selection arguments (none)
					null // Order-by clause (default order)
			);

			//Get Query Data

			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
			// column; the finally block still closes the cursor.
			int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int size = cursor.getCount();

			if (size == 0) {
			}
			else
			{

				if (cursor.moveToFirst()) {

					imageID = cursor.getInt(columnIndex);
					thumbID = cursor.getInt(columnIndexThumb);
					String Path = cursor.getString(file_ColumnIndex);
					rotation = Utilities.getOrientationFromExif(Path);

						String CapturedImageDetails = " CapturedImageDetails : \n\n"
								+ " ImageID :"+imageID+"\n"
								+ " ThumbID :"+thumbID+"\n"
								+ " Path :"+Path+"\n";
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return imageID + "";
	}
	/**
	 * Fields are concatenated without zero padding. With month 3, day 5, hour 9, minute 7 and
	 * second 3, the part after the year is "35973", so different times can yield the same name.
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();
		return "IMG" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1)
				+ c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY)
				+ c.get(Calendar.MINUTE) + c.get(Calendar.SECOND)
				+ ".jpg";
	}

	/**
	 * Only first and last name are required; phones, emails and relationship may be empty. When
	 * either name is empty, a one-button dialog explains this and false is returned, so Save sends
	 * nothing.
	 */
	private boolean validateFields() {
		boolean valid = true;

		
		if (profileFirstName.getText().toString().length() <= 0) {
			valid = false;
		} 
		
		if (profileLastName.getText().toString().length() <= 0) {
			valid = false;
		} 
		if (!valid) {
			
			final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
	   	 dlg.setContentView(R.layout.dialog_util);
	   	 TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
	   	 Button ok =  (Button) dlg.findViewById(R.id.Dialog_button1);
	   	 msgm.setText("You must fill at least fill out the First and Last Name fields.");  		   				   								   		 
	   	 ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					dlg.dismiss();  
				}
			}); 		            	        	 
	   	 dlg.show();
			
		}
		

		return valid;
	}

}
