/*
 * Posts a new calendar event to a web service on a background thread and reacts to the result on
 * the UI thread. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground
 * builds an XML insert request from positional string params, sends it through XMLParser and reads
 * the first Status element into fields. onPostExecute reads those fields to show an error dialog
 * or, on success, start a payment-profile task for paid events, clear the cached event lists and
 * switch to the calendar. The fields carry state between the two phases, so they only hold results
 * once doInBackground has finished.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.CalendarFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The result travels through fields rather than the return value, so doInBackground returns null.
 */
public class CreateEvent extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String msg;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String code;
	boolean operationComplete;
	Intent calendarIntent;
	boolean openCalendar;
	String newPassword;
	String schoolId, classId, isPaid, amount, dueDate, eventId;

	/**
	 * When isNewEvent is true, ci is started after a successful post; otherwise it is kept but
	 * never used.
	 */
	public CreateEvent(TabActivity ctx, Intent ci, boolean isNewEvent)
	{
		mContext = ctx;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		calendarIntent = ci;
		openCalendar = isNewEvent;
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Reset before any work, so a failure anywhere in doInBackground leaves it false and
		// onPostExecute shows the error dialog.
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting event...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Params are positional: 1 school id, 2 class id, 3 creator, 4 to 13 event fields, 14
		// amount, 15 file streams, 17 child ids. Text fields are HTML-encoded so characters such
		// as < or & do not break the XML, while params[15] and params[17] are inserted as given.
		// The event id is sent as -1 together with opType insert.
		String requestXML =
				"<createEventWithChildTags  xmlns=\"http://kindertouchws.com/\">" +
				"<eventId>-1</eventId>" +
				"<schoolId>"+TextUtils.htmlEncode(params[1])+"</schoolId>" +
				"<classId>"+TextUtils.htmlEncode(params[2])+"</classId>" +
				"<createdBy>"+TextUtils.htmlEncode(params[3])+"</createdBy>" +
				"<title>"+TextUtils.htmlEncode(params[4])+"</title>" +
				"<description>"+TextUtils.htmlEncode(params[5])+"</description>" +
				"<location>"+TextUtils.htmlEncode(params[6])+"</location>" +
				"<isTextOnly>"+TextUtils.htmlEncode(params[7])+"</isTextOnly>" +
				"<eventdate>"+TextUtils.htmlEncode(params[8])+"</eventdate>" +
				"<endEventDate>"+TextUtils.htmlEncode(params[9])+"</endEventDate>" +
				"<isAllDay>"+TextUtils.htmlEncode(params[10])+"</isAllDay>" +
				"<isRSVPReqd>"+TextUtils.htmlEncode(params[11])+"</isRSVPReqd>" +
				"<url>"+TextUtils.htmlEncode(params[12])+"</url>" +
				"<isPaid>"+TextUtils.htmlEncode(params[13])+"</isPaid>" +
				"<filestreams>"+params[15]+"</filestreams>" +
				"<opType>insert</opType>" +
				"<childIds>"+params[17]+"</childIds>" +
				"<appId>"+mContext.getResources().getString(R.string.appId)+"</appId>" +
				"<groupId>"+mContext.getResources().getInteger(R.integer.groupId)+"</groupId>" +
				"</createEventWithChildTags>";
		
		Log.e("event post xml", ""+requestXML);
		try
		{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl( requestXML,"createEventWithChildTags");
			Log.e("string xml", ""+xml);
			Document doc = parser.getDomElement(xml, mContext);
			Log.e("Document doc", ""+doc);
			// Only the first Status element is read; StatusCode, Msg and Id all come from it.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e3 = (Element) nl.item(0);
			code = parser.getValue(e3, KEY_STATUSCODE);
			msg = parser.getValue(e3, KEY_MSG);
			Log.e("cede", ""+code);

			isPaid = params[13];
			schoolId = params[1];
			classId = params[2];
			amount = params[14];
			dueDate = params[8];
			eventId = parser.getValue(e3, "Id");
			// Any status code other than "-1" counts as success, so "0" or "12" both set this
			// true. If an earlier step throws, the catch leaves it false.
			operationComplete = !code.equals("-1");

			// Reached only when parsing got this far, whether or not the status code was -1.
			KTModel.setEventsUpdated(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{ 
		super.onPostExecute(result);
		if(!operationComplete)
		{
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// Fallback text for when the service returned no Msg or the request threw before msg
			// was set.
			if(msg == null) msg = "An error ocurred with your upload. Please check your connection and try again.";
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
		// The progress dialog is dismissed in both outcomes, after any error dialog has been
		// shown.
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();

		}

		// For a paid event ("1" in params[13]), the new event id from the response is passed on.
		// The event date from params[8] fills two positions, with today's timestamp between them.
		if(operationComplete && isPaid != null && isPaid.equals("1"))
		{
			CreateOrUpdateEventPaymentProfile paidEventTask = new CreateOrUpdateEventPaymentProfile(mContext);
			paidEventTask.execute("-1",schoolId, classId, eventId, "0", amount, dueDate,this.getTodayDateString(),dueDate,"insert");
		}
		if(!operationComplete)
			return;
		// The cached event lists are emptied before the calendar fragment is shown.
		KTModel.getEventsList().clear();
		KTModel.getUpcomingEventsList().clear();
		mContext.changeFragmentTo(new CalendarFragment());

		if(openCalendar)
			mContext.startActivity(calendarIntent);

	}
	/**
	 * Builds the local time as yyyy-MM-ddTHH:mm:ss with zero padding and seconds fixed at 00. For
	 * example, hour 9 and minute 7 give "09:07:00".
	 */
	private String getTodayDateString()
	{
		Calendar c;
		c = Calendar.getInstance();
		String month;
		// Calendar.MONTH is zero-based, so 1 is added first: index 2 becomes "03".
		if(c.get(Calendar.MONTH) + 1 < 10)
		{
			month = "0" + (c.get(Calendar.MONTH) + 1);
		}
		else
		{
			month = String.valueOf(c.get(Calendar.MONTH) + 1);
		}
		String day;
		if(c.get(Calendar.DAY_OF_MONTH) < 10)
		{
			day = "0" + c.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}
		String hour;
		if(c.get(Calendar.HOUR_OF_DAY) < 10)
		{
			hour = "0" + c.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		String minute;
		if(c.get(Calendar.MINUTE) < 10)
		{
			minute = "0" + c.get(Calendar.MINUTE);
		}
		else
		{
			minute = String.valueOf(c.get(Calendar.MINUTE));
		}
		String second;
		second = "00";

		String date = c.get(Calendar.YEAR) + "-" + month + "-" 
				+ day + "T" + hour + ":" + minute + ":" + second;

		return date;
	}
}
