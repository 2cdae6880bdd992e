/*
 * A contact in the registry: ids, names, relationship, three phones, two emails, an image link and
 * the list of that contact's children as RegistryChildBean.
 */
package com.quamedex.beans;

import java.util.ArrayList;
import java.util.List;

public class RegistryContactBean {

	String contactId;
	String userId;
	String schoolId;
	String firstName;
	String lastName;
	String relationship;
	String mobilePhone;
	String homePhone;
	String businessPhone;
	String personalEmail;
	String businessEmail;
	String imgLink;
	/**
	 * Shared, not copied: getChildList returns the live list, so adding to it changes this
	 * contact, and contains or remove on it match children by childId through
	 * RegistryChildBean.equals.
	 */
	List<RegistryChildBean> childList;

	/**
	 * Thirteen arguments in field order with childList last; the list is stored as passed, so a
	 * null makes getChildList return null.
	 */
	public RegistryContactBean(String contactId, String userId, String schoolId, String firstName,
			String lastName, String relationship, String mobilePhone, String homePhone,
			String businessPhone, String personalEmail, String businessEmail, String imgLink,
			List<RegistryChildBean> childList) {
		this.contactId = contactId;
		this.userId = userId;
		this.schoolId = schoolId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.relationship = relationship;
		this.mobilePhone = mobilePhone;
		this.homePhone = homePhone;
		this.businessPhone = businessPhone;
		this.personalEmail = personalEmail;
		this.businessEmail = businessEmail;
		this.imgLink = imgLink;
		this.childList = childList;
	}

	/**
	 * Every string field starts as "", so a contact can be filled field by field through the
	 * eleven setters.
	 */
	public RegistryContactBean() {
		this.contactId = "";
		this.userId = "";
		this.schoolId = "";
		this.firstName = "";
		this.lastName = "";
		this.relationship = "";
		this.mobilePhone = "";
		this.homePhone = "";
		this.businessPhone = "";
		this.personalEmail = "";
		this.businessEmail = "";
		this.imgLink = "";
		// Starts with an empty, changeable list, so children can be added through getChildList.
		this.childList = new ArrayList<RegistryChildBean>();
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getBusinessPhone() {
		return businessPhone;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public String getPersonalEmail() {
		return personalEmail;
	}

	public void setPersonalEmail(String personalEmail) {
		this.personalEmail = personalEmail;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public List<RegistryChildBean> getChildList() {
		return childList;
	}
}
