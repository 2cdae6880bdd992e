/*
 * Builds the calendar tab. It inflates the layout, sets up the shared navigation bar, fills a
 * spinner with the user's school names from KTModel, and shows events in a ListView that switches
 * between two adapters: one over the full event list and one over the upcoming list. Both lists
 * come from KTModel, and together with both adapters they are handed to every getEventsWithPagging
 * task this fragment starts. Choosing a school, or having at most one, resets KTModel's
 * selected-school state, starts preference and payment-profile requests, clears both lists and
 * requests page 1. The footer button then requests later pages, and a guided-demo overlay can
 * cover the screen until it is dismissed.
 */
package com.quamedex.Tabfragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.NewEventsFragment;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.adapter.CalendarListAdapter;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.OverlayScreens;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.GetPreference;
import com.quamedex.webservices.GetSchoolPaymentProfile;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.getEventsWithPagging;
import com.quamedex.webservices.getSchoolsParser;

import java.util.ArrayList;
import java.util.List;

public class CalendarFragment extends Fragment {


    ListView lv;
    View contentView;
    EventBean eventsBean;
    /**
     * Holds whatever KTModel.getEventsList returns, and the adapters and every paging task are
     * built over this same object, so the clear() calls below empty what they all see.
     */
    List<EventBean> event_list;
    List<EventBean> upcomingevent_list;
    CalendarListAdapter upcomingeventsadapter, eventsadapter;
    private Button allEvents;
    private Button upcomingEvents;
    NavigationBar navBar;
    TabActivity activity;
    SharedPreferences Admin;
    SchoolBean schoolData;
    Spinner spinner;
    List<EventBean> event_list1;
    /**
     * Rebuilt before each normal page request because an Android AsyncTask instance can be
     * executed only once.
     */
    getEventsWithPagging eventPagging;
    List<EventBean> upcomingevent_list1;
    /**
     * Last page number requested. A school change resets it to 1, and the footer button increments
     * it before each request, so the first press asks for page 2, the next for page 3, and so on.
     */
    int pageCount = 1;
    /**
     * Selects the footer button's branch: when true, the next press asks for page 1 through the
     * current task and sets this back to false.
     */
    boolean flag = false;

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout demoOverlay,dismissDemoOverlay;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned at the end and every findViewById below
        // searches it.
        contentView = inflater.inflate(R.layout.calendar_activity, null);
        activity = (TabActivity) getActivity();
        // Private "adminpreferences" store; userid, userType, groupid and the login and demo flags
        // read throughout this method all come from it.
        Admin = activity.getSharedPreferences("adminpreferences", 0);
        navBar = new NavigationBar(activity);
        navBar.setTitle("Calendar");
        navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
        // Logout-style handler: it opens the home or login screen depending on the showHomeScreen
        // resource, sends a log request, finishes the activity, clears saveLogin and deletes the
        // user and school tables. The button is made invisible right after this.
        navBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getResources().getBoolean(
                        R.bool.showHomeScreen)) {
                    startActivity(new Intent(activity,
                            KTHomeActivity.class));
                } else {
                    startActivity(new Intent(activity,
                            KTLoginActivity.class));
                }
                LogDataParser logData = new LogDataParser(activity);
                // Arguments are the user id (default "-1"), the literal "1" and device data
                // compiled for the current user type.
                logData.execute(new String[]{Admin.getString("userid", "-1"), "1", Utilities.compileDeviceData(Admin.getString("userType", "-1"))});

                activity.finish();

                // Edit preferences & commit changes
                Admin.edit().putBoolean("saveLogin", false).commit();

                new UserItemDBControl(activity).deletetableUser();
                new SchoolsItemDBControl(activity).deletetableSchools();

            }
        });
        navBar.setLeftIconButtonVisibility(View.INVISIBLE);
        navBar.setRightIconButtonDrawable(R.drawable.addbtn);
        navBar.setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-event form and resets tagging state first, so the form does not
                // start with a tagged child list, tagged image or image data left from an earlier
                // use.
                activity.changeFragmentTo(new NewEventsFragment());
                Admin.edit().putBoolean("photoTaggingEventCheck", false).commit();
                KTModel.setChildTaggedList(new ArrayList<>());
                KTModel.setTaggedImage(null);
                NewEventsFragment._imageData = null;
            }
        });

        // For userType "2" the add button appears only if the school preference ALLOW_FULL_ACCESS
        // is exactly "Y". A missing key gives null and hides it. Every other user type always sees
        // the button.
        if (Admin.getString("userType", "-1").equals("2")) {
            if (KTModel.getSelectedSchoolPreferences().get( "ALLOW_FULL_ACCESS") != null && KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))
                navBar.setRightIconButtonVisibility(View.VISIBLE);
            else
                navBar.setRightIconButtonVisibility(View.INVISIBLE);
        } else {
            navBar.setRightIconButtonVisibility(View.VISIBLE);
        }

        // De-duplicates school names while keeping their order. The spinner shows names only, so a
        // selection is mapped back to a SchoolBean by name in onItemSelected.
        List<String> schools = new ArrayList<String>();
        for (SchoolBean b : KTModel.getUserSchoolList()) {
            if (!schools.contains(b.getSchoolname()))
                schools.add(b.getSchoolname());
        }

        allEvents = (Button) contentView.findViewById(R.id.events_allEvents);
        upcomingEvents = (Button) contentView
                .findViewById(R.id.events_ucomingEvents);

        spinner = (Spinner) contentView.findViewById(R.id.spinner3);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                activity, R.layout.multiline_spinner_item, schools);
        spinnerArrayAdapter
                .setDropDownViewResource(R.layout.multiline_spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);

        event_list = KTModel.getEventsList();
        upcomingevent_list = KTModel.getUpcomingEventsList();
        schoolData = new SchoolBean();

        lv = (ListView) contentView.findViewById(R.id.event_list);
		mSwipeRefreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.main_swipe_refresh_layout);
        // Both adapters are built once. The tab buttons only swap which one the list uses, and
        // paging tasks fill both.
        eventsadapter = new CalendarListAdapter(getActivity(), event_list);
        upcomingeventsadapter = new CalendarListAdapter(getActivity(), upcomingevent_list);

        lv.setAdapter(eventsadapter);

        //adding static button to list view for Load More
        Button btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More Events");
        btnLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Page-1 branch: it reuses the existing task and always sends "0" as the third
                // argument, whatever the user type.
                if(flag) {
                    flag = false;
                    Log.e("intialpageCount:", "1");
                    eventPagging.execute(Admin.getString("groupid", ""),
                            schoolData.getSchoolid(), "0",
                            "1", "10", Admin.getString("userid", ""));
                }else{
                    // Next-page branch. Example: with pageCount at 1, a press sends page "2" with
                    // page size "10"; userType "2" sends "-1" as the third argument and other
                    // types send "0".
                    eventPagging = new getEventsWithPagging(activity,
                            event_list, upcomingevent_list, eventsadapter, upcomingeventsadapter);
                    pageCount++;
                    Log.e("pageCount:",""+pageCount);
                    eventPagging.execute(Admin.getString("groupid", ""),
                            schoolData.getSchoolid(), Admin.getString("userType", "-1").equals("2") ? "-1" : "0",
                            String.valueOf(pageCount), "10", Admin.getString("userid", ""));
                }
            }
        });

// Adding Load More button to lisview at bottom
        lv.addFooterView(btnLoadMore);



        allEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styles "All" as the selected left tab and "Upcoming" as the pressed right one,
                // with semi-transparent black and white ARGB text colors, then shows the full-list
                // adapter.
                allEvents.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.selector_tab_left));
                allEvents.setTextColor(0xbb000000);
                upcomingEvents.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.selector_tab_right_pressed));
                upcomingEvents.setTextColor(0xbbffffff);
                lv.setAdapter(eventsadapter);
            }
        });
        upcomingEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the handler above: it styles "Upcoming" as selected and shows the
                // upcoming-list adapter.
                allEvents.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.selector_tab_left_pressed));
                allEvents.setTextColor(0xbbffffff);
                upcomingEvents.setBackgroundDrawable(activity.getResources()
                        .getDrawable(R.drawable.selector_tab_right));
                upcomingEvents.setTextColor(0xbb000000);
                lv.setAdapter(upcomingeventsadapter);

            }
        });
        // Gives the footer's page-1 branch a task instance before any school selection has created
        // one.
        eventPagging = new getEventsWithPagging(activity, event_list,
                upcomingevent_list, eventsadapter, upcomingeventsadapter);

        // Restores the school chosen earlier in the session; -1 means none was stored.
        if (KTModel.getSelectedSchoolListIndex() > -1) {
            spinner.setSelection(KTModel.getSelectedSchoolListIndex());
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Trimmed display name is looked up in KTModel, and the position is saved
                        // so the next creation of this fragment can restore it.
                        schoolData = KTModel.getSchoolWithName(parent
                                .getSelectedItem().toString().trim());

                        KTModel.setSelectedSchoolListIndex(position);

                        // Check if selected school is same, if not update school
                        // data
                        if (!KTModel.isEventsUpdated()
                                || !schoolData
                                .getSchoolid()
                                .equals(KTModel
                                        .getSelectedSchoolId())) {
                            // Reached only when events were not loaded yet or the picked school
                            // differs from KTModel's selected id.
                            KTModel.setSelectedSchool(schoolData);

                            // Compared before setSelectedSchoolId overwrites the id. Example:
                            // selected "12", picked "15" marks class and session lists for refresh
                            // and empties cached contacts and children; picked "12" with events
                            // not loaded only reloads.
                            if (!KTModel.getSelectedSchoolId().equals(
                                    schoolData.getSchoolid())) {
                                KTModel.setUpdateClassList(true);
                                KTModel.setUpdateSessionList(true);

                                KTModel.getContactList().clear();
                                KTModel.getChildList().clear();
                            }

                            KTModel.setSelectedSchoolId(schoolData
                                    .getSchoolid());
                            KTModel.setSchoolUpdated(false);
                            KTModel.setUpdateChildList(true);

                            // Update preferences
                            GetPreference preferencesTask = new GetPreference(
                                    activity);
                            // Sends the new school id with "-1" and an empty string.
                            preferencesTask.execute(KTModel
                                    .getSelectedSchoolId(), "-1", "");

                            GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(
                                    activity);
                            // The group id comes from an integer resource, not from the groupid
                            // preference used for events.
                            getPaymentTask.execute(
                                    KTModel.getSelectedSchoolId(), "" + activity.getResources().getInteger(R.integer.groupId));

                            // Lists are emptied and pageCount reset before page 1 is requested, so
                            // fresh results do not mix with the previous school's events and the
                            // footer resumes at page 2.
                            event_list.clear();
                            upcomingevent_list.clear();
                            pageCount = 1;
                            eventPagging = new getEventsWithPagging(activity,
                                    event_list, upcomingevent_list, eventsadapter,
                                    upcomingeventsadapter);

                            // Same user-type split as the footer: type "2" sends "-1", other types
                            // send "0".
                            if (Admin.getString("userType", "-1").equals("2")) {

                                eventPagging.execute(Admin.getString("groupid", ""),
                                        schoolData.getSchoolid(), "-1", "1",
                                        "10", Admin.getString("userid", ""));

                            } else {

                                eventPagging.execute(Admin.getString("groupid", ""),
                                        schoolData.getSchoolid(), "0", "1",
                                        "10", Admin.getString("userid", ""));
                            }
                            // Clears the stored account-user table on every school reload.
                            new AccountUserItemDBControl(activity)
                                    .deletetableAccountUser();

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
		// Pull-to-refresh only logs and stops the spinner at once; it fetches nothing.
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.e("Refreshhhh", "Refreh news");
						mSwipeRefreshLayout.setRefreshing(false);
					}

				});

        // With zero or one school the spinner is hidden and the school is chosen here. One name is
        // looked up in the local schools table; none starts a getSchoolsParser request for the
        // user instead.
        if (spinnerArrayAdapter.getCount() <= 1) {
            spinner.setVisibility(View.GONE);
            if (schools.size() > 0) {
                schoolData = new SchoolsItemDBControl(activity)
                        .getIdofSchool(schools.get(0).toString().trim());
            } else {
                getSchoolsParser schoolsParser = new getSchoolsParser(activity);
                schoolsParser.execute(Admin.getString("userid", "-1"));
            }


            // Same reload rule as the spinner handler, but it does not call setSelectedSchool or
            // reset pageCount, and it requests the payment profile before preferences.
            if (!KTModel.isEventsUpdated()
                    || !schoolData.getSchoolid().equals(
                    KTModel.getSelectedSchoolId())) {

                // Must run before setSelectedSchoolId below, or the ids would always match and the
                // caches would not be cleared.
                if (!KTModel.getSelectedSchoolId().equals(schoolData.getSchoolid())) {
                    KTModel.setUpdateClassList(true);
                    KTModel.setUpdateSessionList(true);

                    KTModel.getContactList().clear();
                    KTModel.getChildList().clear();
                }

                KTModel.setSelectedSchoolId(schoolData.getSchoolid());
                KTModel.setSchoolUpdated(false);
                KTModel.setUpdateChildList(true);

                GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(
                        activity);
                getPaymentTask.execute(KTModel.getSelectedSchoolId(), "" + activity.getResources().getInteger(R.integer.groupId));

                // Update preferences
                GetPreference preferencesTask = new GetPreference(activity);
                preferencesTask.execute(KTModel.getSelectedSchoolId(), "-1", "");

                event_list.clear();
                upcomingevent_list.clear();
                eventPagging = new getEventsWithPagging(activity, event_list,
                        upcomingevent_list, eventsadapter, upcomingeventsadapter);

                if (Admin.getString("userType", "-1").equals("2")) {
                    eventPagging.execute(Admin.getString("groupid", ""),
                            schoolData.getSchoolid(), "-1", "1",
                            "10", Admin.getString("userid", ""));

                }else
                {
                    eventPagging.execute(Admin.getString("groupid", ""),
                            schoolData.getSchoolid(), "0", "1", "10",
                            Admin.getString("userid", ""));
                }
            }
        } else
            spinner.setVisibility(View.VISIBLE);

        // The empty-list message appears only when KTModel says events were already loaded and its
        // list is empty. Right after a reload is started above, the flag decides what shows until
        // results come back.
        if (KTModel.isEventsUpdated() && KTModel.getEventsList().size() <= 0)
            ((TextView) contentView.findViewById(R.id.eventsEmptyText))
                    .setVisibility(View.VISIBLE);
        else
            ((TextView) contentView.findViewById(R.id.eventsEmptyText))
                    .setVisibility(View.GONE);

        // Applies the activity's theme after all views here exist.
        activity.updateTheme();

        // ------- Guided Demo Stuff -------

        demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
        dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);

        // Check if we're using guided demo and if we've seen this overlay already
        if(Admin.getBoolean("guidedDemoLogin", false) && !KTModel.getViewedOverlayMap().get(OverlayScreens.EVENT_FEED)){

            demoOverlay.setVisibility(View.VISIBLE);

            // Tab bar and all navigation buttons are hidden so nothing outside the overlay can be
            // used while it is up.
            activity.toggleTabBarVisibility(false);
            navBar.setAllButtonVisibility(View.GONE);

            // Stops clicks propogating to underlying view
            demoOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            dismissDemoOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissal brings back the tab bar. The add button is re-shown only for user
                    // types "1" and "3", so type "2" keeps it hidden whatever ALLOW_FULL_ACCESS
                    // says.
                    demoOverlay.setVisibility(View.GONE);

                    activity.toggleTabBarVisibility(true);

                    if(Admin.getString("userType", "-1").equals("1") || Admin.getString("userType", "-1").equals("3")){
                        navBar.setRightIconButtonVisibility(View.VISIBLE);
                    }

                    // Update map to stop overlay persisting
                    KTModel.getViewedOverlayMap().put(OverlayScreens.EVENT_FEED, true);

                }
            });
        }

        // Returned view is the one inflated at the start, now with all listeners and adapters
        // attached.
        return contentView;

    }




}
