/*
 * Runs the app without a device for a walk-through. main starts StubServers on fixed ports, runs
 * the Launch test through JUnitCore and exits with 0 on success or 1 on failure. Launch opens the
 * launcher activity, lets it settle, prints its visible texts and then opens the activity that
 * screen started. It repeats this until a screen starts no further activity.
 */
package com.org.dtouchlitev4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

import stubs.StubServers;

/**
 * The app's start in its host, Robolectric: starts the stand-in servers, launches the launcher
 * activity as Android would and follows the app's own intents, printing each screen and its texts.
 */
public class AppStart {

	public static void main(String[] args) throws Exception {
		StubServers.start(8090, 2121, new File("target/stubs"));
		System.out.println("Stand-ins: " + System.getProperty("dtouch.url") + ", FTP 127.0.0.1:" + System.getProperty("dtouch.ftp.port"));
		// Going through JUnitCore makes Launch run under AppTestBase's Robolectric runner and
		// @Before setup; a plain call would have no Android environment.
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public static class Launch extends AppTestBase {

		@Test
		public void run() throws Exception {
			Activity screen = Robolectric.buildActivity(DistritouchpActivity.class).setup().get();
			while (screen != null) {
				// Three seconds of main-looper time let posted and delayed callbacks run before
				// the screen is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				System.out.println("== Screen: " + screen.getClass().getSimpleName());
				print(screen.getWindow().getDecorView());
				Intent next = shadowOf(screen).getNextStartedActivity();
				// The next activity is built with the intent that was started, so its extras reach
				// the new screen as they would on a device.
				screen = next == null ? null : Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}

		private static void print(View view) {
			// Returning here also skips every child of a hidden view.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				// An empty field prints its hint in brackets instead; for example, an empty
				// EditText with hint Code prints [Code].
				System.out.println("   " + view.getClass().getSimpleName() + ": "
						+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
