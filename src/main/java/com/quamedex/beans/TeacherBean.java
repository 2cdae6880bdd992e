/*
 * Holds a teacher's user id, name, image link and accumulated hours as strings. Only the hours can
 * change after construction.
 */
package com.quamedex.beans;

public class TeacherBean {

	String userId;
	String firstName;
	String lastName;
	String imgLink;
	String cumulatedHours;

	public TeacherBean(String userId, String firstName, String lastName, String imgLink,
			String cumulatedHours) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imgLink = imgLink;
		this.cumulatedHours = cumulatedHours;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImgLink() {
		return imgLink;
	}

	public String getCumulatedHours() {
		return cumulatedHours;
	}

	/**
	 * Replaces the hours string as given, with no check that it holds a number.
	 */
	public void setCumulatedHours(String cumulatedHours) {
		this.cumulatedHours = cumulatedHours;
	}
}
