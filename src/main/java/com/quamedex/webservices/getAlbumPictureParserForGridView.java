package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quamedex.adapter.AlbumPhotosGridViewAdapter;
import com.quamedex.beans.AlbumGallerybean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*This class calls service getGalleryPhotosForUser to get photos in passed photo album and showing it into gridview
 * onPostExecute: notifies the adapter*/
public class getAlbumPictureParserForGridView extends AsyncTask<String, Void, String> {	
	

	private Activity mContext;
	List<AlbumGallerybean> albumiems; 
	AlbumPhotosGridViewAdapter albumadapter;
    static final String KEY_MSG = "Msg";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
    static final String KEY_CLASSID = "Class";
	static final String KEY_GALLERYID="GalleryId";
	
	String code,msg,classid;
	ProgressDialog pbar;
	SharedPreferences Admin;
	
    public getAlbumPictureParserForGridView(Activity context, List<AlbumGallerybean> news_list,
    		AlbumPhotosGridViewAdapter newsadapter2) {
		this.mContext = context;
		this.albumadapter = newsadapter2;
		this.albumiems=news_list;
		this.Admin = this.mContext.getSharedPreferences("adminpreferences",
		0);
		this.albumadapter.notifyDataSetChanged();
		
	}

	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()*/
	 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading photos of album..");
		pbar.show();
	}

	/**does webservice call to getGalleryPhotosForUser and parses the returned XML and get
	  list of photo contents inside that album and add the photos to arraylist 
	 **/
	 
	/*  (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])*/
	 
	@Override
	protected String doInBackground(String... params) {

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
             
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					
						albumiems.add(product);
						}
				});
			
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
		//dismissing progress dialog and notify the adapter

		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();

		}
		albumadapter.notifyDataSetChanged();
	}

}
