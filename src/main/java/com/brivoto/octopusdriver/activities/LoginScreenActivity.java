/*
 * Runs a two-step exchange. generateOtp posts the phone number, then validateOtp posts the number
 * together with the OTP. Both go through sendRequest, which parses the server's JSON and calls the
 * step's listener only when "success" is true. The number is read again from the field at each
 * step, so editing it between steps sends the new number. The login state is kept in
 * Allsharedpreference keys; PayOrWithdrawActivity reads them back, for example DriverID and
 * SessionID.
 */
package com.brivoto.octopusdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the driver in with the phone number and the OTP the server sends to it. A valid OTP stores
 * the session (DriverID, SessionID) and the login flags, then opens the basic signup until it is
 * complete, else the home screen. A refused number or OTP shows the server's message.
 */
public class LoginScreenActivity extends AppCompatActivity {

    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private EditText editTextPhoneNumber, editTextOtp;
    private Button btnGetOtp, btnVerifyOtp;
    private LinearLayout layoutOtp;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(this);

        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextOtp = findViewById(R.id.editTextOtp);
        btnGetOtp = findViewById(R.id.btnGetOtp);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        layoutOtp = findViewById(R.id.layoutOtp);
        progressBar = findViewById(R.id.progressBar);

        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank or whitespace-only input is refused here; the number's format is left
                // to the server.
                if (editTextPhoneNumber.getText().toString().trim().length() == 0) {
                    Toast.makeText(LoginScreenActivity.this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                } else {
                    generateOtp();
                }
            }
        });

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextOtp.getText().toString().trim().length() == 0) {
                    Toast.makeText(LoginScreenActivity.this, "Please enter a valid OTP", Toast.LENGTH_SHORT).show();
                } else {
                    validateOtp();
                }
            }
        });
    }

    private void generateOtp() {
        final String phoneNumber = editTextPhoneNumber.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
        params.put("PhoneNumber", phoneNumber);
        sendRequest(AllVariables.URL_Generate_Driver_OTP, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject extras) {
                // The OTP row appears only after the server accepts the number. The toast uses the
                // trimmed number that was captured when the request was built.
                layoutOtp.setVisibility(View.VISIBLE);
                Toast.makeText(LoginScreenActivity.this, "OTP sent to " + phoneNumber, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void validateOtp() {
        final String phoneNumber = editTextPhoneNumber.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
        params.put("PhoneNumber", phoneNumber);
        params.put("OTP", editTextOtp.getText().toString().trim());
        sendRequest(AllVariables.URL_Validate_Driver_OTP, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject extras) {
                try {
                    // getString throws JSONException if DriverID or SessionID is missing, and the
                    // catch then shows a toast. Any value stored before the failing key stays
                    // stored. PayOrWithdrawActivity sends DriverID and SessionID with each of its
                    // requests.
                    mAllsharedpreference.setShared_String("DriverID", extras.getString("DriverID"));
                    mAllsharedpreference.setShared_String("SessionID", extras.getString("SessionID"));
                    mAllsharedpreference.setShared_String("DRIVER_PHONENUMBER", phoneNumber);
                    mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", true);
                    mAllsharedpreference.setShared_Booleen("IS_FIRST_TIME_LOGIN", true);
                    // IS_BASIC_SIGNUP_COMPLETE is read but not set in this file. A driver whose
                    // flag is not set goes to UserBasicSignupActivity after every login.
                    if (mAllsharedpreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")) {
                        mCommonMethods.movetoactivtywithfinish(HomeScreenActivity.class);
                    } else {
                        mCommonMethods.movetoactivtywithfinish(UserBasicSignupActivity.class);
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginScreenActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the form; on success the listener gets "extras", on failure the server's message is
     * shown.
     */
    private void sendRequest(String url, final Map<String, String> params, final Response.Listener<JSONObject> onSuccess) {
        // The bar is hidden again in both the response callback and the error callback.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                Log.v("responced", "Login Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "extras" is read before "success" is checked. A reply without an extras
                    // object therefore falls into the catch and shows the generic toast, even if
                    // it reports success.
                    JSONObject extras = jsonObject.getJSONObject("extras");
                    if (jsonObject.getBoolean("success")) {
                        onSuccess.onResponse(extras);
                    } else {
                        // On failure, extras.msg is a number used as an index into
                        // AllVariables.ApiMessages; for example, msg 3 shows ApiMessages[3].
                        mCommonMethods.showalert(AllVariables.ApiMessages[extras.getInt("msg")]);
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginScreenActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginScreenActivity.this, "Oops ! Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The timeout is 500000 ms and there are no retries, so each request is sent once and
        // waits up to about eight minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The HurlStack built here is used only if this is the app's first request on the secure
        // queue; AppController keeps the queue it built from the first stack.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
