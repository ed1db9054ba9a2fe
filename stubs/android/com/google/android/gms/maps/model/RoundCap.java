// Plain stand-in for the maps round line cap, so the app's code runs without the maps library.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
    }
}
