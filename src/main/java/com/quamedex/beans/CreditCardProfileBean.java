/*
 * A stored card as strings: profile id, card type, full and masked numbers, expiry, CVV, name,
 * alias and billing address. Being a PaymentProfileBean, it can be passed to
 * OrderBean.setPaymentBean.
 */
package com.quamedex.beans;

public class CreditCardProfileBean extends PaymentProfileBean {

	/**
	 * Fields are private, unlike the other beans, so only the getters and setters here reach them.
	 */
	private String paymentProfileId;
	private String cardType;
	private String cardNumber;
	/**
	 * Of the two number fields only maskedNumber has a getter, so readers of this class see the
	 * masked form.
	 */
	private String maskedNumber;
	private String expirationDate;
	private String cvv;
	private String nameOnCard;
	private String alias;
	private String street1;
	private String street2;
	private String city;
	private String state;
	private String zip;

	/**
	 * cardNumber precedes maskedNumber, and street1 through zip come last; all thirteen arguments
	 * are Strings, so a swapped pair still compiles.
	 */
	public CreditCardProfileBean(String paymentProfileId, String cardType, String cardNumber,
			String maskedNumber, String expirationDate, String cvv, String nameOnCard,
			String alias, String street1, String street2, String city, String state, String zip) {
		this.paymentProfileId = paymentProfileId;
		this.cardType = cardType;
		this.cardNumber = cardNumber;
		this.maskedNumber = maskedNumber;
		this.expirationDate = expirationDate;
		this.cvv = cvv;
		this.nameOnCard = nameOnCard;
		this.alias = alias;
		this.street1 = street1;
		this.street2 = street2;
		this.city = city;
		this.state = state;
		this.zip = zip;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getCvv() {
		return cvv;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
