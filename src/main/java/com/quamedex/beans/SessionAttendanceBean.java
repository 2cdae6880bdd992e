/*
 * Holds one child's row in a session attendance list as strings: the enrollment and child details
 * joined with one attendance record. Every value is fixed by the constructor except the attendance
 * status, which setStatus can change in place.
 */
package com.quamedex.beans;

public class SessionAttendanceBean {

	String enrollmentId;
	String childId;
	String enrollmentStatus;
	String childFirstName;
	String childLastName;
	String imgLink;
	String attendanceId;
	String status;
	String date;
	String note;
	String location;
	String trialStatus;
	String endTrialDate;

	/**
	 * Takes thirteen strings in the same order as the fields. Because every argument is a String,
	 * swapping two of them still compiles and only shows up as wrong data.
	 */
	public SessionAttendanceBean(String enrollmentId, String childId, String enrollmentStatus,
			String childFirstName, String childLastName, String imgLink, String attendanceId,
			String status, String date, String note, String location, String trialStatus,
			String endTrialDate) {
		this.enrollmentId = enrollmentId;
		this.childId = childId;
		this.enrollmentStatus = enrollmentStatus;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.imgLink = imgLink;
		this.attendanceId = attendanceId;
		this.status = status;
		this.date = date;
		this.note = note;
		this.location = location;
		this.trialStatus = trialStatus;
		this.endTrialDate = endTrialDate;
	}

	public String getEnrollmentId() {
		return enrollmentId;
	}

	public String getChildId() {
		return childId;
	}

	public String getChildFirstName() {
		return childFirstName;
	}

	public String getChildLastName() {
		return childLastName;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getAttendanceId() {
		return attendanceId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * This is the only setter, so a status change is made on the bean itself.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public String getNote() {
		return note;
	}

	public String getLocation() {
		return location;
	}

	public String getTrialStatus() {
		return trialStatus;
	}

	public String getEndTrialDate() {
		return endTrialDate;
	}
}
