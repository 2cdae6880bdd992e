/*
 * Fills a list of pending drop requests, one row per DropChildEnrollmentBean, with the child's
 * photo, name, class, drop reason and the coach who asked for the drop. Each row has a reject
 * button and an approve button. Either one opens a Yes/No dialog. On Yes it starts a
 * ConfirmOrRejectDrop task, given the shared list, this adapter and the row position, and executed
 * with the enrollment id and a flag: "1" for reject, "0" for approve. The constructor casts its
 * Activity to TabActivity, so the adapter only works when built from a TabActivity.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.DropChildEnrollmentBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.ConfirmOrRejectDrop;

import java.util.List;

public class DropChildListAdapter extends BaseAdapter
{
	/**
	 * Held by reference and handed to every ConfirmOrRejectDrop task, so the task gets the same
	 * list this adapter counts and draws from.
	 */
	private List<DropChildEnrollmentBean> items;
	private LayoutInflater inflater;

    Activity context;
    TabActivity activity;
    SharedPreferences Admin;

    private ImageLoader imageLoader;

    public DropChildListAdapter(Activity context, List<DropChildEnrollmentBean> listSchools)
    {
        this.items = listSchools;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Throws ClassCastException if the caller is not a TabActivity.
        activity = (TabActivity) this.context;
        // The loader is built from the application context rather than the activity.
        imageLoader=new ImageLoader(activity.getApplicationContext());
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
        // The position doubles as the id, so ids shift whenever rows are added to or removed from
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Captured for the inner listeners. Recycled rows get fresh listeners on every getView
        // call, so this always matches the item currently bound to the row.
        final int itemPos = position;
    	View myview = null;
    	final DropChildEnrollmentBean item = items.get(position);
	    // Reuses the recycled row when one is offered; a new row is only inflated for the first
	    // views on screen.
	    if (convertView == null)
        {
	    	myview = inflater.inflate(R.layout.drop_child_cell, null);
        }
        else
        {
        	myview = convertView;
        }
    	
	    Admin = activity.getSharedPreferences("adminpreferences",0);
	    TextView childName = (TextView) myview.findViewById(R.id.drop_child_cell_name_text);
        TextView className = (TextView) myview.findViewById(R.id.drop_child_cell_class_text);
        TextView reasonText = (TextView) myview.findViewById(R.id.drop_child_cell_reason_text);
        TextView detailsText = (TextView) myview.findViewById(R.id.drop_child_cell_details_text);
        CircularImageView profileImage = (CircularImageView) myview.findViewById(R.id.drop_child_cell_image);
        // An empty link shows the default icon. getImgLink must not return null, or equals throws.
        if(item.getImgLink().equals("")){
        	profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
        }else{
        	
        	// The tag holds the same encoded URL that is passed to displayImage, so the view
        	// records which image was asked for it.
        	profileImage.setTag(Utilities.encodeImageUrl(item.getImgLink()));
        	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, profileImage,"ACTIVITIES");
        }
        
        childName.setText(item.getChildFirstName() + " " + item.getChildLastName());
        className.setText(item.getClassName());
        reasonText.setText(item.getReasonToDrop());
        detailsText.setText("Requested by Coach " + item.getDroppedByUserFirstName() + " " + item.getDroppedByUserLastName());
        
        ImageButton rejectButton = (ImageButton) myview.findViewById(R.id.drop_child_cell_reject_button);
        rejectButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A new dialog is built on every tap, bound to the item and position captured in
				// this getView call.
				final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
            	Button confirmButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
            	confirmButton.setText("Yes");
            	Button cancelButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
            	cancelButton.setText("No");
            	
            	msg.setText("Decline drop request? " + item.getChildFirstName() + " " + item.getChildLastName() + " will be removed from the drop list with enrollment intact.");
            	
            	confirmButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The dialog is closed before the task starts, so a second tap on Yes cannot
					// start a second task from the same dialog.
					dlg.dismiss();
					ConfirmOrRejectDrop task = new ConfirmOrRejectDrop(activity, items, DropChildListAdapter.this, itemPos);
					// Flag "1" marks a declined request; the approve path below sends "0" for the
					// same enrollment id.
					task.execute(item.getEnrollId(), "1");
				}
		        });
            	
            	cancelButton.setOnClickListener(new OnClickListener() {

    				public void onClick(View v) {
    					dlg.dismiss();
    				}
    		        });
            	
				dlg.show();
			}
        });
        
        ImageButton acceptButton = (ImageButton) myview.findViewById(R.id.drop_child_cell_confirm_button);
        acceptButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
            	Button confirmButton = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
            	confirmButton.setText("Yes");
            	Button cancelButton = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
            	cancelButton.setText("No");
            	
            	msg.setText("Approve drop request? " + item.getChildFirstName() + " " + item.getChildLastName() + "'s enrollment will be dropped immediately.");
            	
            	confirmButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dlg.dismiss();
					ConfirmOrRejectDrop task = new ConfirmOrRejectDrop(activity, items, DropChildListAdapter.this, itemPos);
					// Same task and arguments as the reject path; only the flag differs.
					task.execute(item.getEnrollId(), "0");
				}
		        });
            	
            	cancelButton.setOnClickListener(new OnClickListener() {

    				public void onClick(View v) {
    					dlg.dismiss();
    				}
    		        });
            	
				dlg.show();
			}
        });
        
        return myview;
    }
}
