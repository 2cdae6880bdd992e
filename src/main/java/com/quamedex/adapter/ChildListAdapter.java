/*
 * Shows each ChildBean as a row with the child's full name, a default contact image and a button.
 * Tapping the button opens a Yes/No dialog, and Yes starts a CreateOrUpdateEnrollmentParser
 * "insert" request for that child in the class held in SearchChildListFragment.ClassId. Each
 * getView call builds a start timestamp from the current local time and an end timestamp one year
 * later, and the Yes handler sends both with the request. The constructor casts the Activity to
 * TabActivity, so the adapter can only be built from a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.attendance.SearchChildListFragment;
import com.quamedex.beans.ChildBean;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateOrUpdateEnrollmentParser;

import java.util.Calendar;
import java.util.List;

public class ChildListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Activity context;

	TabActivity activity;

	private List<ChildBean> items ;

	/**
	 * Instantiates a new child list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public ChildListAdapter(Activity context, List<ChildBean> items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		// The cast throws ClassCastException for any other Activity; the enrollment parser is
		// given this TabActivity.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChildBean item = items.get(position);
		View myview = convertView;

		// A recycled row is reused as is. Every view below is rebound on each call, so nothing
		// from the row's previous child is left showing.
		if (convertView == null) {
			myview = inflater.inflate(R.layout.attendancechild_cell, null);

		}
		String sDate;
		String mmonth;
		String mday;
		String mhoour;
		String mminute;
		String eDate;
		// Each field is zero-padded by hand; for example, month 3, day 5, hour 9 and minute 7
		// become "03", "05", "09" and "07".
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		if (month < 10) {
			mmonth = "0" + month;
		} else {
			mmonth = "" + month;
		}
		if (c.get(Calendar.DATE) < 10) {
			mday = "0" + c.get(Calendar.DATE);
		} else {
			mday = "" + c.get(Calendar.DATE);
		}

		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			mhoour = "0" + c.get(Calendar.HOUR_OF_DAY);
		} else {
			mhoour = "" + c.get(Calendar.HOUR_OF_DAY);
		}
		if (c.get(Calendar.MINUTE) < 10) {
			mminute = "0" + c.get(Calendar.MINUTE);
		} else {
			mminute = "" + c.get(Calendar.MINUTE);
		}
		// The result has the form year-MM-ddTHH:mm:00, with seconds fixed at zero.
		sDate = c.get(Calendar.YEAR)+ "-" + mmonth + "-" + mday + "T"+ mhoour+ ":" + mminute + ":00";

		// Only the year is advanced. The month, day, hour and minute strings were built before
		// this, so eDate's text differs from sDate's only in the year.
		c.add(Calendar.YEAR, 1);
		eDate =c.get(Calendar.YEAR)+ "-" + mmonth + "-" + mday + "T"+ mhoour+ ":" + mminute + ":00";

		final TextView name = (TextView) myview
				.findViewById(R.id.attchild_textView2);
		final ImageView image = (ImageView) myview
				.findViewById(R.id.attchild_imageView1);
		final Button addChild= (Button) myview.findViewById(R.id.attchild_button_delete);
		image.setBackgroundResource(R.drawable.default_contact_icon);
		name.setText(item.getChildfirstname() + " "
				+ item.getChildlastname());
		// The listener is set again on every bind, so it always captures the child currently shown
		// in this row.
		addChild.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				final Dialog dlg =new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				
				dlg.setContentView(R.layout.deletedialog);
				TextView msg= (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button delete= (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				delete.setText("Yes");
				Button cancel= (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				msg.setText("Are you sure you want to Add "+item.getChildfirstname()+" "+item.getChildlastname());
				delete.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// The dialog is closed before the request starts.
						dlg.dismiss();
						CreateOrUpdateEnrollmentParser enrollmentParser= new CreateOrUpdateEnrollmentParser(activity, false);
						// Every value goes to the parser as a string. sDate and eDate are the ones
						// computed when this row was last bound, not when Yes is tapped.
						enrollmentParser.execute("-1",SearchChildListFragment.ClassId+"",item.getChildid()+"",sDate+"",eDate+"","2","1","insert");

					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						dlg.dismiss();
						
					}
				});
				dlg.show();
				
			}
		});


		// Return the View you just created
		return myview;

	}

}
