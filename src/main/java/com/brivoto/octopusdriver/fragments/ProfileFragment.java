/*
 * Shows the driver's earnings: a summary of the current amounts and a paged list of past salary
 * entries. onCreateView inflates the layout and passes it to init. init binds the views, attaches
 * an adapter built over albumList, then sends two Volley POST requests, one for the summary and
 * one for the first page of history. Later pages are requested from the scroll listener, and each
 * page's response appends to albumList before refreshing the adapter. Both requests send
 * credentials read from shared preferences, and on error code 6 both clear the login flag and
 * restart at the login screen.
 */
package com.brivoto.octopusdriver.fragments;

import android.content.Intent;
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
import com.brivoto.octopusdriver.adapters.DriverEarningsAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.EarningsPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.EndlessScrollListener;
import com.brivoto.octopusdriver.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {


    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    /**
     * Given to mAdapter when it is built; getTripData clears it for skip 0 and appends each page's
     * entries, then calls notifyDataSetChanged so the list redraws.
     */
    List<EarningsPojo> albumList = new ArrayList<EarningsPojo>();
    RecyclerView recyclerView;
    DriverEarningsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Set up in init after the first page is requested; its onLoadMore passes its count straight
     * to getTripData as the skip value.
     */
    private EndlessScrollListener scrollListener;
    ProgressBar progressBar;
    RegularTextView txtErrorText;
    LinearLayout layoutError;
    public MediumTextView txtEarningAmount,txtCollectionAmount,txtBonusAmount,txtBalanceAmount,txtSalaryDate;
    public RegularTextView txtContactName;
    int limit = 15;


    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        init(view);

        return view;
    }


    /**
     * Must be called with the inflated view, because every findViewById here looks inside it. The
     * adapter and layout manager are set before either request is sent, because the history
     * response writes into mAdapter.
     */
    public void init(View view)
    {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        txtErrorText=(RegularTextView)view.findViewById(R.id.txtErrorText);
        layoutError=(LinearLayout) view.findViewById(R.id.layoutError);
        txtEarningAmount=(MediumTextView) view.findViewById(R.id.txtEarningAmount);
        txtCollectionAmount=(MediumTextView) view.findViewById(R.id.txtCollectionAmount);
        txtBonusAmount=(MediumTextView) view.findViewById(R.id.txtBonusAmount);
        txtBalanceAmount=(MediumTextView) view.findViewById(R.id.txtBalanceAmount);
        txtSalaryDate=(MediumTextView) view.findViewById(R.id.txtSalaryDate);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mAdapter = new DriverEarningsAdapter(getActivity(),albumList);

        // The RecyclerView does not take part in nested scrolling, so a scrolling parent moves it
        // instead of it scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The two requests are independent and may answer in either order. Each one fills its own
        // views, but both share the spinner and the error layout.
        getTodaysSalaryData();
        // A skip of 0 marks the first page, so getTripData empties albumList before it loads.
        getTripData(0);


        // Scrolling to the last loaded entry asks for the entries after it.
        scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int totalItemsCount) {
                // totalItemsCount becomes skip. For example, after one full page of 15 entries the
                // next request asks for entries from 15 onward.
                getTripData(totalItemsCount);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Writting code to get today's 
     * salary preview data
     */
    private void getTodaysSalaryData() {
        // Volley sends the map from getParams below as the form body of this POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllVariables.URL_Fetch_Todays_Salary_Information, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The tab was left before the answer came: nothing to show it on.
                if (getActivity() == null) return;
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if "success" is missing or not a boolean, so
                    // the catch below shows the error layout.
                    boolean success = jObj.getBoolean("success");
                    if (success) {


                        // The summary is three levels deep: extras, then Data, then
                        // Complete_Amount_Information. A missing level throws JSONException and
                        // ends in the catch.
                        JSONObject extras = jObj.getJSONObject("extras");
                        JSONObject respodata = extras.getJSONObject("Data");
                        JSONObject jsonObject=respodata.getJSONObject("Complete_Amount_Information");

                        // These amounts are shown as received with "Rs. " in front, without
                        // getDecimalString. A value of "1250.5" displays as "Rs. 1250.5", while
                        // the history list would show "1250.50".
                        txtEarningAmount.setText("Rs. "+jsonObject.getString("Total_Earned_Amount"));
                        txtCollectionAmount.setText("Rs. "+jsonObject.getString("Total_Collected_Amount"));
                        txtBonusAmount.setText("Rs. "+jsonObject.getString("Bonus_Earned_Amount"));
                        txtBalanceAmount.setText("Rs. "+jsonObject.getString("Current_Balance_Amount"));


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String msg=extras.getString("msg");
                        // msg must hold an integer code. Codes 6 and 64 get extra handling; any
                        // other code only shows the error layout set just below.
                        int errorCode=Integer.parseInt(msg);
                        // The spinner is hidden and the error text shown for every failure code,
                        // including 6 and 64, before the code-specific handling.
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                        if(errorCode==6)
                        {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(),LoginScreenActivity.class);
                            // The login flag is reset before the login screen starts, so the
                            // stored state no longer marks this driver as logged in.
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            // Closing all the Activities from stack
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Staring Login Activity
                            startActivity(intent);
                            // getActivity() is not null here, because onResponse returns early
                            // when the fragment has no activity.
                            getActivity().finish();
                        }
                        else if(errorCode == 64)
                        {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks an expected key, ends here with
                    // the same error display as a failure code.
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                // A network error or timeout shows the same error layout as a failure response.
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {


            // Volley calls this when it builds the request body. Credentials are read from
            // preferences at that moment, and skip and limit are fixed at 0 and 10 for this
            // summary request.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the salary url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("skip", "0");
                params.put("limit", "10");
                return params;
            }

        };


        // Timeout of 500000 ms, about 8.3 minutes, with 0 retries, so a slow server is waited on
        // once and the request is never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Loads one page of past salary entries (limit 15) starting at skip. The list is hidden and
     * the spinner shown before sending; the first page (skip 0) empties the list, later pages are
     * appended to it.
     */
    private void getTripData(final int skip) {

        // The list is hidden and the spinner shown for every page, not only the first. They are
        // swapped back only in the success branch.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Only the first page empties the list, so scrolling adds to earlier entries while a
        // reload starts from empty. The adapter is not told about the clear until a response adds
        // entries.
        if (skip == 0) {
            albumList.clear();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllVariables.URL_Fetch_All_Past_Salary_Information, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The tab was left before the answer came: nothing to show it on.
                if (getActivity() == null) return;
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        // The list becomes visible again even when Data is an empty array. An
                        // empty page leaves albumList as it was.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        JSONObject extras = jObj.getJSONObject("extras");
                        // Unlike the summary request, Data here is an array with one object per
                        // past entry.
                        JSONArray respodatarray = extras.getJSONArray("Data");
                        for(int i=0;i<respodatarray.length();i++)
                        {
                            JSONObject jsonObject=respodatarray.getJSONObject(i);
                            JSONObject  completeAmountInfo=jsonObject.getJSONObject("Complete_Amount_Information");
                            EarningsPojo earningsPojo=new EarningsPojo();
                            String date=jsonObject.getString("DriverDate");
                            // Only the part before the first "T" goes to Utility.getDate. For a
                            // value of the form dateTtime that is the date; a value with no "T" is
                            // passed whole.
                            String[] dateArray=date.split("T");
                            earningsPojo.setSalaryDate(Utility.getDate(dateArray[0]));
                            // Each amount goes through getDecimalString, so a non-numeric value
                            // throws NumberFormatException rather than JSONException.
                            earningsPojo.setBonus_Earned_Amount(getDecimalString(completeAmountInfo.getString("Bonus_Earned_Amount")));
                            earningsPojo.setCurrent_Balance_Amount(getDecimalString(completeAmountInfo.getString("Current_Balance_Amount")));
                            earningsPojo.setTotal_Collected_Amount(getDecimalString(completeAmountInfo.getString("Total_Collected_Amount")));
                            earningsPojo.setTotal_Earned_Amount(getDecimalString(completeAmountInfo.getString("Total_Earned_Amount")));
                            albumList.add(earningsPojo);
                            // The adapter is refreshed after each entry is added, so a page of 15
                            // entries triggers 15 full refreshes.
                            mAdapter.notifyDataSetChanged();
                        }


                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String msg=extras.getString("msg");
                        // Same handling of error codes as in the summary request above.
                        int errorCode=Integer.parseInt(msg);
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                        if(errorCode==6)
                        {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(),LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            // Closing all the Activities from stack
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Staring Login Activity
                            startActivity(intent);
                            // Safe to dereference for the same reason as in the summary request:
                            // onResponse returns early when getActivity() is null.
                            getActivity().finish();
                        }
                        else if(errorCode == 64)
                        {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }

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
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the salary url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // Skip is the caller's value: 0 on first load, then the number of entries already
                // loaded. The limit of 15 matches the limit field.
                params.put("skip", String.valueOf(skip));
                params.put("limit", "15");
                return params;
            }

        };


        // Same single attempt with a 500000 ms timeout as the summary request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Parses the amount and formats it with two decimals in the default locale. For example,
     * "1250.5" becomes "1250.50", "7" becomes "7.00" and "3.456" becomes "3.46". Text that is not
     * a number throws NumberFormatException, and null throws NullPointerException.
     */
    public String getDecimalString(String daDecimalString)
    {
        Double damt = Double.parseDouble(daDecimalString);

        return String.format("%.2f", damt);
    }

}
