/*
 * Lists user accounts waiting for an administrator's decision, each row showing a round profile
 * image, the user's name and a role line. The delete button opens a Yes/No dialog to decline the
 * account and the edit button opens one to approve it. Confirming runs an UpdateApprovalStatus
 * task with the user id, the admin's login email from the "adminpreferences" store, the selected
 * school's name, a "0" or "1" decision flag and the app name. Both confirm paths then notify the
 * adapter, start a getUsersParser reload of users and switch the TabActivity to a fresh
 * ViewPendingAccountsFragement. Approval also writes the updated item into the local database
 * through AccountUserItemDBControl.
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
import com.quamedex.AdminFragments.ViewPendingAccountsFragement;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.UpdateApprovalStatus;
import com.quamedex.webservices.getUsersParser;

import java.util.List;

public class PendingAccountsListAdapter extends BaseAdapter  {

	
	Activity context;
	private List<AccountUserBean> items;
	private LayoutInflater inflater;
	/**
	 * Admin preferences, reassigned on every getView call; the confirm handlers read the login
	 * email from this field.
	 */
	SharedPreferences Admin;
	TabActivity activity;
	private ImageLoader imageLoader;
	public PendingAccountsListAdapter(Activity context, List<AccountUserBean> items2) {
		this.items = items2;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The cast requires a TabActivity host; the ImageLoader is built from its application
		// context.
		activity = (TabActivity) this.context;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}		

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		final AccountUserBean item = this.items.get(position);
        View myview = convertView;
        // A cell is inflated only when no recycled view is passed; all row content and both button
        // listeners are set again below for the current item.
        if(convertView == null) {
        	myview = inflater.inflate(R.layout.pendingaccounts_cell, null);
        }
        this.Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE); 
        TextView parentname =(TextView)myview.findViewById(R.id.pending_textView1);
        TextView childname =(TextView)myview.findViewById(R.id.pending_textView2);
        
        CircularImageView profileImage = (CircularImageView) myview.findViewById(R.id.pending_account_thumbnail);
		// An empty image link shows the default contact icon; otherwise the encoded URL is stored
		// as the view's tag and handed to the ImageLoader for display.
		if (item.getImgLink().equals("")) {
			profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		} else {
			profileImage.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, profileImage,"ACTIVITIES");// (imgString,context,image,type)
		}
        // User type "2" rows show the name plus a child line, type "3" shows "Teacher" and type
        // "1" shows "School Admin"; any other type sets neither text view.
        if(item.getUsertype().equals("2")){
              parentname.setText(""+item.getFirstname()+" "+item.getLastname());
              // The child line is hidden only when both child names are empty; otherwise it reads
              // "<relationship> of <child name>", with "Parent" used when no relationship is
              // given.
              if(item.getChildfirsname().equals("") && item.getChildlastname().equals("")){
            	  childname.setVisibility(View.GONE);
              }else{
            	  childname.setVisibility(View.VISIBLE);
            	if(item.getRelationship().equals("")){
            		childname.setText("Parent of "+item.getChildfirsname()+" "+item.getChildlastname());
            	}else{
              	  childname.setText(""+item.getRelationship() +" of "+item.getChildfirsname()+" "+item.getChildlastname());
              	 }
              } 
                 
          }else if(item.getUsertype().equals("3")){
        	  parentname.setText(""+item.getFirstname()+" "+item.getLastname());
        	  childname.setVisibility(View.VISIBLE);
        	  childname.setText("Teacher");
          
          }else if(item.getUsertype().equals("1")){
    		  parentname.setText(""+item.getFirstname()+" "+item.getLastname());
        	  childname.setVisibility(View.VISIBLE);
        	  childname.setText("School Admin");
          
          }
        
       
		// Decline: the listener captures this row's item when the row is bound, so the dialog and
		// the task refer to the account shown in that row.
		ImageButton delete = (ImageButton) myview.findViewById(R.id.pending_button_delete);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		            dlg.setContentView(R.layout.deletedialog);
		        		            TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
		            Button delete = (Button)dlg.findViewById(R.id.DeleteDialog_button1); delete.setText("Yes");
		            Button cancel = (Button)dlg.findViewById(R.id.DeleteDialog_button2);;cancel.setText("No");
		            msg.setText("Decline "+item.getFirstname()+" "+item.getLastname()+"? "
		            		+ "This user will be notified of request rejection via email.");
		            delete.setOnClickListener(new OnClickListener() { 
		    			@Override
		    			public void onClick(View v) { 
		    				dlg.dismiss();
		    				// Decision flag "0" is passed here, in the same argument order that
		    				// approval uses with "1"; the school name comes from the school
		    				// selected in KTModel.
		    				UpdateApprovalStatus updateStatusTask = new UpdateApprovalStatus(activity);
		    				updateStatusTask.execute(new String[]{item.getUserid(),Admin.getString("loginEmail", ""),KTModel.getSelectedSchool().getSchoolname(),"0",""+activity.getResources().getString(R.string.appName)});
		    				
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
		    				item.setStatus("1");
		    				
		    				 // The list is refreshed right away, then users are reloaded: with
		    				 // contactType "group" the school argument is "-1", otherwise it is
		    				 // the selected school id, and each is paired with the groupId integer
		    				 // resource.
		    				 notifyDataSetChanged();
		    				 getUsersParser  task1 = new getUsersParser(activity, null, null, null, null);
		    				 if(activity.getResources().getString(R.string.contactType).equals("group")){
		    		         		task1.execute(new String[]{"-1",""+activity.getResources().getInteger(R.integer.groupId)});
		    		         		}else{
		    				 task1.execute(new String[]{KTModel.getSelectedSchoolId(),""+activity.getResources().getInteger(R.integer.groupId)});
		    		         		}
		    		          // A new ViewPendingAccountsFragement replaces the current screen
		    		          // once the decision and reload have been started.
		    		          activity.changeFragmentTo(new ViewPendingAccountsFragement());
		    		                  
		    			}

		    		});cancel.setOnClickListener(new OnClickListener() { 
		    			@Override
		    			public void onClick(View v) { 
		    				dlg.dismiss();
		    			}

		    		});
		    dlg.show();
			}
		});
		ImageButton edit = (ImageButton) myview.findViewById(R.id.pending_button_edit);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 final Dialog dlg = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		            dlg.setContentView(R.layout.deletedialog);
		            // set the dialog's text and buttons
		            TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
		            Button delete = (Button)dlg.findViewById(R.id.DeleteDialog_button1); delete.setText("Yes");
		            Button cancel = (Button)dlg.findViewById(R.id.DeleteDialog_button2);;cancel.setText("No");
		            msg.setText("Approve "+item.getFirstname()+" "+item.getLastname()+"? "
		            		+ "This user will now be able to log in and view content. A notification email will be sent.");
		            delete.setOnClickListener(new OnClickListener() { 
		    			@Override
		    			public void onClick(View v) { 
		    				dlg.dismiss();
		    				String new_school_name = KTModel.getSelectedSchool().getSchoolname();
		    				String school_name = KTModel.getSelectedSchool().getSchoolname();
		    				
		    				for(int i=0; i<school_name.length();i++){
		    					char ch = school_name.charAt(i);	
		    					switch(ch){
		    					case '&':
		    						new_school_name = school_name.replace("&", "&amp;");
		    						break;
		    					default:
		    						break;
		    					}
		    				}
		    				UpdateApprovalStatus updateStatusTask = new UpdateApprovalStatus(activity);
		    				// Approval passes decision flag "1" and the selected school's name as
		    				// read from KTModel, followed by the app name string.
		    				updateStatusTask.execute(new String[]{item.getUserid(),Admin.getString("loginEmail", ""),school_name,"1",context.getResources().getString(R.string.appName)});
		    				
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
		    				// Status "1" is set on the item before it is written to the local
		    				// database, so the stored record carries that status.
		    				item.setStatus("1");
		    				
		    				new AccountUserItemDBControl(context).insertUpadtedUserData(item);
		    				 // Same refresh sequence as the decline path: notify the list, reload
		    				 // users by group or by school, then open the pending accounts
		    				 // fragment again.
		    				 notifyDataSetChanged();
		    				 getUsersParser  task1 = new getUsersParser(activity, null, null, null, null);
		    				 if(activity.getResources().getString(R.string.contactType).equals("group")){
		    		         		task1.execute(new String[]{"-1",""+activity.getResources().getInteger(R.integer.groupId)});
		    		         		}else{
		    				 task1.execute(new String[]{KTModel.getSelectedSchoolId(),""+activity.getResources().getInteger(R.integer.groupId)});
		    		         		}
		    		          activity.changeFragmentTo(new ViewPendingAccountsFragement());
		    		                  
		    			}


		    		});cancel.setOnClickListener(new OnClickListener() { 
		    			@Override
		    			public void onClick(View v) { 
		    				dlg.dismiss();
		    			}

		    		});
		         // The dialog is shown only after both buttons are wired, so either choice
		         // dismisses it.
		         dlg.show();
			}
		});
		
		return myview;
	}
	
	
}
