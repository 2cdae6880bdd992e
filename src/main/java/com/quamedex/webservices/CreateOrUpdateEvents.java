/*
 * Posts a new calendar event to a school web service as an XML request on a background thread,
 * then reports the outcome on the UI thread. onPreExecute shows a progress dialog that cannot be
 * cancelled. doInBackground builds the request from positional string parameters, sends it, and
 * stores the status, message, new event id and some of the inputs in fields. onPostExecute reads
 * those fields to show an error dialog or, for a successful paid event, start a payment-profile
 * task, then always switches to the calendar fragment. The fields are the only channel between the
 * two phases.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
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

public class CreateOrUpdateEvents extends AsyncTask<String, Void, String> {

	//---------------------------------------------------------//
	// 				XML node keys							   //
	//---------------------------------------------------------//
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";

	private TabActivity mContext;
	String code;
	String msg;
	SharedPreferences Admin;
	String newPassword;
	ProgressDialog pbar;
	boolean operationComplete;

	Intent calendarIntent;
	boolean openCalendar;

	String amount, dueDate, isPaid,eventId;
	String schoolId,classId;

	/** Constructor */
	public CreateOrUpdateEvents(TabActivity tabActivity, Intent calendarIntent, boolean openCalendar) {
		mContext = tabActivity;
		Admin = mContext.getSharedPreferences("adminpreferences",0);
		this.calendarIntent = calendarIntent;
		this.openCalendar = openCalendar;
	}

	/**
	 * Escapes markup characters so a parameter value cannot break the hand-built XML; a null value
	 * stays null and is concatenated as the text "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Posting event...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... param) {
		// eventId is fixed at -1 and opType at insert, so this only creates events. param[0] is
		// not read, and param[10] is kept for the payment task rather than sent. The indexing runs
		// outside the try, so fewer than twelve parameters throw out of doInBackground.
		String requestXML  = "<createOrUpdateEvent  xmlns=\"http://schoolservice.example/\"><eventId>-1</eventId>" +
				"<schoolId>" + xmlText(param[1]) + "</schoolId>"
				+ "<classId>" + xmlText(param[2]) + "</classId>"
				+ "<createdBy>" + xmlText(param[3]) + "</createdBy>"
				+ "<description>" + xmlText(param[4]) + "</description>"
				+ "<isTextOnly>" + xmlText(param[5]) + "</isTextOnly>"
				+ "<eventdate>" + xmlText(param[6]) + "</eventdate>"
				+ "<isRSVPReqd>" + xmlText(param[7]) + "</isRSVPReqd>"
				+ "<url>" + xmlText(param[8]) + "</url>"
				+ "<isPaid>" + xmlText(param[9]) + "</isPaid>"
				+ "<filestreams>" + xmlText(param[11]) + "</filestreams>"
				+ "<opType>insert</opType>"
				+ "<appId>" + mContext.getResources().getString(R.string.appId) + "</appId>"
				+ "<groupId>" + mContext.getResources().getInteger(R.integer.groupId) + "</groupId>"
				+ "</createOrUpdateEvent>";

		String statuscode = null;

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateEvent");
			Document doc = null;
			doc = parser.getDomElement(xml, mContext);
			// Only the first Status element is read; its StatusCode, Msg and Id children fill the
			// fields used by onPostExecute.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);

			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

			isPaid = param[9];

			schoolId = param[1];
			classId = param[2];
			amount = param[10];
			dueDate = param[6];

			eventId = parser.getValue(e, "Id");

			// Any code other than "-1" counts as success. A missing code throws here, and like
			// every earlier failure it is caught below, leaving operationComplete false as set in
			// onPreExecute.
			operationComplete = !code.equals("-1");
			KTModel.setEventsUpdated(false);

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// On failure, a null msg falls back to a generic connection message before it is shown.
		if (operationComplete != true) {
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			if (msg == null) {
				msg = "An error ocurred with your upload. Please check your connection and try again.";
			}

			msgm.setText(""+msg);

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		} 

		// The progress dialog is dismissed only after any error dialog has been shown.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}


		// Only a successful post with param[9] equal to "1" chains the payment task, passing the
		// eventId returned by the server and using the event date as both due dates.
		if ((operationComplete == true) && (isPaid != null) 
				&& (isPaid.equals("1"))) {

			// This is for the invoking the CreateOrUpdateEventPaymentProfile
			CreateOrUpdateEventPaymentProfile paidEventTask  = new CreateOrUpdateEventPaymentProfile(mContext);
			paidEventTask.execute(new String[] {"-1", schoolId, classId, eventId, "0", amount,
					dueDate,getTodayDateString(), dueDate,"insert"});

		}

		// Runs whether or not the post succeeded.
		mContext.changeFragmentTo(new CalendarFragment());

		if (openCalendar) {
			mContext.startActivity(calendarIntent);
		}
	}



	/* This method return the current date in the yyyy-mm-ddThh:mm:ss format */
	private String getTodayDateString() {
		// Builds the timestamp by zero-padding each field, with seconds fixed at "00"; for
		// example, month 3, day 5 at 9:07 yields "-03-05T09:07:00" after the year.
		Calendar c = Calendar.getInstance();

		String month;
		// Calendar.MONTH is zero-based, so one is added before padding.
		if ((c.get(Calendar.MONTH)+1) < 10) {
			month = "0" + (c.get(Calendar.MONTH)+1);
		}else {
			month = String.valueOf(c.get(Calendar.MONTH)+1);
		}

		String day;
		if (c.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + c.get(Calendar.DAY_OF_MONTH);
		} else {
			day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}

		String hour;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + c.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}

		String minute;
		if (c.get(Calendar.MINUTE) < 10) {
			minute = "0" + c.get(Calendar.MINUTE);
		} else {
			minute = String.valueOf(c.get(Calendar.MINUTE));
		}

		String second = "00";

		return c.get(Calendar.YEAR)+"-"+month+"-"+day+"T"+hour+":"+minute+":"+second;
	}
}
