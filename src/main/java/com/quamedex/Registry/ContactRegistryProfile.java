/*
 * Shows a profile screen for the contact held as KTModel's selected contact, inside a TabActivity.
 * onCreateView sets up the navigation bar, fills in the name and image, and hides each phone,
 * email, payment, children and invite section whose data is empty or whose conditions fail. Those
 * conditions are read from the "adminpreferences" shared preferences. populateList adds one
 * tappable row per child, and onClick tells the clicked view apart by comparing it with the button
 * fields. Those fields are assigned in onCreateView, so it must run before any click arrives.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.payment.ViewPaymentOption;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateAccountFromContact;

import java.util.List;

/**
 * The fragment is its own click listener for every contact and action button, so a single onClick
 * handles all of them.
 */
public class ContactRegistryProfile extends Fragment implements View.OnClickListener{
	private LayoutInflater layoutInflater;
    private View contentView;
    private TabActivity activity;
    private ImageLoader imageLoader;
    private ImageButton mobileSmsBtn;
    private ImageButton mobilePhoneBtn;
    private ImageButton homePhoneBtn;
    private ImageButton businessPhoneBtn;
    private ImageButton personalEmailBtn;
    private ImageButton businessEmailBtn;
    LinearLayout phoneHeader;
    LinearLayout emailHeader;
    LinearLayout paymentHeader;
    RelativeLayout paymentLayout;
    LinearLayout childrenHeader;
    LinearLayout editPaymentButton;
    LinearLayout paymentHistoryButton;
    LinearLayout inviteUserHeader;
    LinearLayout inviteUser;
    LinearLayout childListView;
    NavigationBar navBar;
    /**
     * Read from KTModel when the view is created; onClick later reads the numbers and addresses
     * from this same reference.
     */
    RegistryContactBean contact;
    List<RegistryChildBean> childList;
    private ActionBar mActionBar;
    /**
     * Preferences holding the signed-in user's id, merchant ids and user type. Each key is read
     * with "-1" as the default for a missing value.
     */
    SharedPreferences Admin;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with no parent, so the root view is attached by the fragment machinery through
		// the returned value.
		contentView = inflater.inflate(R.layout.registry_contact_profile, null);
        // The cast assumes the host activity is a TabActivity; any other host throws
        // ClassCastException here.
        activity = (TabActivity) getActivity();
        // Kept for populateList, which inflates one child row per entry with it.
        layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        Admin=activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
        
        navBar = new NavigationBar(activity);
		
		navBar.setTitle("Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes explicitly to the parent and child list fragment instead of relying on
				// system back handling.
				activity.changeFragmentTo(new RegistryParentandChildList());
			}
		});
		// The right icon is hidden and replaced by an "Edit" text button that opens the edit form
		// for the same selected contact.
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Edit");
		navBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new EditContactRegistryProfile());
			}
		});
		
        // The contact is assumed non-null, and its string getters non-null too, because equals and
        // length are called on them directly below.
        contact = KTModel.getSelectedContact();
        CircularImageView profileImage= (CircularImageView)contentView.findViewById(R.id.profile_image_view);
        TextView profileName=(TextView)contentView.findViewById(R.id.profile_name_text);
        phoneHeader = (LinearLayout)contentView.findViewById(R.id.profile_phone_header);
        RelativeLayout mobilePhoneLayout=(RelativeLayout)contentView.findViewById(R.id.mobile_phone_layout);
        RelativeLayout homePhoneLayout=(RelativeLayout)contentView.findViewById(R.id.home_phone_layout);
        RelativeLayout businessPhoneLayout=(RelativeLayout)contentView.findViewById(R.id.business_phone_layout);
        emailHeader = (LinearLayout)contentView.findViewById(R.id.profile_email_header);
        RelativeLayout personalEmailLayout=(RelativeLayout)contentView.findViewById(R.id.personal_email_layout);
        RelativeLayout businessEmailLayout=(RelativeLayout)contentView.findViewById(R.id.business_email_layout);
        paymentHeader = (LinearLayout)contentView.findViewById(R.id.payment_options_header);
        RelativeLayout paymentLayout = (RelativeLayout) contentView.findViewById(R.id.payment_options_layout);
        childrenHeader = (LinearLayout) contentView.findViewById(R.id.profile_children_header);
        TextView mobilePhoneText=(TextView)contentView.findViewById(R.id.mobile_phone_text);
        TextView homePhoneText=(TextView)contentView.findViewById(R.id.home_phone_text);
        TextView businessPhoneText=(TextView)contentView.findViewById(R.id.business_phone_text);
        TextView personalEmailText=(TextView)contentView.findViewById(R.id.personal_email_text);
        TextView businessEmailText=(TextView)contentView.findViewById(R.id.business_email_text);
        
        // An empty image link shows the default icon. Otherwise the URL is encoded once for the
        // view tag and again for the ImageLoader request.
        if(contact.getImgLink().equals("")){
        	profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
        }
        else{
        	profileImage.setTag(Utilities.encodeImageUrl(contact.getImgLink()));
        	imageLoader.displayImage(Utilities.encodeImageUrl(contact.getImgLink()), activity, profileImage,"ACTIVITIES");
        }
        
        // First and last name joined by a space, so an empty last name leaves a trailing space.
        profileName.setText(contact.getFirstName()+" "+contact.getLastName());
        
        // The phone header appears if any one number is non-empty, while each row is shown or
        // hidden on its own. Example: only a home phone gives a visible header and home row, with
        // the mobile and business rows gone.
        if(contact.getMobilePhone().length() > 0 || contact.getHomePhone().length() > 0 || contact.getBusinessPhone().length() > 0){
        	phoneHeader.setVisibility(View.VISIBLE);
        }
        else{
        	phoneHeader.setVisibility(View.GONE);
        }
        
        if(contact.getMobilePhone().length() > 0)
        {
        	mobilePhoneLayout.setVisibility(View.VISIBLE);
        	mobilePhoneText.setText(contact.getMobilePhone());
        }
        else{
        	mobilePhoneLayout.setVisibility(View.GONE);
        }
        if(contact.getHomePhone().length() > 0)
        {
        	homePhoneLayout.setVisibility(View.VISIBLE);
        	homePhoneText.setText(contact.getHomePhone());
        }
        else{
        	homePhoneLayout.setVisibility(View.GONE);
        }
        if(contact.getBusinessPhone().length() > 0)
        {
        	businessPhoneLayout.setVisibility(View.VISIBLE);
        	businessPhoneText.setText(contact.getBusinessPhone());
        }
        else{
        	businessPhoneLayout.setVisibility(View.GONE);
        }
        // Same rule as the phones: the header shows if either address exists, and each row follows
        // its own value.
        if(contact.getPersonalEmail().length() > 0 || contact.getBusinessEmail().length() > 0){
        	emailHeader.setVisibility(View.VISIBLE);
        }
        else{
        	emailHeader.setVisibility(View.GONE);
        }
        if(contact.getPersonalEmail().length() > 0)
        {
        	personalEmailLayout.setVisibility(View.VISIBLE);
        	personalEmailText.setText(contact.getPersonalEmail());
        }
        else{
        	personalEmailLayout.setVisibility(View.GONE);
        }
        if(contact.getBusinessEmail().length() > 0)
        {
        	businessEmailLayout.setVisibility(View.VISIBLE);
        	businessEmailText.setText(contact.getBusinessEmail());
        }
        else{
        	businessEmailLayout.setVisibility(View.GONE);
        }
        // Payment options show only on the user's own profile, when the contact's userId equals
        // the stored "userid", and only if at least one merchant id is present. Present means
        // neither "-1" nor empty. Example: merchantId "-1", tuitionMerchantId "" and
        // eventMerchantId "abc" show the section, because of the event id alone.
        if(contact.getUserId().equals(Admin.getString("userid", "-1")) &&
        		((!Admin.getString("merchantId", "-1").equals("-1") && Admin.getString("merchantId", "-1").length() > 0) 
        		|| (!Admin.getString("tuitionMerchantId", "-1").equals("-1") && Admin.getString("tuitionMerchantId", "-1").length() > 0)
        		|| (!Admin.getString("eventMerchantId", "-1").equals("-1") && Admin.getString("eventMerchantId", "-1").length() > 0))){
        	paymentHeader.setVisibility(View.VISIBLE);
        	paymentLayout.setVisibility(View.VISIBLE);
        }
        else{
        	paymentHeader.setVisibility(View.GONE);
        	paymentLayout.setVisibility(View.GONE);
        }
        
        // All of these share this fragment as listener, so onClick can only distinguish them by
        // comparing against these fields.
        mobileSmsBtn=(ImageButton)contentView.findViewById(R.id.mobile_sms_button);
        mobilePhoneBtn=(ImageButton)contentView.findViewById(R.id.mobile_phone_button);
        homePhoneBtn=(ImageButton)contentView.findViewById(R.id.home_phone_button);
        businessPhoneBtn=(ImageButton)contentView.findViewById(R.id.business_phone_button);
        personalEmailBtn=(ImageButton)contentView.findViewById(R.id.personal_email_btn);
        businessEmailBtn=(ImageButton)contentView.findViewById(R.id.business_email_btn);
        editPaymentButton=(LinearLayout) contentView.findViewById(R.id.payment_options_button);
        paymentHistoryButton=(LinearLayout) contentView.findViewById(R.id.payment_history_button);
        inviteUserHeader = (LinearLayout) contentView.findViewById(R.id.profile_admin_actions_header);
        inviteUser = (LinearLayout) contentView.findViewById(R.id.inviteuser);
        
        mobileSmsBtn.setOnClickListener(this);
        mobilePhoneBtn.setOnClickListener(this);
        homePhoneBtn.setOnClickListener(this);
        businessPhoneBtn.setOnClickListener(this);
        personalEmailBtn.setOnClickListener(this);
        businessEmailBtn.setOnClickListener(this);
        editPaymentButton.setOnClickListener(this);
        paymentHistoryButton.setOnClickListener(this);
        inviteUser.setOnClickListener(this);
        
        // getChildList must not return null, since size is called on it directly.
        childList = contact.getChildList();
        childListView=(LinearLayout)contentView.findViewById(R.id.profile_children_list_view);
        if(childList.size() > 0)
        {
        	childrenHeader.setVisibility(View.VISIBLE);
        	// populateList needs childListView, which is assigned just above, so that assignment
        	// must stay first.
        	populateList();
        }
        else{
        	childrenHeader.setVisibility(View.GONE);
        }
        // Inviting is offered only when the stored userType is "1" and the contact has no linked
        // user, meaning its userId is empty or "0". Example: userId "0" shows the invite section,
        // while a userId of "17" hides it.
        if(Admin.getString("userType", "-1").equals("1") &&
				((contact.getUserId().length() > 0 && contact.getUserId().equals("0")) || (contact.getUserId().length() <= 0)))
		{
			inviteUserHeader.setVisibility(View.VISIBLE);
			inviteUser.setVisibility(View.VISIBLE);
		}
		else
		{
			inviteUserHeader.setVisibility(View.GONE);
			inviteUser.setVisibility(View.GONE);
		}
        
        return contentView;
	}
    
    private void populateList(){
    	
    	// Clears earlier rows so a repeated call rebuilds the list instead of appending
    	// duplicates.
    	childListView.removeAllViews();
    	for(int i=0;i<childList.size();i++){
    		// Declared final so each row's listener captures its own child, not the loop index.
    		final RegistryChildBean item=childList.get(i);
	        View myview=layoutInflater.inflate(R.layout.registrychild_cell, null);
	        TextView name=(TextView)myview.findViewById(R.id.registrychildcell_textview1);
	        ImageView image=(ImageView)myview.findViewById(R.id.registrychildcell_imageview);
	        name.setText(item.getFirstName()+" "+item.getLastName());
	        // Same image rule as the contact photo: the default icon when the link is empty,
	        // otherwise an encoded URL loaded by ImageLoader.
	        if(item.getImgLink().equals("")){
	        	image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
	        }
	        else{
	        	image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
	        	imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), activity, image,"ACTIVITIES");
	        }
	        myview.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The tapped child is stored in KTModel before switching, mirroring how this
					// screen gets its own contact.
					KTModel.setSelectedChildProfile(item);
					activity.changeFragmentTo(new ChildRegistryProfile());
				}
			});
	        childListView.addView(myview);
    	}
    	
    }

	/**
	 * Dispatches on which field the clicked view equals; a view matching none of them does
	 * nothing.
	 */
	public void onClick(View v) {
		
		if(v.equals(mobilePhoneBtn))
		{
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+contact.getMobilePhone()));
			startActivity(i);
		}
		else if(v.equals(mobileSmsBtn))
		{
			// An "sms:" URI with ACTION_VIEW opens a messaging app addressed to the mobile number.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse("sms:"+contact.getMobilePhone()));
			startActivity(i);
		}
		else if(v.equals(homePhoneBtn))
		{
			Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+contact.getHomePhone()));
			startActivity(i);
		}
		else if(v.equals(businessPhoneBtn))
		{
			Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+contact.getBusinessPhone()));
			startActivity(i);
		}
		else if(v.equals(personalEmailBtn)){
			String to=contact.getPersonalEmail();
			String subject = "";
			String message = "";
			Intent email = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes a String array of recipients, so the single address is wrapped in
			// one.
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, message);

			//need this to prompts email client only
			email.setType("message/rfc822");

			// The chooser lets the user pick among apps that accept the rfc822 type set above.
			startActivity(Intent.createChooser(email, "Choose an Email client"));
		}
		else if(v.equals(businessEmailBtn)){
			// The business email path is the same as the personal one, apart from the address
			// used.
			String to=contact.getBusinessEmail();
			String subject = "";
			String message = "";
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, message);

			//need this to prompts email client only
			email.setType("message/rfc822");

			startActivity(Intent.createChooser(email, "Choose an email client"));
		}
		else if(v.equals(editPaymentButton)){
			// Both payment buttons only switch fragments; they are reachable only when the payment
			// section above was made visible.
			activity.changeFragmentTo(new ViewPaymentOption());
		}
		else if(v.equals(paymentHistoryButton)){
			activity.changeFragmentTo(new RegistryTransactionHistory());
		}
		else if(v.equals(inviteUser))
		{
			// Confirmation dialog built on the delete dialog layout: button1 is relabelled "No"
			// and button2 "Yes".
			final Dialog dlg = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.deletedialog);
			
			TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
			Button no = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
			no.setText("No");
			Button yes = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
			yes.setText("Yes");
			msg.setText("This will add this contact as a parent level user for this school using the provided information. They will receive a confirmation email or SMS with login credentials");
			
			no.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v){
					dlg.dismiss();
				}
				
			});
			
			yes.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v){
					// The dialog is dismissed before the account task starts, so it cannot be
					// confirmed a second time.
					dlg.dismiss();
					
					String groupId = getResources().getString(R.integer.groupId);
					CreateAccountFromContact task = new CreateAccountFromContact(activity);
					String contact_id = contact.getContactId();
					// The task receives the contact id first and the group id second, in that
					// order.
					task.execute(contact_id,groupId);
				}
				
			});
			dlg.show();
		}
	}
    
}
