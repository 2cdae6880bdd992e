/*
 * Sends a photo id and a list of child ids to the tagGalleryPhoto service, then switches the
 * TabActivity to a new TaggedChildListForPhotoInAlbums fragment. The reply is parsed but its
 * content is not read, so the switch happens whether or not the call succeeded.
 */
package com.quamedex.webservices;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quamedex.AdminFragments.TaggedChildListForPhotoInAlbums;
import com.quamedex.tabActivity.TabActivity;

public class tagGalleryPhoto extends AsyncTask<String, Void, String> {

	ProgressDialog pbar;
	private TabActivity mContext;

	public tagGalleryPhoto(TabActivity context) {

		mContext = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("getting tagged list...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] must be an integer string. params[1] is placed verbatim inside childIds.
		String requestXML = "<tagGalleryPhoto xmlns=\"http://kindertouchws.com/\">"
				+ "<photoId>"
				+ Integer.parseInt(params[0])
				+ "</photoId>"
				+ "<childIds>" + params[1] + "</childIds>" 
				+ "</tagGalleryPhoto>";
		String statuscode = null;
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(requestXML, "tagGalleryPhoto");
			parser.getDomElement(xml, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statuscode;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null && pbar.isShowing()) {
			pbar.dismiss();
		}
		mContext.changeFragmentTo(new TaggedChildListForPhotoInAlbums());

	}

}
