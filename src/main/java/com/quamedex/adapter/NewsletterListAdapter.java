/*
 * Builds list rows for newsletters, where each row has a header with the newsletter title above a
 * vertical stack of article cells, one per NewsBean in that newsletter. getView inflates a
 * newsletter_cell, wraps it in a NewsletterViewCache for lazy view lookups, stores the row's
 * header and article container in fields, then calls populateArticles to fill that container. Each
 * article cell wires handlers that start background tasks (attachment download, view logging, like
 * toggling, deletion) or switch the TabActivity to a likes list, passing the selection through
 * KTModel static state. The user id and user type come from the "adminpreferences" shared
 * preferences.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.NewsBean;
import com.quamedex.beans.NewsletterBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.likes.NewsLikesList;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateOrUpdateNewsArticleLike;
import com.quamedex.webservices.DeleteNewsParser;
import com.quamedex.webservices.DeleteNewsletter;
import com.quamedex.webservices.DownloadFileTask;
import com.quamedex.webservices.LogDataParser;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsletterListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewsletterBean> items;
	private ImageLoader imageLoader;
	/**
	 * Holds the header of whichever row getView is building right now, not of any fixed row; it is
	 * overwritten on every getView call.
	 */
	private LinearLayout newsletterHeader;
	/**
	 * Set by getView and then read by populateArticles, so populateArticles must run right after
	 * getView assigns it, or articles land in another row.
	 */
	private LinearLayout articleList;
	NewsFragement newsFragment;
	TabActivity context;
	SharedPreferences Admin;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ss aa", Locale.US);
	/**
	 * The Activity passed in must be a TabActivity, since both casts below throw
	 * ClassCastException otherwise.
	 */
	public NewsletterListAdapter(Activity context, List<NewsletterBean> items, NewsFragement newsFragment) {
		Admin=((TabActivity)context).getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = (TabActivity) context;
		imageLoader = new ImageLoader(context.getApplicationContext());
	    this.newsFragment = newsFragment;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position itself is returned.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NewsletterBean item = items.get(position);

		View myView = null;

		// A fresh row is inflated on every call, so each row's article cells are rebuilt from its
		// NewsletterBean every time it is shown.
		myView = inflater.inflate(R.layout.newsletter_cell, null);

		NewsletterViewCache newsletterViewCache = new NewsletterViewCache(myView);
		
		myView.setTag(newsletterViewCache);
		
		newsletterHeader = newsletterViewCache.getHeader();
		TextView title = newsletterViewCache.getTitle();
		
		articleList = newsletterViewCache.getArticleList();
		
		// The header shows only for a real newsletter id: "" or "-1" hides it, while "17" shows
		// it; the delete dialog below uses the same test.
		if (item.getId().length()>0 && !item.getId().equals("-1")) newsletterHeader.setVisibility(View.VISIBLE);
		else newsletterHeader.setVisibility(View.GONE);
		
		title.setText(item.getTitle());
		
		// Relies on articleList having just been set from this row's cache.
		populateArticles(item);
		
		return myView;
	}

	/**
	 * For each news item it inflates a news_article_cell, binds text, like state, attachment and
	 * preview image, attaches listeners, and appends the cell to articleList in list order.
	 */
	private void populateArticles(final NewsletterBean item) {

		final NewsletterBean newsItem = item;
		
		// Clears any cells already in the container so articles are not appended twice.
		articleList.removeAllViews();
		
		for (int i=0; i<item.getNewsItems().size(); i++) {
			
			final NewsBean nb = item.getNewsItems().get(i);
			
			View cellView = inflater.inflate(R.layout.news_article_cell, null);
		
			Integer thisNewsId = 0;
		
			final ProgressDialog progressdialog = new ProgressDialog(context);
			
			View myView = null;
		
			myView = inflater.inflate(R.layout.news_article_cell, null);
		
			final NewsArticleViewCache newsViewCache = new NewsArticleViewCache(myView);
		
			myView.setTag(newsViewCache);

			thisNewsId = Integer.parseInt(nb.getId());
			String desc = nb.getDescription();
		
			TextView descTextView = newsViewCache.getDescTextView();
			descTextView.setText(desc);

			ProgressBar imageloadingProgressbar = newsViewCache.getProgressBar();

			final String previewImageUrl = nb.getImage();

			ImageView previewImageView = newsViewCache.getNewsPreviewImageView();
			previewImageView.setVisibility(View.VISIBLE);
			previewImageView.setImageDrawable(null);
			final ImageButton likeBtn = newsViewCache.getLikeBtn();

			//Download file setup
			LinearLayout downloadLayout = (LinearLayout)myView.findViewById(R.id.news_attachment_button_panel);
			TextView downloadFileText = (TextView)myView.findViewById(R.id.news_attachment_filename_text);
			ImageButton downloadAttachmentBtn = (ImageButton)myView.findViewById(R.id.news_attachment_download_btn);
			Button deleteBtn = (Button)myView.findViewById(R.id.news_article_delete_btn);
			
			TextView articleTitle = newsViewCache.getArticleTitle();
			articleTitle.setText(nb.getTitle());
			
			TextView articleDate = newsViewCache.getArticleDate();
			// Keeps only the text before the first space, so a value like "DATE TIME" shows
			// "DATE"; a value with no space makes indexOf return -1 and substring throw
			// StringIndexOutOfBoundsException.
			articleDate.setText(nb.getDate().substring(0, nb.getDate().indexOf(" ")));
			
			View articleDivider = myView.findViewById(R.id.news_article_divider);
			
			if (nb.getTitle().length()>0) articleTitle.setVisibility(View.VISIBLE);
			else articleTitle.setVisibility(View.GONE);
			
			// A like status of "1" means the user already likes the article, so the pressed icon
			// is shown.
			if (nb.getLikeStatus().equals("1")) newsViewCache.getLikeBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon_down));
			else newsViewCache.getLikeBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.like_icon));
			
			newsViewCache.getLikeCount().setText(nb.getLikeCount() + " likes");
			
			if (nb.getAttachmentLink()!=null && nb.getAttachmentLink().length()>0) {
				
				downloadLayout.setVisibility(View.VISIBLE);
				
				// The shown file name is the last path segment, e.g. "docs/report.pdf" gives
				// "report.pdf"; split drops trailing empty strings, so "docs/report.pdf/" gives
				// the same.
				String[] fileName = nb.getAttachmentLink().split("/");
				downloadFileText.setText(fileName[fileName.length-1]);
				
				// The panel and the download button both start the same DownloadFileTask with the
				// full link and the derived file name.
				downloadLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String[] fileName = nb.getAttachmentLink().split("/");
						
						DownloadFileTask downloader = new DownloadFileTask(context);
						downloader.execute(new String[] {nb.getAttachmentLink(), fileName[fileName.length-1]});
						
					}
				});
				
				downloadAttachmentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String[] fileName = nb.getAttachmentLink().split("/");
						
						DownloadFileTask downloader = new DownloadFileTask(context);
						downloader.execute(new String[] {nb.getAttachmentLink(), fileName[fileName.length-1]});
						
					}
				});
				
			} else {
				downloadLayout.setVisibility(View.GONE);
			}
			
			if (previewImageUrl != null && previewImageUrl.trim().length() > 0) {
				// The tag is set to the same encoded URL that is handed to the image loader.
				previewImageView.setTag(Utilities.encodeImageUrl(previewImageUrl));

				imageLoader.displayImage(Utilities.encodeImageUrl(previewImageUrl), context, previewImageView, "ACTIVITIES");
			} else {
				// Without an image URL, both the loading spinner and the image view are hidden so
				// the cell collapses.
				imageloadingProgressbar.setVisibility(View.GONE);
				previewImageView.setVisibility(View.GONE);
			}

			previewImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs the tap with event code "2002" and a JSON body such as {"newsId":42},
					// with the id inserted unquoted; the user id falls back to "-1".
					LogDataParser logData = new LogDataParser(context);
					logData.execute(new String[] {
							Admin.getString("userid", "-1"),
							"2002",
							"{\"newsId\""
									+ ":" + nb.getId() + "}" });

					// Opens the raw, unencoded image URL in the fragment's zoom view.
					newsFragment.zoomImage(nb.getImage());
				}
			});

			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// KTModel.isUpdatingLikeCount is a global flag: while it is set, like taps on
					// every article are ignored. This class sets it but never clears it.
					if (!KTModel.isUpdatingLikeCount()) {
						KTModel.setUpdatingLikeCount(true);
						// The icon is flipped at once, before the request finishes; the last task
						// argument is "0" to unlike and "1" to like, and the second argument is
						// "1" in both branches.
						if (nb.getLikeStatus().equals("1")) {
							likeBtn.setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.like_icon));

							// The task gets the bean, this adapter and the cell's view cache along
							// with the string arguments.
							CreateOrUpdateNewsArticleLike task = new CreateOrUpdateNewsArticleLike(
									context, nb, NewsletterListAdapter.this,
									newsViewCache);
							task.execute(new String[] {
									nb.getId(),
									"1",
									Admin.getString("userid", "-1") ,
									"0" });
						}
						else {
							likeBtn.setBackgroundDrawable(context
									.getResources().getDrawable(
											R.drawable.like_icon_down));

							CreateOrUpdateNewsArticleLike task = new CreateOrUpdateNewsArticleLike(
									context, nb, NewsletterListAdapter.this,
									newsViewCache);
							task.execute(new String[] {
									nb.getId(),
									"1",
									Admin.getString("userid", "-1") ,
									"1" });
						}
					}
				}
			});


			// Long-pressing the like button, and clicking or long-pressing the count, all store
			// the article id with feed type "1" in KTModel and open NewsLikesList, which reads
			// that selection.
			likeBtn.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					KTModel.setSelectedFeedId(nb.getId());
					KTModel.setSelectedFeedType("1");
					
					context.changeFragmentTo(new NewsLikesList());
					
					return false;
				}
			});
			
			newsViewCache.getLikeCount().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					KTModel.setSelectedFeedId(nb.getId());
					KTModel.setSelectedFeedType("1");
					
					context.changeFragmentTo(new NewsLikesList());
					
				}
			});
			
			newsViewCache.getLikeCount().setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					KTModel.setSelectedFeedId(nb.getId());
					KTModel.setSelectedFeedType("1");
					
					context.changeFragmentTo(new NewsLikesList());
					
					return false;
				}
			});
			
			// Builds a confirmation dialog whose action depends on the newsletter id: a real
			// newsletter is deleted whole, with all its articles, while otherwise only this
			// article is deleted by its own id.
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The translucent, no-title theme lets the deletedialog layout draw its own
					// frame over the screen.
					final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
					if (newsItem.getId().length()>0 && !newsItem.getId().equals("-1")) {
						
						dlg.setContentView(R.layout.deletedialog);
						TextView msg = (TextView)dlg.findViewById(R.id.DeleteDialog_textView1);
						Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
						Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
						
						msg.setText("Are you sure you want to delete this newsletter? All articles will be deleted.");
						delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dlg.dismiss();
								DeleteNewsletter deleteNewsletter = new DeleteNewsletter(context);
								deleteNewsletter.execute(new String[] {newsItem.getId()});
								
							}
						});
						
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dlg.dismiss();
								
							}
						});
						
					} else {
					
						dlg.setContentView(R.layout.deletedialog);
						TextView msg = (TextView)dlg.findViewById(R.id.DeleteDialog_textView1);
						Button delete = (Button) dlg.findViewById(R.id.DeleteDialog_button1);
						Button cancel = (Button) dlg.findViewById(R.id.DeleteDialog_button2);
						
						msg.setText("Are you sure you want to delete this post?");
						delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dlg.dismiss();
								DeleteNewsParser deleteNewsParser = new DeleteNewsParser(context);
								deleteNewsParser.execute(new String[]{nb.getId()});
								
							}
						});
						
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dlg.dismiss();
								
							}
						});
					}
					
					dlg.show();
				}
			});
			
			// Only the last article of a newsletter keeps its date and may show delete; earlier
			// ones hide both, so a newsletter of three articles shows them only on the third.
			if (i+1<item.getNewsItems().size()) {
				deleteBtn.setVisibility(View.GONE);
				articleDate.setVisibility(View.GONE);
			} else if (Admin.getString("userType", "-1").equals("1") || Admin.getString("userType", "-1").equals("3")
					|| (KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null
					&& KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
				
				deleteBtn.setVisibility(View.VISIBLE);
				
			} else {
				deleteBtn.setVisibility(View.GONE);
			}
			
			// Cells are appended in the order of the newsletter's news items.
			articleList.addView(myView);
			
		}
	}
	
}
