package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.ClassBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Web Service to Get and populate All Class List
 * Query: getClasses */
public class GetRegistryClassList extends AsyncTask<String, Void, String> {
	private Activity mContext;
	// XML node keys
	static final String KEY_STATUS = "Status"; // "Status" node
	static final String KEY_CLASSID = "Class"; // "Class" node
	static final String KEY_MSG = "Msg"; // "Msg" node
	static final String KEY_RESULT = "Result";
	String msg, code, classid;
	ProgressDialog pbar;
	List<ClassBean> classItems;
	List<ClassBean> loadedItems;
	BaseAdapter adapter;
	SharedPreferences Admin;
	/**
	 * classList is cleared and refilled in place after a successful fetch, and the adapter is then
	 * notified.
	 */
	public GetRegistryClassList(Activity context, List<ClassBean> classList,
			BaseAdapter adapter) {
		// Get Context
		mContext = context;
		this.classItems = classList;
		this.adapter = adapter;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Classes...");
		pbar.show();
	}
	@Override
	protected String doInBackground(String... args) {

		// args[0] is the school id and args[1] is the group id.
		String requestschoolXML = "<getClasses xmlns=\"http://kindertouchws.com/\"><schoolId>"
				+args[0]+"</schoolId><groupId>"+args[1]+"</groupId></getClasses>";

		// Class tag names
		String KEY_CLASSID = "classId";
		String KEY_NAME = "Name";
		String KEY_DESCRIPTION = "description";
		String KEY_SCHOOLID = "schoolId";
		String KEY_STATUS = "status";
		String KEY_DAYSOFWEEK = "daysOfWeek";
		String KEY_NOTE = "note";
		String KEY_GROUPID = "groupId";
		try {
			// create parsing instance for Class Items
			XMLParser parsernews = new XMLParser();

			// make an call to the WebService method using HTTP request.
			// passing parameter.
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getClasses");

			// get the DOM element
			Document doc = parsernews.getDomElement(xmlschool, mContext);

			// With a null doc, loadedItems stays null, the lookup below throws and is caught, and
			// classItems is kept as it was.
			if (doc != null)
				loadedItems = new ArrayList<ClassBean>();

			// looping through all <Class> nodes
			NodeList nl = doc.getElementsByTagName(GetRegistryClassList.KEY_CLASSID);
			// Rows are the "Class" nodes found with the qualified static name. Inside each row,
			// KEY_CLASSID is the local "classId" tag, which shadows the static field.
			for (int i = 0; i < nl.getLength(); i++) {
				// Get Element from row position
				Element e = (Element) nl.item(i);
				// get each value for each tag from the above row
				String classid = parsernews.getValue(e, KEY_CLASSID);
				String name = parsernews.getValue(e, KEY_NAME);
				String description = parsernews.getValue(e, KEY_DESCRIPTION);
				String schoolid = parsernews.getValue(e, KEY_SCHOOLID);
				String status = parsernews.getValue(e, KEY_STATUS);
				String daysofweek = parsernews.getValue(e, KEY_DAYSOFWEEK);
				String note = parsernews.getValue(e, KEY_NOTE);
				String groupid = parsernews.getValue(e, KEY_GROUPID);

				// build the class from the parsed values
				ClassBean classInfo = new ClassBean(classid, name, description,
						schoolid, status, daysofweek, note, groupid);

				// Adding class to class List
				loadedItems.add(classInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String args) {
		super.onPostExecute(args);
		if (pbar != null)if (pbar.isShowing())pbar.dismiss();
		// A failure in the middle of the loop still replaces classItems, but only with the classes
		// parsed before the failure.
		if (loadedItems != null) {
			classItems.clear();
			classItems.addAll(loadedItems);
		}
		adapter.notifyDataSetChanged();
	}
}
