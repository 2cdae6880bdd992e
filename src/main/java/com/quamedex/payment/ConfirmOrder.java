/*
 * Shows the confirmation of a finished order, reading the order and the payment profile used from
 * the shared model. The Done button picks its target from the model's payment navigation value. It
 * goes to the tuition list with a reload flag set, or otherwise to the calendar with events marked
 * as not updated, and then clears that value.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.OrderBean;
import com.quamedex.beans.PaymentProfileBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;

import java.text.DecimalFormat;

public class ConfirmOrder extends Fragment{

	private TabActivity activity;
	private View contentView;
	private ActionBar mActionBar;
	NavigationBar navBar;

	TextView orderItemText;
	TextView orderAmountText;
	TextView orderDateText;
	TextView orderPaymentText;
	TextView orderNumberText;
	TextView orderStatusText;

	/**
	 * Always shows two decimals: 25 appears as 25.00 and 12.5 as 12.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.transaction_detail_view, null);
		activity = (TabActivity) getActivity();

		navBar = new NavigationBar(activity);
		navBar.setTitle("Order Confirmation");
		// The back icon is hidden, so Done is the only way out offered in the bar.
		navBar.setLeftIconButtonVisibility(View.INVISIBLE);
		navBar.setRightIconButtonVisibility(View.GONE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Done");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//the paid event or tuition has to be reloaded
				if(KTModel.getPaymentNavigation().equals("Tuition")){
					KTModel.setUpdateTuitionList(true);
					activity.changeFragmentTo(new TuitionParentView());
				}
				else{
					KTModel.setEventsUpdated(false);
					activity.changeFragmentTo(new CalendarFragment());
				}
				// Reset after either branch, which leaves the navigation value empty for later
				// reads.
				KTModel.setPaymentNavigation("");
			}
		});

		orderItemText = (TextView) contentView.findViewById(R.id.transaction_item_text);
		orderAmountText = (TextView) contentView.findViewById(R.id.transaction_amount_text);
		orderDateText = (TextView) contentView.findViewById(R.id.transaction_date_text);
		orderPaymentText = (TextView) contentView.findViewById(R.id.transaction_payment_text);
		orderNumberText = (TextView) contentView.findViewById(R.id.transaction_order_text);
		orderStatusText = (TextView) contentView.findViewById(R.id.transaction_status_text);

		OrderBean order = KTModel.getCurrentOrderToProcess();
		PaymentProfileBean paymentMethod = KTModel.getSelectedPaymentProfile();

		orderItemText.setText("Item: " + order.getOrderName());
		orderAmountText.setText("Amount: $" + df.format(order.getTotalOrderAmount()));
		orderDateText.setText("Order Placed On: " + order.getDatePlaced());

		// The payment type string decides which subclass the profile is cast to. A type other than
		// Credit or Checking leaves the payment line as the layout set it.
		if(paymentMethod.getPaymentType().equals("Credit")){
			String cardNumberString = ((CreditCardProfileBean) paymentMethod).getMaskedNumber();
			if(cardNumberString.length() >= 16){
				// Keeps characters 13 to 16. A masked value of 16 or more characters, such as
				// twelve masking characters followed by 4321, shows as XXXX-4321; shorter values
				// are shown unchanged.
				cardNumberString = "XXXX-" + cardNumberString.substring(12, 16);
			}
			orderPaymentText.setText("Paid with Card: " + cardNumberString);
		}else if(paymentMethod.getPaymentType().equals("Checking")){
			orderPaymentText.setText("Paid by Check: " + ((CheckProfileBean) paymentMethod).getMaskedNumber());
		}

		orderNumberText.setText("Order Number: " + order.getOrderId());
		orderStatusText.setText("Status: " + order.getOrderStatus());

		return contentView;
	}

}
