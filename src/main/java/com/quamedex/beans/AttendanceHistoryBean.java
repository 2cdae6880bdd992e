/*
 * One attendance record as strings: an id, an event type and a date, with getters for the last
 * two.
 */
package com.quamedex.beans;

public class AttendanceHistoryBean {

	String attendanceId;
	String eventType;
	String date;

	public AttendanceHistoryBean(String attendanceId, String eventType, String date) {
		this.attendanceId = attendanceId;
		this.eventType = eventType;
		this.date = date;
	}

	public String getEventType() {
		return eventType;
	}

	public String getDate() {
		return date;
	}
}
