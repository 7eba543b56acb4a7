/*
 * Keeps events in a local SQLite table, EVENTTABLE, of seven text columns inside the EVENTTABLEDB
 * database, created through the inner MysqliteHelper. Callers build it, call open() to get the
 * writable database held in db, run inserts, queries or ClearDB, then close(); every data method
 * uses db, so open() must come first. Rows are added with insertTitle or createEntry, and read
 * back as a Cursor through getAllEvents or as one text block through getData.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventTable {
 
	public static final String KEY_EVENT_ID = "EVENT_ID";
	public static final String KEY_EVENT_TYPE="EVENT_TYPE";
	public static final String KEY_FULL_DAY="FULL_DAY";
	public static final String KEY_EVENT_DATE="EVENT_DATE";
	/**
	 * The constant's name says start-from but the column it names is START_DATE, matching
	 * DATABASE_CREATE.
	 */
	public static final String KEY_START_FROM="START_DATE";
	public static final String KEY_END_DATE="END_DATE";
	public static final String KEY_EVENT_TYPE_ID="EVENT_TYPE_ID";
 
	private static final String DATABASE_NAME = "EVENTTABLEDB";
	private static final String DATABASE_TABLE = "EVENTTABLE";
	private static final int DATABASE_VERSION = 1;
 
	/**
	 * Column names here must match the KEY_ constants, which every insert and query uses.
	 */
	private static final String DATABASE_CREATE =
		"CREATE TABLE IF NOT EXISTS EVENTTABLE"+
			" (EVENT_ID VARCHAR,"+
			" EVENT_TYPE VARCHAR,"+
			"FULL_DAY VARCHAR,"+
			"EVENT_DATE VARCHAR,"+
			"START_DATE VARCHAR,"+
			"END_DATE " +
			"VARCHAR,"+
			"EVENT_TYPE_ID " +
			"VARCHAR);";
	
 
	Context context;
 
	 MysqliteHelper DBHelper;

	 private SQLiteDatabase db;
	 /**
	  * A null where clause deletes every row in the table but keeps the table itself.
	  */
	 public void ClearDB()
		{
			db.delete(DATABASE_TABLE, null, null);
		}
	  public EventTable(Context c) {
		
	    context = c;
	    
  DBHelper = new MysqliteHelper(c);

	  }
	
    public  EventTable open() throws SQLException {
		
		
		// Opens, and on first use creates, the database through the helper; the result is kept in
		// db for the data methods.
		db=DBHelper.getWritableDatabase();
		return this;
	}
	public  void close() {
		
		
		// Closing the helper also closes the database that open() returned, so db must not be used
		// afterwards without another open().
		DBHelper.close();
		
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
	 */
	public long insertTitle(String EVENT_ID,String EVENT_TYPE,String FULL_DAY,String EVENT_DATE,String START_DATE,String END_DATE, String EVENT_TYPE_ID)
	{
		 ContentValues cv = new ContentValues();
			cv.put(KEY_EVENT_ID,EVENT_ID);
			cv.put(KEY_EVENT_TYPE,EVENT_TYPE);
			cv.put(KEY_FULL_DAY,FULL_DAY);
			cv.put(KEY_EVENT_DATE,EVENT_DATE);
			cv.put(KEY_START_FROM,START_DATE);
			cv.put(KEY_END_DATE,END_DATE);
			cv.put(KEY_EVENT_TYPE_ID,EVENT_TYPE_ID);
			return db.insert(DATABASE_TABLE, null, cv);
		
	}
	
	public Cursor getAllEvents(String DcyHdrNbr) {
		
		   String[] columns = new String[]{KEY_EVENT_ID,KEY_EVENT_TYPE,KEY_FULL_DAY,KEY_EVENT_DATE,KEY_START_FROM,KEY_END_DATE,KEY_EVENT_TYPE_ID};
		   // SQLite gives the type name "time" numeric affinity, so a value such as "08:30:00"
		   // casts to its leading number 8; rows of the same hour then sort by the text of their start.
		   String sortOrder="cast("+KEY_START_FROM+" as time) asc, "+KEY_START_FROM+" asc";
		   
		   return db.query(DATABASE_TABLE, columns, null, null, null,null,sortOrder);
	
	}
	
	class MysqliteHelper extends SQLiteOpenHelper
	{

		
		
		
		public MysqliteHelper(Context cxt) {
			 super(cxt, DATABASE_NAME, null, DATABASE_VERSION);
		}

	
		

		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all its rows and recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
			onCreate(db);
		}
		
		
	
	}
	
	
	/**
	 * Inserts one row whose seven columns hold the fixed strings "1" to "7".
	 */
	public long createEntry() {
		ContentValues cv = new ContentValues();
		cv.put(KEY_EVENT_ID, "1");
		cv.put(KEY_EVENT_TYPE, "2");
		cv.put(KEY_FULL_DAY, "3");
		cv.put(KEY_EVENT_DATE, "4");
		cv.put(KEY_START_FROM, "5");
		cv.put(KEY_END_DATE,"6");
		cv.put(KEY_EVENT_TYPE_ID, "7");

		return db.insert(DATABASE_TABLE, null, cv);
	}

	public String getData() throws SQLException {
		String[] columns = new String[] {KEY_EVENT_ID,KEY_EVENT_TYPE,KEY_FULL_DAY,KEY_EVENT_DATE,KEY_START_FROM,KEY_END_DATE,KEY_EVENT_TYPE_ID};
		Cursor c = db.query(DATABASE_TABLE, columns, null, null, null, null, null);
		int iEventId = c.getColumnIndex(KEY_EVENT_ID);
		int iEventType = c.getColumnIndex(KEY_EVENT_TYPE);
		int iFullDay = c.getColumnIndex(KEY_FULL_DAY);
		int iEventDate = c.getColumnIndex(KEY_EVENT_DATE);
		int iStart = c.getColumnIndex(KEY_START_FROM);
		int iEnd = c.getColumnIndex(KEY_END_DATE);
		String result = "";
		// Joins six columns per row with spaces, leaving out EVENT_TYPE_ID, and ends each row with
		// a newline; an empty table yields "".
		for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
			result = result + c.getString(iEventId) + " " + c.getString(iEventType)
					+ " " + c.getString(iFullDay) + " " + c.getString(iEventDate)
					+ " " + c.getString(iStart) + " " + c.getString(iEnd) + " \n";
		}
		c.close();
		return result;
	}
	
	
}
