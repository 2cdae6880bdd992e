/*
 * Drives the app under Robolectric as both the device and the user. Activities are built and set
 * up when the app starts them. AsyncTask work waits on a paused executor until settle runs it, and
 * the main looper's clock moves only when the code advances it. Each action method performs a
 * gesture on the views of current, or of the dialog on top, and then calls settle. settle loops
 * until two rounds in a row find no background work, no started activity and nothing queued.
 * current is always the last entry of opened, and screen() goes into each AssertionError so a
 * failure shows what the user would see.
 */
package com.EvvaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

import com.quamedex.splash.Splash;

/** The host's part: starts the app's activities as Android would, runs their background work and shows the screen. */
public class Host {
	/**
	 * Holds every AsyncTask the app submits until settle calls runAll, so background work runs on
	 * the test thread at known points.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	/**
	 * The activity on top; view lookups, screen() and result delivery use it, start and settle set
	 * it, and tests read it directly.
	 */
	public Activity current;
	/** The activities started so far, the one on top last. */
	private final List<Activity> opened = new ArrayList<Activity>();

	/** Starts the backend stand-in with its seed records, and takes over the app's background threads. */
	public Host() {
		try {
			// A failure is rethrown unchecked, so the constructor needs no throws clause and can
			// run as a field initializer.
			SchoolBackend.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Has to happen before the app starts any AsyncTask, so that every task from here on waits
		// in background for settle.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Touch mode matches a phone under a finger rather than a keyboard-driven device, which
		// changes how views take focus on a tap.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Launches the app from its launcher activity and lets the splash screen's timer run. */
	public Activity start() {
		// setup() creates, starts and resumes the activity and makes its window visible. The
		// splash becomes the bottom of opened, which settle never pops.
		opened.add(current = Robolectric.buildActivity(Splash.class).setup().get());
		// Advancing the looper two seconds runs the delayed posts due within that time; settle
		// then builds the activity they start.
		return later(Duration.ofSeconds(2));
	}

	/** Lets the given time pass, then runs what follows. */
	public Activity later(Duration time) {
		// idleFor moves the paused looper's clock forward and runs each message that falls due on
		// the way, so timers fire without the test sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		return settle();
	}

	/** Runs background tasks and the main thread, and starts the activities they ask for, until nothing is left. */
	public Activity settle() {
		// A round is quiet only when it ran no task, started no activity and left nothing queued.
		// Two quiet rounds in a row end the loop, because work done in one round may only show up
		// in the next.
		for (int quiet = 0; quiet < 2;) {
			// runAll returns how many tasks ran; any count above zero makes this round busy.
			boolean busy = background.runAll() > 0;
			View decor = current.getWindow().getDecorView();
			if (decor.isLayoutRequested())
				decor.requestLayout();
			// Each round gives the main looper 50 ms to run what the tasks posted and short
			// delayed messages; longer timers need later().
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Takes the next intent an activity started, so each started screen is built once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> screen = activityClass(next);
				// Intents that name no class of the app are consumed without building anything; a
				// test that needs one must read it first, as handOver does.
				if (screen != null)
					opened.add(current = Robolectric.buildActivity(screen, next).setup().get());
				// An intent started for another app still counts as work, so the loop goes round
				// again.
				busy = true;
			}
			// Finished activities are popped so current falls back to the one below, as the back
			// stack does. The first entry is never popped, so current is never left empty.
			while (current.isFinishing() && opened.size() > 1) {
				opened.remove(current);
				current = opened.get(opened.size() - 1);
			}
			// For example, a round that ran a task sets quiet to 0, the next empty round sets it
			// to 1, and one more sets it to 2 and ends the loop.
			quiet = busy || background.hasQueuedTasks() ? 0 : quiet + 1;
		}
		return current;
	}

	/** The app's activity that the intent starts, or null when it is another app's. */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Only an explicit intent has a component. An implicit one, such as a gallery pick,
			// gives null, and so does a class that is not on the test classpath, through
			// ClassNotFoundException.
			return intent.getComponent() == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The view with this id, in the dialog on top if one is showing, else on the screen. */
	public View view(int id) {
		// The dialog is searched first because it covers the screen; the activity is searched only
		// when the dialog lacks the id.
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(id);
		return v != null ? v : current.findViewById(id);
	}

	/**
	 * Sets the text directly, with no key events, no shown-check and no settle; text watchers
	 * still run, because setText notifies them.
	 */
	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps the view with this id and runs what follows. */
	public Activity click(int id) {
		// performClick calls the listener directly without checking what covers the view; touch()
		// is the stricter way.
		shown(view(id)).performClick();
		return settle();
	}

	/** Touches the view with this id with a finger where it shows, as the user does, and runs what follows: the touch has to land on that view. */
	public Activity touch(int id) {
		// root is the window's top view, so the touch is dispatched from the top down through any
		// view laid over v.
		View v = shown(view(id)), root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Points are tried on a 7-pixel grid that starts at the centre and wraps with modulo. For
		// a view 20 px high, dy takes 10, 17 and 4 (24 % 20), and step 21 ends the loop; the first
		// point that v itself takes wins.
		for (int dy = v.getHeight() / 2, step = 0; step < v.getHeight(); dy = (dy + 7) % v.getHeight(), step += 7)
			for (int dx = v.getWidth() / 2, across = 0; across < v.getWidth(); dx = (dx + 7) % v.getWidth(), across += 7) {
				View hit = hit(root, at[0] + dx, at[1] + dy);
				// Climbs to the first clickable ancestor, the view that would consume the touch;
				// if that is some other view, such as a cover, the point is skipped.
				while (hit != null && hit != v && !hit.isClickable())
					hit = (View) hit.getParent();
				if (hit == v)
					return touch(root, at[0] + dx, at[1] + dy);
			}
		// No grid point reached the view, for example because it is fully covered or has no size,
		// so the loops never ran.
		throw new AssertionError(v.getResources().getResourceEntryName(id) + " " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1] + " is not reached by a touch:\n" + screen());
	}

	private Activity touch(View root, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share the same down time, and UP follows 100 ms later, well under the
		// long-press timeout, so the gesture reads as a tap.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		return settle();
	}

	/** The deepest shown view under the point of the window, the one drawn last on top. */
	private static View hit(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// A view that is not visible or does not contain the point hides its whole subtree, since
		// children are searched only inside their parent.
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight())
			return null;
		// Children are tried from the last index down because later children are drawn on top. A
		// view with no child under the point returns itself.
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = hit(((ViewGroup) v).getChildAt(i), x, y);
			if (found != null)
				return found;
		}
		return v;
	}

	/** The view, when the user can see it on the screen: a view that is not shown can't be tapped. */
	private View shown(View v) {
		// isShown needs the view and every ancestor to be visible and attached. The message uses
		// the resource name when there is an id, and toString otherwise.
		if (v == null || !v.isShown())
			throw new AssertionError((v == null ? "The view" : v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId())) + " is not shown:\n" + screen());
		return v;
	}

	/** The dialog on top, if one is showing. */
	public static Dialog dialog() {
		// The shown list can hold dialogs that were dismissed since, so each is checked with
		// isShowing, newest first.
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
		// A view that is invisible or gone is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			// An empty field is printed as its hint in brackets, so a field hinting Email shows as
			// [Email].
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

	/** The row at this position of the list or grid with this id, as it is shown. */
	public View row(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		// getChildAt counts only the rows laid out, from the first visible one. Position 12 with
		// row 10 first visible is child 2; a row off the screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row at this position: the row's own listener if it has one, else the list's. */
	public Activity tapRow(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		View row = shown(row(listId, position));
		// performClick returns false when the row has no listener of its own. Only then does the
		// list's item-click listener get the tap, with the adapter's id for that position.
		if (!row.performClick())
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return settle();
	}

	/** Taps the row of the list (or other group) with this id whose texts include the given text, and runs what follows. */
	public Activity tapRow(int listId, String text) {
		// Only the rows laid out now are searched; rows scrolled off the screen are not found.
		ViewGroup list = (ViewGroup) view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			// Row texts are gathered as screen() writes them, so the text can match part of any
			// TextView or a tappable view's resource name.
			describe(list.getChildAt(i), row);
			if (row.toString().contains(text)) {
				shown(list.getChildAt(i)).performClick();
				return settle();
			}
		}
		throw new AssertionError("no row with " + text + " in\n" + screen());
	}

	/** Taps the view with this id, runs what follows and returns the intent it started for another app. */
	public Intent handOver(int id) {
		shown(view(id)).performClick();
		// The intent is taken before settle, because settle consumes started intents and drops
		// those meant for other apps.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		settle();
		return started;
	}

	/** Answers the app's request for a photo as the gallery would: the file joins the media store, and its link comes back. */
	public Activity pickPhoto(String file) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, Paths.get(file).getFileName().toString());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting a row makes the media store assign the image's row and file location; only the
		// file name and a JPEG type are supplied.
		Uri photo = current.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The DATA column gives the file path the store chose, where the bytes must sit for the
		// app to read them through the uri.
		Cursor found = current.getContentResolver().query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		found.moveToFirst();
		Path path = Paths.get(found.getString(0));
		found.close();
		Files.createDirectories(path.getParent());
		// Files.copy without options throws if a file already sits at that path.
		Files.copy(Paths.get(file), path);
		// Answers the app's pending startActivityForResult with RESULT_OK and the photo's uri as
		// data, as the gallery would.
		shadowOf(current).receiveResult(shadowOf(current).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		return settle();
	}

	/** The visible text view showing exactly this text. */
	public View text(String text) {
		// The dialog on top is searched before the activity, as in view(id).
		Dialog d = dialog();
		View found = d == null ? null : find(d.getWindow().getDecorView(), text);
		return found != null ? found : find(current.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth-first in child order, so among equal texts the first in the tree wins. Hidden
	 * subtrees are skipped, and the text must match exactly.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** Taps the text, or the nearest view around it that takes taps, and runs what follows. */
	public Activity clickText(String text) {
		View v = shown(text(text));
		// If no ancestor is clickable, the climb stops at the window's root view, the last one
		// with a View parent.
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		return settle();
	}

	/** The view with this id in the row (or group) that shows the text. */
	public View in(String text, int id) {
		View v = text(text);
		// Climbs from the text to the first ancestor that holds the id, so the same id in other
		// rows is not picked.
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** Scrolls the list until a row showing the text is on the screen, as a user's swipes would. */
	public View scrollTo(int listId, String text) {
		ListView list = (ListView) view(listId);
		// Selects one position at a time from the top and settles after each, so scrolling stops
		// as soon as the text shows or after the last position.
		for (int i = 0; text(text) == null && i < list.getCount(); i++) {
			list.setSelection(i);
			settle();
		}
		return text(text);
	}

	/** The row of a list, in the dialog on top or on the screen, that shows this text; the lists are scrolled until it shows. */
	public View row(String text) {
		Dialog d = dialog();
		View found = d == null ? null : scrolledTo(d.getWindow().getDecorView(), text);
		return found != null ? found : scrolledTo(current.getWindow().getDecorView(), text);
	}

	private static View scrolledTo(View root, String text) {
		// The current layout is searched first; only when the text is missing are the lists moved
		// one position at a time.
		View found = row(root, text);
		List<android.widget.AbsListView> lists = new ArrayList<android.widget.AbsListView>();
		lists(root, lists);
		for (android.widget.AbsListView list : lists)
			for (int i = 0; found == null && i < list.getCount(); i++) {
				list.setSelection(i);
				// idle() runs the looper's due messages so the list lays out rows for the new
				// selection; no background task runs here.
				shadowOf(Looper.getMainLooper()).idle();
				found = row(root, text);
			}
		return found;
	}

	/** The app's own lists in the view, not those inside the platform's widgets (a date picker's years). */
	private static void lists(View v, List<android.widget.AbsListView> lists) {
		if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup))
			return;
		// A top id byte of 0x7f is the package id Android gives an app's own resources; platform
		// ids carry another byte, so their lists are skipped.
		if (v instanceof android.widget.AbsListView && v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f)
			lists.add((android.widget.AbsListView) v);
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			lists(((ViewGroup) v).getChildAt(i), lists);
	}

	/**
	 * Returns the AdapterView child whose subtree holds the text, so the whole row comes back and
	 * not the TextView inside it.
	 */
	private static View row(View v, String text) {
		if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup))
			return null;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View child = g.getChildAt(i);
			if (g instanceof AdapterView && shows(child, text))
				return child;
			View found = row(child, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Unlike find, shows matches part of a text and ignores visibility.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Taps the list row that shows this text and runs what follows. */
	public Activity tapRow(String text) {
		// row gives null when no list shows the text, and shown then fails with the screen.
		shown(row(text)).performClick();
		return settle();
	}

	/** Taps the view with this id in the row (of a list, or else of the screen) that shows this text, and runs what follows. */
	public Activity clickInRow(String text, int id) {
		View row = row(text);
		// When no list row shows the text, the text view on the screen is taken and its ancestors
		// are climbed to the first that holds the id.
		if (row == null)
			for (row = text(current.getWindow().getDecorView(), text); row.findViewById(id) == null;)
				row = (View) row.getParent();
		shown(row.findViewById(id)).performClick();
		return settle();
	}

	/** The visible text view that shows this text. */
	private static View text(View v, String text) {
		// Matches part of a text, depth-first, and skips hidden subtrees.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks the item that shows this text in the drop-down of the spinner with this id, as the user does, and runs what follows. */
	public Activity select(int id, String item) {
		android.widget.Spinner spinner = (android.widget.Spinner) shown(view(id));
		StringBuilder offered = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			// getDropDownView builds each item's view fresh from the adapter, so items are checked
			// without opening the drop-down; find needs the exact text.
			View shown = spinner.getAdapter().getDropDownView(i, null, spinner);
			if (find(shown, item) != null) {
				spinner.setSelection(i);
				return settle();
			}
			// Each item that does not match goes into the message, so a failure lists what the
			// spinner offers.
			describe(shown, offered);
		}
		throw new AssertionError("The spinner offers no " + item + ", but:\n" + offered);
	}

	/** What the list with this id shows, row after row, scrolling through it to its end as the user would. */
	public String rows(int listId) {
		ListView list = (ListView) view(listId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			settle();
			// Each position is selected and settled before its row is read; with rows 3 to 9
			// showing, position 5 is child 2.
			describe(list.getChildAt(i - list.getFirstVisiblePosition()), out);
		}
		return out.toString();
	}

	/** Scrolls the list with this id to the row at this position. */
	public void scroll(int listId, int position) {
		((ListView) view(listId)).setSelection(position);
		// settle lets the list lay out rows for the new position before a test reads them.
		settle();
	}

	/** Pulls the view with this id down with a finger, as to refresh it, and runs what follows. */
	public Activity pullDown(int id) {
		View v = shown(view(id));
		long now = SystemClock.uptimeMillis();
		// The events go straight to v, so coordinates are in its own frame. DOWN is 1 px from the
		// top, a MOVE comes every 50 px down, and UP is at the bottom; a 740 px view gets moves at
		// 50 to 700.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		for (int y = 50; y <= v.getHeight(); y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, v.getHeight(), 0));
		return settle();
	}

	/** Taps this view and runs what follows. */
	public Activity tap(View v) {
		// The view must be shown, but it may be covered; only touch() checks what lies on top.
		shown(v).performClick();
		return settle();
	}

	/** Presses this view long and runs what follows. */
	public Activity press(View v) {
		shown(v).performLongClick();
		return settle();
	}

	/** Hands the result that a finished activity set back to the one that started it, as Android does. */
	public Activity answer(Activity finished) {
		// The finished activity's intent names which of current's requests is answered. current
		// must be the activity that asked, as it is once settle has popped the finished one.
		shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		return settle();
	}

	/** Delivers a message of the push service to the device: the app's receiver hands it to the app's service, which runs it. */
	@SuppressWarnings("unchecked")
	public Activity push(Intent message) throws ClassNotFoundException {
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		// sendBroadcast only queues delivery, and idle() runs the receiver. Each service it
		// started is then built, handed its intent on the test thread and destroyed, so a service
		// started by another service also runs.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			Robolectric.buildIntentService((Class<? extends android.app.IntentService>) Class.forName(service.getComponent().getClassName()), service)
					.create().handleIntent().destroy();
		return settle();
	}

	/** Taps the notification that the app showed last, and runs what follows. */
	public Activity tapNotification() throws android.app.PendingIntent.CanceledException {
		android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
		// The last notification in the manager's list is taken as the latest; sending its content
		// intent acts as a tap, and settle builds the activity it starts.
		shown.get(shown.size() - 1).contentIntent.send();
		return settle();
	}
}
