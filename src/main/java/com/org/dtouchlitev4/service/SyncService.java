/*
 * Runs a synchronization pass every 30 minutes whenever a network is active, using a handler on
 * the thread that created the service. Each start command posts the runnable once, in place of a
 * run already scheduled. The runnable syncs when a network is active and then schedules itself
 * again. Destroying the service removes any pending run.
 */
package com.org.dtouchlitev4.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.org.dtouchlitev4.ExitSynchronize;

public class SyncService extends Service {

    private Handler mHandler;
    /**
     * 30 min × 60 s × 1000 ms = 1,800,000 ms.
     */
    private final static long DELAY = 1800000;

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
        // A run already scheduled is replaced, so only one chain of runs goes on.
        mHandler.removeCallbacks(autoRun);
        mHandler.post(autoRun);
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, which posts a new first run.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network; its connected state is not checked.
        return activeNetworkInfo != null;
    }

    private Runnable autoRun = new Runnable() {
        @Override
        public void run() {
            if (isNetworkAvailable()) {
                Log.e("Photo Service Calling", "Synchronize Successfully each 30mins");
                new ExitSynchronize(SyncService.this).StartSyncProcess();
            }
            // The next run is scheduled with or without a network, so the loop goes on.
            mHandler.postDelayed(autoRun, DELAY);
        }
    };

}
