/*
 * One news item as strings: id, title, description, image, document description, date, author,
 * class id, like state, attachment link and video link.
 */
package com.quamedex.beans;

public class NewsBean {

	String id;
	String title;
	String description;
	String image;
	String docdescription;
	String date;
	String createdBy;
	String classid;
	/**
	 * likeStatus and likeCount are the only fields with setters, so a like updates the item in
	 * place.
	 */
	String likeStatus;
	String likeCount;
	String attachmentLink;
	String videoLink;

	/**
	 * Twelve String arguments in field order; likeStatus precedes likeCount, and a swapped pair
	 * still compiles.
	 */
	public NewsBean(String id, String title, String description, String image,
			String docdescription, String date, String createdBy, String classid,
			String likeStatus, String likeCount, String attachmentLink, String videoLink) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.image = image;
		this.docdescription = docdescription;
		this.date = date;
		this.createdBy = createdBy;
		this.classid = classid;
		this.likeStatus = likeStatus;
		this.likeCount = likeCount;
		this.attachmentLink = attachmentLink;
		this.videoLink = videoLink;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getDate() {
		return date;
	}

	public String getCreatedBy() {
		return createdBy;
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

	public String getAttachmentLink() {
		return attachmentLink;
	}
}
