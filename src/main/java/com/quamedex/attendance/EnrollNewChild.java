/*
 * Collects a new child's first and last name, date of birth, location, gender and optional photo,
 * then submits them to create and enroll the child in the currently selected class. A photo comes
 * either from the gallery, decoded synchronously in onActivityResult, or from the camera, looked
 * up through the media store and decoded in LoadImagesFromSDCard. Both paths leave JPEG bytes in
 * the static _imageData, which prepareFileStreamResponse wraps as base64 inside a filestream
 * element for createChild. Typed text is copied into the *Data fields before a picker is launched
 * and written back when the result arrives. Saving first validates the names and, for one group
 * id, asks whether the enrollment is a trial.
 */
package com.quamedex.attendance;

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
import android.widget.ImageButton;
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
import com.quamedex.webservices.CreateChildAndEnroll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class EnrollNewChild extends Fragment {
	private View contentView;
	private TabActivity activity;
	NavigationBar navBar;
	private ActionBar mActionBar;
	private TextView title;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	LinearLayout feedingLayout, allergiesLayout, notesLayout,
			uploadImageLayout;
	EditText profileFirstName, profileLastName, profileDoB, location,
			feedingText, allergiesText, notesText;
	CircularImageView profileImage;
	int childIndex;
	/**
	 * Snapshot of the form taken just before the gallery or camera is launched; onActivityResult
	 * writes these back into the EditTexts.
	 */
	String profileFirstNameData, profileLastNameData, profileAgeData, profileLocationData,
			feedingTextData, allergiesTextData, notesTextData;

	/**
	 * Request codes that onActivityResult uses to tell a camera capture apart from a gallery pick.
	 */
	private static int RESULT_TAKE_IMAGE = 2;
	private static int RESULT_LOAD_IMAGE = 1;
	SharedPreferences Admin;

	/**
	 * Bitmap decoded from a gallery pick. Being static, it is shared by every instance of this
	 * fragment. The gallery button recycles it before starting a new pick.
	 */
	public static Bitmap _bitmapImg;
	/**
	 * JPEG bytes that prepareFileStreamResponse encodes. Cleared whenever a picker is launched,
	 * then set by onActivityResult (gallery) or LoadImagesFromSDCard.onPostExecute (camera).
	 */
	public static byte[] _imageData;
	String classId;
	/**
	 * Set once a picker returns RESULT_OK, and decides whether createChild builds a filestream at
	 * all.
	 */
	boolean imageUploaded;
	Spinner genderSpinner;
	ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * displayDoB is MM/DD/YYYY for the text field and parameterDoB is YYYY/MM/DDT00:00:00 for the
	 * service. Both stay empty if no date is chosen, and createChild then sends an empty date.
	 */
	String displayDoB = "";
	String parameterDoB = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_add_child_profile,
				null);
		// imageUri is saved in onSaveInstanceState, so a camera capture that outlives this view
		// still finds the uri the camera was told to write to.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Enroll Child");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Back leaves this form without saving and shows the existing-child list.
				activity.changeFragmentTo(new EnrollExistingChildList());
			}
		});

		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// validateFields shows its own dialog on failure, so nothing else happens here
				// when it returns false.
				if (validateFields()) {
					// The groupId resource is read as a string and compared with "18". Only for
					// that group is the user asked to choose trial ("1") or full ("0"); every
					// other group enrolls with "0". The choice is passed as the last argument to
					// CreateChildAndEnroll.
					if(activity.getResources().getString(R.integer.groupId).equals("18"))
					{
						// Reuses the two-button deletedialog layout, relabelling its buttons as
						// Trial and Full.
						final Dialog dlg = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar);
						dlg.setContentView(R.layout.deletedialog);
						TextView msg = (TextView) dlg
								.findViewById(R.id.DeleteDialog_textView1);
						Button trialButton = (Button) dlg
								.findViewById(R.id.DeleteDialog_button1);
						trialButton.setText("Trial");
						Button enrollButton = (Button) dlg
								.findViewById(R.id.DeleteDialog_button2);
						enrollButton.setText("Full");
						msg.setText("Do you want to enroll "
								+ profileFirstName.getText().toString()
								+ " "
								+ profileLastName.getText().toString()
								+ " for a 2-week trial or as a full enrollment?");
						trialButton.setOnClickListener(new OnClickListener() {
	
							public void onClick(View v) {
								dlg.dismiss();
								createChild("1");
							}
						});
						enrollButton.setOnClickListener(new OnClickListener() {
	
							public void onClick(View v) {
								dlg.dismiss();
								createChild("0");
							}
						});
						dlg.show();
					}
					else
					{
						createChild("0");
					}
				}
			}
		});

		imageUploaded = false;
		// The class is captured once, when the view is created, so a later change of selected
		// class does not affect this form.
		classId = KTModel.getSelectedClass().getClasslid();

		profileImage = (CircularImageView) contentView
				.findViewById(R.id.edit_child_profile_image_view);

		profileFirstName = (EditText) contentView
				.findViewById(R.id.child_first_name_edit_text);

		profileLastName = (EditText) contentView
				.findViewById(R.id.child_last_name_edit_text);

		profileDoB = (EditText) contentView
				.findViewById(R.id.child_age_edit_text);

		location = (EditText) contentView
				.findViewById(R.id.child_location_edit_text);

		// createChild sends an empty gender for "Not disclosed" and the label itself for "Male" or
		// "Female".
		String[] genderOptions = new String[]{"Not disclosed", "Male", "Female"};
		genderSpinner = (Spinner) contentView.findViewById(R.id.child_gender_spinner);
		
		spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.registry_edit_spinner_item, genderOptions);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(spinnerArrayAdapter);
		
		profileDoB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.date_picker_dialog);
				TextView msg = (TextView) dlg
						.findViewById(R.id.date_picker_dialog_text);
				final DatePicker datePicker = (DatePicker) dlg.findViewById(R.id.date_picker_dialog_picker);
				Button send = (Button) dlg.findViewById(R.id.date_picker_dialog_left_btn);
				Button cancel = (Button) dlg.findViewById(R.id.date_picker_dialog_right_btn);
				msg.setText("Please select the date of birth below:");
				send.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// DatePicker months are zero-based, hence the +1, and month and day are
						// zero-padded to two digits. For example, picker month 2, day 5 and year
						// 2015 give "03", "05", displayDoB "03/05/2015" and parameterDoB
						// "2015/03/05T00:00:00".
						String month;
						if(datePicker.getMonth() + 1 < 10)
						{
							month = "0"+(datePicker.getMonth()+1);
						}
						else
						{
							month = String.valueOf(datePicker.getMonth()+1);
						}
						String day;
						if(datePicker.getDayOfMonth() < 10)
						{
							day = "0"+(datePicker.getDayOfMonth());
						}
						else
						{
							day = String.valueOf(datePicker.getDayOfMonth());
						}
						displayDoB = month+"/"+day+"/"+datePicker.getYear();
						parameterDoB = datePicker.getYear()+"/"+month+"/"+day+"T00:00:00";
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
		
		uploadImageLayout = (LinearLayout) contentView
				.findViewById(R.id.edit_child_profile_image_layout);

		uploadImageLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final Dialog dlg = new Dialog(activity,
						android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg
						.findViewById(R.id.DeleteDialog_textView1);
				Button galleryButton = (Button) dlg
						.findViewById(R.id.DeleteDialog_button1);
				galleryButton.setText("Gallery");
				Button cameraButton = (Button) dlg
						.findViewById(R.id.DeleteDialog_button2);
				cameraButton.setText("Camera");
				msg.setText("How do you want to upload your image?");
				
				galleryButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						// Releases the previous gallery bitmap before a new pick. The view's
						// drawable is cleared first so it never draws a recycled bitmap.
						if (_bitmapImg != null) {
							try {
								profileImage.setImageDrawable(null);
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Clearing the bytes means a cancelled pick leaves no stale image. If
						// imageUploaded is already true from an earlier pick, createChild then
						// sends an empty docStream.
						_imageData = null;
						// Snapshot of the typed values, restored in onActivityResult once the
						// picker returns.
						profileFirstNameData = profileFirstName.getText().toString();
						profileLastNameData = profileLastName.getText().toString();
						profileAgeData = profileDoB.getText().toString();
						profileLocationData = location.getText().toString();
						
						Intent i = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, RESULT_LOAD_IMAGE);
						
					}
				});
				cameraButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						_imageData = null;
						profileFirstNameData = profileFirstName.getText().toString();
						profileLastNameData = profileLastName.getText().toString();
						profileAgeData = profileDoB.getText().toString();
						profileLocationData = location.getText().toString();
						// Inserts an empty media-store row whose uri is passed as EXTRA_OUTPUT, so
						// the camera writes the full-size image there. The uri is kept in imageUri
						// for onActivityResult.
						String fileName = "new-photo-name.jpg";
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE,
								fileName);
						values.put(MediaStore.Images.Media.DESCRIPTION,
								"Image capture by camera");
						imageUri = activity
								.getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);
						intent.putExtra(
								MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, RESULT_TAKE_IMAGE);
					}
					
				});
				dlg.show();
			}
		});
		
		// Marks the child list for refresh as soon as this form is shown, whether or not a child
		// is saved.
		KTModel.setUpdateChildList(true);

		return contentView;
	}
	
	private void doUploadAction() {
	}

	/**
	 * Only called when imageUploaded is true. Without bytes it still emits the same filestream
	 * element with an empty docStream, the fixed description and a timestamped name.
	 */
	private String prepareFileStreamResponse() {

		StringBuffer response = new StringBuffer();

		if (_imageData != null) {

			response.append("<filestream>");

			response.append("<docStream>");
			response.append(Base64.encode(_imageData));
			response.append("</docStream>");

			response.append("<docDesc>Registry child profile image");
			response.append("</docDesc>");

			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");

			response.append("</filestream>");

		} else {

			response.append("<filestream>");

			response.append("<docStream>");
			response.append("");
			response.append("</docStream>");

			response.append("<docDesc>Registry child profile image");
			response.append("</docDesc>");

			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");

			response.append("</filestream>");

		}

		return response.toString();
	}

	/**
	 * Target uri for the camera's output; survives recreation through onSaveInstanceState and
	 * onCreateView.
	 */
	Uri imageUri = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every result, including cancelled picks, so the snapshot taken before launch is
		// restored in all cases.
		profileFirstName.setText(profileFirstNameData);
		profileLastName.setText(profileLastNameData);
		profileDoB.setText(profileAgeData);
		location.setText(profileLocationData);

		// Camera path: convertImageUriToFile resolves the media row's id and sets the static
		// rotation, and the background task then decodes, rotates and scales that image.
		if (requestCode == RESULT_TAKE_IMAGE
				&& resultCode == Activity.RESULT_OK) {

			if (resultCode == Activity.RESULT_OK) {

				imageUploaded = true;
				String imageId = convertImageUriToFile(imageUri, activity);
				
				new LoadImagesFromSDCard().execute(""
						+ imageId);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(activity, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();
			} else {
				// Image capture failed, advise user
				Toast.makeText(activity, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK && null != data) {

			// Gallery path: the selected uri is resolved to a file path through the DATA column,
			// and the file is decoded on this thread.
			imageUploaded = true;
			
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = activity.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			// Catching OutOfMemoryError leaves _bitmapImg null for a too-large image, so control
			// falls through to the "Upload failed.." dialog instead of crashing.
			try {
				System.gc();
				_bitmapImg = getScaledImage(picturePath);
				System.gc();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			Log.i("onActivityResult", "bitmapImg created");
			if (_bitmapImg != null) {
				Log.i("onActivityResult", "bitmapImg compressing...");

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 100 JPEG becomes the upload payload. The bitmap stays in the static
				// field so the next gallery pick can recycle it.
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
			} else {
					Utilities.showDialogOk("Upload failed..", activity);
			}
		}
	}

	/**
	 * Sizes the buffer from available() and reads once. A read error shows a toast and returns the
	 * buffer as allocated; a missing file returns null.
	 */
	public byte[] getImageData(File f) {

		byte[] buffer = null;
		try {
			FileInputStream fileIS = new FileInputStream(f);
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
	 * Decodes the whole file, rotates it by its EXIF orientation, then scales both sides by
	 * scalingFactor. For example, 3000x4000 becomes 1200x1600. Returns null when the file cannot
	 * be decoded.
	 */
	private Bitmap getScaledImage(String fileName)
			throws FileNotFoundException, OutOfMemoryError {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			return null;
		}

		int orientation = Utilities.getOrientationFromExif(fileName);
		bitmap = Utilities.rotateBitmap(bitmap, orientation);
		int width = Math.round(bitmap.getWidth() * scalingFactor);
		int height = Math.round(bitmap.getHeight() * scalingFactor);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Shared by the gallery path (getScaledImage) and the camera path (LoadImagesFromSDCard).
	 */
	private float scalingFactor = 0.4f;

	
	/**
	 * Queries the row behind the camera's uri and returns its _ID as a decimal string, or "0" if
	 * no row is found. As a side effect it stores the EXIF orientation of the file at the row's
	 * DATA path in the static rotation. LoadImagesFromSDCard reads that value, so this call must
	 * come before the task is executed.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {
		int imageID = 0;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID,
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.ImageColumns.ORIENTATION };
			cursor = activity.getContentResolver().query(imageUri, // Get data for specific
																// image uri
					proj,
					null,
					null,
					null);

			// Get the column index of MediaStore.Images.Media.DATA and
			// MediaStore.Images.Media._ID
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int columnIndexThumb = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);

			int file_ColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int size = cursor.getCount();

			if (size != 0 && cursor.moveToFirst()) {
				imageID = cursor.getInt(columnIndex);
				int thumbID = cursor.getInt(columnIndexThumb);

				String Path = cursor.getString(file_ColumnIndex);

				rotation = Utilities.getOrientationFromExif(Path);
				
				String CapturedImageDetails = " CapturedImageDetails : \n\n"
						+ " ImageID :" + imageID + "\n" + " ThumbID :"
						+ thumbID + "\n" + " Path :" + Path + "\n";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return "" + imageID;

	}

	/**
	 * Written by convertImageUriToFile and read by LoadImagesFromSDCard when rotating the camera
	 * image.
	 */
	static private int rotation = 0;

	/**
	 * Rebuilds the content uri by appending the id to EXTERNAL_CONTENT_URI and decodes it off the
	 * UI thread. onPostExecute then compresses it and shows it on the UI thread. An IOException
	 * cancels the task, so onPostExecute is not called and the photo is left unchanged.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... urls) {

			Bitmap bitmap = null;

			try {
									
				Uri uri = Uri.withAppendedPath(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"" + urls[0]);
				
				bitmap = BitmapFactory
						.decodeStream(activity
								.getContentResolver().openInputStream(uri));

				bitmap = Utilities.rotateBitmap(bitmap, rotation);

				if (bitmap != null) {
					int width = Math.round(bitmap.getWidth() * scalingFactor);
					int height = Math.round(bitmap.getHeight() * scalingFactor);
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					// The unscaled bitmap is recycled only after the scaled copy exists, so just
					// the 0.4-scale copy is kept.
					bitmap.recycle();
					if (newBitmap != null) {
						mBitmap = newBitmap;
					}
				}
				
			} catch (IOException e) {
				cancel(true);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if (mBitmap != null) {
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				_imageData = stream.toByteArray();
				profileImage.setImageBitmap(mBitmap);
			}
		}
	}

	/**
	 * Arguments are positional for CreateChildAndEnroll: "-1", first name, last name, school id,
	 * classId, "0", parameterDoB, gender, location, "", filestream and the trial flag. filestream
	 * stays an empty string unless a picker has returned successfully.
	 */
	private void createChild(String trial) {
		String filestream = "";
		if (imageUploaded) {
			filestream = prepareFileStreamResponse();

		}
		
		String gender = "";
		if(genderSpinner.getSelectedItem().toString().equals("Male")||genderSpinner.getSelectedItem().toString().equals("Female"))
		{
			gender = genderSpinner.getSelectedItem().toString();
		}


		CreateChildAndEnroll task = new CreateChildAndEnroll(activity);
		task.execute("-1",
				profileFirstName.getText().toString(),
				profileLastName.getText().toString(), KTModel
						.getSelectedSchoolId(), classId, "0",
				parameterDoB, gender, location.getText()
						.toString(), "", filestream, trial);
	}

	/**
	 * Calendar fields are appended without padding, with the month made one-based. For example,
	 * month 3 and day 5 contribute "35" to the name.
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();
		return "IMG" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1)
				+ c.get(Calendar.DATE) + c.get(Calendar.HOUR_OF_DAY)
				+ c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + ".jpg";
	}
	
	/**
	 * Only the first and last names are checked. Any non-empty text passes, including spaces. A
	 * single dialog reports the failure, and the caller skips saving when this returns false.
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
			final Dialog dlg = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg
					.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			msgm.setText("First and Last Name fields are required to be filled.");
			ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
		return valid;
	}

}
