/*
 * Holds one record that Gson reads from or writes to JSON, either a store visit report or a
 * calendar event, and turns its date and time text into epoch milliseconds. Nearly every field
 * carries @Expose and @SerializedName, so the JSON key, not the Java field name, decides where a
 * value lands. Four event fields carry neither annotation. Values pass through the getters and
 * setters unchanged, as strings or untyped Objects. The one exception is getStartTimeInt, which
 * reads the visit date and start fields first and falls back to the event date and start time.
 */
package com.org.dtouchlitev4.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A plain mutable bean. Gson needs the no-argument constructor to build it, and each field's
 * getter and setter only read or write that field. Nothing checks that the visit group and the
 * event group are filled consistently, so the caller decides which group is populated.
 */
public class ReportModel {

    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string stays a String, a
     * number becomes a Double, a JSON object becomes a map, and null stays null. Callers must
     * check the runtime type before casting.
     */
    @Expose
    @SerializedName("ArretVisit")
    private Object arretVisit;
    /**
     * As a String field, Gson stores a JSON number or boolean sent under "Visite" as its text.
     * Comparisons must therefore be made on strings, for example against "1" rather than the
     * integer 1.
     */
    @Expose
    @SerializedName("Visite")
    private String visite;
    @Expose
    @SerializedName("RespectPlan")
    private String respectPlan;
    /**
     * Untyped like ArretVisit. getStartTimeInt does not read it; that method only looks at
     * VisiteDate, VisiteStart, EventDate and the StartTime field.
     */
    @Expose
    @SerializedName("PreDateVisite")
    private Object preDateVisite;
    /**
     * A count held as text. Any arithmetic needs a parse first, and the value is null whenever the
     * key is absent from the JSON.
     */
    @Expose
    @SerializedName("InterlocCount")
    private String interlocCount;
    /**
     * Untyped, unlike Client_Id below, so the same JSON can deliver a number here and a string
     * there. Code that compares the two ids must convert one of them.
     */
    @Expose
    @SerializedName("Interloc_Id")
    private Object interlocId;
    @Expose
    @SerializedName("PreObjectif")
    private String preObjectif;
    /**
     * Untyped. A JSON number read into it comes back as a Double, so an id of 12 reads as 12.0
     * when turned to text.
     */
    @Expose
    @SerializedName("NoReleve")
    private Object noReleve;
    @Expose
    @SerializedName("Client_Id")
    private String clientId;
    /**
     * The JSON key is "ICS", and the accessors are named getICS and setICS after the field iCS.
     */
    @Expose
    @SerializedName("ICS")
    private Object iCS;

    /**
     * MissionName, MissionCode and Mission_Id are three separate keys. Setting one never fills the
     * others.
     */
    @Expose
    @SerializedName("MissionName")
    private String missionName;

    @Expose
    @SerializedName("MissionCode")
    private String missionCode;

    @Expose
    @SerializedName("Mission_Id")
    private String missionId;

    /**
     * The key is lower-case "report_id", unlike most keys here. Gson matches keys
     * case-sensitively, so a payload spelling it "Report_Id" leaves this field null.
     */
    @Expose
    @SerializedName("report_id")
    private String reportId;

    @Expose
    @SerializedName("Frequence")
    private String frequence;

    @Expose
    @SerializedName("Users_Id_Com")
    private String usersIdCom;

    /**
     * Pdv_Id and Pdv_Name are independent fields. Nothing keeps the name in step with the id.
     */
    @Expose
    @SerializedName("Pdv_Id")
    private String pdvId;

    @Expose
    @SerializedName("Pdv_Name")
    private String pdvName;
    @Expose
    @SerializedName("City_Id")
    private String cityId;
    @Expose
    @SerializedName("Enseigne_Id")
    private String enseigneId;
    @Expose
    @SerializedName("Adresse")
    private String adresse;
    @Expose
    @SerializedName("NameEnseigne")
    private String nameEnseigne;
    /**
     * The four opening-hour fields are untyped Objects, so they may hold a time string, a number
     * or null, depending on what the JSON sends.
     */
    @Expose
    @SerializedName("HourOpen")
    private Object hourOpen;
    @Expose
    @SerializedName("HourClose")
    private Object hourClose;
    @Expose
    @SerializedName("HourLunchStart")
    private Object hourLunchStart;
    @Expose
    @SerializedName("HourLunchEnd")
    private Object hourLunchEnd;
    @Expose
    @SerializedName("Phone")
    private Object phone;
    @Expose
    @SerializedName("Fax")
    private Object fax;
    /**
     * Kept as a String, so a postal code sent as JSON text keeps any leading zeros.
     */
    @Expose
    @SerializedName("City_Cp")
    private String cityCp;
    @Expose
    @SerializedName("City")
    private String city;
    @Expose
    @SerializedName("Country_Code")
    private String countryCode;
    @Expose
    @SerializedName("Department_Code")
    private String departmentCode;
    /**
     * The keys "region_id", "department" and "region" are lower-case. They must match the JSON
     * exactly for Gson to fill these fields.
     */
    @Expose
    @SerializedName("region_id")
    private String regionId;
    @Expose
    @SerializedName("department")
    private String department;
    @Expose
    @SerializedName("region")
    private String region;
    /**
     * Like IMPEndDate, DateStartCom and DateEndCom, this date field is untyped. None of them take
     * part in the millisecond conversion in getStartTimeInt.
     */
    @Expose
    @SerializedName("IMPStartDate")
    private Object iMPStartDate;
    @Expose
    @SerializedName("IMPEndDate")
    private Object iMPEndDate;
    @Expose
    @SerializedName("DateStartCom")
    private Object dateStartCom;
    @Expose
    @SerializedName("DateEndCom")
    private Object dateEndCom;
    /**
     * Plain display text. Nothing in this class derives or checks it.
     */
    @Expose
    @SerializedName("VisiteTitle")
    private String visiteTitle;
    /**
     * getStartTimeInt reads this first. It must start with a day/month/year date in "dd/MM/yyyy"
     * form. When VisiteStart is set, only the text before the first space is kept.
     */
    @Expose
    @SerializedName("VisiteDate")
    private String visiteDate;
    /**
     * Expected as "HH:mm:ss". When it is null, getStartTimeInt parses VisiteDate alone, which
     * gives midnight of that day.
     */
    @Expose
    @SerializedName("VisiteStart")
    private String visiteStart;
    /**
     * Kept as text only. The start-time computation never reads the visit end.
     */
    @Expose
    @SerializedName("VisiteEnd")
    private String visiteEnd;
    /**
     * Untyped id, separate from the String field Promotion below.
     */
    @Expose
    @SerializedName("Promotion_Id")
    private Object promotionId;
    @Expose
    @SerializedName("Sector_Id")
    private String sectorId;
    /**
     * DateStart and DateEnd are untyped and unrelated to the event's StartTime and EndTime fields.
     */
    @Expose
    @SerializedName("DateStart")
    private Object dateStart;
    @Expose
    @SerializedName("DateEnd")
    private Object dateEnd;
    /**
     * Untyped. No code here derives it from the start and end fields or checks it against them.
     */
    @Expose
    @SerializedName("Duration")
    private Object duration;
    /**
     * The fields from ContactClient to Animation are each a single String read straight from the
     * JSON. Gson turns a JSON boolean or number under these keys into its text form.
     */
    @Expose
    @SerializedName("ContactClient")
    private String contactClient;
    @Expose
    @SerializedName("Rdv")
    private String rdv;
    @Expose
    @SerializedName("Place")
    private String place;
    @Expose
    @SerializedName("Promotion")
    private String promotion;
    @Expose
    @SerializedName("PLV")
    private String pLV;
    @Expose
    @SerializedName("EchangePMC")
    private String echangePMC;
    @Expose
    @SerializedName("Other")
    private String other;
    @Expose
    @SerializedName("ValCdeCadencier")
    private String valCdeCadencier;
    @Expose
    @SerializedName("PoseBRI")
    private String poseBRI;
    @Expose
    @SerializedName("PosePLV")
    private String posePLV;

    @Expose
    @SerializedName("CorrectionRupture")
    private String correctionRupture;
    @Expose
    @SerializedName("MontageTG")
    private String montageTG;
    @Expose
    @SerializedName("AideRemRayon")
    private String aideRemRayon;
    @Expose
    @SerializedName("UpFacing")
    private String upFacing;
    @Expose
    @SerializedName("RecadrageLineaire")
    private String recadrageLineaire;
    @Expose
    @SerializedName("Animation")
    private String animation;
    /**
     * Untyped, like ImplantationGain, Objectif, ObjectifNext and Report. A numeric value arrives
     * as a Double.
     */
    @Expose
    @SerializedName("ImplantationTps")
    private Object implantationTps;
    @Expose
    @SerializedName("ImplantationGain")
    private Object implantationGain;
    @Expose
    @SerializedName("Objectif")
    private Object objectif;
    @Expose
    @SerializedName("ObjectifNext")
    private Object objectifNext;
    @Expose
    @SerializedName("Report")
    private Object report;
    /**
     * Held as text. Whatever flag value the server uses must be compared as a string.
     */
    @Expose
    @SerializedName("Actif")
    private String actif;
    @Expose
    @SerializedName("Ref_Code_ETAT")
    private String refCodeETAT;
    @Expose
    @SerializedName("Ref_Code_IMP")
    private String refCodeIMP;
    /**
     * Unlike the other Ref_Code_ keys, this one is untyped, so it may hold a number, a string or
     * null.
     */
    @Expose
    @SerializedName("Ref_Code_RDV")
    private Object refCodeRDV;
    @Expose
    @SerializedName("Ref_Code_PDV")
    private String refCodePDV;
    @Expose
    @SerializedName("VuDecideur")
    private String vuDecideur;
    @Expose
    @SerializedName("StoreCheckSeul")
    private String storeCheckSeul;
    @Expose
    @SerializedName("VenteDN")
    private String venteDN;
    @Expose
    @SerializedName("RecadrageRayon")
    private String recadrageRayon;
    @Expose
    @SerializedName("ImplantationNewRef")
    private String implantationNewRef;
    /**
     * IdGeoTagPhoto and GeoTagPhoto are untyped. A nested JSON object under either key becomes a
     * map rather than a typed object.
     */
    @Expose
    @SerializedName("IdGeoTagPhoto")
    private Object idGeoTagPhoto;
    @Expose
    @SerializedName("GeoTagPhoto")
    private Object geoTagPhoto;
    /**
     * ComConstat, ComAction and ComObjectifNext are free text, passed through unchanged.
     */
    @Expose
    @SerializedName("ComConstat")
    private String comConstat;
    @Expose
    @SerializedName("ComAction")
    private String comAction;
    @Expose
    @SerializedName("ComObjectifNext")
    private String comObjectifNext;






    private String EventID;
    /**
     * Same serialization rule as EventID. It is independent of EventTypeID, so the two can
     * disagree.
     */
    private String EventType;
    /**
     * Text flag. getStartTimeInt does not look at it; an event whose StartTime is set is parsed
     * with a time either way.
     */
    private String isFullDay;
    /**
     * Read by the second and third branches of getStartTimeInt. It must be in "dd/MM/yyyy" form,
     * because it is parsed alone or joined with the start time.
     */
    private String EventDate;

    /**
     * Filled from the JSON key "StartTime". A non-null value selects the event-with-time branch of
     * getStartTimeInt, and only "HH:mm" of it is parsed.
     */
    @Expose
    @SerializedName("StartTime")
    private String EventStartDate;
    /**
     * Filled from "EndTime". The millisecond conversion never reads it.
     */
    @Expose
    @SerializedName("EndTime")
    private String EventEndDate;
    /**
     * Filled from "EventTypeId", which differs in case from the Java name EventTypeID.
     */
    @Expose
    @SerializedName("EventTypeId")
    private String EventTypeID;
    /**
     * Filled from the JSON key "Comments".
     */
    @Expose
    @SerializedName("Comments")
    private String EventComments;

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getIsFullDay() {
        return isFullDay;
    }

    public void setIsFullDay(String isFullDay) {
        this.isFullDay = isFullDay;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getEventStartDate() {
        return EventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        EventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return EventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        EventEndDate = eventEndDate;
    }

    public String getEventTypeID() {
        return EventTypeID;
    }

    public void setEventTypeID(String eventTypeID) {
        EventTypeID = eventTypeID;
    }

    public String getEventComments() {
        return EventComments;
    }

    public void setEventComments(String eventComments) {
        EventComments = eventComments;
    }


    @Expose
    @SerializedName("EventServerId")
    private String EventServerID;


    /**
     * Leaves every field null. Gson uses it before filling fields from JSON, so keys missing from
     * the payload stay null.
     */
    public ReportModel() {
    }

    /**
     * Fills only the event fields; every visit-report field stays null, so getStartTimeInt takes
     * an event branch unless setVisiteDate is called later. The parameter order puts eventServerID
     * before eventComments. All nine arguments are Strings, so swapped arguments compile without
     * complaint.
     */
    public ReportModel(String eventID,String eventType,String isFullDay,String eventDate,String eventStartDate,String eventEndDate,String eventTypeID,String eventServerID,String eventComments){
        this.EventID = eventID;
        this.EventType = eventType;
        this.isFullDay = isFullDay;
        this.EventDate = eventDate;
        this.EventStartDate = eventStartDate;
        this.EventEndDate = eventEndDate;
        this.EventTypeID = eventTypeID;
        this.EventServerID = eventServerID;
        this.EventComments = eventComments;
    }

    /**
     * The server id is set only through this setter, the nine-argument constructor or Gson.
     */
    public void setEventServerID(String eventServerID) {EventServerID = eventServerID;}

    /**
     * Returns null for an event built with the no-argument constructor until the setter or Gson
     * fills it.
     */
    public String getEventServerID() {return EventServerID;}


    /**
     * Chooses one source in a fixed order: VisiteDate with VisiteStart, then VisiteDate alone,
     * then EventDate with StartTime, then EventDate alone. It parses the chosen text with a new
     * SimpleDateFormat in the device's default time zone and returns milliseconds since the epoch.
     * Each call builds its own formatter, so no formatter is shared between calls.
     */
    public Long getStartTimeInt() {
        Date  date =    null;
        String time =   null;
        SimpleDateFormat sdf    =   null;
        // A non-null VisiteDate wins even when the event fields are also set, so a record carrying
        // both is always timed by the visit.
        if (this.getVisiteDate()!=null) {
            if(this.getVisiteStart()!=null) {
                String visitD = this.getVisiteDate();
                // Example: VisiteDate "dd/MM/yyyy 00:00:00" with a midnight time and VisiteStart
                // "14:30:00". The date token is kept and joined to the start, giving the same day
                // at 14:30:00. If VisiteDate has no space, split returns the whole string as the
                // first token.
                visitD = visitD.split(" ")[0] + " "+ this.getVisiteStart();
                time = visitD;
                // This pattern needs seconds. A VisiteStart of "14:30" without seconds does not
                // match it, while extra text after the seconds is ignored, because
                // DateFormat.parse(String) need not consume the whole input.
                sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // Logs the combined text at error level on every call. The three other branches
                // use their own numbered messages, so the log shows which branch ran.
                Log.e("jdoe","visitDate --> "+ visitD);
            }else{
                // Date-only parse gives midnight local time of that day. If VisiteDate also
                // carries a time after a space, that trailing time is ignored rather than
                // rejected.
                time = this.getVisiteDate();
                sdf = new SimpleDateFormat("dd/MM/yyyy");
                Log.e("jdoe","visitDate 1--> "+ this.getVisiteDate());
            }
        }
        else if (this.getEventStartDate()!=null) {
            // Reached only when VisiteDate is null and StartTime is set. Example: EventDate in
            // "dd/MM/yyyy" form plus StartTime "09:15" parses to 09:15 that day. A StartTime of
            // "09:15:40" also parses to 09:15, with the seconds dropped.
            time = this.getEventDate()+ " "+this.getEventStartDate();
            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Log.e("jdoe","visitDate 2 --> "+ time);
        }
        else{
            // Used when both VisiteDate and StartTime are null. EventDate alone gives midnight of
            // that day in local time.
            time = this.getEventDate();
            sdf = new SimpleDateFormat("dd/MM/yyyy");
            Log.e("jdoe","visitDate 3 --> "+ time);
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing. A day of 32 in month 01 becomes the 1st of February.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // text that does not parse has no time: it sorts after every dated item
            return Long.MAX_VALUE;
        }
        // On Android, System.out is routed to logcat, so this prints the raw millisecond value
        // there.
        System.out.println(date.getTime());
        // Milliseconds since the epoch in UTC. Because parsing uses the default zone, the same
        // wall-clock text gives different values on devices set to different zones.
        long millis = date.getTime();
        return millis;
    }

    /**
     * @return The missionName
     */
    public String getMissionName() {
        // Mission fields have no link to the visit or event time fields; they pass through
        // unchanged.
        return missionName;
    }

    /**
     * @param missionName The MissionName
     */
    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    /**
     * @return The missionCode
     */
    public String getMissionCode() {
        return missionCode;
    }

    /**
     * @param missionCode The MissionCode
     */
    public void setMissionCode(String missionCode) {
        this.missionCode = missionCode;
    }

    /**
     * @return The missionId
     */
    public String getMissionId() {
        return missionId;
    }

    /**
     * @param missionId The Mission_Id
     */
    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    /**
     * @return The reportId
     */
    public String getReportId() {
        // Returns null when the payload used any spelling of the key other than lower-case
        // "report_id".
        return reportId;
    }

    /**
     * @param reportId The report_id
     */
    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * @return The frequence
     */
    public String getFrequence() {
        return frequence;
    }

    /**
     * @param frequence The Frequence
     */
    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    /**
     * @return The usersIdCom
     */
    public String getUsersIdCom() {
        return usersIdCom;
    }

    /**
     * @param usersIdCom The Users_Id_Com
     */
    public void setUsersIdCom(String usersIdCom) {
        this.usersIdCom = usersIdCom;
    }

    /**
     * @return The pdvId
     */
    public String getPdvId() {
        return pdvId;
    }

    /**
     * @param pdvId The Pdv_Id
     */
    public void setPdvId(String pdvId) {
        this.pdvId = pdvId;
    }

    /**
     * @return The pdvName
     */
    public String getPdvName() {
        // Returns whatever name came with the record; it is not looked up from Pdv_Id.
        return pdvName;
    }

    /**
     * @param pdvName The Pdv_Name
     */
    public void setPdvName(String pdvName) {
        this.pdvName = pdvName;
    }

    /**
     * @return The cityId
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * @param cityId The City_Id
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * @return The enseigneId
     */
    public String getEnseigneId() {
        return enseigneId;
    }

    /**
     * @param enseigneId The Enseigne_Id
     */
    public void setEnseigneId(String enseigneId) {
        this.enseigneId = enseigneId;
    }

    /**
     * @return The adresse
     */
    public String getAdresse() {
        return adresse;
    }

    /**
     * @param adresse The Adresse
     */
    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    /**
     * @return The nameEnseigne
     */
    public String getNameEnseigne() {
        return nameEnseigne;
    }

    /**
     * @param nameEnseigne The NameEnseigne
     */
    public void setNameEnseigne(String nameEnseigne) {
        this.nameEnseigne = nameEnseigne;
    }

    /**
     * @return The hourOpen
     */
    public Object getHourOpen() {
        // Returns the raw deserialized value. A caller expecting text should use String.valueOf or
        // check instanceof String, since a numeric hour arrives as a Double.
        return hourOpen;
    }

    /**
     * @param hourOpen The HourOpen
     */
    public void setHourOpen(Object hourOpen) {
        this.hourOpen = hourOpen;
    }

    /**
     * @return The hourClose
     */
    public Object getHourClose() {
        return hourClose;
    }

    /**
     * @param hourClose The HourClose
     */
    public void setHourClose(Object hourClose) {
        this.hourClose = hourClose;
    }

    /**
     * @return The hourLunchStart
     */
    public Object getHourLunchStart() {
        return hourLunchStart;
    }

    /**
     * @param hourLunchStart The HourLunchStart
     */
    public void setHourLunchStart(Object hourLunchStart) {
        this.hourLunchStart = hourLunchStart;
    }

    /**
     * @return The hourLunchEnd
     */
    public Object getHourLunchEnd() {
        return hourLunchEnd;
    }

    /**
     * @param hourLunchEnd The HourLunchEnd
     */
    public void setHourLunchEnd(Object hourLunchEnd) {
        this.hourLunchEnd = hourLunchEnd;
    }

    /**
     * @return The phone
     */
    public Object getPhone() {
        return phone;
    }

    /**
     * @param phone The Phone
     */
    public void setPhone(Object phone) {
        this.phone = phone;
    }

    /**
     * @return The fax
     */
    public Object getFax() {
        return fax;
    }

    /**
     * @param fax The Fax
     */
    public void setFax(Object fax) {
        this.fax = fax;
    }

    /**
     * @return The cityCp
     */
    public String getCityCp() {
        // The postal code is returned exactly as received, with no trimming or padding.
        return cityCp;
    }

    /**
     * @param cityCp The City_Cp
     */
    public void setCityCp(String cityCp) {
        this.cityCp = cityCp;
    }

    /**
     * @return The city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city The City
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode The Country_Code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return The departmentCode
     */
    public String getDepartmentCode() {
        return departmentCode;
    }

    /**
     * @param departmentCode The Department_Code
     */
    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     * @return The regionId
     */
    public String getRegionId() {
        // Filled only from the lower-case key "region_id".
        return regionId;
    }

    /**
     * @param regionId The region_id
     */
    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    /**
     * @return The department
     */
    public String getDepartment() {
        return department;
    }

    /**
     * @param department The department
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * @return The region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param region The region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return The iMPStartDate
     */
    public Object getIMPStartDate() {
        // Returns an Object, so callers cannot rely on a date format here. It may be a string, a
        // number or null.
        return iMPStartDate;
    }

    /**
     * @param iMPStartDate The IMPStartDate
     */
    public void setIMPStartDate(Object iMPStartDate) {
        this.iMPStartDate = iMPStartDate;
    }

    /**
     * @return The iMPEndDate
     */
    public Object getIMPEndDate() {
        return iMPEndDate;
    }

    /**
     * @param iMPEndDate The IMPEndDate
     */
    public void setIMPEndDate(Object iMPEndDate) {
        this.iMPEndDate = iMPEndDate;
    }

    /**
     * @return The dateStartCom
     */
    public Object getDateStartCom() {
        return dateStartCom;
    }

    /**
     * @param dateStartCom The DateStartCom
     */
    public void setDateStartCom(Object dateStartCom) {
        this.dateStartCom = dateStartCom;
    }

    /**
     * @return The dateEndCom
     */
    public Object getDateEndCom() {
        return dateEndCom;
    }

    /**
     * @param dateEndCom The DateEndCom
     */
    public void setDateEndCom(Object dateEndCom) {
        this.dateEndCom = dateEndCom;
    }

    /**
     * @return The visiteTitle
     */
    public String getVisiteTitle() {
        return visiteTitle;
    }

    /**
     * @param visiteTitle The VisiteTitle
     */
    public void setVisiteTitle(String visiteTitle) {
        this.visiteTitle = visiteTitle;
    }

    /**
     * @return The visiteDate
     */
    public String getVisiteDate() {
        // getStartTimeInt reads the visit date through this getter and checks it for null before
        // any other source.
        return visiteDate;
    }

    /**
     * @param visiteDate The VisiteDate
     */
    public void setVisiteDate(String visiteDate) {
        this.visiteDate = visiteDate;
    }

    /**
     * @return The visiteStart
     */
    public String getVisiteStart() {
        // A null here makes getStartTimeInt parse the visit date alone, giving midnight.
        return visiteStart;
    }

    /**
     * @param visiteStart The VisiteStart
     */
    public void setVisiteStart(String visiteStart) {
        this.visiteStart = visiteStart;
    }

    /**
     * @return The visiteEnd
     */
    public String getVisiteEnd() {
        // Not used by the time computation, so changing it does not move the value getStartTimeInt
        // returns.
        return visiteEnd;
    }

    /**
     * @param visiteEnd The VisiteEnd
     */
    public void setVisiteEnd(String visiteEnd) {
        this.visiteEnd = visiteEnd;
    }

    /**
     * @return The promotionId
     */
    public Object getPromotionId() {
        return promotionId;
    }

    /**
     * @param promotionId The Promotion_Id
     */
    public void setPromotionId(Object promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * @return The sectorId
     */
    public String getSectorId() {
        return sectorId;
    }

    /**
     * @param sectorId The Sector_Id
     */
    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    /**
     * @return The dateStart
     */
    public Object getDateStart() {
        // Untyped, and separate from the event start stored under "StartTime".
        return dateStart;
    }

    /**
     * @param dateStart The DateStart
     */
    public void setDateStart(Object dateStart) {
        this.dateStart = dateStart;
    }

    /**
     * @return The dateEnd
     */
    public Object getDateEnd() {
        return dateEnd;
    }

    /**
     * @param dateEnd The DateEnd
     */
    public void setDateEnd(Object dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * @return The duration
     */
    public Object getDuration() {
        // Returns the raw duration value; nothing here converts it to a time unit.
        return duration;
    }

    /**
     * @param duration The Duration
     */
    public void setDuration(Object duration) {
        this.duration = duration;
    }

    /**
     * @return The contactClient
     */
    public String getContactClient() {
        return contactClient;
    }

    /**
     * @param contactClient The ContactClient
     */
    public void setContactClient(String contactClient) {
        this.contactClient = contactClient;
    }

    /**
     * @return The rdv
     */
    public String getRdv() {
        return rdv;
    }

    /**
     * @param rdv The Rdv
     */
    public void setRdv(String rdv) {
        this.rdv = rdv;
    }

    /**
     * @return The place
     */
    public String getPlace() {
        return place;
    }

    /**
     * @param place The Place
     */
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * @return The promotion
     */
    public String getPromotion() {
        return promotion;
    }

    /**
     * @param promotion The Promotion
     */
    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * @return The pLV
     */
    public String getPLV() {
        // Accessors are named getPLV and setPLV after the field pLV, and map to the JSON key
        // "PLV".
        return pLV;
    }

    /**
     * @param pLV The PLV
     */
    public void setPLV(String pLV) {
        this.pLV = pLV;
    }

    /**
     * @return The echangePMC
     */
    public String getEchangePMC() {
        return echangePMC;
    }

    /**
     * @param echangePMC The EchangePMC
     */
    public void setEchangePMC(String echangePMC) {
        this.echangePMC = echangePMC;
    }

    /**
     * @return The other
     */
    public String getOther() {
        return other;
    }

    /**
     * @param other The Other
     */
    public void setOther(String other) {
        this.other = other;
    }

    /**
     * @return The valCdeCadencier
     */
    public String getValCdeCadencier() {
        return valCdeCadencier;
    }

    /**
     * @param valCdeCadencier The ValCdeCadencier
     */
    public void setValCdeCadencier(String valCdeCadencier) {
        this.valCdeCadencier = valCdeCadencier;
    }

    /**
     * @return The poseBRI
     */
    public String getPoseBRI() {
        return poseBRI;
    }

    /**
     * @param poseBRI The PoseBRI
     */
    public void setPoseBRI(String poseBRI) {
        this.poseBRI = poseBRI;
    }

    /**
     * @return The posePLV
     */
    public String getPosePLV() {
        return posePLV;
    }

    /**
     * @param posePLV The PosePLV
     */
    public void setPosePLV(String posePLV) {
        this.posePLV = posePLV;
    }

    /**
     * @return The correctionRupture
     */
    public String getCorrectionRupture() {
        return correctionRupture;
    }

    /**
     * @param correctionRupture The CorrectionRupture
     */
    public void setCorrectionRupture(String correctionRupture) {
        this.correctionRupture = correctionRupture;
    }

    /**
     * @return The montageTG
     */
    public String getMontageTG() {
        return montageTG;
    }

    /**
     * @param montageTG The MontageTG
     */
    public void setMontageTG(String montageTG) {
        this.montageTG = montageTG;
    }

    /**
     * @return The aideRemRayon
     */
    public String getAideRemRayon() {
        return aideRemRayon;
    }

    /**
     * @param aideRemRayon The AideRemRayon
     */
    public void setAideRemRayon(String aideRemRayon) {
        this.aideRemRayon = aideRemRayon;
    }

    /**
     * @return The upFacing
     */
    public String getUpFacing() {
        return upFacing;
    }

    /**
     * @param upFacing The UpFacing
     */
    public void setUpFacing(String upFacing) {
        this.upFacing = upFacing;
    }

    /**
     * @return The recadrageLineaire
     */
    public String getRecadrageLineaire() {
        return recadrageLineaire;
    }

    /**
     * @param recadrageLineaire The RecadrageLineaire
     */
    public void setRecadrageLineaire(String recadrageLineaire) {
        this.recadrageLineaire = recadrageLineaire;
    }

    /**
     * @return The animation
     */
    public String getAnimation() {
        return animation;
    }

    /**
     * @param animation The Animation
     */
    public void setAnimation(String animation) {
        this.animation = animation;
    }

    /**
     * @return The implantationTps
     */
    public Object getImplantationTps() {
        return implantationTps;
    }

    /**
     * @param implantationTps The ImplantationTps
     */
    public void setImplantationTps(Object implantationTps) {
        this.implantationTps = implantationTps;
    }

    /**
     * @return The implantationGain
     */
    public Object getImplantationGain() {
        return implantationGain;
    }

    /**
     * @param implantationGain The ImplantationGain
     */
    public void setImplantationGain(Object implantationGain) {
        this.implantationGain = implantationGain;
    }

    /**
     * @return The objectif
     */
    public Object getObjectif() {
        return objectif;
    }

    /**
     * @param objectif The Objectif
     */
    public void setObjectif(Object objectif) {
        this.objectif = objectif;
    }

    /**
     * @return The objectifNext
     */
    public Object getObjectifNext() {
        return objectifNext;
    }

    /**
     * @param objectifNext The ObjectifNext
     */
    public void setObjectifNext(Object objectifNext) {
        this.objectifNext = objectifNext;
    }

    /**
     * @return The report
     */
    public Object getReport() {
        // Untyped. A nested JSON object here becomes a map, not a ReportModel.
        return report;
    }

    /**
     * @param report The Report
     */
    public void setReport(Object report) {
        this.report = report;
    }

    /**
     * @return The actif
     */
    public String getActif() {
        return actif;
    }

    /**
     * @param actif The Actif
     */
    public void setActif(String actif) {
        this.actif = actif;
    }

    /**
     * @return The refCodeETAT
     */
    public String getRefCodeETAT() {
        return refCodeETAT;
    }

    /**
     * @param refCodeETAT The Ref_Code_ETAT
     */
    public void setRefCodeETAT(String refCodeETAT) {
        this.refCodeETAT = refCodeETAT;
    }

    /**
     * @return The refCodeIMP
     */
    public String getRefCodeIMP() {
        return refCodeIMP;
    }

    /**
     * @param refCodeIMP The Ref_Code_IMP
     */
    public void setRefCodeIMP(String refCodeIMP) {
        this.refCodeIMP = refCodeIMP;
    }

    /**
     * @return The refCodeRDV
     */
    public Object getRefCodeRDV() {
        // Unlike the other reference codes, this getter returns Object and may yield a Double.
        return refCodeRDV;
    }

    /**
     * @param refCodeRDV The Ref_Code_RDV
     */
    public void setRefCodeRDV(Object refCodeRDV) {
        this.refCodeRDV = refCodeRDV;
    }

    /**
     * @return The refCodePDV
     */
    public String getRefCodePDV() {
        return refCodePDV;
    }

    /**
     * @param refCodePDV The Ref_Code_PDV
     */
    public void setRefCodePDV(String refCodePDV) {
        this.refCodePDV = refCodePDV;
    }

    /**
     * @return The vuDecideur
     */
    public String getVuDecideur() {
        return vuDecideur;
    }

    /**
     * @param vuDecideur The VuDecideur
     */
    public void setVuDecideur(String vuDecideur) {
        this.vuDecideur = vuDecideur;
    }

    /**
     * @return The storeCheckSeul
     */
    public String getStoreCheckSeul() {
        return storeCheckSeul;
    }

    /**
     * @param storeCheckSeul The StoreCheckSeul
     */
    public void setStoreCheckSeul(String storeCheckSeul) {
        this.storeCheckSeul = storeCheckSeul;
    }

    /**
     * @return The venteDN
     */
    public String getVenteDN() {
        return venteDN;
    }

    /**
     * @param venteDN The VenteDN
     */
    public void setVenteDN(String venteDN) {
        this.venteDN = venteDN;
    }

    /**
     * @return The recadrageRayon
     */
    public String getRecadrageRayon() {
        return recadrageRayon;
    }

    /**
     * @param recadrageRayon The RecadrageRayon
     */
    public void setRecadrageRayon(String recadrageRayon) {
        this.recadrageRayon = recadrageRayon;
    }

    /**
     * @return The implantationNewRef
     */
    public String getImplantationNewRef() {
        return implantationNewRef;
    }

    /**
     * @param implantationNewRef The ImplantationNewRef
     */
    public void setImplantationNewRef(String implantationNewRef) {
        this.implantationNewRef = implantationNewRef;
    }

    /**
     * @return The idGeoTagPhoto
     */
    public Object getIdGeoTagPhoto() {
        // Returns the id exactly as Gson read it; a number comes back as a Double.
        return idGeoTagPhoto;
    }

    /**
     * @param idGeoTagPhoto The IdGeoTagPhoto
     */
    public void setIdGeoTagPhoto(Object idGeoTagPhoto) {
        this.idGeoTagPhoto = idGeoTagPhoto;
    }

    /**
     * @return The geoTagPhoto
     */
    public Object getGeoTagPhoto() {
        return geoTagPhoto;
    }

    /**
     * @param geoTagPhoto The GeoTagPhoto
     */
    public void setGeoTagPhoto(Object geoTagPhoto) {
        this.geoTagPhoto = geoTagPhoto;
    }

    /**
     * @return The comConstat
     */
    public String getComConstat() {
        return comConstat;
    }

    /**
     * @param comConstat The ComConstat
     */
    public void setComConstat(String comConstat) {
        this.comConstat = comConstat;
    }

    /**
     * @return The comAction
     */
    public String getComAction() {
        return comAction;
    }

    /**
     * @param comAction The ComAction
     */
    public void setComAction(String comAction) {
        this.comAction = comAction;
    }

    /**
     * @return The comObjectifNext
     */
    public String getComObjectifNext() {
        return comObjectifNext;
    }

    /**
     * @param comObjectifNext The ComObjectifNext
     */
    public void setComObjectifNext(String comObjectifNext) {
        this.comObjectifNext = comObjectifNext;
    }

    /**
     * @return The arretVisit
     */
    public Object getArretVisit() {
        // Untyped, so callers must test its runtime type before using it as text or a number.
        return arretVisit;
    }

    /**
     * @param arretVisit The ArretVisit
     */
    public void setArretVisit(Object arretVisit) {
        this.arretVisit = arretVisit;
    }

    /**
     * @return The visite
     */
    public String getVisite() {
        return visite;
    }

    /**
     * @param visite The Visite
     */
    public void setVisite(String visite) {
        this.visite = visite;
    }

    /**
     * @return The respectPlan
     */
    public String getRespectPlan() {
        return respectPlan;
    }

    /**
     * @param respectPlan The RespectPlan
     */
    public void setRespectPlan(String respectPlan) {
        this.respectPlan = respectPlan;
    }

    /**
     * @return The preDateVisite
     */
    public Object getPreDateVisite() {
        return preDateVisite;
    }

    /**
     * @param preDateVisite The PreDateVisite
     */
    public void setPreDateVisite(Object preDateVisite) {
        this.preDateVisite = preDateVisite;
    }

    /**
     * @return The interlocCount
     */
    public String getInterlocCount() {
        // Returns the count as text, or null when the key was absent.
        return interlocCount;
    }

    /**
     * @param interlocCount The InterlocCount
     */
    public void setInterlocCount(String interlocCount) {
        this.interlocCount = interlocCount;
    }

    /**
     * @return The interlocId
     */
    public Object getInterlocId() {
        return interlocId;
    }

    /**
     * @param interlocId The Interloc_Id
     */
    public void setInterlocId(Object interlocId) {
        this.interlocId = interlocId;
    }

    /**
     * @return The preObjectif
     */
    public String getPreObjectif() {
        return preObjectif;
    }

    /**
     * @param preObjectif The PreObjectif
     */
    public void setPreObjectif(String preObjectif) {
        this.preObjectif = preObjectif;
    }

    /**
     * @return The noReleve
     */
    public Object getNoReleve() {
        return noReleve;
    }

    /**
     * @param noReleve The NoReleve
     */
    public void setNoReleve(Object noReleve) {
        this.noReleve = noReleve;
    }

    /**
     * @return The clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @param clientId The Client_Id
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @return The iCS
     */
    public Object getICS() {
        // Maps to the JSON key "ICS"; the return is untyped like the other Object fields.
        return iCS;
    }

    /**
     * @param iCS The ICS
     */
    public void setICS(Object iCS) {
        // Stores the value as given, with no conversion to a String.
        this.iCS = iCS;
    }

}
