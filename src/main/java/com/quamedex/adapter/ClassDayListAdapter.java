/*
 * Lists day-name strings, each with a check icon. The first icon comes from the character at the
 * row's position in KTModel.getSelectedClassDays(): "1" gives the green icon and anything else the
 * grey one. Tapping a row flips the matching char in KTModel.getSelectedClassNewDays() between '1'
 * and '0' and swaps the icon. Taps write only to the char array, and getView reads only the
 * string. Both must have at least getCount() characters.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

/**
 * The Class ClassDayListAdapter.
 */
public class ClassDayListAdapter extends BaseAdapter {

	/** The inflater. */
	private LayoutInflater inflater;

	/** The context. */
	Activity context;

	/** The activity. */
	TabActivity activity;

	/** The items. */
	private List<String> items;

	/** The day. */
	TextView day;

	/**
	 * Instantiates a new class day list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public ClassDayListAdapter(Activity context, List< String> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		activity=(TabActivity) this.context;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String s = items.get(position);
		final int pos=position;
		View myview = convertView;

		if (convertView == null) {
			myview = inflater.inflate(R.layout.attendance_class_day_cell, null);

		}

		// This field is overwritten on every bind, so it only ever holds the most recently bound
		// row's TextView.
		day=(TextView) myview.findViewById(R.id.class_day_text);
		day.setText(s);
		final ImageView checkbox=(ImageView) myview.findViewById(R.id.class_day_checkbox);
		// substring takes the single character at this position; for example, position 2 of
		// "0010000" is "1", which shows the green icon. A shorter string throws
		// StringIndexOutOfBoundsException.
		if(KTModel.getSelectedClassDays().substring(position, position+1).equals("1"))
		{
			checkbox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_check_icon));
		}
		else
		{
			checkbox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.grey_check_icon));
		}

		myview.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// pos is the row's index into the new-days array. The icon is changed together
				// with the array so the two stay in step until the row is rebound.
				if (KTModel.getSelectedClassNewDays()[pos] == '1') {
					checkbox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.grey_check_icon));
					KTModel.getSelectedClassNewDays()[pos]='0';
				} else {
					checkbox.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_check_icon));
					KTModel.getSelectedClassNewDays()[pos]='1';
				}
	 
				
			}
		});

		// Return the View you just created
		return myview;

	}

}
