/*
 * Describes an event for a class. It carries the title, the dates, the descriptions, an image and
 * a link, the RSVP counts and the current user's attendance status. It also holds payment details:
 * whether the event is paid, the payment profile id, the amount and the user's payment status. All
 * fields are Strings. The 21-argument constructor fills everything except the creator's names,
 * which only setters fill.
 */
package com.quamedex.beans;

public class EventBean {
	
	
	
	/**
	 * The creator's first and last names are not constructor parameters, so they stay null until
	 * their setters are called.
	 */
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
	/**
	 * The three RSVP counts are kept as Strings, so callers must parse them before doing
	 * arithmetic.
	 */
	String attenCount;
	String notAttenCount;
	String maybeCount;
	String attendanceStatus;
	String url;
	String rsvpRequired;
	/**
	 * The paid flag is kept as text rather than a boolean, so callers compare its value to decide
	 * whether payment applies.
	 */
	String isPaid;
	String paymentProfileId;
	String paymentAmount;
	String userPaymentStatus;
	String endDate;
	String isAllDay;
	String location;

	/**
	 * The argument order does not follow the field order. The event id comes first and goes to id,
	 * and name goes to title. docdescription comes before description, and the reminder date
	 * argument goes to remineddate. All 21 arguments are Strings, so a misordered call still
	 * compiles.
	 */
	public EventBean(String eventid, String name, String docdescription,
			String description, String date, String classId, String imglink, String reminrddate, String attenCount, String notAttenCount, String maybeCount, String attendanceStatus, String url,
			String rsvpRequired, String isPaid, String paymentProfileId, String paymentAmount, String userPaymentStatus, String endDate, String isAllDay, String location) {
		super();
		this.title = name;
		this.date = date;
		this.description = description;
		this.docdescription = docdescription;
		this.imglink = imglink;
		this.classid = classId;
		this.id = eventid;
		this.remineddate = reminrddate;
		this.attenCount = attenCount;
		this.notAttenCount = notAttenCount;
		this.maybeCount = maybeCount;
		this.attendanceStatus = attendanceStatus;
		this.url = url;
		this.rsvpRequired = rsvpRequired;
		this.isPaid = isPaid;
		this.paymentProfileId = paymentProfileId;
		this.paymentAmount = paymentAmount;
		this.userPaymentStatus = userPaymentStatus;
		this.endDate = endDate;
		this.isAllDay = isAllDay;
		this.location = location;
	}
	
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	/**
	 * Leaves every field null, including the counts and the payment values.
	 */
	public EventBean(){
		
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

	/**
	 * @return the isPaid
	 */
	public String getIsPaid() {
		return isPaid;
	}

	/**
	 * @return the paymentProfileId
	 */
	public String getPaymentProfileId() {
		return paymentProfileId;
	}

	/**
	 * @return the paymentAmount
	 */
	public String getPaymentAmount() {
		return paymentAmount;
	}

	/**
	 * @param isPaid the isPaid to set
	 */
	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}

	/**
	 * @param paymentProfileId the paymentProfileId to set
	 */
	public void setPaymentProfileId(String paymentProfileId) {
		this.paymentProfileId = paymentProfileId;
	}

	/**
	 * @param paymentAmount the paymentAmount to set
	 */
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * @return the userPaymentStatus
	 */
	public String getUserPaymentStatus() {
		return userPaymentStatus;
	}

	/**
	 * @param userPaymentStatus the userPaymentStatus to set
	 */
	public void setUserPaymentStatus(String userPaymentStatus) {
		this.userPaymentStatus = userPaymentStatus;
	}

	/**
	 * endDate and isAllDay are stored independently, and nothing here checks them against date.
	 */
	public String getEndDate() {
		return endDate;
	}

	public String getIsAllDay() {
		return isAllDay;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setIsAllDay(String isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
