/*
 * Tests setting and using the security PIN. setPin logs in, types the two PIN fields on Pincode
 * and confirms. unlock stores a PIN row for user 11 and types a PIN on Home. storedPins counts the
 * rows in the PIN table, closing its cursor and table handle.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PinTest extends AppTestBase {

	private int storedPins() {
		PinTable pins = new PinTable(app);
		pins.openToRead();
		Cursor cursor = pins.CheckingValues();
		int count = cursor.getCount();
		cursor.close();
		pins.close();
		return count;
	}

	private Pincode setPin(String first, String second) {
		loggedIn();
		Pincode pincode = open(Pincode.class);
		((EditText) pincode.findViewById(R.id.firstpin)).setText(first);
		((EditText) pincode.findViewById(R.id.secondpin)).setText(second);
		((Button) pincode.findViewById(R.id.pinconform)).performClick();
		return pincode;
	}

	private Home unlock(String pin) {
		PinTable pins = new PinTable(app);
		pins.openToWrite();
		// A row for user 11 holding 1234. Unlocking with 1234 then sets Login.USERID to 11.
		pins.insert("11", "agent1", "secret1", "1234", "1234");
		pins.close();
		Home home = open(Home.class);
		((EditText) home.findViewById(R.id.firstpin)).setText(pin);
		((Button) home.findViewById(R.id.pinconform)).performClick();
		return home;
	}

	@Test
	public void matchingPinIsStoredThenDashboard() {
		Pincode pincode = setPin("1234", "1234");
		// Confirms the dialog shown after a matching pair, before the next activity is checked.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Dashboard.class.getName(), nextActivity(pincode));
		assertEquals(1, storedPins());
		PinTable pins = new PinTable(app);
		pins.openToRead();
		Cursor row = pins.CheckingValues();
		row.moveToFirst();
		// Checks only that the typed 1234 is not stored as typed. The form it is stored in is not
		// checked.
		assertNotEquals("1234", row.getString(row.getColumnIndex(PinTable.KEY_Security_Code)));
		row.close();
		pins.close();
	}

	@Test
	public void mismatchShowsItsDialogAndStoresNothing() {
		Pincode pincode = setPin("1234", "9999");
		assertEquals("Code de sécurité Missmatch?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(nextActivity(pincode));
		assertEquals(0, storedPins());
	}

	@Test
	public void rightPinUnlocksDashboardAsTheStoredUser() {
		Home home = unlock("1234");
		assertEquals(Dashboard.class.getName(), nextActivity(home));
		assertEquals("11", Login.USERID);
	}

	@Test
	public void wrongOrEmptyPinIsRefused() {
		Home home = unlock("9999");
		assertEquals("Code de sécurité incorrect?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(nextActivity(home));

		EditText pin = home.findViewById(R.id.firstpin);
		// An empty PIN sets an error on the field, not the wrong-code dialog. It also starts no
		// activity.
		pin.setText("");
		((Button) home.findViewById(R.id.pinconform)).performClick();
		assertEquals("Code de sécurité Vide", pin.getError().toString());
		assertNull(nextActivity(home));
	}
}
