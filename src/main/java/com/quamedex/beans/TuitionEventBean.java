/*
 * Carries one tuition charge for a class, the user's payment status and amount for it, and
 * optionally the child it applies to. Every value, including amounts and dates, is kept as an
 * unparsed string. The 14-argument constructor fills the charge and payment fields and sets the
 * three child fields to empty strings. The 17-argument one also takes the child id and names, and
 * the no-argument one sets all 17 fields to empty strings. Getters and setters then read and write
 * the fields without checks.
 */
package com.quamedex.beans;

public class TuitionEventBean 
{
	/**
	 * The fields have package access, so classes in the same package can bypass the setters.
	 */
	String tuitionId;
	String groupId;
	String schoolId;
	String classId;
	String className;
	String description;
	String status;
	String eventPaymentProfileId;
	/**
	 * amount and userPaymentAmount are strings, so any arithmetic or comparison must parse them
	 * first, and a malformed value only fails at that point.
	 */
	String amount;
	String dueDate;
	String validFrom;
	String validTill;
	String userPaymentStatus;
	String userPaymentAmount;;
	String childId;
	String childFirstName;
	String childLastName;
	
	/**
	 * Use this form when no child is attached. The child fields become "" instead of null, so
	 * their getters return an empty string rather than null.
	 */
	public TuitionEventBean(String tuitionId,String groupId,String schoolId,String classId,String className,
			String description,String status,String eventPaymentProfileId,String amount,String dueDate,String validFrom, String validTill,
			String userPaymentStatus,String userPaymentAmount)
	{
		super();
		
		this.tuitionId = tuitionId;
		this.groupId = groupId;
		this.schoolId = schoolId;
		this.classId = classId;
		this.className = className;
		this.description = description;
		this.status = status;
		this.eventPaymentProfileId = eventPaymentProfileId;
		this.amount = amount;
		this.dueDate = dueDate;		
		this.validFrom = validFrom;
		this.validTill = validTill;
		this.userPaymentStatus = userPaymentStatus;
		this.userPaymentAmount = userPaymentAmount;
		this.childId = "";
		this.childFirstName = "";
		this.childLastName= "";
	}
	/**
	 * Takes the same parameters in the same order as the 14-argument form, with childId,
	 * childFirstName and childLastName appended. All parameters are String, so a swapped pair is
	 * not caught by the compiler.
	 */
	public TuitionEventBean(String tuitionId,String groupId,String schoolId,String classId,String className,
			String description,String status,String eventPaymentProfileId,String amount,String dueDate,String validFrom, String validTill,
			String userPaymentStatus,String userPaymentAmount, String childId, String childFirstName, String childLastName)
	{
		super();
		
		this.tuitionId = tuitionId;
		this.groupId = groupId;
		this.schoolId = schoolId;
		this.classId = classId;
		this.className = className;
		this.description = description;
		this.status = status;
		this.eventPaymentProfileId = eventPaymentProfileId;
		this.amount = amount;
		this.dueDate = dueDate;		
		this.validFrom = validFrom;
		this.validTill = validTill;
		this.userPaymentStatus = userPaymentStatus;
		this.userPaymentAmount = userPaymentAmount;
		this.childId = childId;
		this.childFirstName = childFirstName;
		this.childLastName= childLastName;
	}
	/**
	 * Builds a blank bean to be filled through setters. Every field starts as "", so no getter
	 * returns null unless null is later stored.
	 */
	public TuitionEventBean()
	{
		this.tuitionId = "";
		this.groupId = "";
		this.schoolId = "";
		this.classId = "";
		this.className = "";
		this.description = "";
		this.status = "";
		this.eventPaymentProfileId = "";
		this.amount = "";
		this.dueDate = "";		
		this.validFrom = "";
		this.validTill = "";
		this.userPaymentStatus = "";
		this.userPaymentAmount = "";
		this.childId = "";
		this.childFirstName = "";
		this.childLastName= "";
	}

	public String getTuitionId() {
		return tuitionId;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getSchoolId() {
		return schoolId;
	}
	
	public String getClassId(){
		return classId;
	}
	public String getDescription() {
		return description;
	}
	public String getStatus() {
		return status;
	}
	public String getEventPaymentProfileId() {
		return eventPaymentProfileId;
	}
	public String getAmount() {
		return amount;
	}
	public String getDueDate() {
		return dueDate;
	}
	public String getValidFrom() {
		return validFrom;
	}
	public String getValidTill() {
		return validTill;
	}
	
	public void setTuitionId(String tuitionId) {
		this.tuitionId = tuitionId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId ;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public void setClassId(String classId){
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setEventPaymentProfileId(String eventPaymentProfileId) {
		this.eventPaymentProfileId = eventPaymentProfileId;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}
	public void setValidTill(String validTill) {
		this.validTill = validTill;
	}
	/**
	 * userPaymentStatus and userPaymentAmount come from their own constructor arguments and are
	 * kept apart from status and amount. Setting one pair never changes the other.
	 */
	public String getUserPaymentStatus() {
		return userPaymentStatus;
	}
	public void setUserPaymentStatus(String userPaymentStatus) {
		this.userPaymentStatus = userPaymentStatus;
	}
	public String getUserPaymentAmount() {
		return userPaymentAmount;
	}
	public void setUserPaymentAmount(String userPaymentAmount) {
		this.userPaymentAmount = userPaymentAmount;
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
	
	

	
	
}
