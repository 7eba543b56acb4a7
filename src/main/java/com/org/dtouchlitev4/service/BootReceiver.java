/*
 * On each broadcast it receives, it formats the current local time as yyyy-MM-dd HH:mm:ss, saves
 * it as the turn-on time and then starts the sync service. The time is committed before the
 * service starts, so saving it never waits on the sync.
 */
package com.org.dtouchlitev4.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.dtouchlitev4.preference.TurnOnOffPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=sdf.format(new Date());
        TurnOnOffPreference turnOnOffPreference=new TurnOnOffPreference(context);
        turnOnOffPreference.setTurnOnTime(date);
        Intent photoIntentService = new Intent(context, SyncService.class);
        context.startService(photoIntentService);
    }
}
