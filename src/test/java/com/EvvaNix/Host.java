package com.EvvaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import com.quamedex.splash.Splash;

/** The host's part: starts the app's activities as Android would, runs their background work and shows the screen. */
public class Host {
	private final PausedExecutorService background = new PausedExecutorService();
	public Activity current;

	public Host() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Launches the app from its launcher activity and lets the splash screen's timer run. */
	public Activity start() {
		current = Robolectric.buildActivity(Splash.class).setup().get();
		return later(Duration.ofSeconds(2));
	}

	/** Lets the given time pass, then runs what follows. */
	public Activity later(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		return settle();
	}

	/** Runs background tasks and the main thread, and starts the activities they ask for, until nothing is left. */
	public Activity settle() {
		for (int round = 0; round < 100; round++) {
			boolean busy = background.runAll() > 0;
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				current = Robolectric.buildActivity(activityClass(next), next).setup().get();
				busy = true;
			}
			if (!busy && background.hasQueuedTasks() == false) return current;
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialog on top, if one is showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** What the user sees: the activity, then its visible texts and buttons, then those of a showing dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder(current.getClass().getSimpleName()).append('\n');
		describe(current.getWindow().getDecorView(), out);
		Dialog d = dialog();
		if (d != null) {
			out.append("dialog:\n");
			describe(d.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void describe(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			if (v instanceof EditText && text.isEmpty()) text = "[" + t.getHint() + "]";
			if (!text.isEmpty()) out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
		}
	}
}
