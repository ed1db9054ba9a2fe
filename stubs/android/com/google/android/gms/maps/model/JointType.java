// Plain stand-in for the maps polyline joint types, so the app's code runs without the maps library.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
