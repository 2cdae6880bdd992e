/*
 * Lists tuition events for an admin. Each row shows the class name, or the child's full name when
 * the tuitionType resource is "child", plus the description, a dollar amount and a short due date.
 * Tapping a row stores its event with KTModel.setSelectedTuitionEvent and then opens the child or
 * class detail fragment chosen by the same resource, so that fragment can read the selection. The
 * hosting Activity must be a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.payment.TuitionAdminDetailView;
import com.quamedex.payment.TuitionChildAdminDetailView;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdminTuitionAdapter extends BaseAdapter {

	Activity context;
	private LayoutInflater inflater;
	private List<TuitionEventBean> items;
	private TabActivity activity;
	/**
	 * This is the expected shape of incoming due-date strings; one US-locale instance serves every
	 * row.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ss aa", Locale.US);

	public AdminTuitionAdapter(Activity context,
			List<TuitionEventBean> items) {
		this.items = items;
		this.context = context;
		activity = (TabActivity) context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TuitionEventBean item = items.get(position);
		View myview = convertView;
		if (convertView == null) {
			myview = inflater.inflate(R.layout.admin_tuition_cell, null);
		}

		TextView className = (TextView) myview
				.findViewById(R.id.admin_tuition_class_text);

		TextView descName = (TextView) myview
				.findViewById(R.id.admin_tuition_description_text);

		TextView amount = (TextView) myview
				.findViewById(R.id.admin_tuition_amount_text);

		TextView due = (TextView) myview
				.findViewById(R.id.admin_tuition_due_text);
		
		// Filling the view
		if (activity.getResources().getString(R.string.tuitionType).equals("child")) {
			className.setText(item.getChildFirstName() + " "
					+ item.getChildLastName());
		} else {
			className.setText(item.getClassName());
		}
		descName.setText(item.getDescription());
		// Whole amounts lose their trailing cents: "150.00" becomes "$150", while "150.50" or
		// "150" are shown as given after the dollar sign.
		if (item.getAmount().endsWith(".00")) {
			amount.setText("$"
					+ item.getAmount().substring(
							0,
							item.getAmount().length() - 3));
		} else {
			amount.setText("$" + item.getAmount());
		}
		due.setText(getDateString(item.getDueDate()));

		myview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Set this event in KTModel
				KTModel.setSelectedTuitionEvent(item);
				
				// The event is stored before the fragment change so the detail view finds it; the
				// tuitionType resource is read again here rather than cached.
				if (activity.getResources().getString(R.string.tuitionType).equals("child")) {
					activity.changeFragmentTo(new TuitionChildAdminDetailView());
				} else {
					// Move to Admin Tuition Details Fragment
					activity.changeFragmentTo(new TuitionAdminDetailView());
				}
			}
		});
		return myview;
	}

	// Function to change date string format
	private String getDateString(final String date) {

		// This stays empty and is returned as is only if the month index matches none of the
		// twelve branches.
		String dateStr = "";
		Date convertedDate = new Date();

		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception e) {
			// unparsable dates fall back to the current date
		}
		// The parsed or fallback Date is read through a Calendar in the device's default time
		// zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		// Calendar.MONTH is zero-based, so a due date whose MM part is 03 and dd part is 07 gives
		// monthInt 2 and the text "Mar 7"; the day has no leading zero and the year is dropped.
		int monthInt = cal.get(Calendar.MONTH);
		if (monthInt == 0) {
			dateStr = "Jan "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 1) {
			dateStr = "Feb "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 2) {
			dateStr = "Mar "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 3) {
			dateStr = "Apr "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 4) {
			dateStr = "May "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 5) {
			dateStr = "Jun "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 6) {
			dateStr = "Jul "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 7) {
			dateStr = "Aug "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 8) {
			dateStr = "Sep "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 9) {
			dateStr = "Oct "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 10) {
			dateStr = "Nov "
					+ cal.get(Calendar.DAY_OF_MONTH);
		} else if (monthInt == 11) {
			dateStr = "Dec "
					+ cal.get(Calendar.DAY_OF_MONTH);
		}

		return dateStr;
	}
}
