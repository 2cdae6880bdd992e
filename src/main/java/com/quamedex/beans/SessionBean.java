/*
 * Describes one session by id, name, description, class id, start and end dates, status and notes,
 * all as strings. Name, description, dates and notes can change after construction; id, class id
 * and status are set only by a constructor.
 */
package com.quamedex.beans;

public class SessionBean {

	String sessionId;
	String sessionName;
	String sessionDescription;
	String sessionclassId;
	String sessionstartDate;
	String sessionEnddate;
	String status;
	String notes;

	/**
	 * Arguments follow the field order. All of them are strings, so a swapped argument still
	 * compiles.
	 */
	public SessionBean(String sessionId, String sessionName, String sessionDescription,
			String sessionclassId, String sessionstartDate, String sessionEnddate, String status,
			String notes) {
		this.sessionId = sessionId;
		this.sessionName = sessionName;
		this.sessionDescription = sessionDescription;
		this.sessionclassId = sessionclassId;
		this.sessionstartDate = sessionstartDate;
		this.sessionEnddate = sessionEnddate;
		this.status = status;
		this.notes = notes;
	}

	/**
	 * Fills every field with an empty string rather than null, so the getters of a blank bean
	 * return "" and can be compared or shown without a null check.
	 */
	public SessionBean() {
		this.sessionId = "";
		this.sessionName = "";
		this.sessionDescription = "";
		this.sessionclassId = "";
		this.sessionstartDate = "";
		this.sessionEnddate = "";
		this.status = "";
		this.notes = "";
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getSessionDescription() {
		return sessionDescription;
	}

	public void setSessionDescription(String sessionDescription) {
		this.sessionDescription = sessionDescription;
	}

	public String getSessionclassId() {
		return sessionclassId;
	}

	public String getSessionstartDate() {
		return sessionstartDate;
	}

	public void setSessionstartDate(String sessionstartDate) {
		this.sessionstartDate = sessionstartDate;
	}

	public String getSessionEnddate() {
		return sessionEnddate;
	}

	public void setSessionEnddate(String sessionEnddate) {
		this.sessionEnddate = sessionEnddate;
	}

	public String getStatus() {
		return status;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
