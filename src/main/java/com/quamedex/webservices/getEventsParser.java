/*
 * Refreshes an events feed from the getEvents web service in an AsyncTask, splitting it into all
 * events and, optionally, upcoming ones. doInBackground parses every Event element into a bean in
 * private staging lists, then sets KTModel's events-updated flag, which onPreExecute cleared.
 * onPostExecute reads that flag. When it is set, the staged lists replace the contents of the
 * caller's lists and both adapters refresh; otherwise an error dialog appears and the shown lists
 * stay as they were. Last, the empty-feed text is toggled and the progress dialog dismissed.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class getEventsParser extends AsyncTask<String, Void, String> {
	BaseAdapter eventAdapter;
	BaseAdapter upcomingEventAdapter;
	List<EventBean> eventsItems;
	/**
	 * May be null. In that case no upcoming filtering is done and upcomingEventAdapter is never
	 * touched.
	 */
	List<EventBean> upcomingEventItems;
	/**
	 * Staging lists filled off the UI thread. The caller's lists change only in onPostExecute,
	 * which runs on the UI thread.
	 */
	List<EventBean> loadedEventItems = new ArrayList<EventBean>();
	List<EventBean> loadedUpcomingItems = new ArrayList<EventBean>();
	SharedPreferences Admin;
	ProgressDialog pbar;

	Date today;
	/**
	 * Parses only a date part; time of day is cut off before this format is applied.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

	private Activity mContext;
	String classid, code, msg, LoginName, Password;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";
	static final String KEY_EVENTS = "Event";
	static final String KEY_CLASSID = "Class";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_IMAGELINK = "link";
	static final String KEY_EVENTID = "eventId";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_DOCSDESCRIPTION = "docDescription";
	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	static final String KEY_EVENTDATE = "eventDate";
	static final String KEY_REMINDERDATE = "reminderDate";

	public getEventsParser(Activity context, List<EventBean> eventItems,
			List<EventBean> upcomingEventItems, BaseAdapter eventAdapter,
			BaseAdapter upcomingEventAdapter) {
		this.mContext = context;
		this.eventAdapter = eventAdapter;
		this.upcomingEventAdapter = upcomingEventAdapter;
		this.eventsItems = eventItems;
		this.upcomingEventItems = upcomingEventItems;

		Admin = mContext
				.getSharedPreferences("adminpreferences", Activity.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Cleared here and set only after a full parse. Any exception in doInBackground leaves it
		// false, and onPostExecute then takes the error path.
		KTModel.setEventsUpdated(false);

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading your events feed");

		pbar.show();
		// Captured once, so every event is compared against the same moment, the start of the
		// task.
		today = new Date();
	}

	@Override
	protected String doInBackground(String... params) {

		// params must be the group id, school id, class id and user id, in that order.
		String requestschoolXML = "<getEvents   xmlns=\"http://kindertouchws.com/\">"
				+ "  <groupId>"
				+ params[0]
				+ "</groupId>"
				+ "<schoolId>"
				+ params[1]
				+ "</schoolId>"
				+

				"<classId>"
				+ params[2]
				+ "</classId>"
				+ "<userId>"
				+ params[3]
				+ "</userId>" + "</getEvents>";

		Log.e("string url", requestschoolXML + "");

		try {

			String eventId, date, description, imglink, reminrddate, docdescription;
			String title, location, notAttendingCount, attendingCount, maybeCount;
			String attendanceStatus, rsvpRequired, infoUrl, isPaid, amount, paymentProfileId, userPaymentStatus, endEventDate, isAllDay;

			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getEvents");
			Log.e("string xml", xmlschool + "");

			Document doc = parsernews.getDomElement(xmlschool, mContext);
			Log.e("Document doc", doc + "");
			if (doc != null) {
				loadedEventItems.clear();
				if (upcomingEventItems != null) {
					loadedUpcomingItems.clear();
				}
			}

			NodeList nl = doc.getElementsByTagName("Event");

			for (int i = 0; i < nl.getLength(); i++) {

				Element element = (Element) nl.item(i);

				parsernews.getValue(element, KEY_FIRSTNAME);
				eventId = parsernews.getValue(element, KEY_EVENTID);
				parsernews.getValue(element, KEY_LASTNAME);
				date = parsernews.getValue(element, KEY_EVENTDATE);
				description = parsernews.getValue(element, KEY_DESCRIPTION);
				docdescription = parsernews.getValue(element,
						KEY_DOCSDESCRIPTION);
				imglink = parsernews.getValue(element, KEY_IMAGELINK);
				reminrddate = parsernews.getValue(element, KEY_REMINDERDATE);

				title = parsernews.getValue(element, "title");
				location = parsernews.getValue(element, "location");

				notAttendingCount = parsernews.getValue(element,
						"notAttendingCount");
				attendingCount = parsernews
						.getValue(element, "attendingCount");
				maybeCount = parsernews.getValue(element, "maybeCount");
				attendanceStatus = parsernews.getValue(element,
						"attendanceStatus");

				rsvpRequired = parsernews.getValue(element, "isRSVPReqd");

				infoUrl = parsernews.getValue(element, "url");

				isPaid = parsernews.getValue(element, "isPaid");
				amount = parsernews.getValue(element, "amt");
				paymentProfileId = parsernews.getValue(element, "eventPaymentProfileId");
				userPaymentStatus = parsernews.getValue(element, "userPaymentStatus");
				endEventDate = parsernews.getValue(element, "endEventDate");
				isAllDay = parsernews.getValue(element, "isAllDay");

				final EventBean product = new EventBean(eventId, title,
						docdescription, description, date, classid, imglink,
						reminrddate, attendingCount, notAttendingCount,
						maybeCount, attendanceStatus, infoUrl,
						rsvpRequired, isPaid, paymentProfileId, amount, userPaymentStatus, 
						endEventDate, isAllDay, location);
				
				// Every parsed event goes into the full list; only those passing the check below
				// also go into the upcoming list.
				loadedEventItems.add(product);
				
				// An event is upcoming when now is before its end date or, lacking one, before its
				// start date. Both are cut at the first space and parsed as MM/dd/yyyy, giving
				// midnight of that day. So an event ending on the current day is already past
				// midnight and is not upcoming, while one ending the next day is.
				if (upcomingEventItems != null) {
					Date eventDate = null;
					Date endDate = null;
					
					// A ParseException leaves that date null, so the event is not upcoming. A date
					// with no space makes indexOf return -1, and substring then throws an
					// exception this catch does not handle, ending the whole parse through the
					// outer catch.
					try {
						eventDate = sdf.parse(product.getDate().substring(
								0, product.getDate().indexOf(" ")));
						
						// Only a non-empty endEventDate is parsed, so a blank one falls back to
						// comparing the start date.
						if (endEventDate != null && endEventDate.length() > 0) {
							endDate = sdf.parse(product.getEndDate().substring(
									0, product.getEndDate().indexOf(" ")));
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e("upcoming event", "upcoming event parse error");
					}

					if (endDate != null) {
						if (today.before(endDate)) {
							Log.e("upcoming event", "upcoming event added");
							loadedUpcomingItems.add(product);
						}
					}
					else {
						if (eventDate != null && today.before(eventDate)) {
							Log.e("upcoming event", "upcoming event added");
							loadedUpcomingItems.add(product);
						}
					}
				}
			}

			// Reached only when every element parsed without an uncaught exception.
			KTModel.setEventsUpdated(true);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return code;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// On failure the caller's lists and adapters are left untouched and only the dialog is
		// shown.
		if (!KTModel.isEventsUpdated()) {
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			// Uses the shared dialog_util layout in a translucent, untitled full-screen theme; its
			// single button just closes it.
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			// Falls back to a fixed connection message when msg is null.
			if (msg == null) {
				msg = "Unable to refresh events feed. Please try again with a more stable connection.";
			}

			msgm.setText(msg + "");

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dlg.dismiss();

				}
			});

			dlg.show();

		} else {
			// Clearing and then calling addAll keeps the same list objects, which the adapters
			// hold, while replacing their contents.
			eventsItems.clear();
			eventsItems.addAll(loadedEventItems);
			eventAdapter.notifyDataSetChanged();
			if (upcomingEventItems != null) {
				upcomingEventItems.clear();
				upcomingEventItems.addAll(loadedUpcomingItems);
				upcomingEventAdapter.notifyDataSetChanged();
			}
		}

		// Visibility follows KTModel's events list, not eventsItems. Any exception here, such as
		// the activity lacking the eventsEmptyText view, is ignored, so the progress dialog below
		// is still dismissed.
		try {
			if (KTModel.getEventsList().size() <= 0) {
				Log.e("empty events?", "true");
				((TextView) mContext.findViewById(R.id.eventsEmptyText))
						.setVisibility(View.VISIBLE);
			} else {
				Log.e("empty events?", "false");
				((TextView) mContext.findViewById(R.id.eventsEmptyText))
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Dismissed last, after the lists and empty-feed text have been updated.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

	}

}
