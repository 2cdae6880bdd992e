/*
 * Builds the screen for entering a new checking account: the name on the account, the routing
 * number and the account number. The back icon returns to CreatePaymentType. The Save text button
 * first checks that all three fields hold text. It then stores a check profile carrying only the
 * trimmed name as KTModel's selected payment profile. Finally it starts a PaymentManager task of
 * type CHECK_ALIAS_CREATION with the two numbers.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.EvvaNix.R;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.PaymentManager;

public class CreateCheckingProfile extends Fragment{

	private TabActivity activity;
	private ActionBar mActionBar;
	private View contentView;
	NavigationBar navBar;
	EditText fullName, routingNumber, checkingNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.payment_view_check_profile, null);
		activity = (TabActivity) getActivity();

		navBar = new NavigationBar(activity);
		navBar.setTitle("Add Checking");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.changeFragmentTo(new CreatePaymentType());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Save");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each field is trimmed before its length is tested, so input of only spaces
				// counts as empty; one dialog covers all three fields and nothing is sent.
				if(fullName.getText().toString().trim().length() <= 0 ||
				   routingNumber.getText().toString().trim().length() <= 0 ||
				   checkingNumber.getText().toString().trim().length() <= 0) {
					Utilities.showDialogOk("Please fill in the name on the account, the routing number and the account number.", activity);
					return;
				}

				//the gateway returns the alias and the masked numbers for this profile
				KTModel.setSelectedPaymentProfile(new CheckProfileBean("", "", "", fullName.getText().toString().trim(), "", "", ""));

				PaymentManager paymentManager = new PaymentManager(activity, PaymentTransactionType.CHECK_ALIAS_CREATION);
				// Argument order matters: the account number goes first, the routing number
				// second.
				paymentManager.execute(checkingNumber.getText().toString().trim(), routingNumber.getText().toString().trim());
			}
		});

		// The Save listener reads these fields only on a click, by which time onCreateView has
		// assigned them.
		fullName = (EditText) contentView.findViewById(R.id.check_profile_full_name_edit_text);
		routingNumber = (EditText) contentView.findViewById(R.id.check_profile_routing_number_edit_text);
		checkingNumber = (EditText) contentView.findViewById(R.id.check_profile_account_number_edit_text);

		// A profile being created has nothing to delete, so the layout's delete button is removed
		// from view.
		contentView.findViewById(R.id.check_profile_delete_button).setVisibility(View.GONE);

		return contentView;
	}
}
