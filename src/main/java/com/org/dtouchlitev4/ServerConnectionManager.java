/*
 * Fetches the tag list for the stored user from a SOAP web service and replaces the local tags
 * table with it. getTags blocks the calling thread on the network call, then clears TagsTable and
 * inserts one row per returned mission id and tag name.
 */
package com.org.dtouchlitev4;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServerConnectionManager {
	
	//Get tags from server and insert into tagsTable
			public static void getTags(Context mContext) {
				System.out.println("======*******=====GET TAGS FROM SERVER======*******=====");
				String SOAP_ACTION = OkitApplication.SOAP_ACTION;
				String METHOD_NAME = "GetTags";
				String NAMESPACE = OkitApplication.NAMESPACE;
				String URL = OkitApplication.URL;
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				SharedPreferences UserValue = mContext.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
				// The user id comes from the DISTRITOUCH preferences; if none is stored, an empty
				// User_id is sent.
				String USERID = UserValue.getString("USERID", "");
				request.addProperty("User_id", USERID);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// The dotNet flag makes ksoap2 serialise the request in the form .NET services
				// expect.
				envelope.dotNet = true;
				envelope.bodyOut = request;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.debug = true;
				try {
					// The table is cleared only after this call and getResponse succeed, so a
					// network or parse failure leaves the previous tags in place.
					androidHttpTransport.call(SOAP_ACTION + "GetTags", envelope);
			        SoapObject response = (SoapObject)envelope.getResponse();
					System.out.println(response.toString());
					String MissionID="";
					String TagName="";
					
					TagsTable tags = new TagsTable(mContext);
					tags.open();
					tags.ClearDB();
					for (int i = 0; i < response.getPropertyCount(); i++) {
						// Each response property is a complex object holding Mission_Id and
						// Tagname. If one is missing, the exception is caught below, only the rows
						// inserted so far remain, and tags is not closed.
						SoapObject object = (SoapObject) response.getProperty(i);
						MissionID = object.getProperty("Mission_Id").toString();
						TagName = object.getProperty("Tagname").toString();
						tags.insertTitlee(MissionID, TagName);
					}
					tags.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

}
