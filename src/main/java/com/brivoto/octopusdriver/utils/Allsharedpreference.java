/*
 * Reads and writes typed values in one private preferences file, plus named accessors for the
 * PubNub publish and subscribe keys, the presence channel and an instant order request id. Every
 * instance opens the same file, so a value written through one instance is seen by any other.
 */
package com.brivoto.octopusdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's one preferences file. Unset keys read as "", 0 and false.
 */
public class Allsharedpreference {

    private static final String PREFS_NAME = "OctopusDriverPrefs";
    private SharedPreferences mSharedPreferences;

    public Allsharedpreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setShared_String(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value but a failed disk write is not reported.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getShared_String(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setShared_Int(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public int getShared_Int(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void setShared_Booleen(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getShared_Booleen(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setPubnubPublishKey(String publishKey) {
        setShared_String("PUBNUB_PUBLISH_KEY", publishKey);
    }

    public String getPubnubPublishKey() {
        return getShared_String("PUBNUB_PUBLISH_KEY");
    }

    public void setPubnubSubscribeKey(String subscribeKey) {
        setShared_String("PUBNUB_SUBSCRIBE_KEY", subscribeKey);
    }

    public String getPubnubSubscribeKey() {
        return getShared_String("PUBNUB_SUBSCRIBE_KEY");
    }

    /**
     * MyPubnub reads this value as its request channel when its single instance is built, so it
     * has to be stored before that first build.
     */
    public void setPresenceChannel(String presenceChannel) {
        setShared_String("PRESENCE_CHANNEL", presenceChannel);
    }

    public String getPresenceChannel() {
        return getShared_String("PRESENCE_CHANNEL");
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        setShared_String("INSTANT_ORDER_REQUEST_ID", instantOrderRequestID);
    }
}
