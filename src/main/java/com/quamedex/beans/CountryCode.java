/*
 * Holds a country code and its name as two public, mutable fields that callers read and write
 * directly.
 */
package com.quamedex.beans;

public class CountryCode {
	public String country_code, country_name;
}
