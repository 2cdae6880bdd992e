/*
 * Holds one child's enrollment in a class. It carries the enrollment and class ids, the class
 * name, the child's id and names, an image, the trial status and trial end date, the enrollment
 * start and end dates, and the enrollment status. All values are Strings and are stored exactly as
 * given.
 */
package com.quamedex.beans;

public class EnrollmentBean {
	
	String enrollid;
	String classId;
	String className;
	String childid;
	String childfirstname;
	String childlastname;
	/**
	 * Filled from the constructor's imglink argument and exposed through getImg and setImg.
	 */
	String img;
	String trialStatus;
	/**
	 * All dates here are plain Strings. No format is parsed, and nothing checks that the start
	 * date comes before the end date.
	 */
	String trialEndDate;
	String enrollmentStartDate;
	String enrollmentEndDate;
	String enrollmentStatus;
	
	
	
	/**
	 * The parameter order differs from the field order: the names come before childid, which
	 * follows childlastname. A call written in field order would put the child id into
	 * childfirstname.
	 */
	public EnrollmentBean(String enrollid, String classId, String className, String childfirstname,
			String childlastname, String childid, String imglink,
			String trialStatus, String trialEndDate,
			String enrollmentStartDate, String enrollmentEndDate,
			String enrollmentStatus) {
		super();
		this.enrollid = enrollid;
		this.classId = classId;
		this.className = className;
		this.childid = childid;
		this.childfirstname = childfirstname;
		this.childlastname = childlastname;
		this.img = imglink;
		this.trialStatus = trialStatus;
		this.trialEndDate = trialEndDate;
		this.enrollmentStartDate = enrollmentStartDate;
		this.enrollmentEndDate = enrollmentEndDate;
		this.enrollmentStatus = enrollmentStatus;
	}
	
	/**
	 * Every field starts as an empty string, so a fresh instance returns "" rather than null from
	 * each getter.
	 */
	public EnrollmentBean() {
		super();
		this.enrollid = "";
		this.classId = "";
		this.className = "";
		this.childid = "";
		this.childfirstname = "";
		this.childlastname = "";
		this.img = "";
		this.trialStatus = "";
		this.trialEndDate = "";
		this.enrollmentStartDate = "";
		this.enrollmentEndDate = "";
		this.enrollmentStatus = "";
	}



	public String getEnrollid() {
		return enrollid;
	}

	public void setEnrollid(String enrollid) {
		this.enrollid = enrollid;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getChildfirstname() {
		return childfirstname;
	}

	public void setChildfirstname(String childfirstname) {
		this.childfirstname = childfirstname;
	}

	public String getChildlastname() {
		return childlastname;
	}

	public void setChildlastname(String childlastname) {
		this.childlastname = childlastname;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTrialStatus() {
		return trialStatus;
	}

	public void setTrialStatus(String trialStatus) {
		this.trialStatus = trialStatus;
	}

	public String getTrialEndDate() {
		return trialEndDate;
	}

	public void setTrialEndDate(String trialEndDate) {
		this.trialEndDate = trialEndDate;
	}

	public String getEnrollmentStartDate() {
		return enrollmentStartDate;
	}

	public void setEnrollmentStartDate(String enrollmentStartDate) {
		this.enrollmentStartDate = enrollmentStartDate;
	}

	public String getEnrollmentEndDate() {
		return enrollmentEndDate;
	}

	public void setEnrollmentEndDate(String enrollmentEndDate) {
		this.enrollmentEndDate = enrollmentEndDate;
	}

	public String getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public void setEnrollmentStatus(String enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}
	
	

}
