/*
 * Fetches the children of a school group from a web service on a background thread and loads them
 * into a list that backs a UI adapter. The constructor keeps the caller's list and adapter.
 * onPreExecute shows a progress dialog. doInBackground builds an XML request and turns each
 * ChildProfile element into a RegistryChildBean, collected in a private list. onPostExecute runs
 * on the UI thread: it dismisses the dialog, copies the parsed rows into the caller's list and
 * notifies the adapter, so the adapter's list only changes on the UI thread.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildProfileList extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	ProgressDialog pbar;
	String msg,code;
	SharedPreferences Admin;

	final static String KEY_RESULT = "Result";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_STATUS = "Status";
	List<RegistryChildBean> item_list;
	/**
	 * Filled on the worker thread and read in onPostExecute. It stays null if no document is
	 * obtained, and that null tells onPostExecute to leave the caller's list untouched.
	 */
	private List<RegistryChildBean> loaded_list;
	BaseAdapter adapter;
	ListView childListView;

	public GetChildProfileList(TabActivity activity,
			List<RegistryChildBean> item_list,
			BaseAdapter adapter,
			ListView childListView) {
		mContext = activity;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.item_list = item_list;
		this.adapter = adapter;
		this.childListView = childListView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Populating children list...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestWelcomeXML="";
		String operation="";

		// Two parameters (school id, group id) select the plain request. Three or more add
		// params[2] as the user id and select the parent request. For example, {"5","12","40"}
		// sends getChildProfileListForParent with userId 40. At least two parameters are always
		// required.
		if(params.length<3){
			requestWelcomeXML =  "<getChildProfileList xmlns=\"http://kindertouchws.com/\"><schoolId>"+params[0]+"</schoolId><groupId>"+params[1]+"</groupId></getChildProfileList>";
			operation="getChildProfileList";
			Log.e("string url", requestWelcomeXML+"");
		}

		else{
			requestWelcomeXML =  "<getChildProfileListForParent xmlns=\"http://kindertouchws.com/\"><schoolId>"+params[0]+"</schoolId><groupId>"+params[1]+"</groupId><userId>"+params[2]+"</userId></getChildProfileListForParent>";
			operation="getChildProfileListForParent";
			Log.e("string url", requestWelcomeXML+"");
		}

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			// The network call and the parsing both sit inside the try, so a failure is printed
			// and loaded_list keeps whatever state it had reached.
			String xml = parser.getXmlFromUrl(requestWelcomeXML, operation); // getting XML from URL
			Log.e("string xml", xml+"");

			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

			Log.e("Document doc", doc+"");

				// Without a document, code is set to -2 and loaded_list stays null, so the rows
				// already on screen are kept.
				if(doc==null)
					code = "-2"; 
				else
					loaded_list = new ArrayList<RegistryChildBean>();

				// Each ChildProfile element becomes one bean, added in response order. Note that
				// the constructor takes the message before age and dob, which differs from the
				// order the values are read.
				NodeList nl = doc.getElementsByTagName("ChildProfile");
				// looping through all ChildProfile nodes
				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);

					String childId = parser.getValue(e, "childId");
					String childFirstName = parser.getValue(e, "childFirstName");
					String childLastName = parser.getValue(e, "childLastName");
					String childAge = parser.getValue(e, "age");
					String childDoB = parser.getValue(e, "dob");
					String gender = parser.getValue(e, "gender");
					String childMessage = parser.getValue(e, "childMessage");
					String childImageLink = parser.getValue(e, "imgLink");
					String lunchProfileId = parser.getValue(e, "lunchProfileId");
					String paymentPref=parser.getValue(e, "paymentPref");
					String foodPref=parser.getValue(e, "foodPref");
					String allergies=parser.getValue(e, "allergies");
					String notes=parser.getValue(e, "notes");
					String location=parser.getValue(e, "location");
					String media_per=parser.getValue(e, "mediaPermission");
					RegistryChildBean childBean = new RegistryChildBean(childId, childFirstName, childLastName, childMessage, childAge, childDoB, gender, childImageLink, lunchProfileId,paymentPref,foodPref,allergies,notes,location,media_per);
					loaded_list.add(childBean);
					Log.e("childRegistry", "adding: "+childFirstName+" "+childLastName);

				}

		} 

		catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar!= null && pbar.isShowing()){
			pbar.dismiss();
		}
		// The contents are replaced in place rather than the reference being reassigned, so the
		// adapter keeps pointing at the same list. The adapter is notified even when nothing was
		// loaded.
		if (loaded_list != null) {
			item_list.clear();
			item_list.addAll(loaded_list);
		}
		adapter.notifyDataSetChanged();
	}

}
