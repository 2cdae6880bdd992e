package com.quamedex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;

public class NewsletterViewCache {

	//---base view of a row----
	private View baseView;
	
	//---view that shows the newsletter title---
	private TextView title;
	
	//---Layout with all article cells in it---
	private LinearLayout articleList;
	
	//---header of the newsletter row---
	private LinearLayout header;
	
	public NewsletterViewCache(View baseView) {
		this.baseView = baseView;
	}
	
	public LinearLayout getHeader() {
		if (header==null) header = (LinearLayout) baseView.findViewById(R.id.newsletter_header);
		return header;
	}
	
	public TextView getTitle() {
		if (title==null) title = (TextView) baseView.findViewById(R.id.newsletter_title_text);
		return title;
	}
	
	public LinearLayout getArticleList() {
		if (articleList==null) articleList = (LinearLayout) baseView.findViewById(R.id.newsletter_article_list_view);
		return articleList;
	}
}
