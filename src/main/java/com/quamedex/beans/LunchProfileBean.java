/*
 * Holds a child's lunch settings as three Strings: a payment mode, allergies and instructions.
 */
package com.quamedex.beans;

public class LunchProfileBean {
	
	private String paymentMode;
	private String allergies;
	private String instructions;

	public LunchProfileBean(String paymentMode, String allergies, String instructions) {
        this.paymentMode = paymentMode;
        this.allergies = allergies;
        this.instructions = instructions;
    }
				
	
	/**
	 * All three fields start as empty strings rather than null.
	 */
	public LunchProfileBean() {
		this.paymentMode = "";
        this.allergies = "";
        this.instructions = "";
	}



	public String getPaymentMode() {
		return paymentMode;
	}

	/**
	 * The parameter is named paymentType, but it is stored in paymentMode.
	 */
	public void setPaymentMode(String paymentType) {
		this.paymentMode = paymentType;
	}

	public String getAllergies() {
		return allergies;
	}
	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	

	
}
