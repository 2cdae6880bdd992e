/*
 * Builds the admin screen for creating a calendar event. It collects title, description, location,
 * URL, start and end date and time, all-day, RSVP, payment and push-to-class options, plus an
 * optional photo and tagged children, and submits them through CreateEvent. Form state lives
 * partly in the widgets and partly in "0"/"1" string flags that the checkbox listeners keep in
 * sync. When the admin leaves to tag children, the draft is written to the "adminpreferences"
 * SharedPreferences and initView restores it on return; settingSharedPreferences wipes it after
 * posting or going back. Gallery or camera photos arrive in onActivityResult, are rotated and
 * scaled, and end up as JPEG bytes in the static _imageData, which prepareFileStremResponse embeds
 * as Base64.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.MediaStore;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateEvent;
import com.quamedex.webservices.getAttendanceClassParser;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewEventsFragment extends Fragment {

	private View contentView;
	/**
	 * Static, so the hosting TabActivity is reachable from the static convertImageUriToFile
	 * callers and the inner AsyncTask; it is reassigned on every onCreateView.
	 */
	public static TabActivity activity;

	public static int ENABLED = 1;
	public static int DISABLED = 0;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the gallery result
	 * (1) from the camera result (2) by these values.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static int RESULT_TAKE_IMAGE = 2;

	EditText _eventDesc, eventTitle, eventLocation, eventUrl, paymentAmount;
	TimePicker _eventTime;
	TimePicker endTime;
	DatePicker _eventDate;
	DatePicker endDate;
	TextView startTime;
	String isTextOnly;

	int _mSeconds;
	/**
	 * Snapshots of the text fields taken just before launching the gallery or camera;
	 * onActivityResult writes them back into the EditTexts.
	 */
	String _eventData, titleData, locationData, urlData, paymentAmountData;

	List<String> classList;

	Spinner spinner, pushClassDropdown;
	private ImageLoader imageLoader;
	String imgPath;
	/**
	 * Static, so the last scaled bitmap and its JPEG bytes outlive this fragment instance;
	 * choosing gallery or camera clears _imageData first, and doUploadAction treats a non-null
	 * _imageData as "has image".
	 */
	public static Bitmap _bitmapImg;
	public static byte[] _imageData;
	/**
	 * Holds the XML-converted description that doUploadAction stores before
	 * prepareFileStremResponse reads it for the docDesc element.
	 */
	String EventDesc = "";

	LinearLayout childListView;
	private LayoutInflater layoutInflater;
	private List<RegistryChildBean> taggedChildList;
	LinearLayout imageLayout;
	ImageView previewImage;

	getAttendanceClassParser classParser;
	SchoolBean schoolData;
	int schoolId;

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.example.camerademo/");
	Uri imageUri = null;
	/**
	 * String flags sent to the server. selectedClassId "0" means no class is targeted; the other
	 * three are "1" when their checkbox is ticked and "0" otherwise.
	 */
	String selectedClassId = "0", paymentRequiredString = "0", rsvpString = "0", isAllDay = "0";
	SharedPreferences Admin;
	LinearLayout no_child_tagged;
	CheckBox pushClass, paymentCheckbox, rsvpCheckbox, isAllDayCheckbox,
			pushToCalendar;
	TextView pushClassText;
	ArrayAdapter<String> pushClassAdapter;

	/**
	 * True when the "push to calendar" box is ticked; it is handed to CreateEvent together with
	 * the prepared calendar insert intent.
	 */
	boolean openCalendar;

	NavigationBar navBar;
	LinearLayout demoOverlay, dismissDemoOverlay;
	LinearLayout tagchildrenclicklistener, endDateLayout, tagchildrenlayout;
	LinearLayout paymentLayout;

	private ActionBar mActionBar;
	
	/**
	 * Position last chosen in the push-class dropdown, saved in the draft so the same row can be
	 * reselected on restore.
	 */
	int selectclassindex = 0;

	private float scalingFactor;
	/**
	 * Static EXIF orientation written by convertImageUriToFile and read by LoadImagesFromSDCard,
	 * so the conversion must run before that task starts.
	 */
	private static int rotation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		scalingFactor = 0.40f;

		contentView = inflater.inflate(R.layout.admin_event_post_activity, null);
		if (savedInstanceState != null) {
			// Restores the MediaStore URI created for a camera capture, because the activity may
			// be destroyed while the camera app is in front and onActivityResult still needs it.
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		activity = (TabActivity) getActivity();
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

		_mSeconds = Calendar.getInstance().get(Calendar.SECOND);

		schoolData = new SchoolBean();
		
		/*
		 * To get list of unique schools, the list is
		 * populated with comparing the schoolname
		 */
		List<String> schools = new ArrayList<String>();
		// Deduplicates schools by name, so two entries with the same name show as one spinner row;
		// the selection listener later maps the name back through KTModel.getSchoolWithName.
		List<SchoolBean> userSchoolList = KTModel.getUserSchoolList();
		for (SchoolBean schoolbean : userSchoolList) {
			if (!schools.contains(schoolbean.getSchoolname())) {
				schools.add(schoolbean.getSchoolname());
			}
		}

		spinner = (Spinner) contentView.findViewById(R.id.spinnerevent1);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				activity, R.layout.multiline_spinner_item, schools);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_item);
		spinner.setAdapter(spinnerArrayAdapter);

		// A negative stored index means no school was chosen yet, so the spinner keeps its default
		// first row.
		if (KTModel.getSelectedSchoolListIndex() > -1) {
			spinner.setSelection(KTModel.getSelectedSchoolListIndex());
		}

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Choosing a school resolves it by its trimmed name, stores its id and list
				// position in KTModel, and starts a new class fetch bound to pushClassAdapter so
				// the push-class dropdown follows the chosen school. Integer.parseInt throws if
				// the school id is not numeric.
				schoolData = KTModel.getSchoolWithName(parent
						.getSelectedItem().toString().trim());
				schoolId = Integer.parseInt(schoolData.getSchoolid());
				KTModel.setSelectedSchoolId("" + schoolId);
				KTModel.setSelectedSchoolListIndex(position);
				classParser = new getAttendanceClassParser(activity, classList,
						pushClassAdapter, null);
				classParser.execute(KTModel.getSelectedSchoolId(),
						"" + getResources().getInteger(R.integer.groupId));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// classList and taggedChildList must be assigned before initView, which builds
		// pushClassAdapter on classList, may index into it on draft restore, and renders
		// taggedChildList.
		classList = KTModel.getClassNameList();
		taggedChildList = KTModel.getChildTaggedList();
		
		// Initial class fetch for the school id already held in KTModel, started before any
		// selection event from the spinner.
		classParser = new getAttendanceClassParser(activity, classList,
				spinnerArrayAdapter, null);
		Log.e("selected school id", KTModel.getSelectedSchoolId() + "");
		classParser.execute(KTModel.getSelectedSchoolId(),
				"" + getResources().getInteger(R.integer.groupId));

		initView();

		// With zero or one distinct school there is nothing to choose, so the spinner is hidden.
		if (spinnerArrayAdapter.getCount() <= 1) {
			spinner.setVisibility(View.GONE);
		} else {
			spinner.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	private void initView() {
		navBar = new NavigationBar(activity);
		navBar.setTitle("New Event");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		// Back: hides the soft keyboard if a view has focus, discards any saved draft, then
		// returns to the calendar.
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(TabActivity.INPUT_METHOD_SERVICE);
				// check if no view has focus:
				View view = activity.getCurrentFocus();
				if (inputManager != null && view != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				
				settingSharedPreferences();
				
				activity.changeFragmentTo(new CalendarFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Post");

		_eventDesc = (EditText) contentView.findViewById(R.id.editTextEvent);
		eventTitle = (EditText) contentView
				.findViewById(R.id.editTextEventTitle);
		eventLocation = (EditText) contentView
				.findViewById(R.id.editTextEventLocation);
		eventUrl = (EditText) contentView.findViewById(R.id.editTextEventUrl);
		paymentAmount = (EditText) contentView
				.findViewById(R.id.editPaymentAmountEvent);
		
		navBar.setRightTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(TabActivity.INPUT_METHOD_SERVICE);
				// check if no view has focus:
				View view = activity.getCurrentFocus();
				if (inputManager != null && view != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}

				// && binds tighter than ||, so this reads: description non-empty AND (payment off
				// OR payment on with a non-empty amount). For example, payment "1" with an empty
				// amount fails and shows the dialog; no other field is checked.
				if (_eventDesc.getText().toString().length() > 0
						&& (paymentRequiredString.equals("0")
						|| paymentRequiredString.equals("1")
						&& paymentAmount.getText().toString().length() > 0)) {
					doUploadAction();
				} else {

					final Dialog dlg = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msgm = (TextView) dlg
							.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					msgm.setText("Please fill out the required fields: Start Time, End Time, and Event Description");

					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dlg.dismiss();
						}
					});
					dlg.show();
				}
			}
		});

		/* push notification class spinner */
		pushClass = (CheckBox) contentView
				.findViewById(R.id.send_event_class_checkbox);
		pushClassDropdown = (Spinner) contentView
				.findViewById(R.id.send_event_class_spinner);
		pushClassText = (TextView) contentView
				.findViewById(R.id.send_event_class_text);

		pushClassAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, classList);
		pushClassAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pushClassDropdown.setAdapter(pushClassAdapter);

		pushClass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unticking also resets selectedClassId to "0", so an earlier dropdown
						// choice is not sent once the push option is off.
						if (isChecked) {
							pushClassText.setVisibility(View.GONE);
							pushClassDropdown.setVisibility(View.VISIBLE);
							pushClassAdapter.notifyDataSetChanged();
						} else {
							pushClassText.setVisibility(View.VISIBLE);
							pushClassDropdown.setVisibility(View.GONE);
							pushClassAdapter.notifyDataSetChanged();
							selectedClassId = "0";
						}
					}
				});

		pushClassDropdown
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						try {
							selectclassindex = pos;
							// Maps the dropdown position onto KTModel.getClassList(); any
							// exception, such as a position past the end of that list, falls back
							// to "0" (no class).
							selectedClassId = KTModel.getClassList()
									.get(arg0.getSelectedItemPosition())
									.getClasslid();
							Log.e("class id", selectedClassId + "");
						} catch (Exception e) {
							selectedClassId = "0";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		endDateLayout = (LinearLayout) contentView
				.findViewById(R.id.event_end_date_layout);

		imageLayout = (LinearLayout) contentView
				.findViewById(R.id.event_post_image_layout);

		previewImage = (ImageView) contentView
				.findViewById(R.id.event_post_image_view);

		tagchildrenlayout = (LinearLayout) contentView
				.findViewById(R.id.tag_children_layout);

		childListView = (LinearLayout) contentView
				.findViewById(R.id.tagged_children_list);

		no_child_tagged = (LinearLayout) contentView
				.findViewById(R.id.if_empty_list);

		tagchildrenclicklistener = (LinearLayout) contentView
				.findViewById(R.id.tag_child_click_listener);

		// Before switching to the child-tagging screen, saves the whole form as a draft and sets
		// photoTaggingEventCheck so initView restores it when this fragment is shown again. Each
		// put is committed synchronously on its own.
		tagchildrenclicklistener.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.changeFragmentTo(new ChildListForPhotoTaggingInEvents());

				Admin.edit()
						.putBoolean("photoTaggingEventCheck", true)
						.commit();

				Admin.edit()
						.putString("newEventTitle",
								eventTitle.getText().toString().trim())
						.commit();
				Admin.edit()
						.putString("newEventDescription",
								_eventDesc.getText().toString().trim())
						.commit();
				Admin.edit()
						.putString("newEventLocation",
								eventLocation.getText().toString().trim())
						.commit();
				Admin.edit()
						.putString("newEventURL",
								eventUrl.getText().toString().trim()).commit();
				Admin.edit()
						.putBoolean("newEventAllDayCheck",
								isAllDayCheckbox.isChecked()).commit();
				// Payment values are saved only when the payment section is shown, which depends
				// on a merchant id being present.
				if (paymentLayout.getVisibility() == View.VISIBLE) {
					Admin.edit()
							.putBoolean("newEventPaymentCheck",
									paymentCheckbox.isChecked()).commit();

					if (paymentCheckbox.isChecked()) {
						Admin.edit()
								.putString("newEventPaymentAmount",
										paymentAmount.getText().toString()
												.trim()).commit();
					}
				}

				// For an all-day event only the start date is saved; end date and both times are
				// written only for timed events, matching what the restore block reads back.
				if (isAllDayCheckbox.isChecked()) {
					Admin.edit()
							.putInt("newEventStartDay",
									_eventDate.getDayOfMonth()).commit();
					Admin.edit()
							.putInt("newEventStartMonth", _eventDate.getMonth())
							.commit();
					Admin.edit()
							.putInt("newEventStartYear", _eventDate.getYear())
							.commit();
				} else {
					Admin.edit()
							.putInt("newEventStartDay",
									_eventDate.getDayOfMonth()).commit();
					Admin.edit()
							.putInt("newEventStartMonth", _eventDate.getMonth())
							.commit();
					Admin.edit()
							.putInt("newEventStartYear", _eventDate.getYear())
							.commit();
					Admin.edit()
							.putInt("newEventEndDay",
									endDate.getDayOfMonth()).commit();
					Admin.edit()
							.putInt("newEventEndMonth", endDate.getMonth())
							.commit();
					Admin.edit()
							.putInt("newEventEndYear", endDate.getYear())
							.commit();
					Admin.edit()
							.putInt("newEventStartHour", _eventTime.getCurrentHour()).commit();
					Admin.edit()
							.putInt("newEventStartMinute", _eventTime.getCurrentMinute()).commit();
					Admin.edit()
							.putInt("newEventEndHour", endTime.getCurrentHour()).commit();
					Admin.edit()
							.putInt("newEventEndMinute", endTime.getCurrentMinute()).commit();
				}

				Admin.edit()
						.putString("newEventSelectedClassId",
								selectedClassId).commit();
				// The dropdown index is stored only when a class is actually selected, since "0"
				// means none.
				if (!selectedClassId.equalsIgnoreCase("0")) {
					Admin.edit().putInt("newEventSelectedClassIndex",
							selectclassindex).commit();
				}
			}
		});

		// Opens a two-button dialog so the admin can choose between gallery and camera as the
		// image source.
		imageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// prompt user to upload image either from camera or gallery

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

						// upload image from gallery

						// release the previous bitmap first
						if (_bitmapImg != null) {
							try {
								previewImage.setImageBitmap(null);
								KTModel.setTaggedImage(null);
								_bitmapImg.recycle();
								_bitmapImg = null;
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						_imageData = null;
						// Snapshots the form text because onActivityResult writes these fields
						// back into the EditTexts.
						_eventData = _eventDesc.getText().toString();

						titleData = eventTitle.getText().toString();
						locationData = eventLocation.getText().toString();
						urlData = eventUrl.getText().toString();
						paymentAmountData = paymentAmount.getText().toString();

						try {
							// Below API 19 the gallery is picked straight from MediaStore, whose
							// result URI has a DATA column; newer versions use a GET_CONTENT
							// chooser whose URI may be a document URI, which onActivityResult
							// handles separately.
							if (Build.VERSION.SDK_INT < 19) {
								Intent i = new Intent(Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				                startActivityForResult(i, RESULT_LOAD_IMAGE);
				            } else {
				                Intent intent = new Intent();
				                intent.setType("image/*");
				                intent.setAction(Intent.ACTION_GET_CONTENT);
				                startActivityForResult(Intent.createChooser(intent,"Select Picture"), RESULT_LOAD_IMAGE);
				            }
							
						} catch (Exception e) {
						    Log.e("Error in gallery Intent", ""+e);
						}
					} // end onclick
				});

				cameraButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();

						// upload image from camera

						_imageData = null;
						_eventData = _eventDesc.getText().toString();
						titleData = eventTitle.getText().toString();
						locationData = eventLocation.getText().toString();
						urlData = eventUrl.getText().toString();
						paymentAmountData = paymentAmount.getText().toString();

						
						// Inserts an empty MediaStore row first so the camera has a content URI to
						// write into via EXTRA_OUTPUT; that URI is kept in imageUri and survives
						// recreation through onSaveInstanceState.
						String fileName = "new-photo-name.jpg";
						// create parameters for Intent with filename
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DESCRIPTION,
								"Image capture by camera");
						// keep imageUri for onActivityResult
						imageUri = activity
								.getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, RESULT_TAKE_IMAGE);

					}// end onclick
				});

				dlg.show();

			} // end onclick
		});

		_eventTime = (TimePicker) contentView.findViewById(R.id.tpEventTime);
		_eventDate = (DatePicker) contentView.findViewById(R.id.dpEventDate);
		
		endTime = (TimePicker) contentView.findViewById(R.id.end_time_spinner);
		endDate = (DatePicker) contentView.findViewById(R.id.end_date_spinner);
		
		startTime = (TextView) contentView.findViewById(R.id.event_start_time);
		
		endTimeDivider = contentView.findViewById(R.id.tpEventTimeDivider);

		rsvpCheckbox = (CheckBox) contentView
				.findViewById(R.id.event_post_rsvp_checkbox);
		rsvpCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View checkbox) {
				boolean isChecked = ((CheckBox) checkbox).isChecked();

				if (isChecked) {
					rsvpString = "1";
				} else {
					rsvpString = "0";
				}
			}
		});

		paymentLayout = (LinearLayout) contentView
				.findViewById(R.id.event_post_payment_layout);

		// The payment section appears when either merchantId or eventMerchantId is stored with a
		// value other than the "-1" default and is non-empty.
		if ((!(Admin.getString("merchantId", "-1")).equals("-1") && (Admin
				.getString("merchantId", "-1")).length() > 0)
				|| (!(Admin.getString("eventMerchantId", "-1")).equals("-1") && (Admin
						.getString("eventMerchantId", "-1")).length() > 0)) {
			paymentLayout.setVisibility(View.VISIBLE);
		} else {
			paymentLayout.setVisibility(View.GONE);
		}

		paymentCheckbox = (CheckBox) contentView
				.findViewById(R.id.event_post_payment_checkbox);
		// Keeps paymentRequiredString in step with the box and shows the amount field only while
		// payment is required.
		paymentCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View checkbox) {
				boolean isChecked = ((CheckBox) checkbox).isChecked();

				if (isChecked) {
					paymentRequiredString = "1";
					paymentAmount.setVisibility(View.VISIBLE);
				} else {
					paymentRequiredString = "0";
					paymentAmount.setVisibility(View.GONE);
				}
			}
		});

		pushToCalendar = (CheckBox) contentView
				.findViewById(R.id.post_event_calendar_checkbox);
		openCalendar = false;
		pushToCalendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View checkbox) {
				boolean isChecked = ((CheckBox) checkbox).isChecked();

				openCalendar = isChecked;
			}
		});

		isAllDayCheckbox = (CheckBox) contentView
				.findViewById(R.id.event_all_day_checkbox);
		isAllDayCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View checkbox) {
				boolean isChecked = ((CheckBox) checkbox).isChecked();

				// An all-day event hides start time, divider and end date; doUploadAction then
				// sends 00:00:00 to 23:59:59 on the start date instead of the picker values.
				if (isChecked) {
					isAllDay = "1";
					_eventTime.setVisibility(View.GONE);
					endTimeDivider.setVisibility(View.GONE);
					endDateLayout.setVisibility(View.GONE);
					startTime.setVisibility(View.GONE);
				} else {
					isAllDay = "0";
					_eventTime.setVisibility(View.VISIBLE);
					endTimeDivider.setVisibility(View.VISIBLE);
					endDateLayout.setVisibility(View.VISIBLE);
					startTime.setVisibility(View.VISIBLE);
				}
			}
		});

		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView
				.findViewById(R.id.demo_dismiss_layout);

		// In guided-demo mode an overlay covers the form, the tab bar and nav buttons are hidden,
		// and the overlay's empty click listener consumes touches so the form underneath cannot be
		// used.
		if (Admin.getBoolean("guidedDemoLogin", false)) {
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

					// Leaving the demo restores the tab bar and nav buttons and goes to the
					// calendar rather than back to the form.
					demoOverlay.setVisibility(View.GONE);

					activity.toggleTabBarVisibility(true);
					
					navBar.setLeftIconButtonVisibility(View.VISIBLE);
					navBar.setRightTextButtonVisibility(View.VISIBLE);
					
					activity.changeFragmentTo(new CalendarFragment());
				}
			});

		} // end if

		// Restores a draft saved before going to child tagging. setChecked does not run the
		// OnClickListeners, so isAllDay and paymentRequiredString are set by hand here to match
		// the restored boxes.
		if (Admin.getBoolean("photoTaggingEventCheck", false)) {

			eventTitle.setText(Admin.getString("newEventTitle", ""));
			_eventDesc.setText(Admin.getString("newEventDescription", ""));
			eventLocation.setText(Admin.getString("newEventLocation", ""));
			eventUrl.setText(Admin.getString("newEventURL", ""));
			isAllDayCheckbox.setChecked(Admin.getBoolean("newEventAllDayCheck",
					false));

			if (isAllDayCheckbox.isChecked()) {

				isAllDay = "1";
				_eventTime.setVisibility(View.GONE);
				endTimeDivider.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.GONE);
				startTime.setVisibility(View.GONE);

			} else {

				isAllDay = "0";
				_eventTime.setVisibility(View.VISIBLE);
				endTimeDivider.setVisibility(View.VISIBLE);
				endDateLayout.setVisibility(View.VISIBLE);
				startTime.setVisibility(View.VISIBLE);

				_eventTime.setCurrentHour(Admin.getInt(
						"newEventStartHour", 0));
				_eventTime.setCurrentMinute(Admin.getInt(
						"newEventStartMinute", 0));
				
				// The literal defaults apply only when the key was never written;
				// settingSharedPreferences always writes its own reset values.
				endDate.updateDate(
						Admin.getInt("newEventEndYear", 2015),
						Admin.getInt("newEventEndMonth", 1),
						Admin.getInt("newEventEndDay", 23));
				
				endTime.setCurrentHour(Admin.getInt(
						"newEventEndHour", 0));
				endTime.setCurrentMinute(Admin.getInt(
						"newEventEndMinute", 0));
			}
			
			_eventDate.updateDate(
					Admin.getInt("newEventStartYear", 2015),
					Admin.getInt("newEventStartMonth", 1),
					Admin.getInt("newEventStartDay", 23));
			

			// Payment is restored only if the section is visible now, since the amount was saved
			// only under that condition.
			if (paymentLayout.getVisibility() == View.VISIBLE) {
				paymentCheckbox
						.setChecked(Admin.getBoolean(
								"newEventPaymentCheck", false));

				if (paymentCheckbox.isChecked()) {
					paymentRequiredString = "1";
					paymentAmount.setVisibility(View.VISIBLE);
					paymentAmount.setText(Admin.getString(
							"newEventPaymentAmount", ""));
				}
			}

			spinner.setSelection(KTModel.getSelectedSchoolListIndex());

			tagchildrenlayout.setVisibility(View.VISIBLE);

			if (KTModel.getTaggedImage() != null) {
				previewImage.setImageBitmap(KTModel.getTaggedImage());
			}

			if (!Admin.getString("newEventSelectedClassId", "0")
					.equalsIgnoreCase("0")) {

				// setChecked(true) does fire the OnCheckedChangeListener, which swaps the label
				// for the dropdown.
				pushClass.setChecked(true);
				pushClassDropdown.setVisibility(View.VISIBLE);
				pushClassDropdown.setSelection(Admin.getInt(
						"newEventSelectedClassIndex", 0));
				selectedClassId = classList
						.get(Admin.getInt("newEventSelectedClassIndex", 0));
			}

			// Runs last, after tagchildrenlayout was made visible, because
			// settingChildrenTaggedList does nothing while that layout is hidden.
			settingChildrenTaggedList();
		} // end if
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every result, including cancels, and puts the snapshotted text and checkbox
		// states back on the form; setChecked here does not change the string flags.
		_eventDesc.setText(_eventData);
		eventTitle.setText(titleData);
		eventLocation.setText(locationData);
		eventUrl.setText(urlData);
		paymentAmount.setText(paymentAmountData);

		if (rsvpString.equalsIgnoreCase("1")) {
			rsvpCheckbox.setChecked(true);
		} else {
			rsvpCheckbox.setChecked(false);
		}

		if (paymentRequiredString.equalsIgnoreCase("1")) {
			paymentCheckbox.setChecked(true);
		} else {
			paymentCheckbox.setChecked(false);
		}
		paymentAmount.setText(paymentAmountData);

		// result camera
		 if (requestCode == RESULT_TAKE_IMAGE
    && resultCode == Activity.RESULT_OK) {
    			if (resultCode == Activity.RESULT_OK) {
    	
    				// Resolves the captured image's MediaStore _ID and, as a side effect, sets the
    				// static rotation read by LoadImagesFromSDCard, so this call must come before
    				// execute.
    				String imageId = convertImageUriToFile(imageUri, activity);
    				
    				LoadImagesFromSDCard load = new LoadImagesFromSDCard();
    				load.execute("" + imageId);
    				tagchildrenlayout.setVisibility(View.VISIBLE);
    			} else if (resultCode == Activity.RESULT_CANCELED) {
    				Toast.makeText(activity, " Picture was not taken ",
    						Toast.LENGTH_SHORT).show();
    			} else {
    				Toast.makeText(activity, " Picture was not taken ",
    						Toast.LENGTH_SHORT).show();
    			}
    		} else if (requestCode == RESULT_LOAD_IMAGE
					&& resultCode == Activity.RESULT_OK && data != null) {

				// result gallery
				try {
					// API below 19: the picked URI is a MediaStore row, so its DATA column holds
					// the file path.
					if (Build.VERSION.SDK_INT < 19) {
						
						final Uri selectedImage = data.getData();
				        String[] filePath = { MediaStore.Images.Media.DATA };
				        Cursor cursor = activity.getContentResolver().query(selectedImage,
				              filePath, null, null, null);
				        cursor.moveToFirst();
				        int columnIndex = cursor.getColumnIndex(filePath[0]);
				        imgPath = cursor.getString(columnIndex);
				        cursor.close();
				        
					} else {

					// Decodes the full image through a file descriptor just to show a preview; the
					// file path is still resolved below because getScaledImage reads EXIF from it.
					ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver()
						    .openFileDescriptor(data.getData(), "r");
					FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
					parcelFileDescriptor.close();
					previewImage.setImageBitmap(image);
					
					Uri im = data.getData();
					
					Cursor cur = activity.getContentResolver().query(im, null, null, null, null);
				
					// No cursor for this URI, so its path component is used as the file path
					// directly.
					if (cur == null) { // no cursor for this uri, use its path directly
					    imgPath = im.getPath();
					    Log.e("image else -> if", ""+imgPath);
					} else {
						
						ParcelFileDescriptor parcelFileDescriptor1 = activity.getContentResolver()
							    .openFileDescriptor(data.getData(), "r");
						FileDescriptor fileDescriptor1 = parcelFileDescriptor1.getFileDescriptor();
						Bitmap image1 = BitmapFactory.decodeFileDescriptor(fileDescriptor1);
						parcelFileDescriptor1.close();
						previewImage.setImageBitmap(image1);
					
						try {
							// On API 23 the last path segment is a document id of the form
							// "type:id"; for "image:42" the part after the colon, "42", is looked
							// up by _ID in the images table picked by getUri.
							if (Build.VERSION.SDK_INT == 23) {
								String wholeID = im.getLastPathSegment();
								String id = wholeID.split(":")[1];
					        	
					        	String[] column = { MediaStore.Images.Media.DATA };
					            
					            Uri uri = getUri();

					            Cursor c = activity.managedQuery(uri, column, 
					                                    MediaStore.Images.Media._ID + "=" + id, null, null);

					        	if (c.moveToFirst()) {
					                int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
					                imgPath = c.getString(columnIndex);
					            }
					        	Log.e("path", imgPath);
					        	
					        } else {
								
								// Other API levels query the returned URI itself and read its DATA
								// column as the path.
								Cursor c = activity.getContentResolver().query(im, null, null,
										null, null);
								Log.e("imgUri ", ""+im);
								 c.moveToFirst();
								 int idx = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								 imgPath = c.getString(idx);
								 Log.e("image else -> else", ""+imgPath);
								 c.close();

							}
						} catch (Exception e) {
							Log.e("err in marshmallow :", ""+e);
						}
					}
				}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Decodes, rotates and scales from imgPath; a failed decode, a missing file or an
				// OutOfMemoryError leaves _bitmapImg null, which leads to the "Upload failed.."
				// dialog below.
				try {
					System.gc();
					_bitmapImg = getScaledImage(imgPath);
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
					// Compresses at JPEG quality 100 into _imageData, the bytes later
					// Base64-encoded by prepareFileStremResponse.
					_bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					_imageData = bos.toByteArray();
					try {
						bos.close();
						System.gc();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.i("onActivityResult", "bitmapImg compressed");
					previewImage.setImageBitmap(_bitmapImg);

					KTModel.setTaggedImage(_bitmapImg);

					tagchildrenlayout.setVisibility(View.VISIBLE);
				} else {
					Utilities.showDialogOk("Upload failed..", activity);
				}
			}
		
	}
	
	/**
	 * Chooses the internal images table when external storage is not mounted, and the external one
	 * otherwise.
	 */
	private Uri getUri() {
	    String state = Environment.getExternalStorageState();
	    if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
	        return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

	    return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	
	private View endTimeDivider;

	/**
	 * Builds the filestream XML sent with the event. The two branches differ only in docStream:
	 * Base64 of _imageData when an image was chosen, empty otherwise. docName comes from
	 * getImageTimestamp.
	 */
	private String prepareFileStremResponse() {
		StringBuffer response = new StringBuffer();
		if (_imageData != null) {

			response.append("<filestream>");
			response.append("<docStream>");
			response.append(Base64.encodeToString(_imageData, Base64.DEFAULT));
			response.append("</docStream>");
			// EventDesc is set in doUploadAction before this method is called, so it must not be
			// called earlier.
			response.append("<docDesc>" + TextUtils.htmlEncode(EventDesc));
			response.append("</docDesc>");
			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
		} else {

			response.append("<filestream>");
			response.append("<docStream>");
			response.append("");
			response.append("</docStream>");
			response.append("<docDesc>" + TextUtils.htmlEncode(EventDesc));
			response.append("</docDesc>");
			response.append("<docName>" + getImageTimestamp());
			response.append("</docName>");
			response.append("</filestream>");
		}
		return response.toString();

	}

	private void doUploadAction() {
		// changing date format
		String date, month, day, hour, minute, second;

		String endMonth, endDay, endHour, endMinute, endDateStr;
		
		// DatePicker months are zero-based, so 1 is added and single digits are zero-padded;
		// getMonth() returning 2 gives "03", day 7 gives "07". The same padding applies to hour
		// and minute, so 9 and 5 become "09" and "05", and seconds are always "00".
		if (_eventDate.getMonth() + 1 < 10) {
			month = "0" + (_eventDate.getMonth() + 1);
		} else {
			month = String.valueOf(_eventDate.getMonth() + 1);
		}

		if (_eventDate.getDayOfMonth() < 10) {
			day = "0" + _eventDate.getDayOfMonth();
		} else {
			day = String.valueOf(_eventDate.getDayOfMonth());
		}

		if (_eventTime.getCurrentHour() < 10) {
			hour = "0" + _eventTime.getCurrentHour();
		} else {
			hour = String.valueOf(_eventTime.getCurrentHour());
		}

		if (_eventTime.getCurrentMinute() < 10) {
			minute = "0" + _eventTime.getCurrentMinute();
		} else {
			minute = String.valueOf(_eventTime.getCurrentMinute());
		}

		second = "00";

		date = _eventDate.getYear() + "-" + month + "-" + day + "T" + hour + ":"
				+ minute + ":" + second;

		Log.e("date", date + "");
		
		if (endDate.getMonth() + 1 < 10) {
			endMonth = "0" + (endDate.getMonth() + 1);
		} else {
			endMonth = String.valueOf(endDate.getMonth() + 1);
		}

		if (endDate.getDayOfMonth() < 10) {
			endDay = "0" + endDate.getDayOfMonth();
		} else {
			endDay = String.valueOf(endDate.getDayOfMonth());
		}

		if (endTime.getCurrentHour() < 10) {
			endHour = "0" + endTime.getCurrentHour();
		} else {
			endHour = String.valueOf(endTime.getCurrentHour());
		}

		if (endTime.getCurrentMinute() < 10) {
			endMinute = "0" + endTime.getCurrentMinute();
		} else {
			endMinute = String.valueOf(endTime.getCurrentMinute());
		}

		second = "00";

		endDateStr = endDate.getYear() + "-" + endMonth + "-" + endDay + "T" + endHour + ":"
				+ endMinute + ":" + second;
		

		Log.e("date", date + "");
		
		// "N" tells the server an image is attached; it depends only on _imageData, not on the
		// preview.
		isTextOnly = "Y";
		if (_imageData != null) {
			isTextOnly = "N";
		}
		
		
		// All-day overrides both ends with the start date's whole day; the end pickers are ignored
		// in that case.
		if (isAllDay.equals("1")) {
			date = _eventDate.getYear() + "-" + month + "-" + day + "T00:00:00";
			endDateStr = _eventDate.getYear() + "-" + month + "-" + day + "T23:59:59";
		}

		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		// The calendar entry uses the title, or the description when the title is empty; the
		// intent is built every time and passed to CreateEvent together with openCalendar.
		calIntent.putExtra(CalendarContract.Events.TITLE, eventTitle.getText().length() > 0 ? eventTitle.getText().toString() : _eventDesc.getText().toString());
		calIntent.putExtra(CalendarContract.Events.DESCRIPTION, _eventDesc.getText().toString());
		calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation.getText().toString());
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, isAllDay.equals("1"));
		try {
			// Parses in the device's default time zone; a ParseException only skips the begin and
			// end extras and does not stop the upload.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(date).getTime());
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(endDateStr).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String childIds = "";
		// Joins child ids with commas and no trailing comma: ids 4, 9 and 12 give "4,9,12", and a
		// null or empty list gives "".
		if (taggedChildList != null && taggedChildList.size() > 0) {
			for (int i = 0; i < taggedChildList.size(); i++) {
				if (i == taggedChildList.size() - 1) {
					childIds += taggedChildList.get(i).getChildId();
				} else {
					childIds += taggedChildList.get(i).getChildId() + ",";
				}
			}
		}
		Log.v("CHild IdsList",""+childIds);

		// convert strings for the XML request
		StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();

		String EventTitle = ConvertFunction.changeStringToXML(eventTitle
				.getText().toString());
		EventDesc = ConvertFunction.changeStringToXML(_eventDesc.getText()
				.toString());
		String EventLocation = ConvertFunction
				.changeStringToXML(eventLocation.getText().toString());
		String EventURL = ConvertFunction.changeStringToXML(eventUrl.getText()
				.toString());
		String EventPaymentAmount = ConvertFunction
				.changeStringToXML(paymentAmount.getText().toString());

		Log.e("EventTitle", EventTitle + "");
		Log.e("EventDesc", EventDesc + "");
		Log.e("EventLocation", EventLocation + "");
		Log.e("EventURL", EventURL + "");
		Log.e("EventPaymentAmount", EventPaymentAmount + "");

		CreateEvent newevent = new CreateEvent(activity, calIntent,
				openCalendar);
		// Arguments are positional: "-1", school id, class id, user id, title, description,
		// location, text-only flag, start, end, all-day, RSVP, payment flag, amount, file stream
		// XML, "insert", child ids.
		newevent.execute("-1", KTModel.getSelectedSchoolId(),
				selectedClassId + "",
				Admin.getString("userid", ""), EventTitle, EventDesc,
				EventLocation, isTextOnly + "", date + "", endDateStr,
				isAllDay, rsvpString, EventURL, paymentRequiredString,
				EventPaymentAmount, prepareFileStremResponse(), "insert",
				childIds);

		// Clears the saved draft once the request is started so the next new event opens empty.
		settingSharedPreferences();
	}

	/**
	 * Decodes the file, rotates it by its EXIF orientation, then scales both sides by a factor
	 * from Utilities; with a factor of 0.4 a 1000x750 image becomes 400x300 after rounding.
	 * Returns null when the file cannot be decoded.
	 */
	private Bitmap getScaledImage(String fileName)
			throws FileNotFoundException, OutOfMemoryError {
		 Bitmap _bitmapImgtmp = BitmapFactory.decodeFile(fileName);
		 if (_bitmapImgtmp == null) {
			 return null;
		 }
		 Log.e("imageOrientationDebug", ""+Utilities.getOrientationFromExif(fileName));
		 _bitmapImgtmp = Utilities.rotateBitmap(_bitmapImgtmp,
		 Utilities.getOrientationFromExif(fileName));
		 scalingFactor = Utilities.getImageScalingFactor(_bitmapImgtmp.getWidth(),
		 _bitmapImgtmp.getHeight());
		 int scaledWidth = Math.round(_bitmapImgtmp.getWidth() * scalingFactor);
		 int scaledHeight = Math.round(_bitmapImgtmp.getHeight() * scalingFactor);
		 Log.e("events gallery resize",
		 ""+_bitmapImgtmp.getWidth()+","+_bitmapImgtmp.getHeight()+" -> "+scaledWidth+","+scaledHeight);
		 return Bitmap.createScaledBitmap(_bitmapImgtmp, scaledWidth,
		 scaledHeight, true);
	}
	
	/**
	 * Queries the captured image's row and returns its _ID as a string, or "0" when the cursor has
	 * no rows. It also stores the file's EXIF orientation in the static rotation field, and closes
	 * the cursor in the finally block.
	 */
	public static String convertImageUriToFile(Uri imageUri, Activity activity) {

		Cursor cursor = null;
		int imageID = 0;

		try {

			/* Get the column indexes of the data in the Cursor, */
			/* move to the first row in the Cursor and read the data */
			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID,
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.ImageColumns.ORIENTATION };

			cursor = activity.getContentResolver().query(imageUri, proj, null,
					null, null);

			int image_column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int thumbnail_column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int file_ColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			int size = cursor.getCount();

			if (size == 0) {
			} else {

				int thumbID = 0;
				if (cursor.moveToFirst()) {

					imageID = cursor.getInt(image_column_index);

					thumbID = cursor.getInt(thumbnail_column_index);

					String Path = cursor.getString(file_ColumnIndex);
					Log.e("imageOrientationDebug", ""+Utilities.getOrientationFromExif(Path));
					rotation = Utilities.getOrientationFromExif(Path);

					String pickedImage = " CapturedImageDetails : " + "\n\n"
							+ " ImageID :" + imageID + "\n" + " ThumbID :"
							+ thumbID + "\n" + " Path :" + Path + "\n";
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
	 * Builds "IMG" plus year, month (1-based), day, hour, minute and second without zero-padding,
	 * so month 3, day 7, 9:05:02 gives "IMG<year>37952.jpg".
	 */
	private String getImageTimestamp() {
		Calendar c = Calendar.getInstance();
		String imageTimestamp = "IMG" + c.get(Calendar.YEAR)
				+ (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DATE)
				+ c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE)
				+ c.get(Calendar.SECOND) + ".jpg";

		return imageTimestamp;
	}

	/**
	 * Acts only while the tagging section is visible: it shows the rendered list when children are
	 * tagged and the empty placeholder when the list is null or empty.
	 */
	public void settingChildrenTaggedList() {

		if (tagchildrenlayout.getVisibility() == View.VISIBLE) {

			if (taggedChildList != null) {
				Log.v("prinitingsize", "tagged size: "
						+ taggedChildList.size());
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

	private void populateList() {
		// Removes existing rows first so repeated calls rebuild the list instead of appending
		// duplicates.
		childListView.removeAllViews();

		for (int i = 0; i < taggedChildList.size(); i++) {

			View myview = null;
			final RegistryChildBean item = taggedChildList.get(i);

			myview = layoutInflater.inflate(R.layout.phototaggingchild_cell,
					null);

			TextView name = (TextView) myview
					.findViewById(R.id.registrychildcell_textview1);
			ImageView image = (ImageView) myview
					.findViewById(R.id.registrychildcell_imageview);
			name.setText(item.getFirstName() + " " + item.getLastName());

			// An empty image link shows the default contact icon; otherwise the encoded URL is set
			// as the view's tag and passed to imageLoader.
			if (item.getImgLink().equalsIgnoreCase("")) {

				image.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.default_contact_icon));
			} else {

				image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
				imageLoader.displayImage(
						Utilities.encodeImageUrl(item.getImgLink()), activity,
						image, "ACTIVITIES");
			}

			childListView.addView(myview);

		}
	}
	
	/**
	 * Resets every draft key and clears photoTaggingEventCheck, so the next initView skips the
	 * restore block. Called after posting and when leaving with the back button.
	 */
	public void settingSharedPreferences() {
		
		Admin.edit()
		.putBoolean("photoTaggingEventCheck", false)
		.commit();

Admin.edit()
		.putString("newEventTitle",
				"")
		.commit();
Admin.edit()
		.putString("newEventDescription",
				"")
		.commit();
Admin.edit()
		.putString("newEventLocation",
				"")
		.commit();
Admin.edit()
		.putString("newEventURL",
				"").commit();
Admin.edit()
		.putBoolean("newEventAllDayCheck",
				false).commit();
Admin.edit()
		.putBoolean("newEventPaymentCheck",
				false).commit();
Admin.edit()
		.putString("newEventPaymentAmount",
				"").commit();

Admin.edit()
		.putInt("newEventStartDay",
				0).commit();
Admin.edit()
		.putInt("newEventStartMonth", 0)
		.commit();
Admin.edit()
		.putInt("newEventStartYear", 2000)
		.commit();

Admin.edit()
		.putInt("newEventEndDay",
				0).commit();
Admin.edit()
		.putInt("newEventEndMonth", 0)
		.commit();
Admin.edit()
		.putInt("newEventEndYear", 2000)
		.commit();

Admin.edit()
		.putInt("newEventStartHour", 0).commit();
Admin.edit()
		.putInt("newEventStartMinute", 0).commit();
Admin.edit()
		.putInt("newEventEndHour", 0).commit();
Admin.edit()
		.putInt("newEventEndMinute", 0).commit();

Admin.edit()
		.putString("newEventSelectedClassId",
				"0").commit();
Admin.edit().putInt("newEventSelectedClassIndex",
		0).commit();

}


	/**
	 * Loads the camera capture by its MediaStore id, rotates it by the static rotation, scales it,
	 * and on the UI thread turns it into JPEG bytes and the preview.
	 */
	public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {

		Bitmap mBitmap;

		public LoadImagesFromSDCard() {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... urls) {

			try {

				// The id from convertImageUriToFile is appended to the external images URI; an id
				// of "0" names no real row.
				Uri uri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
								+ urls[0]);

				Bitmap _bitmapImgtmp = BitmapFactory
						.decodeStream(activity.getContentResolver()
								.openInputStream(uri));

				Bitmap rotatedbitmap = Utilities.rotateBitmap(_bitmapImgtmp
						, rotation);
				
				if (rotatedbitmap != null) {

					scalingFactor = Utilities.getImageScalingFactor(
							rotatedbitmap.getWidth(), rotatedbitmap.getHeight());
					int scaledWidth = Math.round(rotatedbitmap.getWidth()
							* scalingFactor);
					int scaledHeight = Math.round(rotatedbitmap.getHeight()
							* scalingFactor);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedbitmap, scaledWidth, scaledHeight, true);
					Log.e("events camera resize",
							""+rotatedbitmap.getWidth()+","+rotatedbitmap.getHeight()+" -> "+scaledBitmap.getWidth()+","+scaledBitmap.getHeight());
				
					// The unscaled rotated bitmap is recycled once the scaled copy exists, to free
					// its memory.
					rotatedbitmap.recycle();

					if (scaledBitmap != null) {
						mBitmap = scaledBitmap;
					}
				}

			} catch (IOException e) {
				// An IOException cancels the task, so onPostExecute is not called and _imageData
				// stays null from the camera click.
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			if (mBitmap != null) {
				ByteArrayOutputStream _bos = new ByteArrayOutputStream();

				// Runs on the UI thread: compresses at JPEG quality 100 into _imageData, then
				// updates the preview and KTModel's tagged image.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, _bos);
				_imageData = _bos.toByteArray();

				previewImage.setImageBitmap(mBitmap);

				KTModel.setTaggedImage(mBitmap);

			}
		}

	}
}
