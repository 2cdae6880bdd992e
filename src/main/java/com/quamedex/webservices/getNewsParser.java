/*
 * Fetches a user's news feed from a web service in the background and refills a shared list that
 * backs a NewsListAdapter. onPreExecute clears the news-updated flag in KTModel and shows a
 * non-cancelable progress dialog. doInBackground sends the getNews request, parses the reply and
 * hands each NewsBean to the UI thread. onPostExecute reads the flag back to decide whether to
 * show an error dialog, sets the empty-feed text and closes the progress dialog. That KTModel flag
 * is the only success signal passed from the background thread to the UI thread.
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
import com.quamedex.adapter.NewsListAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class getNewsParser extends AsyncTask<String, Void, String> {

	private Activity mContext;
	String msg;
	String code;
	SharedPreferences Admin;
	String LoginName;
	String Password;
	String classid;
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUS = "Status";
	static final String KEY_STATUSCODE = "StatusCode";
	static final String KEY_MSG = "Msg";

	static final String KEY_NEWS = "News";
	static final String KEY_NEWSID = "newsId";
	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	static final String KEY_DATE = "eventDate";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_DOCSDESCRIPTION = "docDescription";
	static final String KEY_CLASSID = "Class";
	static final String KEY_IMAGELINK = "link";
	ProgressDialog pbar;
	NewsListAdapter newsadapter;
	List<NewsBean> newsItems;

	/**
	 * The list and adapter are kept by reference and the list is cleared and refilled in place, so
	 * the adapter should be backed by the same list the caller passes.
	 */
	public getNewsParser(Activity context,
			List<NewsBean> news_list,
			NewsListAdapter newsadapter2) {
		this.mContext = context;
		this.newsadapter = newsadapter2;
		this.newsItems = news_list;
		Admin = mContext.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		newsadapter2.notifyDataSetChanged();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Reset before each run so that onPostExecute reports a failure unless the background pass
		// gets to its end.
		KTModel.setNewsUpdated(false);
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading your news feed");
		pbar.show();
	}

	@Override
	protected String doInBackground(final String... params1) {

		// params1 holds groupId, schoolId, classId and userId at indices 0 to 3, in that order.
		String requestschoolXML = "<getNews  xmlns=\"http://kindertouchws.com/\">"
				+ "  <groupId>"
				+ params1[0]
				+ "</groupId><schoolId>"
				+ params1[1]
				+ "</schoolId><classId>"
				+ params1[2]
				+ "</classId><userId>"
				+ params1[3]
				+ "</userId></getNews >";
		try {
			XMLParser parsernews = new XMLParser();
			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,
					"getNews");
			Document doc = parsernews.getDomElement(xmlschool, mContext);

			// The old items are cleared only once a document has been parsed, so a request that
			// yields no document leaves the previous feed on screen.
			if (doc != null)
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						newsItems.clear();
						newsadapter.notifyDataSetChanged();
					}
				});

			// With a null document this call throws, the catch below swallows it, and the flag
			// stays false, which brings up the error dialog.
			NodeList nl = doc.getElementsByTagName(KEY_NEWS);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e1 = (Element) nl.item(i);
				String newsId = parsernews.getValue(e1, KEY_NEWSID);
				String firstname = parsernews.getValue(e1, KEY_FIRSTNAME);
				String lastname = parsernews.getValue(e1, KEY_LASTNAME);
				String date = parsernews.getValue(e1, KEY_DATE);
				String title = parsernews.getValue(e1, "title");
				String description = parsernews.getValue(e1, KEY_DESCRIPTION);
				String docdescription = parsernews
						.getValue(e1, KEY_DOCSDESCRIPTION);
				String imglink = parsernews.getValue(e1, KEY_IMAGELINK);
				String likeCount = parsernews.getValue(e1, "likeCount");
				String likeStatus = parsernews.getValue(e1, "likeStatus");

				String attachmentLink = parsernews
						.getValue(e1, "attachmentLink");

				// The author shown is first and last name joined by one space, e.g. "Ann" and
				// "Lee" give "Ann Lee".
				final String name = firstname + " " + lastname;
				final NewsBean product = new NewsBean(newsId, title,
						description, imglink, docdescription, date, name,
						classid, likeStatus, likeCount, attachmentLink, "");

				// The list backs the adapter, so it is only changed on the UI thread
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						newsItems.add(product);
						newsadapter.notifyDataSetChanged();
					}
				});

			}
			// Reached only when every News element has been handled without an exception.
			KTModel.setNewsUpdated(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	protected void onProgressUpdate(NewsBean... values) {
		NewsBean product = values[0];
		newsItems.add(product);
		newsadapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (!KTModel.isNewsUpdated()) {
			final Dialog dlg = new Dialog(mContext,
					android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);

			// With no message set, a generic connection message is shown instead.
			if (msg == null) {
				msg = "Unable to refresh your news feed. Please try again with a more stable connection.";
			}
			msgm.setText("" + msg);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
		try {
			// Visibility follows KTModel's news list rather than newsItems; the catch ignores
			// failures such as the view being absent from this layout.
			if (KTModel.getNewsList().size() <= 0) {
				((TextView) mContext.findViewById(R.id.newsEmptyText))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) mContext.findViewById(R.id.newsEmptyText))
						.setVisibility(View.GONE);
			}
		} catch (Exception ignored) {
		}

		// The progress dialog is closed only if it is still showing, after the error dialog and
		// empty text are set.
		if (pbar != null && pbar.isShowing())
			pbar.dismiss();

	}
}
