/*
 * Shows the credit card profile selected in KTModel, with a delete action. onCreateView fills the
 * name, masked number and expiry from the CreditCardProfileBean and registers this fragment as the
 * delete button's listener. onClick then asks for confirmation in a dialog. The first button runs
 * DeleteUserPaymentProfile with the profile's user profile id, and the second only closes the
 * dialog. The back icon returns to ViewPaymentOption.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.DeleteUserPaymentProfile;

public class ViewCardProfile extends Fragment implements OnClickListener{

	private TabActivity activity;
	private ActionBar mActionBar;
	private View contentView;
	NavigationBar navBar;
	EditText fullName, cardNumber, expirationDate;
	LinearLayout deleteButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.payment_view_card_profile, null);
		activity = (TabActivity) getActivity();
		
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Card");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				activity.changeFragmentTo(new ViewPaymentOption());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.INVISIBLE);
		
		
		fullName = (EditText) contentView.findViewById(R.id.card_profile_full_name_edit_text);
		cardNumber = (EditText) contentView.findViewById(R.id.card_profile_card_number_edit_text);
		expirationDate = (EditText) contentView.findViewById(R.id.card_profile_expiration_edit_text);
		
		// The cast requires the selected profile to be a card profile; any other profile type
		// throws ClassCastException here.
		CreditCardProfileBean card = (CreditCardProfileBean) KTModel.getSelectedPaymentProfile();
		fullName.setText(card.getNameOnCard());
		cardNumber.setText(card.getMaskedNumber());
		// The stored expiry is split as its first two characters, a slash, then the next two, so
		// "1234" shows as "12/34". Values shorter than four characters leave the field empty, and
		// characters past the fourth are dropped.
		if(card.getExpirationDate().length() >= 4)
			expirationDate.setText(card.getExpirationDate().substring(0, 2) + "/" + card.getExpirationDate().substring(2, 4));
		
		deleteButton = (LinearLayout) contentView.findViewById(R.id.card_profile_delete_button);
		deleteButton.setOnClickListener(this);
		return contentView;

	}

	@Override
	public void onClick(View v) {
		// The fragment is registered only on the delete button, so any other view passed in does
		// nothing.
		if(v.equals(deleteButton)) {
			
			final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			final TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
			
			final Button b1 = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			final Button b2 = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			msg.setText("Are you sure you want to delete this payment profile?");
			
			b1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// The dialog closes before the task starts, and the id is read from KTModel at
					// confirmation time, so it belongs to the profile selected then.
					DeleteUserPaymentProfile deleteTask = new DeleteUserPaymentProfile(activity);
					deleteTask.execute(KTModel.getSelectedPaymentProfile().getUserProfileId());
					
				}

			});
			b2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}

			});
			dlg.show();
			
		}
	}
}
