/*
 * Fetches the master menu for a school and stores it in KTModel and in the caller's list.
 * onPreExecute clears KTModel's events-updated flag and shows a progress dialog. doInBackground
 * resets KTModel's menu items and current menu once a document is parsed. For each MasterMenu
 * element it then makes that menu current, splits its comma-separated items into KTModel's item
 * list, records the id, and posts the bean to the caller's list on the UI thread. Each element
 * overwrites the current menu and item list, so the last element wins. onPostExecute only
 * dismisses the dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getMasterMenuParser extends AsyncTask<String, Void, String> {

	static final String KEY_STATUSCODE = "StatusCode";

	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_MSG = "Msg";
   
	/**
	 * mastermenuitem is replaced on every loop pass. mastermenuitemid is created once and never
	 * cleared here, so ids accumulate across runs.
	 */
	public static List<String> mastermenuitem = new ArrayList<String>();
	public static List<String> mastermenuitemid = new ArrayList<String>();
	/**
	 * Static and set by each constructor, so it refers to the list passed to the most recently
	 * constructed task.
	 */
	public static List<MasterMenuBean> items;
	ProgressDialog pbar;

	private Activity mContext;

	SharedPreferences Admin;
	public getMasterMenuParser(TabActivity activity,
			List<MasterMenuBean> item) {
		mContext = activity;
		items = item;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared here; nothing in this class sets it back to true.
		KTModel.setEventsUpdated(false);
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the schoolId.
		String requestschoolXML = "<getMasterMenu xmlns=\"http://kindertouchws.com/\">  <schoolId>"
				+ params[0] + "</schoolId></getMasterMenu>";

		try {

			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getMasterMenu");

			Document doc = parsernews.getDomElement(xmlschool, mContext); // getting
			// DOM
			// element

			if(doc != null) {
	  		   // Reset before the loop, so a response with no MasterMenu elements leaves an empty
	  		   // item list and a fresh bean instead of an earlier school's menu.
	  		   KTModel.setMasterMenuItems(new ArrayList<String>());
	  		   KTModel.setCurrentMasterMenu(new MasterMenuBean());
			}
			
			NodeList nl = doc.getElementsByTagName("MasterMenu");

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);

                String mastermenuid = parsernews.getValue(element,
						"menuId");
				String schoolid = parsernews.getValue(element, "schoolId");
				String classid = parsernews.getValue(element, "classId");
				String menustatus = parsernews.getValue(element, "status");
				String mastermenuitems = parsernews.getValue(element, "menuItem");

				// Overwritten on each pass; with several MasterMenu elements, only the last stays
				// current.
				KTModel.setCurrentMasterMenu(new MasterMenuBean(mastermenuid,
						schoolid, classid, menustatus, mastermenuitems));
  	 		   // For example, "a,b,c" splits into three entries, with any surrounding spaces kept.
  	 		   // Arrays.asList gives a fixed-size view, which is copied into an ArrayList before
  	 		   // it is stored.
  	 		   String [] splitString = mastermenuitems.split(",");
			   mastermenuitem = Arrays.asList(splitString);
			   KTModel.setMasterMenuItems(new ArrayList<String>(mastermenuitem));
				mastermenuitemid.add(mastermenuid);
				
				final MasterMenuBean product = new MasterMenuBean(mastermenuid,
						schoolid, classid, menustatus, mastermenuitems);
				// The caller's list is changed only on the UI thread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						items.add(product);
					}
				});

			}

		

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The result is always null, and onPostExecute does not use it.
		return null;
	}

	/**
	 * Appends the first given bean to the static items list, the same step the posted runnable
	 * performs.
	 */
	protected void onProgressUpdate(MasterMenuBean... values) {
		MasterMenuBean product = values[0];
		items.add(product);
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

	}
	

}
