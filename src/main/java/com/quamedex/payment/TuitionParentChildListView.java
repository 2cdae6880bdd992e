/*
 * Lists the children linked to the signed-in user's contact, under a "Tuition" title, through a
 * TuitionParentChildListAdapter over KTModel's child list. The back icon goes to AdminFragment,
 * and both right-hand navigation buttons are hidden.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.adapter.TuitionParentChildListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class TuitionParentChildListView extends Fragment{

	//critical objects and views
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	NavigationBar navBar;

	ListView childListView;
	TuitionParentChildListAdapter adapter;

	//load event
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the parent tuition layout; its parent_tuition_list view is the one filled below.
		contentView = inflater.inflate(R.layout.payment_parent_tuition, null);
		activity = (TabActivity) getActivity();

		navBar = new NavigationBar(activity);
		navBar.setTitle("Tuition");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new AdminFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.GONE);

		//the children linked to the logged in parent
		childListView = (ListView) contentView.findViewById(R.id.parent_tuition_list);
		// The children come from KTModel's user contact as it stands when the view is created;
		// nothing in this fragment reloads them.
		adapter = new TuitionParentChildListAdapter(activity, KTModel.getUserContact().getChildList());
		childListView.setAdapter(adapter);

		return contentView;
	}

}
