/*
 * Uploads locally stored report pictures and events that are not yet sent to the SOAP service, in
 * batches of five rows, and flags the rows of each accepted batch as sent. The constructor opens
 * both local stores and reads the user id. StartSyncProcess then starts a background task for each
 * store that has unsent rows, and closes a store straight away when it has none. Each task walks a
 * cursor, builds an XML batch, posts it through its send method and flags that batch's ids on
 * success. When the task is done, its onPostExecute closes the store and shows a toast. The two
 * tasks run independently of each other.
 */
package com.org.dtouchlitev4;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExitSynchronize {

    ReportPicture save;
    EventTableSQL saveEvents;
    Context ctx;
    /**
     * Reads the same DISTRITOUCH preferences file as sp.
     */
    SharedPreferences ep;
    public String userID;
    private String passedREPORTID, passedEVENTID;
    SharedPreferences sp;

    public ExitSynchronize(Context context) {
        this.ctx = context;
        sp = ctx.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
        save = new ReportPicture(context);
        save.open();
        ep = ctx.getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
        // null when no user id is stored. It is written into every event element, appearing as the
        // text "null" in that case.
        userID = ep.getString("USERID", null);
        saveEvents = new EventTableSQL(context);
        // A failure to open the event store is shown as a toast and not rethrown, so construction
        // still completes.
        try {
            saveEvents.Open();
        } catch (Exception e) {
            Toast.makeText(ctx, "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Relies on the constructor having opened both stores. Each store is either handed to its
     * task, which closes it in onPostExecute, or closed here when it has no unsent rows.
     */
    public void StartSyncProcess() {
        if (save.getUnsentCount(passedREPORTID) > 0) {
            new UpdatePictureTask().execute();
        } else {
            save.close();
        }

        if (saveEvents.getUnsentCount(passedEVENTID) > 0) {
            new UpdateEventTask().execute();
        } else {
            saveEvents.close();
        }
    }

    /**
     * & is replaced first so that the & inside the entities added afterwards is not escaped again:
     * "a<b&c" becomes "a&lt;b&amp;c". Quotes are left unchanged, and null returns null.
     */
    public static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Uploads unsent report pictures in batches of five.
     */
    private class UpdatePictureTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The store is opened again on the worker thread before the cursor is read.
            save.open();
            Cursor unsentData = save.updatereportpicture(passedREPORTID);

            int totalCount = unsentData.getCount();
            // Rows are sent five at a time. With 12 rows, batches go out after rows 5, 10 and 12,
            // with sizes 5, 5 and 2. With zero rows the loop never runs and nothing is sent.
            int limit = 5;
            int count = 0;
            int total = 0;
            StringBuilder sb = new StringBuilder();
            ArrayList<String> reportIds = new ArrayList<String>();
            while (unsentData.moveToNext()) {
                // Each batch starts with a fresh builder and an empty id list, so a flag call
                // covers only that batch's rows.
                if (count == 0) {
                    sb = new StringBuilder();
                    sb.append("<ReportPictures>");
                    reportIds.clear();
                }

                sb.append("<ReportPicture>");

                // Values are read by column position in the cursor from updatereportpicture.
                String Report_Id = unsentData.getString(1);
                String GeoTagPhoto = unsentData.getString(2);
                String Latitude = unsentData.getString(5);
                String Longitude = unsentData.getString(6);
                String DateTime = unsentData.getString(4);
                String SERVERTAG = unsentData.getString(9);
                Log.e("ExitSynchronize", "****** Database Getting :" + DateTime);
                sb.append("<Report_Id>" + Report_Id + "</Report_Id>");
                sb.append("<GeoTagPhoto>" + GeoTagPhoto + "</GeoTagPhoto>");
                sb.append("<Latitude>" + Latitude + "</Latitude>");
                sb.append("<Longitude>" + Longitude + "</Longitude>");
                sb.append("<DateTime>" + DateTime + "</DateTime>");
                sb.append("<Tag>" + SERVERTAG + "</Tag>");

                sb.append("</ReportPicture>");

                reportIds.add(Report_Id);
                count++;
                total++;
                // A batch is sent when it reaches five rows, or at the last row so that a final
                // partial batch is not lost.
                if (count == limit || total == totalCount) {
                    sb.append("</ReportPictures>");
                    String str = sendDataToReportPicture(sb.toString());
                    Log.e("Exit synchronizer", "Response:" + str + " count:" + total + " total:" + totalCount);
                    // The send method returns "Success" for a batch the service accepted. The
                    // rows of a failed or refused batch stay unflagged.
                    if (str.equalsIgnoreCase("success")) {
                        updatePhotoSent(reportIds);
                    }
                    // Resetting count makes the next row open a new batch.
                    count = 0;
                }
            }
            unsentData.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            save.close();
            // The toast appears whatever the individual batches returned.
            Toast.makeText(ctx, "Envoyer un succ\u00e8s", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the XML as the Data property of an UpdateReportPicture call, using a .NET-style SOAP
     * 1.1 envelope. It returns "Success" only when the service answers "true", that is accepts the
     * batch. A refusal or any exception gives "Failure".
     */
    public String sendDataToReportPicture(String savedData) {
        SoapObject request = new SoapObject(OkitApplication.NAMESPACE,
                "UpdateReportPicture");
        request.addProperty("Data", savedData);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                OkitApplication.URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION
                    + "UpdateReportPicture", envelope);
            return envelope.getResponse().toString().equalsIgnoreCase("true") ? "Success" : "Failure";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "Failure";
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            return "Failure";
        } catch (Exception e1) {
            e1.printStackTrace();
            return "Failure";
        }

    }

    /**
     * Flags each report id of an accepted batch as uploaded, one call per id.
     */
    private void updatePhotoSent(ArrayList<String> reportIds) {
        for (String report_id : reportIds) {
            save.setPhotoUploadedByReportId(report_id);
        }
    }

    //UPDATE EVENTS METHOD
    private class UpdateEventTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            saveEvents.Open();
            Cursor unsentData = saveEvents.updateEvents(passedEVENTID);

            int totalCount = unsentData.getCount();
            int limit = 5;
            int count = 0;
            int total = 0;
            StringBuilder sb = new StringBuilder();
            ArrayList<String> eventIds = new ArrayList<String>();
            while (unsentData.moveToNext()) {
                if (count == 0) {
                    sb = new StringBuilder();
                    sb.append("<Events>");
                    eventIds.clear();
                }

                sb.append("<Event>");

                String Event_Id = unsentData.getString(0);
                String EventDate = unsentData.getString(3);
                String StartTime = unsentData.getString(4);
                String EndTime = unsentData.getString(5);
                String EventTypeId = unsentData.getString(6);
                String Status = unsentData.getString(7);
                String OriginalEvent_Id = unsentData.getString(8);
                String Comments = unsentData.getString(9);
                // New formatters are made for each row. Parsing reads day/month/year and
                // formatting writes year-month-day, so "07/03/yyyy" becomes "yyyy-03-07".
                java.text.DateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
                java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
                Date parsedDate = null;
                String date = "";
                try {
                    parsedDate = sdf.parse(EventDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing failed, parsedDate is still null and format throws. That exception is
                // caught, so date stays "" and an empty EventDate element is sent.
                try {
                    date = df.format(parsedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("ExitSynchronize", "****** Database Getting :" + Status);
                // Status "I", in any case, sends the local Event_Id. Any other status sends
                // OriginalEvent_Id instead.
                if (Status.equalsIgnoreCase("I")) {
                    sb.append("<Event_Id>" + Event_Id + "</Event_Id>");
                } else {
                    sb.append("<Event_Id>" + OriginalEvent_Id + "</Event_Id>");
                }
                sb.append("<EventDate>" + date + "</EventDate>");
                sb.append("<StartTime>" + StartTime + "</StartTime>");
                sb.append("<EndTime>" + EndTime + "</EndTime>");
                sb.append("<EventTypeId>" + EventTypeId + "</EventTypeId>");
                sb.append("<Status>" + Status + "</Status>");
                sb.append("<Comments>" + escapeXml(Comments) + "</Comments>");
                sb.append("<Users_Id_Com>" + userID + "</Users_Id_Com>");

                sb.append("</Event>");

                // The local Event_Id is what gets flagged, whichever id was written into the XML.
                eventIds.add(Event_Id);
                count++;
                total++;
                if (count == limit || total == totalCount) {
                    sb.append("</Events>");
                    String str = sendDataToEvent(sb.toString());
                    Log.e("Exit synchronizer", "Response:" + str + " count:" + total + " total:" + totalCount);
                    if (str.equalsIgnoreCase("success")) {
                        updateEventSent(eventIds);
                    }
                    count = 0;
                }
            }
            unsentData.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the event store after all batches have been attempted.
            saveEvents.close();
            Toast.makeText(ctx, "EnvoyerEvents  un succ\u00e8s", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as sendDataToReportPicture but calls UpdateEvents. "Success" means that the service
     * answered "true".
     */
    public String sendDataToEvent(String savedData) {
        SoapObject request = new SoapObject(OkitApplication.NAMESPACE,
                "UpdateEvents");
        request.addProperty("Data", savedData);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                OkitApplication.URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION
                    + "UpdateEvents", envelope);
            return envelope.getResponse().toString().equalsIgnoreCase("true") ? "Success" : "Failure";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "Failure";
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            return "Failure";
        } catch (Exception e1) {
            e1.printStackTrace();
            return "Failure";
        }

    }

    /**
     * Flags each event id of an accepted batch as uploaded, one call per id.
     */
    private void updateEventSent(ArrayList<String> eventIds) {
        for (String event_id : eventIds) {
            saveEvents.setEventUploadedByEventId(event_id);
        }
    }

}
