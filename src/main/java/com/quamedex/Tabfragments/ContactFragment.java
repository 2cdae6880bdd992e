/*
 * Shows the contact card of the selected school or group and offers actions on it: open the
 * address on a map, dial, email, open the website, invite others, send feedback, and tell the
 * school the parent is running late. onCreateView reads the bean from KTModel and starts location
 * tracking, then initViews fills the views from that bean when KTModel reports it updated, or else
 * starts a web-service parser. Every tappable view shares the single onClick, which dispatches by
 * comparing the clicked view against the fields. getLocation and onLocationChanged keep
 * cur_latitude and cur_longitude current, and the running-late action reads them when the user
 * taps it. activity and Admin are assigned first in onCreateView because getLocation, initViews
 * and every click handler depend on them.
 */
package com.quamedex.Tabfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvaNix.R;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.LocationDistanceJSONApi;
import com.quamedex.beans.SchoolBean;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.GetContactParser;
import com.quamedex.webservices.GetSMSCode;
import com.quamedex.webservices.GetSchoolInfoParser;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.pushShortMessageToSchoolAdmin;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so one instance handles every click target and also receives
 * location updates from LocationManager.
 */
public class ContactFragment extends Fragment implements View.OnClickListener,
		LocationListener {

	private TabActivity activity;
	private View contentView;
	/**
	 * Last-known fix read in getLocation; it stays null until a provider returns one, and
	 * onLocationChanged does not write it because its parameter shadows this field.
	 */
	Location location;

	TextView smsText;
	TextView contSchoolName, contStreet1, contStreet2, contStreet3, contWebsite, contDesc, contprimaryEmail, contName,
			contprimaryPhone, contsecondaryEmail, contsecondaryPhone;
	/**
	 * Preferences "adminpreferences", holding the session values read here such as userid,
	 * userType, user names, email, the stored school coordinates and the location-consent flag.
	 */
	SharedPreferences Admin;
	UserItemDBControl dbControl ;
	LinearLayout _inviteBtnMail, _inviteBtnSms, _feedbackBtn, contactInfoLayout, contactLocationLayout,
			contactWebsiteLayout,primaryPhoneLayout,primaryEmailLayout;
	ImageView contactLocationIcon,contactWebsiteIcon,contactPhoneIcon,contactEmailIcon;

	private ImageLoader imageLoader;
	ImageView logoImg;
	private SchoolBean schoolBean;
	// flag for GPS status
			boolean isGPSEnabled = false;
			
			// flag for network status
			boolean isNetworkEnabled = false;
			
			// flag for location availability
			boolean canGetLocation = false;
			
			LocationManager location_manager;
			/**
			 * Both start at 0.0; the running-late handler treats a pair that are both nonzero as a
			 * usable fix.
			 */
			double cur_latitude,cur_longitude;

	/**
	 * Minimum movement in metres before the listener is called again, passed to every
	 * requestLocationUpdates call.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;  // 100 meters
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, the minimum interval between updates; it is computed in int,
	 * which easily holds it.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 30; // 30 min


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.contact_activity, null);
		// The cast requires the host activity to be a TabActivity, because changeFragmentTo and
		// updateTheme are called on it later.
		activity = (TabActivity) getActivity();
		
		// Must be set before initViews and before any click handler runs, since both read and
		// write these preferences.
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		
		dbControl = new UserItemDBControl(activity);
		NavigationBar navBar = new NavigationBar(activity);

		// Runs before initViews so a cached last-known position can already fill the coordinates
		// before the running-late row can be tapped.
		getLocation();
		imageLoader = new ImageLoader(activity.getApplicationContext());

		navBar.setTitle("Contact");
		navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);

		// Logout path: opens the home or login screen depending on a boolean resource, logs the
		// event with the stored userid (or "-1"), finishes the activity, clears saveLogin and
		// empties the user and school tables.
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getResources().getBoolean(R.bool.showHomeScreen)) {
					startActivity(new Intent(activity, KTHomeActivity.class));
				} else {
					startActivity(new Intent(activity, KTLoginActivity.class));
				}
				LogDataParser logData=new LogDataParser(activity);
				logData.execute(Admin.getString("userid", "-1"),"1",Utilities.compileDeviceData(Admin.getString("userType", "-1")));
				
				activity.finish();
				Admin.edit().putBoolean("saveLogin", false).commit();
				new UserItemDBControl(activity).deletetableUser();
				new SchoolsItemDBControl(activity).deletetableSchools();
			}
		});

		// The left button is hidden right after its listener is set, so the logout path runs only
		// if the button is shown again.
		navBar.setLeftIconButtonVisibility(View.INVISIBLE);

		// The contactType string resource decides whether the group or the school bean is shown;
		// either may be null, and initViews then loads from the web service.
		if(getResources().getString(R.string.contactType).equals("group"))
			schoolBean = KTModel.getSelectedGroup();
		else
			schoolBean = KTModel.getSelectedSchool();

		initViews();
		// Called after initViews, once every view exists.
		activity.updateTheme();
		return contentView;
	}

	/**
	 * Binds the views, attaches this fragment as click listener, handles the location-consent
	 * dialog, then fills the card from the cached bean or starts a service load, and finally hides
	 * or shows the invite and feedback rows.
	 */
	private void initViews() {
		contSchoolName = (TextView)contentView.findViewById(R.id.contSchoolName);
		contStreet1 = (TextView)contentView.findViewById(R.id.contStreet1);
		contStreet2 = (TextView)contentView.findViewById(R.id.contStreet2);
		contStreet3 = (TextView)contentView.findViewById(R.id.contStreet3);
		contWebsite = (TextView)contentView.findViewById(R.id.contWebsite);
		contDesc = (TextView)contentView.findViewById(R.id.contDesc);
		smsText = (TextView)contentView.findViewById(R.id.contSMStext);
		contprimaryEmail = (TextView)contentView.findViewById(R.id.contEmailPrimary);
		contName = (TextView)contentView.findViewById(R.id.contName);
		contprimaryPhone = (TextView)contentView.findViewById(R.id.contPhonePrimary);

		contactLocationIcon = (ImageView) contentView.findViewById(R.id.contact_location_icon);
		contactWebsiteIcon = (ImageView) contentView.findViewById(R.id.contact_website_icon);
		contactPhoneIcon = (ImageView) contentView.findViewById(R.id.contact_phone_icon);
		contactEmailIcon = (ImageView) contentView.findViewById(R.id.contact_email_icon);

		_inviteBtnMail = (LinearLayout) contentView.findViewById(R.id.contact_invite_mail);
		_inviteBtnSms = (LinearLayout) contentView.findViewById(R.id.contact_invite_sms);
		_feedbackBtn = (LinearLayout) contentView.findViewById(R.id.contact_send_feedback);



		contactInfoLayout = (LinearLayout) contentView.findViewById(R.id.contact_info_linear_layout);
		contactLocationLayout = (LinearLayout) contentView.findViewById(R.id.contact_location_layout);
		contactWebsiteLayout = (LinearLayout) contentView.findViewById(R.id.contact_website_layout);
		primaryPhoneLayout = (LinearLayout) contentView.findViewById(R.id.contact_phone_layout);
		primaryEmailLayout = (LinearLayout) contentView.findViewById(R.id.contact_email_layout);

		logoImg = (ImageView)contentView.findViewById(R.id.contLogo);

		// A row reacts to a tap on its layout, its icon or its text, because all three are routed
		// to the same branch in onClick.
		contactLocationLayout.setOnClickListener(this);
		contactLocationIcon.setOnClickListener(this);
		contStreet1.setOnClickListener(this);
		contStreet2.setOnClickListener(this);
		contStreet3.setOnClickListener(this);

		contactWebsiteLayout.setOnClickListener(this);
		contactWebsiteIcon.setOnClickListener(this);
		contWebsite.setOnClickListener(this);
		
		primaryPhoneLayout.setOnClickListener(this);
		contactPhoneIcon.setOnClickListener(this);
		contprimaryPhone.setOnClickListener(this);

		primaryEmailLayout.setOnClickListener(this);
		contactEmailIcon.setOnClickListener(this);
		contprimaryEmail.setOnClickListener(this);

		_inviteBtnMail.setOnClickListener(this);
		_inviteBtnSms.setOnClickListener(this);
		_feedbackBtn.setOnClickListener(this);
		
		// The field is declared further down the class.
		running_late_alert = (LinearLayout)contentView.findViewById(R.id.running_late_alert);
		running_late_alert.setOnClickListener(this);
		// Consent dialog explaining why location is used; pressing OK stores
		// allow_location_setting_parent = true, so the dialog is not shown again on later visits.
		final Dialog dlg=new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);
		
			TextView text=(TextView)dlg.findViewById(R.id.Dialog_textView1);
			text.setText("We use your location to find centers nearby and to notify your child\u2019s center when you are running late.");
			
			Button ok=(Button)dlg.findViewById(R.id.Dialog_button1);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					Admin.edit().putBoolean("allow_location_setting_parent", true).commit();
					
				}
			});
			
		// Only a stored userType of "2" shows the running-late row and may trigger the dialog; the
		// default "0" hides the row.
		if(Admin.getString("userType", "0").equals("2")){
			running_late_alert.setVisibility(View.VISIBLE);
			if(Admin.getBoolean("allow_location_setting_parent",false)){
				Log.v("allow location settings for parent", "already got the permissions from parent");
			}else{
				dlg.show();
			}
		}else{
			running_late_alert.setVisibility(View.GONE);
		}	
		
		
		// Started with no arguments; its result is not read in this method.
		GetSMSCode getSMSCodeTask = new GetSMSCode(activity);
		getSMSCodeTask.execute(new String[]{});
		
		// The cached bean is used only when KTModel marks the school as updated and a bean exists;
		// otherwise the parser path runs.
		if (KTModel.isSchoolUpdated() && schoolBean!=null) {
			Log.v("hello", "fromBean");
			
			contSchoolName.setText(schoolBean.getSchoolname());
			contStreet1.setText(schoolBean.getStreetsa());
			contStreet2.setText(schoolBean.getStreetb());
			// City, state and zip are joined with spaces, and this third line stays visible even
			// when all three are empty.
			contStreet3.setText(schoolBean.getCity() + " "+schoolBean.getState()+" "+schoolBean.getZip());
			// Trimming means a street made only of spaces also hides its line.
			if(schoolBean.getStreetsa().trim().equals(""))
				contStreet1.setVisibility(View.GONE);
			else
				contStreet1.setVisibility(View.VISIBLE);
			
			if(schoolBean.getStreetb().trim().equals(""))
				contStreet2.setVisibility(View.GONE);
			else
				contStreet2.setVisibility(View.VISIBLE);
			
			contWebsite.setText(schoolBean.getWebsite());
			contDesc.setText(schoolBean.getDescripton());
			// The SMS hint appears only when the bean carries a non-empty SMS code, which is
			// quoted inside the message.
			if (schoolBean.getSmsCode().length() > 0) {
				Log.e("value of choolBean.getSmsCode() IF LOOP", "");
				smsText.setVisibility(View.VISIBLE);
				smsText.setText("Text '" + schoolBean.getSmsCode()
						+ "' to 1-555-010-0199 to receive SMS alerts.");
			} else {
				Log.e("value of choolBean.getSmsCode() ELES loop", "");
				smsText.setVisibility(View.GONE);
			}
			if (schoolBean.getDescripton().equals("")) {
				contDesc.setVisibility(View.GONE);
			} else
				contDesc.setVisibility(View.VISIBLE);

			contName.setText(schoolBean.getFirstname() + " " + schoolBean.getLastname());
			// The whole contact block is hidden only when first name, last name, phone and email
			// are all empty.
			if (schoolBean.getFirstname().length() <= 0 && schoolBean.getLastname().length() <= 0 &&
					schoolBean.getPrimaryphone().length() <= 0 && 
					schoolBean.getPrimarymail().length() <= 0) {

				contactInfoLayout.setVisibility(View.GONE);
			}
			else
				contactInfoLayout.setVisibility(View.VISIBLE);

			if (schoolBean.getPrimaryphone().length() <= 0 ) {
				primaryPhoneLayout.setVisibility(View.GONE);
			}else {
				// Values longer than 50 characters show their first 50 plus "...". The dial and
				// email actions read the TextView text, so they receive this shortened value too.
				if (schoolBean.getPrimaryphone().length() > 50) {
					contprimaryPhone.setText(schoolBean.getPrimaryphone().substring(0, 50) + "...");
				}
				else
					contprimaryPhone.setText(schoolBean.getPrimaryphone());
				primaryPhoneLayout.setVisibility(View.VISIBLE);
			}
			
			if (schoolBean.getPrimarymail().length() <= 0 ) {
				primaryEmailLayout.setVisibility(View.GONE);
			}else {

				if (schoolBean.getPrimarymail().length() > 50) {
					contprimaryEmail.setText(schoolBean.getPrimarymail().substring(0, 50) + "...");
				}
				else
					contprimaryEmail.setText(schoolBean.getPrimarymail());
				primaryEmailLayout.setVisibility(View.VISIBLE);
			}

			if(schoolBean.getLogoUrl() != null && schoolBean.getLogoUrl().length()>0){	
				// The view's tag holds the same encoded URL that is handed to displayImage.
				logoImg.setTag(Utilities.encodeImageUrl(schoolBean.getLogoUrl()));
				imageLoader.displayImage(Utilities.encodeImageUrl(schoolBean.getLogoUrl()), activity, logoImg, "ACTIVITIES");
			}
			// Stores the contact's full name under "name" in the shared preferences.
			Admin.edit().putString("name", schoolBean.getFirstname()+" "+schoolBean.getLastname()).commit();
		} else {
			Log.v("hello", "fromWS");
			loadDataFromService();
		}
		
		// With guidedDemoLogin set, the invite and feedback rows are hidden; otherwise they are
		// shown.
		if(Admin.getBoolean("guidedDemoLogin", false)){
			_inviteBtnMail.setVisibility(View.GONE);
			_inviteBtnSms.setVisibility(View.GONE);
			_feedbackBtn.setVisibility(View.GONE);
		}else{
			_inviteBtnMail.setVisibility(View.VISIBLE);
			_inviteBtnSms.setVisibility(View.VISIBLE);
			_feedbackBtn.setVisibility(View.VISIBLE);
		}
		
		
	}
	LinearLayout running_late_alert;
	@Override
	public void onClick(View v) {
		// Hidden street lines still hold their text, so all three lines go into the query. For "12
		// Main St", "" and "Springfield IL 62701" the query becomes "12 Main St++Springfield IL
		// 62701".
		if (v.equals(contactLocationLayout) || v.equals(contactLocationIcon) || v.equals(contStreet1) || v.equals(contStreet2)
				||v.equals(contStreet3)) {
			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse("http://maps.google.com/maps?q=" + contStreet1.getText().toString()+"+"+contStreet2.getText().toString()+"+"+ contStreet3.getText().toString()));
			startActivity(intent);
			
		}else if (v.equals(primaryPhoneLayout) || v.equals(contactPhoneIcon) || v.equals(contprimaryPhone) ) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent i=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contprimaryPhone.getText().toString()));
			startActivity(i);
		}else if (v.equals(primaryEmailLayout) || v.equals(contactEmailIcon) || v.equals(contprimaryEmail) ) {
			String to = contprimaryEmail.getText().toString();
			 String subject = "";
			 String message = "";
			 Intent email = new Intent(Intent.ACTION_SEND);
			 email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
			 email.putExtra(Intent.EXTRA_SUBJECT, subject);
			 email.putExtra(Intent.EXTRA_TEXT, message);
			 // The message/rfc822 type limits the chooser to apps that handle email.
			 email.setType("message/rfc822");
			 startActivity(Intent.createChooser(email, "Choose an Email client"));
		}else if (v.equals(contactWebsiteLayout) || v.equals(contactWebsiteIcon) || v.equals(contWebsite) ) {
				String url = contWebsite.getText().toString().trim();

				// The bundle carries the int "url" = 5 and the address itself under the key
				// "url5"; the tab activity then swaps to that fragment.
				Fragment fragment=new LinkOpenFragments();
				Bundle bundle=new Bundle();
				bundle.putInt("url", 5);
				bundle.putString("url5", ""+url);
				fragment.setArguments(bundle);
				activity.changeFragmentTo(fragment);
			
		}else if (v.equals(_inviteBtnMail)) {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, 
					new String[]{});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, 
					Admin.getString("userfirstname", "") + 
					" " + Admin.getString("userlastname", "") + 
					" has invited you to the " + KTModel.getSelectedSchool().getSchoolname() + " App!");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "Install the free " + KTModel.getSelectedSchool().getSchoolname() + 
					" app from the Google Play app store or the iTunes app store and start connecting with your child's school.");
			startActivity(Intent.createChooser(i, "Send email"));
		}else if (v.equals(_inviteBtnSms)) {
			// Request code 0 sends the picked contact to the SMS-invite branch of
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(intent, 0);
		}else if (v.equals(_feedbackBtn)) {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, 
					new String[]{"info@brightstep.example"});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, 
					"Feedback for the Brightstep Team");
			i.putExtra(android.content.Intent.EXTRA_TEXT, 
					"I would like to help improve this app. My feedback is as follows: \r\n \r\n");
			startActivity(Intent.createChooser(i, "Send email"));
		}

		else  if(v.equals(running_late_alert))
		{
			// Notify the school admin with the driving distance and time to the school.
			String temp_lat,temp_lon;
			// Nothing happens until a fix exists; if either coordinate is exactly 0.0, the tap is
			// ignored.
			if(cur_latitude != 0.0 && cur_longitude != 0.0)
			{
				Log.e("current lat long2",""+cur_latitude+cur_longitude);
			
			
			// School coordinates are kept as strings in the preferences; both must be non-empty,
			// and parseDouble then needs them to be decimal numbers.
			temp_lat = Admin.getString("SchoolLatitude", null);
			temp_lon = Admin.getString("SchoolLongitude", null);
			
			Log.e("current lat long2","jordan"+temp_lat+temp_lon);
			if((temp_lat!=null && !temp_lat.equals("")) && (temp_lon!=null && !temp_lon.equals(""))){

				// Stored in fields so the background task can read them when it builds the
				// request.
				school_latitude = Double.parseDouble(temp_lat);
				school_longitude = Double.parseDouble(temp_lon);
			// doInBackground fetches the driving route from the Google Distance Matrix service off
			// the UI thread, and onPostExecute parses the JSON on the UI thread.
			location_res = new AsyncTask<Void, Void, String>(){

				@Override
				protected String doInBackground(Void... params) {
					LocationDistanceJSONApi location_distance = new LocationDistanceJSONApi();
					return location_distance.locationCheck("http://maps.googleapis.com/maps/api/distancematrix/json?origins="+cur_latitude+","+cur_longitude+"&destinations="+school_latitude+","+school_longitude+"&mode=driving&language=en-EN&sensor=false");	
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					Log.v("result us","re:"+result);
					String status_value;
					JSONObject child_object2;
					JSONObject distance_object;
					try {
						// Reads rows[0].elements[0], the single origin-destination pair requested.
						child_object2 = new JSONObject(result).getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);

						status_value = child_object2.getString("status");					


						if(status_value.equals("OK"))
						{
							distance_object=child_object2.getJSONObject("distance");
							// The distance value is in metres. For example, 8047 m × 0.000621371
							// gives about 5.0002, which is formatted as "5.00" using the default
							// locale.
							distance=distance_object.getString("value");
							// metres to miles
							double mile = Double.parseDouble(distance);
							mile = mile * 0.000621371;
							String formatted_mile = String.format("%.2f", mile);
													
							JSONObject duration_object=child_object2.getJSONObject("duration");
							// The duration is the service's own readable text, placed into the
							// message unchanged.
							duration = duration_object.getString("text");								
							pushShortMessageToSchoolAdmin task1 = new pushShortMessageToSchoolAdmin(activity);
							// Arguments are the app id, the selected school id, an empty string,
							// the user's email, a subject and a body; the body's two line breaks
							// are written as HTML character references.
							task1.execute(activity.getResources().getString(R.string.appId),KTModel.getSelectedSchoolId(),"", Admin.getString("email", ""), "I'm running late" , "I'm running late, I am approximately "+duration+" away from the school (approx. "+formatted_mile+" miles)."+"&#60;br/&#62;&#60;br/&#62;" +"-Sent from "+Admin.getString("userfirstname", "")+" "+Admin.getString("userlastname", ""));
						}else if(status_value.equals("ZERO_RESULTS")){
							Log.v("something","wrong");
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// The three nulls fill the Void varargs; the task object is kept in location_res.
			location_res.execute(null,null,null);
			}
			
			else
				Log.v("no action needed","values"+temp_lon+temp_lat);
			//no action as the notification dont have to be pushed to school admin.
			}}
	}

	/**
	 * Picks the group or school parser from the same contactType resource used in onCreateView;
	 * each parser gets the activity and true, and runs with a single empty argument.
	 */
	private void loadDataFromService() {
		if(getResources().getString(R.string.contactType).equals("group")){
			GetContactParser profileParser = new GetContactParser(activity,true);
			profileParser.execute("");
		}else{
			Log.v("school", "yes");
			GetSchoolInfoParser profileParser = new GetSchoolInfoParser(activity,true);
			profileParser.execute("");
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);

	    if (resultCode == Activity.RESULT_OK) {

	        Uri contactData = data.getData();
	        // managedQuery ties this cursor to the activity's lifecycle.
	        Cursor cur = activity.managedQuery(contactData, null, null, null, null);
	        ContentResolver contect_resolver = activity.getContentResolver();

	        if (cur.moveToFirst()) {

	            String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

	            Cursor phoneCur =  contect_resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
	            //get the phoneNumber Cursor
	            Cursor emailCur = contect_resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
	            //get the emailId Cursor

	            String no = null, email = null;

	            // Only the first phone row is used, so a contact with several numbers gets its
	            // first one.
	            if (phoneCur.moveToFirst()) {
	                phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	                no = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

	            }

	            // The loop overwrites email on each row, so the last address wins; it stays null
	            // when there is none.
	            while (emailCur.moveToNext()) {
	                email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
	            }

	            switch (reqCode) {
	                case (0) :
	                	// the picked contact may have no phone number
	                	if (no == null) {
	                		break;
	                	}
	                	// Dashes and spaces are removed, for example "555-123 4567" becomes
	                	// "5551234567", before building the sms: URI.
	                	no = no.replace("-", "").replace(" ", "");
	                	Log.e("sendSMS",  "SMS.."+ no);

	                	// Opens the messaging app with the invite in sms_body; the user sends it
	                	// from there.
	                	Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+no));
	                	intent1.putExtra("sms_body", Admin.getString("userfirstname", "")+" "+
	                			Admin.getString("userlastname", "")+
	                			" has invited you to join the "+ getResources().getString(R.string.app_name) +
	                			" app to connect with the "+
	                			KTModel.getSelectedSchool().getSchoolname()+
	                			" community. Download the app from Google Play or iTunes and create your account now.");
	                	startActivity(intent1);
	                    break;
	                // Request code 1 only logs the email address.
	                case (1) : Log.e("onActivityResult",  "MAIL.. "+ email);
	                    break;
	            }
	            emailCur.close();
	        }
	    }
	}
	
	
	
	 /**
	  * Sends a text directly through SmsManager. Two broadcast actions report the sent and the
	  * delivered status, and a receiver registered on the activity for each action shows a toast.
	  */
	 private void sendSMS(String phoneNo, String SMS) {         
		    String SENT = "SMS_SENT";
		    String DELIVERED = "SMS_DELIVERED";

		    // Both PendingIntents use request code 0 and flags 0, and they are told apart by their
		    // action strings.
		    PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
		        new Intent(SENT), 0);

		    PendingIntent deliveredPI = PendingIntent.getBroadcast(activity, 0,
		        new Intent(DELIVERED), 0);
		    Log.e("sendSMS",  "sendSMS");

		    //---when the SMS has been sent---
		    activity.registerReceiver(new BroadcastReceiver(){
		        @Override
		        public void onReceive(Context arg0, Intent arg1) {
		            // Result codes not listed in the switch produce no toast.
		            switch (getResultCode())
		            {
		                case Activity.RESULT_OK:
		                    Toast.makeText(activity, "SMS sent", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                    Toast.makeText(activity, "Generic failure", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		                case SmsManager.RESULT_ERROR_NO_SERVICE:
		                    Toast.makeText(activity, "No service", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		                case SmsManager.RESULT_ERROR_NULL_PDU:
		                    Toast.makeText(activity, "Null PDU", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		                case SmsManager.RESULT_ERROR_RADIO_OFF:
		                    Toast.makeText(activity, "Radio off", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		            }
		        }
		    }, new IntentFilter(SENT));

		    //---when the SMS has been delivered---
		    activity.registerReceiver(new BroadcastReceiver(){
		        @Override
		        public void onReceive(Context arg0, Intent arg1) {
		            switch (getResultCode())
		            {
		                case Activity.RESULT_OK:
		                    Toast.makeText(activity, "SMS delivered", 
		                            Toast.LENGTH_SHORT).show();
		                    break;
		                case Activity.RESULT_CANCELED:
		                    Toast.makeText(activity, "SMS not delivered", 
		                            Toast.LENGTH_SHORT).show();
		                    break;                        
		            }
		        }
		    }, new IntentFilter(DELIVERED));        

		    SmsManager sms = SmsManager.getDefault();
		    sms.sendTextMessage(phoneNo, null, SMS, sentPI, deliveredPI);        
		}
	
		/**
		 * Prefers GPS: it registers for GPS updates and reads GPS's last fix. Only if that fix is
		 * missing and the network provider is on does it also register for network updates. With
		 * GPS off it uses the network provider alone, and with both off it sets canGetLocation to
		 * false and requests nothing.
		 */
		public void getLocation(){
			
			try {
				
				location_manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				
				// getting GPS status
				isGPSEnabled = location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				// getting network status
				isNetworkEnabled = location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				
				if (!isGPSEnabled && !isNetworkEnabled) {
					// no network provider is enabled
					this.canGetLocation = false;
				} else {
					this.canGetLocation = true;
					// Prefer GPS, fall back to the network provider
					if (isGPSEnabled) {
						// The location field is null on the first call, so registration always
						// happens the first time; a later call after a fix was cached would skip
						// it.
						if (location == null) {
							location_manager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									MIN_TIME_BW_UPDATES,
									MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
							Log.d("GPS Enabled", "GPS Enabled");
							if (location_manager != null) {
								location = location_manager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									cur_latitude = location.getLatitude();
									cur_longitude = location.getLongitude();

								}else if(isNetworkEnabled){
									location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
											MIN_TIME_BW_UPDATES,
											MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
									Log.d("Network", "Network");
									if (location_manager != null) {
										location = location_manager
												.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
										if (location != null) {
											cur_latitude = location.getLatitude();
											cur_longitude = location.getLongitude();

										}
										 
									}
								}}}
					} else if (isNetworkEnabled) {
						location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("Network", "Network");
						if (location_manager != null) {
							location = location_manager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (location != null) {
								cur_latitude = location.getLatitude();
								cur_longitude = location.getLongitude();

							}
							 
						}
					}

				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onDestroyView() {
			// Stops every provider registration made in getLocation, so the manager no longer
			// calls back into this fragment after its view is gone.
			if (location_manager != null) {
				location_manager.removeUpdates(this);
			}
			super.onDestroyView();
		}
		@Override
		public void onLocationChanged(Location location) {
			// Only the coordinate fields are updated; the running-late handler reads them at tap
			// time.
			cur_latitude = location.getLatitude();
			cur_longitude = location.getLongitude();
		}
		@Override
		public void onProviderDisabled(String provider) {

		}
		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		/**
		 * Parsed from the preferences when running late is tapped, and read by the background
		 * request.
		 */
		double school_latitude,school_longitude;
		/**
		 * Holds the most recently started distance task.
		 */
		AsyncTask<Void,Void,String> location_res;

	/**
	 * Both are set in onPostExecute and put into the running-late message.
	 */
	String distance,duration;
}
