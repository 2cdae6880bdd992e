/*
 * One payment row for an event, pairing a parent contact and a child with the transaction ids,
 * payment status, amount, profile id, mode and payment id, all as strings. Only transactionId and
 * userPaymentStatus can be changed after construction, so a payment result is written back by
 * setting those two on the existing row.
 */
package com.quamedex.beans;

public class EventPaymentStatusBean {

	String contactId;
	String userId;
	String parentFirstName;
	String parentLastName;
	String parentImgLink;
	String childId;
	String childFirstName;
	String childLastName;
	String childImgLink;
	String transactionId;
	String transactionNumber;
	String userPaymentStatus;
	/**
	 * The amount is text; nothing here parses or formats it.
	 */
	String userPaymentAmount;
	String eventPaymentProfileId;
	String paymentMode;
	String paymentId;

	/**
	 * Sixteen String arguments in field order: parent fields, then child fields, then payment
	 * fields; the compiler cannot catch a swapped pair.
	 */
	public EventPaymentStatusBean(String contactId, String userId, String parentFirstName,
			String parentLastName, String parentImgLink, String childId, String childFirstName,
			String childLastName, String childImgLink, String transactionId,
			String transactionNumber, String userPaymentStatus, String userPaymentAmount,
			String eventPaymentProfileId, String paymentMode, String paymentId) {
		this.contactId = contactId;
		this.userId = userId;
		this.parentFirstName = parentFirstName;
		this.parentLastName = parentLastName;
		this.parentImgLink = parentImgLink;
		this.childId = childId;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.childImgLink = childImgLink;
		this.transactionId = transactionId;
		this.transactionNumber = transactionNumber;
		this.userPaymentStatus = userPaymentStatus;
		this.userPaymentAmount = userPaymentAmount;
		this.eventPaymentProfileId = eventPaymentProfileId;
		this.paymentMode = paymentMode;
		this.paymentId = paymentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getParentFirstName() {
		return parentFirstName;
	}

	public String getParentLastName() {
		return parentLastName;
	}

	public String getParentImgLink() {
		return parentImgLink;
	}

	public String getChildId() {
		return childId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Setting transactionId leaves transactionNumber unchanged; they are separate fields.
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public String getUserPaymentStatus() {
		return userPaymentStatus;
	}

	public void setUserPaymentStatus(String userPaymentStatus) {
		this.userPaymentStatus = userPaymentStatus;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
