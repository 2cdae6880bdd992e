/*
 * Loads, for one group id, the list of schools with their drop counts and shows it in a
 * caller-supplied list. doInBackground posts the request, parses each SchoolDropListCount element
 * into a bean and collects them in fetchedList. onPostExecute dismisses the dialog, swaps the
 * caller's list contents for the fetched rows and then refreshes the adapter and the optional
 * view.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.attendance.DropChildSchoolList;
import com.quamedex.beans.AccountUserBean;
import com.quamedex.beans.SimpleSchoolWithDropCountBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetSchoolDropListCount extends
AsyncTask<String, AccountUserBean, String> {

	private Activity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;

	List<SimpleSchoolWithDropCountBean> itemList;
	/**
	 * Stays null unless a response document was parsed; onPostExecute uses that to decide whether
	 * to replace itemList.
	 */
	List<SimpleSchoolWithDropCountBean> fetchedList;
	BaseAdapter adapter;
	DropChildSchoolList view;

	public GetSchoolDropListCount(Activity context,
			List<SimpleSchoolWithDropCountBean> itemList,
			BaseAdapter adapter,
			DropChildSchoolList view) {
		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences", 0);

		this.itemList = itemList;
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Fetching school drop lists...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String requestschoolXML = "<getSchoolDropListCount xmlns=\"http://kindertouchws.com/\">"
				+ "<groupId>"
				+ params[0]
						+ "</groupId>"
						+ "</getSchoolDropListCount>";

		String xmlschool = null;
		Document doc = null;

		try {
			XMLParser parser = new XMLParser();
			
			xmlschool = parser.getXmlFromUrl(requestschoolXML,
					"getSchoolDropListCount");
			
			doc = parser.getDomElement(xmlschool, mContext);

			if (doc!=null)
			{
				fetchedList = new ArrayList<SimpleSchoolWithDropCountBean>();
			}
			
			NodeList nl = doc.getElementsByTagName("SchoolDropListCount");
			for (int i = 0; i < nl.getLength(); i++) {

				Element e = (Element) nl.item(i);

				String schoolId = parser.getValue(e, "schoolId");
				String schoolName = parser.getValue(e, "schoolName");
				String city = parser.getValue(e, "city");
				String state = parser.getValue(e, "state");
				String dropCount = parser.getValue(e, "dropCount");

				// Only id, name, city, state and drop count come from the response; the other
				// fields are set to empty strings.
				SimpleSchoolWithDropCountBean item = new SimpleSchoolWithDropCountBean(schoolId, schoolName, "", "", city, state, "", dropCount) ;
				fetchedList.add(item);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null) {
			if (pbar.isShowing()) {
				pbar.dismiss();
			}
		}

		// A null list means nothing was parsed, so the old rows stay. If parsing failed midway,
		// the rows read before the failure still replace them.
		if (fetchedList != null) {
			itemList.clear();
			itemList.addAll(fetchedList);
		}
		adapter.notifyDataSetChanged();
		// The view is optional; the adapter is refreshed first, then the view, which may be null.
		if (view!=null)
		{
			view.updateView();
		}
	}

}
