/*
 * Keeps visit records in a local SQLite table and answers the queries the screens need about them.
 * A caller builds an instance with a Context, calls open() to fill db with a writable database,
 * runs inserts, updates and queries, then calls close(). Every column is text, so the status in
 * Ref_Code_ETAT is compared as a string. Rows at 15 or 20 feed the list, postcode search and
 * mission spinner queries, while today's visit list takes 30, 35 or 40. Cursor results stay tied
 * to the open database and must be closed by the caller.
 */
package com.org.dtouchlitev4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The KEY_ and Key_ constants are column names of Vvisite_T. The CREATE statement and the raw
 * queries spell the same names out literally, so renaming a constant needs the same change in
 * those strings.
 */
public class Visite_list {

	//Visite
	public static final String KEY_report_id = "report_id";
	public static final String KEY_pdv_id = "pdv_id";
	public static final String KEY_mission_id ="mission_id";
	public static final String KEY_visitedate = "visitedate";
	public static final String KEY_visitestart = "visitestart";
	public static final String KEY_visiteend= "visiteend";

	//configuration
	public static final String KEY_userid="userid";
	public static final String KEY_Pdv_name ="Pdv_name";
	public static final String KEY_city_id ="city_id";
	public static final String KEY_enseigne_id="enseigne_id";
	public static final String KEY_adresse ="adresse";
	public static final String KEY_nameenseigne ="nameenseigne";
	public static final String KEY_city_cp ="city_cp";
	public static final String KEY_city ="city";
	public static final String KEY_country_code="country_code";
	public static final String KEY_department_code ="department_code";
	public static final String KEY_region_id ="region_id";
	public static final String KEY_department ="department";
	public static final String KEY_region ="region";
	public static final String KEY_impstartdate ="impstartdate";
	public static final String KEY_impenddate ="impenddate";
	public static final String KEY_datestartcom ="datestartcom";
	public static final String KEY_dateendcom ="dateendcom";
	public static final String KEY_visiteTitle = "visiteTitle";
	public static final String Key_mission = "Mission";
	public static final String Key_code = "Code";
	public static final String Key_frequence = "Frequence";
	public static final String Key_Surface = "Surface";
	public static final String Key_HourOpen = "HourOpen";
	public static final String Key_HourClose = "HourClose";
	public static final String Key_HourLunchStart = "HourLunchStart";
	public static final String Key_HourLunchEnd = "HourLunchEnd";
	public static final String Key_Phone = "Phone";
	public static final String Key_Fax = "Fax";
	public static final String Key_PDVType = "PDVType";
	public static final String Key_Ref_Code_ETAT = "Ref_Code_ETAT";
	public static final String Key_RespectPlan = "RespectPlan";
	public static final String Key_Visit = "Visit";
	public static final String Key_PreDateVisite = "PreDateVisite";

	
	
	private static final String DATABASE_NAME = "Visite";
	   private static final String DATABASE_TABLE = "Vvisite_T";
	   /**
	    * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that already have the
	    * file.
	    */
	   private static final int DATABASE_VERSION = 1;
	   /**
	    * There is no primary key or unique constraint, so inserting the same report_id twice keeps
	    * two rows, and every update keyed by report_id then changes both.
	    */
	   private static final String DATABASE_CREATE =
	      "CREATE TABLE IF NOT EXISTS Vvisite_T (report_id VARCHAR, pdv_id VARCHAR,userid VARCHAR,mission_id VARCHAR, " +
	      "visitedate VARCHAR,visitestart VARCHAR,visiteend VARCHAR,Pdv_name VARCHAR,city_id VARCHAR,enseigne_id VARCHAR," +
	      "adresse VARCHAR,nameenseigne VARCHAR,city_cp VARCHAR,city VARCHAR,country_code Varchar,department_code Varchar," +
	      "region_id Varchar,department Varchar,region Varchar,impstartdate Varchar,impenddate Varchar,datestartcom Varchar," +
	      "dateendcom Varchar,visiteTitle Varchar,Mission Varchar,Code Varchar,Frequence Varchar,Surface Varchar,HourOpen Varchar," +
	      "HourClose Varchar,HourLunchStart Varchar,HourLunchEnd Varchar,Phone Varchar,Fax Varchar,PDVType Varchar," +
	      "Ref_Code_ETAT Varchar,RespectPlan Varchar,Visit Varchar,PreDateVisite Varchar);";
	      
   Context context;
   /**
    * Stays null until open() runs; any method that uses db before that throws
    * NullPointerException.
    */
   private SQLiteDatabase db;

	mysqliteHelper DBHelper;
   public Visite_list(Context ctx)
	    {
	        this.context = ctx;
	        // Building the helper does not touch the file; it is created or opened lazily on the
	        // first getWritableDatabase call.
	        DBHelper = new mysqliteHelper(context);
	    }
	

   class mysqliteHelper extends SQLiteOpenHelper 
   {
       public mysqliteHelper(Context context)
		    {
		        super(context,DATABASE_NAME,null,DATABASE_VERSION);
		    }
       @Override
		    public void onCreate(SQLiteDatabase db)
		    {
		        // Runs only when the database file does not exist yet; IF NOT EXISTS keeps a
		        // second run from failing.
		        db.execSQL(DATABASE_CREATE);
		    }
       @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		    {
		        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
		        onCreate(db);
           }
   }   



   //---opens the database---
   public Visite_list open() throws SQLException
   {
       // On first use this creates the file and calls onCreate, and it can throw if the database
       // cannot be opened for writing.
       db = DBHelper.getWritableDatabase();
       return this;
   }

   //---closes the database---    
   public void close()
   {
       // Closes the helper's database; db still points at it, so open() must be called again
       // before further use.
       DBHelper.close();
   }

   
  //------------------------------------------------------------------------------------
   public void ClearDB()
   {
	   // A null where clause deletes every row but keeps the table.
	   db.delete(DATABASE_TABLE, null, null);
   }
   
   /**
    * Parameter order differs from the table's column order, with userid coming after visiteTitle,
    * so callers must follow this signature. Returns the new row id, or -1 if SQLite rejects the
    * insert.
    */
   public long insertTitle(String report_id,String pdv_id,String mission_id,String visitedate,String visitestart,
			String visiteend,String Pdv_name,String city_id,String enseigne_id,String adresse,String nameenseigne,
			String city_cp,String city,String country_code,String department_code,String region_id,String department,
			String region,String impstartdate,String impenddate,String datestartcom,String dateendcom,String visiteTitle,
			String userid,String Mission,String Code,String Frequence,String Surface,String HourOpen,String HourClose,
			String HourLunchStart,String HourLunchEnd,String Phone,String Fax,String PDVType,String Ref_Code_ETAT,
			String RespectPlan,String Visit,String PreDateVisite)
  {
	  ContentValues cv=new ContentValues();
      cv.put(KEY_report_id, report_id);
      cv.put(KEY_pdv_id, pdv_id);
      cv.put(KEY_userid, userid);
      cv.put(KEY_mission_id,mission_id);
      cv.put(KEY_visitedate,visitedate);
      cv.put(KEY_visitestart,visitestart);
      cv.put(KEY_visiteend,visiteend);
      
      cv.put(KEY_Pdv_name,Pdv_name);
      cv.put(KEY_city_id,city_id);
      cv.put(KEY_enseigne_id,enseigne_id);
      cv.put(KEY_adresse,adresse);
      cv.put(KEY_nameenseigne,nameenseigne);
      cv.put(KEY_city_cp,city_cp);
      cv.put(KEY_city,city);
      cv.put(KEY_country_code,country_code);
      
      cv.put(KEY_department_code,department_code);
      cv.put(KEY_region_id,region_id);
      cv.put(KEY_department,department);
      cv.put(KEY_region,region);
      cv.put(KEY_impstartdate,impstartdate);
      cv.put(KEY_impenddate,impenddate);
      cv.put(KEY_datestartcom,datestartcom);
      cv.put(KEY_dateendcom,dateendcom);
      cv.put(KEY_visiteTitle, visiteTitle);
      
      cv.put(Key_mission, Mission);
      cv.put(Key_code, Code);
      cv.put(Key_frequence, Frequence);
      cv.put(Key_Surface, Surface);
      cv.put(Key_HourOpen, HourOpen);
      cv.put(Key_HourClose, HourClose);
      cv.put(Key_HourLunchStart, HourLunchStart);
      cv.put(Key_HourLunchEnd,HourLunchEnd);
      
      cv.put(Key_Phone, Phone);
      cv.put(Key_Fax, Fax);
      cv.put(Key_PDVType, PDVType);
      cv.put(Key_Ref_Code_ETAT, Ref_Code_ETAT);
      cv.put(Key_RespectPlan, RespectPlan);
      cv.put(Key_Visit, Visit);
      cv.put(Key_PreDateVisite, PreDateVisite);
      
      return db.insert(DATABASE_TABLE, null, cv);
  }
   //---sets the visit state to 32---
   public void update_ArretVisite(String reportno)
   {
	   ContentValues cv=new ContentValues();
	      cv.put(Key_Ref_Code_ETAT,"32");  
	      // Changes every row with that report_id; an unknown id updates nothing and raises no
	      // error.
	      db.update(DATABASE_TABLE, cv, KEY_report_id+"=?", new String[]{reportno});
   }

   public void TodayDate(String reportno)
   {
	   ContentValues cv=new ContentValues();
	      // Status 30 is one of the three values SelectAllVisite accepts, so the row then shows in
	      // today's list.
	      cv.put(Key_Ref_Code_ETAT,"30");  
	      db.update(DATABASE_TABLE, cv, KEY_report_id+"=?", new String[]{reportno});
   }
   
   public Cursor getStatus(String reportno)
   {
       // The cursor holds one row per matching record, or none; the caller must move to the first
       // row before reading it.
       return db.rawQuery("select Ref_Code_ETAT from Vvisite_T where report_id=?",new String[]{reportno});
   }


   public Cursor SelectAllVisite(String userId) 
   {
	   String[] columns = new String[] {KEY_report_id,KEY_pdv_id,KEY_userid,KEY_mission_id,KEY_visitedate,KEY_visitestart,
			   KEY_visiteend,KEY_Pdv_name,KEY_city_id,KEY_enseigne_id,KEY_adresse,KEY_nameenseigne,KEY_city_cp,KEY_city,
			   KEY_country_code,KEY_department_code,KEY_region_id,KEY_department,KEY_region,KEY_impstartdate,KEY_impenddate,
			   KEY_datestartcom,KEY_dateendcom,KEY_visiteTitle,Key_Ref_Code_ETAT,Key_mission};
	   
	   
	   Calendar c =  Calendar.getInstance();
	   // Builds today's date in the device's time zone. The where clause matches it as a LIKE
	   // prefix, so a stored visitedate that starts with this string and carries a time after it
	   // still matches.
	   SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
       String formattedDate = df.format(c.getTime());
       System.out.println("Columns :"+columns);
       System.out.println("Today VisiteDate :"+formattedDate);
       System.out.println("ETAT Value :"+Key_Ref_Code_ETAT);

		// Returns today's rows with status 30, 35 or 40. The casted visitestart takes NUMERIC
		// affinity in SQLite, so a value such as "09:30" converts to its leading number 9; rows
		// of the same hour then sort by the text of their start.
		return db.query(DATABASE_TABLE,columns, KEY_visitedate+" like '"+formattedDate+"%' and ("+ Key_Ref_Code_ETAT+"='30' or "+ Key_Ref_Code_ETAT+"='35' or "+ Key_Ref_Code_ETAT+"='40')", null,null,null, "cast("+KEY_visitestart+ " as time) asc, "+KEY_visitestart+" asc");

   }
	
   public Cursor SelectParticularvisite(String reportId) 
   {
	     // Groups rows by report_id and keeps only the group whose report_id equals the argument
	     // through the HAVING clause, so the cursor holds at most one row for that report.
	     return  db.query(DATABASE_TABLE,new String[] {KEY_report_id,KEY_pdv_id,KEY_userid,KEY_mission_id,KEY_visitedate,KEY_visitestart,
			   KEY_visiteend,KEY_Pdv_name,KEY_city_id,KEY_enseigne_id,KEY_adresse,KEY_nameenseigne,KEY_city_cp,KEY_city,
			   KEY_country_code,KEY_department_code,KEY_region_id,KEY_department,KEY_region,KEY_impstartdate,KEY_impenddate,
			   KEY_datestartcom,KEY_dateendcom,KEY_visiteTitle,Key_mission,Key_code,Key_frequence,Key_Surface,Key_HourOpen,
			   Key_HourClose,Key_HourLunchStart,Key_HourLunchEnd,Key_Phone,Key_Fax,Key_PDVType}, null,new String[]{reportId}, KEY_report_id,KEY_report_id+"=?", KEY_report_id+" asc");
   }
   
   
   
   
   
   
 public Cursor queueAll() 
 {
	  String[] columns=new String[]{KEY_nameenseigne,KEY_Pdv_name,Key_frequence,KEY_city_cp,KEY_report_id,Key_Ref_Code_ETAT,KEY_visitedate,Key_RespectPlan,Key_mission,Key_Visit,Key_PreDateVisite};


	   // No order is given, so rows come back in whatever order SQLite reads them.
	   return db.query(DATABASE_TABLE,columns, Key_Ref_Code_ETAT+"='15' or "+Key_Ref_Code_ETAT+"='20'", null, null, null, null);  
 }

public Cursor queueStartWith(String cp) 
{
	 String[] columns=new String[]{KEY_nameenseigne,KEY_Pdv_name,Key_frequence,KEY_city_cp,KEY_report_id,Key_Ref_Code_ETAT,KEY_visitedate,Key_RespectPlan,Key_mission,Key_Visit,Key_PreDateVisite};

		// The parentheses make the postcode filter apply to both statuses; without them AND binds
		// tighter and every status 15 row would match regardless of postcode. For example, cp "75"
		// becomes the pattern "75%", which matches a city_cp of "75011".
		return db.query(DATABASE_TABLE,columns,"("+Key_Ref_Code_ETAT+"='15' or "+Key_Ref_Code_ETAT+"='20') and "+KEY_city_cp+" like ?", new String[]{cp+"%"}, null, null,null);  
	
}

public void UpdateVisiteDate(String reportid,String stratdate,String enddate)
{
	   ContentValues cv=new ContentValues();
	      // Concatenating with an empty string turns a null argument into the text "null" rather
	      // than storing SQL NULL.
	      cv.put(KEY_visitestart,""+stratdate);
	      cv.put(KEY_visiteend,""+enddate);
	      
	      db.update(DATABASE_TABLE,cv, KEY_report_id+"=?", new String[]{reportid});
}

public Cursor spinnersearch(String mission)
{
	 Cursor c=null;
	 String[] columns=new String[]{KEY_nameenseigne,KEY_Pdv_name,Key_frequence,KEY_city_cp,Key_mission,KEY_report_id,KEY_mission_id,Key_Ref_Code_ETAT,KEY_visitedate,Key_RespectPlan,Key_mission,Key_Visit,Key_PreDateVisite};
	 // "0", after trimming, selects every mission; any other value is passed to the query
	 // untrimmed, so " 12" would not match a mission_id of "12".
	 if(mission.trim().equals("0"))
	 {
		  c=db.query(DATABASE_TABLE, columns, Key_Ref_Code_ETAT+"='15' or "+Key_Ref_Code_ETAT+"='20'", null, null, null, null);   
	 }
	 else{
	 // Same status filter as the "0" branch, narrowed to one mission_id bound as an argument.
	 c=db.rawQuery("Select "+KEY_nameenseigne+","+KEY_Pdv_name+","+Key_frequence+","+KEY_city_cp+","+Key_mission+","+
	               KEY_report_id+","+KEY_mission_id+","+Key_Ref_Code_ETAT+","+KEY_visitedate+","+Key_RespectPlan+","+
	               Key_mission+","+Key_Visit+","+Key_PreDateVisite+" from "+DATABASE_TABLE+" where "+KEY_mission_id+"=? and ("+Key_Ref_Code_ETAT+"='15' or "+Key_Ref_Code_ETAT+"='20')", new String[]{mission});
	 }
	return c;
}


public HashMap<String, String> getAllLabels()
{
	HashMap<String, String> labels=new HashMap<String, String>();
	// The helper's database is the one this instance has open, so it stays open for later calls.
	SQLiteDatabase database=DBHelper.getWritableDatabase();
	 
	// DISTINCT applies to the name and id pair. The map is keyed by mission name, so if two ids
	// share a name the one read last wins; with the descending sort that is the smaller id, for
	// example 7 replacing 9. The HashMap also does not keep the query's order.
	String selectQuery = " SELECT distinct Mission , mission_id  "+
	                     " FROM "+DATABASE_TABLE+" where "+Key_Ref_Code_ETAT+"='15' or "+Key_Ref_Code_ETAT+"='20'"
	                     +" order by "+KEY_mission_id+" desc";
	 
	    Cursor cursor = database.rawQuery(selectQuery, null);
	     
	    // An empty result leaves the map empty instead of failing.
	    if (cursor.moveToFirst()) {
	        do {
	        	labels.put(cursor.getString(0), cursor.getString(1));
	        } while (cursor.moveToNext());
	    }
	     
	    cursor.close();
	     return labels;
}


public Cursor CheckMyVisite(String userId)
{
	   // Groups rows by mission_id, keeps groups whose userid equals the argument through HAVING,
	   // and lists the highest mission_id first, giving one row per mission.
	   return  db.query(DATABASE_TABLE, new String[]{KEY_report_id,KEY_pdv_id,KEY_mission_id,KEY_visitedate,KEY_visitestart,KEY_visiteend,
		   KEY_Pdv_name,KEY_city_id,KEY_enseigne_id,KEY_adresse,KEY_nameenseigne,KEY_city_cp,KEY_city,KEY_country_code,
		   KEY_department_code,KEY_region_id,KEY_department,KEY_region,KEY_impstartdate,KEY_impenddate,KEY_datestartcom,KEY_dateendcom,
		   KEY_visiteTitle}, null, new String[]{userId}, KEY_mission_id, KEY_userid+"=?", KEY_mission_id+" desc");
    }

public Cursor CheckMission(String state)
{
	   // Returns one row per mission_id among rows at status 15, highest mission_id first.
	   return  db.query(DATABASE_TABLE, new String[]{KEY_report_id,KEY_pdv_id,KEY_mission_id,KEY_visitedate,KEY_visitestart,KEY_visiteend,
		 KEY_Pdv_name,KEY_city_id,KEY_enseigne_id,KEY_adresse,KEY_nameenseigne,KEY_city_cp,KEY_city,KEY_country_code,
		 KEY_department_code,KEY_region_id,KEY_department,KEY_region,KEY_impstartdate,KEY_impenddate,KEY_datestartcom,KEY_dateendcom,
		 KEY_visiteTitle,Key_mission,Key_code,Key_frequence,Key_Ref_Code_ETAT}, Key_Ref_Code_ETAT+"='15'", null, KEY_mission_id,null, KEY_mission_id+" desc");
  }

}
