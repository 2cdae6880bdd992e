/*
 * Caches the widgets of a news row the same way: each getter searches baseView by id on its first
 * call, casts the result and stores it for later calls. This row also exposes author, elapsed-time
 * and close-button widgets, and its other ids match those in NewsArticleViewCache.
 */
package com.quamedex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvvaNix.R;

public class NewsViewCache {
	/**
	 * Set once by the constructor; every lookup runs against this view, so it must be the inflated
	 * row that holds these ids.
	 */
	private View baseView;
	private TextView textDesc;
	private ImageView newsPreviewImage;
	private TextView textCreatedBy;
	private TextView textTimeElapsed;
	private ImageView closeBtnImage;
	private ProgressBar progressBar;
	private ImageButton likeBtn;
	private TextView likeCount;

	
	
	public NewsViewCache(View baseView) {
		this.baseView = baseView;
		
	}

	public TextView getCreatedByTextView() {
		// A null field means no lookup yet or no match, and both cases lead to a fresh
		// findViewById call.
		if (textCreatedBy == null) {
			textCreatedBy = (TextView) baseView.findViewById(R.id.textCreatedBy);
		}
		return textCreatedBy;
	}
	public TextView getTimeElapsedTextView() {
		if (textTimeElapsed == null) {
			textTimeElapsed = (TextView) baseView.findViewById(R.id.textTimeElapsed);
		}
		return textTimeElapsed;
	}
	public TextView getDescTextView() {
		if (textDesc == null) {
			textDesc = (TextView) baseView.findViewById(R.id.textDesc);
		}
		return textDesc;
	}
	public ImageView getCloseBtnImageView() {
		if(closeBtnImage==null) {
			// The closeBtn view is cast to ImageView, so the layout must declare it as an
			// ImageView or a subclass of it.
			closeBtnImage = (ImageView) baseView.findViewById(R.id.closeBtn);
		}
		return closeBtnImage;
	}
	public ImageView getNewsPreviewImageView() {
		if(newsPreviewImage == null) {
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
			// Like count comes from news_like_count_cell here, so this cache only works with a
			// layout that defines that id.
			likeCount = (TextView) baseView.findViewById(R.id.news_like_count_cell);
		}
		return likeCount;
	}
	
}
