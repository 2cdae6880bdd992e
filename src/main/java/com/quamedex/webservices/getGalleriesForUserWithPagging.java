/*
 * Fetches one page of galleries for a school, group and user, and appends each parsed gallery to
 * the caller's album list, refreshing its adapter as it goes. onPreExecute clears the KTModel
 * albums-updated flag and shows a blocking progress dialog. doInBackground sets the flag to true
 * only after every Gallery element has been parsed and posted without an exception. onPostExecute
 * reads that flag to pick between an error dialog and a final adapter refresh, then shows or hides
 * the empty-albums text based on KTModel's album list.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AlbumListAdapter;
import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getGalleriesForUserWithPagging extends
		AsyncTask<String, Void, String> {
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";

	// Gallery keys
	static final String KEY_GALLERYID = "GalleryId";

	String LoginName, Password, classid, code, msg;

	private Activity mContext;

	SharedPreferences Admin;

	List<AlbumsBean> albumItems;

	AlbumListAdapter albumadapter;

	ProgressDialog pbar;

	/**
	 * Holds on to the caller's list and adapter, which the task appends to later, and notifies the
	 * adapter at once so the view matches the list's current contents before loading starts.
	 */
	public getGalleriesForUserWithPagging(Activity context,
			List<AlbumsBean> news_list, AlbumListAdapter newsadapter2) {
		mContext = context;
		albumadapter = newsadapter2;
		albumItems = news_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);

		newsadapter2.notifyDataSetChanged();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Cleared before the request so that a run that throws leaves it false, which makes
		// onPostExecute show the error dialog.
		KTModel.setAlbumsUpdated(false);

		pbar = new ProgressDialog(mContext);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pbar.setCancelable(false);
		pbar.setMessage("Loading albums...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The five params are used in this order: schoolId, groupId, page number, page size,
		// userId. Each value is concatenated into the request body as given.
		String requestschoolXML = "<getGalleriesForUserWithPagging  xmlns=\"http://kindertouchws.com/\"><schoolId>"
				+ params[0]
				+ "</schoolId><groupId>"
				+ params[1]
				+ "</groupId><PageNumber>"
				+ params[2]
				+ "</PageNumber><PageSize>"
				+ params[3]
				+ "</PageSize><userId>"
				+ params[4] + "</userId></getGalleriesForUserWithPagging >";
		Log.e("string url", requestschoolXML + "");

		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"getGalleriesForUserWithPagging");
			Log.e("string xml", xmlschool + "");

			Document doc = parseralbum.getDomElement(xmlschool, mContext); // getting
			// DOM
			// element
			Log.e("Document doc", doc + "");

			// Each Gallery element becomes one AlbumsBean; the element's child values are read by
			// tag name.
			NodeList nl = doc.getElementsByTagName("Gallery");

			for (int i = 0; i < nl.getLength(); i++) {
				Element element = (Element) nl.item(i);
				String galleryid = parseralbum.getValue(element, KEY_GALLERYID);
				String classid = parseralbum.getValue(element, "classId");

				String createdon = parseralbum.getValue(element, "createdOn");
				String createdby = parseralbum.getValue(element, "createdBy");
				String status = parseralbum.getValue(element, "status");
				String name = parseralbum.getValue(element, "name");
				String desc = parseralbum.getValue(element, "description");
				String photocount = parseralbum
						.getValue(element, "photoCount");
				String imglink = parseralbum.getValue(element,
						"galleryPhotoLink");
				String likeCount = parseralbum.getValue(element, "likeCount");
				String likeStatus = parseralbum.getValue(element, "likeStatus");

				// Built on the background thread and declared final so the posted runnable can
				// capture it.
				final AlbumsBean product = new AlbumsBean(galleryid, classid,
						createdon, createdby, status, name, imglink,
						photocount, desc, likeStatus, likeCount);
				// The list and adapter are changed only on the UI thread because the adapter backs
				// a view. One runnable is posted per gallery, so a page of 10 galleries posts 10
				// adds and 10 adapter refreshes, and the list fills in while parsing continues.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						albumItems.add(product);
						albumadapter.notifyDataSetChanged();
					}
				});

			}

			// Reached only when the whole loop finishes; any exception jumps to the catch and
			// leaves the flag false.
			KTModel.setAlbumsUpdated(true);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return code;
	}

	/**
	 * Appends the first given bean and refreshes the adapter, which is the same step the posted
	 * runnable performs.
	 */
	protected void onProgressUpdate(AlbumsBean... values) {

		AlbumsBean product = values[0];
		albumItems.add(product);
		albumadapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pbar.isShowing())
			pbar.dismiss();

		// False when the request or parsing failed. The message field is not set anywhere else
		// here, so the fallback connection text is what the dialog shows.
		if (!KTModel.isAlbumsUpdated()) {
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			if (msg == null)
				msg = "Unable to refresh albums feed. Please try again with a more stable connection.";
			msgm.setText(msg + "");
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		} else
			albumadapter.notifyDataSetChanged();

		try {
			// Emptiness is judged by KTModel's album list rather than the list this task fills.
			// Exceptions from the view lookup are swallowed, so an activity without this view does
			// not crash.
			if (KTModel.getAlbumList().size() <= 0) {
				Log.e("empty albums?", "true");
				(((TextView) mContext.findViewById(R.id.albumsEmptyText)))
						.setVisibility(View.VISIBLE);
			} else {
				Log.e("empty albums?", "false");
				(((TextView) mContext.findViewById(R.id.albumsEmptyText)))
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}
}
