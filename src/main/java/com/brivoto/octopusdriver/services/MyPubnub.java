/*
 * Runs one shared PubNub client for the app and turns its incoming messages into local broadcasts.
 * getInstance builds the client once, from the keys and channel name in Allsharedpreference, and
 * the constructor subscribes to both channels at once; subscribeRequestChannel and
 * unSubscriveReqestChannel then add or drop only the request channel. Every message reaches
 * onMessage through the listener registered in the constructor.
 */
package com.brivoto.octopusdriver.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.Arrays;
import java.util.Collections;

/**
 * The driver's real-time link, on the PubNub keys the splash stored. It listens on the driver's
 * own channel (named by the DriverID) and, while the driver takes requests, on the request
 * channel (the splash's master channel). Each message is handed on as the broadcasts
 * "com.brivoto.octopusdriver.requeststatus" (int extra "type", String extra "Data") and
 * "com.brivoto.octopusdriver.refreshorders" (String extra "type"); a new request (type 1) also
 * starts the ringtone. The system property PUBNUB_ORIGIN (host:port) points it at another server
 * over plain HTTP.
 */
public class MyPubnub {

    public static final int TYPE_NEW_REQUEST = 1;

    private static MyPubnub mInstance;
    private final Context mContext;
    private final PubNub mPubNub;
    private final String mRequestChannel;

    private MyPubnub(Context context) {
        // The application context is kept rather than the caller's, because the single instance
        // outlives any one screen.
        mContext = context.getApplicationContext();
        Allsharedpreference allsharedpreference = new Allsharedpreference(mContext);
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey(allsharedpreference.getPubnubPublishKey());
        pnConfiguration.setSubscribeKey(allsharedpreference.getPubnubSubscribeKey());
        // The DriverID is read once, when the instance is built; the same value also names the
        // driver's own channel in the subscribe call below.
        pnConfiguration.setUuid(allsharedpreference.getShared_String("DriverID"));
        String origin = System.getProperty("PUBNUB_ORIGIN");
        if (origin != null) {
            pnConfiguration.setOrigin(origin);
            pnConfiguration.setSecure(false);
        }
        mPubNub = new PubNub(pnConfiguration);
        mRequestChannel = allsharedpreference.getPresenceChannel();
        mPubNub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                Log.v("MyPubnub", "status " + status.getCategory());
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                onMessage(message.getMessage());
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        mPubNub.subscribe()
                .channels(Arrays.asList(allsharedpreference.getShared_String("DriverID"), mRequestChannel))
                .execute();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two clients; the context
     * passed on the first call is the one used from then on.
     */
    public static synchronized MyPubnub getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyPubnub(context);
        }
        return mInstance;
    }

    public void subscribeRequestChannel() {
        mPubNub.subscribe().channels(Collections.singletonList(mRequestChannel)).execute();
    }

    public void unSubscriveReqestChannel() {
        mPubNub.unsubscribe().channels(Collections.singletonList(mRequestChannel)).execute();
    }

    private void onMessage(JsonElement message) {
        Log.v("MyPubnub", message.toString());
        if (!message.isJsonObject()) {
            return;
        }
        JsonObject payload = message.getAsJsonObject();
        // A missing "type" gives 0, which is not TYPE_NEW_REQUEST, so the ringtone stays off while
        // both broadcasts still go out.
        int type = payload.has("type") ? payload.get("type").getAsInt() : 0;
        Intent statusIntent = new Intent("com.brivoto.octopusdriver.requeststatus");
        statusIntent.putExtra("type", type);
        if (payload.has("Data")) {
            // Data is passed as its JSON text, so an object arrives as a JSON string to parse
            // again and a plain string value keeps its quotes.
            statusIntent.putExtra("Data", payload.get("Data").toString());
        }
        mContext.sendBroadcast(statusIntent);
        Intent refreshIntent = new Intent("com.brivoto.octopusdriver.refreshorders");
        // The refresh broadcast carries the same type as text, e.g. 1 becomes "1".
        refreshIntent.putExtra("type", String.valueOf(type));
        mContext.sendBroadcast(refreshIntent);
        if (type == TYPE_NEW_REQUEST) {
            // Starting the ringtone service again while it is already ringing does not stack
            // sounds, because it creates its player only when none exists.
            mContext.startService(new Intent(mContext, RingtonePlayingService.class));
        }
    }
}
