/*
 * Shows the stops of the current trip as a list and reloads it each time the screen resumes.
 * onResume checks the location permission and reads a GPS fix. Only when both coordinates are
 * nonzero does it post the route request, whose reply refills the list the adapter draws. Row
 * actions come back through the adapter's callback interface; most store the stop's trip and route
 * ids in shared preferences before opening a stop, load/unload or report screen, and the rest hand
 * off to maps or the dialer. The IS_TRIP_STARTED flag is set when the screen is created and
 * cleared when the trip ends, is reported, or the server answers code 58.
 */
package com.brivoto.octopusdriver.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.adapters.TripOrdersListAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.TripOrdersListPojo;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.GPSTracker;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the adapter as its row-action listener, so every on...Click method below runs
 * when the matching control in a row is tapped.
 */
public class TripOrdersListActivity extends AppCompatActivity implements TripOrdersListAdapter.onRouteActionClick {
    Button buttonNext;
    ImageView imgBackButton,imageViewRefresh;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    RegularTextView txtErrorText;
    ProgressBar progressBar;
    LinearLayout layoutError;
    RelativeLayout layoutReport;
    int OrderTypeIndication=0;
    /**
     * Sent back as the "Contacts" extra when the next button finishes the screen with RESULT_OK.
     * The cast to Serializable in that handler relies on the list being an ArrayList.
     */
    private List<TripOrdersListPojo> albumListSelected = new ArrayList<TripOrdersListPojo>();
    /**
     * The same list object is handed to the adapter, so loads change the adapter's data in place
     * with clear and add, then call notifyDataSetChanged; replacing the reference would detach it
     * from the adapter.
     */
    private List<TripOrdersListPojo> albumListItems = new ArrayList<>();
    private static final int PERMISSIONS_REQUEST = 100;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;
    TripOrdersListAdapter mAdapter;
    Location mLastLocation;
    /**
     * Stays null until getCurrentLocation runs. The load, the distance calculation and the
     * navigation link all read it, and the load only starts after it holds a fix with both
     * coordinates nonzero.
     */
    LatLng currentLatlangs;
    /**
     * Kept in a field so the negative button's callback can dismiss the dialog it belongs to.
     */
    MaterialDialog mMaterialDialog;
    /**
     * Index of the last stop whose Route_Action_Completed is nonzero, or -1 while none is. Each
     * loaded list resets it first.
     */
    int completedOrderLastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_orders_list);
        // No load starts here; onResume, which follows onCreate, starts the first permission,
        // location and load chain.
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference=new Allsharedpreference(getApplicationContext());
        imgBackButton=(ImageView)findViewById(R.id.imgBackButton);
        buttonNext=(Button)findViewById(R.id.buttonNext);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        layoutError=(LinearLayout)findViewById(R.id.layoutError);
                txtErrorText=(RegularTextView)findViewById(R.id.txtErrorText);
        imageViewRefresh=(ImageView)findViewById(R.id.imageViewRefresh);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The activity is passed both as the context and as the row-action listener.
        mAdapter=new TripOrdersListAdapter(this,albumListItems,this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        OrderTypeIndication=mAllsharedPreference.getShared_Int("Trader_Order_Type");
        // Set on every creation, before any trip data has loaded; the completion, report and code
        // 58 paths clear it again.
        mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",true);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // Serializable bundle extras need serializable elements too, so TripOrdersListPojo
                // objects must be serializable for this result to pass.
                bundle.putSerializable("Contacts", (Serializable) albumListSelected);
                returnIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();


            }
        });
        layoutReport=(RelativeLayout)findViewById(R.id.layoutReport);
        layoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAlert();
            }
        });

        // Refresh and report stay hidden until a load succeeds, which shows both; a failed load
        // shows only refresh, so a trip report is only offered once the list has loaded.
        imageViewRefresh.setVisibility(View.GONE);
        layoutReport.setVisibility(View.GONE);
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both controls before the reload keeps a second tap from starting another
                // chain while this one runs.
                imageViewRefresh.setVisibility(View.GONE);
                layoutReport.setVisibility(View.GONE);
                checkLocationPermission();
            }
        });
    }

    //Check location permission if it is already granted
    private void checkLocationPermission() {
        // Below Android M, location is granted at install time, so the fix is read directly. From
        // M on, a missing grant is requested and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        } else {
            getCurrentLocation();
        }
    }
    private void showPopupAlert() {
        // Not cancelable, so only Confirm or Cancel closes it; Confirm sends the report through
        // confirmReport.
        mMaterialDialog = new MaterialDialog.Builder(this)
                .content("Are you sure,you want to report this to courierly and quit this trip")
                .positiveText("Confirm")
                .negativeText("Cancel")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                       confirmReport();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mMaterialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the trip report. A success, or reply code 69 (already reported), clears the trip flag
     * and returns home. Code 6 opens the login; any other failure, and any network error, shows a
     * toast, and the screen stays as it is.
     */
    private void confirmReport() {

        StringRequest strRequest = new StringRequest(Request.Method.POST, AllVariables.URL_Report_Trip,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("responced","Login Response: " +response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){
                                // An extras object is required even on success; if it is missing,
                                // the JSONException branch shows the error toast and the screen
                                // stays open.
                                jsonObject.getJSONObject("extras");
                                mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",false);
                                Toast.makeText(TripOrdersListActivity.this, "Report has been submitted to courierly successfully", Toast.LENGTH_SHORT).show();
                                Intent i=new Intent(TripOrdersListActivity.this,HomeScreenActivity.class);
                                // CLEAR_TOP with NEW_TASK brings back an existing home screen in
                                // the task and drops the activities above it, so back from home
                                // does not return to this trip.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                            else {
                                Log.v("responce","erro4");
                                JSONObject extras=jsonObject.getJSONObject("extras");
                                String msg=extras.getString("msg");
                                // The server sends the result code as a numeric string in
                                // extras.msg, so it is parsed before comparing against 69 and 6.
                                int message_id=Integer.parseInt(msg);
                                if (message_id==69){
                                    mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",false);
                                    Toast.makeText(TripOrdersListActivity.this, "Report already reported ", Toast.LENGTH_SHORT).show();
                                    Intent i=new Intent(TripOrdersListActivity.this,HomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                } else if (message_id==6){
                                    Toast.makeText(TripOrdersListActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                                    mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN",false);
                                    Intent intent=new Intent(TripOrdersListActivity.this,LoginScreenActivity.class);
                                    // CLEAR_TASK empties the whole task, so after logging in again
                                    // the user cannot go back into screens of the expired session.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(TripOrdersListActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(TripOrdersListActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt",error.toString());
                Toast.makeText(TripOrdersListActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // The report always sends this fixed comment text, since the dialog has no input
                // field.
                params.put("Comment", "Vehicle engine problem");
                params.put("TripID",mAllsharedPreference.getShared_String("TRIP_ID"));
                return params;
            }
        };
        // 500000 ms allows 500 seconds per attempt, and a retry count of 0 makes Volley send the
        // POST only once.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The stack uses the app's own SSL socket factory from ClientSSLSocketFactory; the null
        // argument means no URL rewriting.
        HurlStack hurlStack=new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        AppController.getInstance().addToRequestQueue(strRequest,
                "req_login",hurlStack);
    }

    /**
     * Loads the trip's stops in server order. Each successful response clears the list and the
     * completed index first, so two loads in flight at once never list a stop twice.
     */
    private void getTripJourneyData() {
        // The spinner replaces the list until a reply arrives. The success branch, the failure
        // branch, the JSONException catch and the error listener each hide it again.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest strRequest = new StringRequest(Request.Method.POST, AllVariables.URL_List_All_Trip_Journey_Routes,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v("responced","Login Response: " +response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")){
                                JSONObject extras=jsonObject.getJSONObject("extras");
                                JSONArray Data=extras.getJSONArray("Data");
                                albumListItems.clear();
                                completedOrderLastPosition=-1;
                                progressBar.setVisibility(View.GONE);
                                // An empty array still goes on to the completion check below: with
                                // completedOrderLastPosition at -1, -1 + 1 equals size 0, so an
                                // empty trip shows the completed toast, clears IS_TRIP_STARTED and
                                // goes home.
                                if (Data.length()==0){
                                    recyclerView.setVisibility(View.GONE);
                                    layoutError.setVisibility(View.VISIBLE);
                                    txtErrorText.setText("Trip orders are not available");
                                }else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    layoutError.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < Data.length(); i++) {
                                    TripOrdersListPojo contacts = new TripOrdersListPojo();
                                    // The position is the stop's index in the server's order,
                                    // which is also the order rows are added.
                                    contacts.setItemPosition(i);
                                    JSONObject contact = Data.getJSONObject(i);

                                    // The raw JSON object is kept whole because openTripOrder
                                    // passes it as the JsonData extra to the start screen.
                                    contacts.setJsonObjectTripJourney(contact);
                                    contact.getString("DriverID");
                                    String TripRouteID=contact.getString("TripRouteID");
                                    contacts.setTripRouteID(TripRouteID);
                                    double lat=contact.getDouble("lat");
                                    contacts.setDestLatitude(lat);
                                    double lng=contact.getDouble("lng");
                                    contacts.setDestLongitude(lng);

                                    LatLng destlatlng=new LatLng(lat,lng);

                                    // Distance in kilometres from the current fix to the stop.
                                    // currentLatlangs is set here, because getCurrentLocation only
                                    // starts this load after a fix.
                                    double distance= CalculationByDistance(currentLatlangs,destlatlng);
                                   if (currentLatlangs.latitude!=0 || currentLatlangs.longitude!=0){
                                        // Two decimals, for example 3.14159 gives "3.14". The
                                        // default locale is used, so the decimal separator follows
                                        // the device settings.
                                        String formatedDistance=String.format("%.2f",distance);
                                        contacts.setOrderDistance(formatedDistance);
                                    }

                                    String PhoneNumber=contact.getString("PhoneNumber");
                                    contacts.setContactNumber(PhoneNumber);
                                    contacts.setContactName(contact.getString("Name"));
                                    // Only the first entry of Mapping_Information is read. An
                                    // empty array throws JSONException, and the whole load fails
                                    // into the catch block with no rows shown.
                                    contacts.setMain_Order_Number(contact.getJSONArray("Mapping_Information").getJSONObject(0).getString("Main_Order_Number"));
                                    String Address=contact.getString("Address");
                                    contacts.setDeliveryAddress(Address);
                                    int Route_Status=contact.getInt("Route_Status");
                                    contacts.setRoute_Status(Route_Status);
                                    String TripID=contact.getString("TripID");
                                    contacts.setTripId(TripID);
                                    String TripNumber=contact.getString("TripNumber");
                                    contacts.setOrder_Number(TripNumber);
                                    String Sub_Trip_ID=contact.getString("Sub_Trip_ID");
                                    contacts.setSub_Trip_ID(Sub_Trip_ID);
                                    String Total_Item_Gross_Weight=contact.getString("Total_Item_Gross_Weight");
                                    contacts.setNetWeight(Total_Item_Gross_Weight);
                                    int Service_Type=contact.getInt("Service_Type");
                                    contacts.setService_Type(Service_Type);

                                    String Total_Orders_Volume_Available=contact.getString("Total_Orders_Volume_Available");
                                    contacts.setNetVolume(Total_Orders_Volume_Available);

                                    int Route_Action_Next=contact.getInt("Route_Action_Next");
                                    contacts.setRoute_Action_Next(Route_Action_Next);
                                    int Route_Action_Completed=contact.getInt("Route_Action_Completed");
                                    // The index keeps the last completed stop rather than a count.
                                    // For completed flags 1,1,0,1 it ends at 3. Each hit also
                                    // writes it to LastCompletedOrderPosition.
                                    if (Route_Action_Completed!=0){
                                        completedOrderLastPosition=i;
                                        mAllsharedPreference.setShared_Int("LastCompletedOrderPosition",completedOrderLastPosition);
                                    }
                                   // When the first stop is not completed, the reset value -1 is
                                   // written, so the stored position from an earlier load does not
                                   // carry over before any completed stop is seen.
                                   if (Route_Action_Completed==0 && i==0){
                                        mAllsharedPreference.setShared_Int("LastCompletedOrderPosition",completedOrderLastPosition);
                                    }
                                    contacts.setRoute_Action_Completed(Route_Action_Completed);

                                    albumListItems.add(contacts);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Trip completion is judged from the last completed index alone.
                                // Four stops with flags 0,1,0,1 give 3 + 1 = 4, equal to the size,
                                // so they count as finished just like 1,1,1,1.
                                if (completedOrderLastPosition+1 ==albumListItems.size()){
                                    Toast.makeText(TripOrdersListActivity.this, "Trip Orders Completed Successfully", Toast.LENGTH_SHORT).show();
                                    mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",false);

                                    Intent intent=new Intent(TripOrdersListActivity.this,HomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                                Log.v("CompletedOrderPosition",String.valueOf(completedOrderLastPosition));
                                // Scrolls to the row after the last completed stop: index 2
                                // scrolls to row 3, and -1 scrolls to row 0. At index 0 no scroll
                                // happens and the list stays at the top.
                                if (completedOrderLastPosition!=0){
                                    recyclerView.scrollToPosition(completedOrderLastPosition+1);
                                }

                                imageViewRefresh.setVisibility(View.VISIBLE);
                                layoutReport.setVisibility(View.VISIBLE);
                            }
                            else {
                                // The error text and refresh control are shown before the code is
                                // read, so any code other than 6 or 58 leaves the screen on this
                                // error state.
                                progressBar.setVisibility(View.GONE);
                                layoutError.setVisibility(View.VISIBLE);
                                txtErrorText.setText("Oops ! Something went wrong");
                                imageViewRefresh.setVisibility(View.VISIBLE);
                                Log.v("responce","erro4");
                                JSONObject extras=jsonObject.getJSONObject("extras");
                                String msg=extras.getString("msg");
                                int message_id=Integer.parseInt(msg);
                                if (message_id==6){
                                    Toast.makeText(TripOrdersListActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                                    mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN",false);
                                    Intent intent=new Intent(TripOrdersListActivity.this,LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();

                                }
                                // Code 58 ends the trip without a toast: it clears IS_TRIP_STARTED
                                // and returns home like a completed trip.
                                if (message_id==58){
                                    mAllsharedPreference.setShared_Booleen("IS_TRIP_STARTED",false);
                                    Intent intent=new Intent(TripOrdersListActivity.this,HomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // This catch covers a malformed reply or any missing field in any
                            // stop. Rows already added stay in the list, but only the error layout
                            // is made visible here.
                            progressBar.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("Oops ! Something went wrong");
                            imageViewRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    Log.v("respomcedrt",error.toString());
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
                imageViewRefresh.setVisibility(View.VISIBLE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripID",mAllsharedPreference.getShared_String("TRIP_ID"));
                return params;
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HurlStack hurlStack=new HurlStack(null,ClientSSLSocketFactory.getSocketFactory(getApplicationContext()));
        AppController.getInstance().addToRequestQueue(strRequest,
                "req_login",hurlStack);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The load goes ahead only for this request code with exactly one granted result. A
        // denial, an empty result from a cancelled dialog, or any other code shows the toast and
        // loads nothing.
        if (PERMISSIONS_REQUEST == requestCode && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * A new GPSTracker is made on every call. A zero in either coordinate counts as no fix: for
     * example (0, 12.5) starts no load, and only the refresh control is shown, so the user can try
     * again.
     */
    public void getCurrentLocation() {
        GPSTracker mGPS = new GPSTracker(getApplicationContext());
        mLastLocation=mGPS.getLocation();
        currentLatlangs =new LatLng(mGPS.getLatitude(),mGPS.getLongitude());

       if (currentLatlangs.latitude!=0 && currentLatlangs.longitude!=0) {
            getTripJourneyData();
        }else {
           imageViewRefresh.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(),"Please enable location services to update your location",Toast.LENGTH_SHORT).show();
        }
    }
   /**
    * Haversine formula on a sphere with radius 6371 km; the result is in kilometres. For two
    * points 1° of latitude apart on the same meridian, c is about 0.017453 rad, so the result is
    * about 111.19 km.
    */
   public  double CalculationByDistance(LatLng StartP, LatLng EndP) {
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
        // The km and meter values only feed the log line. The meter figure is the kilometre result
        // modulo 1000, and "####" rounds it to a whole number.
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        return Radius * c;
    }
    /**
     * Running the chain on every resume reloads the list when the user comes back from a stop,
     * report or load/unload screen, so the completion flags and the scroll position are updated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocationPermission();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first; the intent then brings home to the
        // top, clearing the activities above it.
        super.onBackPressed();
        Intent i=new Intent(this,HomeScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * The stop screens send TRIP_ID and TRIP_ROUTE_ID from the prefs, so they are stored before
     * one opens.
     */
    private void setTripRoute(TripOrdersListPojo albumSelected) {
        mAllsharedPreference.setShared_String("TRIP_ROUTE_ID", albumSelected.getTripRouteID());
        mAllsharedPreference.setShared_String("TRIP_ID", albumSelected.getTripId());
    }

    /**
     * Start and confirm both open the stop's own screen, which sends the request.
     */
    private void openTripOrder(TripOrdersListPojo albumSelected) {
        setTripRoute(albumSelected);
        Intent intent = new Intent(this, TripOrderStartActivity.class);
        // JourneyDistance is the formatted string set during the load; the receiving screen gets
        // whatever getOrderDistance returns.
        intent.putExtra("JsonData", albumSelected.getJsonObjectTripJourney().toString());
        intent.putExtra("JourneyDistance", albumSelected.getOrderDistance());
        startActivity(intent);
    }

    @Override
    public void onRouteStartClick(TripOrdersListPojo albumSelected) {
        openTripOrder(albumSelected);
    }

    @Override
    public void onRouteConfirmClick(TripOrdersListPojo albumSelected) {
        openTripOrder(albumSelected);
    }

    @Override
    public void onRouteItemLoadUnloadClick(TripOrdersListPojo albumSelected) {
        // The selected stop is passed straight to CheckDeliveryItemsActivity.startForRoute,
        // without storing the ids as the other screens' paths do.
        CheckDeliveryItemsActivity.startForRoute(this, albumSelected);
    }

    @Override
    public void onRouteNavigationClick(TripOrdersListPojo albumSelected) {
        // The current fix is the source and the stop is the destination. ACTION_VIEW on this web
        // URL lets the system pick an app that can handle it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + currentLatlangs.latitude + "," + currentLatlangs.longitude + "&daddr=" + albumSelected.getDestLatitude() + "," + albumSelected.getDestLongitude())));
    }

    @Override
    public void onRouteReportClick(TripOrdersListPojo albumSelected) {
        // The ids are stored first, the same way as before opening a stop, so the report screen
        // can read them from the prefs.
        setTripRoute(albumSelected);
        startActivity(new Intent(this, ReportTripJourneyActivity.class));
    }

    @Override
    public void onRouteContactClick(TripOrdersListPojo albumSelected) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + albumSelected.getContactNumber())));
    }
}
