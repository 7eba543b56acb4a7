/*
 * Keeps tags per mission in a separate SQLite database named Tags, opened through the nested
 * helper, which creates Tags_Table on first use. open() must run before ClearDB, insertTitlee or
 * getTagsByMissionID. Callers close the cursor that getTagsByMissionID returns.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TagsTable {

	private static final String DATABASE_TABLE = "Tags_Table";
	public static final String KEY_id = "Id";
	public static final String KEY_Tagname = "Tagname";
	public static final String KEY_Mission_id = "Mission_Id";
	private static final String DATABASE_NAME = "Tags";
	private static final int DATABASE_VERSION = 1;
	/**
	 * SQLite fills Id, so inserts supply only mission id and tag name; the columns are created as
	 * Id, Mission_Id, Tagname, the order that reading index 2 relies on.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + "(" + KEY_id + " integer primary key autoincrement, " + KEY_Mission_id + " VARCHAR," + KEY_Tagname + " TEXT);";
	
	Context context;
	MySqliteHelper DBHelper;
	public SQLiteDatabase db;
	String PictureDate;

	public TagsTable(Context context) {
		this.context = context;
		// MySqliteHelper here resolves to the nested class below, so each TagsTable gets its own
		// new helper on the Tags database.
		DBHelper = new MySqliteHelper(context);

	}

	public TagsTable open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {

		DBHelper.close();

	}

	/**
	 * Duplicate mission and tag pairs are stored as separate rows; the method returns the new Id,
	 * or -1 on failure.
	 */
	public long insertTitlee(String Mission_id,String Tagname) {
		ContentValues ReportPictureValues = new ContentValues();
		ReportPictureValues.put(KEY_Mission_id, Mission_id);
		ReportPictureValues.put(KEY_Tagname, Tagname);
		return db.insert(DATABASE_TABLE, null, ReportPictureValues);
	}

	public Cursor getTagsByMissionID(String Mission_id) {
		String selectQuery = "SELECT  * FROM " + DATABASE_TABLE + " where " + KEY_Mission_id + "=?";
		// A null mission id becomes the text "null" through String.valueOf and matches only that
		// literal value.
		Cursor mCursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Mission_id) });

		return mCursor;
	}
	
	
	/*
	 * Using function for Clear the All Records From DataBase 
	 */
	public void ClearDB(){
		
		// With a null where clause, every tag row is removed.
		db.delete(DATABASE_TABLE, null, null);

	}

	class MySqliteHelper extends SQLiteOpenHelper {

		public MySqliteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
			// On a version change, this drops a table named distritouch and reruns onCreate, whose
			// IF NOT EXISTS leaves an existing Tags_Table and its rows untouched.
			database.execSQL("DROP TABLE IF EXISTS " + "distritouch");
			onCreate(database);

		}

	}

}
