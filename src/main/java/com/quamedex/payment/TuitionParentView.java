/*
 * Shows the tuition events of the child selected in KTModel, titled with that child's name.
 * onCreateView binds a PaymentTuitionAdapter to a local list and fills it from KTModel's per-child
 * tuition map through updateView. When KTModel flags the list for update, or the map is empty, it
 * starts a web task that receives this fragment, the adapter and KTModel's tuition list and map.
 * The tuitionType string resource picks the task: GetChildTuitionEvents for the selected child, or
 * GetTuitionEvents with a child id of "0".
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.adapter.PaymentTuitionAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetChildTuitionEvents;
import com.quamedex.webservices.GetTuitionEvents;

import java.util.ArrayList;
import java.util.List;

public class TuitionParentView extends Fragment{

	//critical objects and views
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	SharedPreferences Admin;
	NavigationBar navBar;

	ListView tuitionListView;
	PaymentTuitionAdapter adapter;
	List<TuitionEventBean> tuitionList;

	//load event
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.payment_parent_tuition, null);
		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);
		navBar.setTitle(KTModel.getSelectedChildProfile().getFirstName() + " " + KTModel.getSelectedChildProfile().getLastName());
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new TuitionParentChildListView());
			}
		});
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.GONE);

		tuitionList = new ArrayList<TuitionEventBean>();

		tuitionListView = (ListView) contentView.findViewById(R.id.parent_tuition_list);
		adapter = new PaymentTuitionAdapter(activity, tuitionList);
		tuitionListView.setAdapter(adapter);

		// Shows whatever the map already holds before any fetch, so cached events appear at once.
		updateView();

		//get the tuition events of the selected child, they are kept per child in the tuition map
		if(KTModel.isUpdateTuitionList() || KTModel.getChildTuitionMap().isEmpty()) {

			// Both tasks get the groupId resource, the selected school, a child id and the stored
			// user id, with "-1" when none is saved.
			if (getResources().getString(R.string.tuitionType).equals("child")) {
				GetChildTuitionEvents tuitionTask = new GetChildTuitionEvents(
						activity, KTModel.getTuitionList(), KTModel.getChildTuitionMap(), adapter, this);
				tuitionTask.execute("" + getResources().getInteger(R.integer.groupId),
						KTModel.getSelectedSchoolId(), KTModel.getSelectedChildId(), Admin.getString("userid", "-1"));
			} else {
				//get class tuitionevents
				GetTuitionEvents tuitionTask = new GetTuitionEvents(
						activity, KTModel.getTuitionList(), KTModel.getChildTuitionMap(), adapter, this);
				tuitionTask.execute("" + getResources().getInteger(R.integer.groupId),
						KTModel.getSelectedSchoolId(), "0", Admin.getString("userid", "-1"));
			}
		}

		return contentView;
	}

	/**
	 * Rebuilds the list in place, because the adapter was built on this same list object; clearing
	 * first keeps repeated calls from duplicating rows. A child with no map entry gives an empty
	 * list.
	 */
	public void updateView(){
		tuitionList.clear();
		if(KTModel.getChildTuitionMap().get(KTModel.getSelectedChildId()) != null) {
			tuitionList.addAll(KTModel.getChildTuitionMap().get(KTModel.getSelectedChildId()));
		}
		adapter.notifyDataSetChanged();
	}

}
