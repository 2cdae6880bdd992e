/*
 * Groups a child's id, names, class, school and age with a message, plus a linked user's id,
 * names, user type and group type, and a school name, all as strings. The 13-argument constructor
 * copies its arguments into the fields in order, and the no-argument one leaves every field null
 * for setters to fill. Accessors read and write the fields without checks.
 */
package com.quamedex.beans;

public class UserBeans {

	
	/**
	 * The fields have package access, so classes in com.quamedex.beans can change them without the
	 * setters.
	 */
	String childid;
	String childfirstname;
	String childlastname;
	String classid;
	String schoolid;
	String age;
	String childmessage;	
	String userid;
	String schoolname;
	String fiestname;
	String lastname;
	String usertype;
	String grouptype;
	

	

	/**
	 * The parameter userType is stored in the field usertype and read back through getUsertype.
	 * All 13 parameters are String, so the argument order must match exactly or values land in the
	 * wrong fields unnoticed.
	 */
	public UserBeans(String childid, String childfirstname,String childlastname,String classid ,String schoolid, String age, String childmessage,String userid,
			String schoolname, String fiestname, String lastname, String userType, String grouptype)
	{
		this.childid = childid;
		this.childfirstname = childfirstname;
		this.childlastname = childlastname;
		this.classid = classid;
		this.schoolid = schoolid;
		this.age=age;
		this.childmessage=childmessage;		
		this.userid=userid;
		this.schoolname = schoolname;
		this.fiestname = fiestname;
		this.lastname = lastname;
		this.usertype = userType;
		this.grouptype = grouptype;
		
		
	}
	/**
	 * Sets no defaults, so every getter returns null until a setter or a direct field write
	 * supplies a value.
	 */
	public UserBeans(){
		
	}

	

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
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



	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getChildmessage() {
		return childmessage;
	}

	public void setChildmessage(String childmessage) {
		this.childmessage = childmessage;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}	

	public String getFiestname() {
		return fiestname;
	}

	public void setFiestname(String fiestname) {
		this.fiestname = fiestname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	

	
	
}
