/*
 * Holds a Drawable alongside a String named iStream, each stored and read back unchanged through
 * its own getter and setter.
 */
package com.quamedex.beans;

import android.graphics.drawable.Drawable;

public class Albumphotobean {
	String iStream;
	Drawable drawable;
	
	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getiStream() {
		return iStream;
	}

	public void setiStream(String iStream) {
		this.iStream = iStream;
	}

}
