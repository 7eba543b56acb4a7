/*
 * Reads the device's last known position once, when the object is built. It tries the GPS provider
 * before the network provider and keeps the first non-null fix in latitude and longitude. Nothing
 * refreshes the fix afterwards, so callers build a new GPSTracker to get a newer one.
 * showSettingsAlert offers to open the system location settings.
 */
package com.org.dtouchlitev4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSTracker {

	private final Context mContext;
	/**
	 * Set true as soon as any tried provider is enabled, even if that provider has no last fix;
	 * the coordinates then stay 0.0.
	 */
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	// Reads the last position of the GPS provider, else of the network provider
	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is read only when GPS is disabled or has no last fix, so a GPS fix
		// always wins.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					return;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Paramètres GPS")
				.setIcon(R.drawable.nowlogo)
				.setMessage("Le GPS n'est pas activé. Voulez-vous ouvrir les paramètres de localisation?")
				.setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
}
