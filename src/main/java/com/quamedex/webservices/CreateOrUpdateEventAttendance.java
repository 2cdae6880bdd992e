/*
 * Sends one attendance change for an event to a web service off the UI thread, then updates that
 * event's local counts. onPreExecute shows a non-cancelable progress dialog. doInBackground builds
 * the request XML from six positional params and keeps the reply's StatusCode and Msg in fields.
 * onPostExecute reads those fields on the UI thread. On success it moves one count from the old
 * status to the new one, refreshes the list and may offer to add the event to the phone calendar;
 * otherwise it shows an error dialog.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.EventBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateEventAttendance extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	SharedPreferences Admin;
	ProgressDialog pbar;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work finishes, so no extra locking is needed.
	 */
	String code;
	String msg;
	EventBean currentBean;
	/**
	 * Held from params[3] so onPostExecute can apply the new status only after the server accepts
	 * it.
	 */
	String status;
	Intent calendarIntent;
	BaseAdapter eventsAdapter;
	

	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";

	public CreateOrUpdateEventAttendance(TabActivity context, EventBean currentBean, BaseAdapter eventsAdapter, Intent calendarIntent) {
		mContext = context;
		Admin=mContext.getSharedPreferences("adminpreferences", 0);
		this.currentBean=currentBean;
		this.eventsAdapter=eventsAdapter;
		this.calendarIntent=calendarIntent;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pbar=new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Updating your event attendance...");
		pbar.show();
		KTModel.setSelectedEventId(null);
	} 

	@Override
	protected String doInBackground(String... params) {

		//attendanceId,eventId,userId,status,note,opType
		//params= {attendanceId, eventId, userId, status, note, opType}

		Document doc = null;
		String statuscode=null;
		// Only the note is HTML-encoded, so characters like < or & in it cannot break the XML; the
		// other params go in verbatim and must already be XML-safe. String.valueOf turns a null
		// note into the text "null".
		String requestXML= "<createOrUpdateEventAttendance  xmlns=\"http://kindertouchws.com/\"><attendanceId>"+(params[0])+"</attendanceId><eventId>"+(params[1])+"</eventId><userId>"+(params[2])+"</userId><status>"+(params[3])+"</status><note>"+TextUtils.htmlEncode(String.valueOf(params[4]))+"</note><opType>"+(params[5])+"</opType></createOrUpdateEventAttendance>";
		// Set before the try so it is assigned even when the request fails.
		status=params[3];
		try
		{
			XMLParser parser = new XMLParser();		
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateEventAttendance");		



			doc = parser.getDomElement(xml, mContext); // getting DOM element  
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);


			Element e = (Element)nl.item(0);
			code=parser.getValue(e,KEY_STATUSCODE);
			msg=parser.getValue(e,KEY_MSG);



		}
		catch(Exception e)
		{
			// Any exception here leaves code unset (null on a first run), which sends
			// onPostExecute to the error dialog.
			e.printStackTrace();
		}

		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
		}
		
		// Success needs a status code that is present and not "-1".
		if(code!=null && !code.equals("-1"))
		{
			// All three counts must parse as integers, or parseInt throws. Example: counts 5/2/1,
			// old status "1", new "2" gives 4/2/2. If old and new are both "1", attend goes 5→4→5,
			// so it is unchanged.
			int attenCount=Integer.parseInt(currentBean.getAttenCount());
			int notAttenCount=Integer.parseInt(currentBean.getNotAttenCount());
			int maybeCount=Integer.parseInt(currentBean.getMaybeCount());

			if(currentBean.getAttendanceStatus().equals("1"))
			{
				currentBean.setAttenCount(""+(--attenCount));
			}
			else if(currentBean.getAttendanceStatus().equals("0"))
			{
				currentBean.setNotAttenCount(""+(--notAttenCount));
			}
			else if(currentBean.getAttendanceStatus().equals("2"))
			{
				currentBean.setMaybeCount(""+(--maybeCount));
			}

			currentBean.setAttendanceStatus(status);

			if(status.equals("1"))
			{
				currentBean.setAttenCount(""+(++attenCount));
			}
			else if(status.equals("0"))
			{
				currentBean.setNotAttenCount(""+(++notAttenCount));
			}
			else if(status.equals("2"))
			{
				currentBean.setMaybeCount(""+(++maybeCount));
			}

			if(eventsAdapter!=null)
			{
				eventsAdapter.notifyDataSetChanged();
			}
			
			// The dialog appears only when a calendar intent was passed. It reuses the
			// delete-dialog layout with its buttons relabeled Yes and No.
			if(calendarIntent!=null)
			{
				final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.setContentView(R.layout.deletedialog);
				TextView msg = (TextView) dlg.findViewById(R.id.DeleteDialog_textView1);
				Button confirm = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
				confirm.setText("Yes");
				
				Button cancel = (Button)dlg.findViewById(R.id.DeleteDialog_button2);
				cancel.setText("No");

				msg.setText("Would you like to add this event to your phone's calendar?");

				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// Dismissing first keeps the dialog from staying on screen behind the
						// calendar activity.
						mContext.startActivity(calendarIntent);
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				dlg.show();
			}
		}
		else
		{
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// Covers both a missing code and "-1"; any Msg from the server is replaced by this
			// fixed text.
			msg="Unable to update your status. Please try again with a more stable connection.";
			msgm.setText(""+msg);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
										dlg.dismiss();
				}
			});

			dlg.show();
		}
	}
}
