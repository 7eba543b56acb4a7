/*
 * Holds the web service endpoint and the SOAP method names used by the requests in MySynchronizer;
 * a request's SOAP action is SOAP_ACTION followed by one of these names, e.g. GetEvents.
 */
package com.org.dtouchlitev4;

public class OkitApplication {

	public static final String METHOD_NAME = "GetUsers";
	public static String NAMESPACE = "http://tempuri.org/";
	/**
	 * The endpoint can be replaced through the dtouch.url system property, read once when the
	 * class loads; otherwise the built-in address is used.
	 */
	public static String URL = System.getProperty("dtouch.url", "http://dtouch.example/mm/webservices/androidwebservice.asmx");
	public static String SOAP_ACTION = "http://tempuri.org/";
	public static final String GET_ALL_MY_VISITE = "GetTodayVisist";
	public static final String GET_UPDATE_REPORT_PICTURE = "UpdateReportPicture";
	public static final String GET_EXCEPT_PHOTOS = "UpdateAllPhotos";
	public static final String GET_ALLREPORTS = "GetAllReportJson";
	public static final String GET_UPDATE_TRACKER_INFORMATION = "UpdateTrackerInformation";
	public static final String GET_TAGS = "GetTags";
	public static final String GET_GPS_SETTING = "GetGpsSetting";
	public static final String GET_UPDATE_EVENTS = "UpdateEvents";
	public static final String GET_EVENTS = "GetEvents";
	public static final String UPDATE_DEVICE_REGID = "UpdateDeviceRegistrationId";
	public static final String GET_REF_BY_NATURE = "GetRefbyNature";
	public static final String GET_PhotosBackup = "UpdateBackupPicture";
}
