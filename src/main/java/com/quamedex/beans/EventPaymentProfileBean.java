/*
 * Links a payment requirement to a school, a class and an event. It holds an amount, a due value
 * and a validity window. All eight values are Strings, filled either by the full constructor or by
 * setters.
 */
package com.quamedex.beans;

public class EventPaymentProfileBean {
	/**
	 * Declares all eight fields together. The amount, due value and validity bounds are unparsed
	 * Strings, so comparing them as numbers or dates is left to callers.
	 */
	String id, schoolId, classId, eventId, amt, due, validFrom, validTill;
	
	/**
	 * The arguments follow the field declaration order: id, school, class, event, amount, due,
	 * validFrom, validTill.
	 */
	public  EventPaymentProfileBean(String id, String schoolId, String classId,
			String eventId, String amt, String due, String validFrom,
			String validTill) {
		super();
		this.id = id;
		this.schoolId = schoolId;
		this.classId = classId;
		this.eventId = eventId;
		this.amt = amt;
		this.due = due;
		this.validFrom = validFrom;
		this.validTill = validTill;
	}
	
	/**
	 * Every field starts as an empty string rather than null.
	 */
	public  EventPaymentProfileBean() {
		super();
		this.id = "";
		this.schoolId = "";
		this.classId = "";
		this.eventId = "";
		this.amt = "";
		this.due = "";
		this.validFrom = "";
		this.validTill = "";
	}
	
	
	
	public String getId() {
		return id;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public String getClassId() {
		return classId;
	}
	public String getEventId() {
		return eventId;
	}
	public String getAmt() {
		return amt;
	}
	public String getDue() {
		return due;
	}
	public String getValidFrom() {
		return validFrom;
	}
	public String getValidTill() {
		return validTill;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public void setDue(String due) {
		this.due = due;
	}
	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}
	public void setValidTill(String validTill) {
		this.validTill = validTill;
	}
}
