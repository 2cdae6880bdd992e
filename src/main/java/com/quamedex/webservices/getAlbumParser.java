/*
 * Fetches photo galleries for a group and school, fills a shared album list and adapter, then
 * reports failure and toggles an empty-state label. KTModel's albums-updated flag links the steps:
 * onPreExecute clears it, doInBackground sets it after every Gallery element has been queued, and
 * onPostExecute reads it to decide whether to show an error dialog. List changes go to the UI
 * thread through runOnUiThread: a clear, then one add per gallery in document order.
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
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AlbumListAdapter;
import com.quamedex.beans.AlbumsBean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getAlbumParser extends AsyncTask<String, Void, String> {
	/**
	 * msg is the text shown in the failure dialog; when it is null, onPostExecute substitutes a
	 * fixed connection message.
	 */
	String code,msg;
	private Activity mContext;
	AlbumListAdapter albumadapter;
	List<AlbumsBean> albumItems;
	ProgressDialog pbar;

	SharedPreferences Admin;

	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_CLASSID = "Class";
	static final String KEY_GALLERYID = "GalleryId";
	String LoginName, Password, classid;

	public getAlbumParser(Activity context, List<AlbumsBean> news_list,
			AlbumListAdapter newsadapter2) {
		this.mContext = context;
		this.albumadapter = newsadapter2;
		this.albumItems = news_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		newsadapter2.notifyDataSetChanged();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Reset before each load so that success in an earlier run cannot hide a failure in this
		// one.
		KTModel.setAlbumsUpdated(false);

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading albums...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects params[0] as the groupId and params[1] as the schoolId, both inserted as given.
		String requestschoolXML = "<getGalleries  xmlns=\"http://kindertouchws.com/\">"
				+ "<groupId>"
				+ params[0]
				+ "</groupId>"
				+ "<schoolId>"
				+ params[1]
				+ "</schoolId></getGalleries >";

		try {
			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"getGalleries");

			// The clear is posted only when a document was parsed, so if the response cannot be
			// parsed the albums already listed stay on screen.
			Document doc = parseralbum.getDomElement(xmlschool,mContext); // getting DOM
																		// element

			if (doc!=null)
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						albumItems.clear();
						albumadapter.notifyDataSetChanged();
					}
				});

			NodeList nl = doc.getElementsByTagName("Gallery");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				
				final String galleryid = parseralbum
						.getValue(e1, KEY_GALLERYID);
				String classid = parseralbum.getValue(e1, "classId");
				String createdon = parseralbum.getValue(e1, "createdOn");
				String createdby = parseralbum.getValue(e1, "createdBy");
				String status = parseralbum.getValue(e1, "status");
				String name = parseralbum.getValue(e1, "name");
				String desc = parseralbum.getValue(e1, "description");
				String photocount = parseralbum.getValue(e1, "photoCount");
				String imglink = parseralbum.getValue(e1,
						"galleryPhotoLink");

				// Every bean gets "0" for its last two constructor arguments; those values are not
				// read from the response.
				final AlbumsBean product = new AlbumsBean(galleryid, classid,
						createdon, createdby, status, name, imglink,
						photocount, desc, "0", "0");
				// Queued after the clear above and run on the main thread in the same order, so
				// the new albums are never wiped by it.
				mContext.runOnUiThread(new Runnable() {
					public void run() {

						albumItems.add(product);
						albumadapter.notifyDataSetChanged();
					}
				});

			}
			// Reached only if every step above finished without an exception; any exception skips
			// it, leaving the flag false and triggering the dialog in onPostExecute.
			KTModel.setAlbumsUpdated(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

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

		// Shown as a translucent full-screen dialog whose only button closes it; no retry is
		// started from here.
		if (!KTModel.isAlbumsUpdated()) {
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);

			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			if (msg == null)
				msg = "Unable to refresh albums feed. Please try again with a more stable connection.";

			msgm.setText("" + msg);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}

		// The empty label follows KTModel.getAlbumList() rather than albumItems: it is shown when
		// that list has no entries and hidden otherwise.
		if (KTModel.getAlbumList().size() <= 0) {
			((TextView) mContext.findViewById(R.id.albumsEmptyText))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) mContext.findViewById(R.id.albumsEmptyText))
					.setVisibility(View.GONE);
		}

	}
}
