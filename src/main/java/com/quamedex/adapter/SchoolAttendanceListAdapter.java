/*
 * Lists schools for taking attendance with their name and "city, state". It highlights the row
 * whose school id equals the id passed to the constructor. Tapping a school that differs from
 * KTModel's selected school id first flags the class and session lists for refresh and empties
 * KTModel's contact and child lists. Every tap then records the school, opens ClassListFragment,
 * and starts GetSchoolPaymentProfile for that school and the app's group id.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.ClassListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetSchoolPaymentProfile;

import java.util.List;

public class SchoolAttendanceListAdapter extends BaseAdapter {

	private List<SchoolBean> items;
	private LayoutInflater inflater;
	
	Activity context;
	TabActivity activity;
	/**
	 * The school id to highlight, fixed when the adapter is built; later changes need a new
	 * adapter.
	 */
	String schoolid_minimum_distance;
	SharedPreferences Admin;
	
	public SchoolAttendanceListAdapter(Activity context,List<SchoolBean> items,String schoolid_min_dis) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.activity = (TabActivity) this.context;
		schoolid_minimum_distance=schoolid_min_dis;
		Admin = context.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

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

		final SchoolBean item = items.get(position);

		View myview = convertView;

		if (convertView == null) {

			myview = inflater.inflate(R.layout.attendanceschool_cell, null);
		}

		TextView name = (TextView) myview.findViewById(R.id.attschool_textView2);

		TextView address = (TextView) myview.findViewById(R.id.attschool_textView1);
		
		LinearLayout background = (LinearLayout) myview.findViewById(R.id.item_linear_layout);

		name.setText(item.getSchoolname());

		address.setText(item.getCity() +", "+ item.getState());
		
		// Both branches set the background, so a recycled row never keeps a highlight it no longer
		// deserves. If the stored id is null, equals returns false and no row is highlighted.
		if(item.getSchoolid().equals(schoolid_minimum_distance)){
			background.setBackgroundResource(R.color.header);
		}
		else{
			background.setBackgroundResource(R.color.white);
		}
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Picking the same school again keeps the cached lists.
				// KTModel.getSelectedSchoolId must be non-null here or this throws.
				if(!KTModel.getSelectedSchoolId().equals(item.getSchoolid())){
					KTModel.setUpdateClassList(true);
					KTModel.setUpdateSessionList(true);
					KTModel.getContactList().clear();
					KTModel.getChildList().clear();
				}
				// The school bean and its id are both stored before the fragment change and the
				// payment request, which reads the id back from KTModel.
				KTModel.setSelectedSchool(item);
				KTModel.setSelectedSchoolId(item.getSchoolid());
				activity.changeFragmentTo(new ClassListFragment());
				
				GetSchoolPaymentProfile getPaymentTask = new GetSchoolPaymentProfile(activity);
				// The groupId integer resource is turned into a string by concatenating it with
				// "".
				getPaymentTask.execute(KTModel.getSelectedSchoolId(),activity.getResources().getInteger(R.integer.groupId)+"");
				// The child list is flagged for refresh on every tap, even when the school has not
				// changed.
				KTModel.setUpdateChildList(true);
			}
		});

		

		return myview;
	}

}
