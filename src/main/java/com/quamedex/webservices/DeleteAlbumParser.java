/*
 * Deletes an album by gallery id through the web service and returns the user to the album list.
 * doInBackground sends deleteGallery with params[0]. It returns "failed" only when fetching or
 * parsing throws, and null otherwise. onPostExecute shows a toast for any non-null result; on null
 * it marks albums as out of date and swaps in AlbumFragments.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.TabActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeleteAlbumParser extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	TabActivity activity;

	private Activity mContext;

	/**
	 * Any Activity is accepted, but onPostExecute casts it to TabActivity on success, so callers
	 * must pass a TabActivity.
	 */
	public DeleteAlbumParser(Activity context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting Album");
		pbar.show();
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected String doInBackground(String... params) {

		String requestschoolXML = "<deleteGallery xmlns=\"http://kindertouchws.com/\">"
				+ "<galleryId>" + escapeXml(params[0]) + "</galleryId>"
				+ "</deleteGallery>";
		Element element;
		NodeList nl;
		XMLParser parseralbum;
		try {
			parseralbum = new XMLParser();

			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteGallery");

			Document doc = parseralbum.getDomElement(xmlschool, mContext); // getting
																			// DOM
																			// element
			nl = doc.getElementsByTagName("Gallery");

			element = (Element) nl.item(0);

		} catch (Exception e1) {
			e1.printStackTrace();
			return "failed";
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		// Only "failed" can reach this branch, so any other outcome is treated as a deleted album.
		if (result != null) {
			Toast.makeText(mContext, "Unable to delete album", Toast.LENGTH_LONG).show();
			return;
		}
		// The albums flag is cleared before the list fragment is shown, marking the cached album
		// list as out of date.
		KTModel.setAlbumsUpdated(false);

		TabActivity tabActivity = (TabActivity) mContext;
		tabActivity.changeFragmentTo(new AlbumFragments());
	}

}
