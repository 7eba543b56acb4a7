package com.org.dtouchlitev4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.org.dtouchlitev4.util.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.StubServers;

/** Runs each test with the stand-in servers of stubs/ started and the app pointed at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void startStandIns() throws Exception {
		StubServers.start(0, 0, new File("target/stubs-test"));
		OkitApplication.URL = System.getProperty("dtouch.url");
		app = RuntimeEnvironment.getApplication();
		// the app keeps one database helper per process; each test gets a fresh application and database
		java.lang.reflect.Field helper = MySqliteHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
	}

	/** Lets the app's background tasks end here, so that none of them closes a database or shows a toast in the next test. */
	@After
	public void letBackgroundTasksEnd() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the seeded user 11 as the server login does. */
	protected void loggedIn() {
		prefs().edit().putString("USERID", "11").putString("username", "agent1").putString("password", Utils.hash("secret1"))
				.putString("FirstName", "Paul").putString("LastName", "Martin").commit();
	}

	protected int unsentPictures() {
		ReportPicture pictures = new ReportPicture(app);
		pictures.open();
		// left open: close() closes the app's one shared database, under a sync task that may still be reading it
		return pictures.getUnsentCount("");
	}

	/** Puts the device at this position, by GPS. */
	protected void at(double latitude, double longitude) {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(locations).simulateLocation(here);
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, while the app's background tasks work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses a button of the dialog shown last, as the user would. */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String nextActivity(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Writes a small real JPEG with the EXIF tags a phone camera sets, as a photo taken at that time. */
	protected static File photo(File folder, long takenAt) throws Exception {
		folder.mkdirs();
		File file = new File(folder, takenAt + ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,2376/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,788/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		return file;
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}
}
