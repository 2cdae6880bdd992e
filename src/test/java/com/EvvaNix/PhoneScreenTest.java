/*
 * Walks a fixed route of touches from launch, by id, and types a username and password before one
 * of them. After most steps it checks that every shown control and text with an app id lies inside
 * the window of a 360 by 740 dp phone. Host.touch fails when a control is covered, and onScreen
 * fails with the screen's description when a view has no size or lies outside.
 */
package com.EvvaNix;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The screens within three touches of the start, on a phone of 360 by 740 dp, drawn as the device draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts the backend and the app
	 * afresh.
	 */
	final Host host = new Host();

	@Test
	public void eachControlNearTheStartIsOnTheScreenAndTakesATouch() {
		host.start();
		onScreen();
		open(R.id.home_signup);
		host.touch(R.id.nav_back);
		open(R.id.home_login);
		open(R.id.forgotPwd);
		host.touch(R.id.forgotpass_cancelBtn);
		host.type(R.id.username, "admin@evvanix.com");
		host.type(R.id.password, "admin123");
		host.touch(R.id.login);
		for (int tab : new int[] { R.id.tab_news, R.id.tab_events, R.id.tab_albums, R.id.tab_links, R.id.tab_contacts, R.id.tab_admin })
			open(tab);
		host.touch(R.id.adminLogoutBtn);
		host.touch(R.id.DeleteDialog_button1);
		open(R.id.home_demo_login);
		open(R.id.DeleteDialog_button1);
		open(R.id.demo_dismiss_layout);
	}

	/** Touches the view with this id, then checks the screen it leads to. */
	private void open(int id) {
		host.touch(id);
		onScreen();
	}

	/** Each control and text of the app that is shown has a size and lies on the screen, or in a list or scroller that brings it there. */
	private void onScreen() {
		Dialog d = Host.dialog();
		View decor = host.current.getWindow().getDecorView();
		// When a dialog shows, only the dialog is checked, against the full size of the activity's
		// window.
		check(d != null ? d.getWindow().getDecorView() : decor, new Rect(0, 0, decor.getWidth(), decor.getHeight()));
	}

	private void check(View v, Rect screen) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only views whose id carries the app's package byte 0x7f are checked; views inside
		// platform widgets are skipped.
		boolean mine = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f;
		if (mine && (v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0)) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
			// A 100-pixel-wide button at x 300 in a window 360 pixels wide ends at 400 and fails;
			// a rect of zero width or height fails too.
			if (r.isEmpty() || !screen.contains(r))
				throw new AssertionError(v.getResources().getResourceEntryName(v.getId()) + " lies at " + r + " on a screen of " + screen + ":\n" + host.screen());
		}
		// Children of lists and scroll views are skipped, since they may lie off the screen until
		// scrolled there.
		if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof ScrollView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				check(((ViewGroup) v).getChildAt(i), screen);
	}
}
