/*
 * Tracks a single best-known position: getLocation checks permission, asks each enabled provider
 * for one fresh fix, and adopts a last-known fix only if it is newer than the one held.
 * onLocationChanged is the one place that sets location, latitude and longitude, both for adopted
 * last-known fixes and for the fresh fixes the providers deliver later. The constructor runs
 * getLocation once.
 */
package com.brivoto.octopusdriver.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * The device's position from the platform's LocationManager: the newest last-known fix of the GPS
 * and network providers, refreshed by one new fix after each read. Latitude and longitude read 0
 * when there is no fix or no location permission.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation() {
        // Only fine location permission is checked; without it the held location, null on a first
        // call, is returned unchanged.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // A null Looper delivers the fix on the calling thread's looper, so the calling
                // thread needs one.
                locationManager.requestSingleUpdate(provider, this, null);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the later time, e.g. a GPS fix at 1000 ms followed by a
                // network fix at 5000 ms leaves the network fix held.
                if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                    onLocationChanged(lastKnown);
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
