/*
 * Shows one child's attendance events read-only, one row per AttendanceHistoryBean. Each row has a
 * "Signed in at" or "Signed out at" time and a matching icon, chosen by event type "1" or "2".
 * getHourFromDateString shortens the "MM/dd/yyyy hh:mm:ss aa" date to a form like "2:05pm". The
 * constructor casts the Activity to TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.AttendanceHistoryBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceHistoryAdapter extends BaseAdapter {

	private List<AttendanceHistoryBean> items;
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ss aa", Locale.US);

	TabActivity activity;
	Activity context;
	SharedPreferences Admin;

	public AttendanceHistoryAdapter(Activity context,
			List<AttendanceHistoryBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		activity = (TabActivity) this.context;
		Admin = activity.getSharedPreferences("adminpreferences",
				context.MODE_PRIVATE);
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

		final AttendanceHistoryBean item = items.get(position);
		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.attendance_history_cell, null);
		}

		TextView timestamp = (TextView) myview
				.findViewById(R.id.attendance_history_cell_timestamp_text);
		ImageView imageView = (ImageView) myview
				.findViewById(R.id.attendance_history_cell_image);
		

		// getEventType must be non-null. Values other than "1" and "2" set neither the text nor
		// the icon, so a recycled row keeps what it showed before.
		if (item.getEventType().equals("1")) {
			timestamp.setText("Signed in at: "
					+ getHourFromDateString(item.getDate()));
			imageView.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.sign_in_icon));
		} else if (item.getEventType().equals("2")) {
			timestamp.setText("Signed out at: "
					+ getHourFromDateString(item.getDate()));
			imageView.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.sign_out_icon));
		}

		return myview;
	}

	/**
	 * An unparseable string falls back to the current time instead of throwing.
	 */
	private String getHourFromDateString(String date) {
		Date convertedDate = new Date();

		try {
			convertedDate = dateFormat.parse(date);

		} catch (Exception e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		String hour = "";
		String minute = "";

		// Calendar.HOUR is 0 for the twelve o'clock hour, so 12:15:00 PM gives "12:15pm".
		if (cal.get(Calendar.HOUR) == 0) {
			hour = "12";
		} else {
			hour = "" + cal.get(Calendar.HOUR);
		}

		// Minutes 1–9 get a leading zero and 0 becomes "00", so 07:03:00 AM gives "7:03am".
		if (cal.get(Calendar.MINUTE) == 0) {
			minute = "00";
		} else if (cal.get(Calendar.MINUTE) > 0
				&& cal.get(Calendar.MINUTE) < 10) {
			minute = "0" + cal.get(Calendar.MINUTE);
		} else {
			minute = "" + cal.get(Calendar.MINUTE);
		}

		if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
			return hour + ":" + minute + "am";
		} else {
			return hour + ":" + minute + "pm";
		}

	}
}
