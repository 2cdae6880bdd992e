/*
 * Shows each school with its city, state and drop count as a list row; tapping a row records that
 * school's id in KTModel and makes the hosting TabActivity switch to a ChildDropList fragment. The
 * list is used as passed in and is never copied, so rows follow whatever the caller's list holds
 * when the view redraws.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.ChildDropList;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SimpleSchoolWithDropCountBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class DropChildSchoolListAdapter extends BaseAdapter
{
	private List<SimpleSchoolWithDropCountBean> items;
	private LayoutInflater inflater;

    Activity context;
    TabActivity activity;
    SharedPreferences Admin;

    /**
     * The Activity passed in must be a TabActivity, because it is cast at construction and used
     * later to change fragments; any other Activity fails here with a ClassCastException.
     */
    public DropChildSchoolListAdapter(Activity context, List<SimpleSchoolWithDropCountBean> listSchools)
    {
        this.items = listSchools;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        activity = (TabActivity) this.context;
        Admin = context.getSharedPreferences("adminpreferences",0);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids do not stay with a school if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View myView = null;
        final SimpleSchoolWithDropCountBean item = items.get(position);

        // A recycled row is reused as is and all three texts are overwritten below, so no text
        // from an earlier school remains.
        if (convertView == null)
        {
            myView = inflater.inflate(R.layout.drop_child_school_cell, null);
        }
        else
        {
        	myView = convertView;
        }

        TextView name = (TextView) myView.findViewById(R.id.drop_child_school_name_text);
        TextView address = (TextView) myView.findViewById(R.id.drop_child_school_address_text);
        TextView count = (TextView) myView.findViewById(R.id.drop_child_school_count_text);
        
        name.setText(item.getSchoolName());
        // Example: city "Austin" and state "TX" show as "Austin, TX"; a null part is printed as
        // "null".
        address.setText(item.getCity() + ", " + item.getState());
        count.setText(item.getDropCount());
        
        // A new listener is attached each time the row is bound, so a recycled row always opens
        // the school it now shows rather than the one it showed before.
        myView.setOnClickListener(new OnClickListener()
	    {
			public void onClick(View view)
			{
				// The id has to be stored before the fragment change, since it is passed to
				// ChildDropList only through KTModel.
				KTModel.setSelectedSchoolId(item.getSchoolId());
				activity.changeFragmentTo(new ChildDropList());
			}
	    });
        return myView;
    }
}
