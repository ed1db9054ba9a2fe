/*
 * Shows a driver's wallet: a balance summary fetched from the wallet information endpoint, and a
 * transaction log loaded into a RecyclerView in pages of 30 from the wallet logs endpoint. init
 * binds the views and listeners, then starts both requests. Scrolling to the end of the list asks
 * for the next page, and each response appends rows to WalletLogEntries, the list the adapter
 * shows. skipValue, loading and logsCount are shared by the scroll listener and the log request's
 * callbacks so that one page at a time is in flight. Coming back from PayOrWithdrawActivity with
 * result code 1 reloads the balance and the log from the first page.
 */
package com.brivoto.octopusdriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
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

public class WalletActivity extends AppCompatActivity {

    ImageView imgBackButton, imgdownarrow;
    LinearLayout totalAmountLayout, amountDetailsLayout;
    RecyclerView walletLogsRecyclerView;
    /**
     * Offset of the next log page sent as "skip". It grows by 30 per page, goes back by 30 when
     * that page fails, and is reset to 0 on refresh.
     */
    int skipValue = 0;
    /**
     * Backing list for mAdapter. getWalletLogs appends rows to it, and it is cleared only in
     * onActivityResult before a reload.
     */
    ArrayList<WalletLogsPojo> WalletLogEntries = new ArrayList<>();
    WalletLogsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Positions are read afresh from mLayoutManager on each downward scroll and are used only
     * inside the scroll listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Whether the amount breakdown is showing; each tap on totalAmountLayout flips it.
     */
    boolean isOpen =  false;
    /**
     * False while a page is on its way, so each page is asked for once; logsCount is the
     * server's Count, past which there is no page to ask for.
     */
    boolean loading = true;
    /**
     * Starts at 0, so the scroll listener asks for nothing more until the first page has set the
     * server's Count.
     */
    int logsCount;
    RelativeLayout greenGradientLayout, redGradientLayout;
    Allsharedpreference mAllsharedPreference;
    Button btnWithdraw;
    ProgressBar progressbar;
    Button btnPay;
    boolean isPay =  false;
    /**
     * Available_Amount from the last successful wallet response, null before one arrives; it is
     * passed to PayOrWithdrawActivity as the WalletAmount extra.
     */
    Double totalAmount;
    TextView txtwithdrawAmount,txttotalAvailableAmount, txtnegativeAmount;
    TextView totalWalletAmount, txtbonusEarnedAmount, txtCollectedAmount, txtearnedAmount, txtAddedOnlineAmount, txtwithdrawnAmount, txtwithdrawnServiceTaxAmount, txtprocessingFeeAmount;
    CommonMethods mCommonMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.activity_wallet);
        init();
    }

    /**
     * Binds the views, wires the listeners, then starts the balance request and the first log
     * page; the two requests run independently and either may finish first.
     */
    private void init() {
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(WalletActivity.this);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        totalAmountLayout = (LinearLayout) findViewById(R.id.totalAmountLayout);
        amountDetailsLayout = (LinearLayout) findViewById(R.id.amountDetailsLayout);
        walletLogsRecyclerView = (RecyclerView) findViewById(R.id.walletLogsRecyclerView);
        imgdownarrow = (ImageView) findViewById(R.id.imgdownarrow);
        greenGradientLayout = (RelativeLayout) findViewById(R.id.greenGradientLayout);
        redGradientLayout = (RelativeLayout) findViewById(R.id.redGradientLayout);
        btnWithdraw = (Button) findViewById(R.id.btnWithdraw);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        btnPay = (Button) findViewById(R.id.btnPay);

        txtwithdrawAmount = (TextView) findViewById(R.id.txtwithdrawAmount);
        txttotalAvailableAmount = (TextView) findViewById(R.id.txttotalAvailableAmount);
        txtnegativeAmount = (TextView) findViewById(R.id.txtnegativeAmount);

        totalWalletAmount =  (TextView) findViewById(R.id.totalWalletAmount);
        txtbonusEarnedAmount =  (TextView) findViewById(R.id.txtbonusEarnedAmount);
        txtCollectedAmount =  (TextView) findViewById(R.id.txtCollectedAmount);
        txtearnedAmount =  (TextView) findViewById(R.id.txtearnedAmount);
        txtAddedOnlineAmount =  (TextView) findViewById(R.id.txtAddedOnlineAmount);
        txtwithdrawnAmount =  (TextView) findViewById(R.id.txtwithdrawnAmount);
        txtwithdrawnServiceTaxAmount =  (TextView) findViewById(R.id.txtwithdrawnServiceTaxAmount);
        txtprocessingFeeAmount =  (TextView) findViewById(R.id.txtprocessingFeeAmount);

        // Shows or hides the breakdown and plays the same rotate animation on the arrow both ways.
        totalAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen){
                    amountDetailsLayout.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                    imgdownarrow.startAnimation(an);
                    isOpen = false;
                }
                else {
                    amountDetailsLayout.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                    imgdownarrow.startAnimation(an);
                    isOpen = true;
                }
            }
        });
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pagination: when the last loaded row comes into view, the next page of 30 is requested.
        walletLogsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count, so layout passes and upward scrolls (dy of 0 or
                // less) never start a fetch.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: with logsCount 75, the first page gives 30 rows; reaching the end
                    // asks for skip 30 (60 rows), then skip 60 (75 rows), after which 75 < 75 is
                    // false and fetching stops.
                    if (loading && totalItemCount < logsCount) {
                        // True when the last visible row is the last loaded one, e.g. 8 children
                        // from position 22 gives 30 >= 30 rows loaded.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request goes out, so further scroll events cannot
                            // start a second request for the same page; both response callbacks
                            // set it back.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            progressbar.setVisibility(View.VISIBLE);
                            // Advanced before the call, because getParams reads skipValue when
                            // Volley builds the request body.
                            skipValue = skipValue + 30;
                            Log.e("SkipValue---->", String.valueOf(skipValue));
                            getWalletLogs();
                        }
                    }
                }
            }
        });

        // Request code 100 lets onActivityResult recognise the return from this screen; the isPay
        // extra tells it to pay.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPay = true;
                Intent myIn = new Intent(WalletActivity.this, PayOrWithdrawActivity.class);
                myIn.putExtra("WalletAmount", totalAmount);
                myIn.putExtra("isPay", true);
                startActivityForResult(myIn, 100);
            }
        });

        // Same screen and request code as Pay, with isPay false to withdraw.
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPay = false;
                Intent myIn = new Intent(WalletActivity.this, PayOrWithdrawActivity.class);
                myIn.putExtra("WalletAmount", totalAmount);
                myIn.putExtra("isPay", false);
                startActivityForResult(myIn, 100);
            }
        });

        getWalletAmountDetails();
        walletLogs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100 && resultCode == 1){
            getWalletAmountDetails();
            // Reload the logs from the first page
            WalletLogEntries.clear();
            skipValue = 0;
            walletLogs();
        }
    }

    /**
     * Posts the driver's credentials and, on success, fills the summary texts and picks the colour
     * band and whether Withdraw is shown from Available_Amount.
     */
    private void getWalletAmountDetails() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllVariables.URL_Driver_Fetch_Complete_Wallet_Information, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);

                try {
                    JSONObject jobj = new JSONObject(response);
                    // When success is false, extras.msg is an index into AllVariables.ApiMessages,
                    // which supplies the alert text; it must be within that array's range.
                    if (jobj.getBoolean("success")) {
                        JSONObject extra = jobj.getJSONObject("extras");
                        JSONObject Data = extra.getJSONObject("Data");

                        double stgAmount = Data.getDouble("Available_Amount");
                        totalAmount = Data.getDouble("Available_Amount");
                        // The stored minimum must parse as a double; this block catches only
                        // JSONException.
                        double minWalletValue = Double.parseDouble(mAllsharedPreference.getShared_String("Minimum_Withdraw_Transaction_Amount"));

                        // Three bands: negative is red without Withdraw, above the minimum is
                        // green with Withdraw, and from zero up to the minimum is green without
                        // Withdraw.
                        if (stgAmount < 0){
                            txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.red));
                            totalWalletAmount.setTextColor(getResources().getColor(R.color.red));
                            btnWithdraw.setVisibility(View.GONE);

                            redGradientLayout.setVisibility(View.VISIBLE);
                            greenGradientLayout.setVisibility(View.GONE);
                        }else if (stgAmount > minWalletValue){
                            btnWithdraw.setVisibility(View.VISIBLE);
                            txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.grassy_green));
                            totalWalletAmount.setTextColor(getResources().getColor(R.color.grassy_green));

                            redGradientLayout.setVisibility(View.GONE);
                            greenGradientLayout.setVisibility(View.VISIBLE);
                        }else{
                            txttotalAvailableAmount.setBackgroundColor(getResources().getColor(R.color.grassy_green));
                            totalWalletAmount.setTextColor(getResources().getColor(R.color.grassy_green));

                            redGradientLayout.setVisibility(View.GONE);
                            btnWithdraw.setVisibility(View.GONE);
                            greenGradientLayout.setVisibility(View.VISIBLE);
                        }

                        // Amounts get a rupee sign in front of the raw value; totalAmount uses
                        // Double's text form, e.g. 1250.5 shows as ₹1250.5, while the other fields
                        // show the server's strings as given.
                        txtwithdrawAmount.setText("\u20B9"+totalAmount );
                        txtnegativeAmount.setText("\u20B9"+totalAmount );
                        totalWalletAmount.setText("\u20B9"+totalAmount );
                        txtbonusEarnedAmount.setText("\u20B9"+Data.getString("Total_Bonus_Earned_Amount") );
                        txtCollectedAmount.setText("\u20B9"+Data.getString("Total_Collected_Amount") );
                        txtearnedAmount.setText("\u20B9"+Data.getString("Total_Earned_Amount"));
                        txtAddedOnlineAmount.setText("\u20B9"+Data.getString("Total_Wallet_Added_Online_Amount") );
                        txtwithdrawnAmount.setText("\u20B9"+Data.getString("Total_Withdrawn_Amount") );
                        txtwithdrawnServiceTaxAmount.setText("\u20B9"+Data.getString("Total_Withdrawn_Service_Tax_Amount") );
                        txtprocessingFeeAmount.setText("\u20B9"+Data.getString("Total_Wallet_Added_Online_Processing_Fee_Amount") );
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extra = jobj.getJSONObject("extras");
                        int msg = extra.getInt("msg");

                        mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                    }


                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());

                }
            }
        }, new Response.ErrorListener() {
            // Network errors leave the screen unchanged and say so.
            @Override
            public void onErrorResponse(VolleyError error) {
                mCommonMethods.showalert("Oops ! Something went wrong");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the wallet information url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));

                return params;
            }
        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Sets up a fresh layout manager and adapter over WalletLogEntries, then fetches the page at
     * the current skipValue. The scroll listener reads mLayoutManager, which is set here.
     */
    private void walletLogs() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new WalletLogsAdapter(WalletActivity.this, WalletLogEntries);
        walletLogsRecyclerView.setLayoutManager(mLayoutManager);
        walletLogsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        walletLogsRecyclerView.setAdapter(mAdapter);

        getWalletLogs();
    }

    /**
     * Fetches one page of up to 30 logs at skipValue, turns each entry into a WalletLogsPojo
     * appended to WalletLogEntries, and refreshes the adapter.
     */
    private void getWalletLogs() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllVariables.URL_Driver_Fetch_Complete_Wallet_Logs_with_Filter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Reset before parsing, so the next page can be requested even when success is
                // false or the JSON is bad.
                progressbar.setVisibility(View.GONE);
                loading = true;
                Log.v("doctorslist", "Roles Response: " + response);

                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getBoolean("success")) {
                        JSONObject extra = jobj.getJSONObject("extras");

                        JSONArray jaray = extra.getJSONArray("Data");
                        // Total number of logs on the server, compared with the adapter's item
                        // count to decide whether to fetch more.
                        logsCount = extra.getInt("Count");

                        for(int i = 0; i < jaray.length(); i++){
                            WalletLogsPojo pojo = new WalletLogsPojo();
                            JSONObject jobj1 = jaray.getJSONObject(i);
                            JSONObject Data = jobj1.getJSONObject("Data");

                            // Read as a double and turned back into text, so 150 becomes "150.0".
                            pojo.setTranxAmount(String.valueOf(jobj1.getDouble("Amount")));
                            pojo.setTranxType(jobj1.getString("Type"));
                            // Keeps the text before the first 'T', the date part of a value shaped
                            // like YYYY-MM-DDThh:mm:ss.
                            pojo.setTranxDate(jobj1.getString("Time").split("T")[0]);
                            // Three cases: DriverMainOrderTransactionData gives a number with trip
                            // and service types, so details are available; a non-empty
                            // ALL_ORDERS_DATA gives a number only; otherwise neither.
                            if(Data.has("DriverMainOrderTransactionData")) {
                                pojo.setOrderNumberAvailable(true);
                                pojo.setOrderDetailsAvailable(true);
                                JSONObject Data2  = Data.getJSONObject("DriverMainOrderTransactionData");
                                pojo.setSubTripType(Data2.getString("Sub_Trip_Type"));
                                pojo.setServiceType(Data2.getString("Service_Type"));
                                pojo.setOrderNumber(Data2.getString("Main_Order_Number"));
                            }else{
                                if(Data.has("ALL_ORDERS_DATA") && Data.getJSONArray("ALL_ORDERS_DATA").length() > 0){
                                    JSONArray orderNumberJarray = Data.getJSONArray("ALL_ORDERS_DATA");
                                    // Only the first order's number is used. An empty array gives no
                                    // order link.
                                    JSONObject orderNumberJobj = orderNumberJarray.getJSONObject(0);
                                    pojo.setOrderNumber(orderNumberJobj.getString("Main_Order_Number"));
                                    pojo.setOrderNumberAvailable(true);
                                    pojo.setOrderDetailsAvailable(false);
                                }else{
                                    pojo.setOrderNumberAvailable(false);
                                    pojo.setOrderDetailsAvailable(false);
                                }
                            }

                            WalletLogEntries.add(pojo);
                        }

                        // One refresh after the whole page has been appended.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extra = jobj.getJSONObject("extras");
                        int msg = extra.getInt("msg");

                        mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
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
                // Posting parameters to the wallet logs url
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                // skip is the running offset, and limit 30 matches the step of 30 used by the
                // scroll listener and the error callback.
                params.put("skip", String.valueOf(skipValue));
                params.put("limit", "30");

                return params;
            }
        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
}
