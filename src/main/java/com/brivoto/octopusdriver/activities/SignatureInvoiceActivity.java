/*
 * Collects the receiver's signature for the current trip stop, uploads it as an image, then posts
 * a pickup or drop confirmation that refers to that image. onCreate reads the mapping data, phone
 * number, route action, service type, item image ID and selected items from the intent extras, and
 * then init wires the signature pad and buttons. Done calls getSignatureToSave only when the pad
 * holds a signature. A successful upload stores the returned ImageID in ImageId and then calls
 * confirmPickupDropOrder, which posts it with Item_ImageID, the session and trip identifiers and
 * the selected items. A confirmed post, or status code 68, opens HomeScreenActivity and closes
 * this screen.
 */
package com.brivoto.octopusdriver.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.application.VolleyMultipartRequest;
import com.brivoto.octopusdriver.pojos.ItemPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.AppHelper;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureInvoiceActivity extends AppCompatActivity {

    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;
    JSONArray Mapping_Information;
    /**
     * Stays 0 when no extras arrive, which matches neither toast branch in confirmPickupDropOrder.
     * Navigation home still happens on success.
     */
    int Route_Action_Next = 0;
    int Service_Type = 0;
    String CustomerPhoneNumber;
    ImageView imgBackButton;
    Button buttonDone;
    MediumTextView txtOrderId;
    Allsharedpreference mAllsharedPreference;
    MediumTextView txtClearSignature;
    private ProgressDialog pDialog;
    private CommonMethods mCommonmethods;
    /**
     * Set by the pad's onSigned and cleared by onClear and by the clear link. Done needs this flag
     * and a non-empty pad together.
     */
    private boolean isSignatureTaken = false;
    private SignaturePad signature_pad;
    /**
     * Filled only by a successful upload reply, before confirmPickupDropOrder is called, and sent
     * as ImageID in its params.
     */
    private String ImageId;
    private String Item_ImageID;
    /**
     * Starts empty and is replaced by the SelectedItems extra. Each entry becomes a pair of
     * indexed barcode keys in confirmPickupDropOrder.
     */
    private List<ItemPojo> albumListSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_invoice);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        try {
            if (bundle != null) {
                // If the extra is not a JSON array, the JSONException skips every assignment after
                // this one, and init still runs with the remaining defaults.
                Mapping_Information = new JSONArray(bundle.getString("Mapping_Information"));
                CustomerPhoneNumber = bundle.getString("ContactPhoneNumber");
                Route_Action_Next = bundle.getInt("Route_Action_Next");
                Service_Type = bundle.getInt("Service_Type");
                Item_ImageID = bundle.getString("Item_ImageID");
                // Unchecked cast of the serialized extra. The list must have been put in the
                // bundle as a Serializable List of ItemPojo.
                albumListSelected = (List<ItemPojo>) bundle.getSerializable("SelectedItems");
                Log.v("SelectedItems",albumListSelected.toString());
            } else {
                // With no extras the screen still initialises, so every field read from the bundle
                // keeps its default.
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
    }

    public void init() {
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the driver cannot close the indicator while the upload or the
        // confirmation is in flight.
        pDialog.setCancelable(false);
        mCommonmethods = new CommonMethods(this);
        signature_pad = (SignaturePad) findViewById(R.id.signature_pad);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        buttonDone = (Button) findViewById(R.id.buttonDone);
        txtOrderId = (MediumTextView) findViewById(R.id.txtOrderId);
        txtClearSignature = (MediumTextView) findViewById(R.id.txtClearSignature);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        signature_pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                isSignatureTaken = true;
            }

            @Override
            public void onClear() {
                isSignatureTaken = false;
            }
        });

        txtClearSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is done only when the pad has strokes. The flag is reset here as well
                // as in the pad's onClear callback.
                if (!signature_pad.isEmpty()) {
                    isSignatureTaken = false;
                    signature_pad.clear();
                }
            }
        });

        // The heading shows the TRIP_ID stored in preferences, not any value from the intent.
        txtOrderId.setText(mAllsharedPreference.getShared_String("TRIP_ID"));

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an empty pad and a pad with the flag unset lead to the same prompt, so only
                // a completed signature starts the upload.
                if (!signature_pad.isEmpty()) {
                    if (isSignatureTaken) {
                        getSignatureToSave();
                    } else {
                        Toast.makeText(SignatureInvoiceActivity.this, "Please sign to confirm delivery", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SignatureInvoiceActivity.this, "Please sign to confirm delivery", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Wraps the pad's bitmap in a final BitmapDrawable so that getByteData can turn it into bytes
     * when Volley builds the multipart body. The upload reply then chains into the confirmation
     * request.
     */
    private void getSignatureToSave() {
        Bitmap bitmap = signature_pad.getSignatureBitmap();
        final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        pDialog.setTitle("Uploading....");
        pDialog.show();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AllVariables.URL_Upload_Image,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.v("picresponse", response.toString());
                        pDialog.dismiss();
                        // The reply bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONObject extras = jsonObject.getJSONObject("extras");
                                 ImageId = extras.getString("ImageID");
                                confirmPickupDropOrder(AllVariables.URL_Trip_Route_Drop_Barcode_Reciever_Signature_Processed);
                            } else {
                                // Here msg is read as an int and used as an index into
                                // AllVariables.ApiMessages to choose the text shown.
                                int ErrorCodeReturned = jsonObject.getJSONObject("extras").getInt("msg");
                                mCommonmethods.showerror(AllVariables.ApiMessages[ErrorCodeReturned]);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCommonmethods.showerror("Unknown error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        pDialog.dismiss();
                        String errorMessage = "Unknown error";
                        // Without a network response the message depends on the exact error class.
                        // A timeout gives "Request timeout", no connection gives "Failed to
                        // connect server", and anything else, including subclasses, since
                        // getClass().equals is exact, keeps "Unknown error".
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            // A server reply must carry status and message keys. For example, a
                            // 401 with message "Token expired" shows "Token expired Please login
                            // again". A missing key, or any status besides 404, 401, 400 and 500,
                            // leaves "Unknown error".
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mCommonmethods.showerror(errorMessage);
                        error.printStackTrace();
                    }
                }, new VolleyMultipartRequest.MultipartProgressListener() {
            @Override
            public void transferred(long transferredBytes, final int progress) {
                // Progress callbacks arrive off the main thread, so their handling is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = String.valueOf(progress);
                    }
                });
            }
        }
        ) {
            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // One part named "image", with a random UUID file name ending in .jpeg, the
                // image/jpeg type, and bytes from AppHelper.getFileDataFromDrawable.
                params.put("image", new DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getBaseContext(), drawable), "image/jpeg"));
                return params;
            }
        };
        // Timeout of 100000 ms (100 s) and 0 retries, so the image is sent once.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This upload goes through AppController and ClientSSLSocketFactory like the other requests.
        AppController.getInstance().addToRequestQueue(multipartRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Shows pDialog again, because the upload listener dismissed it before calling this method.
     */
    private void confirmPickupDropOrder(String url) {
        // Tag used to cancel the request
        pDialog.show();
        String tag_string_req = "req_login";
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
                        pDialog.dismiss();
                        // Odd actions 1, 3, 5 and 7 show the pickup toast, and even actions 2, 4,
                        // 6 and 8 show the drop toast. Any other value shows nothing, yet still
                        // returns home below.
                        if (Route_Action_Next == 1 || Route_Action_Next == 3 || Route_Action_Next == 5 || Route_Action_Next == 7) {
                            Toast.makeText(SignatureInvoiceActivity.this, "Pickup has been completed Successfully", Toast.LENGTH_SHORT).show();
                        } else if (Route_Action_Next == 2 || Route_Action_Next == 4 || Route_Action_Next == 6 || Route_Action_Next == 8) {
                            Toast.makeText(SignatureInvoiceActivity.this, "You have dropped items Successfully", Toast.LENGTH_SHORT).show();
                        }

                        // CLEAR_TOP removes activities above an existing HomeScreenActivity in the
                        // stack, and NEW_TASK lets it start outside this task's current order.
                        Intent intent_trip = new Intent(SignatureInvoiceActivity.this, HomeScreenActivity.class);
                        intent_trip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_trip);
                        finish();

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        // Code 36 asks for a valid OTP, code 68 returns home like a success but
                        // without a toast, and any other code only closes the dialog.
                        int StatusCode = Integer.parseInt(extras.getString("msg"));
                        pDialog.dismiss();
                        if (StatusCode == 36) {
                            Toast.makeText(SignatureInvoiceActivity.this, "Please enter a valid OTP", Toast.LENGTH_SHORT).show();
                        } else if (StatusCode == 68) {
                            Intent intent_trip = new Intent(SignatureInvoiceActivity.this, HomeScreenActivity.class);
                            intent_trip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent_trip);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    pDialog.dismiss();
                    mCommonmethods.showerror("Unknown error");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.dismiss();
                mCommonmethods.showerror("Unknown error");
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
                params.put("Item_ImageID", Item_ImageID);
                // Items are sent as indexed form keys. For example, two items give
                // Selected_Orders_Barcode_Array[0][OrderID], [0][Barcode_Number], [1][OrderID] and
                // [1][Barcode_Number]. An empty list sends none of these keys. The barcode is the
                // validated scan, or the order number for an item not scanned.
                for (int i = 0; i < albumListSelected.size(); i++) {
                    params.put("Selected_Orders_Barcode_Array[" + i + "][OrderID]", albumListSelected.get(i).getOrderId());
                    params.put("Selected_Orders_Barcode_Array[" + i + "][Barcode_Number]", albumListSelected.get(i).isBarcodeScanned() ? albumListSelected.get(i).getItemBarcode() : albumListSelected.get(i).getOrder_Number());
                }
                // The ID from the signature upload, set just before this request was queued.
                params.put("ImageID", ImageId);
                return params;
            }

        };
        // Same single-attempt policy as the reasons screen: 500000 ms timeout and no retries.
        strReq1.setRetryPolicy(new DefaultRetryPolicy(50000 * 10,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq1, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
