/*
 * One person's attendance at an event: attendance, event and user ids, status, note, names and
 * image link, as strings fixed at construction.
 */
package com.quamedex.beans;

public class EventAttendanceBean {

	String attendanceId;
	String eventId;
	String userId;
	String status;
	String note;
	String firstName;
	String lastName;
	String imgLink;

	/**
	 * Only the names and the image link have getters.
	 */
	public EventAttendanceBean(String attendanceId, String eventId, String userId, String status,
			String note, String firstName, String lastName, String imgLink) {
		this.attendanceId = attendanceId;
		this.eventId = eventId;
		this.userId = userId;
		this.status = status;
		this.note = note;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imgLink = imgLink;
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
}
