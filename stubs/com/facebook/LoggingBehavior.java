// Stand-in for the Facebook SDK 3 LoggingBehavior: the kinds of SDK logging an app can switch on.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
