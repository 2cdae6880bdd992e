/*
 * Shows a read-only profile of the child currently selected in the shared KTModel: photo, name,
 * gender, age, and optional notes, allergies and feeding sections. onCreateView sets up the
 * navigation bar, works out the child's position in the selected contact's child list, binds the
 * views, and then calls updateView to fill or hide each section. The back button returns to
 * ContactRegistryProfile. Edit stores the child and its index in KTModel before opening
 * EditChildRegistryProfile. calculateAgeString turns the stored date of birth into an age label.
 */
package com.quamedex.Registry;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.CircularImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChildRegistryProfile extends Fragment{

	private View contentView;
    private TabActivity activity;
    private ImageLoader imageLoader;
    CircularImageView profileImage;
    TextView profileName;
    TextView profileGender;
    TextView profileAge;
    LinearLayout notesLayout;
    LinearLayout notesHeader;
    LinearLayout allergiesLayout;
    LinearLayout allergiesHeader;
    LinearLayout feedingLayout;
    LinearLayout feedingHeader;
    TextView notesText;
    TextView allergiesText;
    TextView feedingText;
    NavigationBar navBar;
    RegistryChildBean child;
    int childIndex;
    private ActionBar mActionBar;
    SharedPreferences Admin;
    /**
     * Parses birth dates written as month/day/year with a 12-hour clock and an AM/PM marker.
     * Locale.US makes the marker parse the same way whatever the device language is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.registry_child_profile, null);
		activity = (TabActivity) getActivity();
		imageLoader=new ImageLoader(activity.getApplicationContext());
		Admin=activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
		
		navBar = new NavigationBar(activity);
		
		navBar.setTitle("Child Profile");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.changeFragmentTo(new ContactRegistryProfile());
			}
		});
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Edit");
		navBar.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The child and its index go into KTModel before the switch, because the edit
				// screen reads them from there. The child field is already set, since updateView
				// runs inside onCreateView before any click can arrive.
				KTModel.setSelectedChildProfile(child);
				KTModel.setSelectedChildProfileIndex(childIndex);
				activity.changeFragmentTo(new EditChildRegistryProfile());
			}
		});
		
		// indexOf returns -1 when the selected child is not in the contact's list, and Math.max
		// clamps that to 0. With no selected contact the index is also 0, so Edit never passes a
		// negative index.
		childIndex = Math.max(0, KTModel.getSelectedContact() == null ? 0 : KTModel.getSelectedContact().getChildList().indexOf(KTModel.getSelectedChildProfile()));
		
		profileImage= (CircularImageView)contentView.findViewById(R.id.child_profile_image_view);
        profileName=(TextView)contentView.findViewById(R.id.child_profile_name_text);
        profileGender=(TextView)contentView.findViewById(R.id.child_profile_gender_text);
        profileAge=(TextView)contentView.findViewById(R.id.child_profile_age_text);
        notesLayout=(LinearLayout)contentView.findViewById(R.id.child_notes_layout);
        notesHeader=(LinearLayout)contentView.findViewById(R.id.child_notes_header);
        allergiesLayout=(LinearLayout)contentView.findViewById(R.id.child_allergies_layout);
        allergiesHeader=(LinearLayout)contentView.findViewById(R.id.child_allergies_header);
        feedingLayout=(LinearLayout)contentView.findViewById(R.id.child_feeding_layout);
        feedingHeader=(LinearLayout)contentView.findViewById(R.id.child_feeding_header);
        notesText=(TextView)contentView.findViewById(R.id.child_notes_text);
        allergiesText=(TextView)contentView.findViewById(R.id.child_allergies_text);
        feedingText=(TextView)contentView.findViewById(R.id.child_feeding_text);
			
        // Must run after every findViewById above, because updateView writes to all of these
        // views.
        updateView();
        return contentView;
	}
	
	private void updateView(){
		child = KTModel.getSelectedChildProfile();
		// An empty image link shows the bundled default icon. Otherwise the encoded URL is stored
		// as the view's tag and passed to the loader.
		if(child.getImgLink().equals("")){
			profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}
		else{
			profileImage.setTag(Utilities.encodeImageUrl(child.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(child.getImgLink()), activity, profileImage,"ACTIVITIES");
		}
		profileName.setText(child.getFirstName()+" "+child.getLastName());
		profileGender.setText(child.getGender());
		profileAge.setText(calculateAgeString());
		
		// GONE rather than INVISIBLE, so an empty gender line takes up no space.
		if(child.getGender().length()>0){
			profileGender.setVisibility(View.VISIBLE);
		}
		else{
			profileGender.setVisibility(View.GONE);
		}
		
		if(child.getMessage().length() > 0){
			notesText.setText(child.getMessage());
			notesHeader.setVisibility(View.VISIBLE);
			notesLayout.setVisibility(View.VISIBLE);
		}
		else{
			notesHeader.setVisibility(View.GONE);
			notesLayout.setVisibility(View.GONE);
		}
		
		if(child.getAllergies().length() > 0){
			allergiesText.setText(child.getAllergies());
			allergiesHeader.setVisibility(View.VISIBLE);
			allergiesLayout.setVisibility(View.VISIBLE);
		}
		else{
			allergiesHeader.setVisibility(View.GONE);
			allergiesLayout.setVisibility(View.GONE);
		}
		
		// The feeding section appears only when the showLunchMenu resource flag is true and the
		// child's notes are non-empty. It shows getNotes, while the notes section shows
		// getMessage.
		if(getResources().getBoolean(R.bool.showLunchMenu) == false){
			feedingHeader.setVisibility(View.GONE);
			feedingLayout.setVisibility(View.GONE);
		}
		else{
			if(child.getNotes().length() > 0){
				feedingText.setText(child.getNotes());
				feedingHeader.setVisibility(View.VISIBLE);
				feedingLayout.setVisibility(View.VISIBLE);
			}
			else{
				feedingHeader.setVisibility(View.GONE);
				feedingLayout.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Returns a label such as "1 year old" or "5 years old". It returns an empty string when there
     * is no birth date or the age falls outside 1 to 21 years.
     */
    private String calculateAgeString(){
    	
    	// 31,557,600,000 ms is 365.25 days of 86,400,000 ms each, which averages in leap years.
    	long MS_PER_YEAR = 31557600000L;
    	
    	String stringReturned = "";
    	long date=0;
    	if(child.getDob() != null && child.getDob().length() > 0){
			try {
				// If parsing fails, date stays 0, so the elapsed time is measured from the epoch.
				// That age lands above 21, and the label stays empty.
				date = dateFormat.parse(child.getDob()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long now = new Date().getTime();
			float tempDate = (now-date);
	    	// Float division then floor. For example, 2.6 years elapsed gives 2, so "2 years old".
	    	// Anything under one year gives 0, which is excluded below.
	    	int yearsAgo = (int)Math.floor(tempDate/MS_PER_YEAR);
			if(yearsAgo > 0 && yearsAgo <= 21){
		    	if(yearsAgo == 1){
					stringReturned = yearsAgo+" year old";
				}
				else{
					stringReturned = yearsAgo+" years old";
				}
			}
			else{
				stringReturned = "";
			}
    	}
    	
    	return stringReturned;
    }
}
