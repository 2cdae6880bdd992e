/*
 * Lets the user pick a school for attendance, with the nearest school marked in the list. When the
 * view is created it starts location updates and, for user types 1 and 3, shows a location notice
 * once. On each resume, refreshData reads the schools from the local database on a background
 * thread. It asks the distance matrix service for the driving distance to every school that has
 * coordinates, then lists the schools and scrolls to the closest one. If exactly one school
 * exists, it is selected, stored in preferences, its payment profile task is started, and the
 * class list is opened.
 */
package com.quamedex.attendance;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.SchoolAttendanceListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.LocationDistanceJSONApi;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetSchoolPaymentProfile;
import com.quamedex.webservices.getNewsParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements LocationListener so the fragment itself is passed to requestLocationUpdates in
 * getLocation and to removeUpdates in onDestroyView.
 */
public class SchoolsListFragment extends Fragment implements LocationListener{
	View contentView;
	TabActivity activity;
	ListView school_listview;
	Spinner spinner;
	List<SchoolBean> school_list;
	SchoolsItemDBControl dbControl;
	SchoolAttendanceListAdapter schooladapter;
	SchoolBean schoolData;
	getNewsParser news;
	NewsBean newsBean;
	NavigationBar navBar;
	SharedPreferences Admin;
	/**
	 * Zero means no fix yet, and refreshData skips every distance lookup while either coordinate
	 * is zero. These are written on the main thread by location callbacks and read by the
	 * background task.
	 */
	double cur_latitude;
	double cur_longitude;
	Location location; // location
	boolean isGPSEnabled = false; // flag for GPS status
	boolean isNetworkEnabled = false; // flag for network status
	boolean canGetLocation = false; // flag for whether any provider can give a location
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100; // 100 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 30; // 30 minutes
	LocationManager location_manager;
	String selectedschool, schoolid;
	/**
	 * Kilometres; -1 is the sentinel for no distance measured yet. It is not reset in refreshData,
	 * so across resumes of the same instance a later run replaces it only with a strictly shorter
	 * distance.
	 */
	double minimum_distance = -1;
	/**
	 * Passed to the adapter so it can mark the nearest school; it stays empty when no distance
	 * came back with status OK.
	 */
	String school_id_at_minimum_distance = "";
	/**
	 * Index in the school list to scroll to after loading; 0 keeps the list at its top when no
	 * distance was found.
	 */
	int scrolling_position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendanceschoollist_activity,
				null);
		// The host activity must be a TabActivity, because fragment changes and the location
		// service both go through it.
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences(
				"adminpreferences", Context.MODE_PRIVATE);

		// Runs after activity is set because getLocation needs activity.getSystemService; it also
		// comes before onResume, so refreshData can use any last known fix.
		getLocation();
		navBar = new NavigationBar(activity);

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);

		navBar.setTitle("Select School");

		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Add");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Fragment fragment = new CreateorUpdateSchoolsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("newSchool", "newschool");
				fragment.setArguments(bundle);
				activity.changeFragmentTo(fragment);

			}
		});

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.changeFragmentTo(new AttendanceFragment());

			}
		});

		dbControl = new SchoolsItemDBControl(activity);

		school_listview = (ListView) contentView
				.findViewById(R.id.attschool_list);

		// Full-screen translucent notice about location use; pressing OK stores
		// location_setting_check so the notice is not shown again.
		final Dialog dlg = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);

		TextView dialogtxt = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		dialogtxt
				.setText("We use your location to find centers nearby and to notify your child\u2019s center when you are running late.");

		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Admin.edit().putBoolean("location_setting_check", true)
						.commit();

			}
		});

		// Only userType "1" or "3" see the notice; a missing userType defaults to "0" and skips
		// it.
		if (Admin.getString("userType", "0").equals("1")
				|| Admin.getString("userType", "0").equals("3")) {

			if (Admin.getBoolean("location_setting_check", false)) {
				Log.v("allow location settings",
						"already got the permissions from admin/teacher");
			} else {
				dlg.show();

			}
		}

		return contentView;
	}

	private void refreshData() {
		new AsyncTask<Void, Void, List<SchoolBean>>() {
			@Override
			protected List<SchoolBean> doInBackground(Void... params) {
				// The database read and one blocking network request per school run one after
				// another here, so load time grows with the number of schools.
				List<SchoolBean> temp_school_list = dbControl.getAllSchools();
				// A coordinate of exactly 0 counts as no fix, so distances are skipped and the
				// list comes back without a nearest school.
				if (temp_school_list != null && cur_latitude != 0
						&& cur_longitude != 0 && temp_school_list.size() > 0) {

					for (int i = 0; i < temp_school_list.size(); i++) {

						String temp_lat = temp_school_list.get(i)
								.getLatitude();
						String temp_lon = temp_school_list.get(i)
								.getLongitude();

						// Schools with a null or empty latitude or longitude are listed but never
						// take part in the distance comparison.
						if ((temp_lat != null && !temp_lat.equals(""))
								&& (temp_lon != null && !temp_lon.equals(""))) {
							Log.v("ok", "ok");
							double school_latitude = Double
									.parseDouble(temp_lat);
							double school_longitude = Double
									.parseDouble(temp_lon);

							LocationDistanceJSONApi location_distance = new LocationDistanceJSONApi();

							// Blocking HTTP call to the distance matrix service, from the current
							// fix to this school in driving mode; its raw response is parsed
							// below.
							String response = location_distance
									.locationCheck("http://maps.googleapis.com/maps/api/distancematrix/json?origins="
											+ cur_latitude
											+ ","
											+ cur_longitude
											+ "&destinations="
											+ school_latitude
											+ ","
											+ school_longitude
											+ "&mode=driving&language=en-EN&sensor=false");

							Log.v("response is", response + "");

							// A malformed response or missing rows or elements throws here; it is
							// caught, and that school is left out of the comparison.
							try {
								JSONObject json_object = new JSONObject(
										response);

								JSONObject child_object = json_object
										.getJSONArray("rows").getJSONObject(0);

								JSONObject child_object2 = child_object
										.getJSONArray("elements")
										.getJSONObject(0);

								String status_value = child_object2
										.getString("status");

								if (status_value.equals("OK")) {
									JSONObject distance_object = child_object2
											.getJSONObject("distance");

									// The service gives the distance in metres, for example 2350,
									// which becomes 2.35 km below.
									long distance = distance_object
											.getLong("value");

									// meters to kilometers
									double value = (double) distance;
									value = value * 0.001;

									Log.v("values is", "dev" + value);

									// The first distance becomes the minimum, and later ones
									// replace it only if strictly smaller. For example, 5.2, 3.1,
									// 3.1 picks index 1, so ties keep the earlier school.
									if (minimum_distance < 0) {
										// checking minimum distance for first
										// time only
										minimum_distance = value;
										school_id_at_minimum_distance = temp_school_list
												.get(i).getSchoolid();
										Log.v("school name is",
												temp_school_list.get(i)
														.getSchoolname()
														+ "");
										scrolling_position = i;
									} else if (minimum_distance > value) {
										minimum_distance = value;
										school_id_at_minimum_distance = temp_school_list
												.get(i).getSchoolid();
										scrolling_position = i;

									}
								} else if (status_value.equals("ZERO_RESULTS")) {
									Log.v("something", "wrong");
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}

				}

				return temp_school_list;
			}

			@Override
			protected void onPostExecute(List<SchoolBean> result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so the list, the adapter and the views
				// can be touched safely from here.
				school_list = result;

				KTModel.setSchoolList(school_list);

				// With a single school there is nothing to choose, so it becomes the selected
				// school in KTModel and in preferences, and the class list opens right away.
				if (school_list.size() == 1) {
					Fragment fragment = new ClassListFragment();
					KTModel.setSelectedSchool(school_list
							.get(0));
					KTModel.setSelectedSchoolId(school_list.get(
							0).getSchoolid());

					// commit writes synchronously, so the stored id is on disk before the fragment
					// change.
					Admin.edit()
							.putString(
									"selectedschoolid",
									school_list.get(0).getSchoolid())
							.commit();

					KTModel.setSchoolUpdated(false);
					GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(
							activity);
					// Arguments are the selected school id and the groupId integer resource as a
					// string.
					getPaymentTask.execute(KTModel.getSelectedSchoolId(), ""
							+ activity.getResources()
									.getInteger(R.integer.groupId));

					activity.changeFragmentTo(fragment);
				}
				// This runs even after the single-school branch has switched fragments, so the
				// adapter is built in every case.
				schooladapter = new SchoolAttendanceListAdapter(activity,
						school_list, school_id_at_minimum_distance);
				school_listview.setAdapter(schooladapter);
				schooladapter.notifyDataSetChanged();

				// Posting defers the scroll until the list has been laid out. Then getHeight is
				// non-zero, and an offset of half the height puts the nearest row near the middle.
				school_listview.post(new Runnable() {
					@Override
					public void run() {
						school_listview.smoothScrollToPositionFromTop(scrolling_position, school_listview.getHeight()/2);
					}
				});				

			}

		}.execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onDestroyView() {
		// Stops location callbacks to this fragment once its view is gone; location_manager is
		// null only if getLocation failed before assigning it.
		if (location_manager != null) {
			location_manager.removeUpdates(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onLocationChanged(Location arg0) {
		// Only stores the new coordinates; the list is not recomputed, and the values are used on
		// the next onResume.
		cur_latitude = arg0.getLatitude();
		cur_longitude = arg0.getLongitude();
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}


	/**
	 * GPS is preferred when enabled, and the network provider is used if GPS is disabled or has no
	 * last known location. Each provider used is registered for updates every 30 minutes or 100
	 * metres. Last known locations seed the coordinates so refreshData has a fix at once. Any
	 * exception, such as a SecurityException without location permission, is printed and leaves
	 * the coordinates at 0.
	 */
	public void getLocation() {
		try {
			location_manager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = location_manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = location_manager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider enabled nothing is registered, so the coordinates stay 0 and
			// no distances are looked up.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
				this.canGetLocation = false;
			} else {
				this.canGetLocation = true;
				// First get location from GPS, falling back to the network provider
				if (isGPSEnabled) {
					location_manager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("GPS Enabled", "GPS Enabled");
					if (location_manager != null) {
						location = location_manager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							cur_latitude = location.getLatitude();
							cur_longitude = location.getLongitude();
						}
						else{
														
							// When GPS is enabled but has no last fix, the network provider is
							// also registered, so both can deliver updates to onLocationChanged.
							if (isNetworkEnabled) {
								location_manager.requestLocationUpdates(
										LocationManager.NETWORK_PROVIDER,
										MIN_TIME_BW_UPDATES,
										MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
								Log.d("Network", "Network");
								if (location_manager != null) {
									location = location_manager
											.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
									if (location != null) {
										cur_latitude = location.getLatitude();
										cur_longitude = location
												.getLongitude();
									}
								}
							}
						}
					}
				} else if (isNetworkEnabled) {
					location_manager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network", "Network");
					if (location_manager != null) {
						location = location_manager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							cur_latitude = location.getLatitude();
							cur_longitude = location.getLongitude();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
