/*
 * Shows a summary of the current order and the selected payment profile, works out the total with
 * an optional convenience fee, and starts a payment once the user re-enters their login.
 * onCreateView reads the order and the profile from KTModel, fills the item list and calls
 * sumOrderAmount. That method stores the grand total in the total field and may append a fee row
 * to the order's shared item list. The place-order handler later sends that stored total, and both
 * back paths clear it and drop the fee row before returning to SelectPaymentOption.
 */
package com.quamedex.payment;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.PaymentReviewOrderItemAdapter;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.OrderBean;
import com.quamedex.beans.OrderItemBean;
import com.quamedex.beans.PaymentProfileBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.ConfirmLogin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ReviewOrder extends Fragment implements OnClickListener{

	
	private TabActivity activity;
	private View contentView;
	
	private PaymentProfileBean paymentMethod;
	private OrderBean orderToProcess;
	NavigationBar navBar;
	private ActionBar mActionBar;
	
	LinearLayout placeOrderBtn;
	TextView changePaymentTypeText, accountNumberText, orderTotalAmount;
	
	ListView itemList;
	PaymentReviewOrderItemAdapter adapter;
	
	SharedPreferences Admin;
	/**
	 * Grand total including any convenience fee, set by sumOrderAmount and read when the confirm
	 * button sends the payment.
	 */
	double total;
	/**
	 * True when sumOrderAmount has appended a fee row as the last element of the order's item
	 * list, so leaving the screen knows to remove it.
	 */
	boolean feeRowAdded;
	/**
	 * Locale.US keeps a period as the decimal separator, so strings from this formatter can be
	 * parsed back with Double.parseDouble.
	 */
	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	contentView = inflater.inflate(R.layout.payment_review_order, null);
    	activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);	
    	
    	navBar = new NavigationBar(activity);
    	navBar.setTitle("Order Summary");
    	navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
    	navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				total = 0;
				// Only the trailing fee row is removed; without this, coming back to this screen
				// would run sumOrderAmount again and append a second fee row to the same shared
				// list.
				if(feeRowAdded && orderToProcess.getItems().size() > 0) orderToProcess.getItems().remove(orderToProcess.getItems().size()-1);
				feeRowAdded = false;
				activity.changeFragmentTo(new SelectPaymentOption());
			}
		});
    	navBar.setRightIconButtonVisibility(View.INVISIBLE);
    	navBar.setRightTextButtonVisibility(View.GONE);  	
    	
    	paymentMethod = KTModel.getSelectedPaymentProfile();
    	orderToProcess = KTModel.getCurrentOrderToProcess();
    	
    	itemList = (ListView)contentView.findViewById(R.id.payment_review_order_list_view);
    	adapter = new PaymentReviewOrderItemAdapter(activity,orderToProcess.getItems());
    	itemList.setAdapter(adapter);   	
    	
    	accountNumberText = (TextView)contentView.findViewById(R.id.payment_review_account_number);
    	changePaymentTypeText = (TextView)contentView.findViewById(R.id.payment_review_change_payment_type);
    	changePaymentTypeText.setOnClickListener(this);
    	
    	// Only Credit and Checking profiles set the account text; any other type leaves the field
    	// as the layout defines it.
    	if(paymentMethod.getPaymentType().equals("Credit")){
    		accountNumberText.setText(((CreditCardProfileBean)paymentMethod).getMaskedNumber());
    	}else if(paymentMethod.getPaymentType().equals("Checking")){
    		accountNumberText.setText(((CheckProfileBean)paymentMethod).getMaskedRouting());
    	}
    	
    	orderTotalAmount = (TextView)contentView.findViewById(R.id.payment_review_order_total_text);
    	// This runs after the list and adapter are set up, because sumOrderAmount may add a fee
    	// row and then replace the adapter.
    	orderTotalAmount.setText(sumOrderAmount());
    	
    	placeOrderBtn = (LinearLayout)contentView.findViewById(R.id.payment_place_order_button);    	
    	placeOrderBtn.setOnClickListener(this);
    	   	
    	return contentView;
    }
    
	@Override
	public void onClick(View v) {
		if(v.equals(changePaymentTypeText)){
			total = 0;
			if(feeRowAdded && orderToProcess.getItems().size() > 0) orderToProcess.getItems().remove(orderToProcess.getItems().size()-1);
			feeRowAdded = false;
			activity.changeFragmentTo(new SelectPaymentOption());
		} else if(v.equals(placeOrderBtn)){
			// The chosen profile is attached to the order before the dialog opens, so it is set
			// even if the user cancels.
			orderToProcess.setPaymentBean(paymentMethod);
			
			final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.double_field_dialog);
			TextView msg = (TextView) dlg.findViewById(R.id.double_field_dialog_text);
			final EditText userField = (EditText) dlg.findViewById(R.id.double_field_dialog_edit_text1);
			final EditText passwordField = (EditText) dlg.findViewById(R.id.double_field_dialog_edit_text2);
			Button send = (Button) dlg.findViewById(R.id.double_field_dialog_left_btn);
			Button cancel = (Button) dlg.findViewById(R.id.double_field_dialog_right_btn);
			
			userField.setHint("Username");
			passwordField.setHint("Password");
			send.setText("Confirm");
			cancel.setText("Cancel");
			msg.setText("Please confirm your username and password:");
			
			send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If either field is empty the click does nothing and the dialog stays open.
					if(userField.getText().toString().length() > 0 && passwordField.getText().toString().length() > 0){
						dlg.dismiss();
						ConfirmLogin confirmLoginTask = null;
						if(paymentMethod.getPaymentType().equals("Credit")){
							// The total is rounded to two decimals by formatting and parsing it
							// back, e.g. 51.254 becomes "51.25" and then 51.25.
							confirmLoginTask = new ConfirmLogin(activity,PaymentTransactionType.CARD_ALIAS_TRANSACTION,
									paymentMethod,Double.parseDouble(df.format(total)));
						}else if(paymentMethod.getPaymentType().equals("Checking")){
							confirmLoginTask = new ConfirmLogin(activity,PaymentTransactionType.CHECK_ALIAS_TRANSACTION,
									paymentMethod,Double.parseDouble(df.format(total)));
						}
						// Payment types other than Credit or Checking leave the task null, so
						// nothing is sent.
						if(confirmLoginTask != null){
							confirmLoginTask.execute(new String[]{ userField.getText().toString(),passwordField.getText().toString()});
						}
					}	
				}
			});
			
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
			
		}
	}
	
	/**
	 * Adds the item amounts, then applies the fee rule from the school preferences. With no
	 * CHARGE_CONVENIENCE entry, or a value other than FLAT or VARIABLE, no fee is added. It
	 * returns the total as a dollar string.
	 */
	private String sumOrderAmount(){
		total = 0;
		for(OrderItemBean o : orderToProcess.getItems()){
			total += Double.parseDouble(o.getOrderAmount());
		}
		double convenienceFee = 0;
		if(KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE") != null){
			if(KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE").equals("FLAT")){
				double flatFee = 0;
				try{
					// A missing or unparsable FLAT_RATE is caught and leaves the fee at 0, yet a
					// "0.00" fee row is still added.
					flatFee = Double.parseDouble(KTModel.getSelectedSchoolPreferences().get("FLAT_RATE"));
				}catch(Exception e){}
				total += flatFee;
				orderToProcess.getItems().add(new OrderItemBean("Convenience Fee",df.format(flatFee)));
				feeRowAdded = true;
				// A new adapter is built so the list shows the appended fee row.
				adapter = new PaymentReviewOrderItemAdapter(activity,orderToProcess.getItems());
		    	itemList.setAdapter(adapter);   	
			}
			else if(KTModel.getSelectedSchoolPreferences().get("CHARGE_CONVENIENCE").equals("VARIABLE")){
				double rate = 0;
				try{
					if(paymentMethod.getPaymentType().equals("Credit")){
						CreditCardProfileBean cardBean = (CreditCardProfileBean)paymentMethod;
						// Card types "Debit/Credit" and "Debit" use DEBIT_RATE, and any other card
						// type uses CC_RATE.
						if(cardBean.getCardType().length() > 0 && 
						(cardBean.getCardType().equals("Debit/Credit") || cardBean.getCardType().equals("Debit"))){
							rate = Double.parseDouble(KTModel.getSelectedSchoolPreferences().get("DEBIT_RATE"));
						}else{
							rate = Double.parseDouble(KTModel.getSelectedSchoolPreferences().get("CC_RATE"));
						}
					}else if(paymentMethod.getPaymentType().equals("Checking")){
						rate = Double.parseDouble(KTModel.getSelectedSchoolPreferences().get("CHECK_RATE"));
					}
				}catch(Exception e){}
				
				// If the rate is missing, unparsable or not positive, no fee row is added, but the
				// adapter below is still rebuilt.
				if(rate > 0){
					// The rate is a percentage of the item total, e.g. a total of 50.00 at rate
					// 2.5 gives a fee of 1.25 and a new total of 51.25.
					convenienceFee = total*(rate/100);
					// Any positive rate charges at least one cent, e.g. a total of 0.20 at 2%
					// gives 0.004, which is raised to 0.01.
					if(convenienceFee < .01){
						convenienceFee = .01;
					}
					total += convenienceFee;
					orderToProcess.getItems().add(new OrderItemBean("Convenience Fee",df.format(convenienceFee)));
					feeRowAdded = true;
				}
				adapter = new PaymentReviewOrderItemAdapter(activity,orderToProcess.getItems());
		    	itemList.setAdapter(adapter);   	
			}
		}
		
		
		
		return "$"+df.format(total);
	}
	
}
