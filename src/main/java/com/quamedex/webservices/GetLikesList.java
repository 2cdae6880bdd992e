/*
 * Fetches the users who liked one feed item and shows them in a list the caller owns, with the
 * count in the navigation bar title. While a non-cancelable progress dialog is shown,
 * doInBackground sends the user id, feed id and feed type, turns each Like element into a
 * FeedLikeBean and gathers the beans in a private list. onPostExecute dismisses the dialog,
 * replaces the caller's list and updates the title and the adapter.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.quamedex.beans.FeedLikeBean;
import com.quamedex.tabActivity.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetLikesList extends AsyncTask<String, Void, String> {

	private Activity mContext;

	List<FeedLikeBean> likesList;
	private List<FeedLikeBean> loadedList;
	NavigationBar navBar;

	BaseAdapter likesAdapter;

	ProgressDialog pbar;
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	String msg;
	String code, classid;
	String LoginName, Password;
	
	SharedPreferences Admin;

	public GetLikesList(Activity context, List<FeedLikeBean> likesList,
			BaseAdapter likesAdapter, NavigationBar bar) {
		mContext = context;

		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

		this.likesList = likesList;
		this.likesAdapter = likesAdapter;
		this.navBar = bar;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Retrieving likes...");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the user id, params[1] the feed id and params[2] the feed type; fewer than
		// three arguments throws here, before the try.
		String requestschoolXML = "<getLikesList xmlns=\"http://kindertouchws.com/\"><userId>"
				+ params[0]
				+ "</userId>"
				+ "<feedId>"
				+ params[1]
				+ "</feedId>"
				+ "<feedType>"
				+ params[2]
				+ "</feedType>"
				+ "</getLikesList>";

		try {
			XMLParser parser = new XMLParser();

			String xmlResponse = parser.getXmlFromUrl(requestschoolXML,
					"getLikesList");
			Document doc = parser.getDomElement(xmlResponse, mContext);

			// Created before the document is read, so a null document, which makes the next line
			// throw into the catch, still leaves an empty list. The caller's list is then cleared
			// and the title reads "0 Likes".
			loadedList = new ArrayList<FeedLikeBean>();

			NodeList nl = doc.getElementsByTagName("Like");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i); // "nl" means nodelist
				
				String likeId = parser.getValue(e1, "likeId");

				String feedId = parser.getValue(e1, "feedId");
				String feedType = parser.getValue(e1, "feedType");

				String userId = parser.getValue(e1, "userId");
				String status = parser.getValue(e1, "status");
				String firstName = parser.getValue(e1, "firstName");
				
				String lastName = parser.getValue(e1, "lastName");
				String imgLink = parser.getValue(e1, "imgLink");
				String contactId = parser.getValue(e1, "contactId");
				// Without a contact id, the name fields are replaced by userFirstName and
				// userLastName from the same element.
				if(contactId==null || contactId.equals("")){
					//not a KT user
					firstName = parser.getValue(e1, "userFirstName");
					lastName = parser.getValue(e1, "userLastName");
				}

				FeedLikeBean bean = new FeedLikeBean(likeId, feedId, feedType,
						userId, status, firstName, lastName, imgLink);

				loadedList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pbar != null) {
			if (pbar.isShowing())
				pbar.dismiss();
		}

		if (loadedList != null) {
			likesList.clear();
			likesList.addAll(loadedList);
		}
		// Counts the list after the swap, so five Like elements give "5 Likes".
		navBar.setTitle(""+likesList.size()+" Likes");
		likesAdapter.notifyDataSetChanged();
	}

}
