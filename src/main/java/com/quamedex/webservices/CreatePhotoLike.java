/*
 * Sends a like or unlike for a photo to the web service. Once the server answers, it updates the
 * photo's bean, its like-count label and the like button image on the UI thread. The bean, label
 * and button are passed in by the caller and changed in onPostExecute, while the requested state
 * is kept in status between the two steps. Success is judged from the StatusCode read in the
 * background step, and the KTModel updating flag is cleared at the end whatever the outcome.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.beans.KTModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CreatePhotoLike extends AsyncTask<String, Void, String> {
	private Activity mContext;
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	String code;
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	String msg, status;

	ProgressDialog pbar;
	AlbumGallerybean currentBean;
	TextView likeCount;
	ImageButton likeButton;
	SharedPreferences Admin;

	public CreatePhotoLike(Activity context, AlbumGallerybean currentBean, TextView likeCount, ImageButton likeButton) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		this.currentBean = currentBean;
		this.likeCount = likeCount;
		this.likeButton = likeButton;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {

		String requestXML = "<createOrUpdateLike  xmlns=\"http://webservice.example/\"><feedId>" + params[0] + "</feedId><feedType>" + params[1]
				+ "</feedType><userId>" + params[2] + "</userId><status>" + params[3] + "</status></createOrUpdateLike>";

		// Saved for onPostExecute, where "1" means like and "0" means unlike; any other value
		// leaves the bean and views untouched.
		status = params[3];

		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "createOrUpdateLike");
			Document doc = parser.getDomElement(xml, mContext);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e3 = (Element) nl.item(0);
			code = parser.getValue(e3, KEY_STATUSCODE);
			msg = parser.getValue(e3, KEY_MSG);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statuscode;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A missing code, from a network or parse failure, and the server code -1 both count as
		// failure and lead to the error popup.
		if (code != null && !code.equals("-1")) {
			if (status.equals("1")) {
				currentBean.setLikeStatus("1");
				// The count is stored as a string, so it is parsed, raised by one and stored back;
				// for example "12" becomes "13" and the label reads 13 likes. A non-numeric count
				// throws NumberFormatException here.
				currentBean.setLikeCount("" + (Integer.parseInt(currentBean.getLikeCount()) + 1));
				likeCount.setText(currentBean.getLikeCount() + " likes");
				likeButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.like_icon_down));
			} else if (status.equals("0")) {
				// Unliking lowers the count by one, so "13" goes back to "12", and the button
				// switches back to the plain like icon.
				currentBean.setLikeStatus("0");
				currentBean.setLikeCount("" + (Integer.parseInt(currentBean.getLikeCount()) - 1));
				likeCount.setText(currentBean.getLikeCount() + " likes");
				likeButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.like_icon));
			}
		} else {
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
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
		// Cleared on both the success and the error path, after the views have been updated.
		KTModel.setUpdatingLikeCount(false);
	}
}
