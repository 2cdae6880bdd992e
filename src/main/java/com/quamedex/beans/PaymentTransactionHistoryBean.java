/*
 * Records one payment transaction: its id, mode, amount, date, number, status and account number.
 * It also records the event payment profile it belongs to and an event type. All nine values are
 * Strings, set either through the full constructor or through setters, and nothing is parsed or
 * validated.
 */
package com.quamedex.beans;

public class PaymentTransactionHistoryBean {

	
	/**
	 * The amount and date are kept as text, so sorting or summing transactions needs the caller to
	 * parse them first.
	 */
	String txnId;
	String paymentMode;
	String amount;
	String txnDate;
	String txnNumber;	
	String status;
	String accountNumber;
	String eventPaymentProfileId;
	String eventType;
	
	/**
	 * The nine arguments follow the field declaration order. Because they are all Strings,
	 * swapping txnId and txnNumber, for example, would compile but store each value in the other
	 * field.
	 */
	public PaymentTransactionHistoryBean(String txnId, String paymentMode, String amount, String txnDate, String txnNumber, String status, String accountNumber, String eventPaymentProfileId, String eventType) {
			super();
			
			this.txnId = txnId;
			this.paymentMode = paymentMode;
			this.amount = amount;
			this.txnDate = txnDate;
			this.txnNumber = txnNumber;
			this.status = status;
			this.accountNumber = accountNumber;
			this.eventPaymentProfileId = eventPaymentProfileId;
			this.eventType = eventType;
	}
	
	

	/**
	 * Every field starts as an empty string, so a fresh instance returns "" from each getter
	 * instead of null.
	 */
	public  PaymentTransactionHistoryBean() {
		super();
		
		this.txnId = "";
		this.paymentMode = "";
		this.amount = "";
		this.txnDate = "";
		this.txnNumber = "";
		this.status = "";
		this.accountNumber = "";
		this.eventPaymentProfileId = "";
		this.eventType = "";
	}



	public String getTxnId() {
		return txnId;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getAmount() {
		return amount;
	}

	public String getTxnDate() {
		return txnDate;
	}

	public String getTxnNumber() {
		return txnNumber;
	}

	public String getStatus() {
		return status;
	}

	public String getAccountNumber() {
		return accountNumber;
	}
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTxnDate(String txnDate) {
		this.txnDate = txnDate;
	}

	public void setTxnNumber(String txnNumber) {
		this.txnNumber = txnNumber;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * @return the eventPaymentProfileId
	 */
	public String getEventPaymentProfileId() {
		return eventPaymentProfileId;
	}

	/**
	 * @param eventPaymentProfileId the eventPaymentProfileId to set
	 */
	public void setEventPaymentProfileId(String eventPaymentProfileId) {
		this.eventPaymentProfileId = eventPaymentProfileId;
	}



	/**
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}



	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
}
