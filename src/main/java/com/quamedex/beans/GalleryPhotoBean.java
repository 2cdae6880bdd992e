/*
 * Wraps a single photo id string, fixed at construction.
 */
package com.quamedex.beans;

public class GalleryPhotoBean {

	String photoId;

	public GalleryPhotoBean(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoId() {
		return photoId;
	}
}
