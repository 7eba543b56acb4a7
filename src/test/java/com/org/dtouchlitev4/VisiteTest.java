/*
 * Tests the visit tab: syncing and choosing the day's visits, and sending pictures and events. It
 * also covers the missing-photo sync and the backup to the SOAP and FTP stubs. syncedVisits logs
 * in, opens Dashboard and then Visite, and waits until the visit list has its adapter. sent looks
 * for an uploaded file by the start of its name in the stub's pictures folder.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.org.dtouchlitev4.missingphotos.AllPhotosBackup;
import com.org.dtouchlitev4.missingphotos.SyncMissingPhotos;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import stubs.StubServers;

public class VisiteTest extends AppTestBase {

	/**
	 * Folder of the photos of shop Super Marche Centre on mission Merchandising, with the spaces
	 * as underscores.
	 */
	private static final String PHOTOS = "DtouchLite_Photo_MM/Merchandising/Super_Marche_Centre";

	/** Opens the visit tab as Dashboard does, and waits for its sync with the server. */
	private Visite syncedVisits() {
		loggedIn();
		open(Dashboard.class);
		// Dashboard is opened first, since choosing a visit switches Dashboard's tabHost.
		Visite visite = open(Visite.class);
		waitFor(() -> ((ListView) visite.findViewById(R.id.myVisites)).getAdapter() != null);
		return visite;
	}

	private static boolean sent(String name) {
		// Matches a prefix, so the extension of the uploaded file need not be known.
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
		// Choosing a visit switches Dashboard to tab 1.
		assertEquals(1, Dashboard.tabHost.getCurrentTab());

		TagsTable tags = new TagsTable(app);
		tags.open();
		// The sync also stored mission 41's two tags.
		assertEquals(2, tags.getTagsByMissionID("41").getCount());
		tags.close();

		Visite_list visits = new Visite_list(app);
		visits.open();
		visits.getAllLabels();
		assertEquals(2, visits.SelectAllVisite("11").getCount());
		visits.close();
	}

	@Test
	public void sendUploadsUnsentPicturesAndEvents() {
		Visite visite = syncedVisits();
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		// The time 2026-12-20 10:11:12 becomes 20261220101112 in the uploaded name.
		pictures.Saving(new byte[] { 1, 2, 3 }, "/photo.jpg", "visit", "48.85", "2.35", "2026-12-20 10:11:12", "5001", "Facing");
		pictures.close();

		// Menu item 2 is the send, and its negative button confirms.
		shadowOf(visite).clickMenuItem(2);
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> unsentPictures() == 0);
		assertTrue(sent("5001-20261220101112-GeoTagPhoto"));
		waitFor(() -> ShadowToast.showedToast("Envoyer un succ\u00e8s"));

		pictures.open();
		// This picture, of report 9999, is still unsent afterwards, even though the send reports
		// success.
		pictures.Saving(new byte[] { 1, 2, 3 }, "/other.jpg", "visit", "48.85", "2.35", "2026-12-20 11:11:12", "9999", "Facing");
		pictures.close();
		ShadowToast.reset();
		shadowOf(visite).clickMenuItem(2);
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> ShadowToast.showedToast("Envoyer un succ\u00e8s"));
		assertEquals(1, unsentPictures());
	}

	@Test
	public void missingPhotosAreSentToTheirReport() throws Exception {
		Visite visite = syncedVisits();
		// One minute before now. The name sent holds this time as yyyyMMddHHmmss in the default
		// time zone.
		long takenAt = new Date().getTime() - 60000;
		photo(new File(Environment.getExternalStorageDirectory(), PHOTOS), takenAt);

		// Menu item 3 is the missing-photo sync, and its positive button confirms.
		shadowOf(visite).clickMenuItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(takenAt));
		waitFor(() -> sent("5001-" + time + "-GeoTagPhoto"));
	}

	@Test
	public void missingPhotoSyncPassesStrayFilesAndSendsEachPhotosOwnPosition() throws Exception {
		Visite visite = syncedVisits();
		File folder = new File(Environment.getExternalStorageDirectory(), PHOTOS);
		long withGps = new Date().getTime() - 60000;
		photo(folder, withGps);
		// Stray files: one at the DtouchLite_Photo_MM level where mission folders sit, one with
		// another extension, and one without any. The sync passes over them and still reports
		// success.
		new File(folder.getParentFile().getParentFile(), "notes").createNewFile();
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "README").createNewFile();
		SyncMissingPhotos sync = new SyncMissingPhotos(visite);
		sync.startSync();
		waitFor(() -> ShadowToast.showedToast("Charg\u00e9 avec succ\u00e8s"));
		SimpleDateFormat digits = new SimpleDateFormat("yyyyMMddHHmmss");
		// latitudes is keyed by uploaded file name. The photo made by photo() is expected to
		// report a latitude starting with 48.85.
		assertTrue(StubServers.soap.latitudes.get("5001-" + digits.format(new Date(withGps)) + "-GeoTagPhoto.jpg").startsWith("48.85"));

		long withoutGps = withGps + 30000;
		// A plain 64 by 48 JPEG with no GPS data, named by its time in milliseconds, 30 seconds
		// after the first. Its latitude arrives as the text "null".
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, withoutGps + ".jpg"));
		ShadowToast.reset();
		// The same SyncMissingPhotos is run a second time.
		sync.startSync();
		waitFor(() -> ShadowToast.showedToast("Charg\u00e9 avec succ\u00e8s"));
		assertEquals("null", StubServers.soap.latitudes.get("5001-" + digits.format(new Date(withoutGps)) + "-GeoTagPhoto.jpg"));
	}

	@Test
	public void backupSendsPhotosAndUploadsTheDatabaseByFtp() throws Exception {
		Visite visite = syncedVisits();
		long takenAt = new Date().getTime() - 120000;
		photo(new File(Environment.getExternalStorageDirectory(), PHOTOS), takenAt);

		shadowOf(visite).clickMenuItem(4);
		press(AlertDialog.BUTTON_NEGATIVE);
		// The database upload lands in the FTP home as agent1-RP.db. The test waits until that
		// file is not empty.
		waitFor(() -> new File(StubServers.ftpHome, "agent1-RP.db").length() > 0);

		// Presses positive only on the dialog whose message starts with "Sauvegarde des photos",
		// which sends the photos. Other shown dialogs are left alone.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Sauvegarde des photos")) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(takenAt));
		// Backup names start with the shop folder's name and end in PhotosNormal, not with the
		// report id and GeoTagPhoto.
		waitFor(() -> sent("Super_Marche_Centre-" + time + "-PhotosNormal"));
	}

	@Test
	public void backupTellsOfAFailedSendAndSendsShopNamesWithMarkup() throws Exception {
		Visite visite = syncedVisits();
		long takenAt = new Date().getTime() - 180000;
		// The & in the shop name must reach the server escaped in the SOAP request.
		File shop = new File(Environment.getExternalStorageDirectory(), "DtouchLite_Photo_MM/Merchandising/Tabac_&_Presse");
		ExifInterface upsideDown = new ExifInterface(photo(shop, takenAt).getAbsolutePath());
		// EXIF orientation 3 is a 180 degree turn, which keeps the width. The sent image is
		// expected to still be 64 wide.
		upsideDown.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
		upsideDown.saveAttributes();
		new File(shop, "README").createNewFile();
		new File(shop.getParentFile().getParentFile(), "notes").createNewFile();
		String url = OkitApplication.URL;
		OkitApplication.URL = "http://127.0.0.1:1/unreachable.asmx";
		new AllPhotosBackup(visite).startSync();
		waitFor(() -> ShadowToast.showedToast("Echec de l'envoi des photos"));
		assertFalse(ShadowToast.showedToast("Charg\u00e9 avec succ\u00e8s"));

		OkitApplication.URL = url;
		new AllPhotosBackup(visite).startSync();
		waitFor(() -> ShadowToast.showedToast("Charg\u00e9 avec succ\u00e8s"));
		SimpleDateFormat digits = new SimpleDateFormat("yyyyMMddHHmmss");
		assertEquals(64, ImageIO.read(new File(StubServers.pictures, "Tabac_&_Presse-" + digits.format(new Date(takenAt)) + "-PhotosNormal.jpg")).getWidth());
	}
}
