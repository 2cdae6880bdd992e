/*
 * Carries one child's enrollment in one day's menu: the day-menu id, the item list, the weekday
 * and date, the enrollment and child ids, and a status. Every value is a String, and nothing is
 * checked or converted.
 */
package com.quamedex.beans;

public class DayMenuEnrollmentBean {


	String dayMenuId;
	/**
	 * The whole item list is kept as a single String, and this class does not split or parse it.
	 */
	String menuItemList;
	String dayofweek;
	String menuDate;
	String enrollmentId;
	String childId;
	
	
	public String getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(String dayofweek) {
		this.dayofweek = dayofweek;
	}

	/**
	 * This field is declared after the weekday accessors, but the seven-argument constructor still
	 * fills it.
	 */
	String enrollmentStatus;
	
	
	/**
	 * Leaves every field null, unlike the other beans here, which default to empty strings.
	 */
	public DayMenuEnrollmentBean() {
		super();
	}

	/**
	 * All seven arguments are Strings, so swapping two of them still compiles. The order is menu
	 * id, items, weekday, date, enrollment id, child id, status.
	 */
	public DayMenuEnrollmentBean(String dayMenuId, String meunuitems,String datofweek,
			String menuDate, String enrollid, String childId, String enrollstatus) {
		super();
		this.dayMenuId = dayMenuId;
		this.menuItemList = meunuitems;
		this.dayofweek = datofweek;
		this.menuDate = menuDate;
		this.enrollmentId = enrollid;
		this.childId = childId;
		this.enrollmentStatus = enrollstatus;
	}
	public String getDayMenuId() {
		return dayMenuId;
	}



	public void setDayMenuId(String dayMenuId) {
		this.dayMenuId = dayMenuId;
	}



	public String getMenuItemList() {
		return menuItemList;
	}



	public void setMenuItemList(String menuItemList) {
		this.menuItemList = menuItemList;
	}



	public String getMenuDate() {
		return menuDate;
	}



	public void setMenuDate(String menuDate) {
		this.menuDate = menuDate;
	}



	public String getEnrollmentId() {
		return enrollmentId;
	}



	public void setEnrollmentId(String enrollmentId) {
		this.enrollmentId = enrollmentId;
	}



	public String getEnrollmentStatus() {
		return enrollmentStatus;
	}



	public void setEnrollmentStatus(String enrollmentStatus) {
		this.enrollmentStatus = enrollmentStatus;
	}



	public String getChildId() {
		return childId;
	}



	public void setChildId(String childId) {
		this.childId = childId;
	}			


	
	
}
