package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.StubServers;

public class VisiteTest extends AppTestBase {

	private static final String PHOTOS = "DtouchLite_Photo_MM/Merchandising/Super_Marche_Centre";

	/** Opens the visit tab as Dashboard does, and waits for its sync with the server. */
	private Visite syncedVisits() {
		loggedIn();
		open(Dashboard.class);
		Visite visite = open(Visite.class);
		waitFor(() -> ((ListView) visite.findViewById(R.id.myVisites)).getAdapter() != null);
		return visite;
	}

	private static boolean sent(String name) {
		String[] files = StubServers.pictures.list();
		for (String file : files) {
			if (file.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void visitsOfTheDayAreSyncedListedAndChosen() {
		Visite visite = syncedVisits();
		ListView list = visite.findViewById(R.id.myVisites);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bienvenue Paul  Martin,", ((android.widget.TextView) visite.findViewById(R.id.welcome)).getText().toString());

		shadowOf(list).performItemClick(0);
		assertEquals("5001", prefs().getString("report_id", ""));
		assertEquals("Super Marche Centre", prefs().getString("PDV_NAME", ""));
		assertEquals("Merchandising", prefs().getString("MISSION_NAME", ""));
		assertEquals("09:00", prefs().getString("Start_Time", ""));
		assertEquals(1, Dashboard.tabHost.getCurrentTab());

		TagsTable tags = new TagsTable(app);
		tags.open();
		assertEquals(2, tags.getTagsByMissionID("41").getCount());
		tags.close();
	}

	@Test
	public void sendUploadsUnsentPicturesAndEvents() {
		Visite visite = syncedVisits();
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		pictures.Saving(new byte[] { 1, 2, 3 }, "/photo.jpg", "visit", "48.85", "2.35", "2026-12-20 10:11:12", "5001", "Facing");
		pictures.close();

		shadowOf(visite).clickMenuItem(2);
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> unsentPictures() == 0);
		assertTrue(sent("5001-20261220101112-GeoTagPhoto"));
	}

	@Test
	public void missingPhotosAreSentToTheirReport() throws Exception {
		Visite visite = syncedVisits();
		long takenAt = new Date().getTime() - 60000;
		photo(new File(Environment.getExternalStorageDirectory(), PHOTOS), takenAt);

		shadowOf(visite).clickMenuItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(takenAt));
		waitFor(() -> sent("5001-" + time + "-GeoTagPhoto"));
	}

	@Test
	public void backupSendsPhotosAndUploadsTheDatabaseByFtp() throws Exception {
		Visite visite = syncedVisits();
		long takenAt = new Date().getTime() - 120000;
		photo(new File(Environment.getExternalStorageDirectory(), PHOTOS), takenAt);

		shadowOf(visite).clickMenuItem(4);
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> new File(StubServers.ftpHome, "agent1-RP.db").length() > 0);

		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Sauvegarde des photos")) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(takenAt));
		waitFor(() -> sent("Super_Marche_Centre-" + time + "-PhotosNormal"));
	}
}
