/*
 * Holds one school's profile as plain strings: id and name, two street lines, city, state and zip,
 * a contact's first and last name, phones, mail, fax, website, description, an SMS code, a logo
 * URL, a plan type and a latitude/longitude pair. Three constructors fill the fields. The
 * no-argument one sets every field to an empty string, and the two positional ones copy their
 * arguments and differ only in whether smsCode is passed. Getters and setters read and write the
 * fields with no checks or conversion, and toString yields just the school name.
 */
package com.quamedex.beans;

public class SchoolBean {

	/**
	 * The fields have package access, so classes in com.quamedex.beans can read or write them
	 * directly without going through the setters.
	 */
	String schoolid;
	String schoolname;
	String streetsa;
	String streetb;
	String city;
	String state;
	String zip;
	String firstname;
	String lastname;
	String primaryphone;
	String secondaryphone;
	String primarymail;
	String fax;
	String website;
	String descripton;
	String smsCode;
	String logoUrl;
	String planType;
	String locLatitude;
	String locLongitude;
	/**
	 * Starts every field at "" rather than null, so getters on a fresh bean return empty strings
	 * and toString returns "" until a setter changes it.
	 */
	public SchoolBean() {
		this.schoolid ="";
		this.schoolname ="";
		this.streetsa ="";
		this.streetb ="";
		this.city ="";
		this.state ="";
		this.zip ="";
		this.firstname ="";
		this.lastname ="";
		this.primaryphone ="";
		this.secondaryphone ="";
		this.primarymail ="";
		this.fax ="";
		this.website ="";
		this.descripton="";
		this.smsCode = "";
		this.logoUrl = "";
		this.planType = "";
		this.locLatitude = "";
		this.locLongitude = "";

	}

	/**
	 * This 19-argument form takes only Strings, so the compiler cannot catch swapped arguments,
	 * and the order must match the assignments below. smsCode is not assigned here and keeps the
	 * Java default null, unlike the "" set by the no-argument constructor.
	 */
	public SchoolBean(String schid, String schname, String schstreet1,
			String schstreet2, String schcity, String schstate, String schzip,
			String schfname, String schlname, String schpphone,
			String schsphone, String schemail, String schfax,
			String schwebsite, String schdesc, String logoUrl, String planType, String lat, String lon) {
		super();
		
		this.schoolid = schid;
		this.schoolname = schname;
		this.streetsa = schstreet1;
		this.streetb = schstreet2;
		this.city = schcity;
		this.state = schstate;
		this.zip = schzip;
		this.firstname = schfname;
		this.lastname = schlname;
		this.primaryphone = schpphone;
		this.secondaryphone = schsphone;
		this.primarymail = schemail;
		this.fax = schfax;
		this.website = schwebsite;
		this.descripton = schdesc;
		this.logoUrl = logoUrl;
		this.planType = planType;
		this.locLatitude = lat;
		this.locLongitude = lon;

		
	}
	
	/**
	 * This is the 19-argument form with smsCode inserted between schdesc and logoUrl. The two
	 * overloads are told apart only by argument count, so a call that gains or loses one argument
	 * silently selects the other constructor and shifts every later value by one field.
	 */
	public SchoolBean(String schid, String schname, String schstreet1,
			String schstreet2, String schcity, String schstate, String schzip,
			String schfname, String schlname, String schpphone,
			String schsphone, String schemail, String schfax,
			String schwebsite, String schdesc, String smsCode, String logoUrl, String planType, String lat, String lon) {
		super();
		
		this.schoolid = schid;
		this.schoolname = schname;
		this.streetsa = schstreet1;
		this.streetb = schstreet2;
		this.city = schcity;
		this.state = schstate;
		this.zip = schzip;
		this.firstname = schfname;
		this.lastname = schlname;
		this.primaryphone = schpphone;
		this.secondaryphone = schsphone;
		this.primarymail = schemail;
		this.fax = schfax;
		this.website = schwebsite;
		this.descripton = schdesc;
		this.smsCode = smsCode;
		this.logoUrl = logoUrl;
		this.planType = planType;
		this.locLatitude = lat;
		this.locLongitude = lon;


		
	}
	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	/**
	 * streetsa and streetb hold the values passed as schstreet1 and schstreet2 in the
	 * constructors.
	 */
	public String getStreetsa() {
		return streetsa;
	}

	public void setStreetsa(String streetsa) {
		this.streetsa = streetsa;
	}

	public String getStreetb() {
		return streetb;
	}

	public void setStreetb(String streetb) {
		this.streetb = streetb;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getPrimaryphone() {
		return primaryphone;
	}

	public void setPrimaryphone(String primaryphone) {
		this.primaryphone = primaryphone;
	}

	public String getSecondaryphone() {
		return secondaryphone;
	}

	public void setSecondaryphone(String secondaryphone) {
		this.secondaryphone = secondaryphone;
	}

	public String getPrimarymail() {
		return primarymail;
	}

	public void setPrimarymail(String primarymail) {
		this.primarymail = primarymail;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDescripton() {
		return descripton;
	}

	public void setDescripton(String descripton) {
		this.descripton = descripton;
	}

	
	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl= logoUrl;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}
	/**
	 * The accessor names drop the loc prefix of the field, so under JavaBeans naming the property
	 * is latitude, not locLatitude. The value stays a string with no numeric parsing or range
	 * check.
	 */
	public String getLatitude() {
		return locLatitude;
	}

	public void setLatitude(String loc_latitude) {
		this.locLatitude = loc_latitude;
	}

	/**
	 * The longitude accessors follow the same naming as the latitude ones, mapping the property
	 * longitude onto the field locLongitude.
	 */
	public String getLongitude() {
		return locLongitude;
	}

	public void setLongitude(String loc_longitude) {
		this.locLongitude = loc_longitude;
	}
	/**
	 * Returns only schoolname, so wherever the bean is turned into text just the name shows. It
	 * returns null if schoolname was set to null through the 19- or 20-argument constructor or the
	 * setter.
	 */
	@Override
	public String toString() {
		return this.schoolname;
	}

	

}
