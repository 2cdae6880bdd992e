/*
 * Shows an event's RSVP responses in three lists (attending, not attending and maybe), with two
 * tab buttons that switch between the attending and maybe panels. onCreateView takes the three
 * lists from KTModel and wraps each in its own EventAttendanceListAdapter. It hands those same
 * lists and adapters to a GetEventAttendance task whenever attendance is reloaded. A reload starts
 * when the bundled event id differs from KTModel's selected one, when the refresh icon is tapped,
 * or when a tab is switched while all three lists are empty. Tapping a list's header toggles that
 * list's name order in place and refreshes its adapter.
 */
package com.quamedex.events;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.EventDetailFragment;
import com.quamedex.adapter.EventAttendanceListAdapter;
import com.quamedex.beans.EventAttendanceBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.utils.ListSorter.EventAttendanceSortMethod;
import com.quamedex.webservices.GetEventAttendance;

import java.util.List;

public class RSVPList extends Fragment implements OnClickListener{
	private View containerView;
	SharedPreferences Admin;
	NavigationBar navBar;
	private TabActivity activity;
	LinearLayout attendingHeader, notAttendingHeader, maybeHeader, attendingLayout, notAttendingLayout, maybeLayout;
	Button attendingTab, maybeTab;
	ImageView attendingImg, notAttendingImg, maybeImg;
	List<EventAttendanceBean> notAttendingList, attendingList, maybeList; 
	ListView attendingListView, notAttendingListView, maybeListView;
	EventAttendanceListAdapter  maybeAdapter, attendingAdapter, notAttendingAdapter;
	ListSorter sorter;
	/**
	 * Per-list toggle state for header sorting; onClick reads one to choose the next sort and then
	 * flips it.
	 */
	Boolean attendingSortAscending, notAttendingSortAscending, maybeSortAscending;
	private ActionBar mActionBar;
	/**
	 * The click listeners below read list and adapter fields that are only assigned further down
	 * in this method; this works because clicks can only arrive after the view is returned.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containerView = inflater.inflate(R.layout.attendance_admin_rsvp_list, null);
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		navBar = new NavigationBar(activity);
		navBar.setTitle("RSVP List");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back builds a fresh EventDetailFragment and hands it to the activity.
				activity.changeFragmentTo(new EventDetailFragment());
			}
		
		});
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at tap time, so the task gets the lists and adapters set up
				// later in onCreateView, along with "-1" and the selected event id as its two
				// parameters.
				GetEventAttendance getAttendanceTask = new GetEventAttendance(activity, attendingList, attendingAdapter, notAttendingList, notAttendingAdapter, maybeList, maybeAdapter);
				getAttendanceTask.execute("-1", KTModel.getSelectedEventId());
				
			}
		});
		
		attendingLayout = (LinearLayout) containerView.findViewById(R.id.event_attending_list_layout);
		maybeLayout = (LinearLayout) containerView.findViewById(R.id.event_maybe_attending_list_layout);
		attendingTab = (Button) containerView.findViewById(R.id.attending_tab);
		maybeTab = (Button) containerView.findViewById(R.id.maybe_tab);

		attendingTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Acts only when the attending panel is hidden, so tapping the already selected
				// tab does nothing; otherwise the two tabs swap their selected and pressed
				// backgrounds and text colours.
				if(attendingLayout.getVisibility() == View.GONE){
					attendingLayout.setVisibility(View.VISIBLE);
					maybeLayout.setVisibility(View.GONE);
					attendingTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left));
					attendingTab.setTextColor(0xBB000000);
					maybeTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right_pressed));
					maybeTab.setTextColor(0xBBFFFFFF);
					// Fetches only when all three lists are empty; if any one holds a row, for
					// example a single maybe response, no request is made and the cached lists are
					// shown as they are.
					if(attendingList.size() > 0 || notAttendingList.size() > 0 || maybeList.size() > 0){
						
					}else {
						GetEventAttendance getAttendanceTask = new GetEventAttendance(activity, attendingList, attendingAdapter, notAttendingList, notAttendingAdapter, maybeList, maybeAdapter);
						getAttendanceTask.execute("-1", KTModel.getSelectedEventId());
					}
				
				}
			}
		});

		maybeTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Mirror of the attending tab: shows the maybe panel and gives maybeTab the
				// unpressed look.
				if(maybeLayout.getVisibility() == View.GONE){
					attendingLayout.setVisibility(View.GONE);
					maybeLayout.setVisibility(View.VISIBLE);
					attendingTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_left_pressed));
					attendingTab.setTextColor(0xBBFFFFFF);
					maybeTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_tab_right));
					maybeTab.setTextColor(0xBB000000);

					if(attendingList.size() > 0 || notAttendingList.size() > 0 || maybeList.size() > 0){

					}else {
						GetEventAttendance getAttendanceTask = new GetEventAttendance(activity, attendingList, attendingAdapter, notAttendingList, notAttendingAdapter, maybeList, maybeAdapter);
						getAttendanceTask.execute("-1", KTModel.getSelectedEventId());
					}

				}
			}
		});


		// Each adapter wraps its KTModel list directly, so the in-place sorting done in onClick
		// appears once notifyDataSetChanged is called.
		attendingList = KTModel.getAttendingList();
		attendingListView = (ListView) containerView.findViewById(R.id.event_attending_list);
        attendingAdapter = new EventAttendanceListAdapter(activity, attendingList);
        attendingListView.setAdapter(attendingAdapter);
        
		notAttendingList = KTModel.getNotAttendingList();
		notAttendingListView = (ListView) containerView.findViewById(R.id.event_not_attending_list);
        notAttendingAdapter = new EventAttendanceListAdapter(activity, notAttendingList);
        notAttendingListView.setAdapter(notAttendingAdapter);
        
        maybeList = KTModel.getMaybeAttendingList();
		maybeListView = (ListView) containerView.findViewById(R.id.event_maybe_attending_list);
        maybeAdapter = new EventAttendanceListAdapter(activity, maybeList);
        maybeListView.setAdapter(maybeAdapter);
        Bundle bundle = getArguments();
		// Expects arguments carrying an "eventId". When it matches KTModel's selected event, the
		// cached lists are reused. Otherwise the id is stored first, so this task and later
		// refreshes both read the new event.
		if(!bundle.getString("eventId").equals(KTModel.getSelectedEventId())){
			KTModel.setSelectedEventId(bundle.getString("eventId"));
			GetEventAttendance getAttendanceTask = new GetEventAttendance(activity, attendingList, attendingAdapter, notAttendingList, notAttendingAdapter, maybeList, maybeAdapter);
			getAttendanceTask.execute("-1", KTModel.getSelectedEventId());	
		}
		
		sorter = new ListSorter();
        attendingHeader = (LinearLayout) containerView.findViewById(R.id.attending_name_sort_layout);
        notAttendingHeader = (LinearLayout) containerView.findViewById(R.id.not_attending_name_sort_layout);
        maybeHeader = (LinearLayout) containerView.findViewById(R.id.maybe_attending_name_sort_layout);
        attendingHeader.setOnClickListener(this);
        notAttendingHeader.setOnClickListener(this);
        maybeHeader.setOnClickListener(this);
        // All three flags start true, so the first header tap on any list takes the branch that
        // calls sortList with false and shows the up arrow.
        attendingSortAscending = true;
        notAttendingSortAscending = true;
        maybeSortAscending = true;
        attendingImg = (ImageView) containerView.findViewById(R.id.attending_name_sort);
        notAttendingImg = (ImageView) containerView.findViewById(R.id.not_attending_name_sort);
        maybeImg = (ImageView) containerView.findViewById(R.id.maybe_attending_name_sort); 
        // Sort arrows stay hidden until a list has been sorted at least once.
        attendingImg.setVisibility(View.INVISIBLE);
        notAttendingImg.setVisibility(View.INVISIBLE);
        maybeImg.setVisibility(View.INVISIBLE);
        
		return containerView;
	}


	/**
	 * Shared handler for the three header layouts registered in onCreateView; views are matched
	 * with equals, and a click from any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(attendingHeader)){
    		// Each tap flips the flag. When it is true, the list is sorted by name with false and
    		// shows directory_sort_up; when it is false, it is sorted with true and shows
    		// directory_sort_down. So tap 1 gives up, tap 2 down, tap 3 up.
    		if(attendingSortAscending){
    			sorter.sortList(attendingList, EventAttendanceSortMethod.NAME, false);
            	attendingImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
            	attendingImg.setVisibility(View.VISIBLE);
            	attendingSortAscending = false;
        	}else{
        		sorter.sortList(attendingList, EventAttendanceSortMethod.NAME, true);
            	attendingImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
            	attendingImg.setVisibility(View.VISIBLE);
            	attendingSortAscending = true;
        	}
    		// The list was reordered in place, so the adapter has to be told to redraw its rows.
    		attendingAdapter.notifyDataSetChanged();
    	}	
		else if(v.equals(notAttendingHeader)){
    		// Same toggle as the attending list, using this list's own flag and arrow.
    		if(notAttendingSortAscending){
    			sorter.sortList(notAttendingList, EventAttendanceSortMethod.NAME, false);
            	notAttendingImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
            	notAttendingImg.setVisibility(View.VISIBLE);
            	notAttendingSortAscending = false;
        	}else{
        		sorter.sortList(notAttendingList, EventAttendanceSortMethod.NAME, true);
            	notAttendingImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
            	notAttendingImg.setVisibility(View.VISIBLE);
            	notAttendingSortAscending = true;
        	}
    		notAttendingAdapter.notifyDataSetChanged();
    	}	
		else if(v.equals(maybeHeader)){
    		// Same toggle again for the maybe list.
    		if(maybeSortAscending){
    			sorter.sortList(maybeList, EventAttendanceSortMethod.NAME, false);
            	maybeImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
            	maybeImg.setVisibility(View.VISIBLE);
            	maybeSortAscending = false;
        	}else{
        		sorter.sortList(maybeList, EventAttendanceSortMethod.NAME, true);
            	maybeImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
            	maybeImg.setVisibility(View.VISIBLE);
            	maybeSortAscending = true;
        	}
    		maybeAdapter.notifyDataSetChanged();
    	}	
		
	}

}
