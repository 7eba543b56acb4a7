/*
 * Sends the user's position to a SOAP server every DELAY milliseconds while the service lives.
 * onStartCommand starts or restarts the autoRun loop on a Handler created in onCreate. Each tick
 * checks the GPSSETTINGS flag and the network, reads a fresh GPSTracker fix and hands the SOAP
 * call to a new thread. Ticks reschedule themselves, so one post keeps the cycle going until
 * onDestroy removes the pending tick.
 */
package com.org.dtouchlitev4.tracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.org.dtouchlitev4.GPSTracker;
import com.org.dtouchlitev4.OkitApplication;
import com.org.dtouchlitev4.util.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserGPSTrackerService extends Service {

    private Handler mHandler;
    /**
     * 20 min × 60 s × 1000 ms = 1,200,000 ms.
     */
    private final static long DELAY = 1200000;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(autoRun);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first leaves a single pending tick, so a second start restarts the cycle
        // instead of running a parallel one.
        mHandler.removeCallbacks(autoRun);
        mHandler.post(autoRun);
        // START_STICKY asks Android to recreate the service after it is killed, which reruns
        // onStartCommand and restarts the loop.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Runnable autoRun = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sp = getSharedPreferences("DISTRITOUCH", Context.MODE_PRIVATE);
            if (sp.getBoolean("GPSSETTINGS", false) && Utils.isNetworkAvailable(UserGPSTrackerService.this)) {
                GPSTracker gps = new GPSTracker(UserGPSTrackerService.this);
                final String userId = sp.getString("USERID", "");
                final String latitude = Double.toString(gps.getLatitude());
                final String longitude = Double.toString(gps.getLongitude());
                // The stamp is fixed when the tick runs, in the device's local time, not when the
                // request finally goes out.
                final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // The SOAP call does network I/O, which Android refuses on the main thread, so it
                // runs on its own thread; its Success or Failure result is dropped.
                new Thread(new Runnable() {
                    public void run() {
                        sendTrackerInformation(userId, latitude, longitude, time);
                    }
                }).start();
            }
            // Rescheduled whether or not anything was sent, so turning GPSSETTINGS on or regaining
            // a network is picked up within one DELAY.
            mHandler.postDelayed(autoRun, DELAY);
        }
    };

    /**
     * Sends the four values as string properties to OkitApplication.URL. Returns "Success" once
     * the call completes and "Failure" on any exception, network errors included.
     */
    public String sendTrackerInformation(String userId, String latitude, String longitude, String time) {
        SoapObject request = new SoapObject(OkitApplication.NAMESPACE, OkitApplication.GET_UPDATE_TRACKER_INFORMATION);
        request.addProperty("User_Id", userId);
        request.addProperty("Latitude", latitude);
        request.addProperty("Longitude", longitude);
        request.addProperty("DateTime", time);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(OkitApplication.URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(OkitApplication.SOAP_ACTION + OkitApplication.GET_UPDATE_TRACKER_INFORMATION, envelope);
            Log.e("Tracker Service Calling", "Response:" + envelope.getResponse());
            return "Success";
        } catch (Exception e) {
            e.printStackTrace();
            return "Failure";
        }
    }
}
