/*
 * Pulls the signed-in user's data from a SOAP web service and writes it into local SQLite tables.
 * AllClass runs five steps in sequence: visits, tags, reports, events and event-type reference
 * codes. Each request built in this class is a SOAP 1.1 envelope with dotNet set, sent to
 * OkitApplication.URL with an action of SOAP_ACTION followed by the method name. The report, event
 * and reference steps then read a JSON string out of the response and parse it with Gson. The user
 * id comes from the static preferences field, so the constructor must run before any of these
 * methods.
 */
package com.org.dtouchlitev4;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.org.dtouchlitev4.models.RefModel;
import com.org.dtouchlitev4.models.ReportModel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MySynchronizer {
	Context ctx;
	/**
	 * Static, so every instance shares it and each constructor call replaces it; it holds the
	 * USERID sent by the visit, report and event requests.
	 */
	static SharedPreferences sp;
	MySynchronizer(Context ctx)
	{
		this.ctx = ctx;
		sp = ctx.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
	}
	/**
	 * Runs the steps one after another; each step defined in this class catches its own
	 * exceptions, so a failed step leaves earlier writes in place and does not stop the ones after
	 * it.
	 */
	void AllClass()
	{
		this.CollectMyVisiteFromServiceVisite();		
		
		ServerConnectionManager.getTags(ctx);
		
		this.getAllReportsJSON();
		
		this.getAllEvents();
		
		this.getAllRefsNature();
	}
	

	/**
	 * Parses a day/month/year timestamp with a 24-hour time and seconds, in the default time zone;
	 * a string that does not match is logged and yields null, which getAllEvents uses to skip that
	 * event.
	 */
	public Date fromString(String dateString)
	{
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		Date date = null;
		try {
			date = df.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		System.out.println(date);
		return date;
		
	}
	/**
	 * Maps a three-letter event type code, ignoring case, to its French label, e.g. "lun" gives
	 * Dejeuner; any other code, including an empty one, gives an empty string.
	 */
	private String  getEventNameByTypeId(String typeId) {
		List<String> names = new ArrayList<String>();
		
		names.add("Formation");
		names.add("Petit dejeuner");
		names.add("Dejeuner");
		names.add("Dîner");
		names.add("En congé");
		names.add("Malade");
		
		
		String Event = "";
		if(typeId.equalsIgnoreCase("TRN"))
			Event = "Formation";
		else if(typeId.equalsIgnoreCase("BRK"))
			Event = "Petit dejeuner";
		else if(typeId.equalsIgnoreCase("LUN"))
			Event = "Dejeuner";
		else if(typeId.equalsIgnoreCase("DNR"))
			Event = "Dîner";
		else if(typeId.equalsIgnoreCase("LVE"))
			Event = "En congé";
		else if(typeId.equalsIgnoreCase("SCK"))
			Event = "Malade";
		
		
		return Event;		
		
	}
	
	/**
	 * Fetches the user's events as a JSON array, parses each into a ReportModel and stores it
	 * through EventTableSQL.createEntryWithServerID together with the server's id for that event.
	 */
	private void getAllEvents() {
		SoapObject request = new SoapObject(OkitApplication.NAMESPACE, OkitApplication.GET_EVENTS);
		request.addProperty("UserId", sp.getString("USERID", ""));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.bodyOut = request;
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(OkitApplication.SOAP_ACTION
					+ OkitApplication.GET_EVENTS, envelope);
			System.out.println("####################: " + envelope.getResponse().toString());
			
			// The cast requires the result to be a plain string; any other response type throws
			// ClassCastException, which the last catch logs, and nothing is stored.
			String response = ((SoapPrimitive)envelope.getResponse()).toString();
			ReportModel[] events= new Gson().fromJson(response, ReportModel[].class);
			
			EventTableSQL db = new EventTableSQL(ctx); 
				db.Open();
				
				for(ReportModel res : events){
					Date d1 = fromString(res.getEventStartDate());
					Date d2 = fromString(res.getEventEndDate());
					if (d1 == null || d2 == null)
						continue; // a date in another format: this event is skipped, not the rest
					long difference = d2.getTime() - d1.getTime();
					
					// an event spanning exactly this duration is stored as all-day
					boolean alldayEvent = (difference == 84924000);
					// The start is passed as its date and time halves, split on the space that
					// fromString's pattern required; only the time half of the end is passed. The
					// all-day flag goes in as the text "true" or "false".
					db.createEntryWithServerID(getEventNameByTypeId(res.getEventTypeID()), alldayEvent+"", res.getEventStartDate().split(" ")[0], res.getEventStartDate().split(" ")[1], res.getEventEndDate().split(" ")[1], res.getEventTypeID(), "", res.getEventServerID(), res.getEventComments());
				}
				db.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches the reference entries whose nature is TYP_EVT and stores each code and label pair
	 * through createEntryWithRef; unlike the other requests, this one sends no user id.
	 */
	private void getAllRefsNature() {
		SoapObject request = new SoapObject(OkitApplication.NAMESPACE, OkitApplication.GET_REF_BY_NATURE);
		request.addProperty("Nature", "TYP_EVT");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.bodyOut = request;
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(OkitApplication.SOAP_ACTION
					+ OkitApplication.GET_REF_BY_NATURE, envelope);
			System.out.println("####################: " + envelope.getResponse().toString());
			
			String response = ((SoapPrimitive)envelope.getResponse()).toString();
			RefModel[] refs= new Gson().fromJson(response, RefModel[].class);
			
			EventTableSQL db = new EventTableSQL(ctx); 
				db.Open();
				
				for(RefModel res : refs){
					
					db.createEntryWithRef(res.getCode(), res.getLibelle());
				}
				db.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	  /**
	   * Fetches visits with GetTodayVisist as a SOAP structure rather than JSON: each child of the
	   * response is one visit whose fields are read by name and passed to Visite_list.insertTitle.
	   * Unlike the report and event requests, a missing USERID falls back to "1" here.
	   */
	  void CollectMyVisiteFromServiceVisite() 
		{
		      System.out.println("=================================Vistee Webservice===========================================================");
		      SoapObject request = new SoapObject(OkitApplication.NAMESPACE, OkitApplication.GET_ALL_MY_VISITE);
			  Date fromDateV = new Date();
			  
			  String startDate = new SimpleDateFormat("yyyy/MM/dd").format(fromDateV);
			  request.addProperty("User_id", sp.getString("USERID", "1").trim());
			  System.out.println("USER ID **************"+sp.getString("USERID", "1"));

			  String url = OkitApplication.URL;
			  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			  envelope.bodyOut = request;
			  envelope.dotNet = true;

			  HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			  androidHttpTransport.debug = true;

			  try {
						androidHttpTransport.call(OkitApplication.SOAP_ACTION+ OkitApplication.GET_ALL_MY_VISITE, envelope);
						// Each property of the response is one visit, so the count is the number
						// of visits; with zero children the table is opened and closed without any
						// insert.
						SoapObject response = (SoapObject) envelope.getResponse();
						
						int count = response.getPropertyCount();
						Visite_list dbhlper = new Visite_list(ctx);
						dbhlper.open();
						
						for(int i=0;i<count;i++)
						{ 
						    
							SoapObject c1 = (SoapObject)response.getProperty(i);
							
							// getProperty by name throws when a record lacks that field, which
							// ends the loop in the catch below; visits read before it are already
							// inserted.
							String Report_ID = AnyType.ConvertAnyType(c1.getProperty("report_id").toString());
							String Pdv_Id = AnyType.ConvertAnyType(c1.getProperty("Pdv_Id").toString());
							String Mission_Id = AnyType.ConvertAnyType(c1.getProperty("Mission_Id").toString());
							String VisiteDate = AnyType.ConvertAnyType(c1.getProperty("VisiteDate").toString());
							String VisiteStart = AnyType.ConvertAnyType(c1.getProperty("VisiteStart").toString());						
							String VisiteEnd = AnyType.ConvertAnyType(c1.getProperty("VisiteEnd").toString());
							
							String Pdv_Name   = AnyType.ConvertAnyType(c1.getProperty("Pdv_Name").toString());
							String City_Id   = AnyType.ConvertAnyType(c1.getProperty("City_Id").toString());
							String Enseigne_Id   = AnyType.ConvertAnyType(c1.getProperty("Enseigne_Id").toString());
							String Adresse   = AnyType.ConvertAnyType(c1.getProperty("Adresse").toString());
							String NameEnseigne   = AnyType.ConvertAnyType(c1.getProperty("NameEnseigne").toString());
							String City_Cp   = AnyType.ConvertAnyType(c1.getProperty("City_Cp").toString());
							String City   = AnyType.ConvertAnyType(c1.getProperty("City").toString());
							String Country_Code   = AnyType.ConvertAnyType(c1.getProperty("Country_Code").toString());
							String Department_Code   = AnyType.ConvertAnyType(c1.getProperty("Department_Code").toString());
							String region_id   = AnyType.ConvertAnyType(c1.getProperty("region_id").toString());
							String department   = AnyType.ConvertAnyType(c1.getProperty("department").toString());
							String region   = AnyType.ConvertAnyType(c1.getProperty("region").toString());
							String IMPStartDate   = AnyType.ConvertAnyType(c1.getProperty("IMPStartDate").toString());
							String IMPEndDate   = AnyType.ConvertAnyType(c1.getProperty("IMPEndDate").toString());
							String DateStartCom   = AnyType.ConvertAnyType(c1.getProperty("DateStartCom").toString());
							String DateEndCom   = AnyType.ConvertAnyType(c1.getProperty("DateEndCom").toString());
							String VisiteTitle   = AnyType.ConvertAnyType(c1.getProperty("VisiteTitle").toString());
							String Mission   = AnyType.ConvertAnyType(c1.getProperty("Mission").toString());
							String Code   = AnyType.ConvertAnyType(c1.getProperty("Code").toString());
							String Frequence   = AnyType.ConvertAnyType(c1.getProperty("Frequence").toString());
							String Surface   = AnyType.ConvertAnyType(c1.getProperty("Surface").toString());
							String HourOpen   = AnyType.ConvertAnyType(c1.getProperty("HourOpen").toString());
							String HourClose   = AnyType.ConvertAnyType(c1.getProperty("HourClose").toString());
							String HourLunchStart   = AnyType.ConvertAnyType(c1.getProperty("HourLunchStart").toString());
							String HourLunchEnd   = AnyType.ConvertAnyType(c1.getProperty("HourLunchEnd").toString());
							String Phone   = AnyType.ConvertAnyType(c1.getProperty("Phone").toString());
							String Fax   = AnyType.ConvertAnyType(c1.getProperty("Fax").toString());
							String PDVType   = AnyType.ConvertAnyType(c1.getProperty("PDVType").toString());
							String Ref_Code_ETAT   = AnyType.ConvertAnyType(c1.getProperty("Ref_Code_ETAT").toString());
							String RespectPlan   = AnyType.ConvertAnyType(c1.getProperty("RespectPlan").toString());
							String Visit   = AnyType.ConvertAnyType(c1.getProperty("Visit").toString());
							String PreDateVisite   = AnyType.ConvertAnyType(c1.getProperty("PreDateVisite").toString());
							
							// The user id written with each row is the one in preferences, not a
							// value from the server record.
							dbhlper.insertTitle(Report_ID, Pdv_Id, Mission_Id, VisiteDate, VisiteStart, VisiteEnd, Pdv_Name,
												City_Id, Enseigne_Id, Adresse, NameEnseigne, City_Cp, City, Country_Code,										   
												Department_Code, region_id, department, region, IMPStartDate, IMPEndDate,
												DateStartCom, DateEndCom, VisiteTitle, sp.getString("USERID", "1"), Mission, Code, Frequence, 
												Surface, HourOpen, HourClose, HourLunchStart, HourLunchEnd, Phone, Fax, PDVType, Ref_Code_ETAT, RespectPlan, Visit, PreDateVisite);
							
				        }
							
						dbhlper.close();
					  
			  } catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		}
	
	  /**
	   * Fetches all of the user's reports as JSON, parses them into ReportModel objects and hands
	   * a list of them to insertVisitesIntoTable; malformed JSON or a non-string response is
	   * logged and nothing is written.
	   */
	  public void getAllReportsJSON()
		{
			SoapObject request = new SoapObject(OkitApplication.NAMESPACE, OkitApplication.GET_ALLREPORTS);
			request.addProperty("User_Id", sp.getString("USERID", ""));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.bodyOut = request;
			envelope.dotNet = true;

			HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
			androidHttpTransport.debug = true;

			try {
				androidHttpTransport.call(OkitApplication.SOAP_ACTION
						+ OkitApplication.GET_ALLREPORTS, envelope);
				System.out.println("####################: " + envelope.getResponse().toString());
				
				String response = ((SoapPrimitive)envelope.getResponse()).toString();
				ReportModel[] reports= new Gson().fromJson(response, ReportModel[].class);
				
				// Arrays.asList gives a fixed-size view of the array; copying it into a new
				// ArrayList gives the type insertVisitesIntoTable takes.
				ArrayList<ReportModel> temp = new ArrayList<>(Arrays.asList(reports));
				
				insertVisitesIntoTable(temp);
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Opens the event database once, inserts every report in list order through insertVisite and
	 * closes it; an empty list just opens and closes the database.
	 */
	private void insertVisitesIntoTable(ArrayList<ReportModel> rptList2) {
		EventTableSQL db = new EventTableSQL(ctx); 
		db.Open();
		
		for (ReportModel visite: rptList2) {
			
			db.insertVisite(visite);
		}
		db.close();
	}

}
