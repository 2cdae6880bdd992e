/*
 * Builds the admin form for creating a new photo album. It fills a school spinner from the user's
 * schools in KTModel and loads class names for the chosen school through getAttendanceClassParser.
 * Picking a school saves its id and list index in KTModel and reloads the classes. A checkbox
 * shows or hides a class spinner, whose choice sets selectedClassId. Save needs a non-empty album
 * name: it converts the title and description with StringConvertToXMLData, switches to
 * SelectAlbumPhotosFragment, then starts CreateGallery. When the guided-demo flag is set, an
 * overlay covers the form until it is dismissed.
 */
package com.quamedex.AdminFragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SchoolBean;
import com.quamedex.helpers.StringConvertToXMLData;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateGallery;
import com.quamedex.webservices.getAttendanceClassParser;

import java.util.ArrayList;
import java.util.List;

public class NewAlbumFragment extends Fragment
{

	private View contentView;
	/**
	 * Set on every onCreateView; because it is static, all instances of this fragment share the
	 * last activity assigned.
	 */
	public static TabActivity activity;
	SharedPreferences Admin;
	NavigationBar navBar;
	EditText albumName,albumDescription;
	SchoolBean schoolData;
	int schoolId;
	private Button navButton1;
	private ImageButton navButton2;
	private Button navButton3;
	LinearLayout navButton1Layout,navButton2Layout,navButton3Layout;
	private ActionBar mActionBar;
	ArrayAdapter<String> pushClassAdapter;
	Spinner pushClassDropdown;
	getAttendanceClassParser classParser;
	CheckBox pushClass;
	TextView pushClassText;
	List<String> classList;
	/**
	 * Class id sent with the new gallery; "0" means no class and is restored whenever the checkbox
	 * is cleared or the class lookup fails.
	 */
	String selectedClassId = "0";
	LinearLayout selectSchoolLayout;
	LinearLayout demoOverlay;
	LinearLayout dismissDemoOverlay;
	
	private TextView title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		contentView = inflater.inflate(R.layout.admin_album_post_activity, null);
		activity = (TabActivity) getActivity();
		// These preferences supply the "userid" sent with the gallery and the "guidedDemoLogin"
		// flag read further down.
		Admin = activity.getSharedPreferences("adminpreferences", activity.MODE_PRIVATE);
		navBar = new NavigationBar(activity);
		
		// Clears the shared selected album id in KTModel before this form starts a new album.
		KTModel.setSelectedAlbumId("");
		navBar.setTitle("New Album");

		
		
		albumName = (EditText) contentView.findViewById(R.id.editTextAlbumName);
		albumDescription = (EditText) contentView.findViewById(R.id.editTextAlbumDescription);
		
		
		//SPINNER FOR SCHOOL LIST
		schoolData = new SchoolBean();
		List<String> schools = new ArrayList<String>();
		// Schools are deduplicated by name because selection is later resolved with
		// getSchoolWithName; two entries named the same appear once.
		for(SchoolBean b : KTModel.getUserSchoolList())
		{
			if(!schools.contains(b.getSchoolname()))
				schools.add(b.getSchoolname());
		}
		
       Spinner spinner1 = (Spinner)contentView.findViewById(R.id.spinneralbum1);
       ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.multiline_spinner_item,schools);
       spinnerArrayAdapter.setDropDownViewResource( R.layout.multiline_spinner_item);
       spinner1.setAdapter(spinnerArrayAdapter);
       // Restores the previously chosen position, which is an index into the deduplicated list; -1
       // means none was stored.
       if(KTModel.getSelectedSchoolListIndex() > -1){
    	   spinner1.setSelection(KTModel.getSelectedSchoolListIndex());
       }
       
       spinner1.setOnItemSelectedListener(new OnItemSelectedListener()
       {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				schoolData = KTModel.getSchoolWithName(arg0.getSelectedItem().toString().trim());
        		// parseInt throws NumberFormatException if the school id is not numeric; the
        		// parsed value is stored back in KTModel as a string.
        		schoolId=Integer.parseInt(schoolData.getSchoolid());
        		KTModel.setSelectedSchoolId(""+schoolId);
        		KTModel.setSelectedSchoolListIndex(arg2);
        		
        		// Uses the classList and pushClassAdapter fields, which are assigned later in
        		// onCreateView; Android delivers this selection callback only after the views are
        		// laid out.
        		classParser = new getAttendanceClassParser(activity, classList, pushClassAdapter, null);
				classParser.execute(KTModel.getSelectedSchoolId(), ""+getResources().getInteger(R.integer.groupId));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
       
       
       
       classList = KTModel.getClassNameList();
       // Initial class load for the school already selected in KTModel, passing the groupId
       // integer resource as the second argument.
       classParser = new getAttendanceClassParser(activity, classList, spinnerArrayAdapter, null);
		classParser.execute(KTModel.getSelectedSchoolId(), ""+getResources().getInteger(R.integer.groupId));
		
		//LEFT NAVBAR BUTTON
			navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
			navBar.setLeftIconOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Hides the soft keyboard only when a focused view exists to supply a window
					// token.
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentView = activity.getCurrentFocus();
					if (imm != null && currentView != null) 
					{  
					    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);  
					}
					
					// Back leaves for the album list without saving anything.
					activity.changeFragmentTo(new AlbumFragments());
				}
					
			});
	       navBar.setRightIconButtonVisibility(View.INVISIBLE);
	       
	       navBar.setRightTextButtonVisibility(View.VISIBLE);
	       navBar.setRightTextButtonText("Save");
	       
	       navBar.setRightTextOnClickListener(new OnClickListener()
	       {

				@Override
				public void onClick(View v) 
				{
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentView = activity.getCurrentFocus();
					if (imm != null && currentView != null) 
					{  
					    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);  
					}
					
					// Only the name is required; an empty description is converted and sent as
					// well.
					if(albumName.getText().toString().length() != 0)
					{
						StringConvertToXMLData ConvertFunction = new StringConvertToXMLData();
						String AlbumTitle = ConvertFunction.changeStringToXML(albumName.getText().toString());
						String AlbumDes = ConvertFunction.changeStringToXML(albumDescription.getText().toString());
		
						//create Gallery remotely then proceed to add photos to it
						activity.changeFragmentTo(new SelectAlbumPhotosFragment());
						
						CreateGallery createOrUpdateGallery = new CreateGallery(activity);
						// Sends the school id from KTModel, selectedClassId ("0" when no class is
						// chosen) and the stored userid, or an empty string if none is saved,
						// together with the converted title and description.
						createOrUpdateGallery.execute("galleryid", KTModel.getSelectedSchoolId(), ""+selectedClassId, AlbumTitle,
													  AlbumDes,Admin.getString("userid", ""), "createdon", "status", "operationtype");
					}
					else
					{
						Utilities.showDialogOk("An album name is required",activity);  
					}
				}
	    	   
	       });
	       
	       
		//SPINNER FOR PUSH NOTIFICATION CLASS SELECTION
		
		   pushClass = (CheckBox) contentView.findViewById(R.id.send_album_class_checkbox);
	       pushClassDropdown = (Spinner) contentView.findViewById(R.id.send_album_class_spinner);
	       pushClassText = (TextView) contentView.findViewById(R.id.send_album_class_text);

	       // Wraps the same classList object the parsers receive, so class names they add show up
	       // once notifyDataSetChanged runs.
	       pushClassAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, classList);
	       pushClassAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       pushClassDropdown.setAdapter(pushClassAdapter);
	       
	       pushClass.setOnCheckedChangeListener(new OnCheckedChangeListener()
	       {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) 
				{
					if(isChecked)
					{
						pushClassDropdown.setVisibility(View.VISIBLE);
						pushClassAdapter.notifyDataSetChanged();
					}
					else
					{
						pushClassDropdown.setVisibility(View.GONE);
						pushClassAdapter.notifyDataSetChanged();
						// Clearing the box detaches the album from any class even if a class was
						// picked before.
						selectedClassId = "0";
					}
				}
	    	   
	       });
	       
	       pushClassDropdown.setOnItemSelectedListener(new OnItemSelectedListener()
	       {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) 
				{
					try
					{
						// Relies on KTModel.getClassList() being in the same order as the spinner
						// items; an out-of-range position or a null list falls back to "0".
						selectedClassId = KTModel.getClassList().get(arg0.getSelectedItemPosition()).getClasslid();
					}
					catch(Exception e)
					{
						selectedClassId = "0";
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
	    	   
	       });

	       
	       selectSchoolLayout = (LinearLayout) contentView.findViewById(R.id.album_post_school_layout);
	       // With zero or one school there is nothing to choose, so the school row is hidden.
	       if( spinnerArrayAdapter.getCount() <= 1)
	       {
	    	   	selectSchoolLayout.setVisibility(View.GONE);
	       }
	       else
	       {
	    	   selectSchoolLayout.setVisibility(View.VISIBLE);
	       }
		   
			//DEMO
			demoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_layout);
			dismissDemoOverlay = (LinearLayout) contentView.findViewById(R.id.demo_dismiss_layout);
			// The demo flag defaults to false, so the overlay appears only when it was saved as
			// true.
			if(Admin.getBoolean("guidedDemoLogin" , false)){
				
				demoOverlay.setVisibility(View.VISIBLE);
				activity.toggleTabBarVisibility(false);
				// Hides every nav button so that Save and back cannot be pressed while the demo
				// overlay is showing.
				navBar.setAllButtonVisibility(View.GONE);
				
				// swallows clicks so the views under the overlay stay untouchable
				demoOverlay.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					}});
					
				dismissDemoOverlay.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					// hide the overlay and give back the tab bar and nav buttons
						
						demoOverlay.setVisibility(View.GONE);
						activity.toggleTabBarVisibility(true);
						// Dismissing restores only the back button and the Save text button, then
						// leaves this screen for the album list.
						navBar.setLeftIconButtonVisibility(View.VISIBLE);
						navBar.setRightTextButtonVisibility(View.VISIBLE);
						activity.changeFragmentTo(new AlbumFragments());
	
					}});		
			}
		
		return contentView;
	}

}
