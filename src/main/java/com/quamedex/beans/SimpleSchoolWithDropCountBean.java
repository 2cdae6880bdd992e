/*
 * Pairs a school's id, name and address with a drop count, all as strings. The street lines and
 * zip are stored but have no getters; only id, name, city, state and the count can be read.
 */
package com.quamedex.beans;

public class SimpleSchoolWithDropCountBean {

	String schoolId;
	String schoolName;
	String street1;
	String street2;
	String city;
	String state;
	String zip;
	String dropCount;

	public SimpleSchoolWithDropCountBean(String schoolId, String schoolName, String street1,
			String street2, String city, String state, String zip, String dropCount) {
		this.schoolId = schoolId;
		this.schoolName = schoolName;
		this.street1 = street1;
		this.street2 = street2;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.dropCount = dropCount;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	/**
	 * Returned as the string that was passed in; nothing here parses it as a number.
	 */
	public String getDropCount() {
		return dropCount;
	}
}
