/*
 * Lets a field user photograph a point of sale for the current mission and report, then stores
 * each picture with its coordinates, capture time and chosen tags. onResume reloads the mission,
 * report and point of sale from the DISTRITOUCH preferences, so every handler works on the latest
 * selection. A capture goes from the Capture button through the storage and confirmation dialogs
 * and GPSTracker into TakePicture. The camera's answer arrives in onActivityResult, which rotates
 * and compresses the image and hands off to selectTag, printSelectedTags and finally
 * doImageSaveProcess. Latit, Longit, outputFileUri, extraOutputFile, byteArray and
 * currentDateandTime carry state between these steps.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.org.dtouchlitev4.shopsview.ShopsViewActivity;
import com.org.dtouchlitev4.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Camera extends Activity {

	/**
	 * Built in onResume from mission, start time, end time and point of sale, and saved with every
	 * picture.
	 */
	String VisiteName;
	private static final int DIALOG_REALLY_EXIT_ID = 0;
	Bitmap bmp;
	/**
	 * JPEG bytes at quality 75 produced in onActivityResult and written to the database by
	 * doImageSaveProcess.
	 */
	byte[] byteArray;
	TextView Pdvtitle;
	private static final int PICTURE_INTENT = 101;
	ImageView Gallery, Capture, Gallery_Open;
	/**
	 * Text coordinates, null until a capture starts with location available; onActivityResult
	 * moves on to tag selection only when both are set.
	 */
	String Latit, Longit;
	double latitude = 0.0, longitude = 0.0;
	/**
	 * Content URI of the MediaStore row inserted by TakePicture on API 23 and later;
	 * onActivityResult resolves it to a file path.
	 */
	Uri outputFileUri;
	GPSTracker gps;
	/**
	 * Planned output path from TakePicture, replaced in onActivityResult by the resolved file and
	 * set to null after each save.
	 */
	File extraOutputFile;
	SharedPreferences sp;
	/**
	 * Empty until onResume copies them from preferences.
	 */
	String passedREPORTID = "", MissionName = "", StartTime = "", EndTime = "",
			PdvName = "";
	/**
	 * Capture timestamp set in TakePicture and stored with the picture; the file name uses epoch
	 * milliseconds instead.
	 */
	String currentDateandTime;
	private String missionID="";
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(Camera.this).activityStart(Camera.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(Camera.this).activityStop(Camera.this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		System.out.println("Camera onDestroy");

	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.camera);
		Pdvtitle = (TextView) findViewById(R.id.pdvtitle);

		// PdvName is still empty at this point, so the title stays blank until onResume sets it.
		Pdvtitle.setText(PdvName);
		Capture = (ImageView) findViewById(R.id.Capture);
		Gallery = (ImageView) findViewById(R.id.gallery);
		Gallery_Open = (ImageView) findViewById(R.id.photoGet);

		Capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Capturing needs mounted external storage, since the photo folders live there.
				Boolean mExternalstatus = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);

				if (!mExternalstatus) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							Camera.this);
					alert.setIcon(R.drawable.sd);
					alert.setTitle("Il n'y a pas de carte mémoire");
					alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
				} else {
					StatFs stat = new StatFs(Environment
							.getExternalStorageDirectory().getPath());
					// Each factor is cast to long so large cards do not overflow int; for example
					// 4096-byte blocks times 10,000 free blocks gives 40,960,000 bytes, which
					// divides down to 39 MB.
					long bytesAvailable = (long) stat.getBlockSize()
							* (long) stat.getAvailableBlocks();
					long megAvailable = bytesAvailable / (1024 * 1024);

					// More than 20 MB is required; exactly 20 MB falls through to the no-space
					// dialog.
					if (megAvailable > 20) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								Camera.this);

						// Setting Dialog Title
						alertDialog.setTitle("DtouchLite");
						alertDialog.setIcon(R.drawable.nowlogo);

						// Setting Dialog Message
						alertDialog
								.setMessage("Veuillez confirmer que vous prenez des photo pour \nPDV :"
										+ PdvName
										+ "\nMission :"
										+ MissionName
										+ " ?");

						alertDialog.setPositiveButton("Oui",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										gps = new GPSTracker(Camera.this);

										// check if GPS enabled
										if (gps.canGetLocation()) {

											// TakePicture only sends the camera intent and
											// returns, so the coordinates below are stored before
											// onActivityResult can run on the main thread.
											TakePicture(v);

											latitude = gps.getLatitude();
											longitude = gps.getLongitude();

											Latit = Double.toString(latitude);
											Longit = Double.toString(longitude);

										} else {

											// can't get location
											// GPS or Network is not enabled
											// Ask user to enable GPS/network in
											// settings
											gps.showSettingsAlert();
										}

									}
								});

						alertDialog.setNegativeButton("Non",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						alertDialog.show();

					} else {

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								Camera.this);

						// Setting Dialog Title
						alertDialog.setTitle("DtouchLite");
						alertDialog.setIcon(R.drawable.nowlogo);

						// Setting Dialog Message
						alertDialog
								.setMessage("Il n'y pas d'espace disponible pour enregistrer les photos");
						alertDialog.setIcon(R.drawable.space);
						alertDialog.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						alertDialog.show();
					}
				}
			}
		});

		Gallery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ReportPicture reportPicture = new ReportPicture(Camera.this);
				reportPicture.open();
				// The cursor counts pictures already saved under the current report ID.
				Cursor cursor = reportPicture.CheckingData(passedREPORTID);

				if (cursor.getCount() == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Camera.this);

					// Setting Dialog Title
					alertDialog.setTitle("DtouchLite");
					alertDialog.setIcon(R.drawable.nowlogo);

					// Setting Dialog Message
					alertDialog.setMessage("Aucune photo pour ce point de vente!");
					alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					alertDialog.show();
					cursor.close();
					reportPicture.close();
				}

				else {
					cursor.close();
					reportPicture.close();
					Intent intent = new Intent(Camera.this,
							ShopsViewActivity.class);
					// Uses the same replacement as the folder names in TakePicture, so "Shop A/B"
					// becomes "Shop_A_B" and matches its directory.
					intent.putExtra("pvd_name",
							PdvName.replace(' ', '_').replace('/', '_'));
					intent.putExtra("mission_name", MissionName);
					intent.putExtra("report_id", passedREPORTID);
					startActivity(intent);
				}

			}
		});

		Gallery_Open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Camera.this);

				// Setting Dialog Title
				alertDialog.setTitle("DtouchLite");
				alertDialog.setIcon(R.drawable.nowlogo);

				// Setting Dialog Message
				alertDialog
						.setMessage("Veuillez confirmer que vous prenez des photo pour \nPDV :"
								+ PdvName + "\nMission :" + MissionName + " ?");

				// Confirming opens the Gallery activity with the same three extras as the
				// saved-photos view.
				alertDialog.setNegativeButton("Oui",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(Camera.this,
										ShopsViewActivity.class);
								intent.putExtra("pvd_name",
										PdvName.replace(' ', '_').replace('/',
												'_'));
								intent.putExtra("mission_name", MissionName);
								intent.putExtra("report_id", passedREPORTID);
								startActivity(intent);

							}
						});

				alertDialog.show();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Preferences are reread on each resume because the visit tab can change the selected
		// point of sale between visits to this tab.
		sp = this.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
		passedREPORTID = sp.getString("report_id", "");
		MissionName = sp.getString("MISSION_NAME", "");
		PdvName = sp.getString("PDV_NAME", "");
		StartTime = sp.getString("Start_Time", "");
		EndTime = sp.getString("End_Time", "");
		missionID = sp.getString("mission_id", "");
		
		// With mission "M", start "S", end "E" and point of sale "P" this yields "M - S - E - P".
		VisiteName = MissionName + " - " + StartTime + " - " + EndTime + " - "
				+ PdvName;

		System.out.println("VisiteName ::: " + VisiteName);
		// sp now points to a second preference file, where the visit title is kept under the key
		// "Visit".
		sp = this.getSharedPreferences("Visite_Title", MODE_PRIVATE);

		SharedPreferences.Editor et = sp.edit();

		et.putString("Visit", VisiteName);

		et.commit();

		Pdvtitle = (TextView) findViewById(R.id.pdvtitle);
		Pdvtitle.setText(PdvName);

		// When this guard matches, the user must pick a point of sale before taking photos.
		if (passedREPORTID.trim().isEmpty() || MissionName.trim().isEmpty()
				|| PdvName.trim().isEmpty()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					Camera.this);

			// Setting Dialog Title
			alertDialog.setTitle("DtouchLite");
			alertDialog.setIcon(R.drawable.nowlogo);

			// Setting Dialog Message
			alertDialog.setMessage("Veuillez sélectionner un point de vente!");
			alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Switches the dashboard back to its first tab, the visit list.
					Dashboard.tabHost.setCurrentTab(0);

				}
			});

			// Not cancelable, so the only way out is OK and the tab switch.
			alertDialog.setCancelable(false);

			alertDialog.show();
		}
	}

	public void TakePicture(View v) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);

		// Pattern yyyy-MM-dd HH:mm:ss, to the second.
		currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		Log.e("Camera.java", "Date Get :" + currentDateandTime);

		// Photos go under DtouchLite_Photo_MM, then a folder per mission, then one per point of
		// sale, each created on first use.
		File mediaStorageDir = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath(),
				"DtouchLite_Photo_MM");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		File AccountDir = new File(mediaStorageDir.getAbsolutePath()
				+ File.separator + MissionName.replace(' ', '_').replace('/', '_'));
		if (!AccountDir.exists()) {
			AccountDir.mkdirs();
		}

		File pdvDir = new File(AccountDir.getAbsolutePath() + File.separator
				+ PdvName.replace(' ', '_').replace('/', '_'));
		if (!pdvDir.exists()) {
			pdvDir.mkdirs();
		}

		// The file name is the current epoch time in milliseconds with a .jpg suffix.
		extraOutputFile = new File(pdvDir.getAbsolutePath() + File.separator
				+ new Date().getTime() + ".jpg");
		System.out
				.println("extra output---> "
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath() + File.separator
						+ currentDateandTime + File.separator
						+ new Date().getTime() + ".jpg");

		// On API 23 and later the camera writes into a new MediaStore row, and the intent grants
		// the camera app read and write access to that URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				ContentValues values = new ContentValues(1);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				outputFileUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// Before API 23 the camera gets a file URI pointing at extraOutputFile.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(extraOutputFile));

		}

		try {
			// The captured picture is handled in onActivityResult
			startActivityForResult(intent, PICTURE_INTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An activity has finished, we're coming back to here, lets find out
	 * what the activity was, and if the result was good
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		// Only a successful result for the capture request is handled; a cancelled capture leaves
		// every field unchanged.
		if (requestCode == PICTURE_INTENT && resultCode == Activity.RESULT_OK) {

			// From API 23 the saved photo's file path is looked up through the MediaStore row that
			// the camera wrote; before that the camera wrote extraOutputFile itself.
			if (outputFileUri != null) {
				getContentResolver().notifyChange(outputFileUri, null);
				extraOutputFile = new File(getPath(outputFileUri));
			}

			// Stops quietly when the file is missing or cannot be decoded.
			if (!extraOutputFile.exists())
				return;
			if ((bmp = Utils.decodeLargeBitmap(extraOutputFile)) == null)
				return;

			Matrix mat = new Matrix();
			ExifInterface ex;
			try {
				ex = new ExifInterface(extraOutputFile.getAbsolutePath());
				// EXIF orientation 6 is turned by 90 degrees, 3 by 180 and 8 by 270; 1, a missing
				// tag or any other value leaves the identity matrix.
				String orientation = ex.getAttribute(ExifInterface.TAG_ORIENTATION);
				if (orientation == null || orientation.equals("1")) {
					// no rotation needed
				} else if (orientation.equals("6")) {
					mat.postRotate(90);
				} else if (orientation.equals("3")) {
					mat.postRotate(180);
				} else if (orientation.equals("8")) {
					mat.postRotate(270);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// With filtering on, a 90 or 270 degree turn swaps width and height, so a 3000x4000
			// bitmap becomes 4000x3000.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), mat, true); // rotating bitmap

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, bs);
			byteArray = bs.toByteArray();

			// Alert Dialog When User do not enable Gps setting
			if (Latit != null && Longit != null) {
				selectTag();
			} else {
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Camera.this);
				alertDialog.setTitle("DtouchLite");

				alertDialog.setCancelable(false);

				alertDialog
						.setMessage("Veuillez activer la geolocalisation pour utiliser ce logiciel.");

				alertDialog.setPositiveButton("Réglages",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent homeIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(homeIntent);

								alertDialog.setCancelable(true);
							}
						});

				alertDialog.show();

			}

		}
	}

	// Save Image Data into Database
	private void doImageSaveProcess(String tags) {
		// Each save opens, writes and closes its own database helper.
		ReportPicture reportPicture = new ReportPicture(this);
		reportPicture.open();
		Log.e("Camera.java", "Before Database Saving :" + currentDateandTime);

		reportPicture.Saving(byteArray, extraOutputFile.getAbsolutePath(),
				VisiteName, Latit, Longit, currentDateandTime, passedREPORTID,
				tags);
		reportPicture.close();

		Toast.makeText(getApplicationContext(), "Photo enregistrée avec succès",
				Toast.LENGTH_SHORT).show();
		// Cleared so that state from one capture is not reused for the next one.
		extraOutputFile = null;

	}

	private void deleteCapturedFile() {
		// DELETE THE FILE LAST CAPTURED
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns._ID };
		// Sorted by DATE_TAKEN descending, so the first row is the most recently taken image, and
		// that is the row the delete removes.
		final Cursor cursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		if (cursor != null) {
			cursor.moveToFirst();
			String imageLocation = cursor.getString(5);

			getContentResolver()
					.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.ImageColumns._ID + "="
									+ imageLocation, null);
		}
		return;
	}

	public String getPath(Uri uri) {
		// Returns the file path in the DATA column of the first row for the given content URI.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		// Dialog for exit confirmation

		case DIALOG_REALLY_EXIT_ID:
			// On yes, a sync runs first when a network is present; the activity finishes in both
			// cases.
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if (isNetworkAvailable()) {
						// Syncronize Process
						new ExitSynchronize(Camera.this).StartSyncProcess();
						Camera.this.finish();
					} else {
						Camera.this.finish();
					}
				}

			};
			dialog = new AlertDialog.Builder(this)
					.setTitle("DtouchLite")
					.setIcon(R.drawable.nowlogo)
					.setMessage("Voulez vous vraiment quitter?")
					.setCancelable(false)
					.setPositiveButton("Oui", yesListener)
					.setNegativeButton("Non",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.cancel();

								}
							}).create();
			break;
		}
		return dialog;

	}

	/**
	 * Back opens the exit dialog with ID 0, the DIALOG_REALLY_EXIT_ID case above; other keys keep
	 * their usual handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			showDialog(DIALOG_REALLY_EXIT_ID);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True whenever an active network is reported, without looking at its connected state.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Reads SIM and line identifiers and shows each one in a toast; after a SecurityException, the
	 * value that failed and every value read after it stay empty.
	 */
	private void Simno() {
		TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String number = "", operatorName = "", simNo = "", countryName = "", subisno = "";
		try {
			number = tmgr.getLine1Number(); // To get Mobile
											// number of Sim
											// Card
			countryName = tmgr.getSimCountryIso(); // To get Country
													// name
			simNo = tmgr.getSimSerialNumber(); // To get sim serial
												// number
			operatorName = tmgr.getNetworkOperatorName(); // To get
															// Provider
															// Name
			subisno = tmgr.getSubscriberId();
		} catch (SecurityException se) {
			se.printStackTrace();
		}
		int simstate = tmgr.getSimState();

		Toast.makeText(this, "Cell no :" + number, Toast.LENGTH_SHORT).show();
		Toast.makeText(this, "Country :" + countryName, Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this, "SimSerial :" + simNo, Toast.LENGTH_SHORT).show();
		Toast.makeText(this, "Network :" + operatorName, Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this, "Subscriber :" + subisno, Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this, "Simstate :" + simstate, Toast.LENGTH_SHORT)
				.show();

	}
	
	/**
	 * Loads the tags of the current mission and asks the user to tick any of them before the photo
	 * is saved.
	 */
	private void selectTag(){
		
		TagsTable databaseHelper = new TagsTable(this);
		databaseHelper.open();
		Cursor tags=databaseHelper.getTagsByMissionID(getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE)
				.getString("mission_id", ""));
		        
		List<String> list = new ArrayList<String>();
        
        if (tags != null && tags.moveToFirst()) {
           do {
                // Column 2 of each tag row is used as the label shown in the dialog.
                list.add(tags.getString(2));
            } while (tags.moveToNext());
        }
        
        tags.close();
       
        databaseHelper.close();
        // _options and _selections are rebuilt with the same length each time, and all checks
        // start false.
        _options = list.toArray(new String[list.size()]);
        
        _selections =  new boolean[_options.length];
        // The dialog appears only when the mission has tags; with none, the photo is saved with an
        // empty tag string.
        if(list.size()>0) new AlertDialog.Builder(this)
            .setTitle("Select Tags")
            .setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
            .setPositiveButton("OK", new DialogButtonClickHandler())
            .create()
            .show();
		
        else{
        	System.out.println("No tags available ");
        	doImageSaveProcess("");
        }
		
	}
	
	/**
	 * Shared between selectTag, the two dialog handlers and printSelectedTags.
	 */
	CharSequence[] _options = {};
	boolean[] _selections = {}; 
	
    /**
     * Only logs each tick; printSelectedTags reads the _selections array that was handed to the
     * dialog.
     */
    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        public void onClick(DialogInterface dialog, int clicked, boolean selected) {
            Log.i("ME", _options[clicked] + " selected: " + selected);
        }
    }
    
    /**
     * Only the positive OK button leads to saving.
     */
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
            switch (clicked) {
            case DialogInterface.BUTTON_POSITIVE:
                printSelectedTags();
                break;
            }
        }
    }

    

    /**
     * Joins the ticked labels with commas, so options A, B and C with A and C ticked give "A,C",
     * and saves the photo with that string.
     */
    protected void printSelectedTags() {        
        StringBuilder selectedTags=new StringBuilder();
        for (int i = 0; i < _options.length; i++) {
            if (_selections[i] == true) {
                if(selectedTags.toString().length()==0)
                selectedTags.append(_options[i]);
                else
                	 selectedTags.append("," + _options[i]);
            }
            Log.i("ME", _options[i] + " selected: " + _selections[i]);
        }
        
        System.out.println("selectedTags -->"+selectedTags);
        doImageSaveProcess(selectedTags.toString());
    }

}
