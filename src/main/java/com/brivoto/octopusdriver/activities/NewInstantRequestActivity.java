/*
 * Shows the driver the pending instant order requests fetched from the server, lets them accept or
 * dismiss one, and lets them switch their online status. Each time the activity resumes it reloads
 * the list, checks location permission and registers a receiver that reloads again when a refresh
 * broadcast arrives; onPause unregisters that receiver. A loaded response is parsed into
 * NewInstantOrderDetails objects, each holding a list of InstantOrderDetailsPojo entries, and
 * these go into one list that the adapter also reads. Adapter callbacks route an accept into
 * acceptOrder, which reloads the list on success. All three POST requests send ApiKey, DriverID
 * and SessionID from shared preferences, and error code 6 sends the driver back to the login
 * screen.
 */
package com.brivoto.octopusdriver.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.adapters.TripRequestAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.fragments.TripOrderDetailsBottomSheetFragment;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.services.MyPubnub;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.GoogleApiClientLocationUpdates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into this class through onTripAccept, onTripReject, showTripDetails and
 * onTimerCompleted, passing the order for the row involved.
 */
public class NewInstantRequestActivity extends AppCompatActivity implements TripRequestAdapter.onTripRequestAction {
    /**
     * This list object is handed to the adapter in init(), so all later changes must be made to
     * this same instance, never by reassigning the field.
     */
    private List<NewInstantOrderDetails> albumListItems = new ArrayList<>();
    /**
     * The blocking spinner shown while acceptOrder's request runs; because it is cancelable, the
     * driver can close it before the server answers.
     */
    private ProgressDialog pDialog;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayoutManager mLayoutManager;
    TripRequestAdapter mAdapter;
    LinearLayout layoutError;
    RegularTextView txtErrorText;
    ImageView imgBackButton;
    Switch switchOnline;
    GoogleApiClientLocationUpdates googleApiClientLocationUpdates;
    /**
     * Registered in onResume and unregistered in onPause, so refresh broadcasts reload the list
     * only while the activity is in the foreground.
     */
    private BroadcastReceiver receiver;
    private MyPubnub myPubnub;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_instant_request);
        // init() runs after setContentView because every findViewById call in it needs the
        // inflated layout.
        init();
    }

    /**
     * Only wires views, the adapter and listeners; no request is sent here, because onResume
     * follows onCreate and does the first load.
     */
    public void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = findViewById(R.id.imgBackButton);
        // Vertical and not reversed, so the first order in the response is drawn at the top.
        mLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        txtErrorText = findViewById(R.id.txtErrorText);
        layoutError = findViewById(R.id.layoutError);
        switchOnline = findViewById(R.id.switchOnline);
        myPubnub = MyPubnub.getInstance(this);
        filter = new IntentFilter();
        // Only broadcasts whose action matches this exact string reach the receiver below.
        filter.addAction("com.brivoto.octopusdriver.refreshorders");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // String.valueOf turns a missing "type" extra into the text null, so the log call
                // still gets a message.
                Log.v("Mypubnub", String.valueOf(intent.getStringExtra("type")));
                // Every matching broadcast triggers a full reload, whatever its type extra says.
                getNewRequestTripData();
            }
        };
        // Passes the shared list and this activity as the listener for row actions.
        mAdapter = new TripRequestAdapter(NewInstantRequestActivity.this, albumListItems, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewInstantRequestActivity.this.onBackPressed();
            }
        });
        // The saved state is applied before the listener is attached, so setting it here does not
        // fire onCheckedChanged and does not send a status request at startup.
        switchOnline.setChecked(mAllsharedPreference.getShared_Booleen("Whether_Driver_Online"));
        switchOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle by the driver posts the new state; the preference itself changes
                // only when the server reports success.
                setUserOnlineOffline(isChecked);
            }
        });
    }

    /**
     * Creating the helper with the application context is the only step here; any location work
     * happens inside its constructor.
     */
    private void getLocationUpdates() {
        googleApiClientLocationUpdates = new GoogleApiClientLocationUpdates(getApplicationContext());
    }


    /**
     * Packs the order into a Bundle under the key OrderInfo with putSerializable and shows it in a
     * new bottom sheet; used both after a load and when a row asks for details.
     */
    public void showBottomSheetDialogFragment(NewInstantOrderDetails order) {
        TripOrderDetailsBottomSheetFragment bottomSheetFragment =
                new TripOrderDetailsBottomSheetFragment();
        if (!bottomSheetFragment.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderInfo", order);
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        }

    }


    /**
     * Request code shared by both permission requests, so onRequestPermissionsResult can tell that
     * a result answers them.
     */
    private static final int PERMISSIONS_REQUEST = 100;

    /**
     * Hides the list, shows the progress bar and POSTs the driver's credentials; the response
     * rebuilds albumListItems. It is called from onResume, from the refresh receiver and after a
     * successful accept.
     */
    private void getNewRequestTripData() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_List_All_Instant_Order_Request, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // The adapter was given this same list object in init(), so the list is cleared
                // and refilled in place. Assigning a new list to the field would leave the adapter
                // reading the old one. It is cleared when a response arrives, not when the request
                // is sent, so two overlapping reloads do not both append to it.
                albumListItems.clear();

                try {
                    JSONObject jsnobject = new JSONObject(response);
                    // A response without a success key throws JSONException, which the catch below
                    // turns into the error panel.
                    if (jsnobject.getBoolean("success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject jsnExtras = jsnobject.getJSONObject("extras");
                        JSONArray jsonOrderDetails = jsnExtras.getJSONArray("Data");
                        // With zero orders the error panel shows the empty message; the loop below
                        // then runs no times and the adapter is notified of an empty list.
                        if (jsonOrderDetails.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("No New Requests Available !!");
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }
                        // Each array element becomes one NewInstantOrderDetails; a missing key or
                        // wrong type in any element throws JSONException and jumps to the catch.
                        for (int j = 0; j < jsonOrderDetails.length(); j++) {
                            NewInstantOrderDetails order = new NewInstantOrderDetails();
                            // Every order freshly built from the server starts with trip status
                            // false.
                            order.setTripStatus(false);
                            JSONObject jsonOrder = jsonOrderDetails.getJSONObject(j);
                            String driver_id = jsonOrder.getString("DriverID");
                            order.setNo_Of_Orders(jsonOrder.getInt("No_Of_Orders"));
                            order.setNo_Of_Orders(jsonOrder.getInt("No_Of_Orders"));
                            order.setInstantOrderRequestID(jsonOrder.getString("InstantOrderRequestID"));
                            order.setService_Type(jsonOrder.getInt("Service_Type"));
                            int subTripType = jsonOrder.getInt("Sub_Trip_Type");
                            order.setSub_Trip_Type(subTripType);
                            order.setOrder_Type(jsonOrder.getInt("Order_Type"));
                            // Keeps only the text before the first T: a value of the form
                            // dateTtime keeps the date part, and a value with no T is kept whole.
                            order.setDeliveryDate(jsonOrder.getString("Request_Time").split("T")[0]);
                            order.setCustomer_Selected_Price(jsonOrder.getString("Customer_Selected_Price"));
                            order.setTotal_Distance(jsonOrder.getString("Total_Distance"));
                            order.setTotal_Delivery_Duration_Minutes(jsonOrder.getString("Total_Duration_Minutes"));
                            order.setInstant_Order_Request_Status(jsonOrder.getInt("Instant_Order_Request_Status"));
                            // Each element of this nested array fills one InstantOrderDetailsPojo
                            // with the d-prefixed and p-prefixed coordinates, landmark, address,
                            // name and phone fields plus the gross weight.
                            JSONArray jsonArray_orderInfo = jsonOrder.getJSONArray("Order_Input_Information");
                            List<InstantOrderDetailsPojo> list = new ArrayList<>();
                            for (int k = 0; k < jsonArray_orderInfo.length(); k++) {
                                InstantOrderDetailsPojo instantOrderInfo = new InstantOrderDetailsPojo();
                                JSONObject jsonObjectOrderInfo = jsonArray_orderInfo.getJSONObject(k);
                                String categoryId = jsonObjectOrderInfo.getString("CategoryID");
                                instantOrderInfo.setSub_Trip_Type(subTripType);
                                instantOrderInfo.setDlat(jsonObjectOrderInfo.getDouble("dlat"));
                                instantOrderInfo.setDlng(jsonObjectOrderInfo.getDouble("dlng"));
                                instantOrderInfo.setdLandmark(jsonObjectOrderInfo.getString("dLandmark"));
                                instantOrderInfo.setdAddress(jsonObjectOrderInfo.getString("dAddress"));
                                instantOrderInfo.setdName(jsonObjectOrderInfo.getString("dName"));
                                instantOrderInfo.setdPhoneNumber(jsonObjectOrderInfo.getString("dPhoneNumber"));
                                instantOrderInfo.setPlat(jsonObjectOrderInfo.getDouble("plat"));
                                instantOrderInfo.setPlng(jsonObjectOrderInfo.getDouble("plng"));
                                instantOrderInfo.setpLandmark(jsonObjectOrderInfo.getString("pLandmark"));
                                instantOrderInfo.setpAddress(jsonObjectOrderInfo.getString("pAddress"));
                                instantOrderInfo.setpName(jsonObjectOrderInfo.getString("pName"));
                                instantOrderInfo.setpPhoneNumber(jsonObjectOrderInfo.getString("pPhoneNumber"));
                                instantOrderInfo.setItem_Gross_Weight(jsonObjectOrderInfo.getString("Item_Gross_Weight"));
                                list.add(instantOrderInfo);
                            }
                            // The order gets its own new list, so entries from one order never
                            // leak into another.
                            order.setOrderDetailsPojoList(list);
                            albumListItems.add(order);
                        }
                        // After every successful load that returns orders, including reloads
                        // triggered by a broadcast or an accept, the first order opens in the
                        // bottom sheet.
                        if (albumListItems.size() > 0) {
                            showBottomSheetDialogFragment(albumListItems.get(0));
                        }
                        // The adapter is notified only once the whole list has been rebuilt.
                        mAdapter.notifyDataSetChanged();
                    } else {

                        Log.v("responce", "erro4");
                        JSONObject jsonErrors = jsnobject.getJSONObject("extras");
                        String errorMesage = jsonErrors.getString("msg");
                        // msg is read as decimal digit text; for example "6" parses to 6 and takes
                        // the session-expired branch.
                        int message = Integer.parseInt(errorMesage);
                        switch (message) {
                            // Session expired: the login flag is cleared before starting
                            // LoginScreenActivity with CLEAR_TASK and NEW_TASK, so the old task is
                            // dropped and back cannot return here.
                            case 6:
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(NewInstantRequestActivity.this, LoginScreenActivity.class);
                                mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                                break;
                            // Code 64 only shows a toast; any code without a case here gets no
                            // toast and goes straight to the error panel.
                            case 64:
                                Toast.makeText(getApplicationContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                        // Runs after the switch for every failure code, including 6, where the
                        // activity is already finishing.
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");

                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key in any order ends here with the generic
                    // error panel.
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures from Volley take this path and show the same generic
                // error panel.
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {

            // Volley calls this when it builds the request body, so the preference values are read
            // at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }


    /**
     * isOline is final because the anonymous listener and getParams below read it after this
     * method returns.
     */
    private void setUserOnlineOffline(final boolean isOline) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Update_Online_Offline, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jsnobject = new JSONObject(response);
                    if (jsnobject.getBoolean("success")) {
                        JSONObject jsnExtras = jsnobject.getJSONObject("extras");
                        // Saving the state only on success means the next init() restores the last
                        // state the server accepted, not the last one the driver tapped.
                        mAllsharedPreference.setShared_Booleen("Whether_Driver_Online", isOline);
                        Toast.makeText(NewInstantRequestActivity.this, "Your status updated", Toast.LENGTH_SHORT).show();
                    } else {

                        Log.v("responce", "erro4");
                        JSONObject jsonErrors = jsnobject.getJSONObject("extras");
                        String errorMesage = jsonErrors.getString("msg");
                        int message = Integer.parseInt(errorMesage);
                        // Uses the same error codes as the list load: 6 ends the session and 64
                        // only shows a toast.
                        switch (message) {
                            case 6:
                                Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(NewInstantRequestActivity.this, LoginScreenActivity.class);
                                mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                                break;
                            case 64:
                                Toast.makeText(getApplicationContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                // A network failure for the status change is reported in the list's error panel,
                // since this screen has no other place for it.
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // The boolean is sent as the text true or false.
                params.put("Whether_Driver_Online", String.valueOf(isOline));
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    @Override
    public void onTripAccept(NewInstantOrderDetails order) {
        // Accepting is sent straight to the server; the list changes only after the reload that
        // follows success.
        acceptOrder(order);
    }

    /**
     * On API 23 and above, fine location must be granted at runtime: if granted, updates start
     * now, otherwise the answer comes back through onRequestPermissionsResult. On older versions
     * the permission is granted at install time, so updates start directly.
     */
    private void sendLocation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Check if the location permission is granted
            int ReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (ReadPermission == PackageManager.PERMISSION_GRANTED) {
                getLocationUpdates();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        } else {
            getLocationUpdates();
        }

    }

    @Override
    public void showTripDetails(NewInstantOrderDetails order) {
        showBottomSheetDialogFragment(order);
    }


    /**
     * Proceeds only when the result carries this class's request code and exactly one granted
     * entry; a denial, an empty result from a cancelled dialog or any other request code shows the
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Make sure it's our original location permission request
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checks the permission again before starting updates and asks once more if it is
            // still not granted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Check if the location permission is granted
                int ReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

                if (ReadPermission == PackageManager.PERMISSION_GRANTED) {
                    getLocationUpdates();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs after onCreate and after each return to the foreground, so the list is reloaded and the
     * permission checked every time the screen is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNewRequestTripData();
        sendLocation();
        // receiver is assigned in init(), which always runs in onCreate before the first onResume.
        if (receiver != null) {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so both calls must stay behind the same
        // condition.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onTripReject(NewInstantOrderDetails order) {
        // The server has no call for rejecting, so the request only leaves this list.
        albumListItems.remove(order);
        // List.remove(Object) drops the first element equal to order under its equals method, and
        // the adapter is told to redraw the whole list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTimerCompleted(NewInstantOrderDetails order) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the spinner, posts the chosen InstantOrderRequestID and, on success, reloads the list
     * so it matches the server's current pending requests.
     */
    private void acceptOrder(final NewInstantOrderDetails order) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Accept_Instant_Order_Request, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jsnobject = new JSONObject(response);
                    if (jsnobject.getBoolean("success")) {
                        JSONObject jsnExtras = jsnobject.getJSONObject("extras");
                        // The reload clears and refills albumListItems from the server response.
                        getNewRequestTripData();
                        pDialog.hide();
                    } else {
                        // Failure codes close the spinner before showing a toast or leaving for
                        // the login screen.
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject jsonErrors = jsnobject.getJSONObject("extras");
                        String errorMesage = jsonErrors.getString("msg");
                        int message = Integer.parseInt(errorMesage);
                        switch (message) {
                            // Code 137 reports that the request expired; as in the other handlers,
                            // 6 ends the session and any other code only closes the spinner.
                            case 137:
                                Toast.makeText(getApplicationContext(), "Instant Order Request Expired", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:
                                Toast.makeText(NewInstantRequestActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(NewInstantRequestActivity.this, LoginScreenActivity.class);
                                mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                break;

                        }
                    }

                } catch (JSONException e) {
                    // A malformed accept response only hides the spinner, and the list is left as
                    // it was.
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // The id comes from the order object the adapter passed to onTripAccept.
                params.put("InstantOrderRequestID", order.getInstantOrderRequestID());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * After the default back handling, HomeScreenActivity is started with NEW_TASK and CLEAR_TOP,
     * so an existing instance in the task is brought forward and the activities above it are
     * removed, and then this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(this, HomeScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
