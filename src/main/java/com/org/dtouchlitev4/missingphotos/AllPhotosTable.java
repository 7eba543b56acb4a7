/*
 * Opens the local database all_photos_path at version 1, with one table that records the path and
 * taken time of each uploaded photo. The table is created on first open. An upgrade drops it and
 * recreates it empty, so the upload records are lost and the photos would be sent again.
 */
package com.org.dtouchlitev4.missingphotos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AllPhotosTable extends SQLiteOpenHelper
{
	
	
	private static final String DB = "all_photos_path";
	public static final String TABLE="all_photos";
	public static final String PATH="photo_path";
	public static final String DATE_TAKEN="date_taken";
	
	private static final String TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS "+TABLE+"(id integer primary key autoincrement, photo_path TEXT,"+DATE_TAKEN+" INTEGER);";

	
	public AllPhotosTable(Context ctx) {
		super(ctx, DB, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE);
		onCreate(db);
	}
	
	public SQLiteDatabase getSqliteDb()
	{
		return getWritableDatabase();
	}

}
