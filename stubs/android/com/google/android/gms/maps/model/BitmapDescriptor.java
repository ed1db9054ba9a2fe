// Plain stand-in for a maps bitmap descriptor, so the app's code runs without the maps library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Test getter: the drawable resource this descriptor was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
