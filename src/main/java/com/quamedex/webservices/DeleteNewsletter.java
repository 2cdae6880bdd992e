/*
 * Deletes one newsletter by id behind a non-cancelable progress dialog. The raw response text
 * doubles as the success signal. doInBackground stores it in code and returns it. onPostExecute
 * shows a toast for a null result, and otherwise clears the news-updated flag and switches to
 * NewsFragement.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.EvvaNix.NewsFragement;
import com.quamedex.adapter.NewsListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.tabActivity.TabActivity;

import java.util.List;

public class DeleteNewsletter extends AsyncTask<String, Void, String> {

	// XML node keys
	static final String KEY_STATUS = "Status";
	static final String KEY_GALLERYID = "GalleryId";
	static final String KEY_RESULT = "Result";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUSCODE = "StatusCode";
	TabActivity activity;
	String code, msg, classid;

	ProgressDialog pbar;
	private Activity mContext;
	SharedPreferences Admin;
	BaseAdapter adapter;

	List<NewsBean> newsItems;

	public DeleteNewsletter(Activity context) {
		mContext = context;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// A new adapter is built over KTModel.getNewsList() on each run.
		adapter = new NewsListAdapter(mContext, KTModel.getNewsList());
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Deleting News...");
		pbar.show();

	}

	protected String doInBackground(String... params) {

		// The newsletter id from params[0] becomes the newsletterId element.
		String requestschoolXML = "<deleteNewsletter xmlns=\"http://schoolws.example/\">"
				+ "<newsletterId>" + params[0] + "</newsletterId>"
				+ "</deleteNewsletter>";

		try {

			XMLParser parseralbum = new XMLParser();
			String xmlschool = parseralbum.getXmlFromUrl(requestschoolXML,
					"deleteNewsletter");

			// The parsed document is never read. code receives the raw response only if
			// getXmlFromUrl and getDomElement both return without throwing.
			parseralbum.getDomElement(xmlschool, mContext);
			code = xmlschool;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar.isShowing() && pbar != null) {
			pbar.dismiss();
		}

		// A null result means an exception was thrown before code was assigned, or getXmlFromUrl
		// returned null.
		if (result == null) {
			Toast.makeText(mContext, "Unable to delete news", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Reached only when a response string was received.
		KTModel.setNewsUpdated(false);
		
		((TabActivity) mContext).changeFragmentTo(new NewsFragement());
	}

}
