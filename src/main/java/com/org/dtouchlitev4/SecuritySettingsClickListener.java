/*
 * Dialog button handler that opens the system security settings screen from the given Login
 * activity, then marks the stored builder cancelable, which affects only dialogs that the builder
 * creates afterwards.
 */
package com.org.dtouchlitev4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SecuritySettingsClickListener implements DialogInterface.OnClickListener {
	final Login	login;
	final AlertDialog.Builder	alertDialog;
	
	SecuritySettingsClickListener(Login l, AlertDialog.Builder b) {
		login= l;
		alertDialog= b;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
		alertDialog.setCancelable(true);
	}
}
