/*
 * Holds one upcoming event as strings: title, date, two descriptions, an image link, class id,
 * reminder date, the counts attenCount, notAttenCount and maybeCount, an attendance status, a URL,
 * an RSVP-required flag and the creator's first and last name. The 14-argument constructor copies
 * its arguments by position. The no-argument constructor sets nothing, so every field starts as
 * null until a setter runs.
 */
package com.quamedex.beans;

public class UpcomingEventBean {
	String createdbyfirst;
	String createdbylast;
	String title;
	String date;
	String description;
	String docdescription;
	String imglink;
	String classid;	
	String id;
	String remineddate;
	String attenCount;
	String notAttenCount;
	String maybeCount;
	String attendanceStatus;
	String url;	
	String rsvpRequired;
	

	/**
	 * The parameter names differ from the fields: eventid goes to id, name to title, imgurl to
	 * imglink and reminrddate to remineddate, and docdescription comes before description.
	 * createdbyfirst and createdbylast are not parameters and stay null until their setters are
	 * called.
	 */
	public UpcomingEventBean(String eventid, String name,String docdescription,String description,String date,String classId, String imgurl,String reminrddate,
			String attenCount, String notAttenCount, String maybeCount, String attendanceStatus, String url, String rsvpRequired)
	{
		this.title = name;
		this.date = date;
		this.description = description;
		this.docdescription = docdescription;
		this.imglink = imgurl;
		this.classid = classId;
		this.id = eventid;
		this.remineddate = reminrddate;
		this.attenCount = attenCount;
		this.notAttenCount = notAttenCount;
		this.maybeCount = maybeCount;
		this.attendanceStatus=attendanceStatus;
		this.url = url;
		this.rsvpRequired=rsvpRequired;
		
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * Leaves every field null, unlike the blank constructors of SchoolBean and TuitionEventBean,
	 * which use empty strings.
	 */
	public UpcomingEventBean()
	{
		
	}

	public String getRemineddate() {
		return remineddate;
	}

	public void setRemineddate(String remineddate) {
		this.remineddate = remineddate;
	}

	public String getCreatedbyfirst() {
		return createdbyfirst;
	}

	public void setCreatedbyfirst(String createdbyfirst) {
		this.createdbyfirst = createdbyfirst;
	}

	public String getCreatedbylast() {
		return createdbylast;
	}

	public void setCreatedbylast(String createdbylast) {
		this.createdbylast = createdbylast;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDocdescription() {
		return docdescription;
	}

	public void setDocdescription(String docdescription) {
		this.docdescription = docdescription;
	}

	public String getImglink() {
		return imglink;
	}

	public void setImglink(String imglink) {
		this.imglink = imglink;
	}

	/**
	 * The counts are stored as strings, so summing or comparing them needs parsing first, and a
	 * null from the no-argument constructor must be handled by the caller.
	 */
	public String getAttenCount() {
		return attenCount;
	}

	public void setAttenCount(String attenCount) {
		this.attenCount = attenCount;
	}

	public String getNotAttenCount() {
		return notAttenCount;
	}

	public void setNotAttenCount(String notAttenCount) {
		this.notAttenCount = notAttenCount;
	}

	public String getMaybeCount() {
		return maybeCount;
	}

	public void setMaybeCount(String maybeCount) {
		this.maybeCount = maybeCount;
	}

	public String getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setAttendanceStatus(String attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getRsvpRequired() {
		return rsvpRequired;
	}

	public void setRsvpRequired(String rsvpRequired) {
		this.rsvpRequired = rsvpRequired;
	}
}
