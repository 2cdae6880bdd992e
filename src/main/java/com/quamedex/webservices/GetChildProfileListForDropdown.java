/*
 * Loads a school group's children in the background and fills two lists: the name list behind a
 * spinner's ArrayAdapter, and the child list returned by KTModel.getChildList. Both are filled in
 * one loop, so the name at index i labels the bean at index i. onPostExecute copies the staged
 * lists into them on the UI thread. It then picks the spinner entry for the child of KTModel's
 * selected tuition event, or shows a placeholder entry when there are no children.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildProfileListForDropdown extends AsyncTask<String, Void, String>{
	private TabActivity mContext;
	ProgressDialog pbar;
	String msg,code;
	SharedPreferences Admin;

	final static String KEY_RESULT = "Result";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_STATUS = "Status";
	List<RegistryChildBean> childItems;
	List<String> childNames;
	ArrayAdapter<String> adapter;
	Spinner spinner;
	List<RegistryChildBean> loadedItems;
	List<String> loadedNames;

	public GetChildProfileListForDropdown(Activity activity,
			List<String> childNames, ArrayAdapter<String> adapter,
			Spinner spinner) {
		// The cast means the caller must pass a TabActivity; any other Activity throws
		// ClassCastException here.
		mContext = (TabActivity) activity;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		// This is the list object returned at construction, and onPostExecute clears and refills
		// it in place.
		childItems=KTModel.getChildList();
		this.childNames = childNames;
		this.adapter = adapter;
		this.spinner = spinner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Populating children list...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestWelcomeXML="";
		String operation="";

		// Two parameters select the group request; a third, the user id, selects the parent
		// request.
		if(params.length<3){
			requestWelcomeXML =  "<getChildProfileList xmlns=\"http://kindertouchws.com/\"><schoolId>"+params[0]+"</schoolId><groupId>"+params[1]+"</groupId></getChildProfileList>";
			operation="getChildProfileList";
		}

		else{
			requestWelcomeXML =  "<getChildProfileListForParent xmlns=\"http://kindertouchws.com/\"><schoolId>"+params[0]+"</schoolId><groupId>"+params[1]+"</groupId><userId>"+params[2]+"</userId></getChildProfileListForParent>";
			operation="getChildProfileListForParent";
		}

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestWelcomeXML, operation); // getting XML from URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM element

				if(doc==null)
					code = "-2"; 
				else
				{
					// Both staging lists are created together, only when a document exists, so
					// they stay index-aligned.
					loadedNames = new ArrayList<String>();
					loadedItems = new ArrayList<RegistryChildBean>();
				}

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
					loadedItems.add(childBean);
					// The label is first and last name joined by a space, for example "Ana Ruiz".
					loadedNames.add(childFirstName + " " + childLastName);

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
		// A non-null loadedNames means a document was parsed. Only then are both target lists
		// replaced, together, to keep them aligned.
		if(loadedNames!=null){
			childNames.clear();
			childNames.addAll(loadedNames);
			childItems.clear();
			childItems.addAll(loadedItems);
		}
		// With a spinner, every child whose id equals the selected tuition event's child id sets
		// the selection, so the last match wins. If nothing matches, the selection is left
		// unchanged. KTModel.getSelectedTuitionEvent() must be non-null whenever children exist.
		if(spinner!=null){
			if(childItems.size()>0){
				for(int i=0;i<childItems.size();i++){
					if(childItems.get(i).getChildId().equals(KTModel.getSelectedTuitionEvent().getChildId()))
						spinner.setSelection(i);
				}
				
			}
			else{
				// The placeholder goes only into childNames, not childItems, so position 0 then
				// has no bean behind it.
				childNames.add("No children added yet...");
				adapter.notifyDataSetChanged();
				spinner.setSelection(0);
			}
		}
		else{
			// Without a spinner, the placeholder is added only if the name list is empty. That
			// includes a failed fetch that left an empty list in place.
			if(childNames.size()<=0){
				childNames.add("No children added yet...");
				adapter.notifyDataSetChanged();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
