/*
 * Groups one child's identity and image link with three ChildAttendanceEventBean slots, for
 * check-in, check-out and absence. The full constructor stores the event references exactly as
 * passed. The no-arg constructor gives each slot its own new event object and sets the text fields
 * to empty Strings.
 */
package com.quamedex.beans;

public class ChildAttendanceBookBean {
	String childId;
	String childFirstName;
	String childLastName;
	String imgLink;
	ChildAttendanceEventBean checkInEvent;
	ChildAttendanceEventBean checkOutEvent;
	ChildAttendanceEventBean absenceEvent;
	
	/**
	 * Event arguments are kept by reference, not copied, so a caller that later changes one
	 * changes what this bean returns, and a null argument leaves that slot null.
	 */
	public ChildAttendanceBookBean(String childId, String childFirstName, String childLastName, 
								   String imgLink, ChildAttendanceEventBean checkInEvent, 
								   ChildAttendanceEventBean checkOutEvent, ChildAttendanceEventBean absenceEvent) {
		this.childId = childId;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.imgLink = imgLink;
		this.checkInEvent = checkInEvent;
		this.checkOutEvent = checkOutEvent;
		this.absenceEvent = absenceEvent;
	}
	
	public ChildAttendanceBookBean() {
		childId = "";
		childFirstName = "";
		childLastName = "";
		imgLink = "";
		// Three separate instances are created so that a default bean's slots do not share one
		// object and its event getters return non-null.
		checkInEvent = new ChildAttendanceEventBean();
		checkOutEvent = new ChildAttendanceEventBean();
		absenceEvent = new ChildAttendanceEventBean();
	}
	
	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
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

	public ChildAttendanceEventBean getCheckInEvent() {
		return checkInEvent;
	}

	public void setCheckInEvent(ChildAttendanceEventBean checkInEvent) {
		this.checkInEvent = checkInEvent;
	}

	public ChildAttendanceEventBean getCheckOutEvent() {
		return checkOutEvent;
	}

	public void setCheckOutEvent(ChildAttendanceEventBean checkOutEvent) {
		this.checkOutEvent = checkOutEvent;
	}

	public ChildAttendanceEventBean getAbsenceEvent() {
		return absenceEvent;
	}

	public void setAbsenceEvent(ChildAttendanceEventBean absenceEvent) {
		this.absenceEvent = absenceEvent;
	}
}
