/*
 * Searches for children by first and last name through the findChildWithClasses service and fills
 * a list owned by the caller, which backs a ChildListAdapter. The constructor clears that list and
 * refreshes the adapter at once, so old results vanish before the search starts. doInBackground
 * builds one ChildBean for each Child element and posts each add-and-notify to the UI thread with
 * runOnUiThread; onPostExecute then only dismisses the progress dialog.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quamedex.adapter.ChildListAdapter;
import com.quamedex.beans.ChildBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class findChildParser extends AsyncTask<String, Void, String> {

	String code;
	private Activity mContext;
	ChildListAdapter attendancechildadapter;
	/**
	 * The caller's list instance; entries are appended to it as results are parsed.
	 */
	List<ChildBean> childiems;
	String msg;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String LoginName, Password, classid;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_CLASSID = "Class";

	public findChildParser(Activity context, List<ChildBean> child_list,
			ChildListAdapter childadapter) {
		this.mContext = context;
		this.attendancechildadapter = childadapter;
		this.childiems = child_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		// Runs on the thread that creates the task, before any result arrives.
		child_list.clear();
		attendancechildadapter.notifyDataSetChanged();
	}

	// Escapes user text so it cannot change the structure of the request XML
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Finding Childs");
		pbar.show();

	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the first name and params[1] the last name, both entity-encoded; the spaces
		// are only whitespace between tags.
		String requestschoolXML = "<findChildWithClasses xmlns=\"http://kindertouchws.com/\">"
				+ "  <childFirstName>"
				+ escapeXml(params[0])
				+ "</childFirstName>"
				+ "  <childLastName>"
				+ escapeXml(params[1]) + "</childLastName>" + "</findChildWithClasses>";
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"findChildWithClasses");

			Document doc = parsernews.getDomElement(xmlschool,mContext); // getting DOM element

			// A reply with no Child elements leaves the list empty.
			NodeList nl = doc.getElementsByTagName("Child");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				final String childid = parsernews.getValue(e1, "childId");
				final String childfirstname = parsernews.getValue(e1,
						"childFirstName");
				final String childlastname = parsernews.getValue(e1,
						"childLastName");
				final String classid = parsernews.getValue(e1, "classId");
				final String age = parsernews.getValue(e1, "age");
				final String childmessage = parsernews.getValue(e1,
						"childMessage");

				// The last two ChildBean fields are always passed as empty strings.
				final ChildBean classinfo = new ChildBean(childid,
						childfirstname, childlastname, classid, age,
						childmessage, "", "");
				// The list behind the adapter is changed on the UI thread, one child at a time, so
				// rows appear while the dialog is still showing; the posted Runnable needs the
				// captured locals to be final.
				mContext.runOnUiThread(new Runnable() {
					public void run() {

						childiems.add(classinfo);
						attendancechildadapter.notifyDataSetChanged();
					}
				});

			}

		} catch (Exception e) {
			// Children added before an exception stay in the list.
			e.printStackTrace();
		}

		return code;
	}

	protected void onProgressUpdate(ChildBean... values) {

		// Only values[0] is used; any further beans are ignored, and a call with no values throws
		// ArrayIndexOutOfBoundsException.
		ChildBean product = values[0];
		childiems.add(product);
		attendancechildadapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Closes the dialog opened in onPreExecute; the results are already in the list through
		// the posted Runnables.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
	}

}
