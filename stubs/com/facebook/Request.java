// Stand-in for the Facebook SDK 3 Request: the /me request of a sign-in service that is not served.
// It answers with the user the session signed in with, or with a null user and an error Response
// when the session is not open. The callback runs on the main thread, as executeAsync's does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened()) {
					callback.onCompleted(session.getUser(), new Response(null));
				} else {
					callback.onCompleted(null, new Response(new IllegalStateException("Session is not open")));
				}
			}
		});
	}
}
