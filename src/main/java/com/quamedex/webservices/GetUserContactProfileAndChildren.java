/*
 * Fetches a user's contacts and their children in the background, then hands each contact to
 * KTModel and starts the school lookup. The user id goes into a getUserContactProfileAndChildren
 * SOAP body sent through XMLParser. Each returned Contact node holds one contact's fields plus one
 * child's fields. Rows are grouped by contactId in intermediateList, so children from several rows
 * gather under one contact bean. That map is created in onPreExecute, filled in doInBackground and
 * read in onPostExecute, which passes each contact to KTModel and then runs getSchoolsParser with
 * the same user id.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.beans.RegistryContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Used to retrieve contact profiles and associated children of the user
 */
public class GetUserContactProfileAndChildren extends AsyncTask<String, Void, String>{

	@SuppressWarnings("unused")
	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	
	String userId;
	
	/**
	 * Contacts keyed by contactId, each holding the children gathered from every row with that id.
	 */
	HashMap<String, RegistryContactBean> intermediateList;
	
	
	String msg,code;

	public GetUserContactProfileAndChildren(Activity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Built on the UI thread before doInBackground runs, so the background loop always has a
		// map to fill.
		intermediateList = new HashMap<String, RegistryContactBean>();
	}

	@Override
	protected String doInBackground(String... params) {


		// params[0] must be present; it is read before the try block, so an empty params array
		// throws out of the task. The id is concatenated into the XML as given.
		String requestXML = "<getUserContactProfileAndChildren xmlns=\"http://kindertouchws.com/\"><userId>" + params[0]
				+ "</userId></getUserContactProfileAndChildren>";

		String operation = "getUserContactProfileAndChildren";
		// Kept so onPostExecute can pass the same id to the school request.
		this.userId = params[0];

		// Any failure while fetching or parsing is printed and swallowed, leaving the map with
		// whatever rows were already grouped.
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, operation);
			Log.e("string xml", "" + xml);
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", "" + doc);
			
			// When no document is parsed, code becomes "-2"; the lookup below then throws into the
			// catch, so no contacts are gathered.
			if(doc == null)
				code = "-2";
			
			NodeList nl = doc.getElementsByTagName("Contact");

			// looping through all Contact nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e2 = (Element) nl.item(i);

				String contactId = parser.getValue(e2, "contactId");
				// This local shadows the userId field; the field still holds the requested id.
				String userId = parser.getValue(e2, "userId");
				String schoolId = parser.getValue(e2, "schoolId");
				String firstName = parser.getValue(e2, "firstName");
				String lastName = parser.getValue(e2, "lastName");
				String relationship = parser.getValue(e2, "relationship");
				String imgLink = parser.getValue(e2, "imgLink");
				String mobilePhone = parser.getValue(e2, "mobilePhone");
				String homePhone = parser.getValue(e2, "homePhone");
				String businessPhone = parser.getValue(e2, "businessPhone");
				String personalEmail = parser.getValue(e2, "personalEmail");
				String businessEmail = parser.getValue(e2, "businessEmail");
				
				// A row with an empty userId stores "-1" in its contact bean.
				if(userId.equals(""))
					userId = "-1";

				// A contact with several children arrives as several rows, one child per row, with
				// the contact fields repeated.
				String childId = parser.getValue(e2, "childId");
				String childFirstName = parser.getValue(e2, "childFirstName");
				String childLastName = parser.getValue(e2, "childLastName");
				String childAge = parser.getValue(e2, "age");
				String childDoB = parser.getValue(e2, "dob");
				String gender = parser.getValue(e2, "gender");
				String childMessage = parser.getValue(e2, "childMessage");
				String childImageLink = parser.getValue(e2, "childImgLink");
				
				String lunchProfileId = parser.getValue(e2, "lunchProfileId");
				String paymentPref = parser.getValue(e2, "paymentPref");
				String foodPref = parser.getValue(e2, "foodPref");
				String allergies = parser.getValue(e2, "allergies");
				String notes = parser.getValue(e2, "notes");
				String location = parser.getValue(e2, "location");
				String media_per = parser.getValue(e2, "mediaPermission");
				
				RegistryContactBean contactBean = new RegistryContactBean(contactId, userId, schoolId,
						firstName, lastName, relationship, mobilePhone, homePhone, businessPhone,
						personalEmail, businessEmail, imgLink, new ArrayList<RegistryChildBean>());
				
				RegistryChildBean childBean = new RegistryChildBean(childId, childFirstName, childLastName, 
						childMessage, childAge, childDoB, gender, childImageLink, lunchProfileId, paymentPref,
						foodPref, allergies, notes, location, media_per);
				
				// Non-null only if an earlier row in this response had the same contactId.
				RegistryContactBean intermediateContact = intermediateList.get(contactId);
				
				// Rows with an empty childId add nothing to the map, so a contact without child
				// rows never reaches compileReport.
				if(childBean.getChildId().length() > 0) {
				
					// For example, rows (C1,K1), (C1,K2), (C2,K3) give C1 holding [K1,K2] and C2
					// holding [K3]: the first row stores its own bean, and later rows append to
					// the stored bean.
					if(intermediateContact == null) {
						if(!contactBean.getChildList().contains(childBean))
							contactBean.getChildList().add(childBean);
						
						intermediateList.put(contactId, contactBean);
					} else {
						if(!(contactBean.getChildList().contains(childBean)))
							intermediateContact.getChildList().add(childBean);
					}
					
				}
				
				// A single returned row with a contact id is stored as the user contact right away
				if(nl.getLength() <= 1 && contactId.length() >= 1) {
					// Called on the background thread, and before the child check matters, so a
					// lone contact is stored even without a child.
					KTModel.setUserContact(contactBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is always null; onPostExecute does not read it.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// The contacts are stored before the school request starts, so getSchoolsParser runs only
		// after this task has finished.
		compileReport();
		getSchoolsParser schoolparer = new getSchoolsParser(mContext);
		schoolparer.execute(userId);
	}

	/**
	 * Save data to Singleton for use by app.
	 */
	private void compileReport() {
		
		// HashMap iteration order is unspecified, so contacts reach KTModel.setUserContact in no
		// fixed order.
		Iterator<String> it = intermediateList.keySet().iterator();
		
		while(it.hasNext()) {
			String key = it.next();
			
			KTModel.setUserContact(intermediateList.get(key));
		
		}
		

	}

}
