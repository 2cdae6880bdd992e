/*
 * An Application subclass that holds process-wide static fields for the GCM sender ID, the latest
 * notification details and the registration state.
 */
package com.EvvaNix;

import android.app.Application;

public class Utils extends Application {

	public static String GCMSenderId = "YOUR_GCM_SENDER_ID";
	public static String notiTitle = "";
	public static String notiType = "";
	public static String notiMsg = "";
	public static String notiUrl = "";
	public static String registrationId = "";
	public static boolean notificationReceived = false;
}
