/*
 * Shows how many accounts are pending, active and suspended, using the sizes of KTModel's three
 * account lists. Each category has a layout row and a count button, and both open the matching
 * list fragment. The refresh button runs getUsersParser with the three count buttons. Back zeroes
 * getUsersParser's static counters and returns to AdminFragment.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.getUsersParser;

public class ViewAccountFragment  extends Fragment{
	
	private View contentView;
	private TabActivity activity;
	private Button countAwaitingBtn,countActiveBtn,countSuspendedBtn;
	private LinearLayout ActiveBtn, AwaitingBtn,SuspendedBtn;
	
	AccountUserItemDBControl dbControl;
	
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	private Button navButton1;
	private ImageButton navButton2;
	private TextView title;
	private ActionBar mActionBar;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		contentView = inflater.inflate(R.layout.viewaccount_activity, null);

		activity = (TabActivity)getActivity();
		
		dbControl = new AccountUserItemDBControl(activity);
		
		NavigationBar navBar = new NavigationBar(activity);
		
		navBar.setTitle("Accounts");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These counters are static fields on getUsersParser, so their values would
				// otherwise persist across every instance of this fragment.
				getUsersParser.active = 0;
				getUsersParser.pending = 0;
				getUsersParser.suspended = 0;
				activity.changeFragmentTo(new AdminFragment());
			}
		});
		
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconButtonVisibility(ImageButton.VISIBLE);
		navBar.setRightIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count buttons are read when the click happens, after onCreateView has
				// assigned them further down, so they are set by then.
				getUsersParser task = new getUsersParser(activity, null, countAwaitingBtn, countActiveBtn, countSuspendedBtn);
				
				// When the contactType string resource is "group", the school id sent is "-1".
				// Otherwise the selected school id is sent. The groupId integer resource is turned
				// into a string by concatenation.
				if(activity.getResources().getString(R.string.contactType).equals("group")) {
					task.execute("-1", ""+activity.getResources().getInteger(R.integer.groupId)); //get user list based on groupId.
				} else {
					task.execute(KTModel.getSelectedSchoolId(), ""+activity.getResources().getInteger(R.integer.groupId));
				}
			}
		});
		
		countAwaitingBtn=(Button)contentView.findViewById(R.id.count_Approvedbutton);
		// The count is the current list size shown as text, so three pending accounts show "3".
		countAwaitingBtn.setText(""+KTModel.getPendingAccountsList().size());
		//------set the count button background and text color
		if(KTModel.getPendingAccountsList().size()<=0)
		{
			// Only the pending count changes colour: grey with faded text when there are none, red
			// otherwise.
			countAwaitingBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_circle_bg_grey));
			countAwaitingBtn.setTextColor(0x886E6D6D);
		}else
		{
			countAwaitingBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_circle_bg_red));
			countAwaitingBtn.setTextColor(0x88CC0202);
		}
		countActiveBtn=(Button)contentView.findViewById(R.id.count_Activebutton);
		countActiveBtn.setText(""+KTModel.getActiveAccountsList().size());
		
		countSuspendedBtn=(Button)contentView.findViewById(R.id.count_Suspendedbutton);
		countSuspendedBtn.setText(""+KTModel.getSuspendedAccountsList().size());

		AwaitingBtn=(LinearLayout)contentView.findViewById(R.id.adminAccountApprovedBtn);
		ActiveBtn=(LinearLayout)contentView.findViewById(R.id.adminAccountActiveBtn);
		SuspendedBtn=(LinearLayout)contentView.findViewById(R.id.adminAccountSuspendedBtn);
		
		// The row and its count circle open the same fragment; the active and suspended pairs
		// below follow the same pattern.
		AwaitingBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				activity.changeFragmentTo(new ViewPendingAccountsFragement());
				
			}
		});
		countAwaitingBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewPendingAccountsFragement());
				
			}
		});
		ActiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewActiveAccountsFragement());
				
			}
		});
		countActiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewActiveAccountsFragement());
				
			}
		});
		SuspendedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewSuspendedAccountsFragement());
				
			}
		});
		countSuspendedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ViewSuspendedAccountsFragement());
				
			}
		});
		
		
		return contentView;
	}
	

}
