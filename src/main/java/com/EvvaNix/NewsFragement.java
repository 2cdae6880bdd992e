/*
 * Builds the newsletter feed screen: a school picker, a paged news list with a load-more footer
 * and pull-to-refresh, a full-screen image zoom view, and a one-time demo overlay. Choosing a
 * school, or falling back to the only one, resets shared KTModel state. It then starts background
 * tasks for the payment profile, the preferences, the first news page and the user list, and saves
 * the school id in the "adminpreferences" store. Each GetNewsWithPagging task fills the shared
 * news_list that the NewsletterListAdapter displays. zoomImage swaps the feed for the zoom layout,
 * and the navigation bar's left button swaps it back.
 */
package com.EvvaNix;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.quamedex.AdminFragments.NewPostFragment;
import com.quamedex.adapter.NewsletterListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.NewsletterBean;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.helpers.GestureImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateDeviceParser;
import com.quamedex.webservices.GetNewsWithPagging;
import com.quamedex.webservices.GetPreference;
import com.quamedex.webservices.GetSchoolPaymentProfile;
import com.quamedex.webservices.getSchoolsParser;
import com.quamedex.webservices.getUsersParser;

import java.util.ArrayList;
import java.util.List;

public class NewsFragement extends Fragment {
	SharedPreferences Admin;
	TabActivity activity;
	ListView lv;
	Spinner spinner;
	NavigationBar navBar;
	View contentView;
	Button navButton1;
	ImageButton navButton2;
	List<NewsletterBean> news_list;
	NewsletterListAdapter newsadapter;
	GetNewsWithPagging newsPagging;
	/**
	 * Static, so one counter is shared by every instance and outlives the fragment. It is reset to
	 * 1 whenever the list is reloaded from the first page.
	 */
	static int pageCount = 1;
	/**
	 * When true, the next load-more click fetches page 1 again instead of advancing, and clears
	 * the flag. It is also handed to every GetNewsWithPagging task.
	 */
	public boolean flag = false;
	String schoolid;
	String selectedschool;
	/**
	 * The school whose news is loaded. It starts as an empty SchoolBean and is replaced by the
	 * spinner's choice or by the single default school.
	 */
	SchoolBean schoolData;
	SwipeRefreshLayout mSwipeRefreshLayout;
	List<RegistryChildBean> emptyTaggedChildList = null;
	private ActionBar mActionBar;
	TextView title;
	NewsBean newsBean;
	LinearLayout dismissDemoOverlay;
	LinearLayout demoOverlay;
	/**Layout shown while a news image is zoomed*/
	LinearLayout zoomLayout;
	LinearLayout feedLayout;
	ImageLoader imageLoader;
	GestureImageView image;
	/**
	 * True only while the zoom layout is showing. The left navigation button acts only in that
	 * state.
	 */
	boolean zoomMode;
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.news_activity, null);
		activity = (TabActivity) getActivity();
		//Fetch app preferences
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		navBar = new NavigationBar(activity);

		zoomMode = false;

		imageLoader = new ImageLoader(activity.getApplicationContext());

		navBar.setTitle("Newsletter");
		// Hidden until zoomImage shows it, because its only role is to leave the zoom view.
		navBar.setLeftIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//handle back press on zoom screen
				if(zoomMode){
					navBar.setTitle("Newsletter");
					zoomMode = false;
					feedLayout.setVisibility(View.VISIBLE);
					zoomLayout.setVisibility(View.GONE); 
					navBar.setLeftIconButtonVisibility(View.INVISIBLE);
					// Repeats the showAddPostButton rule, because zoomImage hid the right button
					// and it must be restored to match the user type and access.
					if(Admin.getString("userType", "-1").equals("2")){
						if(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")!=null && KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")){
							Log.v("check the status","true");
							navBar.setRightIconButtonVisibility(View.VISIBLE);
						}
						else{
							navBar.setRightIconButtonVisibility(View.INVISIBLE);
						}
					}
					else{
						navBar.setRightIconButtonVisibility(View.VISIBLE);
					}
					activity.toggleTabBarVisibility(true);
					// Restores the centred scale type that the feed view uses.
					image.setScaleType(ImageView.ScaleType.CENTER);
				}
			}
		});

		navBar.setRightIconButtonDrawable(R.drawable.addbtn);
		navBar.setRightIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new NewPostFragment());
				// Clears the photo-tagging flag and the tagged children and image, so the new post
				// starts with no tags.
				Admin.edit().putBoolean("phototaggingpostcheck", false)
						.commit();
				KTModel.setChildTaggedList(new ArrayList<RegistryChildBean>());
				KTModel.setTaggedImage(null);
			}
		});
		// This first decision uses the cached preferences of the selected school. loadPreferences
		// repeats it once fresh preferences arrive.
		showAddPostButton();

		/*
		 * spinner related
		 */
		List<String> schools = new ArrayList<String>();
		if(KTModel.getUserSchoolList().size()>0){
		for(SchoolBean schoolBean: KTModel.getUserSchoolList()){
			// Duplicate names are shown once, and getSchoolWithName later maps the chosen name
			// back to one school.
			if(!schools.contains(schoolBean.getSchoolname())){
			    schools.add(schoolBean.getSchoolname());
			}			
		}
		}
		else{
			Log.v("not schools in the list", "school size:"+schools.size());
		}
		
		feedLayout = (LinearLayout) contentView.findViewById(R.id.feed_layout);
		zoomLayout = (LinearLayout) contentView.findViewById(R.id.zoom_layout);
		image = (GestureImageView) contentView.findViewById(R.id.news_single_image_view);
		
		spinner = (Spinner) contentView.findViewById(R.id.spinner1);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				activity, R.layout.multiline_spinner_item, schools);
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_item);
		spinner.setAdapter(spinnerArrayAdapter);
		/*
		 * ListView related items
		 */
		news_list = KTModel.getNewsletterList();
		schoolData = new SchoolBean();
		lv = (ListView) contentView.findViewById(R.id.news_listview);
		// The adapter holds the same list object, so clearing or filling news_list changes what
		// the list shows.
		newsadapter = new NewsletterListAdapter(getActivity(), news_list, this);
		lv.setAdapter(newsadapter);
		/** LOAD MORE BUTTON ON THE LISTVIEW AND ADD AS THE FOOTERVIEW **/
		Button btnLoadMore = new Button(getActivity());
		btnLoadMore.setText("Load More News");
		lv.addFooterView(btnLoadMore);
		btnLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An AsyncTask can run only once, so every fetch builds a new task. The arguments
				// are "0", the group id, the school id, "-1" for user type 2 or "0" otherwise, the
				// page, the page size "10", and the user id.
				newsPagging = new GetNewsWithPagging(activity, news_list,
						newsadapter, flag, NewsFragement.this);
				if (flag) {
					flag = false;
					Log.e("intialpageCount:", "1");
					newsPagging.execute("0", Admin.getString("groupid", ""),
							schoolData.getSchoolid(), Admin.getString("userType", "-1").equals("2") ? "-1" : "0", "1", "10",
							Admin.getString("userid", "-1"));
				} else {
					// For example, after the first load pageCount is 1, so the first click asks
					// for page 2 and the next for page 3.
					pageCount++;
					Log.e("pageCount:", "" + pageCount);
					newsPagging.execute("0", Admin.getString("groupid", ""),
							schoolData.getSchoolid(), Admin.getString("userType", "-1").equals("2") ? "-1" : "0",
							String.valueOf(pageCount), "10",
							Admin.getString("userid", "-1"));
				}

			}
		});
		newsPagging = new GetNewsWithPagging(activity, news_list, newsadapter,
				flag, this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.main_swipe_refresh_layout);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.e("refresh", "Refresh");
						// Empties the shared list and restarts at page 1. execute returns at once,
						// so the spinner is stopped as soon as the task starts, not when results
						// arrive.
						news_list.clear();
						pageCount = 1;
						newsPagging = new GetNewsWithPagging(activity,
								news_list, newsadapter, flag, NewsFragement.this);
						if (Admin.getString("userType", "-1").equals("2")) {
							newsPagging.execute("0",
									Admin.getString("groupid", ""),
									schoolData.getSchoolid(), "-1", "1", "10",
									Admin.getString("userid", "-1"));
							mSwipeRefreshLayout.setRefreshing(false);
						} else {
							newsPagging.execute("0",
									Admin.getString("groupid", ""),
									schoolData.getSchoolid(), "0", "1", "10",
									Admin.getString("userid", "-1"));
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});



		// Restores the last chosen school before the listener is attached, so the selection
		// callback reports that school.
		if(KTModel.getSelectedSchoolListIndex()>-1){
			spinner.setSelection(KTModel.getSelectedSchoolListIndex());
		}
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int positionInList, long arg3) {

				selectedschool = arg0.getSelectedItem().toString();
				schoolData = KTModel.getSchoolWithName(selectedschool);
				Log.e("idschool", ""+selectedschool+" "+schoolData.getSchoolid());
				KTModel.setSelectedSchoolListIndex(positionInList);
				// Skips reloading only when news is already marked updated for this same school
				// and the list is non-empty. Any other case rebuilds the school state.
				if(KTModel.isNewsUpdated() && schoolData.getSchoolid().equals(KTModel.getSelectedSchoolId()) && news_list!=null && news_list.size()>0){
				}
				else{
					Log.e("refetch news", "newsList:"+KTModel.getNewsList().size()+", schoolId:"+KTModel.getSelectedSchoolId());
					KTModel.setSelectedSchool(schoolData);
					//if it is a new school update stored school id and reload child list and reset dynamic content
					if(!KTModel.getSelectedSchoolId().equals(schoolData.getSchoolid())){
						KTModel.setUpdateClassList(true);
						KTModel.setUpdateSessionList(true);
						KTModel.getContactList().clear();
						KTModel.getChildList().clear();
					}
					KTModel.setSelectedSchoolId(schoolData.getSchoolid());
					Log.e("refetch news", "reset schoolId:"+KTModel.getSelectedSchoolId());
					KTModel.setSchoolUpdated(false);
					KTModel.setUpdateChildList(true);
					GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(activity);
					getPaymentTask.execute(KTModel.getSelectedSchoolId(), ""+activity.getResources().getInteger(R.integer.groupId));
					loadPreferences();
					news_list.clear();
					pageCount = 1;
					newsPagging = new GetNewsWithPagging(activity, news_list, newsadapter,flag, NewsFragement.this);
					if(Admin.getString("userType", "-1").equals("2")){
						newsPagging.execute("0",Admin.getString("groupid", ""),schoolData.getSchoolid(),"-1","1","10",Admin.getString("userid", "-1"));
					}
					else{
						newsPagging.execute("0",Admin.getString("groupid", ""),schoolData.getSchoolid(),"0","1","10",Admin.getString("userid", "-1"));
					}
					Admin.edit().putString("schoolid", schoolData.getSchoolid()).commit();
					getUsersParser usersParser = new getUsersParser(activity, null, null, null, null);
					// The local account-user table is emptied before usersParser refills it. With
					// contactType "group" the users are fetched for this school, otherwise with
					// school id "-1".
					new AccountUserItemDBControl(activity).deletetableAccountUser();
					if(activity.getResources().getString(R.string.contactType).equals("group")){
					usersParser.execute("" + schoolData.getSchoolid(),"" + activity.getResources().getInteger(R.integer.groupId));
					}else{
						usersParser.execute("-1", "" + activity.getResources().getInteger(R.integer.groupId));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// With two or more schools the spinner is shown and its listener drives loading. Otherwise
		// it is hidden and the block below loads the single school itself.
		if (spinnerArrayAdapter.getCount() > 1) {
			spinner.setVisibility(View.VISIBLE);
		} else {
			// Default school loading
			spinner.setVisibility(View.GONE);
			if(schools.size()>0){
				Log.v("checking", "school size"+schools.size());
				// Looks up the only school by its trimmed name in the local schools table.
				SchoolBean bean = new SchoolsItemDBControl(activity).getIdofSchool(schools.get(0).toString().trim());
				schoolData = bean;
			}
			else{
				Log.v("not getting", "schools");
				// fetch all schools from webservice
				getSchoolsParser schoolsParser = new getSchoolsParser(activity);
				schoolsParser.execute(Admin.getString("userid", "-1"));
			}
			
			// Same skip rule as the spinner path, except it does not require the list to be
			// non-empty.
			if(KTModel.isNewsUpdated() && schoolData.getSchoolid().equals(KTModel.getSelectedSchoolId())){
				
			}
			else{
				Log.e("refetch news", "newsList:"+KTModel.getNewsList().size()+", schoolId:"+KTModel.getSelectedSchoolId());
				//if it is a new school update stored school id and reload child list and reset dynamic content
				if(!KTModel.getSelectedSchoolId().equals(schoolData.getSchoolid())){
					KTModel.setUpdateClassList(true);
					KTModel.setUpdateSessionList(true);
					KTModel.getContactList().clear();
					KTModel.getChildList().clear();
				}
				KTModel.setSelectedSchoolId(schoolData.getSchoolid());
				Log.e("refetch news", "reset schoolId:"+KTModel.getSelectedSchoolId());
				KTModel.setSchoolUpdated(false);
				KTModel.setUpdateChildList(true);
				GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(activity);
				getPaymentTask.execute(KTModel.getSelectedSchoolId(), ""+activity.getResources().getInteger(R.integer.groupId));
				loadPreferences();
				news_list.clear();
				pageCount = 1;
				newsPagging = new GetNewsWithPagging(activity, news_list, newsadapter,flag, this);
				if (Admin.getString("userType", "-1").equals("2")) {
					newsPagging.execute("0",Admin.getString("groupid", ""),schoolData.getSchoolid(),"-1","1","10",Admin.getString("userid", "-1"));
					Log.e("news_list.size() if loop", "" + news_list.size());
				} else {
					newsPagging.execute("0",Admin.getString("groupid", ""),schoolData.getSchoolid(),"0","1","10",Admin.getString("userid", "-1"));
					Log.e("news_list.size() else loop", "" + news_list.size());
				}
				Admin.edit().putString("schoolid", schoolData.getSchoolid()).commit();
				getUsersParser usersParser = new getUsersParser(activity, null, null, null, null);
				new AccountUserItemDBControl(activity).deletetableAccountUser();
				// Unlike the spinner path, users here are always fetched for the selected school,
				// whatever the contactType.
				usersParser.execute("" + schoolData.getSchoolid(),"" + getResources().getString(R.integer.groupId));
			}
		}

		// The fetches above run asynchronously, so this reflects the list as it is now. On a
		// reload path the list was just cleared, so the empty text shows.
		if (news_list.size() <= 0) {
			TextView emptyTextView = (TextView) contentView.findViewById(R.id.newsEmptyText);
			emptyTextView.setVisibility(View.VISIBLE);
			
		} else {
			TextView emptyTextView = (TextView) contentView.findViewById(R.id.newsEmptyText);
			emptyTextView.setVisibility(View.GONE);
		}
			
		// demo related
		demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);

		//show the guided demo overlay once per demo login
		if (Admin.getBoolean("guidedDemoLogin", false)
				&& !KTModel.getViewedOverlayMap().get(OverlayScreens.NEWS_FEED)) {
			demoOverlay.setVisibility(View.VISIBLE);
			//toggle tab bar when view is fullscreen			
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			// A click listener that does nothing makes the overlay consume taps, so they do not
			// reach the feed underneath.
			demoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dismissDemoOverlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					demoOverlay.setVisibility(View.GONE);
					//restore tab bar visibility
					activity.toggleTabBarVisibility(true);
					// Only user types "1" and "3" get the add-post button back. Any other type
					// keeps it hidden, as set by setAllButtonVisibility above.
					if (Admin
							.getString("userType", "-1").equals("1")
							|| Admin
							.getString("userType", "-1").equals("3"))
						navBar.setRightIconButtonVisibility(View.VISIBLE);
					// Recording the screen as viewed stops the overlay from showing again while
					// the map keeps this entry.
					KTModel.getViewedOverlayMap().put(
							OverlayScreens.NEWS_FEED, true);
				}
			});
		}
		return contentView;
	}

	void showAddPostButton() {
		// add-post button is shown to type 2 users only with full access
		if (Admin.getString("userType", "-1").equals("2")) {
			// The null check covers a school whose preferences lack the key. In that case the
			// button stays invisible for type 2, while every other type, including the default
			// "-1", always sees it.
			if (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS")!=null&&KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")) {
				Log.v("check the status", "true");
				navBar.setRightIconButtonVisibility(View.VISIBLE);
			}else {
				navBar.setRightIconButtonVisibility(View.INVISIBLE);
			}
		}
		else {
			Log.v("check the status", "true2");
			navBar.setRightIconButtonVisibility(View.VISIBLE);
		}
	}

	/** Loads the school's preferences, then decides again on the add-post button, which they gate. */
	void loadPreferences() {
		new GetPreference(activity) {
			@Override
			protected void onPostExecute(String args) {
				super.onPostExecute(args);
				// The task can finish after the fragment has stopped being resumed. The check
				// keeps the navigation bar from being changed then.
				if (isResumed())
					showAddPostButton();
			}
		}.execute(KTModel.getSelectedSchoolId(), "-1", "");
	}

	public void gcmRelated() {
		try {	    	    
			// Registration is skipped when demoAccess is set, which defaults to true when missing,
			// or when the device is already marked as registered.
			if(Admin.getBoolean("demoAccess", true) || KTModel.isDeviceRegistered()){

			}else{
				GCMRegistrar.checkDevice(activity);
				GCMRegistrar.checkManifest(activity);
				// The id sent to the server is whatever GCMRegistrar had stored before register is
				// called below.
				final String regId = GCMRegistrar.getRegistrationId(activity);
				Log.e("regId", ""+regId);
				GCMRegistrar.register(activity, activity.getResources().getString(R.string.gcmProjectID));
				CreateOrUpdateDeviceParser createOrUpdateDeviceParser = new CreateOrUpdateDeviceParser(activity);
				createOrUpdateDeviceParser.execute(Admin.getString("userid", ""),regId,"2","insert");
				KTModel.setDeviceRegistered(true);
			}
		} catch (Exception e) {
			Log.e("GCM register failure", e.getStackTrace().toString());
			// Any failure clears the registered flag, so a later call will try again.
			KTModel.setDeviceRegistered(false);
		}
	}   

	public void zoomImage(String imageUrl){
		//display image
		image.resetMatrices();
		// The URL is encoded the same way for the tag and for the load call, so both use the same
		// string.
		image.setTag(Utilities.encodeImageUrl(imageUrl));
		imageLoader.displayImage(Utilities.encodeImageUrl(imageUrl), activity, image, "ACTIVITIES");
		navBar.setTitle("Zoom");
		zoomMode=true;
		feedLayout.setVisibility(View.GONE);
		zoomLayout.setVisibility(View.VISIBLE); 
		navBar.setLeftIconButtonVisibility(View.VISIBLE);
		// The add-post button and the tab bar are hidden while zoomed. The left button's listener
		// restores them.
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		activity.toggleTabBarVisibility(false);
	}
}
