/*
 * One attendance-book row: the user and child ids, names and image link, a session id, and an
 * attendance id, event type, date and status, all as strings.
 */
package com.quamedex.beans;

public class DashboardAttendanceBookBean {

	String userId;
	String userType;
	String childId;
	String firstName;
	String lastName;
	String imgLink;
	String sessionId;
	String attendanceId;
	/**
	 * eventType is the only field with a setter, so the row's event can be changed in place.
	 */
	String eventType;
	String date;
	String status;

	/**
	 * Eleven String arguments in field order; a swapped pair still compiles.
	 */
	public DashboardAttendanceBookBean(String userId, String userType, String childId,
			String firstName, String lastName, String imgLink, String sessionId,
			String attendanceId, String eventType, String date, String status) {
		this.userId = userId;
		this.userType = userType;
		this.childId = childId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imgLink = imgLink;
		this.sessionId = sessionId;
		this.attendanceId = attendanceId;
		this.eventType = eventType;
		this.date = date;
		this.status = status;
	}

	/**
	 * Every field starts as "", so getters return empty text, not null.
	 */
	public DashboardAttendanceBookBean() {
		this.userId = "";
		this.userType = "";
		this.childId = "";
		this.firstName = "";
		this.lastName = "";
		this.imgLink = "";
		this.sessionId = "";
		this.attendanceId = "";
		this.eventType = "";
		this.date = "";
		this.status = "";
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getChildId() {
		return childId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getDate() {
		return date;
	}
}
