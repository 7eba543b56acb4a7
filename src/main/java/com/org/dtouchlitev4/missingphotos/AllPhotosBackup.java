/*
 * Finds photos on external storage that are not yet recorded and uploads them to a SOAP service.
 * startSync gathers whichever of four known root folders exist and hands them to a background
 * task, which shows a progress dialog. The task walks from date folders to shop folders to photo
 * files. For each photo whose name is digits followed by an extension, it checks AllPhotosTable
 * for the path or the time stamp; if neither is there, sendPhotoToServer rotates, compresses and
 * base64-encodes two copies and posts them with the shop name and GPS data. A true reply records
 * the photo locally and in ReportPicture. Any other outcome sets failed, which chooses the closing
 * toast.
 */
package com.org.dtouchlitev4.missingphotos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.org.dtouchlitev4.ExitSynchronize;
import com.org.dtouchlitev4.OkitApplication;
import com.org.dtouchlitev4.ReportPicture;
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

public class AllPhotosBackup {

	
	/**
	 * Each of these names is looked up under the external storage root; missing folders are left
	 * out, so any subset of them may be scanned.
	 */
	private static final String OLD_DIR_one="DistriTouch Photos";
	private static final String OLD_DIR_two="DistriTouch_Photos";
	private static final String NEW_DIR_three="DtouchLite_Photos_MM";
	private static final String OLD_DIR="DtouchLite_Photo_MM";
	
	private Context mContext;
	/**
	 * Only one task is kept; startSync cancels a running one before starting the next.
	 */
	private SyncTask task;
	private SQLiteDatabase sqliDb;
	
	public AllPhotosBackup(Context context)
	{
		mContext = context;
		// This writable handle serves every lookup and insert of the sync and is closed in
		// onPostExecute.
		sqliDb = new AllPhotosTable(mContext).getSqliteDb();
		userId = context.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE).getString("USERID", "");
	}
	
	
	public void startSync() 
	{
		File file1 = new File(Environment.getExternalStorageDirectory(), OLD_DIR_one);
        File file2=new File(Environment.getExternalStorageDirectory(), OLD_DIR_two);
        File file3=new File(Environment.getExternalStorageDirectory(), NEW_DIR_three);
        File file4=new File(Environment.getExternalStorageDirectory(), OLD_DIR);
        
        
        // The cancelled run checks isCancelled before each photo file, so it stops at the next
        // one.
        if(task!=null && task.getStatus()==AsyncTask.Status.RUNNING)
			task.cancel(true);
		task = new SyncTask();
		ArrayList<File> paths = new ArrayList<File>();
		if(file1.exists()){
			paths.add(file1);
		}
		if(file2.exists()){
			paths.add(file2);
		}
		if(file3.exists()){
			paths.add(file3);
		}
		if(file4.exists()){
			paths.add(file4);
		}
		
		// With no folder present the array is empty, and the task only shows the dialog, dismisses
		// it and shows the success toast.
		File[] ary = new File[paths.size()];
		paths.toArray(ary);
		task.execute(ary);
		
	}
	
	private class SyncTask extends AsyncTask<File, Void, Void>{
		private ProgressDialog mPrDialog;
		@Override
		protected void onPreExecute() {
			mPrDialog = new ProgressDialog(mContext);
			mPrDialog.setMessage("Traitement les photos...");
			mPrDialog.show();
		}
		
		@Override
		protected Void doInBackground(File... params) {
			
			// photo root / date folder / shop folder / photo file
			for(File mainDir:params)
			{
				File[] mainDirChilds = mainDir.listFiles();
				for(File mainDirChild:mainDirChilds)
				{
					File[] mDateChilds = mainDirChild.listFiles();
					if(mDateChilds==null)
						continue; // a plain file, not a folder
					for(File sousDir:mDateChilds)
					{
						// The shop folder's name is sent as Pdvname with each photo inside it.
						String sousDirName = sousDir.getName();
						File[] sousDirChilds = sousDir.listFiles();
						if(sousDirChilds==null)
							continue;
						for(File photoFile:sousDirChilds)
						{
							if(isCancelled())
								return null;
							// photoId stays 0 for a file that vanished after listing;
							// sendPhotoToServer then returns at once because the file is missing.
							long photoId = 0L;
							if(photoFile.exists())
							{
								String photoName = photoFile.getName();
								// only photos named by the time they were taken, such as 1500000000000.jpg
								if(!photoName.matches("[0-9]+\\..*"))
									continue;
								// The digits before the first dot are the time in milliseconds;
								// for 1500000000000.jpg the id is 1500000000000.
								photoId = Long.valueOf(photoName.substring(0,photoName.indexOf('.')));
							}
							// Either a matching path or a matching time stamp counts as already
							// sent, so a same-named photo in another shop folder is skipped.
							if(!isPhotoInserted(photoFile.getAbsolutePath(), photoId))
							{
								sendPhotoToServer(sousDirName,photoFile,photoFile.getAbsolutePath());
							}							
						}
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mPrDialog.dismiss();
			// failed is never reset, so one failed photo anywhere in the run gives the failure
			// toast.
			Toast.makeText(mContext, failed ? "Echec de l'envoi des photos" : "Chargé avec succès", Toast.LENGTH_SHORT).show();
			sqliDb.close();
		}
		
		@Override
		protected void onCancelled() {
			// On cancel only the dialog is dismissed: no toast is shown and the database stays
			// open.
			mPrDialog.dismiss();
		}
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			cancel();
		}
		// Reports every key as handled, not only Back.
		return true;
	}
	
	public void cancel(){
		if(task!=null && task.getStatus()==AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
	}
	
	/**
	 * These fields are overwritten for each photo by sendPhotoToServer; toString and the E6
	 * getters read them, so they reflect the last photo processed.
	 */
	Bitmap bmp;
	private String userId;
	Bitmap Photo_Original;
	Float Latitude;
	Float Longitude;
	/**
	 * Set to true by the first photo with complete GPS tags, and never set back to false.
	 */
	private boolean valid = false;
	/** Set when a photo of this sync could not be sent or was refused. */
	private boolean failed = false;
	
	/**
	 * Uploads one photo. Both copies are rotated by the EXIF orientation and compressed as JPEG,
	 * the geotag copy at quality 60 and the normal copy at quality 40. They are base64-encoded and
	 * wrapped with the user, shop name, coordinates and time in one XML string, sent as the Data
	 * property of UpdateBackupPicture. The caller passes the same file as f and as path.
	 */
	private void sendPhotoToServer(String pdvname,File f,String path)
	{
		File file=new File(path);
		if(!file.exists()){
			return;
		}
		// For 1500000000000.jpg the stem is 1500000000000, which the formatter renders as local
		// time in the device's default time zone.
		String fileNamewithoutExt=file.getName().substring(0, file.getName().indexOf('.'));
		long dateTime=Long.valueOf(fileNamewithoutExt);
		Date date = new Date(dateTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStamp = formatter.format(date);
		
		bmp = Utils.decodeLargeBitmap(f);
		Photo_Original = Utils.decodeLargeBitmap(f);
		
		// A photo that cannot be decoded is not recorded, so the next sync tries it again.
		if(bmp==null){	
			return;				
		}
		
		
		Matrix m=new Matrix();
		Matrix m1=new Matrix();
		// each photo is sent with its own position, or none
		Latitude = null;
		Longitude = null;
		try {
			
			ExifInterface exif = new ExifInterface(f.toString());
			ExifInterface exifOriginal = new ExifInterface(f.toString());
			
			String LATITUDE=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String LONGITUDE=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String LATITUDE_REF=exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			String LONGITUDE_REF=exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			String ORIENTATION=exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			
			if(ORIENTATION!=null && !ORIENTATION.equals(ExifInterface.ORIENTATION_NORMAL)){
				
				// EXIF values 6, 3 and 8 turn the matrix by 90, 180 and 270 degrees; any other
				// value leaves it as the identity.
				if (ORIENTATION.equals("6")) {
					m.postRotate(90);

			    }else if(ORIENTATION.equals("3")){

			    	m.postRotate(180);

			    } else if(ORIENTATION.equals("8")){
			    	m.postRotate(270);
			    }
				
			}
			
			// This reads the same tag of the same file through a second ExifInterface, so both
			// matrices end up the same.
			String ORIGINAL_ORIENTATION=exifOriginal.getAttribute(ExifInterface.TAG_ORIENTATION);
			
			if(ORIGINAL_ORIENTATION!=null && !ORIGINAL_ORIENTATION.equals(ExifInterface.ORIENTATION_NORMAL)){

				if (ORIGINAL_ORIENTATION.equals("6")) {
					m1.postRotate(90);

			    }else if(ORIGINAL_ORIENTATION.equals("3")){

			    	m1.postRotate(180);

			    } else if(ORIGINAL_ORIENTATION.equals("8")){
			    	m1.postRotate(270);
			    }
			
			}
			
			//check for gps location is empty or not in the original pic
			if (LATITUDE!=null && LATITUDE_REF!=null && LONGITUDE!=null && LONGITUDE_REF!=null ) {
				
				// South and west references make the value negative; latitude 48/1,51/1,30/1 with
				// reference S gives -(48 + 51/60 + 30/3600) = -48.8583.
				valid = true;
				if (LATITUDE_REF.equals("N")) {
					Latitude=convertToDegree(LATITUDE);
				} else {
					Latitude= 0 - convertToDegree(LATITUDE);
				}
				if (LONGITUDE_REF.equals("E")) {
					Longitude= convertToDegree(LONGITUDE);
				} else {
					Longitude= 0 - convertToDegree(LONGITUDE);
				}
			} 

		} catch (IOException e1) {
			// When EXIF cannot be read, no rotation is applied and the coordinates stay null; they
			// are then sent as the text null.
			e1.printStackTrace();
		}
		// rotating bitmap
		bmp = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), m, true);
		// With the identity matrix, createBitmap returns an image of the same size.
		Photo_Original = Bitmap.createBitmap(Photo_Original, 0, 0,Photo_Original.getWidth(), Photo_Original.getHeight(), m1, true);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 60, stream);
		byte[] byte_arr = stream.toByteArray();
		String geoTagPhotoBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
		
		ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
		Photo_Original.compress(Bitmap.CompressFormat.JPEG, 40, stream2);
		byte[] byte_arr2 = stream2.toByteArray();
		String photosNormalBase64 = Base64.encodeToString(byte_arr2, Base64.DEFAULT);
		
		String user_id = "<User_id>"+userId+"</User_id>";
		// Only the shop names go through ExitSynchronize.escapeXml; FPdvname is the same name with
		// underscores turned into spaces.
		String pdvName = "<Pdvname>"+ExitSynchronize.escapeXml(pdvname)+"</Pdvname>";
		String fpdvName = "<FPdvname>"+ExitSynchronize.escapeXml(pdvname.replace('_', ' '))+"</FPdvname>";
		String geotagPhoto = "<GeoTagPhoto>"+geoTagPhotoBase64+"</GeoTagPhoto>";
		String photoNormal = "<PhotosNormal>"+photosNormalBase64+"</PhotosNormal>";
		String lat = "<Latitude>"+Latitude+"</Latitude>";
		String lon = "<Longitude>"+Longitude+"</Longitude>";
		String dateandTime = "<DateTime>"+timeStamp+"</DateTime>";
		
		// The whole payload travels as one XML string in a single SOAP string property, not as
		// nested SOAP elements.
		String completeXml = "<BackupPictures>"+"<BackupPicture>"+user_id+pdvName+fpdvName+
				geotagPhoto+photoNormal+lat+lon+dateandTime+"</BackupPicture>"+"</BackupPictures>";
		
		SoapObject request = new SoapObject(OkitApplication.NAMESPACE, "UpdateBackupPicture");
		
		request.addProperty("Data", completeXml);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// The dotNet flag makes ksoap2 use the encoding that .NET-style services expect; the reply
		// is then read as one primitive value.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				OkitApplication.URL);
		androidHttpTransport.debug = true;
		
		
		try {
			androidHttpTransport.call(OkitApplication.SOAP_ACTION+"UpdateBackupPicture", envelope);
			SoapPrimitive resultString= (SoapPrimitive)envelope.getResponse();
			String response = resultString.toString();
			
			// Only true, in any letter case, records the photo. Any other reply, or an exception,
			// sets failed and leaves the photo unrecorded, so the next sync retries it.
			if(response.equalsIgnoreCase("true")){
				addPathToAllPhotosTable(path,dateTime);
				setDataUploadedInReportPicture(path);
			}else{
				failed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		
	}
	
	/**
	 * Stores the path and the taken time that isPhotoInserted later matches against.
	 */
	private void addPathToAllPhotosTable(String photoPath,long dateTime)
	{
		ContentValues values = new ContentValues();
		values.put(AllPhotosTable.PATH, photoPath);
		values.put(AllPhotosTable.DATE_TAKEN, dateTime);
		sqliDb.insert(AllPhotosTable.TABLE, null, values );
	}
	
	private boolean isPhotoInserted(String photoPath, long dateTime)
	{
		// The path is a bound argument, while the time is written into the clause as a number;
		// either match is enough.
		String whereClause = AllPhotosTable.PATH+"=? OR "+AllPhotosTable.DATE_TAKEN+"="+dateTime;
		String[] columns = {"id"};
		Cursor cs = sqliDb.query(AllPhotosTable.TABLE, columns, whereClause, new String[]{photoPath}, null, null, null);
		int count = cs.getCount();
		cs.close();
		return count>0;
	}
	
	private void setDataUploadedInReportPicture(String path)
	{
		// Opens and closes a ReportPicture connection of its own for each uploaded photo.
		ReportPicture rPicture = new ReportPicture(mContext);
		rPicture.open();
		rPicture.setPhotoUploaded(path);
		rPicture.close();
	}
	
	
	/**
	 * Parses the EXIF rational form degrees,minutes,seconds, where each part is num/den. For
	 * example, 10/1,30/1,36/1 gives 10 + 30/60 + 36/3600 = 10.51.
	 */
	private Float convertToDegree(String stringDMS){
	    Float result = null;
	    String[] DMS = stringDMS.split(",", 3);
	 
	    String[] stringD = DMS[0].split("/", 2);
	    Double D0 = new Double(stringD[0]);
	    Double D1 = new Double(stringD[1]);
	    Double FloatD = D0/D1;
	 
	    String[] stringM = DMS[1].split("/", 2);
	    Double M0 = new Double(stringM[0]);
	    Double M1 = new Double(stringM[1]);
	    Double FloatM = M0/M1;
	 
	    String[] stringS = DMS[2].split("/", 2);
	    Double S0 = new Double(stringS[0]);
	    Double S1 = new Double(stringS[1]);
	    Double FloatS = S0/S1;
	 
	    result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

	    return result;
	}

	public boolean isValid() {
		
	    return valid;
	}

	@Override
	public String toString() {
	    // Prints null for each coordinate that the last photo did not have.
	    String result = Latitude + ", " + Longitude;
	    return result;
	}

	public int getLatitudeE6() {
	    // Multiplies the degrees by one million and truncates toward zero, so 10.5 gives 10500000.
	    return (int)(Latitude*1000000);
	}

	public int getLongitudeE6() {
	    return (int)(Longitude*1000000);
	}

}
