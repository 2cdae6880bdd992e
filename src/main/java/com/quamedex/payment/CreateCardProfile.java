/*
 * Form for adding a card. On Save it checks that the required fields are filled and that the
 * expiration reads as MMYY. It then stores a card profile and a billing address built from the
 * form in the shared model and starts the payment task that creates the card alias from the card
 * number and expiration. Back returns to the payment type choice.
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
import com.quamedex.beans.BillingAddressBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.PaymentManager;

public class CreateCardProfile extends Fragment{

	private TabActivity activity;
	private ActionBar mActionBar;
	private View contentView;
	NavigationBar navBar;
	EditText fullName, cardNumber, expirationDate, cvv, street1, street2, city, state, zip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.payment_create_card_profile, null);
		activity = (TabActivity) getActivity();

		navBar = new NavigationBar(activity);
		navBar.setTitle("Add Card");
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
				//expiration is entered and sent as MMYY
				String expiration = expirationDate.getText().toString().replace("/", "").trim();

				// Street 2 is the only field not required here. The expiration is checked
				// separately below, so an empty expiration fails the pattern rather than this
				// test.
				if(fullName.getText().toString().trim().length() <= 0 ||
				   cardNumber.getText().toString().trim().length() <= 0 ||
				   cvv.getText().toString().trim().length() <= 0 ||
				   street1.getText().toString().trim().length() <= 0 ||
				   city.getText().toString().trim().length() <= 0 ||
				   state.getText().toString().trim().length() <= 0 ||
				   zip.getText().toString().trim().length() <= 0) {
					Utilities.showDialogOk("Please fill in all fields of the card and its billing address.", activity);
					return;
				}
				// Month 01 to 12 followed by any two-digit year: 1227 passes, while 1327 fails and
				// so does 127 (typed as 1/27).
				if(!expiration.matches("(0[1-9]|1[0-2])[0-9][0-9]")) {
					Utilities.showDialogOk("Please enter the expiration date as MMYY.", activity);
					return;
				}

				//the gateway returns the alias, the card type and the masked number for this profile
				KTModel.setSelectedPaymentProfile(new CreditCardProfileBean("", "", "", "", expiration,
						cvv.getText().toString().trim(), fullName.getText().toString().trim(), "",
						street1.getText().toString().trim(), street2.getText().toString().trim(),
						city.getText().toString().trim(), state.getText().toString().trim(), zip.getText().toString().trim()));

				BillingAddressBean address = new BillingAddressBean();
				address.setStreet1(street1.getText().toString().trim());
				address.setStreet2(street2.getText().toString().trim());
				address.setCity(city.getText().toString().trim());
				address.setState(state.getText().toString().trim());
				address.setZip(zip.getText().toString().trim());
				// Both the profile and the billing address are set in the model before the task is
				// started.
				KTModel.setSelectedPaymentBillingAddress(address);

				PaymentManager paymentManager = new PaymentManager(activity, PaymentTransactionType.CARD_ALIAS_CREATION);
				// Spaces and hyphens are removed from the card number, so 1234-5678 9012 3456 is
				// sent as 1234567890123456.
				paymentManager.execute(cardNumber.getText().toString().replace(" ", "").replace("-", ""), expiration);
			}
		});

		// These views are assigned after the Save listener is registered. That works because the
		// listener runs only on a click, after this method has returned.
		fullName = (EditText) contentView.findViewById(R.id.card_profile_full_name_edit_text);
		cardNumber = (EditText) contentView.findViewById(R.id.card_profile_card_number_edit_text);
		expirationDate = (EditText) contentView.findViewById(R.id.card_profile_expiration_edit_text);
		cvv = (EditText) contentView.findViewById(R.id.card_profile_cvv_edit_text);
		street1 = (EditText) contentView.findViewById(R.id.card_profile_street1_edit_text);
		street2 = (EditText) contentView.findViewById(R.id.card_profile_street2_edit_text);
		city = (EditText) contentView.findViewById(R.id.card_profile_city_edit_text);
		state = (EditText) contentView.findViewById(R.id.card_profile_state_edit_text);
		zip = (EditText) contentView.findViewById(R.id.card_profile_zip_edit_text);

		return contentView;
	}
}
