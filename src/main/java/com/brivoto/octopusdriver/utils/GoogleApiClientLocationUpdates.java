/*
 * Connects a Google Play services client for the fused location API in its constructor; the result
 * of connecting arrives in onConnected or onConnectionFailed. Once connected with fine location
 * permission, it registers itself for high-accuracy updates, and each update it receives only goes
 * to the log.
 */
package com.brivoto.octopusdriver.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Keeps the device's position fresh while a screen waits for requests: it connects to the fused
 * location provider and asks for regular updates, so the last known location that the other
 * screens read stays current.
 */
public class GoogleApiClientLocationUpdates implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Requested update interval in milliseconds: 10000 asks for a fix about every ten seconds.
     */
    private static final long UPDATE_INTERVAL = 10000;
    private final Context mContext;
    private final GoogleApiClient mGoogleApiClient;

    public GoogleApiClientLocationUpdates(Context context) {
        this.mContext = context;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The permission is checked only here; if it is missing at connect time, no updates are
        // requested and nothing asks again on this connection.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected at once, and onConnected then registers the
        // updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged; no retry follows, so no updates arrive.
        Log.v("LocationUpdates", "Connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v("LocationUpdates", location.getLatitude() + "," + location.getLongitude());
    }
}
