// Stand-in for the Facebook SDK 3 GraphUser: the signed-in user as the /me request returns it.
package com.facebook.model;

/**
 * Unlike the SDK's GraphUser, this stub does not extend GraphObject.
 */
public interface GraphUser {
	String getId();

	String getFirstName();

	String getLastName();

	Object getProperty(String propertyName);
}
