/*
 * Sends a like or unlike for one feed item to the web service in the background, then updates the
 * list row on the UI thread. doInBackground builds the XML request, posts it through XMLParser and
 * stores StatusCode and Msg from the first Status element in fields. onPostExecute reads those
 * fields and the saved status: on success it updates the bean's like status and count, swaps the
 * button image and refreshes the adapter. On failure it shows a dialog, and in both cases it
 * clears KTModel's updating-like flag.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.KTModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreateOrUpdateAlbumLike extends AsyncTask<String, Void, String> {

	private Activity mContext; 
	SharedPreferences Admin;
	ProgressDialog pbar;
	AlbumsBean currentBean;
	BaseAdapter eventsAdapter;
	ImageButton likeButton;
	String status;
	String code;
	String msg;

	final static String KEY_STATUS = "Status";
	final static String KEY_STATUSCODE = "StatusCode";
	final static String KEY_MSG = "Msg";
	final static String KEY_RESULT = "Result";

	/**
	 * The bean, adapter and button are held so that onPostExecute can update them once the
	 * response arrives.
	 */
	public CreateOrUpdateAlbumLike(Activity context, AlbumsBean at, BaseAdapter eventsAdapter, ImageButton likeButton)
	{
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		this.currentBean = at;
		this.eventsAdapter = eventsAdapter;
		this.likeButton = likeButton;
	}

	protected void onPreExecute() {
		super.onPreExecute();	
	}

	/*
	FeedId
	FeedType
	UserId
	Status - 1 for Like, 0 for UnLike 
	 */
	@Override
	protected String doInBackground(String... params) {

		// params are read in this order: feed id, feed type, user id and status, where "1" means
		// like and "0" means unlike.
		String requestXML = "<createOrUpdateLike "+
				" xmlns=\"http://kindertouchws.com/\">"+				
				"<feedId>" + params[0] + "</feedId>" +
				"<feedType>" + params[1] + "</feedType>" +
				"<userId>" + params[2] + "</userId>" +
				"<status>" + params[3] + "</status></createOrUpdateLike>";

		// The requested status is kept in a field because onPostExecute needs it to choose between
		// incrementing and decrementing the count.
		status = params[3];

		String statuscode = null;

		try{
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateLike"); 
			Document doc = parser.getDomElement(xml,mContext); 
			// Only the first Status element is read; if the request or parsing throws, the catch
			// leaves code null, which onPostExecute treats as failure.
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);
			code = parser.getValue(e, KEY_STATUSCODE);
			msg = parser.getValue(e, KEY_MSG);

		}catch(Exception e){
			e.printStackTrace();
		}
		return statuscode;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null code or "-1" takes the error branch; otherwise, for example, a count of "4"
		// becomes "5" on status "1" or "3" on status "0".
		if(code != null && !code.equals("-1")){
			if (status.equals("1")) {
				currentBean.setLikeStatus("1");
				currentBean.setLikeCount(""
						+ (Integer.parseInt(currentBean.getLikeCount()) + 1));
				likeButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.like_icon_down));
			} else if (status.equals("0")) {
				currentBean.setLikeStatus("0");
				currentBean.setLikeCount(""
						+ (Integer.parseInt(currentBean.getLikeCount()) - 1));
				likeButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.like_icon));
			}

			// Refreshing the adapter redraws the row with the new count and state.
			eventsAdapter.notifyDataSetChanged();
		}
		else
		{
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			// Any server message is replaced with this fixed text before it is shown.
			msg = "Unable to update your status. Please try again with a more stable connection.";
			msgm.setText("" + msg);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}
		
		// Reached on both success and failure, so the flag is reset whatever the outcome.
		KTModel.setUpdatingLikeCount(false);
	}
}
