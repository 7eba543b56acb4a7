/*
 * Keeps a local SQLite table of user rows copied from the login web service and checks typed
 * credentials against it. Callers create an instance, call open to get a writable database, then
 * insert or query, and close. Login also closes the database itself before returning. Passwords
 * are stored as Utils.hash of the given text, and Login and LoginAndGetDetails hash their argument
 * and match only rows whose Profile_code is "3". The nested helper creates the table the first
 * time the database is opened.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.EditText;

import com.org.dtouchlitev4.util.Utils;

public class LoginDatabase {

	public static final String KEY_Password = "password";
	public static final String KEY_Profile_code = "Profile_code";
	public static final String KEY_user_id = "user_id";
	public static final String KEY_Actif = "Actif";
	public static final String KEY_PswDateChange = "PswDateChange";
	public static final String KEY_contact_id = "contact_id";
	public static final String KEY_Ref_code_Civil = "Ref_code_Civil";
	public static final String KEY_Code_Civil = "Code_Civil";
	public static final String KEY_Civil = "Civil";
	public static final String KEY_LastName = "LastName";
	public static final String KEY_FirstName = "FirstName";
	public static final String KEY_FullName = "FullName";
	public static final String KEY_Email = "Email";
	public static final String KEY_Phone = "Phone";
	public static final String KEY_Fax = "Fax";
	public static final String KEY_Picture = "Picture";
	public static final String KEY_Profile_desc = "Profile_desc";
	public static final String KEY_Pseudo = "Pseudo";
	public static final String KEY_LanguageID = "LanguageID";
	public static final String KEY_ClientID = "ClientID";
	public static final String KEY_CellPhone = "CellPhone";
	
	
	
	
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_TABLE = "Vusers_T";
	/**
	 * Compared in Login with the Profile_code column, on top of the same filter in the SQL.
	 */
	String check="3";
	EditText t1, t2;
	String t3;
	Context context;

	mysqliteHelper DBHelper;
	private SQLiteDatabase db;

	public LoginDatabase(Context ctx) {

		this.context = ctx;

		DBHelper = new mysqliteHelper(ctx);

	}

	// --opens the database--
	public LoginDatabase open() throws SQLException {
		// getWritableDatabase runs the helper's onCreate the first time, which creates the table.
		db = DBHelper.getWritableDatabase();
		System.out.println("write database");
		return this;
	}

	// --closes the database--
	public void close() {
		// Closing the helper closes the database obtained in open, so open must be called again
		// before this instance is reused.
		DBHelper.close();
	}

	/**
	 * Values are stored as given except the password, which is hashed here, so callers pass the
	 * plain text. Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertTitle(String UserID, String Actif, String PswDateChange,
			String contact_id, String Ref_code_Civil, String Code_Civil,
			String Civil, String LastName, String FirstName, String FullName,
			String Email, String Phone, String CellPhone, String Fax,
			String Picture, String Profile_code, String Profile_desc,
			String password, String Pseudo, String LanguageID, String ClientID) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_user_id, UserID);
		initialValues.put(KEY_Actif, Actif);
		initialValues.put(KEY_PswDateChange, PswDateChange);
		initialValues.put(KEY_contact_id,contact_id );
		initialValues.put(KEY_Ref_code_Civil,Ref_code_Civil );
		initialValues.put(KEY_Code_Civil,Code_Civil );
		initialValues.put(KEY_Civil,Civil );
		initialValues.put(KEY_LastName, LastName);
		initialValues.put(KEY_FirstName, FirstName);
		initialValues.put(KEY_FullName, FullName);
		initialValues.put(KEY_Email,Email );
		initialValues.put(KEY_Phone,Phone );
		initialValues.put(KEY_CellPhone, CellPhone);
		initialValues.put(KEY_Fax,Fax );
		initialValues.put(KEY_Picture,Picture );
		initialValues.put(KEY_Profile_code,Profile_code );
		initialValues.put(KEY_Profile_desc, Profile_desc);
		initialValues.put(KEY_Password, Utils.hash(password));
		initialValues.put(KEY_Pseudo,Pseudo );
		initialValues.put(KEY_LanguageID, LanguageID);
		initialValues.put(KEY_ClientID, ClientID);
		
	
		return db.insert(DATABASE_TABLE, null, initialValues);

	}

	public Cursor SelectData(String Pseudo) {
		// the having value is bound as an argument
		return db.query(DATABASE_TABLE, new String[] { KEY_user_id,
				KEY_Actif, KEY_PswDateChange, KEY_contact_id,KEY_Ref_code_Civil,KEY_Code_Civil,KEY_Civil,
				KEY_LastName,KEY_FirstName,KEY_FullName,KEY_Email,KEY_Phone,KEY_CellPhone,KEY_Fax,
				KEY_Picture,KEY_Profile_code,KEY_Profile_desc,KEY_Password,KEY_Pseudo,KEY_LanguageID,KEY_ClientID
				
				},null,new String[] { Pseudo },KEY_user_id, KEY_Actif+ "=?",
				KEY_user_id + " desc");

	}

	/**
	 * Returns one row per distinct user_id. Because the column is VARCHAR, the descending order is
	 * textual, so "9" comes before "10".
	 */
	public Cursor SelectAllVisite() {
		return db.query(DATABASE_TABLE, new String[] { KEY_user_id,
				KEY_Actif, KEY_PswDateChange, KEY_contact_id,KEY_Ref_code_Civil,KEY_Code_Civil,KEY_Civil,
				KEY_LastName,KEY_FirstName,KEY_FullName,KEY_Email,KEY_Phone,KEY_CellPhone,KEY_Fax,
				KEY_Picture,KEY_Profile_code,KEY_Profile_desc,KEY_Pseudo,KEY_Password,KEY_LanguageID,KEY_ClientID},null,null,KEY_user_id,
				null,KEY_user_id + " desc");

	}

	/**
	 * Returns the cursor still open, and the caller must close it. The username must be given as
	 * stored, and both login paths store it lower-cased.
	 */
	public Cursor LoginAndGetDetails(String Username, String Password)
			throws SQLException {
		
		
		Cursor myCursor = db.rawQuery("SELECT * FROM "+ DATABASE_TABLE + " WHERE "
				+ KEY_Pseudo + "=?" + " AND " + KEY_Password + "=? "+ " AND " + KEY_Profile_code + " =3", 
				new String[] {  Username, Utils.hash(Password) });
		return myCursor;
	}
	/**
	 * Deletes every row of the user table; the table itself remains.
	 */
	public void ClearDB() {
		String selectQuery = "Delete from "+ DATABASE_TABLE;
		db.execSQL(selectQuery);
		
		
	}
	/**
	 * Hashes the password and selects matching rows with Profile_code "3". On the first row whose
	 * Pseudo, hashed password and Profile_code also match in Java, it sets Login.USERID to that
	 * row's user_id and returns true. It closes the cursor and the database on every path, so open
	 * must be called again before another query.
	 */
	public boolean Login(String Username, String Password) throws SQLException {
		Password = Utils.hash(Password);
		Cursor mCursor = db.rawQuery("SELECT * FROM "+ DATABASE_TABLE + " WHERE "
				+ KEY_Pseudo + "=?" + " AND " + KEY_Password + "=? AND "+KEY_Profile_code+" =3",
				new String[] {  Username, Password });
		
		
		if (mCursor.moveToFirst()) {
			do {
				
				// The indexes follow the column order of DATABASE_CREATE under SELECT *: 0
				// user_id, 15 Profile_code, 17 password, 18 Pseudo. Reordering the table's columns
				// breaks these reads.
				Log.d("username_db", mCursor.getString(18));
				Log.d("Profile_code", mCursor.getString(15));
				Log.e("LoginDatabase", "ProfileCode"+check.trim().toLowerCase().equals(mCursor.getString(15)));
				if (Username.trim().equalsIgnoreCase(mCursor.getString(18))&&
						Password.trim().equalsIgnoreCase(mCursor.getString(17))&&
						(check.trim().toLowerCase().equals(mCursor.getString(15)))) {
					
					
					if (mCursor != null && mCursor.getCount() > 0) {
						Login.USERID = mCursor.getString(0);
						mCursor.close();
						db.close();
						return true;
					}
				}
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		db.close();
		return false;
	}

	/**
	 * Opens the database file Vusers at version 1 and creates Vusers_T on first use.
	 */
	static class mysqliteHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "Vusers";
		private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS Vusers_T (user_id VARCHAR,Actif VARCHAR, PswDateChange VARCHAR, contact_id VARCHAR,Ref_code_Civil VARCHAR, Code_Civil VARCHAR,Civil VARCHAR, LastName VARCHAR, FirstName VARCHAR, FullName VARCHAR, Email VARCHAR,Phone VARCHAR, Cellphone VARCHAR, Fax VARCHAR, Picture VARCHAR, Profile_code VARCHAR, Profile_desc VARCHAR, password VARCHAR, Pseudo VARCHAR, LanguageID VARCHAR,ClientID VARCHAR);";

		public mysqliteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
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
}
