/*
 * Fetches the albums (galleries) for a group, school and user from an XML web service on a
 * background thread and mirrors them into a list and adapter that the caller owns. onPreExecute
 * clears KTModel's albums-updated flag and shows a blocking progress dialog. doInBackground builds
 * the request, parses each Gallery element into an AlbumsBean and posts every list change to the
 * UI thread, and only a run that gets through the whole loop sets the flag true. onPostExecute
 * dismisses the progress dialog, shows an error dialog while the flag is still false, and toggles
 * the empty-albums text.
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

public class GetGalleriesForUser extends AsyncTask<String, Void, String> {

	private Activity mContext;
	
	AlbumListAdapter albumadapter;
	List<AlbumsBean> albumItems;

	String msg;
	String code, classid;
	
	ProgressDialog pbar;
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	static final String KEY_GALLERYID = "GalleryId";

	String LoginName, Password;
	SharedPreferences Admin;

	/**
	 * The list and adapter are kept as references, so the caller sees every change; doInBackground
	 * changes news_list only through runOnUiThread, so the adapter is only touched on the main
	 * thread.
	 */
	public GetGalleriesForUser(Activity context, List<AlbumsBean> news_list,
			AlbumListAdapter newsadapter) {
		mContext = context;

		newsadapter.notifyDataSetChanged();
		this.albumadapter = newsadapter;
		this.albumItems = news_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Reset before the request so that a failed or interrupted run leaves it false and
		// onPostExecute shows the error dialog.
		KTModel.setAlbumsUpdated(false);

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading albums...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The execute arguments are read by position: params[0] is the group id, params[1] the
		// school id and params[2] the user id. A call with fewer than three throws
		// ArrayIndexOutOfBoundsException here, outside the try.
		String requestschoolXML = "<getGalleriesForUser  xmlns=\"http://kindertouchws.com/\"><groupId>"
				+ params[0]
				+ "</groupId><schoolId>"
				+ params[1]
				+ "</schoolId><userId>"
				+ params[2]
				+ "</userId></getGalleriesForUser >";

		Log.e("string url", "" + requestschoolXML);
		try {
			XMLParser parseralbum = new XMLParser();

			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"getGalleriesForUser");
			Log.e("string xml", "" + xmlschool);
			Document doc = parseralbum.getDomElement(xmlschool, mContext);
			Log.e("Document doc", "" + doc);
			// The clear is posted before any add from the loop, and runOnUiThread runs posted
			// tasks in order, so the old albums are removed before new ones appear.
			if (doc != null) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						albumItems.clear();
						albumadapter.notifyDataSetChanged();
					}
				});
			}
			// If doc is null this call throws, the catch below takes it, and the flag stays false.
			NodeList nl = doc.getElementsByTagName("Gallery");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e11 = (Element) nl.item(i);

				String galleryid = parseralbum.getValue(e11, "GalleryId");

				String classid = parseralbum.getValue(e11, "classId");
				String createdon = parseralbum.getValue(e11, "createdOn");
				String createdby = parseralbum.getValue(e11, "createdBy");
				String status = parseralbum.getValue(e11, "status");
				String name = parseralbum.getValue(e11, "name");
				String desc = parseralbum.getValue(e11, "description");
				String photocount = parseralbum.getValue(e11, "photoCount");
				String imglink = parseralbum.getValue(e11, "galleryPhotoLink");
				String likeCount = parseralbum.getValue(e11, "likeCount");
				String likeStatus = parseralbum.getValue(e11, "likeStatus");

				// Declared final so the Runnable below can capture it; each Gallery element gives
				// one bean and one posted add.
				final AlbumsBean product = new AlbumsBean(galleryid, classid,
						createdon, createdby, status, name, imglink,
						photocount, desc, likeStatus, likeCount);

				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						albumItems.add(product);
						albumadapter.notifyDataSetChanged();
					}
				});

			}
			// Reached only when every element parsed without an exception.
			KTModel.setAlbumsUpdated(true);
		} catch (Exception e1) {
			e1.printStackTrace();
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
		
		if(pbar.isShowing()){
			pbar.dismiss();
		}
		
		if(!KTModel.isAlbumsUpdated()){
			//SHOW ERROR DIALOG
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			if(msg==null){
				msg = "Unable to refresh albums feed. Please try again with a more stable connection.";
			}
			msgm.setText(""+msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}else{
			albumadapter.notifyDataSetChanged();
		}
		try{
			// Emptiness is judged from KTModel's album list, not from albumItems. Any exception
			// here, such as a missing albumsEmptyText view, is swallowed.
			if (KTModel.getAlbumList().size() <= 0) {
				Log.e("empty albums?","true");
				TextView emptyText = (TextView) mContext.findViewById(R.id.albumsEmptyText);
				emptyText.setVisibility(View.VISIBLE);
			}else{
				Log.e("empty albums?","false");
				TextView emptyText = (TextView) mContext.findViewById(R.id.albumsEmptyText);
				emptyText.setVisibility(View.GONE);
			}
		}catch(Exception e){
			
		}
	}

}
