/*
 * Fetches the photos of one album from the getGalleryPhotosForUser service on a background thread
 * and appends them to a list owned by the caller, which also backs a gallery adapter. The
 * constructor keeps the list, the adapter and the Gallery. doInBackground sends params[0] as the
 * gallery id and params[1] as the user id, turns each GalleryPhoto node into an AlbumGallerybean,
 * and posts each add to the UI thread. onPostExecute then publishes the list size to
 * ProductsActivity.total_pics, moves the title and gallery to KTModel's selected photo when that
 * index is in range, and refreshes the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Gallery;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.adapter.ProductGalleryAdapter;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.beans.KTModel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getGalleryPhotosForUser to show photos in passed photo album 
 * onPostExecute: updates photo count of current photo*/
 
public class getAlbumPictureParser extends	AsyncTask<String, Void, String> {	
	

	private Activity mContext;
	/**
	 * This list is shared with the adapter; the task only adds to it from the UI thread, through
	 * runOnUiThread.
	 */
	List<AlbumGallerybean> albumiems; 
	ProductGalleryAdapter albumadapter;
    static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_CLASSID = "Class";
	static final String KEY_GALLERYID="GalleryId";
	
	String code,msg,classid;
	ProgressDialog pbar;
	SharedPreferences Admin;
	TextView title;
	Gallery gallery;
	
    public getAlbumPictureParser(Activity context, List<AlbumGallerybean> news_list,
    		ProductGalleryAdapter newsadapter2,Gallery gallery2) {
		this.mContext = context;
		this.albumadapter = newsadapter2;
		this.albumiems=news_list;
		// Mode 0 is Context.MODE_PRIVATE.
		this.Admin = this.mContext.getSharedPreferences("adminpreferences",
		0);
		this.gallery=gallery2;
		this.albumadapter.notifyDataSetChanged();
		
	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()*/
	 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**does webservice call to getGalleryPhotosForUser and parses the returned XML and get
	  list of photo contents inside that album and add the photos to arraylist 
	 **/
	 
	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])*/
	 
	@Override
	protected String doInBackground(String... params) {

		// params[0] is placed in galleryId and params[1] in userId, both as raw text inside the
		// request body.
		String requestschoolXML = "<getGalleryPhotosForUser xmlns=\"http://portal-service.example/\">"
				+ "<galleryId>"+params[0]+"</galleryId><userId>"+params[1]+"</userId></getGalleryPhotosForUser>";
		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,"getGalleryPhotosForUser");
			// getting DOM element
			Document doc = parseralbum.getDomElement(xmlschool, mContext);      //parse XML
			

			// looping through all photo nodes
			NodeList nl = doc.getElementsByTagName("GalleryPhoto");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				final String photoid = parseralbum.getValue(e1, "photoId");
				final String desc = parseralbum.getValue(e1, "docDescription");
				final String imglink = parseralbum.getValue(e1, "link");
				final String likeCount=parseralbum.getValue(e1, "likeCount");
				final String likeStatus=parseralbum.getValue(e1, "likeStatus");
				final String caption=parseralbum.getValue(e1, "caption");
				final  AlbumGallerybean product = new AlbumGallerybean(photoid,imglink, desc,likeCount,likeStatus,caption);
             
				// Each add is queued on the main thread, ahead of onPostExecute, which is
				// delivered later on the same queue, so the list is complete before the count is
				// read.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					
						albumiems.add(product);
						}
				});
				// The title view is looked up here on each photo and read later in onPostExecute.
				title=(TextView)mContext.findViewById(R.id.nav_textView);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;

	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)*/
	 
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//update photo count and notify the adapter
		ProductsActivity.total_pics =albumiems.size();
	// For example, a selected index of 2 with 5 photos loaded gives the title "Photos(3/5)" and
	// selects gallery position 2; an index of -1, or one of 5 or more, leaves both untouched.
	if(albumiems.size()>0&&KTModel.getSelectedPhotoIndex()>-1&&KTModel.getSelectedPhotoIndex()<albumiems.size()){
		
		// The total after the slash is the selected album's own size, not the number of photos
		// loaded.
		title.setText("Photos("+(KTModel.getSelectedPhotoIndex()+1)+"/"+KTModel.getSelectedAlbum().getSize()+")");
		gallery.setSelection(KTModel.getSelectedPhotoIndex());
	}
		albumadapter.notifyDataSetChanged();
	}

}
