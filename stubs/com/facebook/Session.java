// Stand-in for the Facebook SDK 3 Session: a sign-in service, not served here. Nobody is signed in,
// so opening a session ends in CLOSED_LOGIN_FAILED, unless a test has called setSignedInUser: then
// every session opened afterwards goes OPENED with that user. There is no login screen: the sign-in
// finishes at once and the callbacks run on the main thread, as the SDK's do.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}

	private static Session activeSession;
	private static GraphUser signedInUser;

	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private GraphUser user;

	public Session(Context context) {
		String id = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				id = info.metaData.getString("com.facebook.sdk.ApplicationId");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		applicationId = id;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Only a test sets this: the Facebook user the following sign-ins return (null: nobody is signed in). */
	public static void setSignedInUser(GraphUser user) {
		signedInUser = user;
	}

	public final String getApplicationId() {
		return applicationId;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	final GraphUser getUser() {
		return user;
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public final void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			callbacks.add(openRequest.callback);
		}
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Exception exception = null;
				if (signedInUser != null) {
					user = signedInUser;
					state = SessionState.OPENED;
				} else {
					state = SessionState.CLOSED_LOGIN_FAILED;
					exception = new IllegalStateException("No Facebook user is signed in");
				}
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, state, exception);
				}
			}
		});
	}

	// No login screen is started, so no activity result belongs to the session.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
