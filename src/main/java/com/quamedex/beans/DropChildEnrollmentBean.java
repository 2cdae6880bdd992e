/*
 * Describes a child's enrollment in a class together with details of a drop request. The
 * enrollment part is the class, the child's name and id, an image link and a status. The drop part
 * is the flag, the reason and the id and name of the user who dropped the child. All thirteen
 * values are Strings, set either through the full constructor or through setters, and nothing is
 * validated.
 */
package com.quamedex.beans;

public class DropChildEnrollmentBean {
	
	/**
	 * Enrollment identity, class, child and status fields; the fields from flaggedForDrop on
	 * describe the drop request.
	 */
	String enrollId;
	String classId;
	String className;
	String childFirstName;
	String childLastName;
	String childId;
	String imgLink;
	String enrollmentStatus;
	
	/**
	 * The drop flag is a String rather than a boolean, so callers must compare its text to decide
	 * whether a drop is pending.
	 */
	String flaggedForDrop;
	String reasonToDrop;
	String droppedByUserId;
	String droppedByUserFirstName;
	String droppedByUserLastName;
	
	
	
	/**
	 * The arguments are positional Strings in field order, so a misplaced argument compiles
	 * silently. For example, passing childId before the names would store the id in
	 * childFirstName.
	 */
	public DropChildEnrollmentBean(String enrollId, String classId,
			String className, String childFirstName, String childLastName,
			String childId, String imgLink, String enrollmentStatus,
			String flaggedForDrop, String reasonToDrop, String droppedByUserId,
			String droppedByUserFirstName, String droppedByUserLastName) {
		super();
		this.enrollId = enrollId;
		this.classId = classId;
		this.className = className;
		this.childFirstName = childFirstName;
		this.childLastName = childLastName;
		this.childId = childId;
		this.imgLink = imgLink;
		this.enrollmentStatus = enrollmentStatus;
		this.flaggedForDrop = flaggedForDrop;
		this.reasonToDrop = reasonToDrop;
		this.droppedByUserId = droppedByUserId;
		this.droppedByUserFirstName = droppedByUserFirstName;
		this.droppedByUserLastName = droppedByUserLastName;
	}
	
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * or the other constructor stores null.
	 */
	public DropChildEnrollmentBean() {
		super();
		this.enrollId = "";
		this.classId = "";
		this.className = "";
		this.childFirstName = "";
		this.childLastName = "";
		this.childId = "";
		this.imgLink = "";
		this.enrollmentStatus = "";
		this.flaggedForDrop = "";
		this.reasonToDrop = "";
		this.droppedByUserId = "";
		this.droppedByUserFirstName = "";
		this.droppedByUserLastName = "";
	}
	
	
	
	public String getEnrollId() {
		return enrollId;
	}
	public void setEnrollId(String enrollId) {
		this.enrollId = enrollId;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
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
	public String getChildId() {
		return childId;
	}
	public void setChildId(String childId) {
		this.childId = childId;
	}
	public String getImgLink() {
		return imgLink;
	}
	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
	public String getEnrollmentStatus() {
		return enrollmentStatus;
	}
	public void setEnrollmentStatus(String enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}
	public String getFlaggedForDrop() {
		return flaggedForDrop;
	}
	public void setFlaggedForDrop(String flaggedForDrop) {
		this.flaggedForDrop = flaggedForDrop;
	}
	public String getReasonToDrop() {
		return reasonToDrop;
	}
	public void setReasonToDrop(String reasonToDrop) {
		this.reasonToDrop = reasonToDrop;
	}
	public String getDroppedByUserId() {
		return droppedByUserId;
	}
	public void setDroppedByUserId(String droppedByUserId) {
		this.droppedByUserId = droppedByUserId;
	}
	public String getDroppedByUserFirstName() {
		return droppedByUserFirstName;
	}
	public void setDroppedByUserFirstName(String droppedByUserFirstName) {
		this.droppedByUserFirstName = droppedByUserFirstName;
	}
	public String getDroppedByUserLastName() {
		return droppedByUserLastName;
	}
	public void setDroppedByUserLastName(String droppedByUserLastName) {
		this.droppedByUserLastName = droppedByUserLastName;
	}

}
