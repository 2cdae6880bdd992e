/*
 * Creates or updates a contact through createOrUpdateContact. When the server does not answer
 * "-1", it copies the submitted fields into the RegistryContactBean passed to the constructor and
 * returns to ContactRegistryProfile. The outcome travels in the code field set by doInBackground,
 * not in the returned string, which stays null.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.Registry.ContactRegistryProfile;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryContactBean;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class UpdateContact extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	SharedPreferences Admin;
	/* XML node keys */
	static final String KEY_STATUS = "Status"; 
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg"; 
	static final String KEY_RESULT = "Result";
	/**
	 * code holds the server StatusCode, or "-2" when parsing or the request fails locally; opType
	 * keeps args[12].
	 */
	String msg,code,opType;
	ProgressDialog pbar;
	RegistryContactBean currentContact;
	
		public UpdateContact(TabActivity current_context, RegistryContactBean currentContact){
			this.mContext = current_context;
			Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
			this.currentContact=currentContact; 
	}	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbar=new ProgressDialog(mContext);
			pbar.setCancelable(false);
			pbar.setMessage("Updating contact information...");
			pbar.show();

		}

		@Override
		protected String doInBackground(String... args) {
			String requestXML="";
			// Thirteen positional arguments are expected, all HTML-encoded: contactId, userId,
			// schoolId, childId, first name, last name, relationship, mobile, home and business
			// phones, personal and business emails, and opType.
			requestXML="<createOrUpdateContact xmlns=\"http://schoolservice.example/\">" +
					"<contactId>"+TextUtils.htmlEncode(args[0])+"</contactId>" +
					"<userId>"+TextUtils.htmlEncode(args[1])+"</userId>"+
					"<schoolId>"+TextUtils.htmlEncode(args[2])+"</schoolId>"+
					"<childId>"+TextUtils.htmlEncode(args[3])+"</childId>"+
					"<firstName>"+TextUtils.htmlEncode(args[4])+"</firstName>"+
					"<lastName>"+TextUtils.htmlEncode(args[5])+"</lastName>"+
					"<relationship>"+TextUtils.htmlEncode(args[6])+"</relationship>"+
					"<mobilePhone>"+TextUtils.htmlEncode(args[7])+"</mobilePhone>"+
					"<homePhone>"+TextUtils.htmlEncode(args[8])+"</homePhone>"+
					"<businessPhone>"+TextUtils.htmlEncode(args[9])+"</businessPhone>"+
					"<personalEmail>"+TextUtils.htmlEncode(args[10])+"</personalEmail>"+
					"<businessEmail>"+TextUtils.htmlEncode(args[11])+"</businessEmail>"+
					"<opType>"+TextUtils.htmlEncode(args[12])+"</opType>" +
					"</createOrUpdateContact>";
			opType=args[12];
			String statuscode=null;
			try {
				XMLParser parser = new XMLParser();
				String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateContact");			        
				Document doc =parser.getDomElement(xml,mContext);     
				// A null document makes the following getElementsByTagName call throw, and the
				// catch then sets code to "-2" anyway.
				if(doc == null) code="-2";
				NodeList nl = doc.getElementsByTagName(KEY_STATUS);
				statuscode=null;
				Element e = (Element) nl.item(0);
				code= parser.getValue(e, KEY_STATUSCODE);
				msg=parser.getValue(e, KEY_MSG);
			       // Only userId, names, relationship, the three phone numbers and the two emails
			       // are written back. The contact, school and child ids in the bean stay as they
			       // were.
			       if(!code.equals("-1")){
			    	  
			    	   currentContact.setUserId(args[1]);
			    	   currentContact.setFirstName(args[4]);
			    	   currentContact.setLastName(args[5]);
			    	   currentContact.setRelationship(args[6]);
			    	   currentContact.setMobilePhone(args[7]);
			    	   currentContact.setHomePhone(args[8]);
			    	   currentContact.setBusinessPhone(args[9]);
			    	   currentContact.setPersonalEmail(args[10]);
			    	   currentContact.setBusinessEmail(args[11]);
			      }
				} catch (Exception e) {
					e.printStackTrace();
					code="-2";
					}
				// statuscode is only ever null here, so the result parameter of onPostExecute
				// carries no information.
				return statuscode;
			}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(pbar!= null && pbar.isShowing()){
				pbar.dismiss();
			}
			// A "-2" or "-1" code shows the error toast and stays on this screen. Otherwise the
			// KTModel contact list is emptied before ContactRegistryProfile is shown.
			if("-2".equals(code) || "-1".equals(code)){
				Toast.makeText(mContext, "Unable to update contact information.", Toast.LENGTH_LONG).show();
				return;
			}
		    KTModel.getContactList().clear();
		    mContext.changeFragmentTo(new ContactRegistryProfile());
		}

}
