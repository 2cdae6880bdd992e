/*
 * Deletes one calendar event by id behind a non-cancelable progress dialog. On failure it shows a
 * long toast. On success it clears the events-updated flag in KTModel and shows CalendarFragment.
 * doInBackground signals failure by returning "failed" from its catch block, and onPostExecute
 * treats any non-null result as failure.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.adapter.EventListAdapter;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

import org.w3c.dom.Element;

public class DeleteEventParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	TabActivity activity;
	List<EventBean> events;
	EventListAdapter eventAdapter;
	private Activity mContext;
	SharedPreferences Admin;

	public DeleteEventParser(Activity context) {
		mContext = context;
		// The context must be a TabActivity; otherwise this cast throws ClassCastException, and so
		// does the fragment switch in onPostExecute.
		Admin = ((TabActivity) mContext).getSharedPreferences(
				"adminpreferences", 0);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// A new adapter is built over KTModel.getEventsList() on each run.
		eventAdapter = new EventListAdapter(mContext,
				KTModel.getEventsList());

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting Events...");
		pbar.show();

	}

	protected String doInBackground(String... params) {

		// The event id from params[0] becomes the eventId element.
		String requestschoolXML = "<deleteEvent xmlns=\"http://schoolws.example/\">"
				+ "<eventId>"
				+ params[0]
				+ "</eventId>"
				+ "</deleteEvent>";

		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteEvent");

			// The Gallery lookup result is not used. A null document makes this chained call
			// throw, which leads to the "failed" result.
			Element element = (Element) parseralbum.getDomElement(xmlschool,
					mContext).getElementsByTagName("Gallery").item(0);

		} catch (Exception e) {
			e.printStackTrace();
			return "failed";
		}
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		if (result != null) {
			Toast.makeText(mContext, "Unable to delete event", Toast.LENGTH_LONG).show();
			return;
		}

		// Failures return before this line, so the flag changes only after a successful request.
		KTModel.setEventsUpdated(false);
		
		((TabActivity) mContext).changeFragmentTo(new CalendarFragment());
	}

}
