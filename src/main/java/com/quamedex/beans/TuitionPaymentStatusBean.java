/*
 * Holds one child's tuition payment row as strings: the paying user, the payment status, amount,
 * mode and ids, the child's name and image, and the transaction ids. The user id, payment status
 * and transaction id have setters, so a row can be updated in place; the other values stay as the
 * constructor set them.
 */
package com.quamedex.beans;

public class TuitionPaymentStatusBean {

	String userId;
	String paymentStatus;
	/**
	 * Stored by the constructor but has no getter in this class, and neither does
	 * eventPaymentProfileId.
	 */
	String paymentAmount;
	String childId;
	String childFirstName;
	String childLastName;
	String imgLink;
	String eventPaymentProfileId;
	String paymentMode;
	String paymentId;
	String transactionId;
	String transactionNumber;

	/**
	 * Twelve string arguments in field order. Since they all share one type, a swapped pair
	 * compiles and only shows up as wrong data.
	 */
	public TuitionPaymentStatusBean(String userId, String paymentStatus, String paymentAmount,
			String childId, String childFirstName, String childLastName, String imgLink,
			String eventPaymentProfileId, String paymentMode, String paymentId,
			String transactionId, String transactionNumber) {
		this.userId = userId;
		this.paymentStatus = paymentStatus;
		this.paymentAmount = paymentAmount;
		this.childId = childId;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.imgLink = imgLink;
		this.eventPaymentProfileId = eventPaymentProfileId;
		this.paymentMode = paymentMode;
		this.paymentId = paymentId;
		this.transactionId = transactionId;
		this.transactionNumber = transactionNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getChildId() {
		return childId;
	}

	public String getChildFirstName() {
		return childFirstName;
	}

	public String getChildLastName() {
		return childLastName;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}
}
