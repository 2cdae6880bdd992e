/*
 * Creates a gallery through the web service in the background and stores the returned gallery id
 * in the "adminpreferences" shared preferences. onPreExecute resets operationComplete and shows a
 * blocking progress dialog. doInBackground builds a timestamp, sends an insert request, and reads
 * GalleryId and Msg from the first Gallery element into the code and msg fields. operationComplete
 * becomes true only when both reads finish without an exception. onPostExecute checks it to decide
 * whether to show an error dialog and switch the TabActivity back to AdminFragment. doInBackground
 * returns null, so every result travels through fields.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.AdminFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateGallery extends AsyncTask<String, Void, String> {
	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String msg;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_USER = "User";
	static final String KEY_USERCHILD = "UserChild";
	String code;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes field writes from the
	 * background step visible on the UI thread.
	 */
	boolean operationComplete;
	String newPassword;

	public CreateGallery(TabActivity ctx)
	{
		mContext = ctx;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Setting up your gallery...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params)
	{
		
		// Builds the local time as year-MM-ddTHH:mm:ss, with seconds fixed at 00 and month, day,
		// hour and minute padded to two digits. Calendar.MONTH counts from zero, hence the +1. For
		// example, 5 March at 9:07 yields a string ending in "-03-05T09:07:00".
		Calendar c;
		c = Calendar.getInstance();
		String month;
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

		// A galleryId of -1 with opType insert requests a new gallery. params[1] to params[5]
		// supply school, class, name, description and creator, each HTML-escaped, while appId and
		// groupId come from the app's resources.
		String requestXML = "<createOrUpdateGallery xmlns=\"http://kindertouchws.com/\">" +
				"  <galleryId>-1</galleryId>" + 
				"<schoolId>"+TextUtils.htmlEncode(params[1])+"</schoolId>" +
				"<classId>"+TextUtils.htmlEncode(params[2])+"</classId>" +
				"<name>"+TextUtils.htmlEncode(params[3])+"</name>" +
				"<description>"+TextUtils.htmlEncode(params[4])+"</description>" +
				"<createdBy>"+TextUtils.htmlEncode(params[5])+"</createdBy>" +
				"<createdOn>"+date+"</createdOn>" +
				"<status>1</status>" +
				"<opType>insert</opType>" +
				"<appId>"+mContext.getResources().getString(R.string.appId)+"</appId>" +
				"<groupId>"+mContext.getResources().getInteger(R.integer.groupId)+"</groupId>" +
				"</createOrUpdateGallery>";
		
		try
		{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl( requestXML,"createOrUpdateGallery");
			Document doc = parser.getDomElement(xml, mContext);
			NodeList nl = doc.getElementsByTagName("Gallery");

			// Only the first Gallery element in the response is read.
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, "GalleryId");
			msg = parser.getValue(e, "Msg");
			operationComplete = true;

			// Runs only after the id and message were read, so the albums-updated flag in KTModel
			// is cleared only on success.
			KTModel.setAlbumsUpdated(false);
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
			// Shows the server's Msg when one was read before a failure; otherwise shows the
			// default text.
			if(msg == null) msg = "An error ocurred with creating your gallery. Please check your connection and try again.";
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
			// Happens only on failure, right after the error dialog is shown and before the
			// progress dialog is dismissed below.
			mContext.changeFragmentTo(new AdminFragment());
		}
				if(pbar!=null && pbar.isShowing())
		{
			pbar.dismiss();
			// The id is saved only while the progress dialog is still showing, and commit writes
			// it synchronously. After a failure, code may still be null here.
			Admin.edit().putString("galleryid", code).commit();
		}
	}
}
