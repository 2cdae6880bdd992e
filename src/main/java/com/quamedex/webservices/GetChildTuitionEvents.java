/*
 * Fetches the tuition events for one child and routes them according to the userType stored in the
 * adminpreferences SharedPreferences. Types 1 and 3 get a flat list behind a BaseAdapter. Type 2
 * gets a map from child id to that child's events, which a TuitionParentView renders.
 * doInBackground builds a new list and map and exposes them through parsedItemList and
 * parsedChildTuitionMap. onPostExecute copies them into the caller's containers on the UI thread,
 * refreshes the adapter or the view, and clears KTModel's update-tuition flag.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.KTModel;
import com.quamedex.beans.TuitionEventBean;
import com.quamedex.payment.TuitionParentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetChildTuitionEvents extends AsyncTask<String, Void, String>{
	private Activity mContext;
	ProgressDialog pbar;
	String msg,code,classid;
	SharedPreferences Admin;

	List<TuitionEventBean> itemList;
	HashMap<String, List<TuitionEventBean>> childTuitionMap;
	BaseAdapter adapter;
	List<TuitionEventBean> parsedItemList;
	/**
	 * Staged results. They are assigned before parsing begins, so once the response has been
	 * fetched they exist even if parsing later fails.
	 */
	HashMap<String, List<TuitionEventBean>> parsedChildTuitionMap;
	TuitionParentView view;

	public GetChildTuitionEvents(Activity act, List<TuitionEventBean> itemList,
			HashMap<String, List<TuitionEventBean>> childTuitionMap,
			BaseAdapter adapter,
			TuitionParentView view) {
		mContext = act;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		this.itemList = itemList;
		this.childTuitionMap = childTuitionMap;
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving tuition information...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Four parameters are required, in this order: group id, school id, child id, user id.
		// Group comes before school here.
		String requestschoolXML = "<getChildTuitionEvents xmlns=\"http://kindertouchws.com/\">"+
				"<groupId>"+params[0]+"</groupId>"+
				"<schoolId>"+params[1]+"</schoolId>"+
				"<childId>"+params[2]+"</childId>"+
				"<userId>"+params[3]+"</userId>"+
				"</getChildTuitionEvents>";

		try {
			XMLParser parser = new XMLParser();
			String xmlschool = parser.getXmlFromUrl(requestschoolXML, "getChildTuitionEvents");
			// These locals shadow the fields of the same name. The fields hold the caller's
			// containers, which are touched only in onPostExecute.
			List<TuitionEventBean> itemList = new ArrayList<TuitionEventBean>();
			parsedItemList = itemList;

			HashMap<String, List<TuitionEventBean>> childTuitionMap = new HashMap<String, List<TuitionEventBean>> ();
			parsedChildTuitionMap = childTuitionMap;

			Document doc = parser.getDomElement(xmlschool, mContext);

			NodeList nl = doc.getElementsByTagName("Tuition");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				String id=parser.getValue(e1, "id");
				String groupId=parser.getValue(e1, "groupId");
				String schoolId=parser.getValue(e1, "schoolId");
				String classId=parser.getValue(e1, "classId");
				String className=parser.getValue(e1, "className");
				String description=parser.getValue(e1, "description");
				String status=parser.getValue(e1, "status");
				String eventPaymentProfileId=parser.getValue(e1, "eventPaymentProfileId");
				String amount=parser.getValue(e1, "amt");
				String dueDate=parser.getValue(e1, "dueDate");
				String validFrom=parser.getValue(e1, "validFrom");
				String validTill=parser.getValue(e1, "validTill");
				String userPaymentStatus=parser.getValue(e1, "userPaymentStatus");
				String userPaymentAmount=parser.getValue(e1, "userPaymentAmount");
				String childId=parser.getValue(e1, "childId");
				String childFirstName=parser.getValue(e1, "childFirstName");
				String childLastName=parser.getValue(e1, "childLastName");
				parser.getValue(e1, "imgLink");

				TuitionEventBean tuitionEventBean = new TuitionEventBean(id, groupId, schoolId, classId, className, description, status, eventPaymentProfileId, amount, dueDate, validFrom, validTill, userPaymentStatus, userPaymentAmount, childId, childFirstName, childLastName);
				// Each event goes into at most one container. Types 1 and 3 append it to the flat
				// list, type 2 files it by child id, and any other value, including the -1 default
				// when no userType is stored, drops it.
				if(Admin.getString("userType", "-1").equals("1") ||Admin.getString("userType", "-1").equals("3"))
				{
					itemList.add(tuitionEventBean);
				}

				else if (Admin.getString("userType", "-1").equals("2") ){
					// For type 2, events with an empty or missing child id are dropped. For
					// example, events e1, e2, e3 with child ids A, B, A produce the map
					// {A:[e1,e3], B:[e2]}.
					if (childId!=null && childId.length()>0){
						if(childTuitionMap.get(childId)==null){
							ArrayList<TuitionEventBean> list = new ArrayList<TuitionEventBean>();
							list.add(tuitionEventBean);
							childTuitionMap.put(childId, list);
						}
						else{
							childTuitionMap.get(childId).add(tuitionEventBean);
						}
					}
				}
			}
		} 
		catch (Exception e) {       
			e.printStackTrace();
		}
		return code;

	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar!= null && pbar.isShowing()){
			pbar.dismiss();
		}

		// If the caller passed null containers, the field is pointed at the parsed one instead.
		// The caller's own variable is not changed by that.
		if(parsedItemList!=null){
			if(itemList!=null){
				itemList.clear();
				itemList.addAll(parsedItemList);
			}
			else
				itemList = parsedItemList;

			if(childTuitionMap!=null){
				childTuitionMap.clear();
				childTuitionMap.putAll(parsedChildTuitionMap);
			}
			else
				childTuitionMap = parsedChildTuitionMap;
		}

		// The userType is read again here, so the refresh matches the routing used in
		// doInBackground. Any type other than 1 or 3 goes to view.updateView when a view was
		// given.
		if(Admin.getString("userType", "-1").equals("1") ||Admin.getString("userType", "-1").equals("3"))
		{
			adapter.notifyDataSetChanged();
		}

		else {
			if(view!=null){
				view.updateView();
			}
		}
		// The flag is cleared whether or not the fetch succeeded.
		KTModel.setUpdateTuitionList(false);
	}
}
