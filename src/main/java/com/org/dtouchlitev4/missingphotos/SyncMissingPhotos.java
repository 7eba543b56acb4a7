/*
 * Walks a photo folder on external storage and tries to upload each photo. For each one it asks a
 * SOAP service through UpdateAllPhotos whether a report needs it. If so, it rotates the photo
 * according to its EXIF orientation, compresses it to JPEG, Base64-encodes it and sends it through
 * UpdateReportPicture with the photo's GPS coordinates. It then marks the photo uploaded in the
 * local ReportPicture store. startSync starts a background SyncTask behind a progress dialog, and
 * cancel or onKeyDown stop it. The fields valid, Latitude and Longitude are set from EXIF while a
 * photo is being sent and are read back into that photo's XML; the position is cleared for each
 * photo.
 */
package com.org.dtouchlitev4.missingphotos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.org.dtouchlitev4.OkitApplication;
import com.org.dtouchlitev4.ReportPicture;
import android.util.Base64;
import com.org.dtouchlitev4.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncMissingPhotos {


    /**
     * Kept for the progress dialog, the toast and opening the ReportPicture store.
     */
    private Context mContext;
    /**
     * Read once in the constructor from the "DISTRITOUCH" preferences; if no user id is stored it
     * is the empty string, and later changes are not picked up.
     */
    private String userId;
    /**
     * Holds the decoded photo, which is then replaced by its rotated copy before compression.
     */
    Bitmap bmp;
    /**
     * Folder name under the external storage root that is scanned, laid out as mission folder,
     * then point-of-sale folder, then photo files.
     */
    private static final String OLD_DIR = "DtouchLite_Photo_MM";

    public SyncMissingPhotos(Context mContext) {
        this.mContext = mContext;
        SharedPreferences preferences = mContext.getSharedPreferences(
                "DISTRITOUCH", Context.MODE_PRIVATE);

        userId = preferences.getString("USERID", "");
    }


    /**
     * A new SyncTask is created on every call because an AsyncTask instance can be executed only
     * once. If the folder does not exist the task runs with an empty array, does nothing, and
     * still shows the success toast.
     */
    public void startSync() {

        File oldFrontendPath = new File(Environment.getExternalStorageDirectory(), OLD_DIR);

        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }

        task = new SyncTask();

        ArrayList<File> files = new ArrayList<File>();

        if (oldFrontendPath.exists())
            files.add(oldFrontendPath);


        File[] dd = new File[files.size()];
        files.toArray(dd);

        task.execute(dd);

    }


    /**
     * Returns true for every key code, so all keys are consumed and not only Back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return true;
    }

    public void cancel() {
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
    }

    private SyncTask task;

    /**
     * Processes photos one after another on the background thread, with up to two SOAP calls per
     * photo; the dialog is created and dismissed on the UI thread.
     */
    private class SyncTask extends AsyncTask<File, Void, Void> {
        private ProgressDialog mPrDialog;

        @Override
        protected void onPreExecute() {
            mPrDialog = new ProgressDialog(mContext);
            mPrDialog.setMessage("Traitement les photos...");
            mPrDialog.show();
        }

        @Override
        protected Void doInBackground(File... params) {

            for (File folder : params) {

                // Folders are walked level by level; a plain file where a folder is expected lists
                // nothing and is skipped.
                for (File subFolder : folder.listFiles()) {
                    String missionName = subFolder.getName();
                    File[] listFiles = subFolder.listFiles();
                    if (listFiles == null)
                        continue;

                    Log.e("", "File Directory Mission name :" + missionName);

                    // Loop through all Pdv_Name

                    for (File pdvNameFolder : listFiles) {
                        String pdvNameMission = pdvNameFolder.getName();
                        File[] pdvFiles = pdvNameFolder.listFiles();
                        if (pdvFiles == null)
                            continue;

                        Log.e("", "File Directory  + Pdv name :" + folder.getAbsolutePath() + " PdvName:" + pdvNameMission);

                        for (File file : pdvFiles) {

                            String fileWithPath = file.getAbsolutePath();

                            // The raw folder name is passed on; validatePhoto turns underscores
                            // into spaces only for the lookup request.
                            String pdvName = pdvNameMission;

                            validatePhoto(pdvName, fileWithPath);
                            // Validate Photo with Web API
                        }

                    }


                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            mPrDialog.dismiss();

            Toast.makeText(mContext, failed ? "Echec de l'envoi des photos" : "Chargé avec succès", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onCancelled() {
            mPrDialog.dismiss();
        }

    }


    /**
     * The file name must be a millisecond timestamp followed by an extension, e.g.
     * "1500000000000.jpg" gives the stem "1500000000000". That stem is formatted as the time
     * taken, in the device's default time zone.
     */
    private void validatePhoto(String pdvName, String path) {

        File f = new File(path);

        if (!f.exists())
            return;

        String phFileName = f.getName();
        // only photos named by the time they were taken, such as 1500000000000.jpg
        if (!phFileName.matches("[0-9]+\\..*"))
            return;
        String finalFileName = phFileName.substring(0, phFileName.indexOf('.'));
        Long timestamp = Long.valueOf(finalFileName);
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));

        Log.e("SyncMissingPhotos", " Manqu Synch **** :" + dateStr);


        // For example "Shop_Central" is sent as "Shop Central".
        String pdvNameStr = pdvName.replace('_', ' ');

        SoapObject request = new SoapObject(OkitApplication.NAMESPACE, "UpdateAllPhotos");


        request.addProperty("user_id", userId);
        request.addProperty("pdv_name", pdvNameStr);
        request.addProperty("time_taken", dateStr);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request;
        // Makes ksoap2 encode the request in the style expected by a .NET service.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION + "UpdateAllPhotos", envelope);
            Object response = envelope.getResponse();
            String str = ((SoapPrimitive) response).toString();

            boolean ret;

            // A reply of "-1", compared case-insensitively, is taken to mean the photo is already
            // on the server; any other reply is passed on as the report id.
            if (!str.equalsIgnoreCase("-1")) {

                ret = sendPhotoToServer(str, pdvName, finalFileName, f);

                // The local record is updated only when the upload call answered "true", so failed
                // photos are tried again on the next sync.
                if (ret)
                    setDataUploadedInReportPicture(f.getAbsolutePath());
                else
                    failed = true;

                Log.e("", "Photo sent:" + ret);

            } else
                Log.e("", "Photo already exixt in server.");


        } catch (Exception e) {
            Log.e("", "Photo validate error.");
            e.printStackTrace();
            failed = true;
        }
    }

    /**
     * Opens and closes the database for each photo and identifies the row by the photo's absolute
     * path.
     */
    private void setDataUploadedInReportPicture(String absolutePath) {
        ReportPicture reportPicturesDB = new ReportPicture(mContext);
        reportPicturesDB.open();
        reportPicturesDB.setPhotoUploaded(absolutePath);
        reportPicturesDB.close();

    }

    /**
     * Here path is the timestamp stem of the file name, not a path. Returns false when the bitmap
     * cannot be decoded or when the service reply is not "true".
     */
    private boolean sendPhotoToServer(String reportId, String pdvNameMission, String path, File f) {

        boolean ret = false;

        bmp = Utils.decodeLargeBitmap(f);

        if (bmp == null)
            return false;


        Matrix matrix = new Matrix();
        // each photo is sent with its own position, or none
        Latitude = null;
        Longitude = null;

        try {
            ExifInterface exif = new ExifInterface(f.toString());

            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String ORIENTATION = exif.getAttribute(ExifInterface.TAG_ORIENTATION);


            if (ORIENTATION != null && !ORIENTATION.equals((ExifInterface.ORIENTATION_NORMAL))) {

                // The orientation tag is compared as text with the numeric rotate constants; any
                // other value, such as a flip, leaves the matrix unrotated.
                if (ORIENTATION.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90))) {
                    matrix.postRotate(90);
                } else if (ORIENTATION.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_180))) {

                    matrix.postRotate(180);
                } else if (ORIENTATION.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_270))) {
                    matrix.postRotate(270);
                }
            }

            // Coordinates are set only when all four GPS tags are present; otherwise null is sent.
            if ((LATITUDE != null)
                    && (LATITUDE_REF != null)
                    && (LONGITUDE != null)
                    && (LONGITUDE_REF != null)) {

                this.valid = true;

                // References of "S" and "W" give negative values, e.g. "S" with 33.9 gives -33.9.
                if (LATITUDE_REF.equals("N")) {
                    Latitude = convertToDegree(LATITUDE);

                } else {
                    Latitude = 0 - convertToDegree(LATITUDE);
                }

                if (LONGITUDE_REF.equals("E")) {
                    Longitude = convertToDegree(LONGITUDE);
                } else {
                    Longitude = 0 - convertToDegree(LONGITUDE);
                }

            }

        } catch (IOException e) {

            e.printStackTrace();

        }


        // Creates a rotated copy with filtering; with the identity matrix it keeps the same
        // dimensions.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, bytearrayoutputstream);
        byte[] array = bytearrayoutputstream.toByteArray();
        // 2 = no line wrapping
        String base64_byte = Base64.encodeToString(array, Base64.NO_WRAP);

        Long timestamp = Long.valueOf(path);
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));

        Log.e("SyncMissingPhotos", " Manqu Synch %%%%%%%%% :" + dateStr);


        String GeoTag_Id = "<Report_Id>" + reportId + "</Report_Id>";
        String GeoTag_Photo = "<GeoTagPhoto>" + base64_byte + "</GeoTagPhoto>";
        // String concatenation turns a Float that was never set into the text "null".
        String Latitude = "<Latitude>" + this.Latitude + "</Latitude>";
        String Longitude = "<Longitude>" + this.Longitude + "</Longitude>";
        String Date_Time = "<DateTime>" + dateStr + "</DateTime>";
        Log.e("SyncMissingPhotos", "Exit Value :" + reportId);

        SoapObject request = new SoapObject(OkitApplication.NAMESPACE, "UpdateReportPicture");

        // Sends one ReportPicture element wrapped in ReportPictures as the single Data string
        // property.
        String value = "<ReportPictures>"
                + "<ReportPicture>" + GeoTag_Id + GeoTag_Photo + Latitude
                + "" + Longitude + "" + Date_Time + "" + "</ReportPicture>"
                + "</ReportPictures>";

        request.addProperty("Data", value);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
        androidHttpTransport.debug = true;


        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION + "UpdateReportPicture", envelope);
            Object response = envelope.getResponse();
            String str = ((SoapPrimitive) response).toString();

            // An exception during the call leaves ret at false.
            if (str.equalsIgnoreCase("true"))
                ret = true;
            else
                ret = false;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * Parses the EXIF rational form "d/1,m/1,s/100". For example "48/1,51/1,2400/100" gives 48 +
     * 51/60 + 24/3600, which is about 48.856667.
     */
    private Float convertToDegree(String stringDMS) {
        Float result = null;
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double d0 = new Double(stringD[0]);
        Double d1 = new Double(stringD[1]);
        Double d = d0 / d1;

        String[] stringM = DMS[1].split("/", 2);
        Double m0 = new Double(stringM[0]);
        Double m1 = new Double(stringM[1]);
        Double m = m0 / m1;

        String[] stringS = DMS[2].split("/", 2);
        Double s0 = new Double(stringS[0]);
        Double s1 = new Double(stringS[1]);
        Double s = s0 / s1;

        result = new Float(d + (m / 60) + (s / 3600));
        return result;

    }

    /**
     * Set to true the first time a photo has all four GPS tags, and never set back to false.
     */
    private boolean valid = false;
    /**
     * Set when a photo of this sync could not be sent or was refused.
     */
    private boolean failed = false;
    Float Latitude;
    Float Longitude;


    public boolean isValid() {
        return valid;
    }


    /**
     * Gives, for example, "48.856667, 2.3522"; a coordinate that is still unset prints as null.
     */
    @Override
    public String toString() {
        return (Latitude + ", " + Longitude);
    }

    /**
     * Multiplies by one million and truncates toward zero, e.g. 48.856667 becomes about 48856667;
     * Latitude must already be set, because unboxing a null Float throws.
     */
    public int getLatitudeE6() {
        return (int) (Latitude * 1E6F);
    }

    public int getLongitudeE6() {
        return (int) (Longitude * 1E6F);
    }


}
