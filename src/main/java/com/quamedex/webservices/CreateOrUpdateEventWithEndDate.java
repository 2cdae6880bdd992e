/*
 * Posts a new calendar event to a web service in the background and then sends the user back to
 * the calendar. The constructor reads the admin preferences and keeps the calendar intent,
 * onPreExecute shows a blocking progress dialog, doInBackground sends the request XML and parses
 * the reply, and onPostExecute reports failure, dismisses the dialog and switches fragments.
 * Values that onPostExecute needs are kept in fields that doInBackground fills, so a paid event
 * can then start a payment-profile task with the new event's id.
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

public class CreateOrUpdateEventWithEndDate extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	String newPassword, code;
	String schoolId;
	String classId;
	String eventId;
	String isPaid;
	String amount;
	String dueDate;
	Intent calendarIntent;
	boolean openCalendar;
	/**
	 * True only once a reply was parsed and its status code was not "-1"; any exception leaves it
	 * false, which shows the error dialog.
	 */
	boolean operationComplete;
	String msg;
	

	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";

	public CreateOrUpdateEventWithEndDate(TabActivity context, Intent calendarIntent, boolean openCalendar) {
		mContext = context;
		Admin=mContext.getSharedPreferences("adminpreferences", 0);
		this.calendarIntent=calendarIntent;
		this.openCalendar=openCalendar;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Reset at the start of each run so a success from an earlier run cannot carry over.
		operationComplete=false;
		pbar=new ProgressDialog(mContext);
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Posting event...");
		pbar.show();
	} 

	@Override
	protected String doInBackground(String... params) {
		//params= {eventId, schoolId, classId, createdBy, description, isTextOnly, eventdate, endEventDate, isAllDay, isRSVPReqd, url, isPaid, amount, filestreams}

		Document doc = null;
		String statuscode=null;
		// Only description and url are HTML-escaped so their markup characters keep the XML well
		// formed; all other params go in raw, and params[12] (amount) is not sent here.
		String requestXML= "<createOrUpdateEventWithEndDate  xmlns=\"http://kindertouchws.com/\"><eventId>-1</eventId><schoolId>"+(params[1])+"</schoolId><classId>"+(params[2])+"</classId><createdBy>"+(params[3])+"</createdBy><description>"+TextUtils.htmlEncode(String.valueOf(params[4]))+"</description><isTextOnly>"+(params[5])+"</isTextOnly><eventdate>"+(params[6])+"</eventdate><endEventDate>"+(params[7])+"</endEventDate><isAllDay>"+(params[8])+"</isAllDay><isRSVPReqd>"+(params[9])+"</isRSVPReqd><url>"+TextUtils.htmlEncode(String.valueOf(params[10]))+"</url><isPaid>"+(params[11])+"</isPaid><filestreams>"+(params[13])+"</filestreams><opType>insert</opType><appId>"+(mContext.getResources().getString(R.string.appId))+"</appId><groupId>"+(mContext.getResources().getInteger(R.integer.groupId))+"</groupId></createOrUpdateEventWithEndDate>";
		try
		{
			XMLParser parser = new XMLParser();		
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateEventWithEndDate");		



			doc = parser.getDomElement(xml, mContext); // getting DOM element  
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);


			Element e = (Element)nl.item(0);

			code=parser.getValue(e,KEY_STATUSCODE);
			msg=parser.getValue(e,KEY_MSG);
			// These are kept in fields because onPostExecute passes them to the payment-profile
			// task.
			isPaid=params[11];
			schoolId = params[1];
			classId = params[2];
			amount = params[12];
			dueDate = params[6];
			eventId = parser.getValue(e,"Id");
			// If the reply has no StatusCode, code is null and this throws; the catch leaves
			// operationComplete false.
			operationComplete=!code.equals("-1");
			KTModel.setEventsUpdated(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(!operationComplete)
		{
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// msg is null when nothing could be parsed, so a generic connection message takes its
			// place.
			if(msg==null)
			{
				msg="An error ocurred with your upload. Please check your connection and try again.";
			}
			msgm.setText(""+msg);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}
		
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		// A payment profile is created only after a successful insert of an event whose isPaid
		// param was "1".
		if(operationComplete && isPaid!=null && isPaid.equals("1"))
		{
			CreateOrUpdateEventPaymentProfile paidEventTask=new CreateOrUpdateEventPaymentProfile(mContext);
			// The server-returned Id is used as the event id, and dueDate (the event date,
			// params[6]) is passed twice around today's timestamp.
			paidEventTask.execute("-1",schoolId,classId,eventId,"0",amount,dueDate,getTodayDateString(),dueDate,"insert");
		}

		// The switch to the calendar happens on both success and failure.
		mContext.changeFragmentTo(new CalendarFragment());
		if(openCalendar)
		{
			mContext.startActivity(calendarIntent);
		}

	}
	
	private String getTodayDateString()
	{
		// Calendar.MONTH is zero-based, hence the +1 below; for example, a MONTH of 2 becomes
		// "03".
		Calendar c= Calendar.getInstance();
		String month="",day="",hour="",minute="";
		// Seconds are always written as "00", so the result looks like yyyy-MM-ddTHH:mm:00 in
		// local time.
		String second="00";
		
		if(c.get(Calendar.MONTH)+1<10)
		{
			month="0"+(c.get(Calendar.MONTH)+1);
		}
		else
		{
			month=String.valueOf(c.get(Calendar.MONTH)+1);
		}
		
		if(c.get(Calendar.DAY_OF_MONTH)<10)
		{
			day="0"+c.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			day=String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		}

		if(c.get(Calendar.HOUR_OF_DAY)<10)
		{
			hour="0"+c.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			hour=String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		
		if(c.get(Calendar.MINUTE)<10)
		{
			minute="0"+c.get(Calendar.MINUTE);
		}
		else
		{
			minute=String.valueOf(c.get(Calendar.MINUTE));
		}
		
		return c.get(Calendar.YEAR)+"-"+month+"-"+day+"T"+hour+":"+minute+":"+second;
		
	}

}
