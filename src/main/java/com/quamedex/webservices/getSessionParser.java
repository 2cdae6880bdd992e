/*
 * Fetches the sessions of one class from an XML web service and fills a list that the caller
 * shares with a session adapter. The constructor empties that list at once. onPreExecute shows a
 * progress dialog that cannot be cancelled. doInBackground builds the request from params[0],
 * turns each returned Session element into a SessionBean and posts each add to the UI thread.
 * onPostExecute closes the dialog, resets the session-update flag in KTModel and asks the fragment
 * to refresh its view.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.SessionListAdapter;
import com.quamedex.attendance.SessionListFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SessionBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getSessionParser extends AsyncTask<String, Void, String> {
	ProgressDialog pbar;
	private Activity mContext;
	List<SessionBean> sessioniems;
	SharedPreferences Admin;
	String classid;
	SessionListAdapter sessionadapter;
	SessionListFragment fragment;
	String code;
	String msg;

	/**
	 * Runs on the caller's thread before execute(). The caller's list is kept by reference, so the
	 * adds posted later appear in the same adapter, and clearing it here empties the view before
	 * the request starts.
	 */
	public getSessionParser(Activity context, List<SessionBean> news_list,
			SessionListAdapter sessionadapter, SessionListFragment fragment) {
		this.mContext = context;
		this.sessionadapter = sessionadapter;
		this.sessioniems = news_list;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);

		news_list.clear();
		sessionadapter.notifyDataSetChanged();
		this.fragment = fragment;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading Sessions");

		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the class id and is placed verbatim between the classId tags.
		String requestschoolXML = "<getSessions xmlns=\"http://kindertouchws.com/\">"

				+ "  <classId>"
				+ params[0]
				+ "</classId>"

				+ "</getSessions>";

		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getSessions");

			Document doc = parsernews.getDomElement(xmlschool, mContext);

			// This clear runs on the background thread, just before the refill.
			if (doc != null) {

				sessioniems.clear();
			}
			NodeList nl = doc.getElementsByTagName("Session");

			// Each Session element gives one bean, so a reply with three Session elements posts
			// three separate adds.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);

				String sessionId = parsernews.getValue(e1, "sessionId");
				String name = parsernews.getValue(e1, "name");
				String description = parsernews.getValue(e1, "description");
				String classId = parsernews.getValue(e1, "classId");
				String startDate = parsernews.getValue(e1, "startTime");
				String EndDate = parsernews.getValue(e1, "endTime");
				String status = parsernews.getValue(e1, "status");
				String notes = parsernews.getValue(e1, "notes");

				final SessionBean sessioninfo = new SessionBean(sessionId, name,
						description, classId, startDate, EndDate, status, notes);

				// The list backs the adapter's view, so each add and its notifyDataSetChanged are
				// posted to the UI thread rather than run on this worker thread.
				mContext.runOnUiThread(new Runnable() {
					public void run() {

						sessioniems.add(sessioninfo);
						sessionadapter.notifyDataSetChanged();

					}
				});
			}
		} catch (Exception e) {

			// Any failure here, whether network, parsing or a missing element, ends the loop, and
			// the sessions already posted stay in the list.
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * Appends one bean and refreshes the adapter, the same two steps that the loop posts for each
	 * session.
	 */
	protected void onProgressUpdate(SessionBean... values) {

		SessionBean product = values[0];
		// Add the new session to the list.

		sessioniems.add(product);

		// Notify our adapter that the list data has changed.
		sessionadapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// The flag is reset whether or not the request succeeded.
		KTModel.setUpdateSessionList(false);
		fragment.updateView();

	}

}
