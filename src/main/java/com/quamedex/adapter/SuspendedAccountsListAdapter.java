/*
 * Lists suspended user accounts, with each row showing a photo, the user's name and a role line,
 * plus a button that asks whether to re-enable the account. Confirming starts UpdateApprovalStatus
 * with status "1" and marks the local item's status as "1". It then redraws the list, starts
 * getUsersParser to reload users and replaces the screen with a new
 * ViewSuspendedAccountsFragement. getView reads the admin preferences file, and the confirm
 * handler sends its loginEmail value with the approval request.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.ViewSuspendedAccountsFragement;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.UpdateApprovalStatus;
import com.quamedex.webservices.getUsersParser;

import java.util.List;

public class SuspendedAccountsListAdapter extends BaseAdapter {

    private List<AccountUserBean> items;
    private LayoutInflater inflater;
    Activity context;
    TabActivity activity;
    /**
     * Reassigned from the "adminpreferences" file on every getView call; the confirm handler reads
     * loginEmail from it when tapped.
     */
    SharedPreferences Admin;
  	/**
  	 * One loader per adapter, built on the application context rather than on the activity.
  	 */
  	private ImageLoader imageLoader;

    // Constructor
    public SuspendedAccountsListAdapter(Activity context, List<AccountUserBean> items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Requires a TabActivity host, because any other activity makes this cast throw.
        activity = (TabActivity) this.context;
     // Initializing imageLoader
    	imageLoader =new ImageLoader(activity.getApplicationContext());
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
        final AccountUserBean item = items.get(position);
        View myview = convertView;

        if (convertView == null) {
            myview = inflater.inflate(
                    R.layout.suspendedaccounts_cell, null);
        }
        Admin=activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
        TextView parentname = (TextView) myview.findViewById(R.id.suspended_textView1);
        TextView childname = (TextView) myview.findViewById(R.id.suspended_textView2);
        CircularImageView profileImage = (CircularImageView) myview.findViewById(R.id.suspended_account_thumbnail);
		
	 	// An empty image link shows the bundled default contact icon. Otherwise the encoded URL is
	 	// stored as the view's tag and passed to the loader with the "ACTIVITIES" key. getImgLink
	 	// must not return null, since equals is called on its result.
	 	if(item.getImgLink().equals("")){
	 		profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			profileImage.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, profileImage, "ACTIVITIES");
		}
        
        // The usertype code picks the second line: "2" gets a relationship line, "3" shows Teacher
        // and "1" shows School Admin.
        if(item.getUsertype().equals("2")) {
        	parentname.setText(item.getFirstname()+" "+item.getLastname());
        	// The child line is hidden only when both child names are empty; if just one is set,
        	// the line still shows, with that part blank.
        	if(item.getChildfirsname().equals("") && item.getChildlastname().equals(""))
        		childname.setVisibility(View.GONE);
        	else {
        		childname.setVisibility(View.VISIBLE);
        		// An empty relationship falls back to the word Parent, so the line reads "Parent
        		// of" followed by the child's first and last names.
        		if (item.getRelationship().equals("")) {
        			childname.setText("Parent of " +item.getChildfirsname()+" "+item.getChildlastname());
        		} else {
        			childname.setText(item.getRelationship() +" of " +item.getChildfirsname()+" "+item.getChildlastname());
        		}
        	}
        }
        else if(item.getUsertype().equals("3")) {
        	parentname.setText(item.getFirstname()+" "+item.getLastname());
            childname.setVisibility(View.VISIBLE);
            childname.setText("Teacher");
        }
        else if(item.getUsertype().equals("1")) {
        	parentname.setText(item.getFirstname()+" "+item.getLastname());
            childname.setVisibility(View.VISIBLE);
            childname.setText("School Admin");
        }


        
        // Despite its id, this button opens the prompt to re-enable the account.
        ImageButton edit = (ImageButton) myview.findViewById(R.id.suspended_button_delete);
        
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deletedialog layout is reused: its buttons are relabelled Yes and No, and
                // its text is replaced with the enable prompt.
                final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dlg.setContentView(R.layout.deletedialog);
                TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
                Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
                delete.setText("Yes");
                Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
                cancel.setText("No");
                msg.setText("Enable account access for "+item.getFirstname()+" "+item.getLastname()+"?  This user will be notified of activation via email.");
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	dlg.dismiss();
                    	// Arguments in order are the user id, the admin login email (empty if none
                    	// is stored), the selected school name, the status "1" and the app name.
                    	UpdateApprovalStatus updateStatusTask = new UpdateApprovalStatus(activity);
                    	updateStatusTask.execute(item.getUserid(), Admin.getString("loginEmail", ""), KTModel.getSelectedSchool().getSchoolname(), "1", ""+activity.getResources().getString(R.string.appName));
                    
                    	item.setAge(item.getAge());
                		item.setChildfirsname(item.getChildfirsname());
                		item.setChildlastname(item.getChildlastname());
                		item.setClassid(item.getClassid());
                		item.setFirstname(item.getFirstname());
                		item.setLastname(item.getLastname());
                		item.setLoginname(item.getLoginname());
                		item.setSchoolid(item.getSchoolid());
                		item.setUserid(item.getUserid());
                		item.setUsertype(item.getUsertype());
                		// Marks the in-memory item active, so the redraw from notifyDataSetChanged
                		// shows the change before the user list reloads.
                		item.setStatus("1");
                		notifyDataSetChanged();
                		getUsersParser task1 = new getUsersParser(activity,null,null,null,null);
                         // A contactType of "group" sends "-1" in place of a school id, and any
                         // other value sends the selected school id; both branches send the
                         // groupId integer resource.
                         if(activity.getResources().getString(R.string.contactType).equals("group"))
                        	{
                        	 task1.execute("-1",""+activity.getResources().getInteger(R.integer.groupId));
                        	}
                        else
                        {
                     	   task1.execute(KTModel.getSelectedSchoolId(),""+activity.getResources().getInteger(R.integer.groupId)); 
                        }
                		// A freshly created fragment replaces the current screen after both tasks
                		// have been started.
                		activity.changeFragmentTo(new ViewSuspendedAccountsFragement());
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Choosing No only closes the dialog; nothing is sent or changed.
                        dlg.dismiss();

                    }
                });
                dlg.show();

            }

        });

        return myview;
    }

}
