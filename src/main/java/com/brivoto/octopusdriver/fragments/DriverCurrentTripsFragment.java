/*
 * Shows the driver's current trip as a list of route stops and moves each stop forward through the
 * server. On creation it marks the driver online and gets a GPS fix, asking for location
 * permission first if needed. Only after a fix does it load the stops, because each stop's
 * distance is measured from that fix. List rows call back through the adapter's route-action
 * interface to start a stop, confirm arrival, check items, navigate, call the contact or report.
 * Start and confirm post to the server, and a confirm reloads the list; starting a stop opens map
 * directions and then hands over to a floating overlay service that closes the activity. Every
 * request posts the API key, driver ID and session ID from shared preferences, most handlers send
 * a server code of 6 back to the login screen, and a broadcast of type 3 reloads the list while
 * the fragment is resumed.
 */
package com.brivoto.octopusdriver.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.activities.CheckDeliveryItemsActivity;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;
import com.brivoto.octopusdriver.adapters.TripOrdersListAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.TripOrdersListPojo;
import com.brivoto.octopusdriver.services.FloatingViewService;
import com.brivoto.octopusdriver.services.MyPubnub;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.GPSTracker;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's route-action interface means each button on a stop row arrives in one
 * of the onRoute methods below, carrying that row's TripOrdersListPojo.
 */
public class DriverCurrentTripsFragment extends Fragment implements TripOrdersListAdapter.onRouteActionClick {
    LinearLayoutManager mLayoutManager;
    private List<TripOrdersListPojo> albumListSelected = new ArrayList<>();
    /**
     * Rows shown by the list. This list is handed to TripOrdersListAdapter in init, then cleared
     * and refilled on each getTripJourneyData call, with the adapter notified as each row is
     * added.
     */
    private List<TripOrdersListPojo> albumListItems = new ArrayList<>();
    TripOrdersListAdapter mAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ImageView imgBackButton;
    Allsharedpreference mAllsharedPreference;
    Button buttonNext;
    /**
     * Created only by getCurrentLocation. The confirm and navigation callbacks read it again, so
     * they rely on getCurrentLocation having run at least once before a row button is pressed.
     */
    GPSTracker gpsTracker;
    private ProgressDialog pDialog;
    CommonMethods mCommonMethods;
    LinearLayout layoutError;
    RegularTextView txtErrorText;
    /**
     * Read from the "Trader_Order_Type" preference in init.
     */
    int OrderTypeIndication = 0;
    Switch switchOnline;
    /**
     * Read from the "Driver_Order_Near_KMS" preference in init.
     */
    String DeliveryDistance;
    private MyPubnub myPubnub;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Last fix as a LatLng, set by getCurrentLocation and onRouteConfirmClick. It is the start
     * point for stop distances and for the directions opened after a stop is initiated, and (0,0)
     * is treated as having no fix.
     */
    LatLng currentLatlangs;
    Location mLastLocation;
    /**
     * Index of the last stop whose Route_Action_Completed is nonzero in the latest load, or -1
     * when none is. It is reset before every load and also copied into the
     * "LastCompletedOrderPosition" preference.
     */
    int completedOrderLastPosition = -1;
    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell their callers apart.
     * Permission results handle 100 and 400, and activity results handle 500 and 200.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 500;
    private static final int TRIP_REPORT_REQUEST = 200;
    private static final int TRIP_ORDER_REQUEST_REQUEST = 300;
    private static final int PERMISSIONS_REQUEST_CALL = 400;
    ImageView imageViewRefresh;
    SwipeRefreshLayout swipeLayout;
    MaterialDialog mMaterialDialog;
    /**
     * Number dialed by openDialActivity. Callers set it before calling checkPhoneCallPermission
     * because the dial may only happen later, when a granted call permission comes back, and it is
     * read from this field then.
     */
    String contactNumber;
    RelativeLayout layoutReport;

    /**
     * All setup, including the online request and the first location check and load, starts from
     * init here, so it runs again whenever the view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container (false) because the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_trip_order, container, false);
        init(view);
        return view;
    }

    /**
     * start the floating view service and close the activity
     */
    private void initializeView() {
        // Starts FloatingViewService and then finishes the host activity, which also ends this
        // fragment. It is called right after directions are opened, or once the overlay permission
        // comes back granted.
        getActivity().startService(new Intent(getContext(), FloatingViewService.class));
        getActivity().finish();
    }

    /**
     * check for permission to draw over other apps
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showFloatingIcon() {
        // From M onward, drawing over other apps must be granted in system settings. The answer
        // comes back to onActivityResult under CODE_DRAW_OVER_OTHER_APP_PERMISSION, which either
        // starts the service or closes the activity. Below M no such check exists, so the service
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        } else {
            initializeView();
        }
    }

    /**
     * initialization of views
     */
    private void init(View view) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        imgBackButton = (ImageView) view.findViewById(R.id.imgBackButton);
        buttonNext = (Button) view.findViewById(R.id.buttonNext);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        txtErrorText = (RegularTextView) view.findViewById(R.id.txtErrorText);
        switchOnline = (Switch) view.findViewById(R.id.switchOnline);
        switchOnline.setTextOff("Offline");
        switchOnline.setTextOn("Online");
        imageViewRefresh = (ImageView) view.findViewById(R.id.imageViewRefresh);
        // Shared MyPubnub instance. getTripJourneyData joins or leaves its request channel
        // depending on whether the trip has any stops.
        myPubnub = MyPubnub.getInstance(getContext());
        filter = new IntentFilter();
        // Broadcast action the receiver below listens for. The receiver is only registered between
        // onResume and onPause, so broadcasts sent while paused are not seen.
        filter.addAction("com.brivoto.octopusdriver.requeststatus");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", 0);
                Log.v("Mypubnub", String.valueOf(type));
                // Type 3 is announced as a cancellation by the user, and the list is reloaded
                // through getCurrentLocation so distances use a fresh fix. Any other type is only
                // logged.
                if (type == 3) {
                    Toast.makeText(context, "Trip cancelled by user", Toast.LENGTH_SHORT).show();
                    getCurrentLocation();
                }
            }
        };
        DeliveryDistance = mAllsharedPreference.getShared_String("Driver_Order_Near_KMS");
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mAdapter = new TripOrdersListAdapter(getActivity(), albumListItems, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        // Marks a trip as in progress as soon as the screen opens. A load where every stop is
        // completed, server code 58, and both report outcomes clear it again.
        mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED", true);
        // setChecked runs before the listener is attached below, so it does not fire
        // onCheckedChanged. The explicit call that follows sends the single initial online
        // request.
        switchOnline.setChecked(true);
        setUserOnlineOffline(true);
        // Always true here, right after setChecked(true), so the label starts as "Online" at size
        // 15.
        if (switchOnline.isChecked()) {
            switchOnline.setText("Online");
            switchOnline.setTextSize((float) 15.00);
        } else {
            switchOnline.setText("Offline");
            switchOnline.setTextSize((float) 15.00);
        }
        // From here on, each toggle posts the new state. The label is rewritten only when the
        // server answers success, while the switch position changes immediately.
        switchOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setUserOnlineOffline(isChecked);
            }
        });
        // Stays usable after a denied permission or a missing fix, which is the only way to retry
        // from this screen.
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the permission and location step again, as the stops list's refresh does.
                checkLocationPermission();
            }
        });
        // First location check; when a fix exists it leads to the first getTripJourneyData call.
        checkLocationPermission();
    }

    /**
     * checking location permission
     */
    private void checkLocationPermission() {
        // Runtime permission checks exist only from M; on earlier versions location access was
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                // The answer arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST);
            }
        } else {
            getCurrentLocation();
        }
    }

    /**
     * set user online or offline
     */
    private void setUserOnlineOffline(final boolean onlineOffline) {
        // Posts the online flag. On success it stores the flag under "Whether_Driver_Online" and
        // sets the switch label to match.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Update_Online_Offline, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        JSONObject extrs = jObj.getJSONObject("extras");
                        mAllsharedPreference.setShared_Booleen("Whether_Driver_Online", onlineOffline);
                        if (onlineOffline) {
                            switchOnline.setText("Online");
                        } else {
                            switchOnline.setText("Offline");
                        }
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        // The "msg" field carries a numeric code as text, so it is parsed to an
                        // int before being compared.
                        int code = Integer.parseInt(errorCode);
                        // Code 6 clears IS_ALREADY_LOGIN and opens the login screen with a cleared
                        // task, so Back cannot return here. Code 64 only shows a toast, and any
                        // other code is ignored.
                        if (code == 6) {
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (code == 64) {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    // JSON error

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                // On a network failure the screen's shared error panel is shown with the spinner
                // hidden.
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // Sent as the text "true" or "false" through String.valueOf.
                params.put("Whether_Driver_Online", String.valueOf(onlineOffline));
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the tag "req_login" over a HurlStack built with the socket factory from
        // ClientSSLSocketFactory. Every other request in this fragment is queued the same way.
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));


    }

    /**
     * api to get user current trip route orders
     */
    private void getTripJourneyData() {
        // Hides the list and shows the spinner until the answer arrives. Because the rows are
        // cleared first, a failed load leaves the list empty.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        albumListItems.clear();

        // Reset so an index from a previous load cannot leak into this one when no stop turns out
        // to be completed.
        completedOrderLastPosition = -1;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_List_All_Trip_Journey_Routes_with_all_Pending_Tasks, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        JSONObject extrs = jObj.getJSONObject("extras");
                        JSONArray tripOrderList = extrs.getJSONArray("Data");
                        progressBar.setVisibility(View.GONE);
                        // An empty Data array shows the "not available" message with the list
                        // hidden. The loop below then adds nothing.
                        if (tripOrderList.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("Trip orders are not available");
                            // With no trip, the request channel left below is joined again.
                            myPubnub.subscribeRequestChannel();
                        } else {
                            // When stops are present, the driver leaves the request channel.
                            myPubnub.unSubscriveReqestChannel();
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);

                        }
                        // Each stop maps one JSON object to a TripOrdersListPojo. A missing or
                        // mistyped field throws JSONException, and the catch below shows the error
                        // panel while keeping the rows already added.
                        for (int i = 0; i < tripOrderList.length(); i++) {
                            TripOrdersListPojo mTripOrdersListPojo = new TripOrdersListPojo();

                            // The row index is the position in the server's order, which is also
                            // the list position.
                            mTripOrdersListPojo.setItemPosition(i);
                            JSONObject objOrders = tripOrderList.getJSONObject(i);
                            mTripOrdersListPojo.setJsonObjectTripJourney(objOrders);
                            String driverID = objOrders.getString("DriverID");
                            mTripOrdersListPojo.setTripRouteID(objOrders.getString("TripRouteID"));
                            double latitude = objOrders.getDouble("lat");
                            mTripOrdersListPojo.setDestLatitude(latitude);
                            double longitude = objOrders.getDouble("lng");
                            mTripOrdersListPojo.setDestLongitude(longitude);
                            LatLng destLatLng = new LatLng(latitude, longitude);
                            // Great-circle distance in km from the current fix to the stop, worked
                            // out by CalculationByDistance.
                            double mDistance = CalculationByDistance(currentLatlangs, destLatLng);
                            // The distance text is set only when there is a fix; for example,
                            // 3.14159 km is stored as "3.14". Without a fix the row gets no
                            // distance.
                            if (!(currentLatlangs.latitude == 0 && currentLatlangs.longitude == 0)) {
                                Double distance = CalculationByDistance(currentLatlangs, destLatLng);
                                mTripOrdersListPojo.setOrderDistance(String.format("%.2f", distance));
                            }
                            mTripOrdersListPojo.setContactNumber(objOrders.getString("PhoneNumber"));
                            mTripOrdersListPojo.setContactName(objOrders.getString("Name"));
                            mTripOrdersListPojo.setDeliveryAddress(objOrders.getString("Address"));
                            mTripOrdersListPojo.setRoute_Status(objOrders.getInt("Route_Status"));
                            mTripOrdersListPojo.setTripId(objOrders.getString("TripID"));
                            mTripOrdersListPojo.setOrder_Number(objOrders.getString("TripNumber"));
                            mTripOrdersListPojo.setSub_Trip_ID(objOrders.getString("Sub_Trip_ID"));
                            JSONArray mapingInformation = objOrders.getJSONArray("Mapping_Information");
                            // Only the first Mapping_Information entry is read. An empty array
                            // throws JSONException, which ends the load in the error panel.
                            JSONObject objMapingInformation = mapingInformation.getJSONObject(0);
                            mTripOrdersListPojo.setMain_Order_Number(objMapingInformation.getString("Main_Order_Number"));
                            mTripOrdersListPojo.setNetWeight(objOrders.getString("Total_Item_Gross_Weight"));
                            int Service_Type = objOrders.getInt("Service_Type");
                            mTripOrdersListPojo.setService_Type(Service_Type);
                            String Total_Orders_Volume_Available = objOrders.getString("Total_Orders_Volume_Available");
                            mTripOrdersListPojo.setNetVolume(Total_Orders_Volume_Available);
                            int Route_Action_Next = objOrders.getInt("Route_Action_Next");
                            mTripOrdersListPojo.setRoute_Action_Next(Route_Action_Next);
                            int Route_Action_Completed = objOrders.getInt("Route_Action_Completed");
                            // Stops are scanned in order, so the last completed one wins. For
                            // example, completed flags 1,1,0 leave the index at 1 and store 1.
                            if (Route_Action_Completed != 0) {
                                completedOrderLastPosition = i;
                                mAllsharedPreference.setShared_Int("LastCompletedOrderPosition", completedOrderLastPosition);
                            }
                            // Together with the branch above, index 0 always writes the
                            // preference, so every non-empty load replaces the stored value. When
                            // no stop is completed it ends as -1.
                            if (Route_Action_Completed == 0 && i == (0)) {
                                mAllsharedPreference.setShared_Int("LastCompletedOrderPosition", completedOrderLastPosition);
                            }
                            mTripOrdersListPojo.setRoute_Action_Completed(Route_Action_Completed);
                            albumListItems.add(mTripOrdersListPojo);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Clears IS_TRIP_STARTED when every stop is completed. For example, flags
                        // 1,1,1 give index 2, and 2+1 equals the size 3. An empty Data array also
                        // matches, since -1+1 equals 0.
                        if ((completedOrderLastPosition + 1) == albumListItems.size()) {
                            mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED", false);
                        }
                        Log.v("CompletedOrderPosition", String.valueOf(completedOrderLastPosition));
                        // Scrolls to the stop after the last completed one. Flags 1,1,0 scroll to
                        // 2, and no completed stop gives -1 and scrolls to 0. When only the first
                        // stop is completed the index is 0 and no scroll happens.
                        if (completedOrderLastPosition != 0) {
                            recyclerView.scrollToPosition(completedOrderLastPosition + 1);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        int code = Integer.parseInt(errorCode);
                        // Code 6 means the session is over and goes back to the login screen. Code
                        // 58 only clears IS_TRIP_STARTED, and the error panel stays visible either
                        // way.
                        if (code == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        if(code == 58){
                            mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",false);
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // On denial only a toast is shown. The refresh icon is the way to ask again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    Toast.makeText(getContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PERMISSIONS_REQUEST_CALL: {
                // When the call permission is granted, this re-enters checkPhoneCallPermission,
                // which now finds it granted and dials the contactNumber that was set before the
                // request.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPhoneCallPermission();
                } else {
                    Toast.makeText(getContext(), "Please allow permission to call", Toast.LENGTH_SHORT).show();
                }
            }
            break;

        }
    }

    /**
     * get current location
     */
    public void getCurrentLocation() {
        gpsTracker = new GPSTracker(getContext());
        mLastLocation = gpsTracker.getLocation();
        currentLatlangs = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        // Both coordinates must be non-zero, so a fix with exactly 0 latitude or 0 longitude
        // counts as no fix. With permission granted and no fix, the driver is told and the refresh
        // icon tries again; without permission, it is asked for.
        if (currentLatlangs.latitude != 0.0 && currentLatlangs.longitude != 0.0) {
            getTripJourneyData();
        } else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location services to update your location", Toast.LENGTH_SHORT).show();
        } else {
            checkLocationPermission();
        }

    }

    /**
     * Runs the same overlay permission check as showFloatingIcon, but does nothing further when
     * the permission is already there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkDrawOverOtherAppsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        }

    }

    /**
     * calculating the distance between two latitude and longitude
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        // Haversine formula with a mean earth radius of 6371 km, giving kilometres. For example,
        // (0,0) to (0,1) gives dLon of about 0.017453 rad, a of about 7.615e-5 and c of about
        // 0.017453, so the result is about 111.19 km.
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        // The pattern "####" rounds to whole numbers and both rounded values are only logged. For
        // 111.19 km both log as 111, since 111.19 % 1000 is still 111.19.
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        // Returns the unrounded kilometre value, the same as valueResult.
        return Radius * c;
    }


    /**
     * Spherical law of cosines: the central angle is converted to degrees, then to nautical miles
     * at 60 per degree and to metres at 1852 per mile. One degree of arc therefore gives 111120 m.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1852;  //nautical miles -> metre
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    @Override
    public void onRouteStartClick(TripOrdersListPojo albumSelected) {
        initiatePickupDrop(albumSelected);
    }

    @Override
    public void onRouteConfirmClick(TripOrdersListPojo albumSelected) {
        // Takes a fresh fix before confirming so the reload that follows measures distances from
        // the driver's current position. This relies on gpsTracker having been created by
        // getCurrentLocation.
        mLastLocation = gpsTracker.getLocation();
        currentLatlangs = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        confirmPickupDrop(albumSelected);
    }

    @Override
    public void onRouteItemLoadUnloadClick(TripOrdersListPojo albumSelected) {
        // Item loading and unloading checks are handed to CheckDeliveryItemsActivity.startForRoute
        // with the chosen row.
        CheckDeliveryItemsActivity.startForRoute(getActivity(), albumSelected);
    }

    @Override
    public void onRouteNavigationClick(TripOrdersListPojo albumSelected) {
        mLastLocation = gpsTracker.getLocation();
        // Opens directions when either coordinate is nonzero, unlike getCurrentLocation, which
        // needs both to be nonzero. With no fix at all the tap does nothing.
        if (mLastLocation.getLatitude() != 0.0 || mLastLocation.getLongitude() != 0.0) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + String.valueOf(mLastLocation.getLatitude()) + "," + String.valueOf(mLastLocation.getLongitude()) + "&daddr=" + albumSelected.getDestLatitude() + "," + albumSelected.getDestLongitude()));
            startActivity(intent);
            // After the directions open, the overlay service takes over and this activity closes,
            // as it does after a stop is initiated.
            showFloatingIcon();
        }
    }

    @Override
    public void onRouteContactClick(TripOrdersListPojo albumSelected) {
        // The row's number is stored in the field first because openDialActivity, and any later
        // permission callback, read it from there.
        contactNumber = albumSelected.getContactNumber();
        checkPhoneCallPermission();
    }

    @Override
    public void onRouteReportClick(TripOrdersListPojo albumSelected) {
        // Reporting first asks for confirmation in a dialog.
        showPopupAlert(albumSelected);
    }

    /**
     * api to initiate pickup and drop
     */
    private void initiatePickupDrop(final TripOrdersListPojo albumSelected) {
        // Hides the list while the request runs. Every outcome below, including network and JSON
        // errors, shows it again.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Trip_Route_Pickup_Drop_Initiated, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        JSONObject extrs = jObj.getJSONObject("extras");
                        // Directions open only when currentLatlangs is not (0,0). Otherwise the
                        // stop is initiated without starting navigation or the overlay service.
                        if (!(currentLatlangs.latitude == 0 && currentLatlangs.longitude == 0)) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?saddr=" + String.valueOf(currentLatlangs.latitude) + "," + String.valueOf(currentLatlangs.longitude) + "&daddr=" + albumSelected.getDestLatitude() + "," + albumSelected.getDestLongitude()));
                            startActivity(intent);
                            showFloatingIcon();
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        int code = Integer.parseInt(errorCode);
                        // Code 137 shows "Trip already started" and code 6 goes back to login.
                        // Code 67 starts the trip through startTripJourney, whose success calls
                        // initiatePickupDrop again for the same stop.
                        if (code == 137) {
                            Toast.makeText(getContext(), "Trip already started", Toast.LENGTH_SHORT).show();
                        } else if (code == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (code == 67) {
                            startTripJourney(albumSelected);
                        }
                    }

                } catch (JSONException e) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // The trip ID and route ID together name the stop being initiated.
                params.put("TripID", albumSelected.getTripId());
                params.put("TripRouteID", albumSelected.getTripRouteID());
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));


    }

    /**
     * api call to start journey of the trip
     */
    private void startTripJourney(final TripOrdersListPojo albumSelected) {
        // Posts the trip start. Only a success answer acts, by resending the initiate request;
        // failure codes and network errors are only logged.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Start_Driver_Trip, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        JSONObject extrs = jObj.getJSONObject("extras");
                        // Resends the initiate request now that the trip is started. Its success
                        // opens directions as usual.
                        initiatePickupDrop(albumSelected);
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        int code = Integer.parseInt(errorCode);

                    }

                } catch (JSONException e) {
                    // JSON error

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripID", albumSelected.getTripId());
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));

    }

    /**
     * confirm pick up and drop
     */
    private void confirmPickupDrop(final TripOrdersListPojo albumSelected) {
        // Hides the list until the arrival confirmation is answered. Every outcome shows it again.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Trip_Route_Pickup_Drop_Reached, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        JSONObject extrs = jObj.getJSONObject("extras");
                        // On success the whole list is reloaded, so stop statuses and the scroll
                        // position reflect the confirmed stop. The reload measures from the fix
                        // just taken in onRouteConfirmClick.
                        getTripJourneyData();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        int code = Integer.parseInt(errorCode);
                        // The same codes are handled as for initiating a stop, except 67, which
                        // has no branch here.
                        if (code == 137) {
                            Toast.makeText(getContext(), "Trip already started", Toast.LENGTH_SHORT).show();
                        } else if (code == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    }

                } catch (JSONException e) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripID", albumSelected.getTripId());
                params.put("TripRouteID", albumSelected.getTripRouteID());
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * ask for confirmation, then call support to report the trip
     */
    private void showPopupAlert(final TripOrdersListPojo albumSelected) {
        // The dialog cannot be dismissed by touching outside it or pressing Back, so only Confirm
        // or Cancel closes it.
        mMaterialDialog = new MaterialDialog.Builder(getActivity())
                .content("Are you sure,you want to report this to fleetroute and quit this trip")
                .positiveText("Confirm")
                .negativeText("Cancel")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Confirm does not post a report. It sets a fixed number in contactNumber
                        // and goes through the call-permission path to dial it.
                        contactNumber = "5550100199";
                        checkPhoneCallPermission();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mMaterialDialog.dismiss();
                    }
                }).show();

    }

    /**
     * api call to confirm the report
     */
    private void confirmReport(final TripOrdersListPojo albumSelected) {
        // Posts a trip report for the stop. On success, or when code 69 says it was already
        // reported, it clears IS_TRIP_STARTED and reloads the list.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Journey_Report, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean suc = jObj.getBoolean("success");
                    if (suc) {
                        JSONObject extrs = jObj.getJSONObject("extras");
                        mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED", false);
                        Toast.makeText(getContext(), "Report has been submitted to fleetroute successfully", Toast.LENGTH_SHORT).show();
                        getTripJourneyData();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extraObj = jObj.getJSONObject("extras");
                        String errorCode = extraObj.getString("msg");
                        int code = Integer.parseInt(errorCode);
                        if (code == 69) {
                            mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED", false);
                            Toast.makeText(getContext(), "Report already reported ", Toast.LENGTH_SHORT).show();
                            getTripJourneyData();
                        } else if (code == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    }

                } catch (JSONException e) {
                    // JSON error

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // The comment text is fixed rather than entered by the driver.
                params.put("Comment", "Vehicle engine problem");
                params.put("TripID", albumSelected.getTripId());
                params.put("TripRouteID", albumSelected.getTripRouteID());
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_DRAW_OVER_OTHER_APP_PERMISSION:
                // The settings screen returns no result, so the permission itself is checked;
                // without it the activity closes.
                if (Settings.canDrawOverlays(getContext())) {
                    initializeView();
                } else {
                    Toast.makeText(getContext(), "Draw over other app permission not available. " +
                            "Closing the application", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                break;
            // Reloads the stops after the trip report screen returns. Any exception from the
            // reload is only printed.
            case TRIP_REPORT_REQUEST:
                try {
                    getTripJourneyData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is created in init, so it is non-null once the view exists.
        if (receiver != null) {
            // The receiver is registered on each resume and unregistered on each pause.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                // Wrapped in try because unregistering a receiver that is not registered throws
                // IllegalArgumentException on Android.
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDialActivity() {
        // ACTION_CALL places the call directly and needs CALL_PHONE. It is reached only through
        // checkPhoneCallPermission, after the permission is granted or on versions below M.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + contactNumber));
        startActivity(intent);
    }

    private void checkPhoneCallPermission() {
        // The runtime call permission check applies only from M; earlier versions dial at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CALL_PHONE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                openDialActivity();
            } else {
                // The answer arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST_CALL,
                // which retries this method when the permission is granted.
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSIONS_REQUEST_CALL);
            }
        } else {
            openDialActivity();
        }
    }
}
