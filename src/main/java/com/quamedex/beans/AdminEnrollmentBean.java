/*
 * One enrollment row as strings: a child id, a date, the child's names, an image link and a count,
 * built whole or empty.
 */
package com.quamedex.beans;

public class AdminEnrollmentBean {

	String childid;
	String menudate;
	String firstname;
	String lastname;
	String imgLink;
	/**
	 * The count is kept as text; nothing here parses it.
	 */
	String count;

	public AdminEnrollmentBean(String childid, String menudate, String firstname, String lastname,
			String imgLink, String count) {
		this.childid = childid;
		this.menudate = menudate;
		this.firstname = firstname;
		this.lastname = lastname;
		this.imgLink = imgLink;
		this.count = count;
	}

	/**
	 * Every field starts as ""; there are no setters, so values change only through package
	 * access.
	 */
	public AdminEnrollmentBean() {
		this.childid = "";
		this.menudate = "";
		this.firstname = "";
		this.lastname = "";
		this.imgLink = "";
		this.count = "";
	}

	public String getChildid() {
		return childid;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getCount() {
		return count;
	}
}
