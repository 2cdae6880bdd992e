/*
 * Fetches the users who have no linked child for one school and group from an XML web service on a
 * background thread, then refreshes a caller-supplied name list and its adapter. doInBackground
 * builds the request from two parameters, parses each returned User element into an
 * AccountUserBean and refills KTModel's shared user lists, sorting users by status. onPostExecute
 * runs on the UI thread and replaces the list's contents with the names of active users before
 * notifying the adapter. Execute it with the school id first and the group id second.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.KTModel;
import com.quamedex.database.AccountUserItemDBControl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetUsersWithoutChild extends AsyncTask<String, AccountUserBean, String>{

	@SuppressWarnings("unused")
	ProgressDialog pbar;
	private Activity mContext;
	AccountUserItemDBControl dbControl;
	SharedPreferences Admin;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";
	String msg,code;
	String Password;
	String LoginName;
	String classid;
	/**
	 * These statics are shared by every instance; total grows by one for each parsed User element.
	 */
	public static List<String> classNames = new ArrayList<String>();
	public static List<String> classIds = new ArrayList<String>();
	public static int total = 0;
	public static int suspended = 0;
	public static int active = 0;
	public static int pending = 0;
	
	BaseAdapter adapter;
	List<String> list;
	/**
	 * Set only when a response document was parsed, so onPostExecute replaces the displayed names
	 * only after a successful fetch.
	 */
	boolean clearList;


	public GetUsersWithoutChild(Activity context, List<String> list, BaseAdapter adapter) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] becomes schoolId and params[1] becomes groupId, inserted into the request
		// as-is.
		String requestschoolXML = "<getUsersWithoutChild xmlns=\"http://kindertouchws.com/\">  <schoolId>" + params[0]
				+ "</schoolId><groupId>" + params[1] + "</groupId></getUsersWithoutChild>";
		Log.e("string url", "" + requestschoolXML);

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getUsersWithoutChild");
			Log.e("string xml", "" + xmlschool);
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			
			// The shared lists are emptied only once a document has come back, so a failed fetch
			// keeps the previously loaded users.
			if (doc != null) {
				KTModel.getUserList().clear();
				KTModel.getPendingAccountsList().clear();
				KTModel.getActiveAccountsList().clear();
				KTModel.getSuspendedAccountsList().clear();
				clearList = true;
			}
			Log.e("Document doc", "" + doc);
			NodeList nl = doc.getElementsByTagName("User");

			// looping through all User nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e11 = (Element) nl.item(i);

				String imgLink = ""; 
				String relationship = ""; 
				
				// A missing or empty imgLink or relationship is stored as an empty string.
				if(parsernews.getValue(e11, "imgLink") != null && !parsernews.getValue(e11, "imgLink").equals("")) 
					imgLink = parsernews.getValue(e11, "imgLink");
				if(parsernews.getValue(e11, "relationship") != null && !parsernews.getValue(e11, "relationship").equals("")) 
					relationship = parsernews.getValue(e11, "relationship"); 
	
				
				AccountUserBean user = new AccountUserBean(parsernews.getValue(e11, "childId"), parsernews.getValue(e11,
						"childFirstName"), parsernews.getValue(e11, "childLastName"), "", // DOB not in xml
						"", // gender not in xml
						"", // media_per not in xml
						parsernews.getValue(e11, "userId"), parsernews.getValue(e11, "firstName"), parsernews.getValue(e11,
								"lastName"), parsernews.getValue(e11, "loginName"), parsernews.getValue(e11, "userType"),
								parsernews.getValue(e11, "status"), imgLink, relationship);

				KTModel.getUserList().add(user);
				
				// Status "2" means pending, "1" active and "0" suspended; a user with any other
				// status appears only in the full user list.
				if (user.getStatus().equals("2"))
					KTModel.getPendingAccountsList().add(user);
				else if (user.getStatus().equals("1")) 
					KTModel.getActiveAccountsList().add(user);
				else if (user.getStatus().equals("0"))
					KTModel.getSuspendedAccountsList().add(user);
				total++;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return code;
	}

	@Override
	protected void onProgressUpdate(AccountUserBean... values) {
		// Each progress value is written to the local database through a newly created control.
		dbControl = new AccountUserItemDBControl(mContext);
		dbControl.insertaccountuserData(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	
		// With three active users, the list ends up holding three "first last" name strings, in
		// the order the service returned them.
		if (clearList) {
			list.clear();
			for (AccountUserBean user : KTModel.getActiveAccountsList()) {
				list.add( user.getFirstname() + " " + user.getLastname());
			}
		}
		
		adapter.notifyDataSetChanged();
	}

}
