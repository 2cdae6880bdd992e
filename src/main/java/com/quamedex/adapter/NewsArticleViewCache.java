/*
 * Wraps one row view and finds its child widgets by resource id only when first asked for, keeping
 * each result in a field so later calls skip the search. Every getter follows the same check, look
 * up, cast and return steps against baseView, which the constructor sets once.
 */
package com.quamedex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvvaNix.R;

public class NewsArticleViewCache {
	/**
	 * Root searched by every getter; if it is null the first getter call throws a
	 * NullPointerException.
	 */
	private View baseView;
	private TextView textDesc;
	private ImageView newsPreviewImage;
	private TextView articleTitle;
	private TextView articleDate;
	private ProgressBar progressBar;
	private ImageButton likeBtn;
	private TextView likeCount;

	
	
	public NewsArticleViewCache(View baseView) {
		this.baseView = baseView;
		
	}

	public TextView getDescTextView() {
		// If the layout has no view with this id, the field stays null, so each later call
		// searches again and returns null.
		if (textDesc == null) {
			textDesc = (TextView) baseView.findViewById(R.id.textDesc);
		}
		return textDesc;
	}
	public TextView getArticleTitle() {
		if (articleTitle == null) {
			articleTitle = (TextView) baseView.findViewById(R.id.news_article_title_text);
		}
		return articleTitle;
	}
	public TextView getArticleDate() {
		if (articleDate == null) {
			articleDate = (TextView) baseView.findViewById(R.id.news_article_date_text);
		}
		return articleDate;
	}
	public ImageView getNewsPreviewImageView() {
		if(newsPreviewImage == null) {
			// The cast assumes the layout declares this id as an ImageView; any other widget type
			// throws ClassCastException on the first call.
			newsPreviewImage = (ImageView) baseView.findViewById(R.id.newsPreviewImage);
		}
		return newsPreviewImage;
	}
	public ProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = (ProgressBar) baseView.findViewById(R.id.imageLoadingProgress);
		}
		return progressBar;
	}
	public ImageButton getLikeBtn() {
		if (likeBtn == null) {
			likeBtn = (ImageButton) baseView.findViewById(R.id.news_like_btn);
		}
		return likeBtn;
	}
	public TextView getLikeCount() {
		if (likeCount == null) {
			// Uses news_like_count_text, whereas NewsViewCache looks up news_like_count_cell, so
			// each cache needs the id its own layout defines.
			likeCount = (TextView) baseView.findViewById(R.id.news_like_count_text);
		}
		return likeCount;
	}
	
}
