/*
 * Checks the app's background parts. SyncService sends stored pictures only while a network is
 * active, and the boot and shutdown broadcasts record their times and start the sync. The
 * notification screen shows its message until OK is pressed. Each test seeds its own data through
 * AppTestBase helpers.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import com.org.dtouchlitev4.preference.TurnOnOffPreference;
import com.org.dtouchlitev4.service.SyncService;

import stubs.StubServers;

public class BackgroundTest extends AppTestBase {

	/**
	 * Logs user 11 in and stores one picture row, which counts as unsent until the service sends
	 * it.
	 */
	private void unsentPicture(String takenAt) {
		loggedIn();
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		pictures.Saving(new byte[] { 4, 5, 6 }, "/photo.jpg", "visit", "48.85", "2.35", takenAt, "5002", "PLV");
		pictures.close();
	}

	@Test
	public void syncServiceSendsUnsentPicturesWhileANetworkIsActive() {
		unsentPicture("2026-12-21 08:09:10");
		Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		// The uploaded name joins the 5002 passed to Saving, the fourteen digits of takenAt and
		// GeoTagPhoto.
		waitFor(() -> String.join(",", StubServers.pictures.list()).contains("5002-20261221080910-GeoTagPhoto"));
		waitFor(() -> unsentPictures() == 0);
	}

	@Test
	public void syncServiceWaitsWithoutANetwork() {
		unsentPicture("2026-12-21 09:09:10");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline check.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, unsentPictures());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Thirty minutes of looper time let any delayed retry of the service run now that a
		// network is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitFor(() -> unsentPictures() == 0);
	}

	@Test
	public void bootStoresTheTurnOnTimeAndStartsTheSyncAndShutdownStoresTheTurnOffTime() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		TurnOnOffPreference times = new TurnOnOffPreference(app);
		// Times are stored in the form yyyy-MM-dd HH:mm:ss.
		assertTrue(times.getTurnOnTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Boot must start SyncService, and the turn-off time stays empty until a shutdown
		// broadcast arrives.
		assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("", times.getTurnOffTime());

		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(times.getTurnOffTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void notificationShowsItsMessageUntilOk() {
		NotificationAlertMessage screen = Robolectric.buildActivity(NotificationAlertMessage.class,
				new Intent(app, NotificationAlertMessage.class).putExtra("Message", "Nouvelle visite")).setup().get();
		// The Message extra becomes the dialog text, and the positive button finishes the screen.
		assertEquals("Nouvelle visite", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}
}
