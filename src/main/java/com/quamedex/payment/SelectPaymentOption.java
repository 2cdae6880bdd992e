/*
 * Shows the user's saved credit card and checking account profiles as radio rows so one can be
 * chosen before moving to the order review screen. onCreateView builds the navigation bar, clears
 * any earlier choice held in KTModel, reads both profile lists from KTModel, draws them through
 * populateProfiles and, when KTModel asks for it, starts GetUserPaymentProfile with the same list
 * references and this fragment. The chosen profile lives only in KTModel's selected payment
 * profile. The row click handlers set it and use lastSelectedCard and lastSelectedCheck to empty
 * the radio of the row chosen before, across both lists.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.EventDetailFragment;
import com.quamedex.adapter.PaymentSelectCardAdapter;
import com.quamedex.adapter.PaymentSelectCheckAdapter;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetUserPaymentProfile;

import java.util.List;

public class SelectPaymentOption extends Fragment implements OnClickListener{

	/**
	 * Host activity cast to TabActivity; every screen change here goes through its
	 * changeFragmentTo.
	 */
	private TabActivity activity;
	NavigationBar navBar;
	private View contentView;
	private ActionBar mActionBar;
	/**
	 * Preferences file "adminpreferences", read for the user id sent to the profile task and for
	 * the two check terminal ids.
	 */
	SharedPreferences Admin;
	
	LinearLayout cardListView, addPaymentButton, checkListHeader,checkListView;
	/**
	 * Row views of the current choice; each click handler sets its own field and nulls the
	 * other's, so after a click at most one of them is non-null.
	 */
	View checkListDivider, lastSelectedCard, lastSelectedCheck;
	List<CreditCardProfileBean> cardList;
	PaymentSelectCardAdapter cardListAdapter;
	
	List<CheckProfileBean> checkList;
	PaymentSelectCheckAdapter checkListAdapter;
	/**
	 * Kept from onCreateView because populateProfiles inflates rows with it, so populateProfiles
	 * can only run after onCreateView.
	 */
	private LayoutInflater inflater;
		

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	contentView = inflater.inflate(R.layout.payment_select_payment_option, null);
    	this.inflater = inflater;
    	activity = (TabActivity)getActivity();
		Admin = activity.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);    	
    	
    	navBar = new NavigationBar(activity);
    	navBar.setTitle("Payment Options");
    	navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
    	navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Back returns to the screen named by the payment navigation value; any other
				// value changes no screen, but the value is still cleared below.
				if(KTModel.getPaymentNavigation().equals("Event")){
					activity.changeFragmentTo(new EventDetailFragment());
				}
				else if(KTModel.getPaymentNavigation().equals("Tuition")){
					activity.changeFragmentTo(new TuitionParentView());
				}
				KTModel.setPaymentNavigation("");
			}
		});
    	navBar.setRightIconButtonVisibility(View.INVISIBLE);
    	navBar.setRightTextButtonVisibility(View.VISIBLE);
    	navBar.setRightTextButtonText("Next");
    	navBar.setRightTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next goes on to ReviewOrder only when a profile is selected; otherwise a dialog
				// asks the user to choose one.
				if(KTModel.getSelectedPaymentProfile() != null){			
					activity.changeFragmentTo(new ReviewOrder());
				}else{
					final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
					dlg.setContentView(R.layout.dialog_util);
					TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
					Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
					
					msgm.setText("Please choose a payment method.");
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();			
						}
					});
					dlg.show();				
				}
			}
		});
    	//To reset in case they've picked one and have navigated back                 
    	KTModel.setEditContactPaymentMode(false);
    	KTModel.setSelectedPaymentProfile(null);
    	
    	//Card Profile List
    	cardList = KTModel.getCCAcounts();
    	cardListView=(LinearLayout)contentView.findViewById(R.id.credit_payment_select_list_view);
    	
    	//Check profile list
    	checkList = KTModel.getCheckingAccounts(); 
    	checkListHeader = (LinearLayout) contentView.findViewById(R.id.check_payment_select_header);
    	checkListDivider = contentView.findViewById(R.id.check_payment_select_divider);
    	checkListView=(LinearLayout)contentView.findViewById(R.id.check_payment_select_list_view);
   	
    	// Runs after the selection was reset to null, so populateProfiles hides the Next button
    	// that was just made visible, and every radio starts empty.
    	populateProfiles();
    	
    	addPaymentButton = (LinearLayout)contentView.findViewById(R.id.add_payment_option); 
    	addPaymentButton.setOnClickListener(this);
    	
	   	// The server refresh is only started when KTModel flags the list for update; the user id
	   	// defaults to "-1" when it is not stored.
	   	if(KTModel.isUpdatePaymentList()){
    		GetUserPaymentProfile profilesTask = new GetUserPaymentProfile(getActivity(),cardList,checkList,this,null);
    		profilesTask.execute(new String[]{Admin.getString("userid", "-1")});
    	}
	   	
	   	// The checking section is hidden when neither check terminal id is set, where unset means
	   	// stored as "-1", empty, or missing, which reads as the default "-1".
	   	if( (Admin.getString("checkTerminalId", "-1").equals("-1")  || 
	   		 Admin.getString("checkTerminalId", "-1").length() <=0 ) && 
	   		((Admin.getString("cutionCheckTerminalId", "-1").equals("-1") ||
	 	      Admin.getString("cutionCheckTerminalId", "-1").length() <=0 ) &&
	 	      (Admin.getString("cutionCheckTerminalId", "-1").equals("-1") || 
	 	       Admin.getString("cutionCheckTerminalId", "-1").length() <=0 ))){
	 	  checkListView.setVisibility(View.GONE);
	 	  checkListDivider.setVisibility(View.GONE);
	 	  checkListHeader.setVisibility(View.GONE);
	 	}
    	    	
    	return contentView;
    }

	@Override
	public void onClick(View v) {
		// Only the add payment row is registered with this listener, and it opens
		// CreatePaymentType.
		if(v.equals(addPaymentButton)){
			activity.changeFragmentTo(new CreatePaymentType());
		}
	}
	
	public void populateProfiles(){
		// Clearing both containers first lets this method run again without duplicating rows.
		cardListView.removeAllViews();
		checkListView.removeAllViews();
		for(int i = 0; i < cardList.size(); i++){
			final CreditCardProfileBean item = cardList.get(i);
			final View cardRow = inflater.inflate(R.layout.payment_select_card_cell, null);
			TextView cardNumber = (TextView)cardRow.findViewById(R.id.payment_card_cell_account_number);
			TextView expirationDate = (TextView)cardRow.findViewById(R.id.payment_card_cell_expiration);
			final ImageView cardRadioBtn = (ImageView)cardRow.findViewById(R.id.payment_card_cell_radio_btn);
			
			String cardNumberString = "";
			// Values of at least 16 characters show only characters 12 to 15, for example
			// "4111111111111111" gives "XXXX-1111". Shorter values are shown unchanged.
			if(!item.getMaskedNumber().equals("") && item.getMaskedNumber().length() >= 16){
				cardNumberString = "XXXX-"+item.getMaskedNumber().substring(12, 16);				
			}else{
				cardNumberString = item.getMaskedNumber();
			}	
			cardNumber.setText(cardNumberString);
			
			String expirationDateString = "";
			// A non-empty date is read as MMYY and needs at least four characters, for example
			// "0927" becomes "09/27"; an empty date leaves the field blank.
			if(!item.getExpirationDate().equals("")){
				expirationDateString = item.getExpirationDate().substring(0, 2)+"/"+item.getExpirationDate().substring(2, 4);				
			}
			expirationDate.setText(expirationDateString);
			
			cardRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Makes this card the only selection: its radio is filled, the radio of the
					// card chosen before is emptied unless it is this row, and any chosen check
					// row is emptied and forgotten.
					KTModel.setSelectedPaymentProfile(item);
					updateCardColors(cardRadioBtn,item);
					if(lastSelectedCard != null && !lastSelectedCard.equals(cardRow)){
						ImageView radio = (ImageView)lastSelectedCard.findViewById(R.id.payment_card_cell_radio_btn);
						radio.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));							
					}
					lastSelectedCard = cardRow;
					if(lastSelectedCheck != null){
						ImageView radio = (ImageView)lastSelectedCheck.findViewById(R.id.payment_check_cell_radio_btn);
						radio.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));	
						lastSelectedCheck = null;
					}
					// item cannot be null here because its number was already read above, so in
					// practice this branch shows Next.
					if(KTModel.getSelectedPaymentProfile() == null){
						navBar.setRightTextButtonVisibility(View.INVISIBLE);
					}else{
						navBar.setRightTextButtonVisibility(View.VISIBLE);
					}
				}
			});
			
			// Sets the first radio state from the current KTModel selection, so a row that equals
			// the selected profile starts filled.
			updateCardColors(cardRadioBtn,item);				
			cardListView.addView(cardRow);
		}
		
		// Check rows follow the card rows, but the masked number is shown unchanged, alongside the
		// name on the account.
		for(int i = 0; i < checkList.size(); i++){
			final CheckProfileBean item = checkList.get(i);
			final View checkRow = inflater.inflate(R.layout.payment_select_check_cell, null);
			TextView accountNumber = (TextView)checkRow.findViewById(R.id.payment_check_cell_routing_number);
			TextView name = (TextView)checkRow.findViewById(R.id.payment_check_cell_name);
			final ImageView checkRadioBtn = (ImageView)checkRow.findViewById(R.id.payment_check_cell_radio_btn);
			
			accountNumber.setText(item.getMaskedNumber());
			name.setText(item.getNameOnAccount());

			checkRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Mirrors the card handler: this check becomes the selection and any chosen
					// card row's radio is emptied and forgotten.
					KTModel.setSelectedPaymentProfile(item);
					updateCheckColors(checkRadioBtn,item);
					if(lastSelectedCheck != null && !lastSelectedCheck.equals(checkRow)){
						ImageView radio = (ImageView)lastSelectedCheck.findViewById(R.id.payment_check_cell_radio_btn);
						radio.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));							
					}
					lastSelectedCheck = checkRow;
					if(lastSelectedCard != null){
						ImageView radio = (ImageView)lastSelectedCard.findViewById(R.id.payment_card_cell_radio_btn);
						radio.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));	
						lastSelectedCard = null;
					}
					if(KTModel.getSelectedPaymentProfile() == null){
						navBar.setRightTextButtonVisibility(View.INVISIBLE);
					}else{
						navBar.setRightTextButtonVisibility(View.VISIBLE);
					}
				}
			});
			
			updateCheckColors(checkRadioBtn,item);
			checkListView.addView(checkRow);
		}
		// Next is visible only while a profile is selected; this sets its state after every
		// rebuild.
		if(KTModel.getSelectedPaymentProfile() == null){
			navBar.setRightTextButtonVisibility(View.INVISIBLE);
		}else{
			navBar.setRightTextButtonVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Filled only when the selected profile equals this card bean by equals; any other case,
	 * including no selection, shows the empty radio.
	 */
	private void updateCardColors(ImageView radioBtn,CreditCardProfileBean item){
		if(KTModel.getSelectedPaymentProfile()!=null && 
		   KTModel.getSelectedPaymentProfile().equals(item)){

			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
		}else{
			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
		}
	}
	
	/**
	 * Same rule as updateCardColors, applied to check beans against the same single selected
	 * profile.
	 */
	private void updateCheckColors(ImageView radioBtn,CheckProfileBean item){
		if(KTModel.getSelectedPaymentProfile()!=null && 
		   KTModel.getSelectedPaymentProfile().equals(item)){
			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
		}else{
			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
		}
	}

}
