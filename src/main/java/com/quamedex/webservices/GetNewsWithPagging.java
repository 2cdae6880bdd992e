/*
 * Loads one page of news articles from the getNewsArticlesWithPagging SOAP call off the UI thread
 * and appends them to the list of newsletter entries behind an adapter. doInBackground builds the
 * request from seven string arguments, turns each News node into a NewsBean wrapped in its own
 * one-article NewsletterBean, and collects them in parsedItems. onPostExecute then merges these
 * into the shared list, so that consecutive articles of one newsletter end up under a single
 * entry. A flag in KTModel is cleared in onPreExecute and set only after parsing completes; it
 * decides whether the user sees an error dialog or the fragment's gcmRelated call runs. The
 * progress dialog opened before the request is dismissed, and the adapter refreshed, at the end of
 * onPostExecute.
 */
package com.quamedex.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.NewsletterBean;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Web Service to load a page of news articles and group them into newsletters. Query: getNewsArticlesWithPagging */
public class GetNewsWithPagging extends AsyncTask<String, Void, String> {
	private Activity mContext;
	String LoginName, Password;
	// XML node keys
	static final String KEY_STATUS = "Status"; // "Status" node
	static final String KEY_STATUSCODE = "StatusCode"; // "StatusCode" node
	static final String KEY_MSG = "Msg"; // "Msg" node
	static final String KEY_CLASSID = "Class"; // "Class" node
	// news table tag names
	static final String KEY_RESULT = "Result"; // "Result" node
	static final String KEY_NEWSID = "newsId";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_DOCSDESCRIPTION = "docDescription";
	static final String KEY_DATE = "eventDate";
	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	static final String KEY_IMAGELINK = "link";
	static final String KEY_NEWS = "News"; // parent node
	String msg, code,classid;
	ProgressDialog pbar;
	List<NewsletterBean> newsItems;
	BaseAdapter adapter;
	SharedPreferences Admin;
	Button btnLoadmore;
	NewsFragement fragment;
	NodeList nl;
	Boolean flag;
	/**
	 * Filled on the background thread and merged into newsItems only in onPostExecute, which runs
	 * on the UI thread, so the list the adapter reads is not changed while the background work
	 * runs.
	 */
	List<NewsletterBean> parsedItems = new ArrayList<NewsletterBean>();

	public GetNewsWithPagging(Activity context, List<NewsletterBean> newsListItems, BaseAdapter adapter, boolean flag, NewsFragement fragment) {
		// Get Context
		mContext = context;
		this.adapter = adapter;
		this.newsItems = newsListItems;
		this.flag = flag;
		Admin = mContext.getSharedPreferences("adminpreferences", 0);
		// Refreshes the adapter with the list as passed in, before any request is made.
		this.adapter.notifyDataSetChanged();
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared before the request, so that onPostExecute reads true only if this run parsed its
		// response without an exception.
		KTModel.setNewsUpdated(false);

		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading news feed");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... args) {

		// Arguments are used in a fixed order: newslettersOnly, groupId, schoolId, classId,
		// PageNumber, PageSize, userId. Callers must pass all seven, because args[6] is read here,
		// outside the try block.
		String requestschoolXML = "<getNewsArticlesWithPagging  xmlns=\"http://kindertouchws.com/\"><newslettersOnly>"
				+ args[0]
				+ "</newslettersOnly><groupId>"
				+ args[1]
				+ "</groupId><schoolId>"
				+ args[2]
				+ "</schoolId><classId>"
				+ args[3]
				+ "</classId><PageNumber>"
				+ args[4]
				+ "</PageNumber><PageSize>" + args[5] + "</PageSize><userId>" + args[6] + "</userId></getNewsArticlesWithPagging>";

		Log.e("string url", requestschoolXML + "");
		try {
			// create parsing instance to parse XML data

			XMLParser parsernews = new XMLParser();

			// make an call to the WebService method using HTTP request.
			// passing parameter and method name here
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML, "getNewsArticlesWithPagging");
			// get Complete xml response from webservice
			Log.e("string xml", xmlschool + "");
			// get the DOM element
			Document doc = parsernews.getDomElement(xmlschool, mContext);
			Log.e("Document doc", doc + "");
			Log.e("above for loop: ", newsItems.size() + "");

			// looping through all <News> nodes
			nl = doc.getElementsByTagName(KEY_NEWS);

			Log.e("nl.getLength(", nl.getLength() + "");

			// An empty page adds nothing, but the run still reaches the point where the update
			// flag is set to true, so it counts as a successful load.
			if (nl.getLength() == 0) {
				Log.e("no more newsssssss", nl.getLength() + "");
				Log.e(" args[4]", args[4] + "");
			} else {

				for (int i = 0; i < nl.getLength(); i++) {
					// get Element from row position
					Element e = (Element) nl.item(i);
					// get each value for each tag from the above row
					String newsId = parsernews.getValue(e, KEY_NEWSID);
					String firstname = parsernews.getValue(e, KEY_FIRSTNAME);
					String lastname = parsernews.getValue(e, KEY_LASTNAME);
					String date = parsernews.getValue(e, KEY_DATE);
					String title = parsernews.getValue(e, "newsTitle");
					String description = parsernews.getValue(e, KEY_DESCRIPTION);
					String docdescription = parsernews.getValue(e, KEY_DOCSDESCRIPTION);
					String imglink = parsernews.getValue(e, KEY_IMAGELINK);
					String likeCount = parsernews.getValue(e, "likeCount");
					String likeStatus = parsernews.getValue(e, "likeStatus");
					
					String newsletterId = parsernews.getValue(e, "newsletterId");
					String newsletterTitle = parsernews.getValue(e, "newsletterTitle");
					String newsletterDescription = parsernews.getValue(e, "newsletterDescription");
					String attachmentLink = parsernews.getValue(e, "attachmentLink");
					String videoLink = parsernews.getValue(e, "videoLink");

					String name = firstname + " " + lastname;

					NewsBean product = new NewsBean(newsId, title, description, imglink, docdescription, date, name, classid, likeStatus, likeCount, attachmentLink, videoLink);
					// articles without a newsletter get their own entry
					if(newsletterId.equals(""))
						newsletterId="-1";
					// Each article starts as a newsletter entry of its own with a one-item list;
					// grouping of articles that share a newsletter happens in onPostExecute.
					ArrayList<NewsBean> listProducts = new ArrayList<NewsBean>();
					listProducts.add(product);
					NewsletterBean newsletterBean = new NewsletterBean(newsletterId, newsletterTitle, newsletterDescription, name, date, listProducts);
					parsedItems.add(newsletterBean);

				}
			}

			KTModel.setNewsUpdated(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	protected void onPostExecute(String args) {
		super.onPostExecute(args);

		// Each parsed entry is compared only with the current last entry of newsItems, which also
		// joins a newsletter that runs across a page boundary. Example: the last shown entry has
		// id 12 and this page yields 12, 12, -1, -1, 7. Both 12 articles go into the existing 12
		// entry, each -1 becomes a separate entry, and 7 becomes a new entry. The same id in
		// non-adjacent positions stays split.
		for (NewsletterBean newsletterBean : parsedItems) {
			String newsletterId = newsletterBean.getId();
			if (newsItems.size() > 0){
				// -1 marks an article without a newsletter, so such entries are never merged, even
				// when they are adjacent.
				if (newsItems.get(newsItems.size() - 1).getId().equals(newsletterId) && !newsletterId.equals("-1")) {
					Log.e("newsletter","existing newsletter, adding article");
					newsItems.get(newsItems.size() - 1).getNewsItems().addAll(newsletterBean.getNewsItems());
				}else {
					newsItems.add(newsletterBean);
				}
			}else {
				newsItems.add(newsletterBean);
			}
		}

		// False when parsing threw an exception, so an error dialog is shown instead of calling
		// gcmRelated.
		if (KTModel.isNewsUpdated() == false) {
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			// When msg is null, a default message about the connection is shown.
			if (msg == null) {
				msg = "Unable to refresh your news feed. Please try again with a more stable connection.";
			}
			msgm.setText("" + msg);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});

			dlg.show();
		} else {
			// Exceptions from gcmRelated are swallowed, so the empty-state check, the dialog
			// dismissal and the adapter refresh below still run.
			try {
				fragment.gcmRelated();
			} catch (Exception ignored) {
			}
		}

		try {
			// Checks the merged list, not just this page, so the empty text appears only when
			// nothing has been loaded at all. In that case fragment.flag is set to true.
			if (newsItems.size() <= 0) {
				Log.e("empty news?", "true");
				((TextView) mContext.findViewById(R.id.newsEmptyText)).setVisibility(View.VISIBLE);
				Log.e("flag bool", flag + "");
				fragment.flag = true;
			} else {
				if (nl.getLength() == 0) {
					Log.e("no more newsssssss", nl.getLength() + "");
				}
				Log.e("empty news?", "false");
				Log.e("flag bool", flag + "");
				((TextView) mContext.findViewById(R.id.newsEmptyText)).setVisibility(View.GONE);
			}

		} catch (Exception ignored) {

		}

		if (pbar != null)
			if (pbar.isShowing())
				pbar.dismiss();
		// Refreshes the list view after the merge above has changed newsItems.
		adapter.notifyDataSetChanged();

	}
}
