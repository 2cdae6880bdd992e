/*
 * Sends a like or unlike for a news feed item to the web service. When the server accepts it, the
 * task updates the bean, the like button image and the list adapter. No progress dialog is shown,
 * and the requested status is saved from the parameters so onPostExecute knows which way to change
 * the count. Each run ends by clearing the KTModel updating-like-count flag, whether it succeeded
 * or not.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.NewsViewCache;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateLike extends AsyncTask<String, Void, String> {

	//---------------------------------------------------------//
	// 				XML node keys							   //
	//---------------------------------------------------------//
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_MSG = "Msg";

	private Activity mContext;
	String code;
	String msg;
	String status;
	SharedPreferences Admin;
	ProgressDialog pbar;
	/**
	 * Notified after the bean changes so the list redraws the new count.
	 */
	BaseAdapter eventsAdapter;
	/**
	 * Holds the row's views; its like button gets the new background image.
	 */
	NewsViewCache viewCache;

	NewsBean currentBean;

	public CreateOrUpdateLike(Activity activity, NewsBean currentBean, 
			BaseAdapter eventsAdapter, NewsViewCache viewCache) {
		mContext = activity;
		Admin = mContext.getSharedPreferences("adminpreferences",0);
		this.currentBean = currentBean;
		this.eventsAdapter = eventsAdapter;
		this.viewCache = viewCache;
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... param) {
		// Parameters: 0 feed id, 1 feed type, 2 user id, 3 status, where 1 means like and 0 means
		// unlike.
		String requestXML  = "<createOrUpdateLike  xmlns=\"http://schoolservice.example/\">"
				+ "<feedId>" + xmlText(param[0]) + "</feedId>"
				+ "<feedType>" + xmlText(param[1]) + "</feedType>"
				+ "<userId>" + xmlText(param[2]) + "</userId>" 
				+ "<status>" + xmlText(param[3]) + "</status></createOrUpdateLike>";


		// Kept before the request so onPostExecute can tell a like from an unlike.
		status = param[3];
		String statuscode = null;

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateLike");
			Document doc = null;
			doc = parser.getDomElement(xml, mContext);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);

			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return statuscode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A missing code, after an exception for example, or a code of -1 counts as failure; any
		// server message is replaced by a fixed text.
		if ((code == null) || (code.equals("-1"))) {
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			msg = "Unable to update your status. Please try again with a more stable connection.";
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		} else {
			// Counts are stored as strings: a count of 4 becomes 5 with status 1, or 3 with status
			// 0. Integer.parseInt throws on a non-numeric count, and any other status changes
			// nothing but still refreshes the adapter.
			if (status.equals("1")) {
				currentBean.setLikeStatus("1");
				currentBean.setLikeCount("" + (Integer.parseInt(currentBean.getLikeCount())+1));
				viewCache.getLikeBtn().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.like_icon_down));
			} else if (status.equals("0")){
				currentBean.setLikeStatus("0");
				currentBean.setLikeCount("" + (Integer.parseInt(currentBean.getLikeCount()) - 1));
				viewCache.getLikeBtn().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.like_icon));
			}
			eventsAdapter.notifyDataSetChanged();
		}
		
		// Cleared after both the failure and the success path.
		KTModel.setUpdatingLikeCount(false);
	}
}
