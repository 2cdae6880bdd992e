/*
 * Pairs a title string with a Drawable image, both fixed at construction.
 */
package com.quamedex.beans;

import android.graphics.drawable.Drawable;

public class HomeViewBean {

	String title;
	Drawable image;

	public HomeViewBean(String title, Drawable image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getImage() {
		return image;
	}
}
