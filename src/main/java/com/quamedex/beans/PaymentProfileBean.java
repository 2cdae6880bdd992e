/*
 * Pairs a payment type with a user profile id, both held as Strings.
 */
package com.quamedex.beans;

public class PaymentProfileBean {
	
	
	private String paymentType;
	private String userProfileId;

	public PaymentProfileBean(String paymentType, String userProfileId) {
        this.paymentType = paymentType;
        this.userProfileId = userProfileId;
    }
	
	
	/**
	 * Both fields start as empty strings, so getters return "" until a value is set.
	 */
	public PaymentProfileBean() {
		this.paymentType = "";
        this.userProfileId = "";
	}



	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getUserProfileId() {
		return userProfileId;
	}

	public void setUserProfileId(String userProfileId) {
		this.userProfileId = userProfileId;
	}

	

	
}
