/*
 * A child's registry record as strings: id, names, message, age, birth date, gender, image, lunch
 * profile, preferences, allergies, notes, location and media permission. Equality and hashing use
 * childId alone, so the bean works as a set or map key by id.
 */
package com.quamedex.beans;

public class RegistryChildBean {

	/**
	 * childId has no setter, so outside this package the equality key cannot change while the bean
	 * sits in a hashed collection.
	 */
	String childId;
	String firstName;
	String lastName;
	String message;
	String age;
	String dob;
	String gender;
	String imgLink;
	String lunchProfileId;
	String paymentPref;
	String foodPref;
	String allergies;
	String notes;
	String location;
	String mediaPermission;

	/**
	 * Fifteen String arguments in field order; a swapped pair compiles, so keep the order.
	 */
	public RegistryChildBean(String childId, String firstName, String lastName, String message,
			String age, String dob, String gender, String imgLink, String lunchProfileId,
			String paymentPref, String foodPref, String allergies, String notes, String location,
			String mediaPermission) {
		this.childId = childId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.message = message;
		this.age = age;
		this.dob = dob;
		this.gender = gender;
		this.imgLink = imgLink;
		this.lunchProfileId = lunchProfileId;
		this.paymentPref = paymentPref;
		this.foodPref = foodPref;
		this.allergies = allergies;
		this.notes = notes;
		this.location = location;
		this.mediaPermission = mediaPermission;
	}

	/**
	 * Every field starts as "", so equals and hashCode work before any value is set.
	 */
	public RegistryChildBean() {
		this.childId = "";
		this.firstName = "";
		this.lastName = "";
		this.message = "";
		this.age = "";
		this.dob = "";
		this.gender = "";
		this.imgLink = "";
		this.lunchProfileId = "";
		this.paymentPref = "";
		this.foodPref = "";
		this.allergies = "";
		this.notes = "";
		this.location = "";
		this.mediaPermission = "";
	}

	public String getChildId() {
		return childId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public String getLunchProfileId() {
		return lunchProfileId;
	}

	public String getFoodPref() {
		return foodPref;
	}

	public String getAllergies() {
		return allergies;
	}

	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMediaPermission() {
		return mediaPermission;
	}

	public void setMediaPermission(String mediaPermission) {
		this.mediaPermission = mediaPermission;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof RegistryChildBean))
			return false;
		// Only childId is compared: two beans with the same id but different names are equal, so a
		// HashSet keeps just one. A null childId makes this line throw NullPointerException.
		return childId.equals(((RegistryChildBean) o).childId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes.
		return childId.hashCode();
	}
}
