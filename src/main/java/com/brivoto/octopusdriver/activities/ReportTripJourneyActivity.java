/*
 * Shows the reasons a driver can give for quitting the current trip and, after a confirmation
 * dialog, posts the chosen reason. init wires the views and the adapter to albumListItems, then
 * calls getReportsList, which fetches the reasons, appends them to that same list and tells the
 * adapter to redraw. A tap on a row comes back through onReportClick, which opens the dialog, and
 * its Confirm button calls confirmReport. Both requests send the ApiKey, DriverID and SessionID
 * from shared preferences, and confirmReport also sends the stored trip route and trip IDs. A
 * successful report returns RESULT_OK to the calling screen and closes this one.
 */
package com.brivoto.octopusdriver.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivoto.octopusdriver.adapters.ReportTripJourneyAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.ReportPojo;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's onReportAction callback, and init passes this activity to the adapter
 * as that listener.
 */
public class ReportTripJourneyActivity extends AppCompatActivity implements ReportTripJourneyAdapter.onReportAction {

    private static final String TAG = "";
    private static final int TRIP_REPORT_REQUEST = 200;
    /**
     * Handed to the adapter in init, and getReportsList appends parsed reasons to this same list
     * before calling notifyDataSetChanged.
     */
    private List<ReportPojo> albumListItems = new ArrayList<>();
    Allsharedpreference mAllsharedPreference;
    ImageView imgBackButton;
    CommonMethods mCommonMethods;
    LinearLayout layoutError;
    LinearLayoutManager mLayoutManager;
    ReportTripJourneyAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Kept in a field so the Cancel callback can dismiss the dialog that showPopupAlert built, and
     * it holds the most recently shown one.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Loading indicator for the reasons request, made cancelable in init so the driver can close
     * it before a reply arrives.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_trip_journey);
        init();
    }

    /**
     * The preferences helper, views and adapter are all set up before getReportsList runs, because
     * its callbacks touch recyclerView, layoutError and pDialog and its params read the
     * preferences.
     */
    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        layoutError = (LinearLayout) findViewById(R.id.layoutError);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new ReportTripJourneyAdapter(getApplicationContext(), albumListItems, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The reasons are requested as soon as the screen is built, and the list stays empty until
        // the reply is parsed.
        getReportsList();
    }

    @Override
    public void onReportClick(ReportPojo album) {
        showPopupAlert(album);
    }

    /**
     * Because of cancelable(false), back and outside taps do not close the dialog, which ends only
     * through Confirm, which sends the report, or Cancel, which dismisses it.
     */
    private void showPopupAlert(ReportPojo album) {
        mMaterialDialog = new MaterialDialog.Builder(this)
                .content("Are you sure,you want to report this to fleetline and quit this trip")
                .positiveText("Confirm")
                .negativeText("Cancel")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        confirmReport(album);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mMaterialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the chosen row's ReasonID with the session and trip identifiers. Volley calls
     * getParams when it builds the request body, so the preference values are read at send time.
     */
    private void confirmReport(final ReportPojo album) {
        // Tag used to cancel the request

        String tag_string_req = "req_login";
        String url = AllVariables.URL_Driver_Journey_Report;
        StringRequest strReq1 = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    // Only success ends the screen. A failure or an unparsable body leaves the
                    // driver on the list with a message; an expired session opens the login.
                    if (success) {
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        Toast.makeText(ReportTripJourneyActivity.this, "Report has been submitted to fleetline successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The empty result intent carries no data, so the caller only learns
                        // RESULT_OK before this screen finishes.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        // The msg field holds a numeric code as a string. A code of 6 logs the
                        // driver out and opens the login screen, and any other code only shows the
                        // generic message.
                        int StatusCode = Integer.parseInt(extras.getString("msg"));
                        if (StatusCode == 6) {
                            Toast.makeText(ReportTripJourneyActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            // The stored login flag is cleared before the login screen starts.
                            // CLEAR_TASK with NEW_TASK empties the task, so back cannot return
                            // here.
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(ReportTripJourneyActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ReportTripJourneyActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(ReportTripJourneyActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                Toast.makeText(ReportTripJourneyActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                params.put("ReasonID", album.getReasonID());

                return params;
            }

        };
        // Timeout is 50000 * 10 = 500000 ms, about 8.3 minutes, and 0 retries means the report is
        // sent exactly once.
        strReq1.setRetryPolicy(new DefaultRetryPolicy(50000 * 10,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag with a HurlStack whose HTTPS connections use the socket factory
        // from ClientSSLSocketFactory.
        AppController.getInstance().addToRequestQueue(strReq1, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * pDialog is shown before sending. The listeners below hide or dismiss it on success, on a
     * failure reply, on a parse error and on a network error.
     */
    private void getReportsList() {
        pDialog.show();
        // Tag used to cancel the request

        String tag_string_req = "req_login";
        String url = AllVariables.URL_List_All_Driver_Order_Cancellation_Reasons;
        StringRequest strReq1 = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        JSONArray Data = extras.getJSONArray("Data");
                        // An empty Data array hides the list and shows layoutError. Any entries
                        // swap the two back.
                        if (Data.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }
                        // Each entry needs Cancellation_Type as an int and ReasonID and Reason as
                        // strings. A missing key throws JSONException, which skips the rest of the
                        // loop and the notify call.
                        for (int i = 0; i < Data.length(); i++) {
                            ReportPojo pojo = new ReportPojo();
                            JSONObject dataobject = Data.getJSONObject(i);

                            pojo.setCancellation_Type(dataobject.getInt("Cancellation_Type"));
                            pojo.setReasonID(dataobject.getString("ReasonID"));
                            pojo.setReason(dataobject.getString("Reason"));

                            albumListItems.add(pojo);
                        }
                        mAdapter.notifyDataSetChanged();
                        pDialog.hide();
                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        int StatusCode = Integer.parseInt(extras.getString("msg"));
                        // Code 137 shows "Trip already started", code 6 logs out as in
                        // confirmReport, and any other code only closes the dialog without a
                        // message.
                        if (StatusCode == 137) {
                            Toast.makeText(getApplicationContext(), "Trip already started", Toast.LENGTH_SHORT).show();
                        } else if (StatusCode == 6) {
                            Toast.makeText(ReportTripJourneyActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            Intent intent = new Intent(ReportTripJourneyActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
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
                pDialog.hide();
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
        AppController.getInstance().addToRequestQueue(strReq1, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
