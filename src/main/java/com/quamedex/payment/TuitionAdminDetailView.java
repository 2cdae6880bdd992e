/*
 * Shows one tuition event to an admin, together with a sortable list of payment statuses for it.
 * The header fields come from the tuition event currently selected in KTModel. The list comes from
 * KTModel's shared status list, which is handed to the adapter and to a GetTuitionPaymentStatus
 * task along with the event's tuition id. Tapping the name or status header sorts that same list
 * in place through ListSorter, flips that column's direction flag and tells the adapter to redraw.
 * The navigation bar leads back to TuitionAdminView or on to EditTuitionEvent.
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
import com.quamedex.adapter.AdminTuitionStatusAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionPaymentStatusBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetTuitionPaymentStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TuitionAdminDetailView extends Fragment implements View.OnClickListener{

	//critical objects and views
	SharedPreferences Admin;
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	NavigationBar navBar;
	TextView className;
	TextView amount;
	TextView dueDate;
	TextView description;
	
	ListView tuitionListView;
	AdminTuitionStatusAdapter adapter;
	List<TuitionPaymentStatusBean> tuitionList;
	
	LinearLayout nameSorterLayout;
	ImageView nameSorter;
	LinearLayout statusSorterLayout;
	ImageView statusSorter;
	
	ListSorter sorter;
	
	/**
	 * Each flag is true when the next tap on its column will sort with ListSorter's ascending
	 * argument false and show the up arrow; false means the next tap passes true and shows the
	 * down arrow. The two flags are independent, so switching columns does not reset the other
	 * one.
	 */
	boolean nameAscending;
	boolean statusAscending;
	int childIndex;

	/**
	 * The pattern expects two-digit month, day and 12-hour hour, with an AM/PM marker, and is
	 * parsed with the US locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	
	//load event
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	contentView = inflater.inflate(R.layout.payment_admin_tuition_detail_profile, null);
		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);

		navBar.setTitle("Tuition Status");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new TuitionAdminView());
			}
		});
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonText("Edit");
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new EditTuitionEvent());
			}
		});
		
		// One list reference is shared by the adapter, the loading task and the sorter, so all
		// three act on the same collection and the adapter sees any change once it is notified.
		tuitionList = KTModel.getTuitionPaymentStatusList();
		
		tuitionListView = (ListView) contentView.findViewById(R.id.tuition_admin_status_list);
		
		adapter = new AdminTuitionStatusAdapter(getActivity(), tuitionList);
		tuitionListView.setAdapter(adapter);
		
		// Loading starts before the header views are found; it uses only the activity, the list
		// and the adapter, so the order is safe here.
		loadPaymentStatus();
		
		className = (TextView) contentView.findViewById(R.id.tuition_detail_name_text);
		description = (TextView) contentView.findViewById(R.id.tuition_detail_description_text);
		amount = (TextView) contentView.findViewById(R.id.tuition_detail_amount_text);
		dueDate = (TextView) contentView.findViewById(R.id.tuition_detail_due_date_text);
		
		
		
		
		sorter = new ListSorter();

		nameSorterLayout = (LinearLayout) contentView.findViewById(R.id.tuition_admin_detail_name_sort_layout);
		nameSorter = (ImageView) contentView.findViewById(R.id.tuition_admin_detail_name_sort);
		statusSorterLayout = (LinearLayout) contentView.findViewById(R.id.tuition_admin_detail_status_sort_layout);
		statusSorter = (ImageView) contentView.findViewById(R.id.tuition_admin_detail_status_sort);
		
		nameSorterLayout.setOnClickListener(this);
		statusSorterLayout.setOnClickListener(this);
		
		// Both columns start in the same state, but only the name arrow is visible at first.
		nameAscending = true;
		statusAscending = true;
		
		nameSorter.setVisibility(View.VISIBLE);
		statusSorter.setVisibility(View.INVISIBLE);
		
		// updateView writes into the header text views, so it has to run after the findViewById
		// calls above.
		updateView();
		
		
		return contentView;
	}
	
	void loadPaymentStatus() {
		//load the payment status for the selected tuition event
		GetTuitionPaymentStatus task = new GetTuitionPaymentStatus(activity,tuitionList, adapter);
		// The selected event's tuition id is passed as the only argument. If no tuition event is
		// selected, this call throws a NullPointerException.
		task.execute(new String[]{KTModel.getSelectedTuitionEvent().getTuitionId()});
	}

	public void updateView(){
		className.setText((KTModel.getSelectedTuitionEvent().getClassName()));
		
		description.setText((KTModel.getSelectedTuitionEvent().getDescription()));
		
		// A whole-dollar amount loses its cents, so "150.00" shows as "$150". "150.50" is shown
		// unchanged as "$150.50". A null amount throws a NullPointerException here.
		if(KTModel.getSelectedTuitionEvent().getAmount().endsWith(".00")) {
			amount.setText("$"+KTModel.getSelectedTuitionEvent().getAmount().
                substring(0,KTModel.getSelectedTuitionEvent().getAmount().length()-3));
		}else{

			amount.setText("$"+KTModel.getSelectedTuitionEvent().getAmount());
		}

		dueDate.setText("Due: " + getDateString(KTModel.getSelectedTuitionEvent().getDueDate()));
	}

	@Override
	public void onClick(View v)
	{
		// View does not override equals, so this check is by identity. Clicks from any view other
		// than the two header layouts do nothing.
		if (v.equals(nameSorterLayout))
		{
			if (nameAscending)
			{
				sorter.sortList(tuitionList,  ListSorter.TuitionStatusSortMethod.NAME, false);
				nameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				nameSorter.setVisibility(View.VISIBLE);
				statusSorter.setVisibility(View.INVISIBLE);
				
				nameAscending = false;
			}
			else
			{				
				sorter.sortList(tuitionList, ListSorter.TuitionStatusSortMethod.NAME, true);
				nameSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				nameSorter.setVisibility(View.VISIBLE);
				statusSorter.setVisibility(View.INVISIBLE);
				
				nameAscending = true;
			}
			
			// The sort has reordered the shared list in place; without this notification the
			// ListView would keep drawing the old order.
			adapter.notifyDataSetChanged();
			
			
		}
		else if (v.equals(statusSorterLayout))
		{
			if (statusAscending)
			{
				sorter.sortList(tuitionList, ListSorter.TuitionStatusSortMethod.STATUS, false);
				statusSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				nameSorter.setVisibility(View.INVISIBLE);
				statusSorter.setVisibility(View.VISIBLE);
				
				statusAscending = false;
				
				
			}
			else
			{				
				sorter.sortList(tuitionList, ListSorter.TuitionStatusSortMethod.STATUS, true);
				statusSorter.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				nameSorter.setVisibility(View.INVISIBLE);
				statusSorter.setVisibility(View.VISIBLE);
				
				statusAscending = true;
			}
			
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	private String getDateString(String date)
	{
		// convertedDate starts as the current time and is replaced only if parsing succeeds. An
		// unparseable or null due date therefore shows today's month and day.
		Date convertedDate = new Date();
		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);
		
		String dateString="";
		
		int monthInt = cal.get(Calendar.MONTH);
		
		// Calendar.MONTH is zero-based, so index 0 maps to "Jan" and index 11 to "Dec". The result
		// is the month abbreviation, a space, then the day of the month with no leading zero.
		dateString = monthInt==0? "Jan " + cal.get(Calendar.DAY_OF_MONTH) :
		              monthInt==1? "Feb " + cal.get(Calendar.DAY_OF_MONTH) :
		            	monthInt==2? "Mar " + cal.get(Calendar.DAY_OF_MONTH) :
		            		monthInt==3? "Apr " + cal.get(Calendar.DAY_OF_MONTH) :
		            			monthInt==4? "May " + cal.get(Calendar.DAY_OF_MONTH) :
		            				monthInt==5? "Jun " + cal.get(Calendar.DAY_OF_MONTH) :
		            					monthInt==6? "Jul " + cal.get(Calendar.DAY_OF_MONTH) :
		            						monthInt==7? "Aug " + cal.get(Calendar.DAY_OF_MONTH) :
		            							monthInt==8? "Sep " + cal.get(Calendar.DAY_OF_MONTH) :
		            								monthInt==9? "Oct " + cal.get(Calendar.DAY_OF_MONTH) :
		            									monthInt==10? "Nov " + cal.get(Calendar.DAY_OF_MONTH) :
		            										monthInt==11? "Dec " + cal.get(Calendar.DAY_OF_MONTH) : 
		            											"";
		
		
		return dateString;
	}

}
