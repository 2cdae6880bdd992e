/*
 * Summarises one class session for a dashboard: ids, start time, class name, and child and teacher
 * counts, all stored as Strings. On request, getRatio turns the two counts into a
 * children-per-teacher figure as text.
 */
package com.quamedex.beans;

public class ClassDashboardBean {
	String classId;
	String sessionId;
	String startTime;
	String className;
	String childCount;
	String teacherCount;
	
	public ClassDashboardBean() {
		this.classId = "";
		this.sessionId = "";
		this.startTime = "";
		this.className = "";
		this.childCount = "";
		this.teacherCount = "";
	}
	
	public ClassDashboardBean(String classId, String sessionId, String startTime, String className, String childCount, String teacherCount) {
		this.classId = classId;
		this.sessionId = sessionId;
		this.startTime = startTime;
		this.className = className;
		this.childCount = childCount;
		this.teacherCount = teacherCount;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getChildCount() {
		return childCount;
	}

	public void setChildCount(String childCount) {
		this.childCount = childCount;
	}

	public String getTeacherCount() {
		return teacherCount;
	}

	public void setTeacherCount(String teacherCount) {
		this.teacherCount = teacherCount;
	}  
	
	/**
	 * Parses both counts and divides them, returning the double's text form: "12" and "4" give
	 * "3.0", and "1" and "3" give "0.3333333333333333". A zero teacher count yields "Infinity", or
	 * "NaN" when the child count is also zero, and both are turned into "--". An empty, null or
	 * non-numeric count throws inside the try and also returns "--", which is what a default bean
	 * gets.
	 */
	public String getRatio() {
		String ratio = "--";
		try {
			double childCount = Double.parseDouble(this.childCount);
			double teacherCount = Double.parseDouble(this.teacherCount);
			ratio = (childCount / teacherCount) + "";
			double verify = Double.parseDouble(ratio);
			if(ratio.equals("NaN")||ratio.equals("Infinity")) ratio = "--";
		}
		catch(Exception e) {
			ratio = "--";
		}
		return ratio;
	}
	
}
