/*
 * Shows a driver's earnings summary for a date range. Two date pickers set the start and end of
 * the range, and each change, plus the first creation of the view, posts the range to the server
 * and fills the result card. strFromDate and strToDate are the shared state: the pickers write
 * them, getParams sends them, and onResponse compares them with the range captured when the
 * request was built. A failed reply with reason code 6 clears the login flag and returns the
 * driver to the login screen.
 */
package com.brivoto.octopusdriver.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.Utility;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyEarningsFragment extends Fragment {
    int indicator = 1;
    RegularTextView txtChooseFromDate;
    RegularTextView txtChooseToDate;
    public MediumTextView txtEarningAmount;
    public MediumTextView txtCollectionAmount;
    public MediumTextView txtBonusAmount;
    public MediumTextView txtBalanceAmount;
    public MediumTextView txtSalaryDate;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    MaterialCardView cardViewClick;
    ProgressBar progressBar;
    /**
     * Range bounds in dd-MM-yyyy form, a two-digit day, two-digit month and four-digit year joined
     * by hyphens. Both start as today's date in init, and each picker overwrites one of them
     * before reloading.
     */
    String strFromDate, strToDate;

    public MonthlyEarningsFragment() {
        // Required empty public constructor
    }

    /**
     * Calls init, which also sends the first request, so the summary starts loading as soon as the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monthly_earnings, container, false);
        init(view);
        return view;
    }

    /**
     * Every view must be found before the listeners and the first request run, because
     * getTodaysSalaryData uses progressBar and cardViewClick directly.
     */
    private void init(View view) {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        txtChooseFromDate = (RegularTextView) view.findViewById(R.id.txtChooseFromDate);
        txtChooseToDate = (RegularTextView) view.findViewById(R.id.txtChooseToDate);
        txtEarningAmount = (MediumTextView) view.findViewById(R.id.txtEarningAmount);
        txtCollectionAmount = (MediumTextView) view.findViewById(R.id.txtCollectionAmount);
        txtBonusAmount = (MediumTextView) view.findViewById(R.id.txtBonusAmount);
        txtBalanceAmount = (MediumTextView) view.findViewById(R.id.txtBalanceAmount);
        txtSalaryDate = (MediumTextView) view.findViewById(R.id.txtSalaryDate);

        cardViewClick = (MaterialCardView) view.findViewById(R.id.cardViewClick);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        // Pick the start date of the range
        txtChooseFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSoftKeyboard(getActivity());


                // The picker shows only day of month, month and year. It opens at today on every
                // tap, not at the current selection, and calls back once a date is chosen.
                SingleDateAndTimePickerDialog.Builder singleBuilder = new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .defaultDate(Calendar.getInstance().getTime())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(final Date date) {

                                // Uses the same pattern as init, so both bounds reach the server
                                // in one format.
                                DateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
                                strFromDate = dateformat.format(date);

                                // The leading spaces only pad the label; the request uses
                                // strFromDate, which has none.
                                txtChooseFromDate.setText("   " + strFromDate);

                                // Reloads at once with the new start and the current end date.
                                getTodaysSalaryData();
                            }
                        });
                singleBuilder.display();
            }
        });

        // Pick the end date of the range
        txtChooseToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSoftKeyboard(getActivity());


                SingleDateAndTimePickerDialog.Builder singleBuilder = new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .defaultDate(Calendar.getInstance().getTime())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(final Date date) {

                                DateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
                                strToDate = dateformat.format(date);

                                txtChooseToDate.setText("   " + strToDate);

                                // Reloads with the current start and the new end date. If an
                                // earlier request is still pending, the range check in onResponse
                                // ignores its reply.
                                getTodaysSalaryData();
                            }
                        });
                singleBuilder.display();
            }
        });





        // Both bounds default to today, so the first request asks for a single-day range. Unlike
        // the picker path, these labels get no leading spaces.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        strFromDate = df.format(c);
        strToDate = df.format(c);
        txtChooseToDate.setText(strToDate);
        txtChooseFromDate.setText(strFromDate);
        getTodaysSalaryData();
    }



    /*<!-----------------------------------------------------------------------------!>
     <!-- Loads the earnings summary for the selected date range    -->
     <!-----------------------------------------------------------------------------!>*/
    private void getTodaysSalaryData() {
        // The card stays hidden while loading; the success, failure, malformed and network-error
        // paths below each show it again (a reply for an older range leaves that to the newer one).
        progressBar.setVisibility(View.VISIBLE);
        cardViewClick.setVisibility(View.GONE);



        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // The range this request asks for; a reply for an older range is dropped.
        final String range = strFromDate + " - " + strToDate;


        // POSTs the form fields built in getParams. Volley delivers both listeners on the main
        // thread, which is why they may touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Complete_Amount_Information_Between_Dates, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The tab was left before the answer came, or a newer range was picked since.
                if (getActivity() == null || !range.equals(strFromDate + " - " + strToDate)) return;
                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject object = new JSONObject(response);
                    // A false success flag still carries a reason, read as a code from extras.msg.
                    if (object.getBoolean("success")) {

                        progressBar.setVisibility(View.GONE);
                        cardViewClick.setVisibility(View.VISIBLE);

                        JSONObject extras = object.getJSONObject("extras");
                        // The figures sit under extras.Data. A missing key at any level throws
                        // JSONException and ends in the catch, which shows a toast.
                        JSONObject data = extras.getJSONObject("Data");


                        // The range that these figures are for.
                        txtSalaryDate.setText(range);
                        // Values are shown exactly as the server sends them, after an "Rs. "
                        // prefix; no number formatting is done here.
                        txtEarningAmount.setText("Rs. "+data.getString("Total_Earned_Amount"));
                        txtCollectionAmount.setText("Rs. "+data.getString("Total_Collected_Amount"));
                        txtBalanceAmount.setText("Rs. "+data.getString("Last_Day_Balance_Amount"));




                    } else {
                        progressBar.setVisibility(View.GONE);
                        cardViewClick.setVisibility(View.VISIBLE);
                        Log.v("responce", "erro4");

                        JSONObject extras = object.getJSONObject("extras");

                        String msg = extras.getString("msg");
                        // msg holds a numeric reason code as text. Only 6 and 64 get extra
                        // handling; any other code leaves the card showing its earlier figures.
                        int res = Integer.parseInt(msg);

                        // Code 6 ends the session. The login flag is cleared before the login
                        // screen starts, and the intent flags start it in a fresh task, so Back
                        // does not return here.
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
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    cardViewClick.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here. The card returns with whatever figures
                // it already held, and no message is shown.
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                cardViewClick.setVisibility(View.VISIBLE);
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the request body. The credentials therefore
                // come from shared preferences at send time, together with the current range
                // bounds.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey",mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID",mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID",mAllsharedPreference.getShared_String("SessionID"));
                params.put("Start_Date",strFromDate);
                params.put("End_Date",strToDate);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on an HurlStack that uses the app's own socket factory; the tag lets the queue
        // cancel requests by that name.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req,new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));

    }
}
