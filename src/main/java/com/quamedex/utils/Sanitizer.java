package com.quamedex.utils;

public class Sanitizer
{
	/**
	 * Removes every single quote and nothing else; a null argument throws NullPointerException.
	 */
	public static String clean(String tainted)
	{
		// filter incoming parameters to this method to cleanse data from tainted string and return a cleaner string.
		
		// remove all apostrophes/single quotes, since they can make a difference to SQL queries
		return tainted.replace("'", "");
	}
}
