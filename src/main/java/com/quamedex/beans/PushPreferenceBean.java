/*
 * Holds one notification preference: its name and description, and separate push and email values
 * kept as Strings.
 */
package com.quamedex.beans;

public class PushPreferenceBean {
	
	String preferenceName;
	String preferenceDescription;
	/**
	 * The push and email settings are independent Strings. Nothing here ties them together or
	 * restricts their values.
	 */
	String pushValue;
	String emailValue;
	
	
	
	
	
	/**
	 * The short parameters map in order: name, then description, then the push value, then the
	 * email value.
	 */
	public PushPreferenceBean(String name, String desc, String pushVal, String emailVal) {
		super();
		this.preferenceName = name;
		this.preferenceDescription = desc;
		this.pushValue = pushVal;
		this.emailValue = emailVal;
	}
	
	
	
	
	
	/**
	 * All four fields start as empty strings rather than null.
	 */
	public PushPreferenceBean() {
		super();
		this.preferenceName = "";
		this.preferenceDescription = "";
		this.pushValue = "";
		this.emailValue = "";
	}





	public String getPreferenceName() {
		return preferenceName;
	}





	public void setPreferenceName(String preferenceName) {
		this.preferenceName = preferenceName;
	}





	public String getPreferenceDescription() {
		return preferenceDescription;
	}





	public void setPreferenceDescription(String preferenceDescription) {
		this.preferenceDescription = preferenceDescription;
	}





	public String getPushValue() {
		return pushValue;
	}





	public void setPushValue(String pushValue) {
		this.pushValue = pushValue;
	}





	public String getEmailValue() {
		return emailValue;
	}





	public void setEmailValue(String emailValue) {
		this.emailValue = emailValue;
	}
	
	
	

}
