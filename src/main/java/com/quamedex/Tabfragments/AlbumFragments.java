/*
 * Builds the album screen: a navigation bar, a spinner of the user's schools, a paginated album
 * list, and two sort buttons. The album list from KTModel goes to one AlbumListAdapter, and that
 * same list and adapter are handed to every getGalleriesForUserWithPagging task started by the
 * spinner, Load More, pull-to-refresh and the single-school path. The listeners share the fields
 * schoolData, pageCount, flag and album_list, so the last school chosen decides which school the
 * next page or refresh requests. When the selected school changes, KTModel's school caches are
 * reset and the payment profile and preferences are fetched again.
 */
package com.quamedex.Tabfragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.NewAlbumFragment;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.adapter.AlbumListAdapter;
import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.GetPreference;
import com.quamedex.webservices.GetSchoolPaymentProfile;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.getGalleriesForUserWithPagging;
import com.quamedex.webservices.getSchoolsParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that also acts as the click listener for the two sort buttons; its fields carry state
 * between the anonymous listeners created in onCreateView.
 */
public class AlbumFragments extends Fragment implements OnClickListener {
	ListView lv;
	View contentView;
	List<AlbumsBean> album_list;
	AlbumListAdapter albumadapter;
	SharedPreferences Admin;
	AlbumsBean albumBean;
	NavigationBar navBar;
	TabActivity activity;
	private ActionBar mActionBar;
	SwipeRefreshLayout mSwipeRefreshLayout;
	getGalleriesForUserWithPagging albumpagging;
	/**
	 * Last page requested by Load More; set back to 1 on a spinner-driven refetch or a refresh,
	 * and incremented before each later Load More request.
	 */
	int pageCount = 1;
	/**
	 * True when albums are marked updated but the list is empty; the next Load More then asks for
	 * page "1" and clears it. Example: empty list, flag true, first click requests page 1 with
	 * pageCount still 1, and the second click raises pageCount to 2.
	 */
	boolean flag = false;
	Button dateSorterLayout, titleSorterLayout;
	ListSorter sorter;
	boolean dateAscending;
	boolean titleAscending;
	SchoolBean schoolData;

	LinearLayout demoOverlay, dismissDemoOverlay;

	Spinner spinner;
	ImageButton navButton2;

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.album_activity, null);

		activity = (TabActivity) getActivity();
		// Private preferences that hold the userid, userType, groupid, saveLogin and
		// guidedDemoLogin keys read below.
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);		
		 navBar = new NavigationBar(activity);
		 KTModel.setSelectedPhotoIndex(0);
		navBar.setTitle("Album");	
		navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
		navBar.setRightIconButtonDrawable(R.drawable.addbtn);	
		// The back handler picks the home or login screen from a boolean resource, logs an entry
		// with the user id, "1" and device data, finishes the activity, clears saveLogin, and
		// deletes the cached user and school tables.
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getResources().getBoolean(R.bool.showHomeScreen)){
					startActivity(new Intent( activity, KTHomeActivity.class));
				}else {
					startActivity(new Intent(activity, KTLoginActivity.class));
				}
				LogDataParser logData = new LogDataParser(activity);
				logData.execute(Admin.getString("userid", "-1"),"1",Utilities.compileDeviceData(Admin.getString("userType", "-1")));
				activity.finish();
				Admin.edit().putBoolean("saveLogin", false).commit();
				new UserItemDBControl(activity).deletetableUser();
				new SchoolsItemDBControl(activity).deletetableSchools();
			}
		});
		// The left button is hidden right after its handler is attached.
		navBar.setLeftIconButtonVisibility(View.INVISIBLE);
		
		navBar.setRightIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.changeFragmentTo(new NewAlbumFragment());
			
			}
		});
		
		// Users of type "2" get the add button only when the school preference ALLOW_FULL_ACCESS
		// is exactly "Y". The null check comes first so a missing key hides the button instead of
		// throwing. All other user types always see it.
		if (Admin.getString("userType", "-1").equals("2")) {
			if (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null &&
					KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y")) {
				navBar.setRightIconButtonVisibility(View.VISIBLE);
			}
			else
				navBar.setRightIconButtonVisibility(View.INVISIBLE);
		}
		else {
			navBar.setRightIconButtonVisibility(View.VISIBLE);
		}
		
		// Collects school names without duplicates, so two schools with the same name show as one
		// spinner entry; the selection is later resolved back to a school by name.
		List<String> schools = new ArrayList<String>();
		for (SchoolBean b : KTModel.getUserSchoolList()) {
			if (!schools.contains(b.getSchoolname()))
				schools.add(b.getSchoolname());
		}
		
		

		spinner = (Spinner) contentView.findViewById(R.id.spinner2);
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.multiline_spinner_item, schools);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_item);
		spinner.setAdapter(spinnerArrayAdapter);
		

		album_list = KTModel.getAlbumList();
		// Empty placeholder so schoolData is not null before a school is chosen by the spinner or
		// the single-school branch.
		schoolData = new SchoolBean();
		lv = (ListView) contentView.findViewById(R.id.album_ist);
		mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.main_swipe_refresh_layout);
		albumadapter = new AlbumListAdapter(getActivity(), album_list);
		lv.setAdapter(albumadapter);
		// The footer button loads the next page into the same list and adapter.
		Button btnLoadMore = new Button(getActivity());
		btnLoadMore.setText("Load More Albums");
		lv.addFooterView(btnLoadMore);

		btnLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting a new async task
				albumpagging = new getGalleriesForUserWithPagging(activity, album_list, albumadapter);
				if (flag) {
					flag = false;
					Log.e("intialpageCount:", "1");
					albumpagging.execute(schoolData.getSchoolid(), Admin.getString("groupid", ""), "1","5",Admin.getString("userid","-1"));
				} else {
					pageCount++;
					Log.e("pageCount:", pageCount + "");
					albumpagging.execute(schoolData.getSchoolid(), Admin.getString("groupid", ""),String.valueOf(pageCount), "5",Admin.getString("userid", "-1"));
				}
			}
		});

		albumpagging = new getGalleriesForUserWithPagging(activity, album_list, albumadapter);

		// Restores the earlier spinner position; -1 means none has been stored yet.
		if (KTModel.getSelectedSchoolListIndex() > -1) {
			spinner.setSelection(KTModel.getSelectedSchoolListIndex());
		}
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				schoolData = KTModel.getSchoolWithName(parent.getSelectedItem().toString().trim());
				Log.e("schoolid", schoolData.getSchoolid() + "");

				KTModel.setSelectedSchoolListIndex(position);
				// Check if we need to re-fetch albums or not
				if (!KTModel.isAlbumsUpdated() || !schoolData.getSchoolid().equals(KTModel.getSelectedSchoolId())) {
					Log.e("refetch albums", "albumsList:" + KTModel.getAlbumList().size() + ", schoolId:" + KTModel.getSelectedSchoolId());

					KTModel.setSelectedSchool(schoolData);
					// This compares against the old id before it is overwritten below, so the
					// class, session, contact and child caches are reset only on a real school
					// change. Moving the setter above this check would make it always false.
					if (!KTModel.getSelectedSchoolId().equals(schoolData.getSchoolid())) {
						KTModel.setUpdateClassList(true);
						KTModel.setUpdateSessionList(true);
						KTModel.getContactList().clear();
						KTModel.getChildList().clear();
					}
					KTModel.setSelectedSchoolId(schoolData.getSchoolid());
					Log.e("refetch albums", "reset schoolId:" + KTModel.getSelectedSchoolId());
					KTModel.setSchoolUpdated(false);

					KTModel.setUpdateChildList(true);
					GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(activity);
					// The payment profile and preferences are requested with the newly stored
					// school id.
					getPaymentTask.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId) + "");

					// Now get preferences
					GetPreference preferencesTask = new GetPreference(activity);
					preferencesTask.execute(KTModel.getSelectedSchoolId(), "-1", "");

					// Clearing the list and resetting pageCount before the new task makes
					// pagination restart at page 1 for this school.
					album_list.clear();
					pageCount = 1;
					albumpagging = new getGalleriesForUserWithPagging(activity, album_list, albumadapter);

					albumpagging.execute(schoolData.getSchoolid(), Admin.getString("groupid", ""), "1", "5",Admin.getString("userid", "-1"));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Every row tap opens a new ProductsActivity fragment, and the tapped position is not
		// passed along.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				activity.changeFragmentTo(new ProductsActivity());

			}
		});

		/** Swipe Refresh* */
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e("Refreshhhh", "Refreshhhh");
				album_list.clear();
				pageCount = 1;
				albumpagging = new getGalleriesForUserWithPagging(activity, album_list, albumadapter);
				albumpagging.execute(schoolData.getSchoolid(), Admin.getString("groupid", ""), "1", "5",Admin.getString("userid", "-1"));

				// The refresh spinner is stopped as soon as the task starts, not when its results
				// arrive.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

		// With at most one school the spinner is hidden. One name is resolved to a school through
		// the local database. With none, the schools are requested from the server and schoolData
		// stays the placeholder for the check below.
		if (spinnerArrayAdapter.getCount() <= 1) {
			spinner.setVisibility(View.GONE);
			//do this if user has only one school list 
			if(schools.size()>0){  //fetch schoolid from sqllite
				schoolData = new SchoolsItemDBControl(activity).getIdofSchool(schools.get(0).toString().trim());
			}else{  
			getSchoolsParser schoolsParser = new getSchoolsParser(activity);
			schoolsParser.execute(Admin.getString("userid", "-1"));
			}
			
			// Check if we need to re-fetch albums or not
			if (!KTModel.isAlbumsUpdated() || !schoolData.getSchoolid().equals(KTModel.getSelectedSchoolId())) {
				Log.e("refetch albums", "albumsList:" + KTModel.getAlbumList().size() + ", schoolId:" + KTModel.getSelectedSchoolId());

				// As in the spinner path, the old id is compared before it is replaced below.
				if (!KTModel.getSelectedSchoolId().equals(schoolData.getSchoolid())) {
					KTModel.setUpdateClassList(true);
					KTModel.setUpdateSessionList(true);
					KTModel.getContactList().clear();
					KTModel.getChildList().clear();
				}
				
				KTModel.setSelectedSchoolId(schoolData.getSchoolid());
				Log.e("refetch albums", "reset schoolId:" + KTModel.getSelectedSchoolId());
				KTModel.setSchoolUpdated(false);

				KTModel.setUpdateChildList(true);
				GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(activity);
				getPaymentTask.execute(KTModel.getSelectedSchoolId(), activity.getResources().getInteger(R.integer.groupId) + "");

				// Now get preferences
				GetPreference preferencesTask = new GetPreference(activity);
				preferencesTask.execute(KTModel.getSelectedSchoolId(), "-1", "");

				// Clear cached account users
				AccountUserItemDBControl ac = new AccountUserItemDBControl(activity);
				ac.deletetableAccountUser();
				album_list.clear();
				albumpagging = new getGalleriesForUserWithPagging(activity, album_list, albumadapter);
				albumpagging.execute(schoolData.getSchoolid(), Admin.getString("groupid", ""), "1", "5",Admin.getString("userid", "-1"));

			}
		}
		else {
			spinner.setVisibility(View.VISIBLE);
		}
		
		// Check to see if we need to show empty albums text
		if (KTModel.isAlbumsUpdated() && KTModel.getAlbumList().size() <= 0) {
			Log.e("empty albums?", "true");
			TextView emptyAlbumsTextView = (TextView)contentView.findViewById(R.id.albumsEmptyText);
			emptyAlbumsTextView.setVisibility(View.VISIBLE);
			
			flag = true;
		}
		else {
			Log.e("empty albums?", "false");
			TextView emptyAlbumsTextView = (TextView)contentView.findViewById(R.id.albumsEmptyText);
			emptyAlbumsTextView.setVisibility(View.GONE);
		}
		
		// Both sort buttons route to this fragment's onClick.
		sorter = new ListSorter();
		titleSorterLayout = (Button) contentView.findViewById(R.id.album_name_sort_button);
		dateSorterLayout = (Button) contentView.findViewById(R.id.album_post_date_sort_button);
		titleSorterLayout.setOnClickListener(this);
		dateSorterLayout.setOnClickListener(this);
		titleAscending = true;
		dateAscending = true;
		activity.updateTheme();
		
		// See if guided demo overlay needs to be shown
		demoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_layout);
		dismissDemoOverlay = (LinearLayout)contentView.findViewById(R.id.demo_dismiss_layout);
		
		// The guided demo overlay shows on a demo login while ALBUM_FEED has not been marked
		// viewed. It hides the tab bar and every navigation button.
		if (Admin.getBoolean("guidedDemoLogin", false) && KTModel.getViewedOverlayMap().get(OverlayScreens.ALBUM_FEED) == false){
			demoOverlay.setVisibility(View.VISIBLE);
			activity.toggleTabBarVisibility(false);
			navBar.setAllButtonVisibility(View.GONE);
			
			// An empty handler that consumes taps so they do not reach the list beneath the
			// overlay.
			demoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
				}
			});
			
			dismissDemoOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing restores the tab bar and brings back only the add button, for
					// user types "1" and "3". Marking ALBUM_FEED as viewed in KTModel stops the
					// overlay from reappearing.
					demoOverlay.setVisibility(View.GONE);
					activity.toggleTabBarVisibility(true);
					if (Admin.getString("userType", "-1").equals("1") || Admin.getString("userType", "-1").equals("3"))
						navBar.setRightIconButtonVisibility(View.VISIBLE);
					KTModel.getViewedOverlayMap().put(OverlayScreens.ALBUM_FEED, true);
				}
			});
			
			
		}
		
		
		
		return contentView;
	}

	/**
	 * Sorts album_list in place and then notifies the adapter. Title sorting passes false and date
	 * sorting passes true to the sorter. The tapped button gets the unpressed drawable and dark
	 * text, and the other gets the pressed drawable and light text.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(titleSorterLayout)) {
			titleSorterLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left));
			// ARGB colour: alpha 0xbb, about 73% opaque, over black; 0xbbffffff below is the same
			// alpha over white.
			titleSorterLayout.setTextColor(0xbb000000);
			dateSorterLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right_pressed));
			dateSorterLayout.setTextColor(0xbbffffff);

			sorter.sortList(album_list, ListSorter.AlbumSortMethod.NAME, false);
			albumadapter.notifyDataSetChanged();
		}
		else if (v.equals(dateSorterLayout)) {
			titleSorterLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left_pressed));
			titleSorterLayout.setTextColor(0xbbffffff);	
			dateSorterLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right));
			dateSorterLayout.setTextColor(0xbb000000);	
			
			sorter.sortList(album_list, ListSorter.AlbumSortMethod.CREATION_DATE, true);
			albumadapter.notifyDataSetChanged();
		}
	}

}
