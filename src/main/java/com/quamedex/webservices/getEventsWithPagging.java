/*
 * Fetches one page of events from an XML web service off the main thread and merges them into
 * lists and adapters supplied by the caller. onPreExecute clears the updated flag in KTModel,
 * shows a blocking progress dialog and records the current time. doInBackground builds the request
 * from six positional parameters, turns each Event element into an EventBean and buffers it. It
 * separately buffers the events whose end date, or start date when there is no end date, is after
 * that recorded time. onPostExecute runs on the UI thread: it appends the buffers to the caller's
 * lists, then either refreshes the adapters or shows an error dialog, depending on the flag.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getEventsWithPagging extends AsyncTask<String, Void, String> {

	static final String KEY_STATUSCODE = "StatusCode";

	// -- Events keys
	static final String KEY_EVENTS = "Event";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_MSG = "Msg";
	static final String KEY_EVENTDATE = "eventDate";
	static final String KEY_EVENTID = "eventId";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_REMINDERDATE = "reminderDate";
	static final String KEY_IMAGELINK = "link";
	static final String KEY_DOCSDESCRIPTION = "docDescription";

	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	String code, msg;
	ProgressDialog pbar;
	String LoginName, Password, classid;

	private Activity mContext;

	SharedPreferences Admin;

	List<EventBean> eventsItems, upcomingEventItems;
	/**
	 * These buffers are filled in the background and only copied into the caller's lists in
	 * onPostExecute, so the shared lists backing the adapters are changed only on the UI thread.
	 */
	private final List<EventBean> newEventItems = new ArrayList<EventBean>();
	private final List<EventBean> newUpcomingEventItems = new ArrayList<EventBean>();
	BaseAdapter eventAdapter, upcomingEventAdapter;

	Date today;
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * The caller's lists are kept by reference and appended to later; passing null for
	 * upcomingEventItems skips the upcoming-event filtering, and upcomingEventAdapter is then
	 * never notified.
	 */
	public getEventsWithPagging(Activity context, List<EventBean> eventItems,
			List<EventBean> upcomingEventItems, BaseAdapter eventAdapter,
			BaseAdapter upcomingEventAdapter) {
		mContext = context;
		this.eventAdapter = eventAdapter;
		this.upcomingEventAdapter = upcomingEventAdapter;
		eventsItems = eventItems;
		this.upcomingEventItems = upcomingEventItems;		
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared first so that a run which throws before finishing leaves it false, which makes
		// onPostExecute show the error dialog instead of refreshing the adapters.
		KTModel.setEventsUpdated(false);
		pbar = new ProgressDialog(mContext);
		// The dialog cannot be cancelled by the user; it is dismissed only at the end of
		// onPostExecute.
		pbar.setCancelable(false);
		pbar.setMessage("Loading your events feed");
		pbar.show();
		
		// get today
		today = new Date();
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least six values in this order: group id, school id, class id, page
		// number, page size and user id; these reads happen outside the try block.
		String requestschoolXML = "<getEventsWithPagging   xmlns=\"http://kindertouchws.com/\">  <groupId>"
				+ params[0]
				+ "</groupId><schoolId>"
				+ params[1]
				+ "</schoolId><classId>"
				+ params[2]
				+ "</classId><PageNumber>"
				+ params[3]
				+ "</PageNumber><PageSize>"
				+ params[4]
				+ "</PageSize><userId>"
				+ params[5]
				+ "</userId></getEventsWithPagging>";

		Log.e("string url", requestschoolXML + "");

		try {

			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getEventsWithPagging");

			Log.e("string xml", xmlschool + "");

			Document doc = parsernews.getDomElement(xmlschool, mContext); // getting
			// DOM
			// element

			Log.e("Document doc", doc + "");

			// A page with no Event elements leaves both buffers empty but still reaches the
			// success flag, so the adapters are refreshed with no error shown.
			NodeList nl = doc.getElementsByTagName(KEY_EVENTS);

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);

				parsernews.getValue(element, KEY_FIRSTNAME);
				String eventId = parsernews.getValue(element, KEY_EVENTID);
				parsernews.getValue(element, KEY_LASTNAME);
				String date = parsernews.getValue(element,
						"eventDate");
				String description = parsernews.getValue(element,
						"eventDescription");
				String docdescription = parsernews.getValue(element,
						KEY_DOCSDESCRIPTION);
				String imglink = parsernews.getValue(element, KEY_IMAGELINK);
				String reminrddate = parsernews.getValue(element,
						KEY_REMINDERDATE);
				String title = parsernews.getValue(element, "title");
				String location = parsernews.getValue(element, "location");
				String notAttendingCount = parsernews.getValue(element,
						"notAttendingCount");
				String attendingCount = parsernews.getValue(element,
						"attendingCount");
				String maybeCount = parsernews.getValue(element, "maybeCount");
				String attendanceStatus = parsernews.getValue(element,
						"attendanceStatus");
				String rsvpRequired = parsernews
						.getValue(element, "isRSVPReqd");
				String infoUrl = parsernews.getValue(element, "url");
				String isPaid = parsernews.getValue(element, "isPaid");
				String amount = parsernews.getValue(element, "amt");
				String paymentProfileId = parsernews.getValue(element,
						"eventPaymentProfileId");
				String userPaymentStatus = parsernews.getValue(element,
						"userPaymentStatus");
				String endEventDate = parsernews.getValue(element,
						"endEventDate");
				String isAllDay = parsernews.getValue(element, "isAllDay");

				EventBean product = new EventBean(eventId, title,
						docdescription, description, date, classid, imglink,
						reminrddate, attendingCount, notAttendingCount,
						maybeCount, attendanceStatus, infoUrl, rsvpRequired,
						isPaid, paymentProfileId, amount, userPaymentStatus,
						endEventDate, isAllDay, location);

				newEventItems.add(product);

				// upcoming events logic
				if (upcomingEventItems != null) {

					// first check if this event will occur in the future
					Date eventDate = null;
					Date endDate = null;
					try {
						// Only the text before the first space is parsed as MM/dd/yyyy; a date
						// string without a space makes indexOf return -1 and substring throw,
						// which is not a ParseException, so it ends the whole loop in the outer
						// catch.
						eventDate = sdf.parse(product.getDate().substring(0,
								product.getDate().indexOf(" ")));
						
						// The end date is parsed only when the raw endEventDate value is
						// non-empty; otherwise endDate stays null and the start date decides.
						if ((endEventDate != null) && (endEventDate.length() > 0))
							endDate = sdf.parse(product.getEndDate().substring(0,
									product.getEndDate().indexOf(" ")));
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e("upcoming event", "upcoming event parse error");
					}

               // either use the end date of the event or if there is no end date then use the start date
					if (endDate != null) {
						// The parsed dates fall at midnight while today includes the current time,
						// so an event whose end date is today is already not before it and is left
						// out of the upcoming list.
						if (today.before(endDate)) {

							// add to Upcoming events list
							Log.e("upcoming event", "upcoming event added");
							newUpcomingEventItems.add(product);
						}
					} else if (eventDate != null && today.before(eventDate)) {

						// add to Upcoming events list
						Log.e("upcoming event", "upcoming event added");
						newUpcomingEventItems.add(product);
					}
				}

			}

			// Reached only when every element was handled without an exception escaping the loop.
			KTModel.setEventsUpdated(true);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Buffered items are appended even after a failure, so events parsed before an exception
		// still enter the lists, though the adapters are not notified.
		eventsItems.addAll(newEventItems);
		if (upcomingEventItems != null) {
			upcomingEventItems.addAll(newUpcomingEventItems);
		}

		if (!KTModel.isEventsUpdated()) {
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// A fallback text is used when no message was stored.
			if (msg == null)
				msg = "Unable to refresh events feed. Please try again with a more stable connection.";
			msgm.setText(msg + "");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		} else {
			eventAdapter.notifyDataSetChanged();

			if (upcomingEventItems != null) {
				upcomingEventAdapter.notifyDataSetChanged();
			}
		}

		try {
			// This checks the list held by KTModel, not eventsItems; any exception here, such as
			// when the activity has no view with that id, is ignored so the progress dialog below
			// is still dismissed.
			if (KTModel.getEventsList().size() <= 0) {
				Log.e("empty events?", "true");
				(((TextView) mContext.findViewById(R.id.eventsEmptyText)))
						.setVisibility(View.VISIBLE);
			} else {
				Log.e("empty events?", "false");
				(((TextView) mContext.findViewById(R.id.eventsEmptyText)))
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Dismissed last, after the lists, adapters and empty-text view have been updated.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();
	}
}
