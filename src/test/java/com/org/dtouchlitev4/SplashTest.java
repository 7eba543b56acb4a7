package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class SplashTest extends AppTestBase {

	private String afterSplash() {
		DistritouchpActivity splash = open(DistritouchpActivity.class);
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
}
