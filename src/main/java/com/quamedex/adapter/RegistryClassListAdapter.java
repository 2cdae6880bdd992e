/*
 * Lists classes by name. Tapping a row stores the class as the selected class in KTModel and shows
 * a Yes/No dialog, built from the deletedialog layout, asking whether to add a new child to it.
 * "Yes" dismisses the dialog and opens AddChildRegistryProfile. "No" only dismisses it, leaving
 * the class selected.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.AddChildRegistryProfile;
import com.quamedex.beans.ClassBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class RegistryClassListAdapter extends BaseAdapter {
	
	private List<ClassBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
    private ImageLoader imageLoader;
	
	public RegistryClassListAdapter(Activity context, List<ClassBean> items){
		this.items = items;
		this.context = context;
		activity = (TabActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());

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

	
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassBean item = items.get(position);

    	 View myview = convertView;
    	// Reuses a recycled row when given; the name and listener are reassigned on every bind.
    	if(convertView==null){
    		myview=inflater.inflate(
    				R.layout.registry_class_cell, null);
    	}
    	TextView name = (TextView)myview.findViewById(R.id.registry_class_name_text);
    	
		
		// String concatenation hands setText text whatever getClassname returns; a null shows as
		// "null".
		name.setText("" + item.getClassname());
		
		myview.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// The class is selected before the dialog appears and is not cleared on "No".
				KTModel.setSelectedClass(item);
				
				// A new dialog is built on every tap, with a translucent theme and no title bar.
				final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");
				
				msg.setText("Add new child to " + item.getClassname() + "?");
				
				confirm.setOnClickListener(new View.OnClickListener(){

					
					public void onClick(View v) {
						dlg.dismiss();
						activity.changeFragmentTo(new AddChildRegistryProfile());
						
					}});
				
				cancel.setOnClickListener(new View.OnClickListener(){

					
					public void onClick(View v) {
						dlg.dismiss();
						
					}});
				
				dlg.show();
				
			

			}
		});
		
		return myview;

	}
	
	

}
