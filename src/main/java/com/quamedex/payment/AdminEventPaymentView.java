/*
 * Admin screen that lists who has paid for the selected event, with the event title and amount at
 * the top and two header controls for sorting by name or by status. The list comes from the shared
 * model, and the same list object is given to both the adapter and the loading task. Sorting
 * passes that list to the sorter and then tells the adapter to redraw. Each column keeps its own
 * direction flag, and only the arrow of the column last sorted is shown.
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
import com.quamedex.Tabfragments.EventDetailFragment;
import com.quamedex.adapter.EventPaymentStatusAdapter;
import com.quamedex.beans.EventPaymentStatusBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetEventPaymentStatus;

import java.util.List;

public class AdminEventPaymentView extends Fragment implements View.OnClickListener{

	//critical objects and views
	SharedPreferences Admin;
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	NavigationBar navBar;
	TextView eventName;
	TextView amount;

	ListView paymentListView;
	EventPaymentStatusAdapter adapter;
	/**
	 * The same instance is shared by the model, the adapter and the loading task.
	 */
	List<EventPaymentStatusBean> paymentList;

	LinearLayout nameSorterLayout;
	ImageView nameSorter;
	LinearLayout statusSorterLayout;
	ImageView statusSorter;

	ListSorter sorter;

	/**
	 * Direction flags, one per column, both starting true. Each click passes the negated flag to
	 * the sorter and then flips it, so repeated clicks on one column alternate.
	 */
	boolean nameAscending;
	boolean statusAscending;

	//load event
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.payment_admin_event_payment_status, null);
		activity = (TabActivity) getActivity();

		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		navBar = new NavigationBar(activity);

		navBar.setTitle("Payment Status");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				activity.changeFragmentTo(new EventDetailFragment());
			}
		});
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.GONE);

		paymentList = KTModel.getEventPaymentStatusList();

		paymentListView = (ListView) contentView.findViewById(R.id.event_payment_status_list);

		adapter = new EventPaymentStatusAdapter(activity, paymentList);
		paymentListView.setAdapter(adapter);

		//load the payment status of the selected event
		GetEventPaymentStatus task = new GetEventPaymentStatus(activity, paymentList, adapter);
		// The arguments are the event id, the school id, and the group id read from an integer
		// resource and turned into a string.
		task.execute(new String[]{KTModel.getSelectedEvent().getId(), KTModel.getSelectedSchoolId(),
				"" + getResources().getInteger(R.integer.groupId)});

		eventName = (TextView) contentView.findViewById(R.id.event_payment_name_text);
		amount = (TextView) contentView.findViewById(R.id.event_payment_amount_text);

		eventName.setText(KTModel.getSelectedEvent().getTitle());
		// A dollar sign is put in front of whatever string the event holds; the number is not
		// formatted.
		amount.setText("$" + KTModel.getSelectedEvent().getPaymentAmount());

		sorter = new ListSorter();

		nameSorterLayout = (LinearLayout) contentView.findViewById(R.id.event_payment_name_sort_layout);
		nameSorter = (ImageView) contentView.findViewById(R.id.event_payment_name_sort);
		statusSorterLayout = (LinearLayout) contentView.findViewById(R.id.event_payment_status_sort_layout);
		statusSorter = (ImageView) contentView.findViewById(R.id.event_payment_status_sort);

		nameSorterLayout.setOnClickListener(this);
		statusSorterLayout.setOnClickListener(this);

		nameAscending = true;
		statusAscending = true;

		// At start only the name arrow is visible, although no sort has been run yet.
		nameSorter.setVisibility(View.VISIBLE);
		statusSorter.setVisibility(View.INVISIBLE);

		return contentView;
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(nameSorterLayout))
		{
			sorter.sortList(paymentList, ListSorter.EventPaymentStatusSortMethod.NAME, !nameAscending);
			// The arrow image is chosen from the flag before it is flipped, so the first name
			// click shows the up arrow.
			nameSorter.setImageDrawable(activity.getResources().getDrawable(nameAscending ? R.drawable.directory_sort_up : R.drawable.directory_sort_down));
			nameSorter.setVisibility(View.VISIBLE);
			statusSorter.setVisibility(View.INVISIBLE);

			nameAscending = !nameAscending;

			adapter.notifyDataSetChanged();
		}
		else if (v.equals(statusSorterLayout))
		{
			sorter.sortList(paymentList, ListSorter.EventPaymentStatusSortMethod.STATUS, !statusAscending);
			statusSorter.setImageDrawable(activity.getResources().getDrawable(statusAscending ? R.drawable.directory_sort_up : R.drawable.directory_sort_down));
			// Hides the name arrow so only the active column shows one; the name flag itself is
			// left unchanged.
			nameSorter.setVisibility(View.INVISIBLE);
			statusSorter.setVisibility(View.VISIBLE);

			statusAscending = !statusAscending;

			adapter.notifyDataSetChanged();
		}
	}

}
