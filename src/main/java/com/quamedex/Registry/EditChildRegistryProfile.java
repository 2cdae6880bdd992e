/*
 * Lets a user edit the currently selected registry child profile taken from KTModel, pick or
 * photograph a new profile image, change the media permission, or remove the child from the
 * selected contact. onCreateView wires the navigation bar, the form fields and the dialogs, then
 * fills the form through updateView. A chosen image comes back through onActivityResult, which
 * decodes, scales and rotates it, shows it, and stores it as JPEG bytes in the static _imageData.
 * Save first sends those bytes, wrapped by prepareFileStreamResponse, when imageUploaded is set,
 * and then sends the form fields through UpdateChildProfile.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Base64;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.DeleteChildContact;
import com.quamedex.webservices.UpdateChildProfile;
import com.quamedex.webservices.UpdateChildProfileImage;
import com.quamedex.webservices.updateChildMediaPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class EditChildRegistryProfile extends Fragment{
	
	/**
	 * Host activity cast to TabActivity in onCreateView; it provides fragment switching, tab bar
	 * toggling and the context for every dialog and task.
	 */
	private TabActivity activity;
	private View contentView;
	private ImageLoader imageLoader;    
	NavigationBar navBar;
	private ActionBar mActionBar;
	LinearLayout removeChildLayout;
	Button 	removeChildButton;
	
	
	/**
	 * Guided-demo overlay and its dismiss area; shown only when the admin preference
	 * guidedDemoLogin is true.
	 */
	LinearLayout demoOverlay, dismissDemoOverlay;


	/**
	 * Child being edited, read once from KTModel in onCreateView; updateView fills the form from
	 * it and every web task receives it.
	 */
	RegistryChildBean child;
	int childIndex;
	CircularImageView profileImage;
	EditText profileFirstName;
	EditText profileLastName;
	EditText profileDoB;
	EditText location;
	 LinearLayout notesLayout;
	EditText notesText;
	 LinearLayout allergiesLayout;
	EditText allergiesText;
	 LinearLayout feedingLayout;
	LinearLayout feedingHeader;
	EditText feedingText;
	LinearLayout uploadImageLayout;
	Spinner genderSpinner;
	/**
	 * Backs genderSpinner with the three fixed options, so getPosition can map a stored gender
	 * string back to a row index.
	 */
	ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * Static EXIF rotation written by convertImageUriToFile for a camera capture and read later by
	 * LoadImagesFromSDCard on its background thread, so it must be set before that task starts.
	 */
	private  static int rotation;
	/**
	 * Set true in onActivityResult once a picked or captured image has been accepted; Save uploads
	 * the image only while it is true.
	 */
	boolean imageUploaded;
	/**
	 * MediaStore row the camera writes into; it is kept in the instance state bundle so the
	 * capture result can still be found if the fragment is rebuilt while the camera is open.
	 */
	Uri imageUri = null;
	/**
	 * The seven *Data strings are a snapshot of the form taken just before the gallery or camera
	 * is launched, written back into the fields by onActivityResult.
	 */
	String profileAgeData;
	String profileFirstNameData;
	String profileLastNameData;
	String profileLocationData;
	String notesTextData;
	String allergiesTextData;
	String feedingTextData;
	CheckBox media_permission;
	
	
	/**
	 * Date of birth as shown and as sent on Save in MM/dd/yyyy form; it stays empty when the child
	 * has no stored date and none is picked.
	 */
	String displayDoB = "";
	/**
	 * Date of birth in yyyy/MM/ddT00:00:00 form from the picker, or the raw stored value from
	 * updateView.
	 */
	String parameterDoB;
	

	/**
	 * Request codes passed to startActivityForResult, which onActivityResult uses to tell a camera
	 * capture from a gallery pick.
	 */
	private static int RESULT_TAKE_IMAGE = 2;
	private static int RESULT_LOAD_IMAGE = 1;
	SharedPreferences Admin;
	
	/**
	 * Static, so the last decoded bitmap and its JPEG bytes are shared by every instance of this
	 * fragment; the gallery button recycles the old bitmap before a new pick.
	 */
	public static Bitmap _bitmapImg;
	public static byte[] _imageData;
	
	/**
	 * Inflates the form, restores imageUri, configures the navigation bar, binds every view and
	 * listener, fills the fields from the selected child, and turns on the demo overlay when
	 * required.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.registry_edit_child_profile, null);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		activity = (TabActivity) getActivity();
		imageLoader=new ImageLoader(activity.getApplicationContext());
		 Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		 
		 
		 navBar = new NavigationBar(activity);
		 navBar.setTitle("Edit Child");
		 navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		 navBar.setLeftIconOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View arg0) {
	        		activity.changeFragmentTo(new ChildRegistryProfile());	
	        	}
	        });
		 navBar.setRightIconButtonVisibility(View.INVISIBLE);
		 navBar.setRightTextButtonVisibility(View.VISIBLE);
		 navBar.setRightTextButtonText("Save");
		 navBar.setRightTextOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View arg0) {
	        		// The image upload task is started before the profile update; both run
	        		// asynchronously and neither waits for the other.
	        		if(imageUploaded){
	        			doUploadAction();
	        		}
	        		String lunchProfileId = child.getLunchProfileId();
	        		String foodPref = child.getFoodPref();
	        		// Missing lunch profile or food preference values are sent as "-1".
	        		if((lunchProfileId==null)||(lunchProfileId.equals("")))
	        			lunchProfileId = "-1";
	        		if((foodPref==null)||(foodPref.equals("")))
	        			foodPref = "-1";
	        		String gender = "";
	        		// Only "Male" or "Female" is sent; "Not disclosed" at index 0 is sent as an
	        		// empty gender string.
	        		if(genderSpinner.getSelectedItem().toString().equals("Male")||genderSpinner.getSelectedItem().toString().equals("Female"))
	        			gender = genderSpinner.getSelectedItem().toString();
	        		UpdateChildProfile task = new UpdateChildProfile(activity,child);
	    			// Positional parameters for UpdateChildProfile: child id, names, display-form
	    			// DoB, gender, location, notes, lunch profile, food preference, allergies,
	    			// feeding text, and the fixed tag "RegistryChild".
	    			task.execute(new String[] { child.getChildId(), profileFirstName.getText().toString(), profileLastName.getText().toString(), displayDoB, 
	    					gender, location.getText().toString(), notesText.getText().toString(), 
	    					lunchProfileId, foodPref, allergiesText.getText().toString(), feedingText.getText().toString(),"RegistryChild"});
	        	}
	        });
		 
		// Must run before updateView and before any listener fires, because all of them
		// dereference child.
		child = KTModel.getSelectedChildProfile();
		
		
		imageUploaded = false;
		
		profileImage = (CircularImageView) contentView.findViewById(R.id.edit_child_profile_image_view);
		profileFirstName = (EditText) contentView.findViewById(R.id.child_first_name_edit_text);
		profileLastName = (EditText) contentView.findViewById(R.id.child_last_name_edit_text);
		profileDoB = (EditText) contentView.findViewById(R.id.child_age_edit_text);
		location = (EditText) contentView.findViewById(R.id.child_location_edit_text);
		
		notesLayout = (LinearLayout) contentView.findViewById(R.id.child_notes_layout);
		allergiesLayout = (LinearLayout) contentView.findViewById(R.id.child_allergies_layout);
		feedingLayout = (LinearLayout) contentView.findViewById(R.id.child_feeding_layout);
		feedingHeader = (LinearLayout) contentView.findViewById(R.id.child_feeding_header);
		notesText = (EditText) contentView.findViewById(R.id.child_notes_edit_text);
		allergiesText = (EditText) contentView.findViewById(R.id.child_allergies_edit_text);
		feedingText = (EditText) contentView.findViewById(R.id.child_feeding_edit_text);
		
		
		// Order matters: index 0 is the fallback that updateView selects when the stored gender is
		// empty.
		String[] genderOptions = {"Not disclosed","Male", "Female"};
		genderSpinner = (Spinner) contentView.findViewById(R.id.child_gender_edit_spinner);
		spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.registry_edit_spinner_item, genderOptions);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(spinnerArrayAdapter); 
		
		media_permission = (CheckBox)contentView.findViewById(R.id.media_permission_checkbox);
		
		
		//Set fields
		updateView();
		
		
		// Opens a translucent dialog holding a DatePicker; confirming writes both date strings and
		// updates the visible field, while cancel changes nothing.
		profileDoB.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.date_picker_dialog);
				TextView msg = (TextView) dlg.findViewById(R.id.date_picker_dialog_text);
				final DatePicker datePicker = (DatePicker) dlg.findViewById(R.id.date_picker_dialog_picker);
 				Button send = (Button) dlg.findViewById(R.id.date_picker_dialog_left_btn);
 				Button cancel = (Button) dlg.findViewById(R.id.date_picker_dialog_right_btn);
				msg.setText("Please select the date of birth below:");
				send.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						
						datePicker.setMaxDate(System.currentTimeMillis());
						String month, day;
						// Month from DatePicker is zero-based, so one is added and single digits
						// are zero-padded; getMonth 0 with day 5 gives 01 and 05, shown as 01/05/
						// followed by the year.
						if(datePicker.getMonth()+1<10)
							month = "0"+(datePicker.getMonth()+1);
						else
							month = String.valueOf(datePicker.getMonth()+1);
						if(datePicker.getDayOfMonth()<10)
							day = "0"+datePicker.getDayOfMonth();
						else
							day = String.valueOf(datePicker.getDayOfMonth());
					
						displayDoB = month+"/"+day+"/"+datePicker.getYear();
						parameterDoB = datePicker.getYear()+"/"+month+"/"+day+"T00:00:00";
						
						profileDoB.setText(displayDoB);
						dlg.dismiss();
					}    			
				});
				cancel.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dlg.dismiss();
					}    			
				});
				dlg.show();				
			}
		});
		
		
		uploadImageLayout = (LinearLayout) contentView.findViewById(R.id.edit_child_profile_image_layout);
		// Offers Gallery or Camera in a two-button dialog; both paths snapshot the current form
		// text and clear _imageData before leaving for the other activity.
		uploadImageLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button galleryButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				galleryButton.setText("Gallery");
				Button cameraButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cameraButton.setText("Camera");
				msg.setText("How do you want to upload your image?");
				galleryButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dlg.dismiss();
						// Drops the previous static bitmap from the view and recycles it before a
						// new one is decoded, to free its pixel memory.
						if(_bitmapImg != null)
					    {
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
					    _imageData = null;
						profileFirstNameData = profileFirstName.getText().toString();
						profileLastNameData = profileLastName.getText().toString();
						profileAgeData = profileDoB.getText().toString();
						profileLocationData = location.getText().toString();
						notesTextData = notesText.getText().toString();
						allergiesTextData = allergiesText.getText().toString();
						feedingTextData = feedingText.getText().toString();
				        Intent i = new Intent(
				                Intent.ACTION_PICK,
				                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				        	
				        startActivityForResult(i, RESULT_LOAD_IMAGE); 
					}    			
				});
				cameraButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dlg.dismiss();
						 _imageData = null;
							profileFirstNameData = profileFirstName.getText().toString();
							profileLastNameData = profileLastName.getText().toString();
							profileAgeData = profileDoB.getText().toString();
							profileLocationData = location.getText().toString();
							notesTextData = notesText.getText().toString();
							allergiesTextData = allergiesText.getText().toString();
							feedingTextData = feedingText.getText().toString();
						// The camera path creates an empty MediaStore entry first and passes its
						// URI as EXTRA_OUTPUT, so the photo is written there and found again by
						// imageUri in onActivityResult.
						String fileName = "new-photo-name.jpg";
						ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.TITLE, fileName);
					    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
					    imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				    	 
				    	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				    	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				        startActivityForResult(intent, RESULT_TAKE_IMAGE);
					}    			
				});
				dlg.show();				
			}
			
		});
		
		
		// Removal asks for confirmation, then DeleteChildContact receives the selected contact,
		// the child's index in it, and the contact and child ids.
		removeChildLayout = (LinearLayout) contentView.findViewById(R.id.child_remove_layout);
		removeChildLayout.setVisibility(View.VISIBLE);
		removeChildButton = (Button) contentView.findViewById(R.id.child_remove_button);
    	removeChildButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
 				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				msg.setText("You are removing this child from this contact profile. Are you sure you want to do this?");
				delete.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dlg.dismiss();
		    			DeleteChildContact deleteTask = new DeleteChildContact(activity,KTModel.getSelectedContact(), KTModel.getSelectedChildProfileIndex());
		    			deleteTask.execute(new String[] {KTModel.getSelectedContact().getContactId(),child.getChildId()});
					}    			
				});
				cancel.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dlg.dismiss();
					}    			
				});
				dlg.show();
			}
    	});
    	
    	// Each tap immediately sends the new checkbox state as "1" or "0"; this change does not
    	// wait for Save.
    	media_permission.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) {
        		String media_permissions;
        		if( media_permission.isChecked() )
        		{
        			media_permissions="1";
        		}
        		else{
        			media_permissions="0";
        		}
    			updateChildMediaPermissions media_per_task = new updateChildMediaPermissions(activity,child);
    			media_per_task.execute(new String[] {child.getChildId(),media_permissions});
        	}
        });
    	
		
		//Demo mode handling
		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
		// In demo mode the tab bar and every navigation button are hidden, and the overlay
		// swallows taps so the form cannot be edited.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			 
			demoOverlay.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                //Do Nothing
	            }
	        });
			// Leaving the demo overlay restores the tab bar and back button, then returns to
			// ChildRegistryProfile.
			dismissDemoOverlay.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	demoOverlay.setVisibility(View.GONE);
	            	activity.toggleTabBarVisibility(true);
	            	navBar.setLeftIconButtonVisibility(View.VISIBLE);
	        		activity.changeFragmentTo(new ChildRegistryProfile());	
	            }
	        });
		}

		
		return contentView;
	}

	

	
	/**
	 * Copies the child's image, names, gender, date of birth, location, notes, allergies, feeding
	 * notes and media permission into the views, and shows or hides the feeding section from the
	 * showLunchMenu resource flag.
	 */
	private void updateView(){
		// An empty image link shows the default icon; otherwise the encoded URL is set as the view
		// tag and handed to ImageLoader to load into the view.
		if (child.getImgLink().equals("")) {
			profileImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.default_contact_icon));
		} else {
			profileImage.setTag(Utilities.encodeImageUrl(child.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(child.getImgLink()), activity,
					profileImage, "ACTIVITIES");	
					}
		profileFirstName.setText(child.getFirstName());
		profileLastName.setText(child.getLastName());
		// A stored gender that matches no option makes getPosition return -1, which is then passed
		// to setSelection.
		if(child.getGender().length() > 0)
			genderSpinner.setSelection(spinnerArrayAdapter.getPosition(child.getGender()));
		else
			genderSpinner.setSelection(0);
		if((child.getDob()!=null)&&(!child.getDob().equals(""))){
			// Keeps only the text before the first whitespace, so a stored value with a time part
			// after a space shows just its date part.
			displayDoB = child.getDob().split("\\s+")[0];
			parameterDoB = child.getDob();
			profileDoB.setText(displayDoB);
		}
		location.setText(child.getLocation());
		notesText.setText(child.getMessage());
		allergiesText.setText(child.getAllergies());
		feedingText.setText(child.getNotes());
		// Any media permission value other than "0" or "1" leaves the checkbox as the layout set
		// it.
		if(child.getMediaPermission().equals("0")) media_permission.setChecked(false);
		else if(child.getMediaPermission().equals("1")) media_permission.setChecked(true);
		
		
		// The feeding header and layout are always toggled together by the same resource flag.
		if(!getResources().getBoolean(R.bool.showLunchMenu)) {
			feedingHeader.setVisibility(View.GONE);
			feedingLayout.setVisibility(View.GONE);
		}else{
			feedingHeader.setVisibility(View.VISIBLE);
			feedingLayout.setVisibility(View.VISIBLE);
		}
	}
	

	


	/**
	 * Sends the child id and the wrapped image payload to UpdateChildProfileImage on its own async
	 * task.
	 */
	private void doUploadAction()
	{
		UpdateChildProfileImage task = new UpdateChildProfileImage(activity, child);
		task.execute(new String[] { child.getChildId(), prepareFileStreamResponse() });
	}
	
	/**
	 * Wraps the image as filestream markup holding docStream, docDesc and docName; docStream
	 * carries the Base64 of _imageData, or is empty when no bytes exist, and docName comes from
	 * getImageTimestamp.
	 */
	private String prepareFileStreamResponse()
	{
		
		StringBuffer response = new StringBuffer();
		if(_imageData!=null) {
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		profileFirstName.setText(profileFirstNameData);
		profileLastName.setText(profileLastNameData);
		profileDoB.setText(profileAgeData);
		location.setText(profileLocationData);
		notesText.setText(notesTextData);
		allergiesText.setText(allergiesTextData);
		feedingText.setText(feedingTextData);
		if(child.getMediaPermission().equals("0")) media_permission.setChecked(false);
		else if(child.getMediaPermission().equals("1")) media_permission.setChecked(true);
		
		// A successful camera capture resolves imageUri to its MediaStore id, which also sets the
		// static rotation, then decodes the image off the UI thread in LoadImagesFromSDCard.
		if (requestCode == RESULT_TAKE_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			 if (resultCode == Activity.RESULT_OK) {
				 imageUploaded = true;
				 String imageId = convertImageUriToFile( imageUri, activity);
				 new LoadImagesFromSDCard().execute(""+imageId);
			 } else if (resultCode == Activity.RESULT_CANCELED) {
			        Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
			    } else {
			        Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
			    }
			} else if (requestCode == RESULT_LOAD_IMAGE
					&& resultCode == Activity.RESULT_OK && null != data) {
		
				imageUploaded = true;
				Uri selectedImage = data.getData();
			    String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
			    Cursor cursor = activity.getContentResolver().query(selectedImage,
			            filePathColumn, null, null, null);
			    cursor.moveToFirst();
	
			    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			    String picturePath = cursor.getString(columnIndex);
			    cursor.close();
			    
				try
		        { 
		        	System.gc(); 
		        	// A decode failure or OutOfMemoryError is only logged, leaving _bitmapImg null
		        	// so the failure dialog below is shown.
		        	_bitmapImg = getScaledImage(picturePath);
		        	System.gc();
		        }
		        catch (FileNotFoundException e)
		        { 
		    		e.printStackTrace();
		        }
		        catch (OutOfMemoryError e)
		        { 
		    		e.printStackTrace();
		        }
		        Log.i("onActivityResult", "bitmapImg created"); 
			
		        if(_bitmapImg != null)
			    {
					Log.i("onActivityResult", "bitmapImg compressing..."); 
		            ByteArrayOutputStream bos = new ByteArrayOutputStream();
		            // Quality 100 JPEG bytes become _imageData, which Save later Base64-encodes
		            // for upload.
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
		            Log.i("onActivityResult", "bitmapImg compressed"); 
			         profileImage.setImageBitmap(_bitmapImg);
			    }
			    else
			    {
					Utilities.showDialogOk("Upload failed..", activity);
			    }
	        }
	}
	
	/**
	 * Reads a whole file into a byte array sized by available(); a read error shows a toast and
	 * returns the buffer as it stands, and a missing file returns null.
	 */
	public byte[] getImageData(File f) {
		FileInputStream fileIS = null;
		byte[] buffer = null;
		try {
			fileIS = new FileInputStream(f);
			int TotalLength = 0;
			try {
				TotalLength = fileIS.available();
			} catch (IOException e) {
				Toast
						.makeText(activity, "Error Reading File",
								Toast.LENGTH_SHORT).show();
			}
			buffer = new byte[TotalLength];
			try {
				fileIS.read(buffer);
			} catch (IOException e) {
				Toast
						.makeText(activity, "Error Reading File",
								Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * Decodes the file, resizes both sides by the factor from Utilities.getImageScalingFactor,
	 * then rotates by the file's EXIF orientation; returns null when the file cannot be decoded.
	 */
	private Bitmap getScaledImage(String fileName) throws FileNotFoundException, OutOfMemoryError
	{
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if(bitmap == null)
			return null;
		float scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());
		
		// Each side is multiplied by the same factor and rounded, so the aspect ratio is kept; a
		// 2000 by 1000 image with factor 0.5 becomes 1000 by 500.
		int width = Math.round(bitmap.getWidth() * scalingFactor);
		int height = Math.round(bitmap.getHeight() * scalingFactor);
		Bitmap newBitmap;
		
		newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		
		newBitmap = Utilities.rotateBitmap(newBitmap, Utilities.getOrientationFromExif(fileName));
		
		return newBitmap;
	}
	
	/**
	 * Looks up the captured image row, reads its id and file path, stores the path's EXIF
	 * orientation in the static rotation, and returns the id as a string, or "0" when no row is
	 * found.
	 */
	public static String convertImageUriToFile ( Uri imageUri, Activity activity)  {
        Cursor cursor = null;
        int imageID = 0;
 
        int thumbID = 0;
         
        try {
            
             
            /**************** Capture Image details ***********/
 
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Thumbnails._ID, MediaStore.Images.ImageColumns.ORIENTATION};
 
            // The query result must be closed on every path, which the finally block below does.
            cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
 
            int image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int thumb_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int file_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
 
             int size = cursor.getCount();
             
           /*****If size is 0, there are no images on the SD Card.*****/
             
            if (size == 0) {
            }
            else {
                 
                // Only the first row is read; an empty cursor leaves imageID at 0 and rotation
                // unchanged.
                if (cursor.moveToFirst()) {
                     
                     imageID     = cursor.getInt(image_column_index);
                     
                     thumbID     = cursor.getInt(thumb_column_index);
                     
                     String Path = cursor.getString(file_column_index);
                     
                     rotation = Utilities.getOrientationFromExif(Path); 
                     
                     String CapturedImageDetails = " CapturedImageDetails : \n\n"
                       +" ImageID :"+imageID+"\n"
                       +" ThumbID :"+thumbID+"\n"
                       +" Path :"+Path+"\n";
                }
               
                return "" + imageID;     
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return "" + imageID;
    }
	
	 /**
	  * Builds an image file name from the current local time; fields are not zero-padded, so month
	  * 3, day 7, hour 9, minute 5 and second 4 append as 37954 after the year.
	  */
	 private String getImageTimestamp() {

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);

		return "IMG" + year + month + date + hour + min + sec + ".jpg";
	}	
	 
	 /**
	  * Loads a MediaStore image by its id on a background thread, rotates it by the static
	  * rotation, scales it, then on the UI thread stores its JPEG bytes in _imageData and shows
	  * it.
	  */
	 public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		    @Override
		    protected void onPreExecute() {
		    }
		    /**
		     * Written in doInBackground and read in onPostExecute; it stays null when decoding
		     * fails, which leaves _imageData and the view untouched.
		     */
		    Bitmap mBitmap;
		    @Override
		    protected Void doInBackground(String... urls) {
		        try {
		            // The id from convertImageUriToFile is appended to the external images URI to
		            // reopen the captured photo.
		            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+urls[0]);
		            
		            Bitmap bitmap =   BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
		            
		            // Rotation is applied before the null check and before scaling, unlike
		            // getScaledImage, which scales first and rotates after.
		            bitmap =  Utilities.rotateBitmap(bitmap, rotation);
		            if(bitmap != null)
		            {
		               	float scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());
		            	
		            	int width = Math.round(bitmap.getWidth() * scalingFactor);
		            	int height = Math.round(bitmap.getHeight() * scalingFactor);
		            	
		            	Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		            	if(newBitmap != null)
		                	mBitmap = newBitmap;
		            }
		        } catch (final IOException e) {
		            // An I/O failure cancels the task, so onPostExecute is not called and no image
		            // data is stored.
		            this.cancel(true);
		        }
		        return null;
		    }

		    @Override
		    protected void onPostExecute(Void unused) {
		    	// Only a successfully decoded bitmap replaces _imageData; otherwise the value
		    	// cleared before launching the camera stays null.
		    	if(mBitmap != null)
		        {
		            ByteArrayOutputStream stream = new ByteArrayOutputStream();
		            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		            _imageData = stream.toByteArray(); 
		         profileImage.setImageBitmap(mBitmap);
		        }
		     
		    }

		}
}
