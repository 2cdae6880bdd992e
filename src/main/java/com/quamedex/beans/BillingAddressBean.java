/*
 * A billing address as five strings, created empty and then filled one field at a time through the
 * setters.
 */
package com.quamedex.beans;

public class BillingAddressBean {

	String street1;
	String street2;
	String city;
	String state;
	String zip;

	/**
	 * The only constructor: each field starts as "", so an unfilled field reads as empty text, not
	 * null.
	 */
	public BillingAddressBean() {
		this.street1 = "";
		this.street2 = "";
		this.city = "";
		this.state = "";
		this.zip = "";
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
