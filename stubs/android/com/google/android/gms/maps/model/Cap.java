// Plain stand-in for the maps line cap base class, so the app's code runs without the maps library.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
