/*
 * Shows an admin list of tuition events held in a list from KTModel, with a navigation bar whose
 * left button returns to AdminFragment and whose right button opens CreateTuitionEvent. When
 * creating its view, the fragment starts a web-service task if the model asks for a refresh or the
 * list is empty, choosing the child or class variant from the tuitionType string resource. Tapping
 * one of three column headers sorts that same list through ListSorter, flips that column's
 * direction flag, shows only that column's arrow and asks the adapter to redraw.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.adapter.AdminTuitionAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildTuitionEvents;
import com.quamedex.webservices.GetTuitionEvents;

import java.util.List;

public class TuitionAdminView extends Fragment implements View.OnClickListener{

	//critical objects and views
	private View contentView;
	/**
	 * Cast from getActivity() in onCreateView, so the host must be a TabActivity or the cast
	 * throws ClassCastException.
	 */
	private TabActivity activity;
	private ActionBar mActionBar;
	SharedPreferences Admin;
		
	
	ListView tuitionListView;
	AdminTuitionAdapter adapter;
	List<TuitionEventBean> tuitionList;
	

	LinearLayout classNameSorterLayout;
	ImageView classNameSorter;
	LinearLayout amountSorterLayout;
	ImageView amountSorter;
	LinearLayout dueDateSorterLayout;
	ImageView dueDateSorter;
	
	ListSorter sorter;

	NavigationBar navBar;
	
	/**
	 * Never assigned in onCreateView, so it starts false, unlike the other three flags below.
	 */
	boolean childNameAscending;
	boolean classNameAscending;
	boolean amountAscending;
	boolean dueDateAscending;
	int childIndex;
	
	
	TextView classNameSorterText; 
	

	//load event
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	contentView = inflater.inflate(R.layout.payment_admin_tuition_profile, null);
		activity = (TabActivity) getActivity();
		
		

		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		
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
		
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		
		navBar.setRightIconButtonDrawable(R.drawable.addbtn);
		navBar.setRightIconOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new CreateTuitionEvent());
			}
		});
		
		navBar.setRightTextButtonVisibility(View.GONE);
		
		// The same reference is given to the adapter, the fetch task and every sortList call, so
		// they all work on one list instance.
		tuitionList = KTModel.getTuitionList();
		
		tuitionListView = (ListView) contentView.findViewById(R.id.tuition_admin_list);		
		
		adapter = new AdminTuitionAdapter(getActivity(), tuitionList);
		tuitionListView.setAdapter(adapter);
		
		//get all tuitionevents
		if(KTModel.isUpdateTuitionList() || tuitionList.size() <= 0) {

            // The same tuitionType check is repeated below for the header text and for the sort
            // column, so "child" switches all three together.
            if (getResources().getString(R.string.tuitionType).equals("child")) {
                GetChildTuitionEvents tuitionTask = new GetChildTuitionEvents(
                        getActivity(), tuitionList, KTModel.getChildTuitionMap(), adapter, null);
                // The integer group id is turned into a String with "" + because execute takes the
                // same type for all four arguments.
                tuitionTask.execute("" + getResources().getInteger(R.integer.groupId),
                        KTModel.getSelectedSchoolId(), "0", "-1");
            } else {
                //get class tuitionevents
                GetTuitionEvents tuitionTask = new GetTuitionEvents(
                        getActivity(), tuitionList, KTModel.getChildTuitionMap(), adapter, null);
                tuitionTask.execute("" + getResources().getInteger(R.integer.groupId),
                        KTModel.getSelectedSchoolId(), "0", "-1");
            }
		}
	    
		
		sorter = new ListSorter();
			
		classNameSorterText = (TextView) contentView.findViewById(R.id.tuition_admin_class_text);
		classNameSorterLayout = (LinearLayout) contentView.findViewById(R.id.tuition_admin_class_sort_layout);
		classNameSorter = (ImageView) contentView.findViewById(R.id.tuition_admin_class_sort);
		amountSorterLayout = (LinearLayout) contentView.findViewById(R.id.tuition_admin_amount_sort_layout);
		amountSorter = (ImageView) contentView.findViewById(R.id.tuition_admin_amount_sort);
		dueDateSorterLayout = (LinearLayout) contentView.findViewById(R.id.tuition_admin_due_sort_layout);
		dueDateSorter = (ImageView) contentView.findViewById(R.id.tuition_admin_due_sort);
		
		classNameSorterLayout.setOnClickListener(this);
		amountSorterLayout.setOnClickListener(this);
		dueDateSorterLayout.setOnClickListener(this);
		
		// Starting true means the first tap on class, amount or due date takes the first branch,
		// passes false to sortList and shows the up arrow.
		classNameAscending = true;
		amountAscending = true;
		dueDateAscending = true;
		
		
		// Only the due-date arrow is visible at first, but no sort is applied here, so the list
		// keeps the order it already had.
		classNameSorter.setVisibility(View.INVISIBLE);
		amountSorter.setVisibility(View.INVISIBLE);
		dueDateSorter.setVisibility(View.VISIBLE);
		
		if (getResources().getString(R.string.tuitionType).equals("child")){
			classNameSorterText.setText("Child");
		}
		else {
			classNameSorterText.setText("Class");
		}
		
		// Resets the model's selected child to "-1" each time this view is built.
		KTModel.setSelectedChildId("-1");
		
	
        updateView();
		
		return contentView;
	}

	public void updateView(){

	}

	@Override
	public void onClick(View v)
	{
		// Compares against the three layouts registered as click targets above; a click on any
		// other view changes nothing.
		if (v.equals(classNameSorterLayout))
		{
			
			
			if(getResources().getString(R.string.tuitionType).equals("child")){
				// Because childNameAscending starts false, the first tap on the child column takes
				// the else branch, passes true and shows the down arrow, then sets the flag so the
				// next tap goes here.
				if (childNameAscending)
				{
					sorter.sortList(tuitionList,  ListSorter.TuitionSortMethod.CHILD_NAME, false);
					classNameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
					// Each branch makes its own arrow visible and hides the other two, so at most
					// one column shows an arrow after any tap.
					classNameSorter.setVisibility(View.VISIBLE);
					amountSorter.setVisibility(View.INVISIBLE);
					dueDateSorter.setVisibility(View.INVISIBLE);
					
					// Flipping the flag after sorting makes repeated taps alternate the value
					// passed to sortList: false, true, false and so on.
					childNameAscending = false;
				}
				else
				{				
					sorter.sortList(tuitionList, ListSorter.TuitionSortMethod.CHILD_NAME, true);
					classNameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
					classNameSorter.setVisibility(View.VISIBLE);
					amountSorter.setVisibility(View.INVISIBLE);
					dueDateSorter.setVisibility(View.INVISIBLE);
					
					childNameAscending = true;
				}
			}
			else{
				if (classNameAscending)
				{
					sorter.sortList(tuitionList,  ListSorter.TuitionSortMethod.CLASS_NAME, false);
					classNameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
					classNameSorter.setVisibility(View.VISIBLE);
					amountSorter.setVisibility(View.INVISIBLE);
					dueDateSorter.setVisibility(View.INVISIBLE);
					
					classNameAscending = false;
				}
				else
				{				
					sorter.sortList(tuitionList, ListSorter.TuitionSortMethod.CLASS_NAME, true);
					classNameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
					classNameSorter.setVisibility(View.VISIBLE);
					amountSorter.setVisibility(View.INVISIBLE);
					dueDateSorter.setVisibility(View.INVISIBLE);
					
					classNameAscending = true;
				}
			}
			
			// The list was reordered in place, so the ListView redraws the new order only after
			// this call.
			adapter.notifyDataSetChanged();
			
			
		}
		else if (v.equals(amountSorterLayout))
		{
			// Works the same way as the class column: the first tap passes false with the up
			// arrow, the next passes true with the down arrow.
			if (amountAscending)
			{
				sorter.sortList(tuitionList,  ListSorter.TuitionSortMethod.AMOUNT, false);
				amountSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				classNameSorter.setVisibility(View.INVISIBLE);
				amountSorter.setVisibility(View.VISIBLE);
				dueDateSorter.setVisibility(View.INVISIBLE);
				
				
				amountAscending = false;
			}
			else
			{				
				sorter.sortList(tuitionList, ListSorter.TuitionSortMethod.AMOUNT, true);
				amountSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				classNameSorter.setVisibility(View.INVISIBLE);
				amountSorter.setVisibility(View.VISIBLE);
				dueDateSorter.setVisibility(View.INVISIBLE);
				
				amountAscending = true;
			}
			
			adapter.notifyDataSetChanged();
			
			
		}
		else if (v.equals(dueDateSorterLayout))
		{
			// The direction flag is toggled per column and is not reset when another column is
			// sorted, so returning to this column continues its own alternation.
			if (dueDateAscending)
			{
				sorter.sortList(tuitionList,  ListSorter.TuitionSortMethod.DUE_DATE, false);
				dueDateSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				classNameSorter.setVisibility(View.INVISIBLE);
				amountSorter.setVisibility(View.INVISIBLE);
				dueDateSorter.setVisibility(View.VISIBLE);
				
				
				dueDateAscending = false;
			}
			else
			{				
				sorter.sortList(tuitionList, ListSorter.TuitionSortMethod.DUE_DATE, true);
				dueDateSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				classNameSorter.setVisibility(View.INVISIBLE);
				amountSorter.setVisibility(View.INVISIBLE);
				dueDateSorter.setVisibility(View.VISIBLE);
				
				dueDateAscending = true;
			}
			
			adapter.notifyDataSetChanged();
		}

	}

}
