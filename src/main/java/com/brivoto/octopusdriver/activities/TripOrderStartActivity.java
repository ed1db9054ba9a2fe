/*
 * Shows one stop of a driver's trip on a map with a bottom sheet of order details, and lets the
 * driver start and then confirm the pickup or drop there. onCreate parses the stop's JSON and
 * distance from the launching intent, init fills the views and wires the buttons, and
 * changeBackgroundLayout keeps the sheet's arrow icon in step with its state. Once the map is
 * ready and fine location is granted, a Play services client connects and onConnected marks the
 * GPS position, which the navigation button then uses as the route start. Start posts to the
 * initiated endpoint and swaps in the confirm button; confirm posts to the reached endpoint and on
 * success hands the stop's data to CheckDeliveryItemsActivity. Both requests send the same
 * credentials and trip ids from shared preferences, and a session-expired reply drops the driver
 * back to a fresh login task.
 */
package com.brivoto.octopusdriver.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.GPSTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map callback and both GoogleApiClient listener interfaces so that the activity
 * itself can be passed as the listener in getMapAsync and buildGoogleApiClient.
 */
public class TripOrderStartActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it has
     * to stay different from TRIP_REPORT_REQUEST.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    /**
     * Request code for the report screen; onActivityResult closes this screen only when it sees
     * this code together with RESULT_OK.
     */
    private static final int TRIP_REPORT_REQUEST = 200;
    Allsharedpreference mAllsharedPreference;
    RegularTextView txtDeliveryAddress;
    ImageView imgViewIndicator;
    MediumTextView txtTripId, txtOrderId, txtPhoneNumber, txtDeliveryType, txtOrderIndicator, txtWeight, txtVolume, txtDeliveryCost, txtDistance;
    FloatingActionButton fabNavigation;
    BottomSheetBehavior sheetBehavior;
    private ProgressDialog pDialog;
    private GoogleMap mMap;
    protected GoogleApiClient mGoogleApiClient;
    Button buttonConfirmPickup, buttonStartTrip;
    /**
     * Null until onConnected has run getCurrentLocation; the navigation button checks for null
     * before building its source part.
     */
    LatLng currentLatlangs;
    Marker mCurrLocationMarker;
    ImageView imageViewOrderType, imageViewOrderIndicator;
    /**
     * Parsed once in onCreate from the "JsonData" extra and stays null when the intent has no
     * extras; init reads it for display, and the confirm handler and confirmPickupDrop read it
     * again later.
     */
    JSONObject TripOrderJourneyObject;
    /**
     * The destination is kept as the raw strings from the JSON and concatenated straight into the
     * maps URL; JourneyDistance comes from its own extra, not from the JSON.
     */
    String destLatitude, destLongitude, JourneyDistance;
    Location mLastLocation;
    /**
     * Default toast text for a successful start; init replaces it according to Route_Action_Next,
     * and any value outside 1 to 8 keeps this default.
     */
    String tripInitiatedMessage = "Pickup has been initiated";
    RelativeLayout layoutReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_order_start);
        Bundle extras = getIntent().getExtras();
        try {
            if (extras != null) {
                // A malformed string throws a JSONException, which the catch below only prints, so
                // onCreate still goes on to init.
                TripOrderJourneyObject = new JSONObject(extras.getString("JsonData"));
                JourneyDistance = extras.getString("JourneyDistance");

            } else {
                Toast.makeText(this, "Bundle is empty", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // init has to run first because changeBackgroundLayout uses the sheetBehavior that init
        // assigns.
        init();
        changeBackgroundLayout();
    }

    /**
     * Binds every view, asks for the map, fills the sheet from the JSON, sets button visibility
     * and wording, then attaches the click listeners. All JSON reads share one try, so a missing
     * key stops the display setup at that key, but the listeners after the catch are still
     * attached.
     */
    private void init() {
        mAllsharedPreference=new Allsharedpreference(getApplicationContext());
        pDialog = new ProgressDialog(TripOrderStartActivity.this);
        // The driver can dismiss the progress dialog with Back. The request still runs and its
        // callbacks still hide or dismiss it.
        pDialog.setCancelable(true);
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        imgViewIndicator = (ImageView) findViewById(R.id.imgViewIndicator);
        txtDeliveryAddress = (RegularTextView) findViewById(R.id.txtDeliveryAddress);
        txtTripId = (MediumTextView) findViewById(R.id.txtTripId);
        txtOrderId = (MediumTextView) findViewById(R.id.txtOrderId);
        txtDeliveryType = (MediumTextView) findViewById(R.id.txtDeliveryType);
        txtOrderIndicator = (MediumTextView) findViewById(R.id.txtOrderIndicator);
        txtPhoneNumber = (MediumTextView) findViewById(R.id.txtPhoneNumber);
        txtWeight = (MediumTextView) findViewById(R.id.txtWeight);
        txtVolume = (MediumTextView) findViewById(R.id.txtVolume);
        txtDistance = (MediumTextView) findViewById(R.id.txtDistance);
        txtDeliveryCost = (MediumTextView) findViewById(R.id.txtDeliveryCost);
        imageViewOrderIndicator = (ImageView) findViewById(R.id.imageViewOrderIndicator);
        imageViewOrderType = (ImageView) findViewById(R.id.imageViewOrderType);
        fabNavigation = (FloatingActionButton) findViewById(R.id.fabNavigation);
        layoutReport=(RelativeLayout)findViewById(R.id.layoutReport);
        buttonConfirmPickup = (Button) findViewById(R.id.buttonConfirmPickup);
        buttonStartTrip = (Button) findViewById(R.id.buttonStartTrip);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and all location setup waits for that callback.
        mapFragment.getMapAsync(this);
        try {

            txtTripId.setText("Trip ID " + TripOrderJourneyObject.getString("TripID"));
            txtDeliveryAddress.setText(TripOrderJourneyObject.getString("Address"));
            txtPhoneNumber.setText(TripOrderJourneyObject.getString("PhoneNumber"));
            txtWeight.setText(TripOrderJourneyObject.getString("Total_Item_Gross_Weight"));
            txtVolume.setText(TripOrderJourneyObject.getString("Total_Orders_Volume_Available"));
            txtDistance.setText(TripOrderJourneyObject.getString("Total_Item_Gross_Weight"));
            txtDeliveryCost.setText("Rs. " + TripOrderJourneyObject.getString("Total_Final_Delivery_Price"));
            destLatitude = TripOrderJourneyObject.getString("lat");
            destLongitude = TripOrderJourneyObject.getString("lng");
            // This is the value the distance field ends up showing, replacing the earlier setText;
            // for example, an extra of "12.5" shows "12.5 Kms".
            txtDistance.setText(JourneyDistance + " Kms");

            // Route_Status chooses the visible button: 1 shows Start, and 2 shows Confirm, the
            // same state that a successful initiatePickupDrop leaves behind. Any other value keeps
            // the layout's own visibility.
            if (TripOrderJourneyObject.getInt("Route_Status")==1) {
                buttonStartTrip.setVisibility(View.VISIBLE);
                buttonConfirmPickup.setVisibility(View.GONE);
            }
            else if(TripOrderJourneyObject.getInt("Route_Status")==2)
            {
                buttonStartTrip.setVisibility(View.GONE);
                buttonConfirmPickup.setVisibility(View.VISIBLE);
            }
            // Service_Type values 1, 2 and 3 each get a label string; any other value leaves the
            // layout's default text.
            if (TripOrderJourneyObject.getInt("Service_Type") == 1) {
                txtDeliveryType.setText(R.string.txtInstantOrder);

            } else if (TripOrderJourneyObject.getInt("Service_Type") == 2) {
                txtDeliveryType.setText(R.string.txtEod);

            } else if (TripOrderJourneyObject.getInt("Service_Type") == 3) {
                txtDeliveryType.setText(R.string.txtVendor);
            }
            // Route_Action_Next sets the indicator label, both button texts, the toast message,
            // the icon and the report link together. Odd values 1, 3, 5 and 7 are pickups, with
            // the pickup icon and the report link shown; even values 2, 4, 6 and 8 are drops, with
            // the drop icon and the report link hidden.
            if (TripOrderJourneyObject.getInt("Route_Action_Next") == 1)
            {
                txtOrderIndicator.setText(R.string.txtPickup);
                tripInitiatedMessage="Pickup has been initiated";
                buttonStartTrip.setText("Start Pickup");
                buttonConfirmPickup.setText("Confirm Pickup");
                layoutReport.setVisibility(View.VISIBLE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_new));
            }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==2) {
                txtOrderIndicator.setText(R.string.txtDrop);
                tripInitiatedMessage="Drop has been initiated";
                buttonStartTrip.setText("Start Drop");
                buttonConfirmPickup.setText("Confirm Drop");
                layoutReport.setVisibility(View.GONE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_new));
           }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==3) {
                txtOrderIndicator.setText(R.string.txtGroupPickup);
                buttonStartTrip.setText("Start Group Pickup");
                tripInitiatedMessage="Group Pickup has been initiated";
                buttonConfirmPickup.setText("Confirm Group Pickup");
                layoutReport.setVisibility(View.VISIBLE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_new));
            }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==4) {
                txtOrderIndicator.setText(R.string.txtGroupDrop);
                buttonStartTrip.setText("Start Group Drop");
                buttonConfirmPickup.setText("Confirm Group Drop");
                tripInitiatedMessage="Group Drop has been initiated";
                layoutReport.setVisibility(View.GONE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_new));
            }

            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==5) {
                txtOrderIndicator.setText(R.string.txtPickupHub);
                buttonStartTrip.setText("Start Group Pickup");
                buttonConfirmPickup.setText("Confirm Group Pickup");
                tripInitiatedMessage=" Pickup @Hub has been initiated";
                layoutReport.setVisibility(View.VISIBLE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_new));
            }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==6) {
                txtOrderIndicator.setText(R.string.txtDropHub);
                buttonStartTrip.setText("Start Group Drop");
                buttonConfirmPickup.setText("Confirm Group Drop");
                tripInitiatedMessage=" Drop  @Hub has been initiated";
                layoutReport.setVisibility(View.GONE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_new));
            }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==7) {
                txtOrderIndicator.setText(R.string.txtGroupPickupHub);
                buttonStartTrip.setText("Start Group Pickup");
                buttonConfirmPickup.setText("Confirm Group Pickup");
                tripInitiatedMessage="Group Pickup @Hub has been initiated";
                layoutReport.setVisibility(View.VISIBLE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_new));
            }
            else if(TripOrderJourneyObject.getInt("Route_Action_Next")==8) {
                txtOrderIndicator.setText(R.string.txtGroupDropHub);
                buttonStartTrip.setText("Start Group Drop");
                buttonConfirmPickup.setText("Confirm Group Drop");
                tripInitiatedMessage="Group Drop  @Hub has been initiated";
                layoutReport.setVisibility(View.GONE);
                imageViewOrderType.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_new));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        fabNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a location fix yet, let the maps app start from the device's own position
                String source = currentLatlangs == null ? "" : "saddr=" + String.valueOf(currentLatlangs.latitude) + "," + String.valueOf(currentLatlangs.longitude) + "&";
                Intent intent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?" + source + "daddr=" + destLatitude + "," + destLongitude));
                startActivity(intent);
            }
        });
        layoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that a report which ends with RESULT_OK also closes this
                // screen.
                startActivityForResult(new Intent(TripOrderStartActivity.this, ReportTripJourneyActivity.class), TRIP_REPORT_REQUEST);
            }
        });
        buttonStartTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePickupDrop();
            }
        });
        buttonConfirmPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The price string is parsed as a double, so "0" or "0.00" confirms at once.
                    // Any nonzero amount first shows the reminder, whose OK button then confirms
                    // as well, so the alert reminds the driver but does not stop the confirmation.
                    if (Double.parseDouble(TripOrderJourneyObject.getString("Total_Final_Delivery_Price"))!=0)
                    {
                        ShowAlert("Please collect cash before completing order",TripOrderStartActivity.this);
                    }
                    else
                    {
                        confirmPickupDrop();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a titled dialog whose single button dismisses it and then calls confirmPickupDrop, so
     * it suits only places where confirming is the next step. The context is used only to build
     * the dialog.
     */
    public void ShowAlert(String meaasage, Context context) {

        //here we set the message of our alert dialog
        String eTitle = "Alert";
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(eTitle);
        // Not cancelable, so Back or a touch outside cannot close it; the only way out is the
        // button, which always confirms.
        builder1.setMessage(meaasage)
                .setCancelable(false)
                .setNegativeButton("ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                confirmPickupDrop();
                            }
                        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Points the arrow up when the sheet is collapsed and down when it is expanded. Dragging,
     * settling and hidden states leave the icon unchanged, so it keeps its last direction during a
     * drag.
     */
    private void changeBackgroundLayout() {
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        imgViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        imgViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reported trip is over, so its stop closes too.
        if (requestCode == TRIP_REPORT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The client holds this activity as its callback.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This runs only after a client has connected, and a client is built only once location
        // permission is known to be granted.
        getCurrentLocation();
    }

    /**
     * Left empty; a suspended or failed connection never reaches getCurrentLocation, so
     * currentLatlangs stays null and navigation starts from the device's own position.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Below Android M, permissions are granted at install time, so the client is built at once. On
     * M and above the runtime permission is checked first; if it is missing the request goes out
     * and setup continues in onRequestPermissionsResult.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            buildGoogleApiClient();
            // Turning on the my-location layer needs location permission, which is why every call
            // to it sits on a path where the permission is held.
            mMap.setMyLocationEnabled(true);
        } else {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            } else {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Takes the position from a new GPSTracker rather than from the Play services client, whose
     * connection only triggers the call. It then adds a marker and animates the camera to zoom 18
     * around that point.
     */
    public void getCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
        mLastLocation = gpsTracker.getLocation();
        double lat = gpsTracker.getLatitude();
        double lng = gpsTracker.getLongitude();
        // Assigned before the try, so navigation uses this position even if drawing the marker or
        // moving the camera throws.
        currentLatlangs = new LatLng(lat, lng);
        try {

            // Each call adds a new marker and keeps only the latest one in mCurrLocationMarker.
            mCurrLocationMarker = mMap.addMarker(new MarkerOptions().position(currentLatlangs).title("Marker Title").snippet("Marker Description"));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatlangs)
                    .zoom(18)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces mGoogleApiClient with a new client that reports to this activity, then
     * connects it; onConnected follows once the connection is up.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only a single granted result counts. A denial, or the empty array that comes back when
        // the request is interrupted, shows the toast instead.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On M and above the permission is checked again before building the client and
            // enabling the my-location layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
                } else {
                    buildGoogleApiClient();
                    mMap.setMyLocationEnabled(true);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog and posts the stop's start to the initiated endpoint. The trip and
     * route ids sent come from shared preferences, not from the JSON shown on screen.
     */
    private void initiatePickupDrop() {

        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Trip_Route_Pickup_Drop_Initiated, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        // A success reply must still carry an "extras" object; without it a
                        // JSONException goes to the catch, which hides the dialog with no toast
                        // and no button swap.
                        jObj.getJSONObject("extras");
                        Toast.makeText(getApplicationContext(), tripInitiatedMessage, Toast.LENGTH_SHORT).show();

                        // Swapping the buttons leaves the screen in the same state as Route_Status
                        // 2, so the driver can confirm next.
                        buttonConfirmPickup.setVisibility(View.VISIBLE);
                        buttonStartTrip.setVisibility(View.GONE);
                        pDialog.hide();



                    } else {


                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject eobj = jObj.getJSONObject("extras");
                        String msg = eobj.getString("msg");
                        // msg has to be a numeric string. Code 137 shows "Trip already started", 6
                        // is treated as an expired session, and any other code only dismisses the
                        // dialog.
                        int error_message = Integer.parseInt(msg);

                        if (error_message == 137) {
                            Toast.makeText(getApplicationContext(), "Trip already started", Toast.LENGTH_SHORT).show();

                        }  else if (error_message == 6) {
                            Toast.makeText(TripOrderStartActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            // Starting the login screen with NEW_TASK and CLEAR_TASK removes this
                            // screen and everything under it from the back stack, and the stored
                            // login flag is cleared first.
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN",false);
                            Intent loginIntent=new Intent(TripOrderStartActivity.this, LoginScreenActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginIntent);
                            finish();
                        }


                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                // Network and HTTP errors only hide the dialog; the buttons stay as they were, so
                // the driver can press Start again.
                pDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                return params;
            }
        };
        // Both requests go out under the tag "req_login" and through a HurlStack built with the
        // socket factory from ClientSSLSocketFactory.
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    /**
     * Posts the same parameters as initiatePickupDrop, but to the reached endpoint; on success it
     * moves on to checking the delivery items.
     */
    private void confirmPickupDrop() {

        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Trip_Route_Pickup_Drop_Reached, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        jObj.getJSONObject("extras");
                        Bundle dataBundle = new Bundle();
                        Intent intent = new Intent(TripOrderStartActivity.this, CheckDeliveryItemsActivity.class);
                        // A missing key stops filling the bundle at that point, but
                        // CheckDeliveryItemsActivity still starts with the values already added.
                        try {
                            dataBundle.putString("ContactPhoneNumber", TripOrderJourneyObject.getString("PhoneNumber"));
                            dataBundle.putInt("Route_Action_Next", TripOrderJourneyObject.getInt("Route_Action_Next"));
                            // The Mapping_Information array goes across as its JSON text, so the
                            // receiving screen has to parse it again.
                            dataBundle.putString("Mapping_Information", TripOrderJourneyObject.getJSONArray("Mapping_Information").toString());
                            dataBundle.putInt("Service_Type", TripOrderJourneyObject.getInt("Service_Type"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtras(dataBundle);
                        startActivity(intent);
                        // Finishing here means Back from the items screen does not return to this
                        // stop.
                        finish();
                        pDialog.dismiss();


                    } else {


                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject eobj = jObj.getJSONObject("extras");
                        String msg = eobj.getString("msg");
                        int error_message = Integer.parseInt(msg);

                        // Same error handling as initiatePickupDrop; on any code other than 6 the
                        // screen stays on the confirm button, so the driver can try again.
                        if (error_message == 137) {
                            Toast.makeText(getApplicationContext(), "Trip already started", Toast.LENGTH_SHORT).show();

                        }  else if (error_message == 6) {
                        Toast.makeText(TripOrderStartActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                        mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN",false);
                        Intent loginIntent=new Intent(TripOrderStartActivity.this, LoginScreenActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(loginIntent);
                        finish();
                    }


                    }
                } catch (JSONException e) {
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                // A network or HTTP failure only hides the dialog; nothing moves forward, and the
                // confirm button stays available.
                pDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }
}
