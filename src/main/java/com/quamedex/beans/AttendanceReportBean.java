/*
 * Carries one attendance row for a child as plain Strings: enrollment details, the child's name
 * and image link, the session's date, times and description, and the attendance record's status
 * and note. Values come in through the single all-argument constructor and are then read or
 * replaced one at a time through getters and setters. Nothing is parsed or checked, so dates and
 * times stay in whatever text form the caller supplied.
 */
package com.quamedex.beans;

public class AttendanceReportBean {
	String attendanceid;
	String childid;
	String sessionid;
	String enrollmentid;
	String enrollmentstatus;
	String enrollmentstartdate;
	String enrollmentenddate;
	String childfirstname;
	String childlastname;
	String imglink;
	String date;
	String starttime;
	String endtime;
	String description;
	String status;
	String note;
	
	
	/**
	 * The parameter order differs from the field order above, and since all sixteen are Strings
	 * the compiler cannot catch a swapped pair. The enrollment id comes first and the attendance
	 * id ninth, followed by status, date, note, session id, description and the two times. There
	 * are no defaults, so any null passed in is kept and returned by the matching getter.
	 */
	public AttendanceReportBean(String enrollmentid, String childid,
			String enrollmentstatus, String enrollmentstartdate,
			String enrollmentenddate, String childfirstname,
			String childlastname, String imglink, String attendanceid,
			String status, String date, String note, String sessionid, String desription, String startime, String endtime) {
		super();
		this.enrollmentid = enrollmentid;
		this.childid = childid;
		this.enrollmentstatus = enrollmentstatus;
		this.enrollmentstartdate = enrollmentstartdate;
		this.enrollmentenddate = enrollmentenddate;
		this.childfirstname = childfirstname;
		this.childlastname = childlastname;
		this.imglink = imglink;
		this.attendanceid = attendanceid;
		this.status = status;
		this.date = date;
		this.note = note;
		// Assignments here follow the parameter list, not the field list, so a new field must be
		// added both to the signature and to this block, and every caller updated by position.
		this.sessionid=sessionid;
		this.description=desription;
		this.starttime=startime;
		this.endtime=endtime;
		}
	public String getEnrollmentid() {
		return enrollmentid;
	}
	public void setEnrollmentid(String enrollmentid) {
		this.enrollmentid = enrollmentid;
	}
	public String getChildid() {
		return childid;
	}
	public void setChildid(String childid) {
		this.childid = childid;
	}
	public String getEnrollmentstatus() {
		return enrollmentstatus;
	}
	public void setEnrollmentstatus(String enrollmentstatus) {
		this.enrollmentstatus = enrollmentstatus;
	}
	public String getEnrollmentstartdate() {
		return enrollmentstartdate;
	}
	public void setEnrollmentstartdate(String enrollmentstartdate) {
		this.enrollmentstartdate = enrollmentstartdate;
	}
	public String getEnrollmentenddate() {
		return enrollmentenddate;
	}
	public void setEnrollmentenddate(String enrollmentenddate) {
		this.enrollmentenddate = enrollmentenddate;
	}
	public String getChildfirstname() {
		return childfirstname;
	}
	public void setChildfirstname(String childfirstname) {
		this.childfirstname = childfirstname;
	}
	public String getChildlastname() {
		return childlastname;
	}
	public void setChildlastname(String childlastname) {
		this.childlastname = childlastname;
	}
	public String getImglink() {
		return imglink;
	}
	public void setImglink(String imglink) {
		this.imglink = imglink;
	}
	public String getAttendanceid() {
		return attendanceid;
	}
	public void setAttendanceid(String attendanceid) {
		this.attendanceid = attendanceid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	
}
