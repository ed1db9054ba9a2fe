/*
 * Shows a driver's wallet screen. When the view is created it sends two form POSTs carrying the
 * stored API key, driver ID and session ID: one fetches the balance and its totals, the other
 * fetches a page of transaction logs. The balance reply colours the header by sign and fills the
 * breakdown, which opens and closes when the total row is tapped. Log pages are appended to one
 * list bound to a RecyclerView, and scrolling to its end asks for the next 30 entries until the
 * server's Count is reached. Pay and Withdraw open PayOrWithdrawActivity with the last balance
 * read and a flag.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.activities.PayOrWithdrawActivity;
import com.brivoto.octopusdriver.adapters.WalletLogsAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.pojos.WalletLogsPojo;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends Fragment {

    /**
     * Paging state: skipValue is the offset sent as "skip" and moves in steps of 30, logsCount is
     * the total the server last reported, and the other three are scratch values read from the
     * layout manager on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, skipValue = 0, logsCount;


    LinearLayout totalAmountLayout, amountDetailsLayout;
    RelativeLayout greenGradientLayout,redGradientLayout;

    RecyclerView walletLogsRecyclerView;
    WalletLogsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    TextView txtwithdrawAmount, txttotalAvailableAmount, txtnegativeAmount, totalWalletAmount, txtCollectedAmount, txtbonusEarnedAmount,
            txtearnedAmount, txtAddedOnlineAmount,txtwithdrawnAmount,txtwithdrawnServiceTaxAmount,txtprocessingFeeAmount;
    ProgressBar progressbar;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    /**
     * Backing list shared with the adapter; entries are only appended, never cleared, so each page
     * lands after the previous one.
     */
    ArrayList<WalletLogsPojo> WalletLogEntries = new ArrayList<>();
    ImageView imgdownarrow;
    /**
     * isOpen tracks whether the breakdown is shown; isPay is set on each button tap, while the
     * launched activity receives its own "isPay" extra.
     */
    boolean isOpen = false, isPay = false;
    /**
     * Null until the balance reply is parsed, so a Pay or Withdraw tap before then passes no
     * balance.
     */
    Double totalAmount;

    Button btnWithdraw, btnPay;

    /**
     * False while a page is on its way, so each page is asked for once; paging stops at the
     * server's Count (logsCount).
     */
    private boolean loading = true;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.fragment_wallet, container, false);

        init(view);
        return view;
    }

    /**
     * Binds every view, wires the listeners, then starts both requests; the scroll listener reads
     * mLayoutManager, which walletLogs creates at the end of this method, together with the
     * adapter.
     */
    private void init(View view) {

        mAllsharedPreference = new Allsharedpreference(getContext());
        mCommonMethods = new CommonMethods(getActivity());


        totalAmountLayout = (LinearLayout) view.findViewById(R.id.totalAmountLayout);
        amountDetailsLayout = (LinearLayout) view.findViewById(R.id.amountDetailsLayout);
        walletLogsRecyclerView = (RecyclerView) view.findViewById(R.id.walletLogsRecyclerView);


        imgdownarrow = (ImageView) view.findViewById(R.id.imgdownarrow);

        greenGradientLayout = (RelativeLayout) view.findViewById(R.id.greenGradientLayout);
        redGradientLayout = (RelativeLayout) view.findViewById(R.id.redGradientLayout);
        btnWithdraw = (Button) view.findViewById(R.id.btnWithdraw);

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        txtwithdrawAmount = (TextView) view.findViewById(R.id.txtwithdrawAmount);
        txttotalAvailableAmount = (TextView) view.findViewById(R.id.txttotalAvailableAmount);
        txtnegativeAmount = (TextView) view.findViewById(R.id.txtnegativeAmount);
        totalWalletAmount = (TextView) view.findViewById(R.id.totalWalletAmount);
        txtbonusEarnedAmount = (TextView) view.findViewById(R.id.txtbonusEarnedAmount);
        txtCollectedAmount = (TextView) view.findViewById(R.id.txtCollectedAmount);
        txtearnedAmount = (TextView) view.findViewById(R.id.txtearnedAmount);
        txtAddedOnlineAmount = (TextView) view.findViewById(R.id.txtAddedOnlineAmount);

        txtwithdrawnAmount = (TextView) view.findViewById(R.id.txtwithdrawnAmount);
        txtwithdrawnServiceTaxAmount = (TextView) view.findViewById(R.id.txtwithdrawnServiceTaxAmount);
        txtprocessingFeeAmount = (TextView) view.findViewById(R.id.txtprocessingFeeAmount);

        totalAmountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same rotate animation plays on both opening and closing; only the visibility
                // and the flag differ between the branches.
                if (isOpen) {
                    amountDetailsLayout.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                    imgdownarrow.startAnimation(animation);
                    isOpen = false;

                } else {
                    amountDetailsLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                    imgdownarrow.startAnimation(animation);
                    isOpen = true;
                }
            }
        });


        walletLogsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll can bring the last row into view, so upward scrolls skip
                // the paging check.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // loading is true only when no page is in flight, and the count check stops
                    // paging once everything is loaded: with Count 75, pages at skip 0 and 30 give
                    // 60 rows, so skip 60 is requested, and after 75 rows nothing more is asked.
                    if (loading && totalItemCount < logsCount) {
                        // The end is reached when the first visible position plus the visible
                        // child count covers the whole list, e.g. first 25 plus 5 visible makes
                        // 30, which is at least 30 items.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            progressbar.setVisibility(View.VISIBLE);
                            // The offset is advanced before the request is built, and getParams
                            // reads it when the body is made, so this page asks for the next 30
                            // rows.
                            skipValue = skipValue + 30;
                            Log.e("SkipValue---->", String.valueOf(skipValue));

                            getWalletLogs();
                        }
                    }
                }
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the local flag changes here; the activity learns the mode from the extra
                // below.
                isPay = true;

                Intent intent = new Intent(getContext(), PayOrWithdrawActivity.class);
                intent.putExtra("WalletAmount", totalAmount);
                intent.putExtra("isPay", true);
                startActivity(intent);

            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPay = false;

                Intent intent = new Intent(getContext(), PayOrWithdrawActivity.class);
                intent.putExtra("WalletAmount", totalAmount);
                intent.putExtra("isPay", false);
                startActivity(intent);
            }
        });
        // The two requests run independently, and their replies may arrive in either order.
        getWalletAmountDetails();
        walletLogs();
    }

    /**
     * Fetches the balance and running totals once and writes them into the header and the
     * breakdown views; it does not touch the log list or paging state.
     */
    private void getWalletAmountDetails() {


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Fetch_Complete_Wallet_Information, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen was left before the answer came: nothing to show it on.
                if (getActivity() == null) return;

                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonobject = new JSONObject(response);

                    // On failure the server sends a numeric code in extras.msg, which is used as
                    // an index into ApiMessages for the alert text.
                    if (jsonobject.getBoolean("success")) {

                        JSONObject data = jsonobject.getJSONObject("extras").getJSONObject("Data");

                        totalAmount = data.getDouble("Available_Amount");

                        // A negative balance turns the header red; zero and positive balances both
                        // end up green, because the zero check sets the same colour as the line
                        // after it.
                        if (totalAmount<0.0){
                            txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.red));
                            totalWalletAmount.setTextColor(getResources().getColor(R.color.red));
                            redGradientLayout.setVisibility(View.VISIBLE);
                            greenGradientLayout.setVisibility(View.GONE);
                        }
                        else {


                            if (totalAmount==0.0){
                                txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.grassy_green));
                            }
                            txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.grassy_green));

                            totalWalletAmount.setTextColor(getResources().getColor(R.color.grassy_green));
                            redGradientLayout.setVisibility(View.GONE);
                            greenGradientLayout.setVisibility(View.VISIBLE);
                        }

                        // The Double is concatenated as Java prints it, so 150 shows as "₹150.0"
                        // and a debt of 20.5 as "₹-20.5".
                        txtwithdrawAmount.setText("₹" + totalAmount);
                        txtnegativeAmount.setText("₹" + totalAmount);
                        totalWalletAmount.setText("₹" + totalAmount);

                        // These totals are shown exactly as the server's strings, with no number
                        // formatting, unlike the balance above.
                        txtbonusEarnedAmount.setText("₹"+data.getString("Total_Bonus_Earned_Amount"));
                        txtCollectedAmount.setText("₹"+data.getString("Total_Collected_Amount"));
                        txtearnedAmount.setText("₹"+data.getString("Total_Earned_Amount"));
                        txtAddedOnlineAmount.setText("₹"+data.getString("Total_Wallet_Added_Online_Amount"));
                        txtwithdrawnAmount.setText("₹"+data.getString("Total_Withdrawn_Amount"));
                        txtwithdrawnServiceTaxAmount.setText("₹"+data.getString("Total_Withdrawn_Service_Tax_Amount"));
                        txtprocessingFeeAmount.setText("₹"+data.getString("Total_Wallet_Added_Online_Processing_Fee_Amount"));

                    } else {
                        Log.v("responce", "erro4");

                        int errorCode = jsonobject.getJSONObject("extras").getInt("msg");
                        mCommonMethods.showalert(AllVariables.ApiMessages[errorCode]);
                    }
                } catch (JSONException e) {

                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Skipped once the fragment is detached, so no alert is raised without an
                // activity.
                if (getActivity() != null) mCommonMethods.showalert("Oops ! Something went wrong");
            }
        }) {
            // Volley calls this when it builds the form body; the credentials come from shared
            // preferences at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));

                return params;
            }

        };
        // The timeout is 500000 ms and the retry count is 0, so each request is tried once and may
        // wait up to about eight minutes before the error listener runs.
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");


    }

    /**
     * Sets up the list once with a vertical layout and the shared entry list, then loads the first
     * page at skip 0.
     */
    private void walletLogs() {

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new WalletLogsAdapter(getActivity(), WalletLogEntries);
        walletLogsRecyclerView.setLayoutManager(mLayoutManager);
        walletLogsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        walletLogsRecyclerView.setAdapter(mAdapter);

        getWalletLogs();

    }

    /**
     * Requests one page of up to 30 log entries at the current skipValue and appends what it
     * parses to WalletLogEntries.
     */
    private void getWalletLogs() {


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Fetch_Complete_Wallet_Logs_with_Filter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // The progress bar and loading flag are reset before parsing, so success, server
                // failure and bad JSON all allow the next page to be requested.
                progressbar.setVisibility(View.GONE);
                loading = true;
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonobject = new JSONObject(response);

                    if (jsonobject.getBoolean("success")) {

                        JSONObject extras = jsonobject.getJSONObject("extras");

                        JSONArray dataArray = extras.getJSONArray("Data");

                        // Count is re-read from every page, so the scroll limit follows the
                        // server's latest total.
                        logsCount = extras.getInt("Count");

                        for (int i = 0; i < dataArray.length(); i++) {

                            WalletLogsPojo mWalletLogsPojo = new WalletLogsPojo();

                            JSONObject logsObj = dataArray.getJSONObject(i);

                            JSONObject DataObj = logsObj.getJSONObject("Data");

                            // The amount is stored as the text of a double, so 50 becomes "50.0".
                            mWalletLogsPojo.setTranxAmount(String.valueOf(logsObj.getDouble("Amount")));
                            mWalletLogsPojo.setTranxType(logsObj.getString("Type"));
                            String time = logsObj.getString("Time");

                            // Keeps only the part before the first "T", so a value shaped like
                            // "YYYY-MM-DDThh:mm" keeps "YYYY-MM-DD"; a value with no "T" is kept
                            // whole.
                            String timeNew = time.split("T")[0];
                            mWalletLogsPojo.setTranxDate(timeNew);

                            // Only entries tied to an order carry order fields; for the others
                            // just the order-number flag is cleared, and order-details
                            // availability keeps the pojo's default.
                            if (DataObj.has("DriverMainOrderTransactionData")) {

                                mWalletLogsPojo.setOrderNumberAvailable(true);
                                mWalletLogsPojo.setOrderDetailsAvailable(true);
                                JSONObject driverDataObj = DataObj.getJSONObject("DriverMainOrderTransactionData");

                                mWalletLogsPojo.setSubTripType(driverDataObj.getString("Sub_Trip_Type"));
                                mWalletLogsPojo.setServiceType(driverDataObj.getString("Service_Type"));
                                mWalletLogsPojo.setOrderNumber(driverDataObj.getString("Main_Order_Number"));
                            }else {
                                mWalletLogsPojo.setOrderNumberAvailable(false);
                            }

                            WalletLogEntries.add(mWalletLogsPojo);
                        }

                        // One full refresh after the whole page is parsed rather than one per row.
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Log.v("responce", "erro4");

                        int errorCode = jsonobject.getJSONObject("extras").getInt("msg");
                        mCommonMethods.showalert(AllVariables.ApiMessages[errorCode]);
                    }
                } catch (JSONException e) {

                    Log.v("responcedf", e.toString());
                    // Rows read before the bad entry stay, and the rest of the page is reported.
                    mAdapter.notifyDataSetChanged();
                    mCommonMethods.showalert("Oops ! Something went wrong");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressbar.setVisibility(View.GONE);
                loading = true;
                // The scroll listener advanced the offset for this page; step back so it is asked
                // for again.
                if (skipValue > 0) skipValue = skipValue - 30;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // Read when Volley builds the body, so it is the value the scroll listener has
                // just advanced.
                params.put("skip", String.valueOf(skipValue));
                params.put("limit", "30");


                return params;
            }

        };
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");


    }


}
