// Stand-in for the legacy GCM client's GCMRegistrar: a push service, not served here. It contacts
// nothing: register() asks no server, so a registration id only exists once a REGISTRATION intent
// delivered to the app's GCMIntentService has stored one.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getReceiverInfo(
					new ComponentName(context, GCMBroadcastReceiver.class), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No receiver for package " + context.getPackageName());
		}
	}

	public static void register(Context context, String... senderIds) {
		Log.v(TAG, "Registering app " + context.getPackageName() + ": no GCM server to ask");
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
		return old;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
