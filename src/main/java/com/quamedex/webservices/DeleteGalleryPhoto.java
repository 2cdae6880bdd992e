/*
 * Deletes one gallery photo on the server in the background and, if the server reports success,
 * removes it from the caller's lists. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground sends an XML request built from the photo id given as the first argument, then
 * reads StatusCode and Msg from the first Status element into fields. onPostExecute reads those
 * fields on the UI thread.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.quamedex.beans.GalleryPhotoBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeleteGalleryPhoto extends AsyncTask<String, Void, String> {

	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";

	TabActivity activity;
	String code, msg;

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;

	List<String> thumbnailURLs;
	List<GalleryPhotoBean> photoList;

	BaseAdapter photoAdapter;

	int index;

	public DeleteGalleryPhoto(Activity context, List<String> thumbnailURLs,
			List<GalleryPhotoBean> photoList, BaseAdapter photoAdapter,
			int index) {
		mContext = context;
		// The context must be a TabActivity, or this cast throws ClassCastException.
		Admin = ((TabActivity) mContext).getSharedPreferences(
				"adminpreferences", 0);

		this.thumbnailURLs = thumbnailURLs;
		this.photoList = photoList;
		this.photoAdapter = photoAdapter;
		this.index = index;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting photo...");
		pbar.show();

	}

	protected String doInBackground(String... params) {

		String requestschoolXML = "<deleteGalleryPhoto xmlns=\"http://schoolws.example/\">"
				+ "<photoId>" + params[0] + "</photoId>" + "</deleteGalleryPhoto>";

		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteGalleryPhoto");

			Document doc = parseralbum.getDomElement(xmlschool, mContext);
			NodeList nl = doc.getElementsByTagName(KEY_STATUS);
			Element e = (Element) nl.item(0);

			code = parseralbum.getValue(e, KEY_STATUSCODE);
			msg = parseralbum.getValue(e, KEY_MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is always null; the outcome travels through the code and msg fields instead.
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		// A null code covers both an exception above and a missing StatusCode; on failure the
		// lists stay untouched.
		if (code == null || code.equals("-1")) {
			Toast.makeText(mContext, "Unable to delete photo", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Both lists are removed at the same position, so they must be parallel; index 2 drops the
		// third entry of each.
		thumbnailURLs.remove(index);
		photoList.remove(index);
		photoAdapter.notifyDataSetChanged();
	}

}
