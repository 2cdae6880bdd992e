/*
 * One attendance event for a child: id, event type, date and status as strings, built whole or
 * empty.
 */
package com.quamedex.beans;

public class ChildAttendanceEventBean {

	String attendanceId;
	String eventType;
	String date;
	String status;

	public ChildAttendanceEventBean(String attendanceId, String eventType, String date,
			String status) {
		this.attendanceId = attendanceId;
		this.eventType = eventType;
		this.date = date;
		this.status = status;
	}

	/**
	 * Every field starts as ""; with no setters, the values stay empty outside this package.
	 */
	public ChildAttendanceEventBean() {
		this.attendanceId = "";
		this.eventType = "";
		this.date = "";
		this.status = "";
	}

	public String getAttendanceId() {
		return attendanceId;
	}

	public String getEventType() {
		return eventType;
	}

	public String getDate() {
		return date;
	}
}
