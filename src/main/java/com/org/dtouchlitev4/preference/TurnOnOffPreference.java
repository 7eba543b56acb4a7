/*
 * Stores the last turn-on and turn-off timestamps as strings in a private preferences file, one
 * key for each. Both setters write through the single editor created in the constructor and commit
 * synchronously. Both getters return an empty string, not null, when no value has been saved yet.
 */
package com.org.dtouchlitev4.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class TurnOnOffPreference {

    private SharedPreferences mSharedPrefrence;
    private SharedPreferences.Editor mEditor;

    private static final String PREFS_NAME="turn_on_off_preference";
    private static final String TURN_ON="turn_on_time";
    private static final String TURN_OFF="turn_off_time";

    public TurnOnOffPreference(Context context){
        mSharedPrefrence=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        mEditor=mSharedPrefrence.edit();
    }

    public void setTurnOnTime(String turnOnTime){
        mEditor.putString(TURN_ON,turnOnTime);
        mEditor.commit();
    }

    public String getTurnOnTime(){
       return mSharedPrefrence.getString(TURN_ON,"");
    }

    public void setTurnOffTime(String turnOffTime){
        mEditor.putString(TURN_OFF,turnOffTime);
        mEditor.commit();
    }

    public String getTurnOffTime(){
        return mSharedPrefrence.getString(TURN_OFF,"");
    }
}
