/*
 * One like on a feed item: like, feed and user ids, feed type, status, and the liker's names and
 * image link, as strings.
 */
package com.quamedex.beans;

public class FeedLikeBean {

	String likeId;
	String feedId;
	String feedType;
	String userId;
	String status;
	String firstName;
	String lastName;
	String imgLink;

	/**
	 * Values are fixed at construction; only the names and image link have getters.
	 */
	public FeedLikeBean(String likeId, String feedId, String feedType, String userId,
			String status, String firstName, String lastName, String imgLink) {
		this.likeId = likeId;
		this.feedId = feedId;
		this.feedType = feedType;
		this.userId = userId;
		this.status = status;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imgLink = imgLink;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImgLink() {
		return imgLink;
	}
}
