/*
 * A newsletter: id, title, description, author and date as strings, plus its list of NewsBean
 * items.
 */
package com.quamedex.beans;

import java.util.List;

public class NewsletterBean {

	String id;
	String title;
	String description;
	String createdBy;
	String date;
	List<NewsBean> newsItems;

	public NewsletterBean(String id, String title, String description, String createdBy,
			String date, List<NewsBean> newsItems) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.createdBy = createdBy;
		this.date = date;
		// The list is kept by reference, so getNewsItems returns the caller's own list.
		this.newsItems = newsItems;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<NewsBean> getNewsItems() {
		return newsItems;
	}
}
