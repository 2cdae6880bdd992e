/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground posts the request through XMLParser and collects the results into the task's own
 * lists. onPostExecute, on the main thread, copies those results into the caller's lists. The user
 * id comes from the adminpreferences shared preferences read in the constructor.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.EditAlbumGridAdapter;
import com.quamedex.beans.GalleryPhotoBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getGalleryPhotosForUser to show the photos of the album being edited
 * onPostExecute: fills the thumbnail urls and the photos (same index in both lists) and notifies the adapter*/
public class GetGalleryPhotos extends AsyncTask<String, Void, String> {

	private TabActivity mContext;
	ArrayList<String> thumbnailURLs;
	ArrayList<GalleryPhotoBean> photoItems;
	EditAlbumGridAdapter adapter;
	/**
	 * These lists are filled off the main thread; the caller's lists are touched only in
	 * onPostExecute.
	 */
	ArrayList<String> links = new ArrayList<String>();
	ArrayList<GalleryPhotoBean> photos = new ArrayList<GalleryPhotoBean>();
	ProgressDialog pbar;
	SharedPreferences Admin;

	public GetGalleryPhotos(TabActivity context, ArrayList<String> thumbnailURLs,
			ArrayList<GalleryPhotoBean> photoItems, EditAlbumGridAdapter adapter) {
		this.mContext = context;
		this.thumbnailURLs = thumbnailURLs;
		this.photoItems = photoItems;
		this.adapter = adapter;
		this.Admin = this.mContext.getSharedPreferences("adminpreferences", 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading photos of album..");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the gallery id; when no user id is saved, an empty userId element is sent.
		String requestschoolXML = "<getGalleryPhotosForUser xmlns=\"http://portal-service.example/\">"
				+ "<galleryId>" + params[0] + "</galleryId><userId>" + Admin.getString("userid", "") + "</userId></getGalleryPhotosForUser>";
		try {
			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML, "getGalleryPhotosForUser");
			Document doc = parseralbum.getDomElement(xmlschool, mContext);

			NodeList nl = doc.getElementsByTagName("GalleryPhoto");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				links.add(parseralbum.getValue(e1, "link"));
				photos.add(new GalleryPhotoBean(parseralbum.getValue(e1, "photoId")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		// The caller's lists are cleared and refilled in place, so references the caller holds
		// stay valid; a failed load leaves them empty.
		thumbnailURLs.clear();
		photoItems.clear();
		thumbnailURLs.addAll(links);
		photoItems.addAll(photos);
		adapter.notifyDataSetChanged();
	}

}
