/*
 * Stores the user's PIN record in a local SQLite table and checks a typed code against it. A
 * caller opens the table with openToRead or openToWrite, each of which builds a new helper and
 * keeps its database in a field, then inserts, deletes or queries, then closes. The inner helper
 * creates the table the first time the database file is opened. Both codes are stored only as
 * Utils.hash values, so a lookup hashes its input before comparing.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.dtouchlitev4.util.Utils;

public class PinTable {

		public static final String KEY_ID = "_id";
		public static final String KEY_UserId = "UserId";
		public static final String KEY_UserName = "UserName";
		public static final String KEY_Password  = "Password";
		public static final String KEY_Security_Code = "Security_Code";
		public static final String KEY_Conformation_Code = "Conformation_Code";
		
		public static final int MYDATABASE_VERSION = 1;
		
		public static final String  MYDATABASE_TABLE = "ActionRPT_T";
		public static final String MYDATABASE_NAME = "ActionRPT";
			
		
		private Context context = null;
		private SQLiteHelper sqLiteHelper = null;
		private SQLiteDatabase sqLiteDatabase = null;
		
		/**
		 * Column order fixes the cursor indexes used in Conformationcode: _id 0, UserId 1,
		 * UserName 2, Password 3, Security_Code 4, Conformation_Code 5.
		 */
		private static final String SCRIPT_CREATE_DATABASE = 
			"create table " + MYDATABASE_TABLE + " ("
					+ KEY_ID + " integer primary key autoincrement, "
					+ KEY_UserId  + " text not null, "
					+ KEY_UserName  + " text not null, "
					+ KEY_Password + " text not null, "
					+ KEY_Security_Code + " text not null,"
					+ KEY_Conformation_Code + " text not null"
					+ ");";
		
		public PinTable(Context c){
			context = c;
		}


		/**
		 * Every data method goes through sqLiteDatabase, so one of the open methods must run first
		 * or those methods throw NullPointerException.
		 */
		public PinTable openToRead() throws android.database.SQLException {

			sqLiteHelper = new SQLiteHelper(context,
					MYDATABASE_NAME, null, MYDATABASE_VERSION);
			sqLiteDatabase = sqLiteHelper.getReadableDatabase();
			return this;
		}

		public PinTable openToWrite() throws android.database.SQLException {
			sqLiteHelper = new SQLiteHelper(context,
					MYDATABASE_NAME, null, MYDATABASE_VERSION);
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();
			return this;
		}

		/**
		 * Closes through the helper, which closes the database it opened; calling this before an
		 * open method throws NullPointerException.
		 */
		public void close() {
			sqLiteHelper.close();
		}

		/**
		 * Returns the new row id, or -1 when SQLite rejects the row, for example when UserId,
		 * UserName or Password is null and its column is declared not null.
		 */
		public long insert(String UserId,String UserName, String Password ,String SecurityCode,String Conformation_Code) {
                   
			ContentValues cv = new ContentValues();
			cv.put(KEY_UserId, UserId);
			cv.put(KEY_UserName, UserName);
			// the password comes hashed from Login's preferences; the PIN is hashed here
			cv.put(KEY_Password, Password);
			cv.put(KEY_Security_Code,Utils.hash(SecurityCode));
			cv.put(KEY_Conformation_Code,Utils.hash(Conformation_Code));
			
			return sqLiteDatabase.insert(MYDATABASE_TABLE, null, cv);
		}

		
		/**
		 * A null where clause deletes every row; the return value is the number of rows removed.
		 */
		public int deleteAll() {
			
			return  sqLiteDatabase.delete(MYDATABASE_TABLE, null,null);
		}
		
		public void delete_byID(int ID) {    
			
			 sqLiteDatabase.delete(MYDATABASE_TABLE, KEY_ID + "=" + ID, null);
		}
		

		
		
public class SQLiteHelper extends SQLiteOpenHelper {

 public SQLiteHelper(Context context, String name,
   SQLiteDatabase.CursorFactory factory, int version) {
  super(context, name, factory, version);

 }

 @Override
 public void onCreate(SQLiteDatabase _db) {
  _db.execSQL(SCRIPT_CREATE_DATABASE);

 }

 @Override
 public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {

 }

}




		
		public void ClearDB() {
			sqLiteDatabase.delete(MYDATABASE_TABLE, null,null);
		}

		/**
		 * Returns every row unfiltered; the caller owns the cursor and must close it.
		 */
		public Cursor CheckingValues() {
			 String selectQuery = "SELECT  * FROM " + MYDATABASE_TABLE;
			 Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
			 return cursor;
			
		}
		
		
/**
 * Hashes the typed code, selects rows whose stored confirmation hash equals it, and accepts the
 * first row whose security-code hash equals that same hash after trimming and lowercasing. On a
 * match it sets Login.USERID from the UserId column. Both paths close the cursor and the database,
 * so another open call is needed before this object is used again.
 */
public boolean  Conformationcode(String Conformation_Code) throws SQLException{
			
			boolean flag = false; 
			String conformationcodeget = Utils.hash(Conformation_Code);
			
             Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+MYDATABASE_TABLE+" WHERE "+KEY_Conformation_Code+"=? ",new String[] {conformationcodeget});
			 String checkcondfirstpin;
			 
			 if (cursor.moveToFirst()) 
	            {
	                do
	                {
	                 // column 4 holds the security code
	                 checkcondfirstpin=cursor.getString(4);
	                  
	                 if (conformationcodeget.trim().toLowerCase().equals(checkcondfirstpin))
	                 {
	                        
	                     if(cursor!=null &&  cursor.getCount()>0)
	                     {
	                      flag=true;
	                      Login.USERID=cursor.getString(1);
	                      cursor.close();
	                      sqLiteDatabase.close();
	                      return flag;
	                     }
	                    
	                 }
	               
	                } 
	                while (cursor.moveToNext());
	            }
			 
			 cursor.close();
			 sqLiteDatabase.close();
			 return flag;
		}	
	}
