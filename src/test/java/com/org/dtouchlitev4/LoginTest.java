/*
 * Tests the Login screen against the SOAP server run by StubServers and against the local
 * LoginDatabase. A server login stores the user and registers the device, and a wrong password or
 * empty fields are refused. A local login depends on the profile code. typeAndLogin fills both
 * fields and clicks the button as a user would.
 */
package com.org.dtouchlitev4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServers;

public class LoginTest extends AppTestBase {

	private Login typeAndLogin(String user, String password) {
		Login login = open(Login.class);
		((EditText) login.findViewById(R.id.txtUsername)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		return login;
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown yet, so waitFor can keep polling until the
		// reply arrives.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void serverLoginStoresUserAndRegistersDevice() {
		Login login = typeAndLogin("agent1", "secret1");
		// A one-element array lets the lambda hand out the class name it found.
		String[] next = new String[1];
		waitFor(() -> (next[0] = nextActivity(login)) != null);
		assertEquals(Pincode.class.getName(), next[0]);
		assertEquals("11", prefs().getString("USERID", ""));
		assertEquals("Paul", prefs().getString("FirstName", ""));
		assertTrue(StubServers.soap.registeredDevices.contains("11"));
		// The stored password must differ from the typed one, so it is not kept in plain text.
		assertNotEquals("secret1", prefs().getString("password", "secret1"));
		LoginDatabase local = new LoginDatabase(app);
		local.open();
		// The server login also fills the local database, so the same user can then log in
		// locally.
		assertTrue(local.Login("agent1", "secret1"));
	}

	@Test
	public void wrongPasswordShowsItsDialog() {
		Login login = typeAndLogin("agent1", "wrong");
		waitFor(() -> "Nom d'utilisateur et Mot de passe incorrect.".equals(latestMessage()));
		assertNull(nextActivity(login));
	}

	@Test
	public void emptyFieldsShowErrors() {
		Login login = typeAndLogin("", "");
		assertEquals("Entrez Nom d'utilisateur", ((EditText) login.findViewById(R.id.txtUsername)).getError().toString());
		assertEquals("Entrez Mot de passe", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
		// Empty fields are flagged on the fields themselves, and no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void localLoginNeedsProfileCode3() {
		LoginDatabase local = new LoginDatabase(app);
		local.open();
		// The sixteenth value is the profile code: 3 for users 21 and 23, and 2 for user 22.
		local.insertTitle("21", "true", "", "", "", "", "", "Petit", "Jean", "Jean Petit", "", "", "", "", "", "3", "Merch",
				"pin3", "local3", "1", "7");
		local.insertTitle("22", "true", "", "", "", "", "", "Grand", "Luc", "Luc Grand", "", "", "", "", "", "2", "Chef",
				"pin2", "local2", "1", "7");
		local.insertTitle("23", "true", "", "", "", "", "", "Roux", "Eva", "Eva Roux", "", "", "", "", "", "3", "Merch",
				"Pin4", "Mixte4", "1", "7");
		local.close();
		local.open();
		// Profile 2 is refused even with the right password, while a profile 3 user with mixed
		// case typed exactly is accepted.
		assertFalse(local.Login("local2", "pin2"));
		local.open();
		assertTrue(local.Login("Mixte4", "Pin4"));

		// Local3 typed for the stored local3 is still accepted, and the row's id 21 becomes
		// USERID.
		Login login = typeAndLogin("Local3", "pin3");
		assertEquals("Bienvenue sur DtouchLite!", latestMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Pincode.class.getName(), nextActivity(login));
		assertEquals("21", prefs().getString("USERID", ""));
		// The password kept in the OKIT preferences must not be the typed pin3.
		assertNotEquals("pin3", app.getSharedPreferences("OKIT", 0).getString("PASSWORD", "pin3"));
	}
}
