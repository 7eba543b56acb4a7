/*
 * Tests the photo flow of a chosen visit: taking a picture with the camera, choosing its tag, and
 * then deleting or uploading the saved photos from the album. CameraMediaStore answers the media
 * store queries the camera screen makes, so the capture can finish without a real camera.
 * visitChosen writes the chosen visit into the preferences (report 5001, mission 41), and every
 * test starts from it. savedPictures then reads back the picture rows of report 5001.
 * savedPhotosOfTheReport saves two photos and opens their album for the delete and upload tests.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.org.dtouchlitev4.shopsview.ShopsViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;

public class PhotosTest extends AppTestBase {

	/** The phone's media store as the camera leaves it: the new image row points at the photo file. */
	public static class CameraMediaStore extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider from the class itself. query
		 * dereferences it, so it is set before the provider is registered.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets id 1 appended to the URI it was given, and nothing is stored.
			// query answers the same way whatever URI comes in.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column exists, so any projection, selection or URI gives this one row
			// holding the photo's path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void visitChosen() {
		loggedIn();
		// The mission, start, end and shop values come back joined as "mission - start - end -
		// shop" in the visit name checked after a capture.
		prefs().edit().putString("report_id", "5001").putString("mission_id", "41").putString("PDV_NAME", "Super Marche Centre")
				.putString("MISSION_NAME", "Merchandising").putString("Start_Time", "09:00").putString("End_Time", "10:00").commit();
	}

	private Cursor savedPictures() {
		// Leaves the table handle and the cursor open. Callers only read the cursor.
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		return pictures.AllValuesGet("5001");
	}

	@Test
	public void captureIsSavedWithPositionTimeAndTags() throws Exception {
		visitChosen();
		// Run before the camera screen opens. The tag dialog after the capture is expected to have
		// Facing as its first item.
		ServerConnectionManager.getTags(app);
		at(48.8566, 2.3522);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the external storage root, so a free-space check on it finds
		// the card mounted with blocks free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The photo exists under DCIM before the provider is set up, because the provider's query
		// hands out this path.
		CameraMediaStore.photo = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), 1766570000000L);
		Robolectric.setupContentProvider(CameraMediaStore.class, MediaStore.AUTHORITY);

		Camera camera = open(Camera.class);
		((ImageView) camera.findViewById(R.id.Capture)).performClick();
		// Confirms the dialog that the Capture click opens; only after that is the capture intent
		// looked up.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The result carries an empty Intent, so the photo can only be found through the
		// provider's row.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());

		// Picks the first tag in the dialog shown after the result, then confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(AlertDialog.BUTTON_POSITIVE);
		Cursor saved = savedPictures();
		assertTrue(saved.moveToFirst());
		assertEquals("48.8566", saved.getString(saved.getColumnIndex(ReportPicture.KEY_Latitue)));
		assertEquals("2.3522", saved.getString(saved.getColumnIndex(ReportPicture.KEY_longitude)));
		assertEquals("Facing", saved.getString(saved.getColumnIndex(ReportPicture.KEY_TAG)));
		assertEquals("Merchandising - 09:00 - 10:00 - Super Marche Centre", saved.getString(saved.getColumnIndex(ReportPicture.KEY_VisiteName)));
	}

	@Test
	public void blankChosenPointOfSaleAsksForOne() {
		visitChosen();
		// a blank name read from a cursor is its own String object, not the literal ""
		prefs().edit().putString("PDV_NAME", new String("")).commit();
		open(Camera.class);
		assertEquals("Veuillez s\u00e9lectionner un point de vente!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tagDialogListsTheMissionsTagsAndKeepsTheChoice() {
		visitChosen();
		ServerConnectionManager.getTags(app);
		// A bare, set-up Activity serves as the task's context. selectTag is called directly,
		// without executing the task.
		TagsSelectionAsyncTask tags = new TagsSelectionAsyncTask(Robolectric.buildActivity(Activity.class).setup().get());
		tags.selectTag();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		// The two options are mission 41's tags fetched above. Clicking item 1 sets
		// _selections[1].
		assertEquals(2, tags._options.length);
		assertTrue(tags._selections[1]);
	}

	@Test
	public void albumClosedWhileItLoadsLetsTheLoadEnd() {
		visitChosen();
		List<Runnable> loads = new ArrayList<Runnable>();
		// Queues the AsyncTask background work instead of running it, so the activity can be
		// destroyed while its load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Intent intent = new Intent(app, ShopsViewActivity.class).putExtra("report_id", "5001");
		Robolectric.buildActivity(ShopsViewActivity.class, intent).setup().destroy();
		// Runs the queued loads after destroy, then idles the main looper so their results reach
		// the destroyed activity. The test passes if nothing throws.
		loads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// Puts the default executor back so later tests run their AsyncTasks normally.
		ShadowPausedAsyncTask.reset();
	}

	private ShopsViewActivity savedPhotosOfTheReport() throws Exception {
		visitChosen();
		// The shop name's spaces appear as underscores in the folder path.
		File folder = new File(Environment.getExternalStorageDirectory(), "DtouchLite_Photo_MM/Merchandising/Super_Marche_Centre");
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		for (long takenAt : new long[] { 1766570100000L, 1766570200000L }) {
			pictures.Saving(new byte[] { 7 }, photo(folder, takenAt).getAbsolutePath(), "visit", "48.85", "2.35",
					"2026-12-24 10:0" + (takenAt / 100000 % 10) + ":00", "5001", "");
		}
		pictures.close();
		Intent intent = new Intent(app, ShopsViewActivity.class).putExtra("pvd_name", "Super_Marche_Centre")
				.putExtra("mission_name", "Merchandising").putExtra("report_id", "5001");
		ShopsViewActivity album = Robolectric.buildActivity(ShopsViewActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.gridAlbums);
		// The album fills asynchronously; it counts as ready once both rows are in the adapter.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		return album;
	}

	@Test
	public void markedPhotoIsDeleted() throws Exception {
		ShopsViewActivity album = savedPhotosOfTheReport();
		GridView grid = album.findViewById(R.id.gridAlbums);
		String path = ((com.org.dtouchlitev4.shopsview.AlbumItem) grid.getAdapter().getItem(0)).path;
		// Long press on the first item. The visible top bar shows that the item is marked.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(View.VISIBLE, album.findViewById(R.id.topBar).getVisibility());

		album.findViewById(R.id.btnDelete).performClick();
		// The negative button is the one that confirms the delete.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(new File(path).exists());
		// The row goes with the file, leaving one of the two.
		assertEquals(1, savedPictures().getCount());
	}

	@Test
	public void sendUploadsTheReportsPhotos() throws Exception {
		ShopsViewActivity album = savedPhotosOfTheReport();
		album.findViewById(R.id.upload).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		// Names join the report id, the taken time as yyyyMMddHHmmss and GeoTagPhoto. The test
		// waits for the 10:02 file, then checks the 10:01 one.
		waitFor(() -> new File(StubServers.pictures, "5001-20261224100200-GeoTagPhoto.jpg").exists());
		assertTrue(new File(StubServers.pictures, "5001-20261224100100-GeoTagPhoto.jpg").exists());
	}
}
