/*
 * Lists the pending instant order requests for the signed-in driver in a RecyclerView. On each
 * onResume, and on each refreshorders broadcast received while the fragment is resumed, the
 * driver's credentials are posted to the server. albumList is then rebuilt from the reply, and the
 * adapter is told to redraw. albumList is shared by reference with NewOrderRequestAdapter, so it
 * is only cleared and refilled in place. The receiver is registered in onResume and unregistered
 * in onPause, keeping the two calls paired.
 */
package com.brivoto.octopusdriver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;
import com.brivoto.octopusdriver.adapters.NewOrderRequestAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.services.MyPubnub;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewJobRequestFragment extends Fragment {
    private Calendar calender;
    MyPubnub myPubnub;
    private String mSelectedDate;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    CommonMethods mCommonMethods;
    /**
     * This is the same instance the adapter was built with. Reassigning the field would leave the
     * adapter drawing the old list.
     */
    List<NewInstantOrderDetails> albumList = new ArrayList<>();

    Allsharedpreference mAllsharedPreference;
    RecyclerView recyclerView;
    NewOrderRequestAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    LinearLayout layoutError;
    RegularTextView txtErrorText;
    ProgressBar progressBar;

    public NewJobRequestFragment() {
        // Required empty public constructor
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * init runs here, so the views, adapter, receiver and filter all exist before the first fetch
     * in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_job_request, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txtErrorText = (RegularTextView) view.findViewById(R.id.txtErrorText);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);

        // A vertical, non-reversed list. The adapter is attached once here, and later data changes
        // reach it only through notifyDataSetChanged.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new NewOrderRequestAdapter(getActivity(), albumList);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);




        // Only this one action is matched. The broadcast's type extra is logged but does not
        // change what happens.
        filter = new IntentFilter();
        filter.addAction("com.brivoto.octopusdriver.refreshorders");
        // Created here but not registered until onResume, so broadcasts sent before the fragment
        // resumes are not seen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("Mypubnub", String.valueOf(intent.getStringExtra("type")));


                // Reload the pending requests on every broadcast
                getNewRequestTripData();

            }
        };





        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        mSelectedDate = df.format(c);
    }







    /**
     * <!-----------------------------------------------------------------------------!>
     * <!-- *** Loads the pending instant order requests.  -->
     * <!-----------------------------------------------------------------------------!>
     */
    private void getNewRequestTripData() {

        // Hides the list and shows the spinner. Each completion path hides the spinner again, but
        // the list returns only when the server sends at least one request.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Tag used to cancel the request
        String tag_string_req = "req_login";


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_List_All_Instant_Order_Request, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // Emptied when a response arrives, so a reload never appends to earlier results,
                // even when another reload was sent before this one answered.
                albumList.clear();

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {

                        progressBar.setVisibility(View.GONE);

                        JSONObject extras = object.getJSONObject("extras");
                        JSONArray array = extras.getJSONArray("Data");

                        // Check whether any data is available
                        if (array.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("Trips are not available");
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }

                        // Each element becomes one NewInstantOrderDetails with its own list of
                        // order entries. A missing or wrongly typed key throws JSONException,
                        // which ends the parse in the catch and shows the error panel.
                        for (int i = 0; i < array.length(); i++) {
                            NewInstantOrderDetails instantOrderDetails = new NewInstantOrderDetails();
                            // Every parsed request starts with trip status false.
                            instantOrderDetails.setTripStatus(false);
                            JSONObject jsonObject = array.getJSONObject(i);

                            jsonObject.getString("DriverID");
                            instantOrderDetails.setNo_Of_Orders(jsonObject.getInt("No_Of_Orders"));
                            instantOrderDetails.setNo_Of_Orders(jsonObject.getInt("No_Of_Orders"));
                            instantOrderDetails.setInstantOrderRequestID(jsonObject.getString("InstantOrderRequestID"));
                            instantOrderDetails.setService_Type(jsonObject.getInt("Service_Type"));
                            instantOrderDetails.setSub_Trip_Type(jsonObject.getInt("Sub_Trip_Type"));
                            String strdate = jsonObject.getString("Request_Time");
                            // Keeps only the part before the first T, so a timestamp of the form
                            // <date>T<time> yields <date>. If there is no T, the whole string is
                            // kept.
                            String strArray[] = strdate.split("T");
                            String strDate = strArray[0];
                            instantOrderDetails.setDeliveryDate(strDate);
                            // Distance and duration stay as the server's strings, unconverted.
                            instantOrderDetails.setTotal_Distance(jsonObject.getString("Total_Distance"));
                            instantOrderDetails.setTotal_Delivery_Duration_Minutes(jsonObject.getString("Total_Duration_Minutes"));
                            instantOrderDetails.setInstant_Order_Request_Status(jsonObject.getInt("Instant_Order_Request_Status"));


                            // Per-order pickup and drop details
                            JSONArray jsonArray = jsonObject.getJSONArray("Order_Input_Information");
                            List<InstantOrderDetailsPojo> instantOrderDetailsPojoList = new ArrayList<>();
                            // The number of entries comes from this array's length, read
                            // independently of No_Of_Orders.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                InstantOrderDetailsPojo instantOrderDetailsPojo = new InstantOrderDetailsPojo();
                                JSONObject mobjectOrderInformation = jsonArray.getJSONObject(j);

                                mobjectOrderInformation.getString("CategoryID");
                                instantOrderDetailsPojo.setDlat(mobjectOrderInformation.getDouble("dlat"));
                                instantOrderDetailsPojo.setDlng(mobjectOrderInformation.getDouble("dlng"));
                                instantOrderDetailsPojo.setdLandmark(mobjectOrderInformation.getString("dLandmark"));
                                instantOrderDetailsPojo.setdAddress(mobjectOrderInformation.getString("dAddress"));
                                instantOrderDetailsPojo.setdName(mobjectOrderInformation.getString("dName"));
                                instantOrderDetailsPojo.setdPhoneNumber(mobjectOrderInformation.getString("dPhoneNumber"));
                                instantOrderDetailsPojo.setPlat(mobjectOrderInformation.getDouble("plat"));
                                instantOrderDetailsPojo.setPlng(mobjectOrderInformation.getDouble("plng"));
                                instantOrderDetailsPojo.setpLandmark(mobjectOrderInformation.getString("pLandmark"));
                                instantOrderDetailsPojo.setpAddress(mobjectOrderInformation.getString("pAddress"));
                                instantOrderDetailsPojo.setpName(mobjectOrderInformation.getString("pName"));
                                instantOrderDetailsPojo.setpPhoneNumber(mobjectOrderInformation.getString("pPhoneNumber"));
                                instantOrderDetailsPojo.setItem_Gross_Weight(mobjectOrderInformation.getString("Item_Gross_Weight"));
                                instantOrderDetailsPojoList.add(instantOrderDetailsPojo);

                            }

                            // Each request gets a fresh list, so order entries never carry over
                            // between requests.
                            instantOrderDetails.setOrderDetailsPojoList(instantOrderDetailsPojoList);
                            albumList.add(instantOrderDetails);



                        }
                        // A single notify after the whole loop redraws the list from the rebuilt
                        // albumList.
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Log.v("responce", "erro4");

                        JSONObject extras = object.getJSONObject("extras");

                        // msg carries a numeric reason code as text. After any code-specific
                        // handling, the error panel is shown for every failure code.
                        String msg = extras.getString("msg");
                        int res = Integer.parseInt(msg);

                        // Code 6 clears the stored login flag and opens the login screen in a
                        // fresh task, then finishes the hosting activity so Back cannot return to
                        // it.
                        if (res == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();

                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
                            getActivity().finish();
                        } else if (res == 64) {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts show the same panel as a malformed reply. The list
                // stays hidden from the start of the load.
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Only the driver's stored credentials are sent; no date goes with this request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on an HurlStack that uses the app's own socket factory.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));

    }


























    @Override
    public void onResume() {

        super.onResume();
        // Reloads each time the fragment comes to the foreground, before listening for broadcasts,
        // so the list is current even if broadcasts were sent while it was paused.
        getNewRequestTripData();
        /********************************************
         *
         * Register the broadcast receiver while
         * the fragment is in the foreground
         *
         ********************************************/
        if (receiver != null)
            getActivity().registerReceiver(receiver, filter);
    }



    /**
     * Counterpart of onResume. The receiver registered there is removed here, so no broadcast
     * triggers a reload while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        /********************************************
         *
         * Unregister the broadcast receiver when
         * the fragment goes to the background
         *
         ********************************************/
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
