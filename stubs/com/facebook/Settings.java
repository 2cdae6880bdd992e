// Stand-in for the Facebook SDK 3 Settings: holds the logging behaviours the app switches on.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class Settings {
	private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}
}
