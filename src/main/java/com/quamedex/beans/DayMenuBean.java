/*
 * One day's menu as strings: menu, school and class ids, a date and the menu items text, built
 * whole or empty.
 */
package com.quamedex.beans;

public class DayMenuBean {

	String menuid;
	String schoolid;
	String classid;
	String date;
	String menuitems;

	public DayMenuBean(String menuid, String schoolid, String classid, String date,
			String menuitems) {
		this.menuid = menuid;
		this.schoolid = schoolid;
		this.classid = classid;
		this.date = date;
		this.menuitems = menuitems;
	}

	/**
	 * Every field starts as ""; there are no setters.
	 */
	public DayMenuBean() {
		this.menuid = "";
		this.schoolid = "";
		this.classid = "";
		this.date = "";
		this.menuitems = "";
	}

	public String getMenuid() {
		return menuid;
	}

	public String getDate() {
		return date;
	}

	public String getMenuitems() {
		return menuitems;
	}
}
