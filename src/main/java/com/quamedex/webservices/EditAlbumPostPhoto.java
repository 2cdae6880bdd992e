/*
 * Uploads one photo to a gallery on a background thread, then hands control back to the edit-album
 * fragment to start the next upload in the batch. The parameters are, in order, gallery id, photo
 * data, zero-based photo index and total count. While the request runs, a non-cancelable progress
 * dialog shows the position in the batch. The background step records success in a shared flag,
 * and the UI step reads that flag to decide whether to show an error dialog before moving on to
 * the next index.
 */
package com.quamedex.webservices;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.EditAlbumFragment;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;

public class EditAlbumPostPhoto extends AsyncTask<String, Void, String> {
			
	private TabActivity mContext;
	ProgressDialog pbar;
	SharedPreferences Admin;
	String code;
	String msg;
	int i;
	/**
	 * Reset to false before each run and set to true only when the response parses into a non-null
	 * document.
	 */
	boolean operationComplete;
	private EditAlbumFragment fragment;
		
	public EditAlbumPostPhoto(TabActivity activity)
	{
		mContext = activity;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
	}
	
	public EditAlbumPostPhoto(TabActivity activity, EditAlbumFragment fragment) {
		mContext=activity;
		this.fragment = fragment;
		Admin = mContext.getSharedPreferences("adminpreferences",Context.MODE_PRIVATE);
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
	protected String doInBackground(String... params) {
		
		// The index is kept in a field so the progress text and the next-upload call can both use
		// it.
		i = Integer.parseInt(params[2]);
		
		// Update "Uploading photos" progress status on the UI thread
		final String total = params[3];
		// The dialog belongs to the UI thread, so the update is posted there. Index 0 of 5 shows
		// "(1/5)".
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pbar.setMessage("Uploading photos (" + (i+1)
						+ "/" + total + ")");
			}
		});
		
		// The photo data goes into the request as given, with no escaping.
		String requestXML = "<createOrUpdateGalleryPhoto xmlns=\"http://kindertouchws.com/\">"+
							"  <galleryId>" + params[0] + "</galleryId>"+
							"  <filestreams>" + params[1] + "</filestreams>"+
							"  <opType>insert</opType>"+
							"</createOrUpdateGalleryPhoto>";
		
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML,"createOrUpdateGalleryPhoto"); // getting XML
			Document doc = parser.getDomElement(xml, mContext);

			// if document is not null, the image was added properly to the gallery
			if (doc != null) {
				operationComplete = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result is always null; success is passed to onPostExecute through operationComplete
		// instead.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		
		// if the request was unsuccessful, display an alert and allow the
		// continuation of the batch-upload process
		if (!operationComplete) {
			final Dialog dlg = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			final Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			msgm.setText("Unable to upload photo. Please check your connection and try again.");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// The batch continues only after the user dismisses the alert, and the failed
					// photo is skipped rather than retried.
					fragment.uploadNextPhoto(i+1);
				}
			});
			dlg.show();
			
		// the photo was added properly, so attempt to add another photo
		} else {
			fragment.uploadNextPhoto(i+1);
		}
	}
}
