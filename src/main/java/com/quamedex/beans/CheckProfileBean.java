/*
 * Extends PaymentProfileBean with a profile id, masked account and routing numbers, the name on
 * the account, an alias and licence details. These are all private Strings, set by one of two
 * constructors and then read or replaced through getters and setters.
 */
package com.quamedex.beans;

public class CheckProfileBean extends PaymentProfileBean {
	private String paymentProfileId;
	private String maskedNumber;
	private String maskedRouting;
	private String nameOnAccount;
	private String alias;
	private String driversLicense;
	private String licenseState;

	/**
	 * The third parameter, spelled maskedRounting, is stored in maskedRouting. Values are kept as
	 * given: the bean does no masking of its own, and nulls pass straight through.
	 */
	public CheckProfileBean(String paymentProfileId, String maskedNumber, String maskedRounting, String nameOnAccount,
							String alias, String driversLicense, String licenseState) {
		this.paymentProfileId = paymentProfileId;
		this.maskedNumber = maskedNumber;
		this.nameOnAccount = nameOnAccount;
		this.maskedRouting = maskedRounting;
		this.alias = alias;
		this.driversLicense = driversLicense;
		this.licenseState = licenseState;
	}

	/**
	 * Starts every field as an empty String, so getters on a default instance return "" rather
	 * than null until a setter stores something else.
	 */
	public CheckProfileBean() {
		paymentProfileId = "";
		maskedNumber = "";
		maskedRouting = "";
		nameOnAccount = "";
		alias = "";
		driversLicense = "";
		licenseState = "";
	}

	public String getPaymentProfileId() {
		return paymentProfileId;
	}

	public void setPaymentProfileId(String paymentProfileId) {
		this.paymentProfileId = paymentProfileId;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}

	public String getNameOnAccount() {
		return nameOnAccount;
	}

	public void setNameOnAccount(String nameOnAccount) {
		this.nameOnAccount = nameOnAccount;
	}

	public String getMaskedRouting() {
		return maskedRouting;
	}

	public void setMaskedRouting(String maskedRouting) {
		this.maskedRouting = maskedRouting;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDriversLicense() {
		return driversLicense;
	}

	public void setDriversLicense(String driversLicense) {
		this.driversLicense = driversLicense;
	}

	public String getLicenseState() {
		return licenseState;
	}

	public void setLicenseState(String licenseState) {
		this.licenseState = licenseState;
	}

}
