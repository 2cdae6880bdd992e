/*
 * Sends a deleteAttendance request for one attendance id on a background thread, then clears one
 * event slot on the bound attendance item and redraws the list. doInBackground reads StatusCode
 * and Msg from the first Status element into the code and msg fields, and onPostExecute reads code
 * on the UI thread to choose between an error dialog, an adapter refresh and a connection-problem
 * dialog. The item is changed in place in doInBackground, so the adapter only has to redraw.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AttendanceBookAdapter;
import com.quamedex.beans.ChildAttendanceBookBean;
import com.quamedex.beans.ChildAttendanceEventBean;
import com.quamedex.tabActivity.TabActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Expects two params: the attendance id, and an event type of "1", "2" or "3" that selects which
 * event on the item is cleared.
 */
public class DeleteAttendance extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";

	ProgressDialog pbar;
	SharedPreferences Admin;

	String code, msg;
	AttendanceBookAdapter adapter;
	ChildAttendanceBookBean item;

	public DeleteAttendance(TabActivity context, ChildAttendanceBookBean item,
			AttendanceBookAdapter adapter) {
		this.mContext = context;
		this.item = item;
		this.adapter = adapter;
		// Mode 0 is Context.MODE_PRIVATE.
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		// The attendance id from params[0] becomes the text of the attendanceId element.
		String requestschoolXML = "<deleteAttendance xmlns=\"http://schoolws.example/\">"
				+ "<attendanceId>"
				+ params[0]
				+ "</attendanceId>"
				+ "</deleteAttendance>";
		String statuscode = null;
		try {

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestschoolXML,
					"deleteAttendance"); // getting XML from URL
			Document doc = parser.getDomElement(xml, mContext); // getting DOM
																// element

			/* null check for xml response */
			if (doc == null) {
				// "-2" marks a missing response; onPostExecute shows the connection dialog for
				// "-2" as well as for a null code.
				code = "-2";
			}

			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);

			// Only StatusCode decides the outcome; Msg is stored but not shown.
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

			// Any code other than "-1" counts as success, and the chosen slot gets an empty bean:
			// "1" check-in, "2" check-out, "3" absence; any other value changes nothing.
			if (!code.equals("-1")) {
				if (params[1].equals("1")) {
					item.setCheckInEvent(new ChildAttendanceEventBean());
				} else if (params[1].equals("2")) {
					item.setCheckOutEvent(new ChildAttendanceEventBean());
				} else if (params[1].equals("3")) {
					item.setAbsenceEvent(new ChildAttendanceEventBean());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The dialog is built up front but shown only in the two failure branches.
		final Dialog dlg = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.dialog_util);

		TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
		Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

		// Dismisses a progress dialog only if one was assigned and is showing.
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// The outcome comes from the code field, not from result.
		if (code != null && code.equals("-1")) {
			msgm.setText("An error occured. Please try again after a few moments.");

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dlg.dismiss();
				}
			});
			dlg.show();
		} else if (code != null && (!code.equals("-2"))) {
			// Success: the item was already changed in doInBackground, so only a redraw is needed.
			adapter.notifyDataSetChanged();
		} else {
			// Reached when code is null, meaning no status was parsed, or when it is "-2".
			msgm.setText("There seems to be an issue with your connection. Please try again under a more stable internet connection.");

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Reformats "MM/dd/yyyy hh:mm:ss aa" text as yyyy-MM-ddTHH:mm:ss; for example, a time of
	 * 02:05:09 PM becomes 14:05:09. If parsing fails, the exception is swallowed and the current
	 * time is used, because convertedDate starts as new Date().
	 */
	private String convertToDateTimeString(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date convertedDate = new Date();

		try {
			convertedDate = dateFormat.parse(date);
		} catch (Exception ex) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(convertedDate);

		String yearStr = "" + cal.get(Calendar.YEAR);
		String monthStr = "";
		String dayStr = "";
		String hourStr = "";
		String minStr = "";
		String secStr = "";

		// Calendar.MONTH is zero-based, so one is added before padding to two digits.
		if ((cal.get(Calendar.MONTH) + 1) < 10)
			monthStr = "0" + (cal.get(Calendar.MONTH) + 1);
		else
			monthStr = "" + (cal.get(Calendar.MONTH) + 1);

		if ((cal.get(Calendar.DAY_OF_MONTH)) < 10)
			dayStr = "0" + cal.get(Calendar.DAY_OF_MONTH);
		else
			dayStr = "" + cal.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY runs from 0 to 23, so the 12-hour input with AM/PM comes out in 24-hour
		// form.
		if ((cal.get(Calendar.HOUR_OF_DAY)) < 10)
			hourStr = "0" + cal.get(Calendar.HOUR_OF_DAY);
		else
			hourStr = "" + cal.get(Calendar.HOUR_OF_DAY);

		if ((cal.get(Calendar.MINUTE)) < 10)
			minStr = "0" + cal.get(Calendar.MINUTE);
		else
			minStr = "" + cal.get(Calendar.MINUTE);

		if ((cal.get(Calendar.SECOND)) < 10)
			secStr = "0" + cal.get(Calendar.SECOND);
		else
			secStr = "" + cal.get(Calendar.SECOND);

		return yearStr + "-" + monthStr + "-" + dayStr + "T" + hourStr + ":"
				+ minStr + ":" + secStr;
	}

}
