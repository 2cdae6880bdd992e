/*
 * Shows the parents corner layout and sets up the navigation bar with the title "Parents Corner"
 * and a back button. The back button starts a new TabActivity and finishes the current one,
 * instead of swapping fragments as the other link screens do. Both right-side buttons are hidden.
 */
package com.quamedex.Tabfragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

public class LinksParentCorrnerFragment extends Fragment{
	/**
	 * Static, so every instance shares it, and each onCreateView overwrites it with the current
	 * activity.
	 */
	public static TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;
	private TextView title;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	
	public LinksParentCorrnerFragment(){}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.parentscorner_activity, null);
		activity = (TabActivity) getActivity();
		
		// Runs after activity is assigned, because the navigation bar and its listener use it.
		initView();
		return contentView;
		
	}
	/*
	 *@METHOD initView
	 *
	 *@PURPOSE The method is used to initialise the navigation bar.
	 *
	 **/	
	private void initView() {
		NavigationBar navBar = new NavigationBar(activity);
		navBar.setTitle("Parents Corner");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new TabActivity is started before the current one is finished, so the user
				// lands on a fresh tab host rather than the previous fragment.
				startActivity(new Intent(activity, TabActivity.class));
				activity.finish();
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		
	}
}
