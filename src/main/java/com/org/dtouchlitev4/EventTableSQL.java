/*
 * Stores and queries three SQLite tables: calendar events, visits copied from ReportModel objects,
 * and code/label reference pairs. A caller builds it with a Context, calls Open to create the
 * helper and the writable handle, runs inserts and queries, then calls close. Event and visit rows
 * keep their date and times as text plus epoch-millisecond start and end values computed by
 * getDateTimeInt. The two check methods test one instant against those ranges in both tables.
 * Event rows carry a status string: 'D' rows are left out of event listing and event overlap tests
 * but returned with 'U' and 'I' rows by updateEvents, and setEventUploadedByEventId sets the
 * status to "0".
 */
package com.org.dtouchlitev4;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.dtouchlitev4.models.RefModel;
import com.org.dtouchlitev4.models.ReportModel;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The lint suppression covers the SimpleDateFormat patterns below, which are built without an
 * explicit Locale and so use the device default.
 */
@SuppressLint("SimpleDateFormat")
public class EventTableSQL {

	// --------------Event------------------//
	public static final String KEY_EVENT_ID = "EVENT_ID";
	public static final String KEY_EVENT_TYPE = "EVENT_TYPE";
	public static final String KEY_FULL_DAY = "FULL_DAY";
	public static final String KEY_EVENT_DATE = "EVENT_DATE";
	public static final String KEY_START_FROM = "START_DATE";
    public static final String KEY_EVENT_COMMENTS = "EVENT_COMMENTS";
    public static final String KEY_EVENT_START_TIMESTAMP_MILLI = "START_TIME_MILLI";
    public static final String KEY_EVENT_END_TIMESTAMP_MILLI = "END_TIME_MILLI";
	public static final String KEY_END_DATE = "END_DATE";
	public static final String KEY_EVENT_TYPE_ID = "EVENT_TYPE_ID";
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_SERVER_EVENT_ID = "SERVER_EVENT_ID";
	/**
	 * This holds the same column name as KEY_EVENT_START_TIMESTAMP_MILLI, as the end constant does
	 * for the end column, so both tables have START_TIME_MILLI and END_TIME_MILLI columns.
	 */
	public static final String KEY_VISITE_START_TIMESTAMP_MILLI = "START_TIME_MILLI";
	public static final String KEY_VISITE_END_TIMESTAMP_MILLI = "END_TIME_MILLI";
	// ---------------Ref---------------------//
	public static final String KEY_REF_ID = "REF_ID";
	public static final String KEY_REF_ID_LANGUAGE = "REF_ID_LANGUAGE";
	public static final String KEY_CLIENT_ID = "CLIENT_ID";
	public static final String KEY_NATURE = "NATURE";
	public static final String KEY_LIBELLE = "LIBELLE";
	public static final String KEY_CODE = "CODE";
	// ----------Operlab Visite------------------------// 
	private static final String KEY_VISIT_ID = "_id";
	private static final String KEY_VISIT_ACTIF = "Actif";
	private static final String KEY_VISIT_ADDRESS = "Adresse";
	private static final String KEY_VISIT_CLIENT_ID = "Client_Id";
	private static final String KEY_VISIT_FREQUENCE = "Frequence";
	private static final String KEY_VISIT_MISSION_CODE = "MissionCode";
	private static final String KEY_VISIT_MISSION_NAME = "MissionName";
	private static final String KEY_VISIT_MISSION_ID = "Mission_Id";
	private static final String KEY_VISIT_PDV_ID = "Pdv_Id";
	private static final String KEY_VISIT_PDV_NAME= "Pdv_Name";
	private static final String KEY_VISIT_REF_CODE_ETAT= "Ref_Code_ETAT";
	private static final String KEY_VISIT_REPORT_ID= "report_id";
	private static final String KEY_VISIT_USER_ID_COM = "Users_Id_Com";
	private static final String KEY_VISIT_VISITE = "Visite";
	private static final String KEY_VISIT_VISITE_DATE = "VisiteDate";
	private static final String KEY_VISIT_VISITE_START = "VisiteStart";
	private static final String KEY_VISIT_VISITE_END = "VisiteEnd";
	private static final String KEY_VISIT_VISITE_TITLE = "VisiteTitle";
	private static final String DATABASE_NAME = "EVENTTABLEDB";
	private static final String DATABASE_TABLE = "EVENTTABLE";
	private static final String DATABASE_TABLE_VISITE = "VISITEVENTTABLE";
	private static final String DATABASE_TABLE_REF = "REFTABLE";
	/**
	 * Raising this number makes DbHelper.onUpgrade run on the next open, which drops and recreates
	 * every table.
	 */
	private final int DATABASE_VERSION = 6;
	// ------------DROP_Ref------------//
	private final String DROP_TABLE_REF = "DROP TABLE IF EXISTS " + DATABASE_TABLE_REF;
    // -------------Create_Ref--------------------//
	private final String CREATE_TABLE_REF = "CREATE TABLE " + DATABASE_TABLE_REF + " ("+ KEY_REF_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_REF_ID_LANGUAGE + " VARCHAR(255), " +KEY_CLIENT_ID + " VARCHAR(255), "
			+ KEY_NATURE + " VARCHAR(255), " + KEY_CODE + " VARCHAR(255), "
			+ KEY_LIBELLE + "  VARCHAR(255));";

	/**
	 * Dates and times are stored as VARCHAR text; only the two millisecond columns are INTEGER,
	 * which lets the range checks compare them as numbers.
	 */
	private final String CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE
			+ " ("
			+ KEY_EVENT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_EVENT_TYPE
			+ " VARCHAR(255), "
			+ KEY_FULL_DAY
			+ " VARCHAR(255), "
			+ KEY_EVENT_DATE
			+ " VARCHAR(255), "
			+ KEY_START_FROM
			+ " VARCHAR(255), "
			+ KEY_END_DATE
			+ " VARCHAR(255), "
			+ KEY_EVENT_TYPE_ID
			+ " VARCHAR(255), "
			+ KEY_STATUS
			+ " VARCHAR(255), "
			+ KEY_SERVER_EVENT_ID
			+ "  VARCHAR(255), "
			+ KEY_EVENT_START_TIMESTAMP_MILLI
			+ " INTEGER, "
			+ KEY_EVENT_END_TIMESTAMP_MILLI
			+ " INTEGER, "
			+ KEY_EVENT_COMMENTS
			+ "  VARCHAR(255)"
			+ ");";
	// -----------Operlab Events----------//
    private final String CREATE_TABLE_VISITE = "CREATE TABLE " + DATABASE_TABLE_VISITE + " ("
			+ KEY_VISIT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_VISIT_ACTIF+ " VARCHAR(255), "
			+ KEY_VISIT_ADDRESS + " VARCHAR(255), " + KEY_VISIT_CLIENT_ID+ " VARCHAR(255), "
			+ KEY_VISIT_FREQUENCE + " VARCHAR(255), "+ KEY_VISIT_MISSION_CODE + " VARCHAR(255), "
		    + KEY_VISIT_MISSION_NAME + " VARCHAR(255), " + KEY_VISIT_MISSION_ID +" VARCHAR(255), "
			+ KEY_VISIT_PDV_ID + " VARCHAR(255), " + KEY_VISIT_PDV_NAME+" VARCHAR(255), "
			+ KEY_VISIT_REF_CODE_ETAT + " VARCHAR(255), " + KEY_VISIT_REPORT_ID+" VARCHAR(255), "
			+ KEY_VISIT_USER_ID_COM + " VARCHAR(255), " + KEY_VISIT_VISITE+ " VARCHAR(255), "
			+ KEY_VISIT_VISITE_DATE + " VARCHAR(255), " + KEY_VISIT_VISITE_START+ " VARCHAR(255), "
			+ KEY_VISIT_VISITE_END +" VARCHAR(255), " + KEY_VISIT_VISITE_TITLE +"  VARCHAR(255),"
            + KEY_VISITE_START_TIMESTAMP_MILLI
			+ " INTEGER,"+KEY_VISITE_END_TIMESTAMP_MILLI
			+ " INTEGER);";

	private final String DROP_TABLE = "DROP TABLE IF EXISTS "+ DATABASE_TABLE;

	private final String DROP_TABLE_VISIST = "DROP TABLE IF EXISTS " + DATABASE_TABLE_VISITE;

	private final Context ourContext;

	/**
	 * ourHelper and ourSQLiteDatabase stay null until Open runs, so every query method needs Open
	 * to have been called first.
	 */
	private DbHelper ourHelper;

	private SQLiteDatabase ourSQLiteDatabase;

	public EventTableSQL(Context context) {
		ourContext = context;

	}

	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the database file does not exist yet, and it creates all
			// three tables together.
			db.execSQL(CREATE_TABLE);
			db.execSQL(CREATE_TABLE_VISITE);
			db.execSQL(CREATE_TABLE_REF);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase removes all stored events, visits and references before
			// onCreate rebuilds the empty schema.
			db.execSQL(DROP_TABLE);
			db.execSQL(DROP_TABLE_VISIST);
			db.execSQL(DROP_TABLE_REF);

			onCreate(db);
		}
	}

	/**
	 * Open returns this so a caller can chain a query straight after opening.
	 */
	public EventTableSQL Open() {
		ourHelper = new DbHelper(ourContext);
		ourSQLiteDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {

		// Closing the helper closes the shared handle; setEventUploadedByEventId can reopen it
		// later through the same helper.
		ourHelper.close();
	}

	// Combines the date part of day with the given time and returns it as epoch milliseconds
	public long getDateTimeInt(String day, String time) {
		SimpleDateFormat sdf = null;
		String strDate = "";
		// When day has a space, only its text before the first space is kept and Date must include
		// seconds, e.g. "09:30:00"; otherwise Date is read as hours and minutes, e.g. "09:30".
		if (day != null && day.split(" ").length > 1) {
			strDate = day.split(" ")[0] + " " + time;
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		} else {
			strDate = day + " " + time;
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		}

		Date date = null;

		try {
			// SimpleDateFormat is lenient by default and uses the device time zone, so "25:00"
			// rolls over to 01:00 of the next day, and the same text gives different milliseconds
			// in different zones.
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Date illisible : " + strDate, e);
		}
		System.out.println(date.getTime());
		return date.getTime();

	}

	// ------------------------CreateEvent----------------------//
	public long createEntry(String EvetntType, String FullDay, String EventDate, String From,
			String EndDate, String Type, String statue, String Comment) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_EVENT_TYPE, EvetntType);
		cv.put(KEY_FULL_DAY, FullDay);
		cv.put(KEY_EVENT_DATE, EventDate);
		cv.put(KEY_START_FROM, From);
		cv.put(KEY_END_DATE, EndDate);
		cv.put(KEY_EVENT_TYPE_ID, Type);
		cv.put(KEY_STATUS, statue);
		// Locally created events start with server id "0", while createEntryWithServerID stores
		// the id it is given.
		cv.put(KEY_SERVER_EVENT_ID, "0");

		cv.put(KEY_EVENT_START_TIMESTAMP_MILLI,
				getDateTimeInt(EventDate, From));
		// The end time is combined with EventDate as well, so an end earlier than the start (e.g.
		// 23:00 to 01:00) gives end < start, and the checks' start <= t < end test can never match
		// that row.
		cv.put(KEY_EVENT_END_TIMESTAMP_MILLI,
				getDateTimeInt(EventDate, EndDate));
		cv.put(KEY_EVENT_COMMENTS, Comment);
		// SQLiteDatabase.insert returns the new EVENT_ID, or -1 when the insert fails.
		return ourSQLiteDatabase.insert(DATABASE_TABLE, null, cv);

	}
	//---------------------------------Ref-----------------------------//
	public long createEntryWithRef(String Code, String libelle) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, Code);
		cv.put(KEY_LIBELLE, libelle);
		// Only CODE and LIBELLE are written; REF_ID is assigned by AUTOINCREMENT and the other
		// columns stay NULL.
		return ourSQLiteDatabase.insert(DATABASE_TABLE_REF, null, cv);
	}
	public ArrayList<RefModel> getAllREFsAsRefModel() {
		ArrayList<RefModel> events = new ArrayList<RefModel>();

		String[] columns = new String[]{KEY_CODE, KEY_LIBELLE};
		Cursor c = ourSQLiteDatabase.query(DATABASE_TABLE_REF, columns, null, null, null, null, null);

		int cCode = c.getColumnIndex(KEY_CODE);
		int cLibelle = c.getColumnIndex(KEY_LIBELLE);


		// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			RefModel eventModel = new RefModel(c.getString(cCode), c.getString(cLibelle));
			events.add(eventModel);
		}
		c.close();

		return events;
	}
	//-SYNC
	public long createEntryWithServerID(String EvetntType, String FullDay,
			String EventDate, String From, String EndDate, String Type,
			String statue, String Serverid, String Comment) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_EVENT_TYPE, EvetntType);
		cv.put(KEY_FULL_DAY, FullDay);
		cv.put(KEY_EVENT_DATE, EventDate);
		cv.put(KEY_START_FROM, From);
		cv.put(KEY_END_DATE, EndDate);
		cv.put(KEY_EVENT_TYPE_ID, Type);
		cv.put(KEY_STATUS, statue);
		// Apart from the caller-supplied server id, the row matches one from createEntry,
		// including the derived millisecond columns.
		cv.put(KEY_SERVER_EVENT_ID, Serverid);
		cv.put(KEY_EVENT_COMMENTS, Comment);

		cv.put(KEY_EVENT_START_TIMESTAMP_MILLI,
				getDateTimeInt(EventDate, From));
		cv.put(KEY_EVENT_END_TIMESTAMP_MILLI,
				getDateTimeInt(EventDate, EndDate));
		return ourSQLiteDatabase.insert(DATABASE_TABLE, null, cv);

	}
	//---------------------operlab---------------------//
    public long insertVisite(ReportModel report) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_VISIT_ACTIF, report.getActif());
        cv.put(KEY_VISIT_ADDRESS, report.getAdresse());
        cv.put(KEY_VISIT_CLIENT_ID, report.getClientId());
        cv.put(KEY_VISIT_FREQUENCE, report.getFrequence());
        cv.put(KEY_VISIT_MISSION_CODE, report.getMissionCode());
        cv.put(KEY_VISIT_MISSION_NAME, report.getMissionName());
        cv.put(KEY_VISIT_MISSION_ID, report.getMissionId());
        cv.put(KEY_VISIT_PDV_ID, report.getPdvId());
        cv.put(KEY_VISIT_PDV_NAME, report.getPdvName());
        cv.put(KEY_VISIT_REF_CODE_ETAT,  report.getRefCodeETAT());
        cv.put(KEY_VISIT_REPORT_ID, report.getReportId());
        cv.put(KEY_VISIT_USER_ID_COM, report.getUsersIdCom());
        cv.put(KEY_VISIT_VISITE, report.getVisite());
        cv.put(KEY_VISIT_VISITE_DATE, report.getVisiteDate());
        cv.put(KEY_VISIT_VISITE_START, report.getVisiteStart());
        cv.put(KEY_VISIT_VISITE_END, report.getVisiteEnd());
        cv.put(KEY_VISIT_VISITE_TITLE, report.getVisiteTitle());
        // The visit's timestamps come from its text date plus start and end times, so the visit
        // date must follow one of the two patterns getDateTimeInt accepts.
        cv.put(KEY_VISITE_START_TIMESTAMP_MILLI, getDateTimeInt(report.getVisiteDate(), report.getVisiteStart()));
        cv.put(KEY_VISITE_END_TIMESTAMP_MILLI, getDateTimeInt(report.getVisiteDate(), report.getVisiteEnd()));
        return ourSQLiteDatabase.insert(
                DATABASE_TABLE_VISITE, null, cv);

    }
	public boolean checkEventOperlab(String date,String time){
		String dateTime = "" + getDateTimeInt(date,time);
		String[] columnsEvent = new String[]{KEY_EVENT_ID,
				KEY_EVENT_START_TIMESTAMP_MILLI,KEY_EVENT_END_TIMESTAMP_MILLI};
		String[] columns = new String[]{KEY_VISIT_ID,
				KEY_VISITE_START_TIMESTAMP_MILLI, KEY_VISITE_END_TIMESTAMP_MILLI};

		// The range is half-open: a visit from 09:00 to 10:00 matches 09:00 and 09:59 but not
		// 10:00, so back-to-back bookings do not clash.
		String selectionVisite = "(" + KEY_VISITE_START_TIMESTAMP_MILLI
				+ " <= " + dateTime + " AND "
				+ KEY_VISITE_END_TIMESTAMP_MILLI
				+ " > " + dateTime + ") ";
		// The instant is joined into the SQL as a number literal; status 'D' rows are skipped, and
		// under SQL comparison rules a NULL status never matches != 'D' either.
		String selection = "(" + KEY_EVENT_START_TIMESTAMP_MILLI
				+ " <= " + dateTime + " AND "
				+ KEY_EVENT_END_TIMESTAMP_MILLI
				+ " > " + dateTime + ") AND "+KEY_STATUS+ "!= 'D'";
		// Events are checked first and the visits table is queried only when no event covers the
		// instant; either hit returns true.
		Cursor c = ourSQLiteDatabase.query(DATABASE_TABLE,
				columnsEvent, selection, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		}
		else{
			c.close();
			c = ourSQLiteDatabase.query(
					DATABASE_TABLE_VISITE, columns, selectionVisite, null,
					null, null, null);

			if (c != null && c.getCount() > 0) {
				c.close();
				return true;
			}
			c.close();

		}
		return false;
	}
	public boolean checkEventOperlabforEdit(String date,String time,String eventID){
		String dateTime = "" + getDateTimeInt(date,time);
		String[] columnsEvent = new String[]{KEY_EVENT_ID,
				KEY_EVENT_START_TIMESTAMP_MILLI,KEY_EVENT_END_TIMESTAMP_MILLI};
		String[] columns = new String[]{KEY_VISIT_ID,
				KEY_VISITE_START_TIMESTAMP_MILLI, KEY_VISITE_END_TIMESTAMP_MILLI};

		String selectionVisite = "(" + KEY_VISITE_START_TIMESTAMP_MILLI
				+ " <= " + dateTime + " AND "
				+ KEY_VISITE_END_TIMESTAMP_MILLI
				+ " > " + dateTime + ")";
		// Same test as checkEventOperlab, except the row whose EVENT_ID equals eventID is excluded
		// so an edited event is not reported as clashing with itself.
		String selection = "(" + KEY_EVENT_START_TIMESTAMP_MILLI
				+ " <= " + dateTime + " AND "
				+ KEY_EVENT_END_TIMESTAMP_MILLI
				+ " > " + dateTime + ") AND "+KEY_STATUS+ "!= 'D' and "+ KEY_EVENT_ID+"!=?";
		Cursor c = ourSQLiteDatabase.query(DATABASE_TABLE,
				columnsEvent, selection, new String[] { String.valueOf(eventID) }, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		}
		else{
			c.close();
			// Visits get no status or id filter here, so any visit covering the instant counts as
			// a clash.
			c = ourSQLiteDatabase.query(
					DATABASE_TABLE_VISITE, columns, selectionVisite, null,
					null, null, null);

			if (c != null && c.getCount() > 0) {
				c.close();
				return true;
			}
			c.close();

		}
		return false;
	}
	public ArrayList<ReportModel> getAllVisiteAsReportModel() {
		ArrayList<ReportModel> events = new ArrayList<ReportModel>();

		String[] columns = new String[]{KEY_VISIT_ID, KEY_VISIT_ACTIF, KEY_VISIT_ADDRESS,
                KEY_VISIT_CLIENT_ID, KEY_VISIT_FREQUENCE, KEY_VISIT_MISSION_CODE,
                KEY_VISIT_MISSION_NAME, KEY_VISIT_MISSION_ID, KEY_VISIT_PDV_ID,
                KEY_VISIT_PDV_NAME, KEY_VISIT_REF_CODE_ETAT, KEY_VISIT_REPORT_ID,
                KEY_VISIT_USER_ID_COM, KEY_VISIT_VISITE, KEY_VISIT_VISITE_DATE,
                KEY_VISIT_VISITE_START, KEY_VISIT_VISITE_END, KEY_VISIT_VISITE_TITLE};
		Cursor c = ourSQLiteDatabase.query(DATABASE_TABLE_VISITE, columns, null, null, null, null, null);

		// Each row becomes one ReportModel filled only with the stored text columns; the
		// millisecond columns are not read back.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			ReportModel report = new ReportModel();
			report.setActif(c.getString(c.getColumnIndex(KEY_VISIT_ACTIF)));
			report.setAdresse(c.getString(c.getColumnIndex(KEY_VISIT_ADDRESS)));
			report.setClientId(c.getString(c.getColumnIndex(KEY_VISIT_CLIENT_ID)));
			report.setFrequence(c.getString(c.getColumnIndex(KEY_VISIT_FREQUENCE)));
			report.setMissionCode(c.getString(c.getColumnIndex(KEY_VISIT_MISSION_CODE)));
			report.setMissionName(c.getString(c.getColumnIndex(KEY_VISIT_MISSION_NAME)));
			report.setMissionId(c.getString(c.getColumnIndex(KEY_VISIT_MISSION_ID)));
			report.setPdvId(c.getString(c.getColumnIndex(KEY_VISIT_PDV_ID)));
			report.setPdvName(c.getString(c.getColumnIndex(KEY_VISIT_PDV_NAME)));
			report.setRefCodeETAT(c.getString(c.getColumnIndex(KEY_VISIT_REF_CODE_ETAT)));
			report.setReportId(c.getString(c.getColumnIndex(KEY_VISIT_REPORT_ID)));
			report.setUsersIdCom(c.getString(c.getColumnIndex(KEY_VISIT_USER_ID_COM)));
			report.setVisite(c.getString(c.getColumnIndex(KEY_VISIT_VISITE)));
			report.setVisiteDate(c.getString(c.getColumnIndex(KEY_VISIT_VISITE_DATE)));
			report.setVisiteStart(c.getString(c.getColumnIndex(KEY_VISIT_VISITE_START)));
			report.setVisiteEnd(c.getString(c.getColumnIndex(KEY_VISIT_VISITE_END)));
			report.setVisiteTitle(c.getString(c.getColumnIndex(KEY_VISIT_VISITE_TITLE)));

			events.add(report);
		}
		c.close();

		return events;
	}

	public ArrayList<ReportModel> getAllEventsAsReportModel() {
		ArrayList<ReportModel> events = new ArrayList<ReportModel>();

		String[] columns = new String[]{KEY_EVENT_ID, KEY_EVENT_TYPE,
				KEY_FULL_DAY, KEY_EVENT_DATE, KEY_START_FROM, KEY_END_DATE,
				KEY_EVENT_TYPE_ID, KEY_STATUS, KEY_SERVER_EVENT_ID, KEY_EVENT_COMMENTS};
		// Rows with status 'D' stay in the table for sync but are left out of this list.
		Cursor c = ourSQLiteDatabase.query(DATABASE_TABLE, columns,
				"STATUS<> 'D'", null, null, null, null);

		int cEvent_id = c.getColumnIndex(KEY_EVENT_ID);
		int cEvent_type = c.getColumnIndex(KEY_EVENT_TYPE);
		int cFull_day = c.getColumnIndex(KEY_FULL_DAY);
		int cEvent_Date = c.getColumnIndex(KEY_EVENT_DATE);
		int cStart_date = c.getColumnIndex(KEY_START_FROM);
		int cEnd_date = c.getColumnIndex(KEY_END_DATE);
		int cType_id = c.getColumnIndex(KEY_EVENT_TYPE_ID);
		int cStatus = c.getColumnIndex(KEY_STATUS);
        int cComment = c.getColumnIndex(KEY_EVENT_COMMENTS);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// The constructor receives id, type, full-day flag, date, start, end, type id, status
			// and comment in that order.
			ReportModel report = new ReportModel(c.getString(cEvent_id),
					c.getString(cEvent_type), c.getString(cFull_day),
					c.getString(cEvent_Date), c.getString(cStart_date),
					c.getString(cEnd_date), c.getString(cType_id),
					c.getString(cStatus),c.getString(cComment));
			events.add(report);
		}
		c.close();

		return events;
	}
	public void updateEntry(String eventID, String EvetntType, String FullDay,
			String EventDate, String From, String EndDate, String Type,
			String statue) throws SQLException {
		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put(KEY_EVENT_ID, eventID);
		cvUpdate.put(KEY_EVENT_TYPE, EvetntType);
		cvUpdate.put(KEY_FULL_DAY, FullDay);
		cvUpdate.put(KEY_EVENT_DATE, EventDate);
		cvUpdate.put(KEY_START_FROM, From);
		cvUpdate.put(KEY_END_DATE, EndDate);
		cvUpdate.put(KEY_EVENT_TYPE_ID, Type);
		cvUpdate.put(KEY_STATUS, statue);
		// The millisecond columns follow the new date and times, for the overlap checks.
		cvUpdate.put(KEY_EVENT_START_TIMESTAMP_MILLI, getDateTimeInt(EventDate, From));
		cvUpdate.put(KEY_EVENT_END_TIMESTAMP_MILLI, getDateTimeInt(EventDate, EndDate));
		// The row is matched by EVENT_ID, so an unknown id updates no row and raises no error.
		ourSQLiteDatabase.update(DATABASE_TABLE, cvUpdate, KEY_EVENT_ID + "=?",
				new String[] { String.valueOf(eventID) });

	}

	// --------------------------SYNC-------------------------------^//
	public Cursor updateEvents(String search) {
		String[] columns = new String[]{KEY_EVENT_ID, KEY_EVENT_TYPE,
				KEY_FULL_DAY, KEY_EVENT_DATE, KEY_START_FROM, KEY_END_DATE,
				KEY_EVENT_TYPE_ID, KEY_STATUS, KEY_SERVER_EVENT_ID, KEY_EVENT_COMMENTS};
		return ourSQLiteDatabase.query(DATABASE_TABLE, columns, "STATUS='U' OR STATUS='I' OR STATUS='D'",
				null, null, null, null);

	}

	public void ClearDB() {

		// Rows are deleted but the tables stay; the AUTOINCREMENT keys keep counting from their
		// last values rather than restarting.
		ourSQLiteDatabase.delete(DATABASE_TABLE, null, null);
		ourSQLiteDatabase.delete(DATABASE_TABLE_VISITE, null, null);
		ourSQLiteDatabase.delete(DATABASE_TABLE_REF, null, null);

	}

	public void setEventUploadedByEventId(String EVENT_ID) {
		// Reopening goes through ourHelper, so this still requires Open to have run at least once.
		if(ourSQLiteDatabase == null || !ourSQLiteDatabase.isOpen()){
			ourSQLiteDatabase = ourHelper.getWritableDatabase();
		}
		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put(KEY_STATUS, "0");
		ourSQLiteDatabase.update(DATABASE_TABLE, cvUpdate, KEY_EVENT_ID
				+ "=?", new String[] { EVENT_ID });
	}

	public int getUnsentCount(String search){

		int count = 0;

		// Every row whose STATUS is neither empty (synced from the server) nor "0" (uploaded) is
		// counted; rows with a NULL status fail the comparison and are left out.
		String countQuery = "select count(*) as unsent_count from "+DATABASE_TABLE+" where "+KEY_STATUS+"!='' and "+KEY_STATUS+"!='0'";

		Cursor c = ourSQLiteDatabase.rawQuery(countQuery, null);

		// count(*) always yields one row, and it stays 0 when the table is empty.
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}

		c.close();

		return count;
	}
}
