/*
 * Tests where the splash screen leads: to Login when no PIN is stored, to Home when one is, and
 * nowhere when the user quits during its delay.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;

import java.time.Duration;

public class SplashTest extends AppTestBase {

	private String afterSplash() {
		DistritouchpActivity splash = open(DistritouchpActivity.class);
		// Advances the main looper by three seconds of fake time, so the splash's delayed start
		// has run before the next activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return nextActivity(splash);
	}

	@Test
	public void newInstallOpensLogin() {
		assertEquals(Login.class.getName(), afterSplash());
	}

	@Test
	public void storedPinOpensHome() {
		PinTable pins = new PinTable(app);
		pins.openToWrite();
		pins.insert("11", "agent1", "secret1", "1234", "1234");
		pins.close();
		assertEquals(Home.class.getName(), afterSplash());
	}

	@Test
	public void quittingDuringTheDelayOpensNothing() {
		DistritouchpActivity splash = open(DistritouchpActivity.class);
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirms quitting in the dialog that Back opens. The test expects the delayed start,
		// once due, to open nothing.
		press(AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextActivity(splash));
	}
}
