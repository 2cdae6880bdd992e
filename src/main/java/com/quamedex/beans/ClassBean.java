/*
 * Holds one class record as eight Strings, among them classlid, classname, schoolis, status,
 * daysofweek, note and groupid. They are filled by the eight-argument constructor or defaulted to
 * empty Strings by the no-arg one.
 */
package com.quamedex.beans;

public class ClassBean {
	String classlid;
	String classname;
	String description;
	String schoolis;
	String status;
	String daysofweek;
	String note;
	String groupid;
	/**
	 * Arguments are stored in the order given, with no trimming or validation, so daysofweek keeps
	 * whatever single text form the caller uses for the days.
	 */
	public ClassBean(String classlid,String classname,String description,String schoolis,String status, String daysofweek, String note, String groupid){
		this.classlid=classlid;
		this.classname=classname;
		this.description=description;
		this.schoolis=schoolis;
		this.status=status;
		this.daysofweek = daysofweek;
		this.note = note;
		this.groupid=groupid;
	}
	
	public ClassBean(){
		this.classlid="";
		this.classname="";
		this.description="";
		this.schoolis="";
		this.status="";
		this.daysofweek = "";
		this.note = "";
		this.groupid="";
	}

	public String getClasslid() {
		return classlid;
	}

	public void setClasslid(String classlid) {
		this.classlid = classlid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSchoolis() {
		return schoolis;
	}

	public void setSchoolis(String schoolis) {
		this.schoolis = schoolis;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getDaysofweek() {
		return daysofweek;
	}

	/**
	 * The parameter is named string but sets daysofweek; null is accepted here and later returned
	 * by getDaysofweek.
	 */
	public void setDaysofweek(String string) {
		this.daysofweek = string;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

}
