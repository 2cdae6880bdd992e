/*
 * One album as strings: ids, creation data, title, images link, size, description and like state,
 * set through the constructor.
 */
package com.quamedex.beans;

public class AlbumsBean {

	String gallerId;
	String classid;
	String cratedon;
	String createdby;
	String status;
	String title;
	String imageslink;
	/**
	 * size is text; nothing here turns it into a number.
	 */
	String size;
	String description;
	/**
	 * likeStatus and likeCount are the only fields with setters, so like changes update the album
	 * object in place.
	 */
	String likeStatus;
	String likeCount;

	/**
	 * likeStatus comes before likeCount here, the reverse of AlbumGallerybean's constructor; both
	 * are Strings, so swapping them still compiles.
	 */
	public AlbumsBean(String gallerId, String classid, String cratedon, String createdby,
			String status, String title, String imageslink, String size, String description,
			String likeStatus, String likeCount) {
		this.gallerId = gallerId;
		this.classid = classid;
		this.cratedon = cratedon;
		this.createdby = createdby;
		this.status = status;
		this.title = title;
		this.imageslink = imageslink;
		this.size = size;
		this.description = description;
		this.likeStatus = likeStatus;
		this.likeCount = likeCount;
	}

	public String getGallerId() {
		return gallerId;
	}

	public String getClassid() {
		return classid;
	}

	public String getCratedon() {
		return cratedon;
	}

	public String getTitle() {
		return title;
	}

	public String getImageslink() {
		return imageslink;
	}

	public String getSize() {
		return size;
	}

	public String getDescription() {
		return description;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}
