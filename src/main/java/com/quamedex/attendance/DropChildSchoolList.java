/*
 * Shows the schools whose children can be dropped, with a back button to the attendance screen.
 * The school list held in KTModel goes to both the adapter and the GetSchoolDropListCount task, so
 * counts the task writes appear in the same rows. The task then calls updateView to choose between
 * the list and the empty-state text.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.adapter.DropChildSchoolListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.beans.SimpleSchoolWithDropCountBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetSchoolDropListCount;

import java.util.List;

public class DropChildSchoolList extends Fragment {
	SharedPreferences Admin;

	TextView emptyDropChildListText;
	View contentView;
	TabActivity activity;
	NavigationBar navBar;
	SchoolBean schoolData;
	String schoolId;
	String selectedSchool;
	List<SimpleSchoolWithDropCountBean> schoolList;
	DropChildSchoolListAdapter adapter;
	ListView schoolListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.attendanceschoollist_activity,
				null);
		// The hosting activity must be a TabActivity or this cast fails, and the navigation bar
		// and fragment switching both depend on it.
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setTitle("Select School");
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.changeFragmentTo(new AttendanceFragment());
			}
		});

		emptyDropChildListText = (TextView) contentView
				.findViewById(R.id.drop_list_empty_text);
		schoolListView = (ListView) contentView.findViewById(R.id.attschool_list);
		
		// This one list object is shared by the adapter, the count task and updateView, so all
		// three see the same set of schools.
		schoolList = KTModel.getDropListSchoolsList();
		adapter = new DropChildSchoolListAdapter(activity, schoolList);
		schoolListView.setAdapter(adapter);
		// Fetches drop counts per school; calls updateView() when done
		GetSchoolDropListCount task = new GetSchoolDropListCount(activity, schoolList, adapter, this);
		task.execute(activity.getResources().getString(R.integer.groupId));
		return contentView;
	}
	
	/**
	 * Chooses from the current size of schoolList. With one or more schools the list shows and the
	 * empty text is removed from layout. With a size of 0 the ListView is set to GONE and the
	 * message shows instead.
	 */
	public void updateView() {
		if (schoolList.size() > 0) {
			schoolListView.setVisibility(View.VISIBLE);
			emptyDropChildListText.setVisibility(View.GONE);
		} else {
			schoolListView.setVisibility(View.GONE);
			emptyDropChildListText.setVisibility(View.VISIBLE);
		}
	}
}
