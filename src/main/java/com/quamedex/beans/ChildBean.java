/*
 * Holds one child's ids, names, age, message, date of birth and gender, all as Strings set by a
 * constructor or setter and returned unchanged.
 */
package com.quamedex.beans;

public class ChildBean {
	
	String childid;
	String childfirstname;
	String childlastname;
	String classid;
	String childage;
	String childmessage;
	String childDOB;
	String gender;
/**
 * The fifth parameter is named age but lands in childage. Like the date of birth it is kept as
 * text, so nothing checks that either one parses or that the two agree.
 */
public ChildBean(String childid, String childfirstname ,String childlastname,String classid , String age, String childmessage,
		String childDOB, String gender){
	this.childid=childid;
	this.childfirstname=childfirstname;
	this.childlastname=childlastname;
	this.classid=classid;
	this.childage = age;
	this.childmessage = childmessage;
	this.childDOB = childDOB;
	this.gender = gender;
}
/**
 * Defaults every field to an empty String, so a bean built this way returns no null from its
 * getters until a setter passes null in.
 */
public ChildBean(){
	this.childid = "";
	this.childfirstname="";
	this.childlastname="";
	this.classid = "";
	this.childage = "";
	this.childmessage = "";
	this.childDOB = "";
	this.gender = "";
}
public String getChildid() {
	return childid;
}
public void setChildid(String childid) {
	this.childid = childid;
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
public String getClassid() {
	return classid;
}
public void setClassid(String classid) {
	this.classid = classid;
}
public String getChildage() {
	return childage;
}
public void setChildage(String childage) {
	this.childage = childage;
}
public String getChildmessage() {
	return childmessage;
}
public void setChildmessage(String childmessage) {
	this.childmessage = childmessage;
}
public String getChildDOB() {
	return childDOB;
}
public void setChildDOB(String childDOB) {
	this.childDOB = childDOB;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}
}
