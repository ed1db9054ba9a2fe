// Plain stand-in for a maps polyline, so the app's code runs without the maps library:
// it keeps its points and style for tests to read.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Polyline, this stub has no setPoints or setGeodesic, so its points and
 * geodesic flag are fixed once it is made.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final boolean geodesic;
    private float width;
    private int color;
    private Cap startCap;
    private Cap endCap;
    private int jointType = JointType.DEFAULT;
    private Object tag;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        geodesic = options.geodesic;
        width = options.width;
        color = options.color;
        startCap = options.startCap;
        endCap = options.endCap;
    }

    public void setStartCap(Cap cap) { startCap = cap; }
    public void setEndCap(Cap cap) { endCap = cap; }
    public void setWidth(float width) { this.width = width; }
    public void setColor(int color) { this.color = color; }
    public void setJointType(int jointType) { this.jointType = jointType; }
    /**
     * This stub has no setTag, so this always gives null; the library's Polyline has setTag.
     */
    public Object getTag() { return tag; }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public boolean isGeodesic() { return geodesic; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public Cap getStartCap() { return startCap; }
    public Cap getEndCap() { return endCap; }
    public int getJointType() { return jointType; }
}
