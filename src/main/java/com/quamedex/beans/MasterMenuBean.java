/*
 * A menu template for a school and class: menu id, ids, status and menu items text, built whole or
 * empty.
 */
package com.quamedex.beans;

public class MasterMenuBean {

	String menuid;
	String schoolid;
	String classid;
	String status;
	String menuitems;

	public MasterMenuBean(String menuid, String schoolid, String classid, String status,
			String menuitems) {
		this.menuid = menuid;
		this.schoolid = schoolid;
		this.classid = classid;
		this.status = status;
		this.menuitems = menuitems;
	}

	/**
	 * Every field starts as ""; no field has a setter.
	 */
	public MasterMenuBean() {
		this.menuid = "";
		this.schoolid = "";
		this.classid = "";
		this.status = "";
		this.menuitems = "";
	}

	public String getMenuid() {
		return menuid;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public String getClassid() {
		return classid;
	}

	public String getMenuitems() {
		return menuitems;
	}
}
