/*
 * Opens the ReportPicture SQLite database and, when the file is first created, creates
 * ReportPicture_Table with an autoincrement Id plus text and blob columns. getInstance hands out
 * one shared helper, built on the first call from the context given then, while the public
 * constructor still allows separate instances.
 */
package com.org.dtouchlitev4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE="ReportPicture_Table";
	private static MySqliteHelper helper;
	/**
	 * There is no synchronization, and the context from the first call is kept for every later
	 * caller.
	 */
	public static MySqliteHelper getInstance(Context ctx)
	{
		if(helper == null){
			helper= new MySqliteHelper(ctx);
		}
		return helper;
	}
	private static final String DATABASE_NAME = "ReportPicture";
	private static final String DATABASE_CREATE="CREATE TABLE IF NOT EXISTS ReportPicture_Table(Id integer primary key autoincrement, Report_id VARCHAR,GeoTagPhoto Blob,VisiteName VARCHAR,DateTime VARCHAR,Latitue VARCHAR,Longitue VARCHAR,photo_path TEXT,IsModified TEXT, tags TEXT );";
	
	public MySqliteHelper(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
				db.execSQL(DATABASE_CREATE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists distritouch");
		onCreate(db);
		
	}

}
