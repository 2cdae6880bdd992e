/*
 * One photo in an album: its id, link, description, like count, like status and caption, all as
 * strings.
 */
package com.quamedex.beans;

public class AlbumGallerybean {

	String photoId;
	String photoLink;
	String description;
	/**
	 * Only likeCount and likeStatus have setters, so a like can be recorded on the existing object
	 * without rebuilding it.
	 */
	String likeCount;
	String likeStatus;
	String caption;

	/**
	 * Argument order: likeCount comes before likeStatus.
	 */
	public AlbumGallerybean(String photoId, String photoLink, String description, String likeCount,
			String likeStatus, String caption) {
		this.photoId = photoId;
		this.photoLink = photoLink;
		this.description = description;
		this.likeCount = likeCount;
		this.likeStatus = likeStatus;
		this.caption = caption;
	}

	public String getPhotoId() {
		return photoId;
	}

	public String getPhotoLink() {
		return photoLink;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
}
