package com.EvvaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

import com.quamedex.splash.Splash;

/** The host's part: starts the app's activities as Android would, runs their background work and shows the screen. */
public class Host {
	private final PausedExecutorService background = new PausedExecutorService();
	public Activity current;
	/** The activities started so far, the one on top last. */
	private final List<Activity> opened = new ArrayList<Activity>();

	/** Starts the backend stand-in with its seed records, and takes over the app's background threads. */
	public Host() {
		try {
			SchoolBackend.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Launches the app from its launcher activity and lets the splash screen's timer run. */
	public Activity start() {
		opened.add(current = Robolectric.buildActivity(Splash.class).setup().get());
		return later(Duration.ofSeconds(2));
	}

	/** Lets the given time pass, then runs what follows. */
	public Activity later(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		return settle();
	}

	/** Runs background tasks and the main thread, and starts the activities they ask for, until nothing is left. */
	public Activity settle() {
		for (int quiet = 0; quiet < 2;) {
			boolean busy = background.runAll() > 0;
			View decor = current.getWindow().getDecorView();
			if (decor.isLayoutRequested())
				decor.requestLayout();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> screen = activityClass(next);
				if (screen != null)
					opened.add(current = Robolectric.buildActivity(screen, next).setup().get());
				busy = true;
			}
			while (current.isFinishing() && opened.size() > 1) {
				opened.remove(current);
				current = opened.get(opened.size() - 1);
			}
			quiet = busy || background.hasQueuedTasks() ? 0 : quiet + 1;
		}
		return current;
	}

	/** The app's activity that the intent starts, or null when it is another app's. */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return intent.getComponent() == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The view with this id, in the dialog on top if one is showing, else on the screen. */
	public View view(int id) {
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(id);
		return v != null ? v : current.findViewById(id);
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps the view with this id and runs what follows. */
	public Activity click(int id) {
		view(id).performClick();
		return settle();
	}

	/** The dialog on top, if one is showing. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** What the user sees: the activity, then its visible texts and what can be tapped, then those of a showing dialog. */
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
		} else if (v.isClickable() && v.getId() != View.NO_ID && !(v instanceof AdapterView)) {
			out.append("  tap: ").append(v.getResources().getResourceEntryName(v.getId())).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
		}
	}

	/** Taps the row at this position of the list with this id and runs what follows. */
	public Activity tapRow(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		return settle();
	}

	/** Taps the row of the list (or other group) with this id whose texts include the given text, and runs what follows. */
	public Activity tapRow(int listId, String text) {
		ViewGroup list = (ViewGroup) view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			describe(list.getChildAt(i), row);
			if (row.toString().contains(text)) {
				list.getChildAt(i).performClick();
				return settle();
			}
		}
		throw new AssertionError("no row with " + text + " in\n" + screen());
	}

	/** Taps the view with this id and returns the intent it starts for another app. */
	public Intent handOver(int id) {
		view(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
