/*
 * Shows one row per class dashboard entry with the class name, child count, teacher count and
 * ratio. Recycled rows are reused in getView, and a tapped row stores its entry in KTModel before
 * the enclosing TabActivity switches to an AttendanceDashboardBook fragment.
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
import com.quamedex.attendance.AttendanceDashboardBook;
import com.quamedex.beans.ClassDashboardBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.text.DecimalFormat;
import java.util.List;

public class AttendanceDashboardListAdapter extends BaseAdapter{

	private List<ClassDashboardBean> items;
	private LayoutInflater inflater;
	TextView classText;
	TextView childrenText;
	TextView teacherText;
	TextView ratioText;
	Activity context;
	private TabActivity activity;	
	DecimalFormat df = new DecimalFormat("0.0");
	
	public AttendanceDashboardListAdapter(Activity context, List<ClassDashboardBean> items){
		this.items = items;
		this.context = context;
		// The cast throws ClassCastException unless the adapter is created from a TabActivity.
		activity = (TabActivity)context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the row position, not an id from the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassDashboardBean item = items.get(position);
		View myview = convertView;
		
		// A recycled row keeps its inflated layout, so only new rows are inflated.
		if (convertView == null){
			myview = inflater.inflate(R.layout.attendance_dashboard_cell, null);
		}
		// These fields are reassigned on every call, so they only point at the views of the row
		// bound most recently.
		classText = (TextView) myview.findViewById(R.id.attendance_dashboard_class_text);
		childrenText = (TextView) myview.findViewById(R.id.attendance_dashboard_children_text);
		teacherText = (TextView) myview.findViewById(R.id.attendance_dashboard_teachers_text);
		ratioText = (TextView) myview.findViewById(R.id.attendance_dashboard_ratio_text);
		
		classText.setText(item.getClassName());
		childrenText.setText(item.getChildCount());
		teacherText.setText(item.getTeacherCount());
		ratioText.setText(item.getRatio());
		
		
		// The listener is replaced on each bind, so a recycled row always opens the item it
		// currently shows.
		myview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The selection is stored in KTModel before the fragment is swapped.
				KTModel.setSelectedClassDashboardBean(item);
				KTModel.setSelectedClassId(item.getClassId());
				activity.changeFragmentTo(new AttendanceDashboardBook());
			}
		});

		return myview;
	}

}
