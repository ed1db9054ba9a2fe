// Plain stand-in for the maps ready callback, so the app's code runs without the maps library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
