/*
 * Backs a list view with teacher rows, each showing a full name and an hours total. getView takes
 * the TeacherBean at the position, reuses the recycled row when one is passed and inflates the
 * cell layout otherwise, then fills both text views.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.TeacherBean;

import java.util.List;

/*Lists each teacher with the hours worked in the chosen period*/
public class AttendancePayrollAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so later changes to the caller's list show once the view
	 * refreshes.
	 */
	private List<TeacherBean> items;
	private LayoutInflater inflater;

	public AttendancePayrollAdapter(Activity context, List<TeacherBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeacherBean item = items.get(position);
		View myview = convertView;
		// Only a null convertView needs inflating; a recycled row already holds both text views.
		if (convertView == null) {
			myview = inflater.inflate(R.layout.attendance_payroll_cell, null);
		}

		TextView name = (TextView) myview.findViewById(R.id.attendance_payroll_cell_name_text);
		TextView hours = (TextView) myview.findViewById(R.id.attendance_payroll_cell_hours_text);
		name.setText(item.getFirstName() + " " + item.getLastName());
		// The value is shown as returned with " hours" appended, so 7.5 becomes "7.5 hours".
		hours.setText(item.getCumulatedHours() + " hours");
		return myview;
	}
}
