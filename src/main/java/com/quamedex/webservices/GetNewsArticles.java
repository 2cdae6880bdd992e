/*
 * Loads the news feed for a group, school, class and user, and groups consecutive articles of the
 * same newsletter for display in a list the caller owns. onPreExecute clears KTModel's
 * news-updated flag and shows a non-cancelable progress dialog. doInBackground builds the request,
 * wraps each News element in a NewsBean and folds it into a NewsletterBean list kept apart from
 * the caller's list, and only a full parse sets the flag. onPostExecute copies the result into the
 * caller's list, shows an error dialog or calls the fragment's gcmRelated, toggles the empty-news
 * text, then dismisses the progress dialog and refreshes the adapter.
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

public class GetNewsArticles  extends AsyncTask<String , Void,String > {

	private Activity mContext;
	BaseAdapter adapter;
	NewsFragement fragment;
	
	List<NewsletterBean> newsItems;
	List<NewsletterBean> fetchedItems;

	String msg;
	String code, classid;

	ProgressDialog pbar;
	static final String KEY_NEWS = "News";
	static final String KEY_DATE = "eventDate";
	static final String KEY_FIRSTNAME = "createdByFirst";
	static final String KEY_LASTNAME = "createdByLast";
	static final String KEY_NEWSID = "newsId";
	static final String KEY_DESCRIPTION = "eventDescription";
	static final String KEY_DOCSDESCRIPTION = "docDescription";
	static final String KEY_IMAGELINK = "link";
	static final String KEY_MSG = "Msg";
	static final String KEY_STATUS = "Status";
	static final String KEY_CLASSID = "Class";
	static final String KEY_RESULT = "Result";
	static final String KEY_STATUSCODE = "StatusCode";

	String LoginName, Password;
	SharedPreferences Admin;
	
	public GetNewsArticles(Activity context, List<NewsletterBean> news_list, BaseAdapter newsadapter, NewsFragement fragment) {
		mContext = context;

		this.adapter= newsadapter;
		this.newsItems = news_list;
		
		Admin = mContext.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		newsadapter.notifyDataSetChanged();
		this.fragment = fragment;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		
		// Reset first so that any exception in doInBackground leaves it false and triggers the
		// error dialog.
		KTModel.setNewsUpdated(false);
		
		pbar = new ProgressDialog(mContext);
		pbar.setCancelable(false);
		pbar.setMessage("Loading your news feed");
		pbar.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Arguments by position: params[0] is newslettersOnly, params[1] the group id, params[2]
		// the school id, params[3] the class id and params[4] the user id.
		String requestschoolXML ="<getNewsArticles  xmlns=\"http://kindertouchws.com/\"><newslettersOnly>"
				+ params[0] + "</newslettersOnly><groupId>"
				+ params[1]+ "</groupId><schoolId>" + params[2] + "</schoolId>"
				+ "<classId>" + params[3] + "</classId>"
				+ "<userId>" + params[4]
				+ "</userId></getNewsArticles>";
		
		Log.e("string url", "" + requestschoolXML); 
		try {
			XMLParser parsernews = new XMLParser();

			String xmlschool = parsernews.getXmlFromUrl(requestschoolXML,"getNewsArticles");
			Log.e("string xml", "" + xmlschool); 
			Document doc = parsernews.getDomElement(xmlschool, mContext); 
			Log.e("Document doc", "" + doc);
			// This local list shadows the newsItems field, so the caller's list is not touched off
			// the UI thread. fetchedItems points to it only for a non-null document, and a null
			// one makes the next line throw into the catch.
			List<NewsletterBean> newsItems = new ArrayList<NewsletterBean>();
			if(doc!=null){
				fetchedItems = newsItems;
			}
			NodeList nl = doc.getElementsByTagName(KEY_NEWS);

			for (int i = 0; i < nl.getLength(); i++) {
				Element e11 = (Element) nl.item(i);

				String newsId = parsernews.getValue(e11, KEY_NEWSID);
				String firstname = parsernews.getValue(e11, KEY_FIRSTNAME);
				String lastname = parsernews.getValue(e11, KEY_LASTNAME);
				String date = parsernews.getValue(e11, KEY_DATE);
				String title = parsernews.getValue(e11, "newsTitle");
				String description = parsernews.getValue(e11, KEY_DESCRIPTION);
				String docdescription = parsernews.getValue(e11,KEY_DOCSDESCRIPTION);
				String imglink = parsernews.getValue(e11,KEY_IMAGELINK);
				String likeCount = parsernews.getValue(e11,"likeCount");
				String likeStatus = parsernews.getValue(e11,"likeStatus");
				
				String newsletterId = parsernews.getValue(e11,"newsletterId");
				String newsletterTitle = parsernews.getValue(e11,"newsletterTitle");
				String newsletterDescription = parsernews.getValue(e11,"newsletterDescription");
			
				String attachmentLink = parsernews.getValue(e11,"attachmentLink");
				String videoLink = parsernews.getValue(e11,"videoLink");
				
				String name = firstname + " " + lastname;
				
				final NewsBean product = new NewsBean(newsId, title,
						description, imglink, docdescription,date, name, classid,
						likeStatus,likeCount,attachmentLink,videoLink);
				
				// Articles without a newsletter get the id "-1", which the check below keeps from
				// being merged.
				if(newsletterId.equals("")){
					newsletterId = "-1";
				}
				
				// A one-article NewsletterBean is built for every element, but it is only added
				// when the article starts a new group.
				ArrayList<NewsBean> articles = new ArrayList<NewsBean>();
				articles.add(product);
				NewsletterBean newsletterBean = new NewsletterBean(newsletterId, newsletterTitle,
						newsletterDescription, name, date, articles);
				
				// Only the last group is compared, so merging needs adjacent ids. For example, ids
				// 5, 5, "", 7 give three groups (5 with two articles, -1 and 7), while 5, 7, 5
				// give three groups with one article each.
				if(newsItems.size()>0){
					if(newsItems.get(newsItems.size()-1).getId().equals(newsletterId) 
							&& !newsletterId.equals("-1")){
						newsItems.get(newsItems.size()-1).getNewsItems().add(product);
					}else{
						newsItems.add(newsletterBean);
					}
				}else{
					newsItems.add(newsletterBean); 
				}
			}
			KTModel.setNewsUpdated(true);
		} catch (Exception e1) { 
			e1.printStackTrace();
		}
		return code;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Copied even when parsing stopped partway, so the caller's list may hold the articles
		// read before the exception, while the flag below stays false.
		if(fetchedItems!=null){
			newsItems.clear();
			newsItems.addAll(fetchedItems);
		}
		if(!KTModel.isNewsUpdated()){
			//SHOW ERROR DIALOG
			final Dialog dlg = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			dlg.setContentView(R.layout.dialog_util);
			TextView msgm = (TextView) dlg.findViewById(R.id.Dialog_textView1);
			Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
			if(msg==null){
				msg = "Unable to refresh your news feed. Please try again with a more stable connection.";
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
			try{
				// Exceptions from gcmRelated are swallowed so they cannot stop the empty-text
				// handling below.
				fragment.gcmRelated();
			}catch(Exception e){
				
			}
		}
		try{
			if (newsItems.size() <= 0) {
				Log.e("empty news?","true");
				TextView emptyText = (TextView) mContext.findViewById(R.id.newsEmptyText);
				emptyText.setVisibility(View.VISIBLE);
			}else{
				Log.e("empty news?","false");
				TextView emptyText = (TextView) mContext.findViewById(R.id.newsEmptyText);
				emptyText.setVisibility(View.GONE);
			}
		}catch(Exception e){
			
		}
		
		// The progress dialog stays up until after the error dialog and the empty-text updates.
		if(pbar!=null){
			if(pbar.isShowing())
				pbar.dismiss();
		}
		adapter.notifyDataSetChanged();

	}
}
