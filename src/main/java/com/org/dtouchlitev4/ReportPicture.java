/*
 * Stores report photos in ReportPicture_Table and tracks which ones still need sending with an
 * IsModified flag: '1' marks a row not yet sent and 0 marks a sent one. open() must run before any
 * other call, because every method except setPhotoUploadedByReportId uses db without checking it.
 * The two photo-saving methods insert rows flagged '1', and updatereportpicture and getUnsentCount
 * read those rows. SetAsDataSynced and the setPhotoUploaded methods clear the flag, and
 * ParticularPhotoDeleted then removes the cleared rows.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import android.util.Base64;

public class ReportPicture {

	private static final String DATABASE_TABLE = "ReportPicture_Table";
	public static final String KEY_id = "Id";
	public static final String KEY_Report_id = "Report_id";
	public static final String KEY_VisiteName = "VisiteName";
	public static final String KEY_Latitue = "Latitue";
	public static final String KEY_longitude = "Longitue";
	public static final String KEY_GeoTagPhoto = "GeoTagPhoto";
	public static final String KEY_DateTime = "DateTime";
	public static final String Key_IsModified = "IsModified";
	public static final String KEY_PHOTO_PATH="photo_path";
	public static final String KEY_TAG="tags";
	Context context;
	MySqliteHelper DBHelper;
	/**
	 * Null until open() or setPhotoUploadedByReportId assigns it; it is public, so callers can
	 * also query it directly.
	 */
	public SQLiteDatabase db;
	String PictureDate;

	public ReportPicture(Context context) {
		this.context = context;
		// The helper comes from MySqliteHelper.getInstance rather than being built here, and no
		// database is opened until open() runs.
		DBHelper = MySqliteHelper.getInstance(context);

	}

	public ReportPicture open() throws SQLException {
		// A new handle is fetched only when db is unset or closed, so repeated open() calls keep
		// the same one; returning this lets callers chain, as in new ReportPicture(ctx).open().
		if (db == null || !db.isOpen()) {
			db = DBHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {

		// Closing goes through the helper, not db; because open() checks isOpen(), it fetches a
		// fresh handle the next time.
		DBHelper.close();
	

	}

	public long insertTitlee(String ID, String Mission_id, String GeoTag, String Menusheading, String DateTime) {
		// The caller supplies the Id, and the row is flagged '0', so it never counts as pending;
		// the method returns the new row id, or -1 if the insert fails.
		ContentValues ReportPictureValues = new ContentValues();
		ReportPictureValues.put(KEY_id, ID);
		ReportPictureValues.put(KEY_Report_id, Mission_id);
		ReportPictureValues.put(KEY_GeoTagPhoto, GeoTag);
		ReportPictureValues.put(KEY_VisiteName, Menusheading);
		ReportPictureValues.put(KEY_DateTime, DateTime);
		ReportPictureValues.put(Key_IsModified, "0");

		return db.insert(DATABASE_TABLE, null, ReportPictureValues);
	}

	/*
	 * Using function For save the Picture In database
	 */
	public long Saving(byte[] GeoTags, String photoPath, String VisiteName, String Latitude, String longitue, String DateTime, String reportID,String tags) {

		// The image bytes are stored as Base64 text encoded with the NO_WRAP flag. The row is
		// flagged '1', so updatereportpicture and getUnsentCount include it until an update clears
		// the flag; no Id is set here.
		ContentValues values = new ContentValues();
		values.put(KEY_GeoTagPhoto, Base64.encodeToString(GeoTags, Base64.NO_WRAP));/*
																		 * Bitmap
																		 * Saving
																		 * in
																		 * data
																		 * base
																		 */
		values.put(KEY_PHOTO_PATH, photoPath);/* PhotoPath Saving */
		values.put(KEY_VisiteName, VisiteName);
		values.put(KEY_Latitue, Latitude);
		values.put(KEY_longitude, longitue);
		Log.e("Camera.java", "After Database Saving :" + DateTime);
		values.put(KEY_DateTime, DateTime);
		values.put(Key_IsModified, "1");
		values.put(KEY_Report_id, reportID);
		values.put(KEY_TAG, tags);
		return db.insert(DATABASE_TABLE, null, values);

	}

	public long GalleryImageSaving(byte[] GeoTags, String photoPath, String VisiteName, Float latitude, Float longitue, String DateTime, String reportID,String tags) {

		// This works like Saving, except that latitude and longitude arrive as Float and are
		// stored as numbers rather than text.
		ContentValues values = new ContentValues();
		values.put(KEY_GeoTagPhoto, Base64.encodeToString(GeoTags, Base64.NO_WRAP));/*
																		 * Bitmap
																		 * Saving
																		 * in
																		 * data
																		 * base
																		 */
		values.put(KEY_PHOTO_PATH, photoPath);/* PhotoPath Saving */
		values.put(KEY_VisiteName, VisiteName);
		values.put(KEY_Latitue, latitude);
		values.put(KEY_longitude, longitue);
		values.put(KEY_DateTime, DateTime);
		values.put(Key_IsModified, "1");
		values.put(KEY_Report_id, reportID);
		values.put(KEY_TAG, tags);
		return db.insert(DATABASE_TABLE, null, values);

	}
	

	/*
	 * Using Function for Fetch the Modified Records
	 */
	public Cursor updatereportpicture(String REPORT_ID) {
		// The only filter is IsModified='1', so pending rows of every report come back; the caller
		// owns the cursor and must close it.
		String[] columns = new String[] { KEY_id, KEY_Report_id, KEY_GeoTagPhoto, KEY_VisiteName, KEY_DateTime, KEY_Latitue, KEY_longitude, Key_IsModified, KEY_PHOTO_PATH,KEY_TAG };
		String selectQuery=Key_IsModified + "='1'";
		Cursor mCursor = db.query(DATABASE_TABLE, columns, selectQuery, null, null, null, null);

		return mCursor;

	}
	
	public int getUnsentCount(String report_id){
		int count=0;
		// The WHERE clause tests only IsModified, so the count covers all reports; with no pending
		// rows count(*) still returns one row holding 0.
		String query="select count(*) as unsent_count from ReportPicture_Table where "+Key_IsModified+"='1'";
		Cursor cursor=db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/*
	 * Using Function for fetch the records with specific report id
	 */
	public Cursor CheckingData(String ID) {
		String selectQuery = "SELECT  * FROM " + DATABASE_TABLE + " where " + KEY_Report_id + "=?";
		// ID is bound as an argument rather than spliced into the SQL; String.valueOf turns a null
		// ID into the text "null", which matches only rows holding that literal value.
		Cursor mCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ID) });

		return mCursor;

	}

	/*
	 * Using Function for fetch the records with specific report id
	 */
	public Cursor AllValuesGet(String ID) {
		// This runs the same query as CheckingData and returns every column of one report's rows;
		// the caller closes the cursor.
		String selectQuery = "SELECT  * FROM " + DATABASE_TABLE + " where " + KEY_Report_id + "=?";
		Cursor mCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ID) });
		return mCursor;

	}

	
	/*
	 * Using Function for Update records
	*/
	public void SetAsDataSynced(){
		// Clears the flag on every pending row in one statement, whatever report it belongs to;
		// the new value is the integer 0 that ParticularPhotoDeleted matches.
		String strSQL = "update "+ DATABASE_TABLE +" set IsModified=0 where IsModified='1'";
		db.execSQL(strSQL);
		

	}
	
	// to set the uploaded flag to modification status 1 to 0
	public void setPhotoUploaded(String photoName) {
		ContentValues reportvalues = new ContentValues();
		reportvalues.put(Key_IsModified, "0");
		// Rows are matched by stored photo path, so photoName must equal the path given to Saving;
		// the logged count is 0 when nothing matches and more than 1 when rows share a path.
		int updatereport=db.update(DATABASE_TABLE, reportvalues, KEY_PHOTO_PATH + "=?", new String[] {photoName });
		Log.e("Report Picture", "updated count:"+updatereport);
	}
	
	//method to set report picture as uploaded by reportID
	public void setPhotoUploadedByReportId(String reportID){
		// Unlike the other methods, this one opens db itself, so it works even when open() was
		// never called.
		if (db == null || !db.isOpen()) {
			db = DBHelper.getWritableDatabase();
		}
		
		   ContentValues reportvalues = new ContentValues();
		   reportvalues.put(Key_IsModified, "0");
		   // Every row of the report is set to '0', whatever its current value.
		   db.update(DATABASE_TABLE, reportvalues, KEY_Report_id+ "=?", new String[] {reportID});
	}

	/*
	 * Using function for Clear the All Records From DataBase 
	 */
	public void ClearDB() {

		// With a null where clause, every row of the table is deleted.
		db.delete(DATABASE_TABLE, null, null);

	}

	// Delete the photos that are no longer marked as modified
	public void ParticularPhotoDeleted() {
		// Run after the flag-clearing methods, this removes the rows they cleared, including their
		// stored image text; rows still flagged '1' are kept.
		String selectQuery = "Delete  FROM " + DATABASE_TABLE + " where " + Key_IsModified + "=0";
		db.execSQL(selectQuery);
	}
}
