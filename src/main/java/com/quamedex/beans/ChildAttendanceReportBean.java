/*
 * Holds one child's enrollment details and name together with a list of
 * SessionAttendanceReportBean entries. Both constructors start that list empty. Callers fill it
 * through the list returned by getReport, since the class has no add method of its own.
 */
package com.quamedex.beans;

import java.util.ArrayList;
import java.util.List;

public class ChildAttendanceReportBean {
	String enrollmentId;
	String childId;
	String enrollmentStatus;
	String enrollmentStartDt;
	String enrollmentEndDt;
	String childFirstName;
	String childLastName;
	String imgLink;
	
	/**
	 * The list is created in each constructor, so it is non-null unless setReport is given null.
	 */
	List<SessionAttendanceReportBean> report; 
	
	public ChildAttendanceReportBean(String enrollmentId, String childId,
			String enrollmentStatus, String enrollmentStartDt,
			String enrollmentEndDt, String childFirstName,
			String childLastName, String imgLink) {
		this.enrollmentId = enrollmentId;
		this.childId = childId;
		this.enrollmentStatus = enrollmentStatus;
		this.enrollmentStartDt = enrollmentStartDt;
		this.enrollmentEndDt = enrollmentEndDt;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.imgLink = imgLink;
		// A fresh ArrayList per instance keeps two reports from sharing rows.
		report = new ArrayList<SessionAttendanceReportBean>();
	}
	
	public ChildAttendanceReportBean() {
		enrollmentId = "";
		childId = "";
		enrollmentStatus = "";
		enrollmentStartDt = "";
		enrollmentEndDt = "";
		childFirstName = "";
		childLastName = "";
		imgLink = "";
		report = new ArrayList<SessionAttendanceReportBean>();
	}

	public String getEnrollmentId() {
		return enrollmentId;
	}

	public void setEnrollmentId(String enrollmentId) {
		this.enrollmentId = enrollmentId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public void setEnrollmentStatus(String enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}

	public String getEnrollmentStartDt() {
		return enrollmentStartDt;
	}

	public void setEnrollmentStartDt(String enrollmentStartDt) {
		this.enrollmentStartDt = enrollmentStartDt;
	}

	public String getEnrollmentEndDt() {
		return enrollmentEndDt;
	}

	public void setEnrollmentEndDt(String enrollmentEndDt) {
		this.enrollmentEndDt = enrollmentEndDt;
	}

	public String getChildFirstName() {
		return childFirstName;
	}

	public void setChildFirstName(String childFirstName) {
		this.childFirstName = childFirstName;
	}

	public String getChildLastName() {
		return childLastName;
	}

	public void setChildLastName(String childLastName) {
		this.childLastName = childLastName;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	/**
	 * Returns the live list, not a copy, so adding to the result changes this bean's report
	 * directly.
	 */
	public List<SessionAttendanceReportBean> getReport() {
		return report;
	}

	/**
	 * Replaces the list by reference, so later changes the caller makes to the passed list show up
	 * here, and passing null makes getReport return null.
	 */
	public void setReport(List<SessionAttendanceReportBean> report) {
		this.report = report;
	}	
}
