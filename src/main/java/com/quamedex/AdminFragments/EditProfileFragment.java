/*
 * Shows and edits the signed-in admin's group profile and its per-school preference switches.
 * onCreateView sets up the navigation bar with a back button and a Save text button, then calls
 * initView. initView fills the text fields from the "adminpreferences" SharedPreferences and the
 * checkboxes from KTModel's selected-school preference map. Each checkbox click writes its new Y/N
 * value into that shared map at once and sends it through a new CreateOrUpdatePreference task, so
 * preferences save one click at a time. The text fields are sent only when Save runs
 * submitChanges, which posts them all in one UpdateProfileParser call.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.UserBeans;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdatePreference;
import com.quamedex.webservices.UpdateProfileParser;

public class EditProfileFragment extends Fragment {
	/**
	 * Static, so every instance shares the last attached TabActivity. onCreateView sets it before
	 * initView and the click listeners read it.
	 */
	public static TabActivity activity;
	private View contentView;
	private UserBeans userBeans;
	int userid;
	EditText _firstName, _email, _fax, _priPhone, _schoolDesc,
			_website, _zip, _state, _city, _address2, _address1,
			_quamedexName;
	SharedPreferences Admin;
	private ActionBar mActionBar;
	private UserItemDBControl dbControl;
	/**
	 * Each box mirrors one key of the selected school's preference map. For most boxes checked
	 * means "Y", but download is inverted.
	 */
	CheckBox pushNews, pushEvents, pushAlbums, download, parentPost,autoApprove,profile_media_permission;
	
	/**
	 * Holds part of the preference boxes. It and its heading are shown only when the stored
	 * userType is "1".
	 */
	LinearLayout appPreferences;
	TextView appPreferencesText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.profile_activity, null);
		activity = (TabActivity) getActivity();
		dbControl = new UserItemDBControl(activity);
		// Pans the window rather than resizing it, so the field being typed in stays visible above
		// the keyboard.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		NavigationBar navBar = new NavigationBar(activity);

		navBar.setTitle("Edit Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before AdminFragment replaces this screen, so it does not
				// stay open over the next one. Both null checks cover the case where no view has
				// focus.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				View view = activity.getCurrentFocus();
				if (imm != null && view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				activity.changeFragmentTo(new AdminFragment());
			}
		});

		// The right side swaps its icon for a text button labelled "Save".
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Same keyboard dismissal as the back button, done before submitChanges runs.
				View view = activity.getCurrentFocus();
				if (imm != null && view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				submitChanges();
			}
		});
		// Must come after contentView and activity are assigned, because initView looks up views
		// in contentView and reads preferences through activity.
		initView();
		return contentView;
	}

	private void initView() {
		userBeans = new UserBeans();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		// Precondition: the stored "userid" must be a numeric string. A missing key gives the
		// empty default, and parseInt then throws NumberFormatException.
		userid = Integer.parseInt(Admin.getString("userid", ""));
		// Replaces the blank UserBeans created above with the local database record for the same
		// stored id string.
		userBeans = new UserItemDBControl(activity).getDataofclientwithId(Admin
				.getString("userid", ""));
		Integer.parseInt(userBeans.getGrouptype());
		_quamedexName = (EditText) contentView
				.findViewById(R.id.editTextGroupName);

		_address1 = (EditText) contentView.findViewById(R.id.editTextAddress1);
		_address2 = (EditText) contentView.findViewById(R.id.editTextAddress2);

		_city = (EditText) contentView.findViewById(R.id.editTextCity);

		_state = (EditText) contentView.findViewById(R.id.editTextState);
		_zip = (EditText) contentView.findViewById(R.id.editTextZip);
		_website = (EditText) contentView.findViewById(R.id.editTextWebsite);
		_schoolDesc = (EditText) contentView.findViewById(R.id.editTextGroupDesc);
		_firstName = (EditText) contentView
				.findViewById(R.id.editTextGroupContact);
		_priPhone = (EditText) contentView.findViewById(R.id.editTextPriPhone);

		_fax = (EditText) contentView.findViewById(R.id.editTextFax);
		_email = (EditText) contentView.findViewById(R.id.editTextEmail);
		pushNews = (CheckBox) contentView.findViewById(R.id.profile_news_alert_checkbox);
		pushEvents = (CheckBox) contentView.findViewById(R.id.profile_event_alert_checkbox);
		pushAlbums = (CheckBox) contentView.findViewById(R.id.profile_album_alert_checkbox);
		// Each push box starts unchecked and is checked only when its key equals "Y". A missing
		// key (null) or "N" leaves it unchecked, and the null test keeps equals from being called
		// on null.
		if (KTModel.getSelectedSchoolPreferences().get("PUSH_ON_NEWS_POST") != null && KTModel.getSelectedSchoolPreferences().get("PUSH_ON_NEWS_POST").equals("Y")) {
			pushNews.setChecked(true);
		}
		if (KTModel.getSelectedSchoolPreferences().get("PUSH_ON_EVENTS_POST") != null && KTModel.getSelectedSchoolPreferences().get("PUSH_ON_EVENTS_POST").equals("Y")) {
			pushEvents.setChecked(true);
		}
		if (KTModel.getSelectedSchoolPreferences().get("PUSH_ON_GALLERY_POST") != null && KTModel.getSelectedSchoolPreferences().get("PUSH_ON_GALLERY_POST").equals("Y")) {
			pushAlbums.setChecked(true);
		}
		appPreferencesText = (TextView)contentView
				.findViewById(R.id.profile_app_prefrences_text);

		appPreferences = (LinearLayout) contentView
				.findViewById(R.id.profile_app_prefrences_layout);
		// The default "-1" means a missing userType hides the admin-only section.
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
		profile_media_permission = (CheckBox) contentView.findViewById(R.id.profile_media_permission_checkbox);
		// Inverted mapping, because the key records a disabled state. "Y" leaves the box unchecked
		// (downloading off), while a missing key or any other value checks it.
		if (KTModel.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING") != null && KTModel.getSelectedSchoolPreferences().get("DISABLE_PHOTO_DOWNLOADING").equals("Y")) {
			download.setChecked(false);
		}
		else {
			download.setChecked(true);
		}
		if (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null && KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")) {
			parentPost.setChecked(true);
		}
		if (KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS") != null && KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y")) {
			autoApprove.setChecked(true);
		}
		
		// Both branches set the state explicitly, so a missing key shows the box unchecked.
		if (KTModel.getSelectedSchoolPreferences().get("RESTRICT_TAGGED_PHOTOS") != null && KTModel.getSelectedSchoolPreferences().get("RESTRICT_TAGGED_PHOTOS").equals("Y")) {
			profile_media_permission.setChecked(true);
		}
		else
		{
			profile_media_permission.setChecked(false);
		}
		
		
		// Missing keys show "name" and "ad" in the first two fields and empty text everywhere
		// else. Nothing here is written back until Save is pressed.
		_quamedexName.setText(Admin.getString("schoolname", "name"));
		_address1.setText(Admin.getString("address1", "ad"));
		_address2.setText(Admin.getString("address2", ""));
		_city.setText(Admin.getString("city", ""));
		_state.setText(Admin.getString("state", ""));
		_zip.setText(Admin.getString("zip", ""));
		_website.setText(Admin.getString("website", ""));
		_schoolDesc.setText(Admin.getString("description", ""));
		_firstName.setText(Admin.getString("name", ""));
		_priPhone.setText(Admin.getString("phone", ""));
		_fax.setText(Admin.getString("fax", ""));
		_email.setText(Admin.getString("email", ""));
		pushNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is built on every click and given six strings in a fixed order: "-1",
				// key, value, selected school id, "-1", "insert". The local map is updated before
				// the request goes out, so code reading KTModel sees the new value without waiting
				// for the server.
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				// isChecked already reflects the toggle when onClick runs, so a previously
				// unchecked box reads true here.
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_NEWS_POST", "Y");
					task.execute(new String[] { "-1", "PUSH_ON_NEWS_POST", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_NEWS_POST", "N");
					task.execute(new String[] { "-1", "PUSH_ON_NEWS_POST", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		pushEvents.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_EVENTS_POST", "Y");
					task.execute(new String[] { "-1", "PUSH_ON_EVENTS_POST", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_EVENTS_POST", "N");
					task.execute(new String[] { "-1", "PUSH_ON_EVENTS_POST", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		pushAlbums.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_GALLERY_POST", "Y");
					task.execute(new String[] { "-1", "PUSH_ON_GALLERY_POST", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("PUSH_ON_GALLERY_POST", "N");
					task.execute(new String[] { "-1", "PUSH_ON_GALLERY_POST", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				boolean indicator = ((CheckBox) v).isChecked();
				// Inverted like the initial state. Unchecking makes indicator false, which stores
				// and sends DISABLE_PHOTO_DOWNLOADING = "Y". Checking it again sends "N".
				if (!indicator) {
					KTModel.getSelectedSchoolPreferences().put("DISABLE_PHOTO_DOWNLOADING", "Y");
					task.execute(new String[] { "-1", "DISABLE_PHOTO_DOWNLOADING", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("DISABLE_PHOTO_DOWNLOADING", "N");
					task.execute(new String[] { "-1", "DISABLE_PHOTO_DOWNLOADING", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		// Checked maps to ALLOW_FULL_ACCESS = "Y" with the same six-argument request as the push
		// boxes.
		parentPost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {
					KTModel.getSelectedSchoolPreferences().put("ALLOW_FULL_ACCESS", "Y");
					task.execute(new String[] { "-1", "ALLOW_FULL_ACCESS", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("ALLOW_FULL_ACCESS", "N");
					task.execute(new String[] { "-1", "ALLOW_FULL_ACCESS", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		// Checked maps to AUTO_APPROVE_ACCOUNTS = "Y", following the same update-map-then-send
		// order.
		autoApprove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateOrUpdatePreference task = new CreateOrUpdatePreference(activity);
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {
					KTModel.getSelectedSchoolPreferences().put("AUTO_APPROVE_ACCOUNTS", "Y");
					task.execute(new String[] { "-1", "AUTO_APPROVE_ACCOUNTS", "Y", KTModel.getSelectedSchoolId(), "-1", "insert"});
				}
				else {
					KTModel.getSelectedSchoolPreferences().put("AUTO_APPROVE_ACCOUNTS", "N");
					task.execute(new String[] { "-1", "AUTO_APPROVE_ACCOUNTS", "N", KTModel.getSelectedSchoolId(), "-1", "insert"});
					
				}
			}
		});
		
		// Checked stores RESTRICT_TAGGED_PHOTOS = "Y". This matches the initial state set above,
		// where only "Y" checks the box.
		profile_media_permission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks

				CreateOrUpdatePreference task = new CreateOrUpdatePreference(
						activity);
				boolean indicator = ((CheckBox) v).isChecked();
				if (indicator) {

					KTModel.getSelectedSchoolPreferences().put(
							"RESTRICT_TAGGED_PHOTOS", "Y");
					task.execute(new String[] { "-1", "RESTRICT_TAGGED_PHOTOS",
							"Y", KTModel.getSelectedSchoolId(), "-1", "insert" });
				} else {

					KTModel.getSelectedSchoolPreferences().put(
							"RESTRICT_TAGGED_PHOTOS", "N");
					task.execute(new String[] { "-1", "RESTRICT_TAGGED_PHOTOS",
							"N", KTModel.getSelectedSchoolId(), "-1", "insert" });

				}
			}

		});
		}

	private void submitChanges() {
		// Only the contact name and email are required. The test is an exact match with "", so a
		// field holding only spaces passes.
		if (_firstName.getText().toString().equals("")
				|| _email.getText().toString().equals("")) {
			// On failure a dialog is shown and nothing is sent, leaving the entered text in place.
			Utilities.showDialogOk("Please fill Required fields", activity);
		} else {
			UpdateProfileParser updateProfileParser = new UpdateProfileParser(
					activity);
			// Fourteen strings in the order UpdateProfileParser receives them: the group id from
			// the R.integer.groupId resource (not the stored userid), group name, address lines,
			// city, state, zip, contact name, phone, email, fax, website, description, and finally
			// "update".
			updateProfileParser.execute(new String[] {
					getResources().getInteger(R.integer.groupId) + "",
					_quamedexName.getText().toString(),
					_address1.getText().toString(),
					_address2.getText().toString(), _city.getText().toString(),
					_state.getText().toString(), _zip.getText().toString(),
					_firstName.getText().toString(),
					_priPhone.getText().toString(),
					_email.getText().toString(), _fax.getText().toString(),
					_website.getText().toString(),
					_schoolDesc.getText().toString(), "update" });
		}
	}
}
