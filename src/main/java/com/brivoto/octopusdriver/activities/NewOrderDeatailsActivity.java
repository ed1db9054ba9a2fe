/*
 * Shows the details of one incoming order, passed in as a serialized NewInstantOrderDetails under
 * the "NewOrderData" extra, and lets the driver accept it. onCreate reads that extra into album
 * and instantOrderDetailsPojoList before init binds the views, fills them from those two fields
 * and wires the buttons. Accepting posts the order ID through the app's shared Volley queue,
 * together with the stored API key, driver ID and session ID. The activity then either returns
 * RESULT_OK to its caller and closes, or handles the error code in the reply, sending the driver
 * to the login screen when the session has expired.
 */
package com.brivoto.octopusdriver.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderDeatailsActivity extends AppCompatActivity {

    RegularTextView txtPickupContact, txtDropContact;
    TextView txtOrderId, txtDeliveryTime;
    ImageView imgBackButton;
    MediumTextView txtDeliveryType, txtPickLocation, txtDropLocation, txtItemType, txtPaymentPrice;
    /**
     * Order received in the intent; it also supplies the InstantOrderRequestID that acceptOrder
     * sends, so that request depends on this having been read in onCreate.
     */
    NewInstantOrderDetails album;
    /**
     * Starts as an empty list so init can check its size even when the extra is missing or carries
     * no detail list.
     */
    List<InstantOrderDetailsPojo> instantOrderDetailsPojoList = new ArrayList<>();
    Allsharedpreference mAllsharedpreference;
    Button txtAcceptOrder;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_deatails);

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            try {
                // If the extra is absent, album becomes null and the next call throws
                // NullPointerException, which the catch swallows; the list then stays empty and
                // init leaves the detail views unfilled.
                album = (NewInstantOrderDetails) bundleExtra.getSerializable("NewOrderData");
                if (album.getOrderDetailsPojoList() != null) {
                    instantOrderDetailsPojoList = album.getOrderDetailsPojoList();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // With no extras at all only this toast is shown; init still runs against the empty
            // list.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        init();
    }

    /**
     * This method helps to initialize variable
     */
    private void init() {

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());

        txtAcceptOrder = (Button) findViewById(R.id.txtAcceptOrder);
        txtPickLocation = (MediumTextView) findViewById(R.id.txtPickLocation);
        txtDropLocation = (MediumTextView) findViewById(R.id.txtDropLocation);
        txtItemType = (MediumTextView) findViewById(R.id.txtItemType);
        txtDeliveryType = (MediumTextView) findViewById(R.id.txtDeliveryType);
        txtPaymentPrice = (MediumTextView) findViewById(R.id.txtPaymentPrice);
        txtDropContact = (RegularTextView) findViewById(R.id.txtDropContact);
        txtPickupContact = (RegularTextView) findViewById(R.id.txtPickupContact);
        txtOrderId = (TextView) findViewById(R.id.txtOrderId);
        txtDeliveryTime = (TextView) findViewById(R.id.txtDeliveryTime);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);

        // Views are filled only when exactly one detail entry exists; with zero or several entries
        // they keep their layout text.
        if (instantOrderDetailsPojoList.size() == 1) {
            // Each contact line joins the name and phone number with two spaces, so a name "A" and
            // number "123" show as "A  123".
            txtPickupContact.setText(instantOrderDetailsPojoList.get(0).getpName() +"  "+instantOrderDetailsPojoList.get(0).getpPhoneNumber());
            txtDropContact.setText(instantOrderDetailsPojoList.get(0).getdName()+"  "+instantOrderDetailsPojoList.get(0).getdPhoneNumber());
            txtPickLocation.setText(instantOrderDetailsPojoList.get(0).getpAddress());
            txtDropLocation.setText(instantOrderDetailsPojoList.get(0).getdAddress());

            // Service types 1, 2 and 3 map to Instant, EOD and Vendor; any other value leaves the
            // delivery type view as laid out.
            if(album.getService_Type()==1){
                txtDeliveryType.setText("Instant");
            }else if(album.getService_Type()==2){
                txtDeliveryType.setText("EOD");
            }else if(album.getService_Type()==3){
                txtDeliveryType.setText("Vendor");
            }
            txtOrderId.setText(album.getInstantOrderRequestID());
            // The duration in minutes gets a unit suffix, so 45 shows as "45 Mins".
            txtDeliveryTime.setText(album.getTotal_Delivery_Duration_Minutes()+" Mins");
        }
        txtAcceptOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrder();
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * This Api helps to accept instant order
     */
    private void acceptOrder() {
        // The dialog was made cancelable in init, so the driver can dismiss it while the request
        // is still pending.
        pDialog.show();
        // Request is queued at the end with the tag "req_login" on a HurlStack built from
        // ClientSSLSocketFactory's socket factory; the reply comes back to the two listeners
        // below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Accept_Instant_Order_Request, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the catch and only hides the dialog.
                    boolean success = jObj.getBoolean("success");

                    if (success) {
                        // The result is discarded, but the call still throws if "extras" is
                        // missing, so a success reply without it is handled like a parse failure
                        // and the activity stays open.
                        jObj.getJSONObject("extras");
                        Toast.makeText(getApplicationContext(), "Trip started", Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        // The caller receives RESULT_OK with an empty intent once the order is
                        // accepted.
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        Log.v("responce", "erro4");
                        JSONObject jsonObject1 = jObj.getJSONObject("extras");
                        String message = jsonObject1.getString("msg");
                        // The error code arrives as a string in extras.msg and is parsed to an
                        // int; codes other than 137 and 6 only dismiss the dialog, with no message
                        // shown.
                        int code = Integer.parseInt(message);
                        if (code == 137) {
                            Toast.makeText(getApplicationContext(), "Trip already started", Toast.LENGTH_SHORT).show();
                        } else if (code == 6) {
                            Toast.makeText(NewOrderDeatailsActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(NewOrderDeatailsActivity.this, LoginScreenActivity.class);
                            // The login flag is cleared before the login screen starts, and the
                            // clear-task flags leave the driver on a fresh login task with nothing
                            // to go back to.
                            mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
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
                // Sent as form fields: the three credentials come from shared preferences and the
                // order ID comes from the intent extra.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedpreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("InstantOrderRequestID", album.getInstantOrderRequestID());
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
