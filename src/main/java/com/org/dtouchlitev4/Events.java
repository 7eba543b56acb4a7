/*
 * Shows an expandable list grouped by day that merges events from the local table with visit rows,
 * lets the user open an event for editing or add a new one, and asks before leaving. onCreate
 * wires the list and button listeners, then starts MyReportAsync, which loads visits on a worker
 * thread into reportModelList and calls doEventDataBinding when it is done. onResume also calls
 * doEventDataBinding, so if the task has not finished yet, that first bind shows events only, and
 * the list is bound again once visits arrive. Each bind rebuilds arrayList and reportModelHashMap,
 * which ExpandableListAdapter reads and the add button hands to AddEvents. The back key opens an
 * exit dialog that may start ExitSynchronize before the activity finishes.
 */
package com.org.dtouchlitev4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.org.dtouchlitev4.models.ReportModel;
import com.org.dtouchlitev4.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Events extends Activity {

    /**
     * Replaced on every bind. The child click listener reads it, so a bind must have run before
     * any row can be clicked.
     */
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView listView;
    /**
     * Visit rows from the local table. It starts as an empty, non-null list, so a bind that runs
     * before MyReportAsync finishes still passes the null check and adds nothing.
     */
    ArrayList<ReportModel> reportModelList = new ArrayList<>();
    /**
     * The events read from the table plus every entry of reportModelList, sorted by start time.
     * Rebuilt on each bind.
     */
    ArrayList<ReportModel> eventsModelList;
    /**
     * Group headers, which are day keys, in the order their first item appears after sorting. The
     * add button passes this list to AddEvents.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Maps each day key to that day's items, kept in sorted start-time order.
     */
    HashMap<String, ArrayList<ReportModel>> reportModelHashMap = new HashMap<>();

    /**
     * ID passed to showDialog. onCreateDialog builds the exit confirmation for it.
     */
    private static final int DIALOG_REALLY_EXIT_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        Button addEvent = (Button) findViewById(R.id.btnAddEvent);

        listView = (ExpandableListView) findViewById(R.id.eventsListView);
        listView.setClickable(true);
        // Clicking an event row opens EditEvents with that row's fields as extras. A row whose
        // event type is null opens nothing.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ReportModel child = expandableListAdapter.getChild(groupPosition, childPosition);
                if (child.getEventType() != null) {
                    String eventType = child.getEventType();
                    String startDate = child.getEventDate();
                    String startTime = child.getEventStartDate();
                    String endTime = child.getEventEndDate();
                    String eventID = child.getEventID();
                    // A null comment is passed as null, which the edit screen shows as empty.
                    String comments = child.getEventComments();

                    Intent i = new Intent(getBaseContext(),
                            EditEvents.class);
                    i.putExtra("EVENT_TYPE", eventType);
                    i.putExtra("EVENT_DATE", startDate);
                    i.putExtra("START_TIME", startTime);
                    i.putExtra("END_TIME", endTime);
                    i.putExtra("EVENT_ID", eventID);
                    i.putExtra("EVENT_COMMENTS", comments);

                    startActivity(i);
                }
                // Returning false leaves the click unconsumed, so the list's default click
                // handling still runs.
                return false;
            }
        });

        addEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(),
                        AddEvents.class);
                // The field arrayList is read when the button is clicked, not when the listener is
                // created, so AddEvents gets the headers from the latest bind.
                i.putStringArrayListExtra("dates", arrayList);
                startActivity(i);
            }
        });
        // Its onPostExecute rebinds the list once the visits are loaded.
        new MyReportAsync(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the event table each time the activity returns to the foreground, so the list
        // matches what is stored at that point.
        doEventDataBinding();
    }

    /**
     * Reads all events from the table, appends reportModelList, sorts by start time, groups the
     * items by day and installs a new adapter. The whole step is skipped only when reportModelList
     * is null.
     */
    private void doEventDataBinding() {
        if(reportModelList != null) {
            EventTableSQL save;
            save = new EventTableSQL(this);
            save.Open();

            // addAll is called on the returned list, so getAllEventsAsReportModel must return a
            // list that can grow.
            eventsModelList = save.getAllEventsAsReportModel();
            eventsModelList.addAll(reportModelList);
            save.close();

            // The sort uses start time only, not the date. As a result, group order follows each
            // day's earliest start time. For example, start times 800 on day A, 900 on day B and
            // 1000 on day A give the headers [A, B], and A holds 800 then 1000.
            Collections.sort(eventsModelList, new Comparator<ReportModel>() {
                @Override
                public int compare(ReportModel lhs, ReportModel rhs) {
                    return lhs.getStartTimeInt().compareTo(rhs.getStartTimeInt());
                }
            });

            // group events and visits by date
            arrayList = new ArrayList<>();
            reportModelHashMap = new HashMap<>();
            // A key is appended to arrayList only the first time it is seen. This keeps the
            // headers unique, and each day's items stay in the sorted order.
            for (ReportModel reportModel : eventsModelList) {
                String key = getKey(reportModel);
                if (reportModelHashMap.get(key) != null) {
                    reportModelHashMap.get(key).add(reportModel);
                } else {
                    ArrayList<ReportModel> reportModelList1 = new ArrayList<>();
                    reportModelList1.add(reportModel);
                    reportModelHashMap.put(key, reportModelList1);
                    arrayList.add(key);
                }
            }

            // A new adapter is made for every bind. It holds references to the new list and map;
            // it does not copy them.
            expandableListAdapter = new ExpandableListAdapter(this, arrayList, reportModelHashMap);

            // setting list adapter
            listView.setGroupIndicator(null);
            listView.setAdapter(expandableListAdapter);

        }
    }

    /**
     * Events are keyed by their event date string as it is stored. Visits are keyed by the part of
     * the visit date before the first space, so "D T" gives "D". An event and a visit land in the
     * same group only when these strings match exactly.
     */
    private String getKey(ReportModel reportModel) {
        return reportModel.getEventDate() != null ?
                (reportModel.getEventDate()) : reportModel.getVisiteDate().split(" ")[0];

    }

    /**
     * Calls GetAllReportJson for the user id stored in DISTRITOUCH preferences (empty string if
     * none is stored). It decodes the reply as a JSON array of ReportModel and replaces
     * reportModelList with it. If any exception occurs, the list keeps its previous value.
     */
    public void getAllReportsJSON() {
        SoapObject request = new SoapObject(OkitApplication.NAMESPACE,
                "GetAllReportJson");

        SharedPreferences spp = getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
        String userId = spp.getString("USERID", "");

        request.addProperty("User_Id", userId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.bodyOut = request;
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                OkitApplication.URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION
                    + "GetAllReportJson", envelope);
            System.out.println("####################: " + envelope.getResponse().toString());
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String newjson = response.toString();
            Gson gson = new Gson();
            // Gson maps each element of the JSON array in the reply onto a ReportModel.
            ReportModel reportModels[] = gson.fromJson(newjson, ReportModel[].class);
            reportModelList = new ArrayList<>(Arrays.asList(reportModels));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key shows the exit dialog instead of closing the activity; other keys keep their
     * usual handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(DIALOG_REALLY_EXIT_ID);
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected Dialog onCreateDialog(int dialogID) {
        switch (dialogID) {
            case DIALOG_REALLY_EXIT_ID:
                AlertDialog.Builder b = new AlertDialog.Builder(Events.this)
                        .setTitle("DtouchLite")
                        .setIcon(R.drawable.nowlogo)
                        .setMessage("Voulez vous vraiment quitter?")
                        .setCancelable(false)
                        .setPositiveButton("Oui",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // With a network, ExitSynchronize starts its upload tasks;
                                        // they keep running in the background after finish.
                                        // Without a network, the activity finishes and nothing is
                                        // sent.
                                        if (Utils.isNetworkAvailable(Events.this)) {
                                            new ExitSynchronize(Events.this)
                                                    .StartSyncProcess();
                                            finish();
                                        } else {

                                            finish();
                                        }
                                    }
                                }
                        )
                        .setNegativeButton("Non",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }
                        );
                AlertDialog alert = b.create();
                return alert;
        }
        // Any other ID produces no dialog.
        return null;

    }

    /**
     * Loads visit rows from the local table on a worker thread while a progress dialog is shown,
     * then rebinds the list on the main thread.
     */
    class MyReportAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        Context ctx;

        MyReportAsync(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ctx, "", "\u00eatre inform\u00e9s... ", true, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EventTableSQL save = new EventTableSQL(ctx);
            save.Open();
            // Written on the worker thread. The main thread reads it in onPostExecute, which runs
            // after doInBackground returns.
            reportModelList = save.getAllVisiteAsReportModel();
            save.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismiss is called only when the dialog exists and is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            doEventDataBinding();
        }
    }

    /**
     * Group i is header i of the header list, and its children are that header's list in the map.
     * Every header must be a key in the map; otherwise getChild and getChildrenCount throw a
     * NullPointerException.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private ArrayList<String> _listDataHeader; // header titles
        // child data keyed by header title
        private HashMap<String, ArrayList<ReportModel>> _listDataChild;

        public ExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
                                     HashMap<String, ArrayList<ReportModel>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public ReportModel getChild(int groupPosition, int childPosititon) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final ReportModel childText = getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.events_list_item, null);
            }

            TextView txtListChild = (TextView) convertView.findViewById(R.id.eventListItemText);

            // A null event id marks a visit row. It shows the visit time range, the name and
            // address, and the visit text. Other rows show the event start and end and the event
            // type.
            if (childText.getEventID() == null) {
                txtListChild.setText(childText.getVisiteStart() + " - " + childText.getVisiteEnd() + "\n" + childText.getPdvName() + " | " + childText.getAdresse() + "\nVISIT: " + childText.getVisite());
            } else {
                txtListChild.setText(childText.getEventStartDate() + " - " + childText.getEventEndDate() + " | " + childText.getEventType());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.events_list_item, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.eventListItemText);
            lblListHeader.setText(headerTitle);
            // Header rows share the child layout and are told apart only by this background color.
            lblListHeader.setBackgroundColor(getResources().getColor(R.color.color_date));
            ((ExpandableListView) parent).expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
