/*
 * Saves edited child details through updateChildProfileObjectWithLocation. On success it copies
 * the edited values into the RegistryChildBean given to the constructor and returns to the screen
 * the caller named. doInBackground records the outcome in the code field: "-2" for a local
 * failure, otherwise the server's StatusCode. onPostExecute reads that field rather than its
 * result argument, and it clears the cached child list in KTModel before navigating.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.Registry.ChildRegistryProfile;
import com.quamedex.Registry.SingleChildRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unused")
public class UpdateChildProfile extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	SharedPreferences Admin;
	/* XML node keys */
	static final String KEY_STATUS = "Status"; 
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg"; 
	static final String KEY_RESULT = "Result";
	String msg,code;
	ProgressDialog pbar;
	/**
	 * This bean is changed in place, on the background thread, whenever the server does not report
	 * "-1".
	 */
	RegistryChildBean currentProfile;
	/**
	 * Holds args[11]; only "SingleChild" and "RegistryChild" lead to a fragment change, and any
	 * other value leaves the current screen showing.
	 */
	String returnTo;
	
		
	
			public UpdateChildProfile(TabActivity current_context, RegistryChildBean currentProfile){
				this.mContext = current_context;
				Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
				this.currentProfile=currentProfile; 
	}	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 pbar=new ProgressDialog(mContext);
		 pbar.setCancelable(false);
		 pbar.setMessage("Updating profile information...");
		 pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// Twelve arguments are expected. Indices 0 to 10 map in order to the XML elements below,
		// and index 11 is not sent to the server but kept in returnTo.
		String requestXML="";
		/***updatechildprofile****/
		 	requestXML="<updateChildProfileObjectWithLocation xmlns=\"http://schoolservice.example/\">" +
		 				"<childId>"+TextUtils.htmlEncode(args[0])+"</childId>" +
		 				"<childFirstName>"+TextUtils.htmlEncode(args[1])+"</childFirstName>" +
		 				"<childLastName>"+TextUtils.htmlEncode(args[2])+"</childLastName>" +
		 				"<dob>"+TextUtils.htmlEncode(args[3])+"</dob>" +
		 				"<gender>"+TextUtils.htmlEncode(args[4])+"</gender>" +
		 				"<location>"+TextUtils.htmlEncode(args[5])+"</location>" +
		 				"<childMessage>"+TextUtils.htmlEncode(args[6])+"</childMessage>" +
		 				"<lunchProfileId>"+TextUtils.htmlEncode(args[7])+"</lunchProfileId>" +
		 				"<foodPref>"+TextUtils.htmlEncode(args[8])+"</foodPref>" +
		 				"<allergies>"+TextUtils.htmlEncode(args[9])+"</allergies>" +
		 				"<notes>"+TextUtils.htmlEncode(args[10])+"</notes>" +
		 				"</updateChildProfileObjectWithLocation>";
		 	returnTo=args[11];
		 	String statuscode=null;
			try {
				XMLParser parser = new XMLParser();
				String xml = parser.getXmlFromUrl(requestXML, "updateChildProfileObjectWithLocation");			        
		        Document doc =parser.getDomElement(xml,mContext);  
		        // When the document is null, the next line's call on doc throws
		        // NullPointerException and the catch sets "-2" again, so this path always ends
		        // with code "-2".
		        if(doc == null) code="-2";
		        Element e = (Element) doc.getElementsByTagName(KEY_STATUS).item(0);
		        code= parser.getValue(e, KEY_STATUSCODE);
		        msg=parser.getValue(e, KEY_MSG);
		       if(!code.equals("-1")){
		    	   currentProfile.setFirstName(args[1]);
		    	   currentProfile.setLastName(args[2]);
		    	   // The date of birth is stored with " 12:00:00 AM" appended to the submitted
		    	   // value. Only names, dob, gender, location, message, allergies and notes are
		    	   // copied into the bean; the lunch profile id and food preference are not.
		    	   currentProfile.setDob(args[3]+ " 12:00:00 AM");
		    	   currentProfile.setGender(args[4]);
		    	   currentProfile.setLocation(args[5]);
		    	   currentProfile.setMessage(args[6]);
		    	   currentProfile.setAllergies(args[9]);
		    	   currentProfile.setNotes(args[10]);
		    	  
		    }
	        } catch (Exception e) {
				e.printStackTrace();
				code="-2";
				}
			// statuscode is never assigned after it is initialised to null, so onPostExecute
			// always receives null and relies on the code field instead.
			return statuscode;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pbar!= null && pbar.isShowing()){
				pbar.dismiss();
			}
			// Both "-2" (local failure) and "-1" (server rejection) count as failure; any other
			// code is treated as success.
			if("-2".equals(code) || "-1".equals(code)){
				Toast.makeText(mContext, "Unable to update profile information. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
		    KTModel.getChildList().clear();
		    if(returnTo.equals("SingleChild")){
		    	// from single child profile page, return to single child profile page
		    	mContext.changeFragmentTo(new SingleChildRegistryProfile());	
		    }else if(returnTo.equals("RegistryChild")) {
		    	//from registry list page, return to registry list page
		    	mContext.changeFragmentTo(new ChildRegistryProfile());	
		    }
		}

}
