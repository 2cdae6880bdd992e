/*
 * Fragment that lets the user choose between adding a card or a checking account. onCreateView
 * inflates the layout, reads the admin preferences and sets up the navigation bar; both option
 * rows send taps to onClick, which swaps in the matching profile-creation fragment through the
 * host TabActivity.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

@SuppressWarnings("deprecation")
public class CreatePaymentType extends Fragment implements OnClickListener
{
	NavigationBar navBar;
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	LinearLayout addCard;
	LinearLayout addChecking;
	SharedPreferences Admin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.payment_create_payment, null);
		// The host activity must be a TabActivity, or this cast throws ClassCastException.
		activity = (TabActivity) this.getActivity();
		// Mode 0 is MODE_PRIVATE; these preferences hold the configured terminal ids.
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Payment Options");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back goes to ViewPaymentOption while editing a contact's payment, otherwise to
				// SelectPaymentOption.
				if (KTModel.isEditContactPaymentMode())
					activity.changeFragmentTo(new ViewPaymentOption());
				else activity.changeFragmentTo(new SelectPaymentOption());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.GONE);

		addCard = (LinearLayout) contentView.findViewById(R.id.create_card_account_layout);
		addCard.setOnClickListener(this); 
		// The checking row stays visible if either checkTerminalId or cutionCheckTerminalId holds
		// anything other than "-1" or an empty string; for example "-1" and "" hide it.
		addChecking = (LinearLayout) contentView.findViewById(R.id.create_checking_account_layout);
		addChecking.setOnClickListener(this);
		
		// Hide the checking option when no check terminal is configured
		if(Admin.getString("checkTerminalId", "-1").equals("-1") || Admin.getString("checkTerminalId", "-1").length() <= 0)
			if(Admin.getString("cutionCheckTerminalId", "-1").equals("-1") || Admin.getString("cutionCheckTerminalId", "-1").length() <= 0)
				if(Admin.getString("cutionCheckTerminalId", "-1").equals("-1") || Admin.getString("cutionCheckTerminalId", "-1").length() <= 0)
					addChecking.setVisibility(LinearLayout.GONE);
		
		return contentView;
	}

	@Override
	public void onClick(View v)
	{
		// The two rows are separate views, so a tap matches at most one branch.
		if (v.equals(addCard))
			activity.changeFragmentTo(new CreateCardProfile());
			
		if (v.equals(addChecking))
			activity.changeFragmentTo(new CreateCheckingProfile());
	}
}
