/*
 * Deletes one news item by id behind a non-cancelable progress dialog, then clears the
 * news-updated flag and switches to NewsFragement. doInBackground reports failure through the
 * failed field rather than through its return value, and onPostExecute reads that field after the
 * background work ends. A failure shows a short toast and skips both the flag and the navigation.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.EvvaNix.NewsFragement;
import com.quamedex.adapter.NewsListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

import org.w3c.dom.Element;

public class DeleteNewsParser extends AsyncTask<String, Void, String> {

	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_GALLERYID = "GalleryId";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	TabActivity activity;
	String code, msg, Password, LoginName, classid;
	boolean failed;

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	NewsListAdapter newsadapter;
	List<NewsBean> newsitems;

	public DeleteNewsParser(Activity context) {
		mContext = context;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// A new adapter is built over KTModel.getNewsList() on each run.
		newsadapter = new NewsListAdapter(mContext, KTModel.getNewsList());

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting News...");
		pbar.show();
	}

	protected String doInBackground(String... params) {

		// The news id from params[0] becomes the newsId element.
		String requestschoolXML = "<deleteNews xmlns=\"http://schoolws.example/\">"
				+ "<newsId>"
				+ params[0]
				+ "</newsId>"
				+ "</deleteNews>";

		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteNews");

			// The Gallery lookup is not used. A null document throws here and sets failed.
			Element element = (Element) parseralbum.getDomElement(xmlschool,
					mContext).getElementsByTagName("Gallery").item(0);

		} catch (Exception e) {
			e.printStackTrace();
			// Set on the background thread. AsyncTask runs onPostExecute only after doInBackground
			// has returned, so the value is in place when it is read.
			failed = true;
		}
		return code;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}
		// The decision uses the failed field, not result.
		if (failed) {
			Toast.makeText(mContext, "Unable to delete news", Toast.LENGTH_SHORT).show();
			return;
		}
		
		KTModel.setNewsUpdated(false);

		((TabActivity) mContext).changeFragmentTo(new NewsFragement());
	}

}
