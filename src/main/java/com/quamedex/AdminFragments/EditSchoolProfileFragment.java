/*
 * Shows and edits the selected school's profile for an admin, reading the school object and its
 * preference map from KTModel and sending edits through web service tasks. Checkbox toggles update
 * the preference map and start a CreateOrUpdatePreference task at once. Text fields, payment rates
 * and a new logo are sent only when Save runs submitChanges. A logo picked from the gallery or
 * camera is decoded, scaled and JPEG-encoded into the static _imageData, which
 * prepareFileStreamResponse wraps as Base64 for UpdateSchoolProfileImage. State shared across
 * these steps includes the static fields _imageData, _bitmapImg, activity and rotation, plus
 * imageUri, which is kept in the saved instance state.
 */
package com.quamedex.AdminFragments;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Base64;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdatePreference;
import com.quamedex.webservices.UpdateSchoolInfoParser;
import com.quamedex.webservices.UpdateSchoolProfileImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A Fragment hosted by a TabActivity; its view is built once in onCreateView, and every later step
 * reads the views and fields set up there.
 */
public class EditSchoolProfileFragment extends Fragment {

	private View contentView;

	/**
	 * Request code for the camera intent, which onActivityResult tells apart from the gallery code
	 * 1.
	 */
	private static int RESULT_TAKE_IMAGE = 2;

	/**
	 * Request code for the gallery pick intent.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * JPEG bytes of the newly chosen logo, or null when none is ready. Because the field is
	 * static, its value outlives a single fragment instance. The gallery branch of
	 * onActivityResult and LoadImagesFromSDCard.onPostExecute set it, and both dialog buttons
	 * clear it before a new pick starts.
	 */
	public static byte[] _imageData = null;
	/**
	 * Scaled bitmap from the gallery path only; the next gallery pick recycles it before it is
	 * replaced.
	 */
	public static Bitmap _bitmapImg = null;

	private UserBeans userBeans;

	/**
	 * Host activity, static so the inner task and listeners can reach it; it is assigned in
	 * onCreateView before initView runs.
	 */
	public static TabActivity activity;
	LinearLayout navButton1Layout, navButton2Layout, navButton3Layout;
	private Button navButton1, navButton3;
	private ImageButton navButton2;
	private UserItemDBControl dbControl;
	SharedPreferences Admin;
	private ActionBar mActionBar;
	private TextView title;

	/**
	 * Payment rate mode chooser. Its item labels drive both field visibility and which preferences
	 * submitChanges writes.
	 */
	Spinner selectRate;
	ImageView schoolProfileImage;
	/**
	 * Becomes true once a camera or gallery result arrives, and gates the logo upload in
	 * submitChanges.
	 */
	boolean imageUploaded;
	EditText _schoolName, _address1, _address2, _city, _state, _zip, _website,
			_schoolDesc, _contactFirstName, _contactLastName, _priPhone,
			_secPhone, _fax, _email, flatRateEditText, ccRateEditText,
			debitRateEditText, checkRateEditText, notificationEmailList;
	CheckBox parentPost, autoApprove, pushNews, pushEvents, pushAlbums,
			download, media_permission;
	LinearLayout schoolInfoHeader, contactInfoHeader, preferencesHeader,
			appPreferences, paymentPreferencesLayout, paymentInfoHeader;
	TextView appPreferencesText, paymentPreferencesText, flatRateText,
			ccRateText, debitRateText, checkRateText;
	/**
	 * Parsed numeric form of the stored admin user id.
	 */
	int userid;
	private ImageLoader imageLoader;

	EditText smsCodeText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so no parent layout params are applied to the
		// root.
		contentView = inflater.inflate(R.layout.school_profile_activity, null);
		// Restores the camera output Uri, so a capture result can still be read if the fragment
		// was recreated while the camera app was open.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		// The cast requires the host to be a TabActivity, because changeFragmentTo is used for
		// navigation.
		activity = (TabActivity) getActivity();
		dbControl = new UserItemDBControl(activity);

		// ADJUST_PAN makes the window pan to the focused field when the keyboard opens, instead of
		// resizing the long form.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Edit Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the keyboard before leaving, so it does not stay open over the next
				// fragment.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View v = activity.getCurrentFocus();

				if (imm != null && v != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Back goes to AdminFragment without saving, so any unsaved text edits are
				// dropped. Checkbox changes were already sent when they were clicked.
				activity.changeFragmentTo(new AdminFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");

		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View v = activity.getCurrentFocus();

				if (imm != null && v != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Save sends every pending change; see submitChanges for the order.
				submitChanges();

			}
		});

		initView();

		return contentView;
	}

	/**
	 * Starts the logo upload task with the selected school, passing the school id and the
	 * filestream payload built from _imageData.
	 */
	private void doUploadAction() {

		UpdateSchoolProfileImage _profileImage = new UpdateSchoolProfileImage(
				activity, KTModel.getSelectedSchool());

		_profileImage
				.execute(KTModel.getSelectedSchoolId(), prepareFileStreamResponse());
	}

	/**
	 * Builds the upload payload as an XML-like string: docStream holds the Base64 image, docDesc a
	 * fixed label, and docName a timestamped .jpg name. For example, two image bytes give one
	 * Base64 string inside docStream. When _imageData is null, the same elements are sent with an
	 * empty docStream.
	 */
	private String prepareFileStreamResponse() {
		StringBuffer _suffix = new StringBuffer();

		if (_imageData != null) {
			_suffix.append("<filestream>");
			_suffix.append("<docStream>");
			_suffix.append(Base64.encode(_imageData));
			_suffix.append("</docStream>");
			_suffix.append("<docDesc>School profile image");
			_suffix.append("</docDesc>");

			_suffix.append("<docName>" + getImageTimestamp());
			_suffix.append("</docName>");

			_suffix.append("</filestream>");
		} else {
			// With no image bytes the structure stays the same, so the receiver still gets a
			// well-formed filestream element.
			_suffix.append("<filestream>");
			_suffix.append("<docStream>");
			_suffix.append("");
			_suffix.append("</docStream>");
			_suffix.append("<docDesc>School profile image");
			_suffix.append("</docDesc>");

			_suffix.append("<docName>" + getImageTimestamp());
			_suffix.append("</docName>");

			_suffix.append("</filestream>");
		}
		return _suffix.toString();

	}

	private void initView() {
		userBeans = new UserBeans();
		Admin = activity.getSharedPreferences("adminpreferences",
				activity.MODE_PRIVATE);

		// Precondition: "userid" must be stored as a decimal string in adminpreferences. The empty
		// default would make parseInt throw NumberFormatException.
		userid = Integer.parseInt(Admin.getString("userid", ""));
		// The user record is looked up in the local database by the same stored id string.
		userBeans = new UserItemDBControl(activity).getDataofclientwithId(Admin.getString("userid", ""));
		schoolProfileImage = (ImageView) contentView
				.findViewById(R.id.edit_school_profile_image_view);
		_schoolName = (EditText) contentView
				.findViewById(R.id.editTextSchoolName);
		_address1 = (EditText) contentView
				.findViewById(R.id.editTextSchoolAddress1);
		_address2 = (EditText) contentView
				.findViewById(R.id.editTextSchoolAddress2);
		_city = (EditText) contentView.findViewById(R.id.editTextSchoolCity);
		_state = (EditText) contentView.findViewById(R.id.editTextSchoolState);
		_zip = (EditText) contentView.findViewById(R.id.editTextSchoolZip);
		_website = (EditText) contentView
				.findViewById(R.id.editTextSchoolWebsite);
		_schoolDesc = (EditText) contentView
				.findViewById(R.id.editTextSchoolDesc);
		_contactFirstName = (EditText) contentView
				.findViewById(R.id.editTextSchoolContactFirstName);
		_contactLastName = (EditText) contentView
				.findViewById(R.id.editTextSchoolContactLastName);
		_priPhone = (EditText) contentView
				.findViewById(R.id.editTextSchoolPriPhone);
		_secPhone = (EditText) contentView
				.findViewById(R.id.editTextSchoolSecPhone);
		_fax = (EditText) contentView.findViewById(R.id.editTextSchoolFax);
		_email = (EditText) contentView.findViewById(R.id.editTextSchoolEmail);
		pushNews = (CheckBox) contentView.findViewById(R.id.profile_news_alert_checkbox);
		pushEvents = (CheckBox) contentView.findViewById(R.id.profile_event_alert_checkbox);
		pushAlbums = (CheckBox) contentView.findViewById(R.id.profile_album_alert_checkbox);
		
		// Each boolean preference is stored as "Y" or "N". The null check comes first so a missing
		// key does not throw, and a missing or non-"Y" value leaves the box in its layout default
		// state.
		if (KTModel
				.getSelectedSchoolPreferences().get("PUSH_ON_NEWS_POST") != null) {
			if (KTModel
					.getSelectedSchoolPreferences().get("PUSH_ON_NEWS_POST").equals("Y")) 
			{
				pushNews.setChecked(true);			
			}
		}
		
		if (KTModel
				.getSelectedSchoolPreferences().get("PUSH_ON_EVENTS_POST") != null) {
			if (KTModel
					.getSelectedSchoolPreferences().get("PUSH_ON_EVENTS_POST").equals("Y")) 
			{
				pushEvents.setChecked(true);			
			}
		}
		
		if (KTModel
				.getSelectedSchoolPreferences().get("PUSH_ON_GALLERY_POST") != null) {
			if (KTModel
					.getSelectedSchoolPreferences().get("PUSH_ON_GALLERY_POST").equals("Y")) 
			{
				pushAlbums.setChecked(true);			
			}
		}
		
		appPreferencesText = (TextView) contentView.findViewById(R.id.profile_app_prefrences_text);
		appPreferences = (LinearLayout) contentView.findViewById(R.id.profile_app_prefrences_layout);
		
		// The app preferences section is shown only when the stored userType is exactly "1"; the
		// default "-1" hides it.
		if (Admin.getString("userType", "-1").equals("1")) {
			
			appPreferences.setVisibility(View.VISIBLE);
			appPreferencesText.setVisibility(View.VISIBLE);
		}
		else {
			appPreferences.setVisibility(View.GONE);
			appPreferencesText.setVisibility(View.GONE);
		}
		download = (CheckBox) contentView.findViewById(R.id.profile_download_checkbox);
		
		parentPost = (CheckBox) contentView.findViewById(R.id.profile_parent_post_checkbox);
		autoApprove = (CheckBox) contentView.findViewById(R.id.profile_auto_approve_checkbox);
		media_permission = (CheckBox) contentView.findViewById(R.id.media_permission_check_box);
		// This box has the inverse meaning of its key: it is checked unless
		// DISABLE_PHOTO_DOWNLOADING is "Y". A missing key therefore shows it checked.
		if (KTModel
				.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING") != null
				&& KTModel
					.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING").equals("Y")) 
		{
			download.setChecked(false);
			
		}
		else {
			download.setChecked(true);
			
		}
		

		if (KTModel
				.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null) 
		{
			if (KTModel
					.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")) 
			{
				parentPost.setChecked(true);
				
			}
		}
		if (KTModel
				.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS") != null) {
			if (KTModel
					.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y")) 
			{
				autoApprove.setChecked(true);
				
			}
		}

		// Unlike the other boxes, this one is set explicitly in both branches, so a missing key
		// clears it.
		if (KTModel
				.getSelectedSchoolPreferences().get("RESTRICT_TAGGED_PHOTOS") != null
				&& KTModel
					.getSelectedSchoolPreferences().get("RESTRICT_TAGGED_PHOTOS").equals("Y")) {
			media_permission.setChecked(true);
		}
		else {
			media_permission.setChecked(false);
		}
		
		// The logo is loaded only for a non-blank URL. The view's tag is set to that same URL
		// before ImageLoader is asked to fill it.
		if (KTModel.getSelectedSchool()
				.getLogoUrl() != null
				&& KTModel.getSelectedSchool()
						.getLogoUrl().trim()
						.length() > 0) {
			schoolProfileImage.setTag(KTModel.getSelectedSchool()
					.getLogoUrl());
			imageLoader.displayImage(
					KTModel.getSelectedSchool()
							.getLogoUrl(),
					activity, schoolProfileImage,
					"ACTIVITIES");
		}

		// Tapping the logo opens a chooser dialog that reuses the deletedialog layout, with its
		// two buttons relabeled Gallery and Camera.
		schoolProfileImage.setOnClickListener(new OnClickListener() {

			@Override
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

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// The previous gallery bitmap is recycled before a new pick. The drawable
						// is cleared first so the view never draws a recycled bitmap.
						if (_bitmapImg != null) {
							try {
								schoolProfileImage.setImageDrawable(null);
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Clearing the bytes means a cancelled pick leaves no stale image data
						// behind.
						_imageData = null;

						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						// Started from the fragment, so the result comes back to this fragment's
						// onActivityResult with RESULT_LOAD_IMAGE.
						startActivityForResult(i, RESULT_LOAD_IMAGE);

					}
				});
				cameraButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// Old bytes are dropped here too; new ones arrive only after
						// LoadImagesFromSDCard finishes.
						_imageData = null;
						String fileName = "new-photo-name.jpg";

						// create parameters for Intent with filename
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DESCRIPTION,
								"Image capture by camera");
						// imageUri is kept for reading the captured image in onActivityResult
						imageUri = activity.getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
						// create new Intent
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT tells the camera app to write the full image into the new
						// MediaStore row at imageUri, which onActivityResult then reads back by
						// id.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, RESULT_TAKE_IMAGE);

					}
				});

				dlg.show();
			}
		});
		
		// Text fields are filled from the selected school object. Whatever they hold at Save time
		// is sent back in full by submitChanges.
		_schoolName.setText(KTModel.getSelectedSchool()
				.getSchoolname());
		_address1.setText(KTModel.getSelectedSchool()
				.getStreetsa());
		_address2.setText(KTModel.getSelectedSchool()
				.getStreetb());
		_city.setText(KTModel.getSelectedSchool()
				.getCity());
		_state.setText(KTModel.getSelectedSchool()
				.getState());
		_zip.setText(KTModel.getSelectedSchool()
				.getZip());
		_website.setText(KTModel.getSelectedSchool()
				.getWebsite());
		_schoolDesc.setText(KTModel
				.getSelectedSchool().getDescripton());
		_contactFirstName.setText(KTModel
				.getSelectedSchool()
				.getFirstname());
		_contactLastName.setText(KTModel
				.getSelectedSchool()
				.getLastname());
		_priPhone.setText(KTModel.getSelectedSchool()
				.getPrimaryphone());
		_secPhone.setText(KTModel.getSelectedSchool()
				.getSecondaryphone());
		_fax.setText(KTModel.getSelectedSchool()
				.getFax());
		_email.setText(KTModel.getSelectedSchool()
				.getPrimarymail());
		
		// Each checkbox saves on click, independent of Save. The shared preference map is updated
		// first so later reads of KTModel see the new value. Then a fresh CreateOrUpdatePreference
		// task is started with the key, "Y" or "N", the school id, and the fixed "-1" and "insert"
		// arguments.
		pushNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task object is created on every click rather than kept in a field.
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("PUSH_ON_NEWS_POST",
									"Y");
					parser.execute("-1","PUSH_ON_NEWS_POST","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("PUSH_ON_NEWS_POST",
							"N");
					parser.execute("-1","PUSH_ON_NEWS_POST","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		pushEvents.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("PUSH_ON_EVENTS_POST",
									"Y");
					parser.execute("-1","PUSH_ON_EVENTS_POST","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("PUSH_ON_EVENTS_POST",
							"N");
					parser.execute("-1","PUSH_ON_EVENTS_POST","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		pushAlbums.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("PUSH_ON_GALLERY_POST",
									"Y");
					parser.execute("-1","PUSH_ON_GALLERY_POST","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("PUSH_ON_GALLERY_POST",
							"N");
					parser.execute("-1","PUSH_ON_GALLERY_POST","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		// This listener inverts the box state: unchecked stores DISABLE_PHOTO_DOWNLOADING as "Y",
		// checked stores "N", matching how initView reads it.
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (!on) {
					KTModel
							.getSelectedSchoolPreferences().put("DISABLE_PHOTO_DOWNLOADING",
									"Y");
					parser.execute("-1","DISABLE_PHOTO_DOWNLOADING","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("DISABLE_PHOTO_DOWNLOADING",
							"N");
					parser.execute("-1","DISABLE_PHOTO_DOWNLOADING","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		parentPost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("ALLOW_FULL_ACCESS",
									"Y");
					parser.execute("-1","ALLOW_FULL_ACCESS","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("ALLOW_FULL_ACCESS",
							"N");
					parser.execute("-1","ALLOW_FULL_ACCESS","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		autoApprove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("AUTO_APPROVE_ACCOUNTS",
									"Y");
					parser.execute("-1","AUTO_APPROVE_ACCOUNTS","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("AUTO_APPROVE_ACCOUNTS",
							"N");
					parser.execute("-1","AUTO_APPROVE_ACCOUNTS","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});

		// Checked stores RESTRICT_TAGGED_PHOTOS as "Y", which initView reads back to check this
		// box.
		media_permission.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				boolean on = ((CheckBox) v).isChecked();
				if (on) {
					KTModel
							.getSelectedSchoolPreferences().put("RESTRICT_TAGGED_PHOTOS",
									"Y");
					parser.execute("-1","RESTRICT_TAGGED_PHOTOS","Y",KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
					.getSelectedSchoolPreferences().put("RESTRICT_TAGGED_PHOTOS",
							"N");
					parser.execute("-1","RESTRICT_TAGGED_PHOTOS","N",KTModel.getSelectedSchoolId(),"-1","insert");
				}
			}
		});
		
		paymentPreferencesLayout = (LinearLayout) contentView.findViewById(R.id.profile_payment_prefrences_layout);
		paymentPreferencesText = (TextView) contentView.findViewById(R.id.profile_payment_prefrences_text);
		flatRateText = (TextView) contentView.findViewById(R.id.textViewFlatRate);
		ccRateText = (TextView) contentView.findViewById(R.id.textViewCardRate);
		debitRateText = (TextView) contentView.findViewById(R.id.textViewDebitRate);
		checkRateText = (TextView) contentView.findViewById(R.id.textViewCheckRate);
		flatRateEditText = (EditText) contentView.findViewById(R.id.editTextFlatRate);
		ccRateEditText = (EditText) contentView.findViewById(R.id.editTextCardRate);
		debitRateEditText = (EditText) contentView.findViewById(R.id.editTextDebitRate);
		checkRateEditText = (EditText) contentView.findViewById(R.id.editTextCheckRate);
		notificationEmailList = (EditText) contentView.findViewById(R.id.editTextNotificationEmailList);
		
		notificationEmailList.setText(KTModel.getSelectedSchoolPreferences().get("TRANSACTION_NOTIFICATION_EMAIL_LIST"));
		
		// The order of these labels matters: positions 0, 1 and 2 are what the CHARGE_CONVENIENCE
		// mapping below selects. The labels themselves are compared in the listener and in
		// submitChanges, so renaming one means changing all three places.
		ArrayList<String> rateOptions = new ArrayList<String>();
		rateOptions.add("None");
		rateOptions.add("Flat Rate");
		rateOptions.add("Variable Rate");
		
		selectRate = (Spinner) contentView.findViewById(R.id.profile_payment_rate_dropdown);
		ArrayAdapter<String> hearArrayAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, rateOptions);
		hearArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectRate.setAdapter(hearArrayAdapter);
		
		// Shows only the rate inputs for the chosen mode: none for "None", the flat rate for "Flat
		// Rate", and card, debit and check rates for "Variable Rate". It also runs for the
		// selection set below, so the initial visibility comes from the stored mode.
		selectRate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(selectRate.getSelectedItem().toString().equals("None"))
				{
					flatRateText.setVisibility(View.GONE);
					ccRateText.setVisibility(View.GONE);
					debitRateText.setVisibility(View.GONE);
					checkRateText.setVisibility(View.GONE);
					
					flatRateEditText.setVisibility(View.GONE);
					ccRateEditText.setVisibility(View.GONE);
					debitRateEditText.setVisibility(View.GONE);
					checkRateEditText.setVisibility(View.GONE);
				}
				else if(selectRate.getSelectedItem().toString().equals("Flat Rate"))
				{
					flatRateText.setVisibility(View.VISIBLE);
					ccRateText.setVisibility(View.GONE);
					debitRateText.setVisibility(View.GONE);
					checkRateText.setVisibility(View.GONE);
					
					flatRateEditText.setVisibility(View.VISIBLE);
					ccRateEditText.setVisibility(View.GONE);
					debitRateEditText.setVisibility(View.GONE);
					checkRateEditText.setVisibility(View.GONE);
				}
				else if(selectRate.getSelectedItem().toString().equals("Variable Rate"))
				{
					flatRateText.setVisibility(View.GONE);
					ccRateText.setVisibility(View.VISIBLE);
					debitRateText.setVisibility(View.VISIBLE);
					checkRateText.setVisibility(View.VISIBLE);
					
					flatRateEditText.setVisibility(View.GONE);
					ccRateEditText.setVisibility(View.VISIBLE);
					debitRateEditText.setVisibility(View.VISIBLE);
					checkRateEditText.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Maps the stored mode to a spinner position: null or "NONE" gives 0, "FLAT" gives 1,
		// "VARIABLE" gives 2. Any other value leaves the spinner at its first item.
		if (KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE") == null || KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE").equals("NONE") ) 
		{
			selectRate.setSelection(0);
		}
		else if (KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE").equals("FLAT") ) 
		{
			selectRate.setSelection(1);
		}
		else if (KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE").equals("VARIABLE") ) 
		{
			selectRate.setSelection(2);
		}
		
		// Each rate field is filled only when its key exists; otherwise the layout's initial text
		// stays.
		if (KTModel.getSelectedSchoolPreferences().get("FLAT_RATE") != null ) {
			flatRateEditText.setText(KTModel.getSelectedSchoolPreferences().get("FLAT_RATE"));
		}
		
		if (KTModel.getSelectedSchoolPreferences().get("CC_RATE") != null ) {
			ccRateEditText.setText(KTModel.getSelectedSchoolPreferences().get("CC_RATE"));
		}
		
		if (KTModel.getSelectedSchoolPreferences().get("DEBIT_RATE") != null ) {
			debitRateEditText.setText(KTModel.getSelectedSchoolPreferences().get("DEBIT_RATE"));
		}

		if (KTModel.getSelectedSchoolPreferences().get("CHECK_RATE") != null ) {
			checkRateEditText.setText(KTModel.getSelectedSchoolPreferences().get("CHECK_RATE"));
		}
		
		
		// The payment section is shown if at least one of the three merchant ids is neither "-1"
		// nor empty. For example, merchantId "-1", tuitionMerchantId "" and eventMerchantId "42"
		// make it visible; all three at "-1" hide it.
		if (((Admin.getString("merchantId", "-1").equals("-1") || Admin.getString("merchantId", "-1").length() == 0) && (Admin.getString("tuitionMerchantId", "-1").equals("-1") || Admin.getString("tuitionMerchantId", "-1").length() == 0) && (Admin.getString("eventMerchantId", "-1").equals("-1") 
				|| Admin.getString("eventMerchantId", "-1").length() == 0))) {
			
			paymentPreferencesText.setVisibility(View.GONE);
			paymentPreferencesLayout.setVisibility(View.GONE);
					
		}
		else {
			paymentPreferencesText.setVisibility(View.VISIBLE);
			paymentPreferencesLayout.setVisibility(View.VISIBLE);
			
		}

		schoolInfoHeader = (LinearLayout) contentView.findViewById(R.id.schoolInfoHeader);
		contactInfoHeader = (LinearLayout) contentView.findViewById(R.id.schoolContactInfoHeader);
		paymentInfoHeader = (LinearLayout) contentView.findViewById(R.id.schoolPaymentInfoHeader);
		preferencesHeader = (LinearLayout) contentView.findViewById(R.id.schoolPreferencesInfoHeader);

	}
	
	/**
	 * Runs on Save. It starts the logo upload if a picture was chosen, then the payment preference
	 * writes if the payment section applies, and finally the school info update. Each is a
	 * separately started task.
	 */
	private void submitChanges() {
		
		if(imageUploaded) {
			doUploadAction();
		}
		
		// Same merchant test as in initView, so payment preferences are written only when their
		// section was visible to the admin.
		if (((Admin.getString("merchantId", "-1").equals("-1") || Admin.getString("merchantId", "-1").length() == 0) && (Admin.getString("tuitionMerchantId", "-1").equals("-1") || Admin.getString("tuitionMerchantId", "-1").length() == 0) && (Admin.getString("eventMerchantId", "-1").equals("-1") 
				|| Admin.getString("eventMerchantId", "-1").length() == 0))) {
			// no merchant configured: payment preferences are not saved
		}
		else {
			// In "None" mode the mode is stored as NONE and all four rates are reset to "0.00",
			// both in the map and on the server.
			if (selectRate.getSelectedItem().toString().equals("None")) {
				
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CHARGE_CONVENIENCE","NONE");
				
				parser.execute("-1","CHARGE_CONVENIENCE","NONE",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser1 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("FLAT_RATE","0.00");
				
				parser1.execute("-1","FLAT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser2 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CC_RATE","0.00");
				
				parser2.execute("-1","CC_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser3 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("DEBIT_RATE","0.00");
				
				parser3.execute("-1","DEBIT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser4 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CHECK_RATE","0.00");
				
				parser4.execute("-1","CHECK_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
			} 
			
			else if (selectRate.getSelectedItem().toString().equals("Flat Rate")) {
				
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CHARGE_CONVENIENCE","FLAT");
				
				parser.execute("-1","CHARGE_CONVENIENCE","FLAT",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser11 = new CreateOrUpdatePreference(activity);
				
				if (flatRateEditText.getText().toString().trim().length() > 0) {
					
					KTModel
				  	.getSelectedSchoolPreferences().put("FLAT_RATE",flatRateEditText.getText().toString().trim());
					parser11.execute("-1","FLAT_RATE",flatRateEditText.getText().toString().trim(),KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
				  	.getSelectedSchoolPreferences().put("FLAT_RATE","0.00");
					
					parser11.execute("-1","FLAT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
					
				}
				
				CreateOrUpdatePreference parser2 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CC_RATE","0.00");
				
				parser2.execute("-1","CC_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser3 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("DEBIT_RATE","0.00");
				
				parser3.execute("-1","DEBIT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser4 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CHECK_RATE","0.00");
				
				parser4.execute("-1","CHECK_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				
				
			} 
			
			else if (selectRate.getSelectedItem().toString().equals("Variable Rate")) {
				
				CreateOrUpdatePreference parser = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("CHARGE_CONVENIENCE","VARIABLE");
				
				parser.execute("-1","CHARGE_CONVENIENCE","VARIABLE",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser1 = new CreateOrUpdatePreference(activity);
				
				KTModel
			  	.getSelectedSchoolPreferences().put("FLAT_RATE","0.00");
				
				parser1.execute("-1","FLAT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
				
				CreateOrUpdatePreference parser2 = new CreateOrUpdatePreference(activity);
				
				if (ccRateEditText.getText().toString().trim().length() > 0) {
					
					KTModel
				  	.getSelectedSchoolPreferences().put("CC_RATE",ccRateEditText.getText().toString().trim());
					parser2.execute("-1","CC_RATE",ccRateEditText.getText().toString().trim(),KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
				  	.getSelectedSchoolPreferences().put("CC_RATE","0.00");
					
					parser2.execute("-1","CC_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
					
				}
				
				CreateOrUpdatePreference parser31 = new CreateOrUpdatePreference(activity);
				
				if (debitRateEditText.getText().toString().trim().length() > 0) {
					
					KTModel
				  	.getSelectedSchoolPreferences().put("DEBIT_RATE",debitRateEditText.getText().toString().trim());
					parser31.execute("-1","DEBIT_RATE",debitRateEditText.getText().toString().trim(),KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
				  	.getSelectedSchoolPreferences().put("DEBIT_RATE","0.00");
					
					parser31.execute("-1","DEBIT_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
					
				}
				
				CreateOrUpdatePreference parser41 = new CreateOrUpdatePreference(activity);
				
				if (checkRateEditText.getText().toString().trim().length() > 0) {
					
					KTModel
				  	.getSelectedSchoolPreferences().put("CHECK_RATE",checkRateEditText.getText().toString().trim());
					parser41.execute("-1","CHECK_RATE",checkRateEditText.getText().toString().trim(),KTModel.getSelectedSchoolId(),"-1","insert");
				}
				else {
					KTModel
				  	.getSelectedSchoolPreferences().put("CHECK_RATE","0.00");
					
					parser41.execute("-1","CHECK_RATE","0.00",KTModel.getSelectedSchoolId(),"-1","insert");
					
				}
				
				
			} 
			
			
			// The notification email list is written whatever the rate mode, but only inside the
			// merchant branch, and untrimmed.
			CreateOrUpdatePreference parserList = new CreateOrUpdatePreference(activity);
			
			KTModel
		  	.getSelectedSchoolPreferences().put("TRANSACTION_NOTIFICATION_EMAIL_LIST",notificationEmailList.getText().toString());
			
			parserList.execute("-1","TRANSACTION_NOTIFICATION_EMAIL_LIST",notificationEmailList.getText().toString(),KTModel.getSelectedSchoolId(),"-1","insert");
			
			
		}
		
		// School info is always sent on Save. The argument order (id, name, two address lines,
		// city, state, zip, contact names, phones, email, fax, website, description, "update")
		// must match what UpdateSchoolInfoParser expects.
		UpdateSchoolInfoParser parser = new UpdateSchoolInfoParser(activity);
		parser.execute(KTModel.getSelectedSchoolId(),
				_schoolName.getText().toString(),
				_address1.getText().toString(), _address2.getText().toString(),
				_city.getText().toString(), _state.getText().toString(),
				_zip.getText().toString(),
				_contactFirstName.getText().toString(),
				_contactLastName.getText().toString(),
				_priPhone
						.getText().toString(),
				_secPhone.getText().toString(), _email.getText().toString(),
				_fax.getText().toString(), _website.getText().toString(),
				_schoolDesc.getText().toString(), "update");
	}

	
	/**
	 * MediaStore row created for the camera output. It is set by the Camera button and restored in
	 * onCreateView.
	 */
	Uri imageUri = null;

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a capture that outlives the fragment's view can still be resolved in
		// onActivityResult.
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Handles both pickers. The camera path resolves the MediaStore id and decodes on a background
	 * task. The gallery path resolves a file path and decodes on the calling thread. Either way,
	 * _imageData and the preview end up updated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// request for take a picture
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
			if (resultCode == Activity.RESULT_OK) {

				// Marks an image as chosen before decoding finishes, so Save uploads whatever
				// _imageData holds at that time.
				imageUploaded = true;

				// The returned string is the MediaStore _ID, not a path; the call also sets the
				// static rotation that the task reads. It must therefore run before execute.
				String photoPath = convertImageUriToFile(imageUri, activity);
				new LoadImagesFromSDCard().execute("" + photoPath);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(activity,
						" Picture was not taken ", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						" Picture was not taken ", Toast.LENGTH_SHORT).show();
			}
		}
		
		else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
			
			imageUploaded = true;
			// Get the Image from data

			Uri selectedImage = data.getData();
			// The DATA column gives the image's file path, which getScaledImage decodes directly.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor
			Cursor cursor = activity.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imgDecodableString = cursor.getString(columnIndex);
			cursor.close();
			try {
				System.gc();

				// Decodes, scales and rotates the picked file. If decoding runs out of memory, the
				// error is caught and _bitmapImg stays null, which leads to the failure dialog
				// below.
				_bitmapImg = getScaledImage(imgDecodableString);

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
				// Quality 100 gives the largest JPEG. These bytes become the Base64 docStream in
				// prepareFileStreamResponse.
				_bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				_imageData = bos.toByteArray();
				try {
					bos.close();
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("onActivityResult", "bitmapImg compressed");
				schoolProfileImage.setImageBitmap(_bitmapImg);
			} else {
				Utilities.showDialogOk("Upload failed..", activity);
			}
		}
				
	}

	/**
	 * Reads a whole file into a byte array sized by available(). It returns null if the file
	 * cannot be opened. On a read error it shows a toast and returns the buffer as filled so far.
	 */
	public byte[] getImageData(File file) {
		byte[] buffer = null;

		try {
			// Open the file
			FileInputStream FileIS = new FileInputStream(file);

			// Get the size of the file
			int TotalLength = 0;
			try {
				TotalLength = FileIS.available();
			} catch (IOException e) {
				Toast.makeText(activity,
						"Error Reading File", Toast.LENGTH_SHORT).show();
			}

			// Create a buffer to store all bytes
			buffer = new byte[TotalLength];

			try {
				// Store all bytes into the buffer
				FileIS.read(buffer);
			} catch (IOException e) {
				Toast.makeText(activity,
						"Error Reading File", Toast.LENGTH_SHORT).show();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return buffer;
	}

	/**
	 * Decodes the full file, scales both sides by the factor from Utilities.getImageScalingFactor
	 * with rounding, then rotates by the file's EXIF orientation. For example, a factor of 0.5 on
	 * 4000x3000 gives 2000x1500, and a width of 1001 rounds to 501. It returns null when the file
	 * cannot be decoded.
	 */
	private Bitmap getScaledImage(String filepath)
			throws FileNotFoundException, OutOfMemoryError {
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		if (bitmap == null) {
			return null;
		}
		float sizeFactor = Utilities.getImageScalingFactor(bitmap.getWidth(),
				bitmap.getHeight());
		int width = Math.round(bitmap.getWidth() * sizeFactor);
		int height = Math.round(bitmap.getHeight() * sizeFactor);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				true);
		int orientation = Utilities.getOrientationFromExif(filepath);
		resizedBitmap = Utilities.rotateBitmap(resizedBitmap, orientation);
		return resizedBitmap;
	}

	/**
	 * Queries the MediaStore row for the camera output and returns its _ID as text, for example
	 * "1234". If the query finds no row, it returns "0". As a side effect it stores the EXIF
	 * orientation of the row's file path in the static rotation.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {
		Cursor cursor = null;
		int imageID = 0;

		try {

			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media._ID,
					MediaStore.Images.ImageColumns.ORIENTATION };
			cursor = activity.getContentResolver().query(imageUri, proj, null,
					null, null);

			int idCI = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int thumbCI = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int file_ColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int size = cursor.getCount();

			if (size == 0) {

			} else {

				// Only the first row is read; the captured image has one row at its Uri.
				if (cursor.moveToFirst()) {

					imageID = cursor.getInt(idCI);

					int thumbID = cursor.getInt(thumbCI);

					String Path = cursor.getString(file_ColumnIndex);

					// remembered for LoadImagesFromSDCard
					rotation = Utilities.getOrientationFromExif(Path);

					String CapturedImageDetails = " CapturedImageDetails : \n\n"
							+ " ImageID :" + imageID + "\n"
							+ " ThumbID :" + thumbID + "\n" + " Path :" + Path
							+ "\n";

				}
			}
		} finally {
			// The cursor is closed in finally, so it is released even when a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "" + imageID;
	}
	
	/**
	 * Orientation handed from convertImageUriToFile to LoadImagesFromSDCard. It is static, so the
	 * last capture's value is the one used.
	 */
	private static int rotation;

	/**
	 * Decodes the captured image off the UI thread. It rebuilds the content Uri from the
	 * MediaStore id, rotates by the stored rotation, then scales with the same factor rule as
	 * getScaledImage. The result is handed to onPostExecute through mBitmap.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				// Create Bitmap
				Uri uri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
								+ urls[0]);
				// The full-size image is decoded with no sampling, so memory use grows with the
				// photo's resolution.
				Bitmap bitmap = BitmapFactory.decodeStream(activity
						.getContentResolver().openInputStream(uri));
				bitmap = Utilities.rotateBitmap(bitmap, rotation);

				if (bitmap != null) {

					float sizeFactor = Utilities.getImageScalingFactor(
							bitmap.getWidth(), bitmap.getHeight());
					int width = Math.round(bitmap.getWidth() * sizeFactor);
					int height = Math.round(bitmap.getHeight() * sizeFactor);
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,
							width, height, true);
					bitmap.recycle();

					if (resizedBitmap != null) {
						mBitmap = resizedBitmap;
					}

				}

			} catch (IOException e) {

				// Cancelling means onPostExecute is not called, so _imageData stays null after a
				// failed open.
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread. It fills _imageData for the upload and shows the preview;
			// unlike the gallery path, _bitmapImg is not set here.
			if (mBitmap != null) {
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				_imageData = stream.toByteArray();
				schoolProfileImage.setImageBitmap(mBitmap);

			}
		}
	}

	/**
	 * Builds a file name from the current local time. The month is 0-based in Calendar, hence the
	 * +1, so index 2 becomes 3. Fields are joined without zero padding, so the name's length
	 * varies with the time.
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();

		return "IMG" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1)
				+ c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY)
				+ c.get(Calendar.MINUTE) + c.get(Calendar.SECOND)
				+ ".jpg";
	}

}
