/*
 * Holds, as strings, a child's id and names together with a user's ids, names, login name, type,
 * status, image link and relationship. It is built either from all fourteen values or empty, with
 * every field set to "", and is then read through getters; twelve fields also have setters.
 */
package com.quamedex.beans;

public class AccountUserBean {

	/**
	 * Fields have package access, so other classes in com.quamedex.beans can read and change them
	 * directly, bypassing the setters.
	 */
	String childid;
	String childfirsname;
	String childlastname;
	String classid;
	String schoolid;
	/**
	 * Age is kept as text; nothing here parses or checks it.
	 */
	String age;
	String userid;
	String firstname;
	String lastname;
	String loginname;
	String usertype;
	String status;
	/**
	 * imgLink and relationship have getters but no setters, so outside this package they keep the
	 * value given at construction.
	 */
	String imgLink;
	String relationship;

	/**
	 * Arguments are stored as given, so a null argument makes that field's getter return null.
	 */
	public AccountUserBean(String childid, String childfirsname, String childlastname,
			String classid, String schoolid, String age, String userid, String firstname,
			String lastname, String loginname, String usertype, String status, String imgLink,
			String relationship) {
		this.childid = childid;
		this.childfirsname = childfirsname;
		this.childlastname = childlastname;
		this.classid = classid;
		this.schoolid = schoolid;
		this.age = age;
		this.userid = userid;
		this.firstname = firstname;
		this.lastname = lastname;
		this.loginname = loginname;
		this.usertype = usertype;
		this.status = status;
		this.imgLink = imgLink;
		this.relationship = relationship;
	}

	/**
	 * Starts every field as "" rather than null, so string calls on any getter's result work
	 * before the setters run.
	 */
	public AccountUserBean() {
		this.childid = "";
		this.childfirsname = "";
		this.childlastname = "";
		this.classid = "";
		this.schoolid = "";
		this.age = "";
		this.userid = "";
		this.firstname = "";
		this.lastname = "";
		this.loginname = "";
		this.usertype = "";
		this.status = "";
		this.imgLink = "";
		this.relationship = "";
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getChildfirsname() {
		return childfirsname;
	}

	public void setChildfirsname(String childfirsname) {
		this.childfirsname = childfirsname;
	}

	public String getChildlastname() {
		return childlastname;
	}

	public void setChildlastname(String childlastname) {
		this.childlastname = childlastname;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getRelationship() {
		return relationship;
	}
}
