/*
 * On each broadcast it receives, it formats the current local time as yyyy-MM-dd HH:mm:ss and
 * commits it as the turn-off time. Unlike the boot receiver, it starts no service.
 */
package com.org.dtouchlitev4.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.dtouchlitev4.preference.TurnOnOffPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TurnOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=sdf.format(new Date());

        TurnOnOffPreference turnOnOffPreference=new TurnOnOffPreference(context);
        turnOnOffPreference.setTurnOffTime(date);
    }
}
