/*
 * Shows a driver's trips in one list, first as order history and then, once a date is picked, as
 * that day's trips. When the view is created, init binds the list to the history adapter, shows
 * today's date and posts the history request. Tapping the date opens a picker, and onDateSet swaps
 * in the trip adapter and posts the trip request for the chosen date. Both requests send the API
 * key, driver ID and session ID from shared preferences, parse extras.Data into the list their
 * adapter holds, and toggle the progress bar, list and error layout. mSelectedDate is shared
 * between the picker, the date label and the trip request's parameters.
 */
package com.brivoto.octopusdriver.fragments;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.brivoto.octopusdriver.adapters.NewTripsOrdersHistoryAdapter;
import com.brivoto.octopusdriver.adapters.TripListAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.TripListPojo;
import com.brivoto.octopusdriver.pojos.TripOrderHIstoryPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.DatePickerFragment;
import com.brivoto.octopusdriver.utils.Utility;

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

/**
 * Implements OnDateSetListener so DatePickerFragment can report the chosen day through
 * setCallBack(this).
 */
public class DriversTripHistoryFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    RecyclerView recyclerView;
    /**
     * Backing list for mAdapter; only getTripData's response handler clears and refills it.
     */
    List<TripListPojo> albumList = new ArrayList<>();
    /**
     * Backing list for mAdapterTripHistory; only getDriverTripsHistory's response handler clears
     * and refills it.
     */
    List<TripOrderHIstoryPojo> albumListHistory = new ArrayList<>();
    TripListAdapter mAdapter;
    NewTripsOrdersHistoryAdapter mAdapterTripHistory;
    MediumTextView txtCurrentDate;
    LinearLayoutManager mLayoutManager;
    Allsharedpreference mAllsharedPreference;
    ProgressBar progressBar;
    RegularTextView txtErrorText;
    /**
     * Set fresh to now each time the picker opens; it supplies the dialog's starting day.
     */
    private Calendar calender;
    LinearLayout layoutError;
    CommonMethods mCommonMethods;
    /**
     * Date sent as the trip request's Date parameter and shown on txtCurrentDate; getParams reads
     * it when Volley builds the request body, so the value it holds at that moment is what gets
     * posted.
     */
    private String mSelectedDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_trip_list, container, false);
        // init also fires the first network load, so the history request starts as soon as the
        // view exists.
        init(view);
        return view;
    }

    /**
     * Looks up the views, builds both adapters, starts with the history adapter, and shows today's
     * date before loading history.
     */
    public void init(View view) {
        mCommonMethods = new CommonMethods(getActivity());

        mAllsharedPreference = new Allsharedpreference(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        txtCurrentDate = (MediumTextView) view.findViewById(R.id.txtCurrentDate);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txtErrorText = (RegularTextView) view.findViewById(R.id.txtErrorText);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Both adapters wrap the field lists directly, so the response handlers only need to
        // refill a list and call notifyDataSetChanged.
        mAdapterTripHistory = new NewTripsOrdersHistoryAdapter(getActivity(), albumListHistory);
        mAdapter = new TripListAdapter(getActivity(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // History is shown first; onDateSet replaces this adapter with mAdapter.
        recyclerView.setAdapter(mAdapterTripHistory);


        txtCurrentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        Date currentTime = Calendar.getInstance().getTime();
        // Formats today with the "dd-MM-yyyy" pattern, which uses two-digit day and month and a
        // four-digit year.
        mSelectedDate =  new SimpleDateFormat("dd-MM-yyyy").format(currentTime);
        txtCurrentDate.setText(mSelectedDate);
        // Runs last so every view and adapter used by the response callbacks is already set.
        getDriverTripsHistory();
    }

    /**
     * Opens DatePickerFragment on the child fragment manager, starting at today, with this
     * fragment as the callback.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January goes into the bundle as 0; onDateSet receives
        // the same zero-based month back.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));

         // mSelectedDate holds today's date from here until onDateSet replaces it with the picked
         // one.
         mSelectedDate = Utility.getSelectedDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));

        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(this);
        date.show(getChildFragmentManager(), "Date Picker");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mSelectedDate = Utility.getSelectedDate(year,monthOfYear,dayOfMonth);
        txtCurrentDate.setText(mSelectedDate);
        // The list now shows that day's trips in place of the history.
        recyclerView.setAdapter(mAdapter);
        getTripData();
    }

    /**
     * Posts the selected date to the trips-by-date endpoint and fills albumList with one
     * TripListPojo per returned trip.
     */
    private void getTripData() {

        // The list stays hidden until a successful reply with at least one trip makes it visible
        // again.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String URL_FEED = AllVariables.URL_List_All_Trips_By_Date;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_FEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // The driver may have left the screen before the reply came.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A reply without a boolean "success" throws JSONException and lands in the
                    // catch block below.
                    boolean success = jObj.getBoolean("success");
                    int errorNumber;
                    if (success) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject res = jObj.getJSONObject("extras");
                        JSONArray jsonArray = res.getJSONArray("Data");
                        // Cleared here, not when the request is sent, so two loads in flight
                        // at once do not show their rows twice.
                        albumList.clear();
                        if (jsonArray.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("Trips are not available");
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }
                        // Any key missing from an entry, or a non-numeric value for a getInt
                        // field, throws JSONException. That stops parsing for the rest of the
                        // response, and the rows read so far show with the error text.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TripListPojo mTripListPojo = new TripListPojo();
                            // Each trip starts with its status flag false; only the numeric
                            // Total_Trip_Status from the server is copied over.
                            mTripListPojo.setTripStatus(false);
                            JSONObject object = jsonArray.getJSONObject(i);
                            String driverId = object.getString("DriverID");
                            String numOfDrops = object.getString("No_of_Drops");
                            mTripListPojo.setNumberOfDrops(numOfDrops);
                            String no_of_groups = object.getString("No_of_Groups");
                            String no_of_orders = object.getString("No_of_Orders");
                            String no_of_pickups = object.getString("No_of_Pickups");
                            mTripListPojo.setNumberOfPickups(no_of_pickups);
                            String tripId = object.getString("TripID");
                            mTripListPojo.setTripId(tripId);
                            String orderQueueId = object.getString("Order_Queue_ID");
                            String order_queue_no = object.getString("Order_Queue_Number");
                            int service_type = object.getInt("Service_Type");
                            mTripListPojo.setService_Type(service_type);
                            String iTotal_Distance = object.getString("Total_Distance");
                            // Total_Distance arrives as a string and is rounded to two decimals by
                            // getDecimalString, so "12.3456" becomes "12.35".
                            mTripListPojo.setTripDistance(getDecimalString(iTotal_Distance));
                            String iEstimated_Time = object.getString("Total_Duration");
                            mTripListPojo.setEstimatedTime(iEstimated_Time);
                            String trip_order_number = object.getString("TripNumber");
                            mTripListPojo.setTripNumber(trip_order_number);
                            int iTotalTripStatus = object.getInt("Total_Trip_Status");
                            mTripListPojo.setTripStatusNumber(iTotalTripStatus);
                            albumList.add(mTripListPojo);
                        }
                        // One full refresh after the loop, since the list was cleared and
                        // refilled.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        // On failure the error code arrives as a numeric string in extras.msg and
                        // is parsed to an int.
                        JSONObject extras = jObj.getJSONObject("extras");
                        String errNo = extras.getString("msg");
                        errorNumber = Integer.parseInt(errNo);
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                        // A code of 6 is handled as an expired session: the stored login flag is
                        // cleared and the login screen opens.
                        if (errorNumber == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT)
                                    .show();
                            Intent mLoginActivity = new Intent(getActivity(), LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            // These flags start LoginScreenActivity in a new task and clear the
                            // old one, so Back cannot return to this screen.
                            mLoginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mLoginActivity);
                            // getActivity() was checked for null on entry to onResponse, so
                            // finish() has an activity to close.
                            getActivity().finish();
                        } else if (errorNumber == 64) {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Refreshing here shows whatever rows were added before the parse failed.
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures come here; the list stays hidden from the start of the
                // request and only the error text shows.
                Log.v("respomcedrt",error.toString());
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
                params.put("Date", mSelectedDate);

                return params;
            }

        };
        // Timeout of 500000 ms (500 seconds) with 0 retries, so a slow server is waited on once
        // and never asked again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the app's shared queue under the tag "req_login", with an HurlStack
        // built on the socket factory from ClientSSLSocketFactory.
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Posts to the order-history endpoint and fills albumListHistory with one TripOrderHIstoryPojo
     * per returned order.
     */
    public void getDriverTripsHistory() {

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String URL_FEED = AllVariables.URL_Driver_Order_History;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_FEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                // The driver may have left the screen before the reply came.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");
                    int errorNumber;
                    if (success) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject res = jObj.getJSONObject("extras");
                        JSONArray jsonArray = res.getJSONArray("Data");
                        // Cleared here for the same reason as in getTripData.
                        albumListHistory.clear();
                        if (jsonArray.length() == 0) {
                             recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("Trips are not available");
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }
                        // Each entry must carry every key read below; a missing one throws
                        // JSONException, which ends parsing for the rest of the array.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            TripOrderHIstoryPojo mPojo = new TripOrderHIstoryPojo();
                            // The raw Total_Allocated_Orders array is stored on the pojo as it is;
                            // it is read again below for amounts and times.
                            mPojo.setTotal_Allocated_Orders(object.getJSONArray("Total_Allocated_Orders"));
                            mPojo.setCollection_Type(object.getInt("Collection_Type"));
                            mPojo.setMain_Order_Number(object.getString("Main_Order_Number"));
                            mPojo.setOrder_Type(object.getInt("Order_Type"));
                            // getDouble accepts a number or a numeric string, and %.2f rounds it,
                            // so 7.456 is stored as "7.46".
                            mPojo.setTotal_Distance(String.format("%.2f",object.getDouble("Total_Distance")));

                            mPojo.setService_Type(object.getInt("Service_Type"));
                            mPojo.setMain_Order_Status(object.getInt("Main_Order_Status"));
                            int subTripType = object.getInt("Sub_Trip_Type");
                            mPojo.setSub_Trip_Type(subTripType);
                            JSONArray orderDetailes = object.getJSONArray("Total_Allocated_Orders");
                            // Only the first allocated order is read for the delivery price and
                            // event times; an empty array skips both.
                            if(orderDetailes.length() > 0)
                            {
                                JSONObject o = orderDetailes.getJSONObject(0);
                               JSONObject deliveryInfo =  o.getJSONObject("Delivery_Amount_Information");
                                mPojo.setFinal_Total_Business_Amount_Collected(deliveryInfo.getString("Final_Delivery_Price"));
                                mPojo.setFinal_Total_Earned_Business_Amount(object.getString("Final_Total_Earned_Business_Amount"));
                                JSONArray eventLogs = o.getJSONArray("Event_Logs");
                                // Start and end times need at least two event logs: the first
                                // entry gives the start and the last gives the end. With zero or
                                // one log neither time is set.
                                if(eventLogs.length() > 1)
                                {

                                    JSONObject startObject = eventLogs.getJSONObject(0);
                                    mPojo.setStartTime(startObject.getString("Time"));
                                    JSONObject endObject = eventLogs.getJSONObject(eventLogs.length()-1);
                                    mPojo.setEndTime(endObject.getString("Time"));


                                }
                            }

                            // These three amounts are read from the top-level entry for every
                            // order, whether or not it has allocated orders.
                            mPojo.setFinal_Collected_Customer_Amount(object.getString("Final_Collected_Customer_Amount"));
                            mPojo.setFinal_Total_Business_Amount_Collected(object.getString("Final_Total_Business_Amount_Collected"));
                            mPojo.setFinal_Total_Earned_Business_Amount(object.getString("Final_Total_Earned_Business_Amount"));

                            albumListHistory.add(mPojo);
                        }
                        // One full refresh after the list is rebuilt.
                        mAdapterTripHistory.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jObj.getJSONObject("extras");
                        String errNo = extras.getString("msg");
                        // extras.msg holds the error code as a numeric string, handled the same
                        // way as in getTripData.
                        errorNumber = Integer.parseInt(errNo);
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                        if (errorNumber == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT)
                                    .show();
                            Intent mLoginActivity = new Intent(getActivity(), LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            mLoginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mLoginActivity);
                            getActivity().finish();
                        } else if (errorNumber == 64) {
                            Toast.makeText(getContext(), "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Shows any history rows that were added before the parse failed.
                    mAdapterTripHistory.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    txtErrorText.setText("Oops ! Something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: shows the error text while the list stays hidden.
                Log.v("respomcedrt",error.toString());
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
                // The request always sends skip 0 and limit 15; no other window is requested
                // anywhere.
                params.put("skip", "0");
                params.put("limit", "15");


                return params;
            }

        };
        // Same single-attempt policy as getTripData: a 500-second timeout and no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Parses the string as a double and formats it with two decimals in the default locale, so
     * "3.14159" becomes "3.14" and "5" becomes "5.00".
     */
    public String getDecimalString(String value)
    {
        return String.format("%.2f", Double.parseDouble(value));
    }



}
