/*
 * Holds a child's ids, names, age and a message, kept as Strings exactly as the constructor or
 * setters supply them.
 */
package com.quamedex.beans;

public class FoundChildBean {
	String childid;
	String childfirstname;
	String childlastname;
	String classid;
	String childage;
	String childmessage;
	
	/**
	 * The age argument is stored in childage, and childmessage is the last argument.
	 */
	public FoundChildBean(String childid, String childfirstname, String childlastname,
			String classid, String age,String childmessage) {
		super();
		this.childid = childid;
		this.childfirstname = childfirstname;
		this.childlastname = childlastname;
		this.classid = classid;
		this.childage = age;
		this.childmessage = childmessage;
	}
	/**
	 * Leaves every field null, so the getters return null until values are set.
	 */
	public FoundChildBean(){
		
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
	/**
	 * The parameter is called age but fills childage, the same field that getChildage returns.
	 */
	public void setChildage(String age) {
		this.childage = age;
	}
	public String getChildmessage() {
		return childmessage;
	}
	public void setChildmessage(String childmessage) {
		this.childmessage = childmessage;
	}
	
	
}
