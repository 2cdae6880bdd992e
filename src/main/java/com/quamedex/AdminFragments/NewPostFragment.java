/*
 * Lets an admin compose a news post by choosing a school, optionally a class to push to, entering
 * a title and description, attaching a gallery or camera image and tagging children. The camera
 * path, the gallery path and LoadImagesFromSDCard each produce a scaled JPEG in the static
 * _imageData. validateFields and doUploadAction read that array to decide whether the post is
 * text-only. Before leaving to tag children, the form is saved in the "adminpreferences"
 * SharedPreferences under the "phototaggingpostcheck" flag, and initViews restores it when the
 * fragment is rebuilt. settingSharedPreferences clears that draft after posting or going back, and
 * doUploadAction passes the fields, a comma-joined child id list and an XML filestream string to
 * CreateOrUpdateNews.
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
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateNews;
import com.quamedex.webservices.getAttendanceClassParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewPostFragment extends Fragment {
	String _newsData;
	ImageView newsImagePreview;
	String newsTitleData;
	EditText _newsDesc, newsTitleEditText;
	/**
	 * Static so a picked image outlives the fragment while the user is on the tagging screen;
	 * non-null means the post carries an image.
	 */
	public static byte[] _imageData;
	/**
	 * Bitmap decoded from the gallery path; the gallery button recycles it before a new pick.
	 */
	public static Bitmap _bitmapImg;
	ImageButton _cameraButton,_galleryButton;
	/**
	 * MediaStore row inserted just before the camera is launched; the camera writes to it and
	 * onActivityResult reads it back.
	 */
	Uri imageUri =null;
	private static int RESULT_TAKE_IMAGE = 2;
	Spinner spinner;
	SchoolBean schoolData;
	int schoolId;
	String localTime,old_newsDesc;
	String isTextOnly;
	String newsDesc;
	public static final Uri CONTENT_URI = Uri.parse("content://com.example.camerademo/");


	private ActionBar mActionBar;
	private View contentView;
	private TextView title;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	NavigationBar navBar;
	private ImageLoader imageLoader;
	private LayoutInflater layoutInflater;
	public static int ENABLED = 1, DISABLED = 0;
	
	LinearLayout uploadImageLayout,selectSchoolLayout,navButton1Layout, navButton2Layout, navButton3Layout,tagchildrenlayout,childListView,no_child_tagged,tagchildrenclicklistener;
	CheckBox pushClass;
	Spinner pushClassDropdown;
	TextView pushClassText;
	ArrayAdapter<String> pushClassAdapter;
	
	LinearLayout demoOverlay,dismissDemoOverlay;
	
	
	String new_newsTitleEditText="";
	SharedPreferences Admin;

	getAttendanceClassParser classParser;
	List<String> classList;
	List<RegistryChildBean> taggedChildList;

	
	public static TabActivity activity;
	/**
	 * Gallery request code, matched against RESULT_TAKE_IMAGE in onActivityResult to choose the
	 * branch.
	 */
	private static int RESULT_LOAD_IMAGE = 1, RESULT_LOAD_VIDEO = 2;
	String imgPath;
	/**
	 * Overwritten by Utilities.getImageScalingFactor on every scale, so the initial value only
	 * stands until the first image is processed.
	 */
	private float scalingFactor = .4f;
	/**
	 * Static because the static convertImageUriToFile sets it from EXIF and LoadImagesFromSDCard
	 * reads it, so it must be written before that task runs.
	 */
	private static int rotation;
	/**
	 * "0" means no class; the same sentinel is saved to preferences and sent with the upload.
	 */
	String selectedClassId = "0";
	String missingFields = "";
	/**
	 * Dropdown position of the chosen class, saved with the draft so the same class can be
	 * reselected on return.
	 */
	int selectclassindex =0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the container when the
		// fragment is attached.
		contentView = inflater.inflate(R.layout.admin_news_post_activity, null);
		activity = (TabActivity) getActivity();
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		schoolData = new SchoolBean();

		// Duplicate school names are dropped with a contains check, keeping first-occurrence
		// order; the saved list index refers to this deduplicated list.
		List<String> schools = new ArrayList<String>();
		for (SchoolBean school : KTModel.getUserSchoolList()) {
			if (!schools.contains(school.getSchoolname())) {
				schools.add(school.getSchoolname());
			}
		}
		spinner = (Spinner) contentView.findViewById(R.id.spinnernews1);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.multiline_spinner_item, schools);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_item);
		spinner.setAdapter(spinnerArrayAdapter);
		
		
		// A stored index of -1 means no school was chosen yet, so the spinner keeps its default
		// first item.
		if(KTModel.getSelectedSchoolListIndex() > -1){
			spinner.setSelection(KTModel.getSelectedSchoolListIndex());
		}
		// Fires for user picks and for the initial selection Android reports once the adapter is
		// set, reloading classes for the school each time.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The school is found by its trimmed display name; Integer.parseInt throws
				// NumberFormatException if its id is not numeric.
				schoolData = KTModel.getSchoolWithName(parent.getSelectedItem().toString().trim());
				schoolId = Integer.parseInt(schoolData.getSchoolid());
				KTModel.setSelectedSchoolId(schoolId + "");
				Log.e("schoolid", schoolId + "");
				
				// Saved in KTModel so a rebuilt fragment, such as after tagging, selects the same
				// school.
				KTModel.setSelectedSchoolListIndex(position);
				
				classParser = new getAttendanceClassParser(activity, classList, pushClassAdapter,null);
				classParser.execute(KTModel.getSelectedSchoolId(),getResources().getInteger(R.integer.groupId) + "");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		// Mode 0 is MODE_PRIVATE; this preferences file holds both the user id and the saved
		// draft.
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		classList = KTModel.getClassNameList();
		taggedChildList = KTModel.getChildTaggedList();
		// Loads classes for the already stored school id before the user touches the spinner.
		classParser = new getAttendanceClassParser(activity, classList, spinnerArrayAdapter,null);
		Log.e("selected school id", KTModel.getSelectedSchoolId() + "");
		classParser.execute(KTModel.getSelectedSchoolId(),getResources().getInteger(R.integer.groupId) + "");

		// Must run after Admin, classList and taggedChildList are assigned, since initViews reads
		// all three.
		initViews();

		// With zero or one school there is nothing to choose, so the selector is hidden;
		// selectSchoolLayout is only assigned inside initViews.
		if (spinnerArrayAdapter.getCount() <= 1) {
			selectSchoolLayout.setVisibility(View.GONE);
		} else {
			selectSchoolLayout.setVisibility(View.VISIBLE);
		}

		return contentView;
	}

	/**
	 * Builds the navigation bar and wires every control, then restores a saved draft when the
	 * tagging flag is set; its first step drops any image left in the static _imageData unless the
	 * user is returning from tagging.
	 */
	private void initViews() {
		
		
		// *****************NAVBAR**************
		if (!Admin.getBoolean("phototaggingpostcheck", false))
			_imageData = null;
		navBar = new NavigationBar(activity);

		navBar.setTitle("New Post");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		// Back hides the keyboard, clears the saved draft and returns to the news list, so an
		// unposted draft is discarded.
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentFocus returns null when no view has focus; the guard skips hiding in
				// that case.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        View currentView = activity.getCurrentFocus();
		        if (imm != null && currentView != null)
		        {
		            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		        }
				settingSharedPreferences();
				activity.changeFragmentTo(new NewsFragement());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);

		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Post");
		navBar.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        View currentView = activity.getCurrentFocus();
		        if (imm != null && currentView != null)
		        {
		            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		        }
		        
				// A post needs an image or a non-blank description; a title alone fails
				// validation.
				if(validateFields()){
					doUploadAction();
				}else{
					Utilities.showDialogOk("A news post requires either an image or an article description", activity);
				}
				
			}
		});

		// ************CONTENT**************

		_newsDesc = (EditText) contentView.findViewById(R.id.editTextNews);

		newsTitleEditText = (EditText) contentView.findViewById(R.id.editTextNewsTitle);

		pushClass = (CheckBox) contentView.findViewById(R.id.send_news_class_checkbox);
		pushClassDropdown = (Spinner) contentView.findViewById(R.id.send_news_class_spinner);
		pushClassText = (TextView) contentView.findViewById(R.id.send_news_class_text);
		// The adapter wraps the same classList object the class parser fills, so loaded classes
		// appear once notifyDataSetChanged runs.
		pushClassAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, classList);
		pushClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pushClassDropdown.setAdapter(pushClassAdapter);

		// Unchecking resets selectedClassId to "0", so the post is no longer targeted at a class.
		pushClass.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pushClassDropdown.setVisibility(View.VISIBLE);
					pushClassAdapter.notifyDataSetChanged();
				} else {
					pushClassDropdown.setVisibility(View.GONE);
					pushClassAdapter.notifyDataSetChanged();
					selectedClassId = "0";
				}
			}
		});

		// The position indexes KTModel.getClassList(); any exception, such as an index beyond a
		// list not yet loaded, falls back to "0".
		pushClassDropdown.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					selectclassindex = position;
					selectedClassId = KTModel.getClassList().get(parent.getSelectedItemPosition()).getClasslid();
					Log.e("class id", selectedClassId + "");
				} catch (Exception e) {
					selectedClassId = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		selectSchoolLayout = (LinearLayout) contentView.findViewById(R.id.news_post_school_layout);
		uploadImageLayout = (LinearLayout) contentView.findViewById(R.id.news_post_image_layout);
		
		tagchildrenlayout = (LinearLayout) contentView.findViewById(R.id.tag_children_layout);
		childListView = (LinearLayout) contentView.findViewById(R.id.tagged_children_list);
		no_child_tagged = (LinearLayout) contentView.findViewById(R.id.if_empty_list);
		
		tagchildrenclicklistener = (LinearLayout) contentView.findViewById(R.id.tag_child_click_listener);
		// Opens the tagging screen and then writes the draft with one commit per key; the class
		// index is stored only when a class is chosen.
		tagchildrenclicklistener.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			activity.changeFragmentTo(new ChildListForPhotoTaggingInPost());
			
			//Saving all the filled up fields 
			Admin.edit().putBoolean("phototaggingpostcheck", true).commit();
			Admin.edit().putString("NewPostTitle", newsTitleEditText.getText().toString().trim()).commit();
			Admin.edit().putString("NewPostDescription", _newsDesc.getText().toString().trim()).commit();
			Admin.edit().putString("NewPostSchoolId", KTModel.getSelectedSchoolId()).commit();
			Admin.edit().putString("NewPostClassId", selectedClassId).commit();
			if(!selectedClassId.equals("0")){
				Admin.edit().putInt("NewPostSelectedClassIndex", selectclassindex).commit();
			}
			}
		});
		
		// Reuses the delete dialog layout, relabeling its two buttons as the gallery and camera
		// choices.
		uploadImageLayout.setOnClickListener(new OnClickListener() {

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

				galleryButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();

						// The preview is cleared before recycling so the ImageView never draws a
						// recycled bitmap; the tagged image in KTModel is dropped too.
						if (_bitmapImg != null) {
							try {
								newsImagePreview.setImageBitmap(null);
								KTModel.setTaggedImage(null);
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						_imageData = null;
						// Title and description are copied to fields because onActivityResult
						// resets both EditTexts from these copies.
						_newsData = _newsDesc.getText().toString();
						newsTitleData = newsTitleEditText.getText().toString();
						// Intent for Image
						try {
							// Below API 19 the pick returns a MediaStore uri whose DATA column
							// gives a file path; from API 19 a GET_CONTENT chooser is used and the
							// path is resolved in onActivityResult.
							if (Build.VERSION.SDK_INT < 19) {
								Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, RESULT_LOAD_IMAGE);
							} else {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);
							}
						} catch (Exception e) {
							Log.e("Error in gallery Intent", "" + e);
						}
					}
				});

				cameraButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						_imageData = null;
						_newsData = _newsDesc.getText().toString();
						newsTitleData = newsTitleEditText.getText().toString();
						String name = "new-photo-name.jpg";

						// An empty MediaStore image row is created to get a uri the camera app can
						// write its full-size photo to.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, name);
						values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
						imageUri = activity.getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.putExtra("android.intent.extra.videoQuality", 1);
						startActivityForResult(intent, RESULT_TAKE_IMAGE);
					}
				});

				dlg.show();

			}
		});
		// Assigned after the listeners above, which only touch it when clicked, and before the
		// draft restore below uses it.
		newsImagePreview = (ImageView) contentView.findViewById(R.id.news_post_image_view);
		
		//Guided Demo
			demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
			dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
			if(Admin.getBoolean("guidedDemoLogin",false)){
				demoOverlay.setVisibility(View.VISIBLE);
				activity.toggleTabBarVisibility(false);
				navBar.setAllButtonVisibility(View.GONE);
				// An empty listener makes the overlay consume taps so the form underneath cannot
				// be used during the demo.
				demoOverlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// Dismissing the demo restores the tab bar and nav buttons, then leaves for the
				// news list rather than staying on the form.
				dismissDemoOverlay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						demoOverlay.setVisibility(View.GONE);
						activity.toggleTabBarVisibility(true);
						navBar.setLeftIconButtonVisibility(View.VISIBLE);
						navBar.setRightTextButtonVisibility(View.VISIBLE);
						activity.changeFragmentTo(new NewsFragement());
					}
				});
				
			}
				
		// Restores title, description, school and the tagged image; the tagging section is shown
		// because a draft is saved only from the tagging link.
		if(Admin.getBoolean("phototaggingpostcheck", false)){			//Restoring the saved fields from the shared preferences
			newsTitleEditText.setText(Admin.getString("NewPostTitle","")); 
			_newsDesc.setText(Admin.getString("NewPostDescription", ""));
			spinner.setSelection(KTModel.getSelectedSchoolListIndex());
			tagchildrenlayout.setVisibility(View.VISIBLE);
			if(KTModel.getTaggedImage() != null){
				newsImagePreview.setImageBitmap(KTModel.getTaggedImage());
			}
			if(!Admin.getString("NewPostClassId","0").equals("0")){
				pushClass.setChecked(true);
				pushClassDropdown.setVisibility(View.VISIBLE);
				pushClassDropdown.setSelection(Admin.getInt("NewPostSelectedClassIndex", 0));
				selectedClassId = classList.get(Admin.getInt("NewPostSelectedClassIndex", 0));
			}
			// Runs after the tagging section is made visible, since settingChildrenTaggedList does
			// nothing while it is hidden.
			settingChildrenTaggedList();
		}
	}

	/**
	 * Marks the post text-only ("Y") unless image bytes are present ("N").
	 */
	private void doUploadAction() {
		
		isTextOnly = "Y";
		if (_imageData != null) {
			isTextOnly = "N";
		}

		// Joins child ids with commas and no trailing comma, e.g. ids 5, 9 and 12 give "5,9,12";
		// with no tagged children the string stays empty.
		String childIds = "";
		if(taggedChildList != null && taggedChildList.size() > 0){
			for( int i=0;i <  taggedChildList.size();i++){
				if(i == taggedChildList.size() -1){
					childIds += taggedChildList.get(i).getChildId();
				} else {
					childIds += taggedChildList.get(i).getChildId() + ",";
				}
			}
		}
		//Replacing invalid xml chars
		StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
		// Title and description are XML-escaped first; newsDesc must be set here because
		// prepareFileStremResponse, evaluated inside the execute call, reads it.
		String newsTitle = ConvertFunction.changeStringToXML(newsTitleEditText.getText().toString());
		newsDesc = ConvertFunction.changeStringToXML(_newsDesc.getText().toString());
		Log.e("title", ""+ newsTitle);
		Log.e("Desc", ""+ newsDesc);
		
		
		CreateOrUpdateNews newnews = new CreateOrUpdateNews(activity);
		// "-1" is passed as the news id with the "insert" action; the user id from preferences
		// fills both user arguments.
		newnews.execute("-1", KTModel.getSelectedSchoolId(), "" + selectedClassId, Admin.getString("userid", ""),
				Admin.getString("userid", ""), newsTitle, newsDesc,isTextOnly, prepareFileStremResponse(), "insert",childIds);

		// Runs right after the task is started, so the draft is cleared whatever the upload's
		// outcome.
		settingSharedPreferences();
	}

	/**
	 * Builds a filestream element holding the Base64 image in docStream (empty when there is no
	 * image), the description in docDesc and a timestamp name in docName.
	 */
	private String prepareFileStremResponse() {
		StringBuffer response = new StringBuffer();
		if (_imageData != null) {
			response.append("<filestream>");
			response.append("<docStream>");
			// Base64.DEFAULT inserts a line break every 76 output characters.
			response.append(Base64.encodeToString(_imageData, Base64.DEFAULT));
			response.append("</docStream>");
			// htmlEncode is applied on top of the XML conversion already done to newsDesc.
			response.append("<docDesc>" + TextUtils.htmlEncode(newsDesc));
			response.append("</docDesc>");
			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
		} else {
			response.append("<filestream>");
			response.append("<docStream>");
			response.append("");
			response.append("</docStream>");
			response.append("<docDesc>" + TextUtils.htmlEncode(newsDesc));
			response.append("</docDesc>");
			response.append("<docName>"+getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
		}
		return response.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every result, including cancellation, restoring the text saved before the
		// picker or camera was launched.
		_newsDesc.setText(_newsData);
		newsTitleEditText.setText(newsTitleData);
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
			try {
				if (resultCode == Activity.RESULT_OK) {
					Log.e("imageOrientationDebug",
							"on activity result: " + Utilities.getOrientationFromMediaStore(activity, imageUri));
					// Sets the static rotation from the photo's EXIF and returns its MediaStore
					// id, which the task turns back into a content uri.
					String imageId = convertImageUriToFile(imageUri, activity);
					Log.e("imageUploadDebug", "image uri converted to file...");
					new LoadImagesFromSDCard().execute("" + imageId);
					// Showing the tagging section here lets settingChildrenTaggedList at the end
					// of this method fill it.
					tagchildrenlayout.setVisibility(View.VISIBLE);
					
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, " Picture was not taken ", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("err: ", "" + e);
			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == activity.RESULT_OK && null != data) {
			try {

				// On older versions the DATA column of the returned uri gives the file path
				// directly.
				if (Build.VERSION.SDK_INT < 19) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null,
							null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgPath = cursor.getString(columnIndex);
					cursor.close();
				} else {
					// The full-size bitmap is decoded only for an immediate preview; the uploaded
					// bytes come later from imgPath.
					ParcelFileDescriptor pfd = activity.getContentResolver()
							.openFileDescriptor(data.getData(), "r");
					FileDescriptor fd = pfd.getFileDescriptor();

					Bitmap img = BitmapFactory.decodeFileDescriptor(fd);

					pfd.close();
					newsImagePreview.setImageBitmap(img);
					Uri imgUri = data.getData();
					Cursor cursor = activity.getContentResolver().query(imgUri, null, null, null, null);
					// A null cursor means the provider cannot be queried, so the uri's own path is
					// taken as the file path.
					if (cursor == null) {
						imgPath = imgUri.getPath();
						Log.e("image else -> if",""+imgPath);
					} else {
					ParcelFileDescriptor pfd1 = activity.getContentResolver()
							.openFileDescriptor(data.getData(), "r");
					FileDescriptor fd1 = pfd1.getFileDescriptor();

					Bitmap img1 = BitmapFactory.decodeFileDescriptor(fd1);

					pfd1.close();
					newsImagePreview.setImageBitmap(img1);

					try {

						// On API 23 the last segment has the form "type:id", e.g. "image:42"
						// splits to "42", which is then looked up by _ID in MediaStore.
						if (Build.VERSION.SDK_INT == 23) {
							String wholeID = imgUri.getLastPathSegment();
							String id = wholeID.split(":")[1];
							String[] column = { MediaStore.Images.Media.DATA };
							Uri m_uri = getUri();
							Cursor cursor1 = activity.managedQuery(m_uri, column, MediaStore.Images.Media._ID + "="
									+ id, null, null);
							String filePath = "";
							if (cursor1.moveToFirst()) {
								filePath = cursor1.getString(cursor1.getColumnIndex(column[0]));
								imgPath = filePath;
							}
							Log.e("path",imgPath);
						} else {
							// Other versions read the DATA column straight from the returned uri.
							Cursor cursor1 = activity.getContentResolver().query(imgUri, null, null, null, null);
							Log.e("imgUri ",""+imgUri);
							cursor1.moveToFirst();

							int idx = cursor1.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							imgPath = cursor1.getString(idx);
							Log.e("image else -> else",""+imgPath);

							cursor1.close();
						}
						
					} catch (Exception e) {
					Log.e("err in marshmallow :", ""+e);
					}
				}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("err FileNotFoundException : ", ""+e);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("err IOException : ", ""+e);
			}

			try {
				System.gc();

				// If no path was found or the file cannot be decoded, getScaledImage returns null
				// and the "Upload failed.." dialog is shown.
				_bitmapImg = getScaledImage(imgPath);
				Log.e("img path", ""+imgPath);
				System.gc();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("err in _bitmapImg ", ""+e);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Log.e("err in _bitmapImg ", ""+e);
			}

			Log.i("onActivityResult","bitmapImg created");
			if (_bitmapImg != null) {
				Log.i("onActivityResult", "bitmapImg compressing...");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The scaled bitmap is stored at JPEG quality 100; these bytes are what
				// doUploadAction sends.
				_bitmapImg.compress(CompressFormat.JPEG, 100, bos);
				_imageData = bos.toByteArray();
				String imageDataBase64 = Base64.encodeToString(_imageData, Base64.DEFAULT);
				Log.e("_imageData", ""+imageDataBase64);
				try {
					bos.close();
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("onActivityResult","bitmapImg compressed");
				newsImagePreview.setImageBitmap(_bitmapImg);
				tagchildrenlayout.setVisibility(View.VISIBLE);
				// Kept in KTModel so the preview survives a trip to the tagging screen.
				KTModel.setTaggedImage(_bitmapImg);
			} else {
				Utilities.showDialogOk("Upload failed..", activity);
			}
		}
		
		// Called for every result, so the tagged list is refreshed even after a cancel.
		settingChildrenTaggedList();

	}

	/**
	 * Falls back to internal storage images when external storage is not mounted.
	 */
	private Uri getUri() {
	 String state = Environment.getExternalStorageState();
	 if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
	  return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

	 return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	
	/**
	 * Sizes the buffer from available() and fills it with one read; returns null when the file
	 * cannot be opened.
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
				Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
			}

			buffer = new byte[TotalLength];

			try {
				fileIS.read(buffer);
			} catch (IOException e) {
				Toast.makeText(activity, "Error Reading File", Toast.LENGTH_SHORT).show();
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		return buffer;
	}

	
	/**
	 * Decodes the file, rotates it by its EXIF orientation and scales both sides by the same
	 * factor, e.g. 3000x2000 at 0.4 gives 1200x800; returns null when decoding fails.
	 */
	private Bitmap getScaledImage(String fileName) throws FileNotFoundException, OutOfMemoryError {

		// Load file from the path & decode the file
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			return null;
		}
		Log.e("imageOrientationDebug",""+Utilities.getOrientationFromExif(fileName));
		bitmap = Utilities.rotateBitmap(bitmap, Utilities.getOrientationFromExif(fileName));
		// Get the scaling factor of the image based on general
		// scaling factor defined by rules
		scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());

		// Calculate final image width
		int width = Math.round(bitmap.getWidth() * scalingFactor);

		// Calculate final image height
		int height = Math.round(bitmap.getHeight() * scalingFactor);

		// Create bitmap from collected values
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		Log.e("news gallery resize", bitmap.getWidth()+","+bitmap.getHeight() +" -> "+newBitmap.getWidth()+","+newBitmap.getHeight());
		return newBitmap;
	}
	
	/**
	 * Reads the first row of the uri's query to get the image id and path, storing the EXIF
	 * orientation in rotation; returns "0" when no row is found, and the cursor is closed in the
	 * finally block.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {

		int imageID = 0;

		int thumbID = 0;

		Cursor cursor = null;
		try {

			/*********** Which columns values want to get *******/
			String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
					MediaStore.Images.Thumbnails._ID, MediaStore.Images.ImageColumns.ORIENTATION };

			cursor = activity.getContentResolver().query(imageUri, proj, // Which
																			// columns
																			// to
																			// return
					null, // WHERE clause; which rows to return (all rows)
					null, // WHERE clause selection arguments (none)
					null); // Order-by clause (default order)

			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

			int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

			int size = cursor.getCount();

			/******* If size is 0, there are no images on the SD Card. *****/

			if (size == 0) {

			} else {

				// Only the first row is read, since the camera uri names a single image.
				if (cursor.moveToFirst()) {

					imageID = cursor.getInt(columnIndex);

					thumbID = cursor.getInt(columnIndexThumb);
					String Path = cursor.getString(file_ColumnIndex);
					Log.e("imageOrientationDebug","at path... "+Utilities.getOrientationFromExif(Path));
					rotation = Utilities.getOrientationFromExif(Path);

					String CapturedImageDetails = " CapturedImageDetails : \n\n" + " ImageID :"
							+ imageID + "\n" + " ThumbID :" + thumbID + "\n" + " Path :" + Path + "\n";

				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return "" + imageID;
	}
	
	/**
	 * Loads the camera photo by MediaStore id off the UI thread, rotating and scaling it in
	 * doInBackground; onPostExecute, on the UI thread, stores the JPEG bytes and shows the
	 * preview.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {
		Bitmap mBitmap = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... urls) {
			InputStream stream;
			Bitmap bitmap = null;
			Log.e("imageUploadDebug","getting uri...");

            // Builds the content uri from the id, e.g. "42" is appended as the last segment of the
            // external images uri.
            Uri uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + urls[0]);
            Log.e("imageUploadDebug",uri.toString());
            Log.e("imageUploadDebug","passing uri...");
			try {
                Log.e("imageUploadDebug","opening input stream...");
                stream = activity.getContentResolver().openInputStream(uri);
                Log.e("imageUploadDebug","assigning decoded bitmap to bitmap object...");
				bitmap = BitmapFactory.decodeStream(stream);
			} catch (Exception e) {
				Log.e("imageUploadDebug","exception caught...?");
			    // Cancelling inside the task means onPostExecute is not called, so no image bytes
			    // are stored.
			    cancel(true);
			}
			Log.e("imageUploadDebug","bitmap: "+bitmap);
			Log.e("imageUploadDebug","rotating bitmap...");
			bitmap = Utilities.rotateBitmap(bitmap, rotation);
			if (bitmap != null) {

				// Get the scaling factor of the image based on general
				// scaling factor defined by rules
				scalingFactor = Utilities.getImageScalingFactor(bitmap.getWidth(), bitmap.getHeight());

				// Calculate final image width
				int width = Math.round(bitmap.getWidth() * scalingFactor);

				// Calculate final image height
				int height = Math.round(bitmap.getHeight() * scalingFactor);
				
				// Create bitmap from collected values
				Log.e("imageUploadDebug","scaling bitmap...");
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

				// The unscaled source is recycled once the scaled copy exists, to free memory
				// early.
				bitmap.recycle();

				if (newBitmap != null) {
					// Any bitmap this task already held is recycled before being replaced.
					if (mBitmap != null && !mBitmap.isRecycled()) {
						// Free up the memory
						mBitmap.recycle();
						mBitmap = null;
					}
					mBitmap = newBitmap;
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if (mBitmap != null) {

				Log.e("imageUploadDebug","compressing bitmap for preview...");
				ByteArrayOutputStream boss = new ByteArrayOutputStream();
			    mBitmap.compress(CompressFormat.JPEG, 100, boss);
				_imageData = boss.toByteArray();
				
				Log.e("imageUploadDebug","setting bitmap as preview image...");
				newsImagePreview.setImageBitmap(mBitmap);
				KTModel.setTaggedImage(mBitmap);
			}

		}
	}
	
	/**
	 * Concatenates date and time fields without zero padding, so name length varies, e.g. month 3
	 * and day 7 contribute "37".
	 */
	private String getImageTimestamp() {

		// Setting image name by date time
		Calendar c = Calendar.getInstance();
		return "IMG" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH)
				+ c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + ".jpg";
	}
	
	/**
	 * Invalid only when there is no image and the trimmed description is empty.
	 */
	private boolean validateFields() {
		boolean valid = true;

		if (_imageData == null && _newsDesc.getText().toString().trim().length() <= 0) {
			valid = false;
		}
		
		return valid;
	}
	/**
	 * Resets every draft key; the saved class index is reset to -1 only when a class is currently
	 * selected.
	 */
	private void settingSharedPreferences(){
		Admin.edit().putBoolean("phototaggingpostcheck", false).commit();
		Admin.edit().putString("NewPostTitle","").commit(); 
		Admin.edit().putString("NewPostDescription", "").commit();
		Admin.edit().putString("NewPostSchoolId", "").commit();
		Admin.edit().putString("NewPostClassId", "0").commit();
		if(!selectedClassId.equals("0")){
			Admin.edit().putInt("NewPostSelectedClassIndex",-1).commit();
		}
	}
	
	/**
	 * Acts only while the tagging section is visible; a null or empty list shows the empty-state
	 * view instead of rows.
	 */
	public void settingChildrenTaggedList() {
		if(tagchildrenlayout.getVisibility() == View.VISIBLE){
			if (taggedChildList != null) {
				Log.v("prinitingsize", "tagged size: " + taggedChildList.size());
				if (taggedChildList.size() > 0) {
					childListView.setVisibility(View.VISIBLE);
					no_child_tagged.setVisibility(View.GONE);
					populateList();
				} else {
					childListView.setVisibility(View.GONE);
					no_child_tagged.setVisibility(View.VISIBLE);
				}
			} else {
				childListView.setVisibility(View.GONE);
				no_child_tagged.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Clears old rows first so repeated calls do not duplicate children; a child with an empty
	 * image link gets the default icon.
	 */
	private void populateList() {
		childListView.removeAllViews();
		for (int i = 0; i < taggedChildList.size(); i++) {
			RegistryChildBean item = taggedChildList.get(i);
			View myview = layoutInflater.inflate(R.layout.phototaggingchild_cell, null);
			TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
			ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);

			name.setText(item.getFirstName() + " " + item.getLastName());
			if (item.getImgLink().equals("")) {
				image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
			} else {
				// The encoded url is set as the view's tag before the loader is asked to display
				// that same url.
				image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
				imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),activity, image, "ACTIVITIES");
			}
			childListView.addView(myview);
		}

	}



}
