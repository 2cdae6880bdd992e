/*
 * Lists the user's saved credit-card and checking payment profiles as rows with radio buttons, and
 * opens the detail screen for the chosen one. When the view is created, the fragment clears
 * KTModel's selected profile and turns on edit-contact payment mode. It then draws rows from the
 * lists KTModel currently holds and starts GetUserPaymentProfile with the stored user id. It
 * passes that task the same list objects and this fragment. The selection is held in KTModel, and
 * the two last-selected row fields let a tap empty the previous radio. As a result, at most one
 * row across both lists shows a filled radio. "View" routes by the selected profile's payment
 * type.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.adapter.PaymentSelectCardAdapter;
import com.quamedex.adapter.PaymentSelectCheckAdapter;
import com.quamedex.beans.CheckProfileBean;
import com.quamedex.beans.CreditCardProfileBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.GetUserPaymentProfile;

import java.util.List;

public class ViewPaymentOption extends Fragment implements OnClickListener{
	
	private TabActivity activity;
	private ActionBar mActionBar;
	private View contentView;
	SharedPreferences Admin;
	NavigationBar navBar;
	
	LinearLayout cardListView;
	List<CreditCardProfileBean> cardList;
	PaymentSelectCardAdapter cardListAdapter;
	/**
	 * This is the card row tapped most recently, or null; tapping any check row resets it to null.
	 */
	View lastSelectedCard;
	
	LinearLayout checkListView;
	View checkListDivider;
	LinearLayout checkListHeader;
	List<CheckProfileBean> checkList;
	PaymentSelectCheckAdapter checkListAdapter;
	/**
	 * This is the check row tapped most recently, or null; tapping any card row resets it to null.
	 */
	View lastSelectedCheck;

	LinearLayout addPaymentButton;
	/**
	 * The inflater is kept so that populateProfiles can inflate rows when it is called outside
	 * onCreateView; it must be set before the first call.
	 */
	private LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.payment_select_payment_option, null);
		this.inflater = inflater;

		activity = (TabActivity) getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Payment Options");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.changeFragmentTo(new ContactRegistryProfile());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("View");
		navBar.setRightTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is selected until a row is tapped
				if(KTModel.getSelectedPaymentProfile() != null) {
					// Only "Credit" and "Checking" lead anywhere; a profile with any other type
					// leaves the screen unchanged.
					if(KTModel.getSelectedPaymentProfile().getPaymentType().equals("Credit")) {
						activity.changeFragmentTo(new ViewCardProfile());
					}else if(KTModel.getSelectedPaymentProfile().getPaymentType().equals("Checking")) {
						activity.changeFragmentTo(new ViewCheckProfile());
					}
				}
			}
		});
		
		
		KTModel.setEditContactPaymentMode(true);
		// With the selection cleared, "View" does nothing and every row is first drawn with an
		// empty radio until a row is tapped.
		KTModel.setSelectedPaymentProfile(null);

		// populateProfiles reads cardList and checkList, so both must be assigned before the call
		// below.
		cardList = KTModel.getCCAcounts();
		
		cardListView = (LinearLayout) contentView.findViewById(R.id.credit_payment_select_list_view);
		
		checkList = KTModel.getCheckingAccounts();
		checkListHeader = (LinearLayout) contentView.findViewById(R.id.check_payment_select_header);
		checkListDivider = contentView.findViewById(R.id.check_payment_select_divider);
		
		checkListView = (LinearLayout) contentView.findViewById(R.id.check_payment_select_list_view);
		populateProfiles();
		addPaymentButton = (LinearLayout) contentView.findViewById(R.id.add_payment_option);
		addPaymentButton.setOnClickListener(this);
		
		
		
		

		
		GetUserPaymentProfile profilesTask = new GetUserPaymentProfile(getActivity(), cardList, checkList, null, this);

		// If no user id is stored, "-1" is sent.
		profilesTask.execute(Admin.getString("userid","-1"));
		
		// Hide the checking section when no check terminal is configured
		if((Admin.getString("checkTerminalId","-1").equals("-1") || Admin.getString("checkTerminalId","-1").length() <= 0) && 
				(Admin.getString("cutionCheckTerminalId","-1").equals("-1") || Admin.getString("cutionCheckTerminalId","-1").length() <= 0
				&& (Admin.getString("cutionCheckTerminalId","-1").equals("-1") || Admin.getString("cutionCheckTerminalId","-1").length() <= 0))) {
			// For example, checkTerminalId "-1" with cutionCheckTerminalId "" hides the section; a
			// non-empty value other than "-1" in either key keeps it shown. The rows are still
			// built when the section is hidden.
			checkListView.setVisibility(View.GONE);
			checkListDivider.setVisibility(View.GONE);
			checkListHeader.setVisibility(View.GONE);
		}
		return contentView;

	}

	@Override
	public void onClick(View v) {

		// Only the add-payment row registers this fragment as its listener.
		if(v.equals(addPaymentButton)) {
			activity.changeFragmentTo(new CreatePaymentType());
		}
	}
	
	

	/**
	 * Rebuilds both row lists from the current cardList and checkList. It empties the containers
	 * first, so repeated calls replace rows instead of adding duplicates. The radio state of each
	 * row comes from KTModel's selection at the time of the call.
	 */
	public void populateProfiles() {
		
		cardListView.removeAllViews();
		checkListView.removeAllViews();
		for(int i = 0; i < cardList.size(); i++) {
			
			final CreditCardProfileBean item = cardList.get(i);
			
			final View cardRow = inflater.inflate(R.layout.payment_select_card_cell, null);
			
			TextView cardNumber = (TextView) cardRow.findViewById(R.id.payment_card_cell_account_number);
			TextView expirationDate = (TextView) cardRow.findViewById(R.id.payment_card_cell_expiration);
			final ImageView cardRadioBtn = (ImageView) cardRow.findViewById(R.id.payment_card_cell_radio_btn);
			// firstFour starts as the full masked value. It is shortened only when the value has
			// at least 16 characters: characters 13–16 of "XXXXXXXXXXXX1234" give "XXXX-1234".
			String firstFour = item.getMaskedNumber(),expiration = "";
			
			if(!item.getMaskedNumber().equals("") && item.getMaskedNumber().length() >= 16)
					firstFour = "XXXX-" + item.getMaskedNumber().substring(12, 16);
			
			cardNumber.setText(firstFour);
			
			// The expiration is read as MMYY, so "0326" becomes "03/26". A non-empty value must
			// have at least four characters.
			if(!item.getExpirationDate().equals(""))
				expiration = item.getExpirationDate().substring(0, 2) + "/" + item.getExpirationDate().substring(2,4);
			
			expirationDate.setText(expiration);
			
			
			cardRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selection is set first so that updateCardColors fills this row's radio.
					// After that, the previous card radio is emptied unless it is this same row,
					// and any selected check row is cleared.
					KTModel.setSelectedPaymentProfile(item);
					updateCardColors(cardRadioBtn, item);
					
					if(lastSelectedCard != null) {
						if(!lastSelectedCard.equals(cardRow)) {
							
							((ImageView) lastSelectedCard.findViewById(R.id.payment_card_cell_radio_btn)).setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
						}
					}
					
					
					
					lastSelectedCard = cardRow;
					
					if(lastSelectedCheck != null) {
						((ImageView) lastSelectedCheck.findViewById(R.id.payment_check_cell_radio_btn)).setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
						lastSelectedCheck = null;
					}
				}
			});
			
			// Right after onCreateView the selection is null, so the radio starts empty; on a
			// later rebuild, the row whose bean equals the selection is filled again.
			updateCardColors(cardRadioBtn, item);
			
			cardListView.addView(cardRow);
			
		}
		
		for(int i = 0; i < checkList.size(); i++) {
			final CheckProfileBean item = checkList.get(i);
			
			final View checkRow = inflater.inflate(R.layout.payment_select_check_cell, null);

			TextView accountNumber = (TextView) checkRow.findViewById(R.id.payment_check_cell_routing_number);
			TextView name = (TextView) checkRow.findViewById(R.id.payment_check_cell_name);
			final ImageView checkRadioBtn = (ImageView) checkRow.findViewById(R.id.payment_check_cell_radio_btn);
			
			accountNumber.setText(item.getMaskedNumber());
			name.setText(item.getNameOnAccount());
			
			
			checkRow.setOnClickListener(new OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					// This mirrors the card-row handler: select this check, empty the previous
					// check radio unless it is this row, then clear any selected card row.
					KTModel.setSelectedPaymentProfile(item);
					updateCheckColors(checkRadioBtn, item);
					
					if(lastSelectedCheck != null) {
						if(!lastSelectedCheck.equals(checkRow)) {
							((ImageView) lastSelectedCheck.findViewById(R.id.payment_check_cell_radio_btn)).setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
						}
					}
					
					lastSelectedCheck = checkRow;
					if(lastSelectedCard != null) {
						((ImageView) lastSelectedCard.findViewById(R.id.payment_card_cell_radio_btn)).setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
						lastSelectedCard = null;
					}
				}
			});
			
			updateCheckColors(checkRadioBtn, item);
			checkListView.addView(checkRow);
		}
		
		
	}
	

	/**
	 * The radio is filled only when the selected profile equals this bean; when nothing is
	 * selected, or another profile is, it is empty.
	 */
	@SuppressWarnings("deprecation")
	private void updateCardColors(ImageView radioBtn, CreditCardProfileBean item) {
		if(KTModel.getSelectedPaymentProfile() != null) {
			if(KTModel.getSelectedPaymentProfile().equals(item))
				radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
			else
				radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
		}else
			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
	}

	/**
	 * Applies the same rule as updateCardColors, but for check rows.
	 */
	@SuppressWarnings("deprecation")
	private void updateCheckColors(ImageView radioBtn, CheckProfileBean item) {
		if(KTModel.getSelectedPaymentProfile() != null) {
			if(KTModel.getSelectedPaymentProfile().equals(item))
				radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_filled));
			else
				radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
		}else
			radioBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.radio_empty));
	}
	

	
}
