/*
 * Acts as a launch screen: on start it makes sure location, camera and storage permissions are
 * held, asking for them at runtime on API 23 and later. It then waits three seconds, closes itself
 * and opens Login or Home depending on whether PinTable returns any rows. checkPermission,
 * requestPermission and onRequestPermissionsResult are tied together by PERMISSION_REQUEST_CODE.
 * process() runs only once the check passes or the user grants the location and camera
 * permissions. The back key is swallowed and replaced by a yes/no exit dialog.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DistritouchpActivity extends Activity {

    /**
     * Created in init(), which onCreate calls before the permission branch; process() posts to it,
     * so init() must stay ahead of any call to process().
     */
    Handler handler;
    PendingIntent pendingIntent;
    private static final int DIALOG_REALLY_EXIT_ID = 0;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int REQUEST_CAMERA = 0;


    String[] perms = {"android.permission.FINE_LOCATION", "android.permission.CAMERA"};

    int permsRequestCode = PERMISSION_REQUEST_CODE;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        init();
        // Below API 23 permissions are granted at install time, so the runtime check and request
        // are skipped and the app goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                process();
            } else {
                requestPermission();
            }
        } else {
            process();
        }
    }

    private boolean checkPermission(){
        int fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_COARSE_LOCATION);
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);

        // Storage permissions differ from API 33 on
        int readStorage=0, writeStorage=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_MEDIA_IMAGES);
        } else {
            readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
            writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        }
        return fineLocation == PackageManager.PERMISSION_GRANTED &&
                coarseLocation == PackageManager.PERMISSION_GRANTED &&
                camera == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The array order fixes the index order of grantResults in onRequestPermissionsResult:
            // 0 fine location, 1 coarse location, 2 camera, then the storage entries.
            ActivityCompat.requestPermissions(this,new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android delivers when the request is interrupted,
                // leaves this screen open with nothing posted and nothing finished.
                if (grantResults.length > 0) {
                    boolean FineLocation = grantResults[0]==PackageManager.PERMISSION_GRANTED;
                    boolean CoarseLocation = grantResults[1]==PackageManager.PERMISSION_GRANTED;
                    boolean Camera = grantResults[2]==PackageManager.PERMISSION_GRANTED;
                    boolean ReadMediaImages = grantResults[3]==PackageManager.PERMISSION_GRANTED;

                    boolean ReadExtStorage;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && grantResults.length > 4) {
                        ReadExtStorage = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    }

                    // Only the first three results decide, so a denied storage permission still
                    // lets the app continue; a denied location or camera permission shows a toast
                    // and closes the screen.
                    if(FineLocation && CoarseLocation && Camera){
                        process();
                    }else {
                        Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
                break;
        }
    }



    /**
     * Schedules the next-screen decision on the main-thread handler 3000 ms after the call, giving
     * the splash layout time on screen.
     */
    private void process () {

        handler.postDelayed(new Runnable() {

            public void run() {
                // finish() only schedules the close, so the rest of the runnable still runs;
                // calling it first keeps this screen out of the back stack behind the next
                // activity.
                finish();
                PinTable Pintable = new PinTable(DistritouchpActivity.this);
                Pintable.openToRead();
                Cursor pincursor = Pintable.CheckingValues();

                // A cursor with zero rows sends the user to Login; one or more rows send them to
                // Home.
                if (pincursor.getCount() == 0)
                {
                    Intent intent2 = new Intent(DistritouchpActivity.this,Login.class);
                    startActivity(intent2);
                }

                else {
                    Intent intent2 = new Intent(DistritouchpActivity.this,Home.class);
                    startActivity(intent2);
                }

                pincursor.close();
                Pintable.close();

            }
        }, 3000L);
    }



    private void init() {
        handler = new Handler();

    }
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;

        switch(id) {
            case DIALOG_REALLY_EXIT_ID:
                // setCancelable(false) means only the two buttons can dismiss the dialog: "Oui"
                // closes the activity and "Non" just cancels the dialog.
                dialog = new AlertDialog.Builder(DistritouchpActivity.this)
                        .setTitle("DtouchLite")
                        .setMessage("Voulez vous vraiment quitter?")
                        .setCancelable(false)
                        .setPositiveButton("Oui",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // the user quits: the pending next screen must not open
                                        handler.removeCallbacksAndMessages(null);
                                        DistritouchpActivity.this.finish();
                                    }
                                })
                        .setNegativeButton("Non",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                })
                        .create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
    /**
     * Back opens the exit dialog and is consumed; other keys keep their usual handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // showDialog calls onCreateDialog the first time for this id and reuses that dialog
            // afterwards.
            showDialog(DIALOG_REALLY_EXIT_ID);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}
