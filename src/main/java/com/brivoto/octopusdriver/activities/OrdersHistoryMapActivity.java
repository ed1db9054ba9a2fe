/*
 * Draws the recorded route of an order on a Google map. onCreate parses the "AllocatedOrders"
 * string extra into a JSON array and requests the map. When the map is ready and a location
 * permission is held, setupPolyLines uses only the first order in that array: it centres the
 * camera on the pickup point, places pickup and drop markers, and joins the "Event_Logs" points
 * with line segments. Each segment is then restyled by stylePolyline, whose settings replace those
 * given when the segment was added.
 */
package com.brivoto.octopusdriver.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.brivoto.octopusdriver.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryMapActivity extends FragmentActivity implements OnMapReadyCallback {


    /**
     * Filled in onCreate from the intent; setupPolyLines reads only index 0, using the keys
     * Pickup_Information, Drop_Information and Event_Logs, where each point holds lat and lng.
     */
    JSONArray TotalAllocatedOrders;
    GoogleMap googleMap;
    ArrayList<LatLng> points;
    PolylineOptions polylineOptions = new PolylineOptions();
    ImageView imgBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history_map);

        points = new ArrayList<>();
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Bundle bundle = getIntent().getExtras();

        try {
            // A malformed string is only logged and leaves this field unset.
            TotalAllocatedOrders = new JSONArray(bundle.getString("AllocatedOrders"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Drawing needs only one of the two location permissions; with neither granted the map is
        // stored but stays empty, and nothing here asks for the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        setupPolyLines();
    }

    private void setupPolyLines() {
        try {
            if (TotalAllocatedOrders.length() > 0) {

                // The camera jumps to the first order's pickup point and then animates to zoom
                // 12.5.
                CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(TotalAllocatedOrders.getJSONObject(0).getJSONObject("Pickup_Information").getDouble("lat"), TotalAllocatedOrders.getJSONObject(0).getJSONObject("Pickup_Information").getDouble("lng")));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(12.5f);
                googleMap.moveCamera(center);
                googleMap.animateCamera(zoom);

                JSONObject pickupInformation = TotalAllocatedOrders.getJSONObject(0).getJSONObject("Pickup_Information");
                JSONObject dropInformation = TotalAllocatedOrders.getJSONObject(0).getJSONObject("Drop_Information");

                LatLng pickupLocation = new LatLng(pickupInformation.getDouble("lat"), pickupInformation.getDouble("lng"));
                LatLng dropLocation = new LatLng(dropInformation.getDouble("lat"), dropInformation.getDouble("lng"));

                googleMap.addMarker(new MarkerOptions().position(pickupLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_point)));
                googleMap.addMarker(new MarkerOptions().position(dropLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_point)));

                JSONArray eventLogs = TotalAllocatedOrders.getJSONObject(0).getJSONArray("Event_Logs");

                // Each log point starts one segment to the next point, and the last point is
                // joined to itself. With 3 points this draws 0→1, 1→2 and a zero-length 2→2, so n
                // points give n segments.
                for (int j = 0; j < eventLogs.length(); j++) {
                    LatLng source = new LatLng(eventLogs.getJSONObject(j).getDouble("lat"), eventLogs.getJSONObject(j).getDouble("lng"));
                    JSONObject mData;
                    LatLng dest;
                    if (eventLogs.length() > j + 1) {
                        mData = eventLogs.getJSONObject(j + 1);
                        dest = new LatLng(mData.getDouble("lat"), mData.getDouble("lng"));

                        // The red colour, width 5 and round caps set here are overwritten by
                        // stylePolyline right after.
                        Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                .add(source, dest)
                                .width(5)
                                .geodesic(true)
                                .startCap(new RoundCap())
                                .endCap(new RoundCap())
                                .color(Color.RED));

                        stylePolyline(polyline);

                    } else {
                        // On the last point the source and destination are the same coordinates.
                        dest = new LatLng(eventLogs.getJSONObject(j).getDouble("lat"), eventLogs.getJSONObject(j).getDouble("lng"));

                        Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                .add(source, dest)
                                .width(5)
                                .geodesic(true)
                                .startCap(new RoundCap())
                                .endCap(new RoundCap())
                                .color(Color.RED));

                        stylePolyline(polyline);
                    }

                }
            }

        } catch (JSONException e) {
            // A missing key or bad value stops drawing at that point; markers and segments already
            // added stay on the map.
            e.printStackTrace();
        }
    }

    private void setUpMarkersAndPolyline() {
        polylineOptions.color(Color.RED);
        polylineOptions.width(3);
    }

    private static final int COLOR_BLACK_ARGB = 0xff000000;
    private static final int POLYLINE_STROKE_WIDTH_PX = 6;

    private void stylePolyline(Polyline polyline) {

        // The empty default lets the switch run when the tag is null, since switching on a null
        // String throws. No polyline in this class is given a tag, so neither case matches and
        // only the common settings below apply.
        String type = "";
        // Get the data object stored with the polyline.
        if (polyline.getTag() != null)
            type = polyline.getTag().toString();

        switch (type) {
            case "A":
                // Use a custom bitmap as the cap at the start of the line.
                polyline.setStartCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_point), 10));
                break;
            case "B":
                polyline.setStartCap(new RoundCap());
                break;
        }

        polyline.setEndCap(new RoundCap());
        // Final style for every segment: 6 px wide, opaque black, with a round end cap and round
        // joints.
        polyline.setWidth(POLYLINE_STROKE_WIDTH_PX);
        polyline.setColor(COLOR_BLACK_ARGB);
        polyline.setJointType(JointType.ROUND);

    }

}
