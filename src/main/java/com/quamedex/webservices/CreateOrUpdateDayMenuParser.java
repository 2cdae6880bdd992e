/*
 * Creates or updates a day's lunch menu for a school class through a web service. onPreExecute
 * shows a progress dialog that cannot be cancelled. doInBackground sends six positional parameters
 * as request XML and returns the text of the first StatusCode element found anywhere in the
 * response. onPostExecute dismisses the progress dialog and switches to LunchMenuFragment only
 * when the result is not null. The constructor accepts any Activity, but that switch casts it to
 * TabActivity.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Spinner;

import com.quamedex.lunch.LunchMenuFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateDayMenuParser extends
AsyncTask<String, Void, String> {

	private Activity mContext; 
	SharedPreferences Admin;
	ProgressDialog pbar;
	String code;
	String msg;
	String classid;
	Spinner spinner;

	final static String KEY_STATUS = "Status";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT  = "Result";
	final static String KEY_CLASSID = "Class";


	public CreateOrUpdateDayMenuParser(Activity context)
	{
		mContext = context;


		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Creating Lunch Menu...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		/* DayMenuId
		 SchoolId
		 ClassId
		 MenuItemList - inserted as-is between the menuItemList tags
		 MenuDate
		 OpType 
		 */

		String requestschoolXML=
				"<createOrUpdateDayMenu xmlns=\"http://kindertouchws.com/\">" +
						"  <dayMenuId>" + params[0] + "</dayMenuId>" +
						"<schoolId>" + params[1] + "</schoolId>" +
						"<classId>" + params[2] + "</classId>" +
						"<menuItemList>" + params[3] + "</menuItemList>" +
						"<menuDate>" + params[4] + "</menuDate>" +
						"<opType>" + params[5] + "</opType></createOrUpdateDayMenu>";
		try{
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"createOrUpdateDayMenu"); // getting XML from URL
			Document doc2 = parsernews.getDomElement(xmlschool,mContext); // getting DOM element
			NodeList nlnews = doc2.getElementsByTagName("Class");

			for (int i = 0; i < nlnews.getLength(); i++) {

				Element e = (Element) nlnews.item(i);


			}
			// Searches the whole document for StatusCode rather than looking under a Status
			// element; if there is none, code keeps its earlier value, which is null for a new
			// task.
			NodeList nlstatus = doc2.getElementsByTagName(KEY_STATUSCODE);
			if (nlstatus.getLength() > 0) {
				code = nlstatus.item(0).getTextContent();
			}
		  
		 } catch (Exception e) { 
			 e.printStackTrace(); 
			 // Any exception yields null, which onPostExecute reads as failure, leaving the
			 // current screen in place.
			 code = null;
		 }	
		return code;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}	
		// Any non-null status code, whatever its value, switches to the menu list; the context
		// must be a TabActivity here, or the cast throws ClassCastException.
		if (result != null) {
			((TabActivity) mContext).changeFragmentTo(new LunchMenuFragment());
		}
	}
}
