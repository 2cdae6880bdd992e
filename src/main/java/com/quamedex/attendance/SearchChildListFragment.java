/*
 * Shows a list of children for a class: on creation it reads a class id from the arguments, binds
 * an adapter to a fresh list, and starts a parser that fills that list for the class. The search
 * button starts a different parser with the first and last name, handing it the same list and
 * adapter. The left navigation button opens the create-or-update child screen.
 */
package com.quamedex.attendance;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.ChildListAdapter;
import com.quamedex.beans.ChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.findChildParser;
import com.quamedex.webservices.getChildParser;

import java.util.ArrayList;
import java.util.List;

public class SearchChildListFragment extends Fragment
{
	getChildParser childParser;
	List<ChildBean> childBeans;
	ListView searchchild_listview;
	ChildListAdapter adapter;
	View contentView;
	TabActivity activity;
	EditText firstname;
	EditText lastname;
	private ActionBar mActionBar;
	private Button navButton1;
	private ImageButton navButton2;
	SharedPreferences Admin;
	NavigationBar navBar;
	private TextView title;
	private Button searchChild;
	/**
	 * Static, so the value outlives this fragment; when no arguments are given, the id from an
	 * earlier instance is reused.
	 */
	public static String ClassId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.searchchild_activity, null);

		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences(
				"adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);

		navBar.setTitle("Select Session");

		navBar.setRightIconButtonVisibility(View.VISIBLE);
		// Looked up in the activity's view hierarchy, not in contentView, because the navigation
		// bar belongs to the activity.
		navButton2 = (ImageButton) activity.findViewById(R.id.nav_button2);
		navButton2.setBackgroundResource(R.drawable.attendance_schooladd_btn_selector);
		navBar.setLeftIconOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Fragment fragment = new CreateorUpdateChildFragment();
				Bundle bundle = new Bundle();
				bundle.putString("newSchool", "newSchool");
				fragment.setArguments(bundle);
				activity.changeFragmentTo(fragment);

			}
		});
		
		searchChild = (Button) contentView.findViewById(R.id.button_customsearch);
		firstname = (EditText) contentView.findViewById(R.id.editText_childfirstname);
		lastname = (EditText) contentView.findViewById(R.id.editText_childlastname);
		searchChild.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// A search runs only when both names are non-empty; otherwise the click does
				// nothing.
				if(firstname.getText().toString().length() > 0 && lastname.getText().toString().length() > 0)
				{
					// This local shadows the field. The list and adapter it receives are the ones
					// created further down, which exist by the time a click can happen.
					findChildParser childParser = new findChildParser(
						activity, childBeans, adapter);
				childParser.execute("" + firstname.getText().toString(),
						"" + lastname.getText().toString());
				}
				
			}
		});

		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			ClassId = bundle.getString("classId");
		}
		// Both parsers get this same list and adapter, so a search result and the class load write
		// into one view.
		childBeans = new ArrayList<ChildBean>();
		searchchild_listview = (ListView) contentView
				.findViewById(R.id.searchchild_list);
		adapter = new ChildListAdapter(getActivity(), childBeans);
		searchchild_listview.setAdapter(adapter);

		childParser = new getChildParser(activity, childBeans, adapter);
		// If ClassId was never set, string concatenation sends the text "null".
		childParser.execute("" + ClassId);
		
		return contentView;
	}

}
