/*
 * Tests GPS tracking. Dashboard stores the GPSSETTINGS flag from the server and starts
 * UserGPSTrackerService only when the flag is on. The service sends the current position to the
 * SOAP stub.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.org.dtouchlitev4.tracker.UserGPSTrackerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StubServers;

public class TrackingTest extends AppTestBase {

	/**
	 * Kept across calls because getNextStartedService consumes each intent it returns, so an
	 * intent seen by an earlier poll is not seen again.
	 */
	private int starts;

	/** Counts the tracker's starts so far (Robolectric does not create the tab activities, so these are Dashboard's own). */
	private int trackerStarts() {
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (started.getComponent().getClassName().equals(UserGPSTrackerService.class.getName())) {
				starts++;
			}
		}
		return starts;
	}

	@Test
	public void dashboardStartsTheTrackerWhenTheServerSaysSo() {
		loggedIn();
		open(Dashboard.class);
		waitFor(() -> prefs().contains("GPSSETTINGS"));
		assertTrue(prefs().getBoolean("GPSSETTINGS", false));
		waitFor(() -> trackerStarts() == 1);
	}

	@Test
	public void gpsSettingOffIsStored() {
		// Only USERID 12 is set, not the full login. The test expects the server's answer for this
		// user to store GPS off.
		prefs().edit().putString("USERID", "12").commit();
		open(Dashboard.class);
		waitFor(() -> prefs().contains("GPSSETTINGS"));
		assertEquals(false, prefs().getBoolean("GPSSETTINGS", true));
		assertEquals(0, trackerStarts());
	}

	@Test
	public void trackerSendsThePosition() {
		loggedIn();
		prefs().edit().putBoolean("GPSSETTINGS", true).commit();
		at(48.8566, 2.3522);
		StubServers.soap.trackerPositions.clear();
		// Creates the service and starts it directly with flags 0 and start id 1, without
		// Dashboard.
		Robolectric.buildService(UserGPSTrackerService.class).create().startCommand(0, 1);
		waitFor(() -> !StubServers.soap.trackerPositions.isEmpty());
		// Positions start with user;latitude;longitude;, here 11;48.8566;2.3522; followed by
		// further fields.
		assertTrue(StubServers.soap.trackerPositions.get(0).startsWith("11;48.8566;2.3522;"));
	}
}
