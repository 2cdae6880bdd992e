/*
 * Shows school search results as name and "city, state" rows. The row whose id matches KTModel's
 * selected school id is painted light grey and every other row white. Tapping the name, the
 * location text or the row runs the same three steps: store the school id, start GetPreference
 * with that id, "-1" and an empty string, and call notifyDataSetChanged. The redraw moves the grey
 * highlight to the tapped row.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.webservices.GetPreference;

import java.util.List;

public class SchoolSearchResultAdapter extends BaseAdapter {

	private List<SchoolBean> items;
	private LayoutInflater inflater;
	
	Activity context;
	
	public SchoolSearchResultAdapter(Activity context,List<SchoolBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the Activity is kept; unlike the other adapters, no TabActivity cast is made here.
		this.context = context;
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

			myview = inflater.inflate(R.layout.school_search_result_cell, null);
		}

		TextView name = (TextView) myview.findViewById(R.id.school_result_name);

		TextView address = (TextView) myview.findViewById(R.id.school_result_location_text);

		name.setText(item.getSchoolname());

		address.setText(item.getCity() +", "+ item.getState());
		
		// The name, address and row listeners are identical, so any change to the selection steps
		// must be made in all three.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KTModel.setSelectedSchoolId(item.getSchoolid());
				new GetPreference(context).execute(item.getSchoolid(), "-1", "");
				// This re-runs getView for the visible rows, which reads the newly stored id when
				// choosing background colours.
				notifyDataSetChanged();
			}
		});
		
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KTModel.setSelectedSchoolId(item.getSchoolid());
				new GetPreference(context).execute(item.getSchoolid(), "-1", "");
				notifyDataSetChanged();
			}
		});
		
		myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KTModel.setSelectedSchoolId(item.getSchoolid());
				new GetPreference(context).execute(item.getSchoolid(), "-1", "");
				notifyDataSetChanged();
			}
		});
		
		// The selected id is read at bind time, and both branches set a colour so recycled rows
		// are reset. A null selected id would throw here.
		if(KTModel.getSelectedSchoolId().equals(item.getSchoolid())){
			myview.setBackgroundColor(Color.LTGRAY);

		}else{
			myview.setBackgroundColor(Color.WHITE);
		}
		
		


		return myview;
	}

}
