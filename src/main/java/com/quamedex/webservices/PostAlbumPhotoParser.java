/*
 * Uploads one photo to a gallery web service in the background behind a non-cancelable progress
 * dialog, then passes control back to the fragment to send the next photo. doInBackground builds
 * the XML request from params (gallery id, file stream data, zero-based index, total count) and
 * sets operationComplete only when the reply parses into a document. onPostExecute reports a
 * failure but then still calls uploadNextPhoto with the next index.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.SelectAlbumPhotosFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class PostAlbumPhotoParser extends AsyncTask<String, String, String> {

	private TabActivity mContext;
	private SelectAlbumPhotosFragment fragment;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String code, msg;
	int i;
	boolean operationComplete;



	public PostAlbumPhotoParser(TabActivity context) {
		mContext = context;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	public PostAlbumPhotoParser(TabActivity activity,
			SelectAlbumPhotosFragment fragment) {
		mContext = activity;
		this.fragment = fragment;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		operationComplete = false;
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Uploading photos...");
		pbar.show();

	}

	@Override
	protected void onProgressUpdate(String... message) {
		pbar.setMessage(message[0]);
	}

	@Override
	protected String doInBackground(String... params) {

		// The index is kept in a field so onPostExecute can ask for photo i+1; for example,
		// params[2]="0" with params[3]="3" shows "Uploading photos (1/3)".
		i = Integer.parseInt(params[2]);
		publishProgress("Uploading photos (" + (i + 1) + "/" + params[3] + ")");

		String requestXML = "<createOrUpdateGalleryPhoto xmlns=\"http://kindertouchws.com/\">"
				+ "  <galleryId>"
				+ params[0]
				+ "</galleryId>"
				+ "  <filestreams>"
				+ params[1]
				+ "</filestreams>"
				+ "  <opType>insert</opType>" + "</createOrUpdateGalleryPhoto>";

		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,
					"createOrUpdateGalleryPhoto");

			Document doc = parser.getDomElement(xml, mContext);
			// Only an exception or a null document counts as failure; the reply's content is not
			// checked.
			if(doc != null)
				operationComplete = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}

		// Reset to false in onPreExecute, so each run reports only its own result.
		if(!operationComplete)
		{
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
	
			TextView msgm;
			Button ok;
			msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			ok = (Button) dlg.findViewById(R.id.Dialog_button1);
	
			msgm.setText("Unable to upload photo. Please check your connection and try again.");
	
			ok.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dlg.dismiss();
	
					// The next upload starts only after OK is pressed, so a failed photo pauses
					// the batch but does not stop it.
					fragment.uploadNextPhoto(i+1);
				}
			});
	
			dlg.show();
		}
		else
			fragment.uploadNextPhoto(i+1);

	}

}
