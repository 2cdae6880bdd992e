/*
 * Receives push messages through the GCM base service and turns each message's "message" extra
 * into a status-bar notification. onMessage logs the message and its collapse key, then passes the
 * text to generateNotification. generateNotification builds a notification whose tap opens the
 * Splash activity with the text attached.
 */
package com.EvvaNix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quamedex.splash.Splash;

public class GCMIntentService extends GCMBaseIntentService {
	private final String TAG = GCMIntentService.class.getSimpleName();

	public GCMIntentService() {
		// The string is handed to the base class as its list of sender IDs.
		super("GCM_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		getResources();
		Log.d("GCM", "RECIEVED A MESSAGE");
		System.out.println("MEssage Recieved :"+intent.getStringExtra("message"));
		System.out.println("Data Recieved :"+intent.getExtras().getString("collapse_key"));
		// The "" + prefix turns a missing extra into the text "null", so the notification never
		// receives a null message.
		generateNotification(GCMIntentService.this,""+intent.getStringExtra("message"));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@SuppressWarnings("deprecation")
	public void generateNotification(Context context, String message) {
		final long when = System.currentTimeMillis();
		int icon = 0;
		String appName = "";

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		icon = R.drawable.notification_logo;
		notification = new Notification(icon, message, when);
		Log.e("message", "" + message);

		appName = context.getResources().getString(R.string.appName);

		Intent notificationIntent = new Intent(context, Splash.class);

		notificationIntent.putExtra("title", message);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
		// delivers the latest "title" extra rather than a stale one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, appName, message, contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// A fixed ID of 0 means each new message replaces the previous notification instead of
		// adding another.
		final int NOTIFICATION_ID = 0;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

}
