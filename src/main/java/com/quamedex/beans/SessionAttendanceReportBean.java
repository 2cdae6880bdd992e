/*
 * Carries one attendance record joined with its session's description and times, all as strings.
 * Of the eight values the constructor stores, only the status and the start time can be read back.
 */
package com.quamedex.beans;

public class SessionAttendanceReportBean {

	String attendanceId;
	String status;
	String date;
	String note;
	String sessionId;
	String description;
	String startTime;
	String endTime;

	public SessionAttendanceReportBean(String attendanceId, String status, String date,
			String note, String sessionId, String description, String startTime, String endTime) {
		this.attendanceId = attendanceId;
		this.status = status;
		this.date = date;
		this.note = note;
		this.sessionId = sessionId;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public String getStartTime() {
		return startTime;
	}
}
