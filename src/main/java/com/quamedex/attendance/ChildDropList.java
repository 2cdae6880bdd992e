/*
 * Shows the drop list of children for the school selected in KTModel. onCreateView inflates the
 * layout, sets the navigation bar (back returns to DropChildSchoolList), binds an adapter to the
 * list object KTModel returns, and starts a GetDropList task with the selected school id and the
 * groupId resource read as a string. The task is handed that same list, the adapter and this
 * fragment. updateView reads the list's size, so it may only be called after onCreateView has set
 * the views.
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
import com.quamedex.adapter.DropChildListAdapter;
import com.quamedex.beans.DropChildEnrollmentBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetDropList;

import java.util.List;

public class ChildDropList extends Fragment {
	SharedPreferences Admin;
	List<DropChildEnrollmentBean> childList;
	ListView childListView;
	View contentView;
	TextView emptyDropChildListText;

	SchoolBean schoolData;
	NavigationBar navBar;
	TabActivity activity;
	DropChildListAdapter adapter;
	String selectedSchool, schoolId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.child_drop_list, null);
		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences",
			    Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setTitle("Drop List");

		navBar.setRightIconButtonVisibility(View.GONE);
		// INVISIBLE keeps the button's space in the bar, whereas GONE on the icon button removes
		// it.
		navBar.setRightTextButtonVisibility(View.INVISIBLE);

		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.changeFragmentTo(new DropChildSchoolList());
			}
		});

		emptyDropChildListText = (TextView) contentView
				.findViewById(R.id.drop_child_list_empty_text);

		childListView = (ListView) contentView
				.findViewById(R.id.drop_child_list_view);

		// The adapter and the task hold this one list object, so any entries placed in it are what
		// the adapter shows and what updateView counts.
		childList = KTModel.getChildDropList();
		adapter = new DropChildListAdapter(activity, childList);
		childListView.setAdapter(adapter);
	
		
		GetDropList task = new GetDropList(activity, childList, adapter,this);
		task.execute(KTModel.getSelectedSchoolId(), activity.getResources()
				.getString(R.integer.groupId));

		return contentView;
	}

	public void updateView() {

		// With size 0 the list view is hidden and the empty text shown; with size 1 or more it is
		// the reverse.
		if (childList.size() > 0) {
			childListView.setVisibility(View.VISIBLE);
			emptyDropChildListText.setVisibility(View.GONE);
		} else {
			childListView.setVisibility(View.GONE);
			emptyDropChildListText.setVisibility(View.VISIBLE);
		}
	}

}
