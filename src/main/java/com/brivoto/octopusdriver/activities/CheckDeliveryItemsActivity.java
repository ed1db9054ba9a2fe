/*
 * Lets the user check the items of one trip stop, then completes the stop as a pickup or a drop.
 * onCreate reads the stop's item mapping from the intent, init turns each entry into an ItemPojo
 * for AddItemsAdapter, and the adapter reports the selection count and barcode taps back through
 * ItemCheckedListener. Scanning runs from onBarcodeClicked through the embedded
 * CompoundBarcodeView to barcodeResult, which checks the code with the server and marks the tapped
 * item. The confirm button checks the count and may show a partial-pickup confirmation and a
 * cash-to-collect popup; it then asks for camera and storage permission, captures a photo,
 * compresses it and uploads it. The returned image ID either finishes a pickup with one more
 * request or, for a drop, is passed on to SignatureInvoiceActivity. Route_Action_Next decides
 * which: odd values take the pickup URLs and even values the drop URLs.
 */
package com.brivoto.octopusdriver.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.adapters.AddItemsAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.application.VolleyMultipartRequest;
import com.brivoto.octopusdriver.pojos.ItemPojo;
import com.brivoto.octopusdriver.pojos.TripOrdersListPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.AppHelper;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.PermissionsChecker;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeliveryItemsActivity extends AppCompatActivity implements AddItemsAdapter.ItemCheckedListener, BarcodeCallback {
    ImageView imgBackButton;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    LinearLayoutManager mLayoutManager;
    AddItemsAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Shows "selected / total", where total is the length of Mapping_Information; init and
     * onItemChecked keep it current.
     */
    TextView txtItemsSelectedCount;
    Button buttonNext, buttonConfirm;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    TextInputEditText editTextOTP;
    TextView txtResendOTP;
    /**
     * Progress dialog for the photo upload; init makes it non-cancelable, and both upload
     * callbacks dismiss it.
     */
    private ProgressDialog pDialog;
    /**
     * Image ID returned by the upload endpoint. confirmPickupDropOrder sends it as Item_ImageID,
     * so the upload has to succeed before that request is built.
     */
    private String ImageId;
     /**
      * Absolute path of the last file that createImageFile made.
      */
     String mCurrentPhotoPath;
    /**
     * The user's selected items. This list is passed to the adapter in init, and nothing in this
     * class adds to it. The request builders read order IDs and barcodes from it by index.
     */
    private List<ItemPojo> albumListSelected = new ArrayList<>();
    /**
     * Backing list of the adapter, rebuilt in init with one ItemPojo per Mapping_Information
     * entry.
     */
    private List<ItemPojo> albumListItems = new ArrayList<>();
    /**
     * Per-order entries of the stop. Each holds order and contact fields and a nested
     * Item_Information object. Its length is the total that the selection count is checked
     * against.
     */
    JSONArray Mapping_Information;
    int OrderTypeIndication = 0;
    /**
     * Phone number from the intent; it is shown in the OTP popup and passed on to
     * SignatureInvoiceActivity.
     */
    String CustomerPhoneNumber;
    /**
     * SelectedItemSize mirrors the count the adapter reports. Route_Action_Next picks the pickup
     * path for 1, 3, 5 and 7 and the drop path for 2, 4, 6 and 8; any other value matches neither.
     * Service_Type is only passed on to SignatureInvoiceActivity.
     */
    int SelectedItemSize = 0, Route_Action_Next = 0, Service_Type = 0;
    /**
     * Scan and photo permission requests both use this code, so their results go through the same
     * branch of onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CAMERA = 123;
    /**
     * Capture target created by openNewCamara and read back in onActivityResult as the image to
     * compress.
     */
    File photoFile;
    /**
     * A nonzero Total_Final_Delivery_Price sends confirmation through the cash popup before the
     * photo step. barcodeView is the scanner in the layout; startScan shows it and stopBarCode
     * hides it.
     */
    private int Total_Final_Delivery_Price = 0;  CompoundBarcodeView barcodeView;
    /**
     * Item whose barcode button was tapped last. The server's answer to a scan is applied to
     * whatever this field holds when the answer arrives, so a second tap before then moves the
     * result to the newer item.
     */
    ItemPojo album;
    private MaterialDialog mMaterialDialog;
    /**
     * Permissions handed to PermissionsChecker; onBarcodeClicked and requestStoragePermission both
     * append to this one list.
     */
    private ArrayList<PermissionsChecker.MyPermissionConstants> myPermissionConstantsArrayList;
    private final static String TAG = "";

    /**
     * Request code for the camera capture; onActivityResult acts only on this code.
     */
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;

    /**
     * Opens the item check for a stop of the trip's list. The route and trip IDs go to shared
     * preferences, and the rest goes in the bundle. Values are read from the raw JSON kept on the
     * item, so keys not copied onto the pojo, such as Total_Final_Delivery_Price, are still
     * available. A missing key throws, and then the activity is not started.
     */
    public static void startForRoute(Context context, TripOrdersListPojo albumSelected) {
        Allsharedpreference allsharedpreference = new Allsharedpreference(context);
        allsharedpreference.setShared_String("TRIP_ROUTE_ID", albumSelected.getTripRouteID());
        allsharedpreference.setShared_String("TRIP_ID", albumSelected.getTripId());
        try {
            Intent intent = new Intent(context, CheckDeliveryItemsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ContactPhoneNumber", albumSelected.getJsonObjectTripJourney().getString("PhoneNumber"));
            bundle.putInt("Route_Action_Next", albumSelected.getJsonObjectTripJourney().getInt("Route_Action_Next"));
            bundle.putString("Mapping_Information", albumSelected.getJsonObjectTripJourney().getJSONArray("Mapping_Information").toString());
            bundle.putInt("Service_Type", albumSelected.getJsonObjectTripJourney().getInt("Service_Type"));
            bundle.putInt("Total_Final_Delivery_Price", albumSelected.getJsonObjectTripJourney().getInt("Total_Final_Delivery_Price"));
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_delivery_items);
        // Extras come from startForRoute. If the mapping string fails to parse, the later reads
        // are skipped because they share one try block, and those fields keep their defaults.
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle != null) {
                Mapping_Information = new JSONArray(bundle.getString("Mapping_Information"));
                Log.v("Mapping_Information", Mapping_Information.toString());
                CustomerPhoneNumber = bundle.getString("ContactPhoneNumber");
                Route_Action_Next = bundle.getInt("Route_Action_Next");
                Service_Type = bundle.getInt("Service_Type");
                Total_Final_Delivery_Price = bundle.getInt("Total_Final_Delivery_Price");
            } else {
                Toast.makeText(CheckDeliveryItemsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // init needs Mapping_Information, since it reads its length for the counter and walks it
        // to build the item list.
        init();
    }

    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
        myPermissionConstantsArrayList = new ArrayList<>();
        txtItemsSelectedCount = (TextView) findViewById(R.id.txtItemsSelectedCount);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        barcodeView = findViewById(R.id.barCode);
        // The adapter gets both lists and this activity as its listener. Selection changes come
        // back through onItemChecked, and barcode taps come back through onBarcodeClicked.
        mAdapter = new AddItemsAdapter(getApplicationContext(), albumListItems, albumListSelected, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Example: three mapping entries show "0 / 3" before anything is selected.
        txtItemsSelectedCount.setText("0 / " + String.valueOf(Mapping_Information.length()));
        albumListItems.clear();
        try {
            // Each entry's outer object supplies the order and contact fields, and its
            // Item_Information object supplies the item fields. Every item also carries the stop's
            // Route_Action_Next and starts unselected. A missing key ends the loop at that entry
            // and skips the notify; items already added stay in the list.
            for (int i = 0; i < Mapping_Information.length(); i++) {
                ItemPojo item = new ItemPojo();
                JSONObject mObj = Mapping_Information.getJSONObject(i);
                JSONObject mItemObj = mObj.getJSONObject("Item_Information");
                item.setItemName(mItemObj.getString("Item_Name"));
                item.setItemID(mItemObj.getString("ItemID"));
                item.setItem_Gross_Weight(mItemObj.getString("Item_Gross_Weight"));
                item.setRoute_Action_Next(Route_Action_Next);
                item.setOrderId(mObj.getString("OrderID"));
                item.setOrder_Number(mObj.getString("Order_Number"));
                item.setContactPersonName(mObj.getString("Name"));
                item.setContactPhoneNumber(mObj.getString("PhoneNumber"));
                item.setContactAddress(mObj.getString("Address"));
                item.setSelected(false);
                albumListItems.add(item);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected only a toast shows. A count above the total, or a
                // Route_Action_Next outside 1 to 8, matches no branch and the tap does nothing.
                if (SelectedItemSize > 0) {
                    // Pickup values allow a partial selection once it is confirmed. Example: 2 of
                    // 3 selected opens showPopupAlert, while 3 of 3 goes straight on.
                    if (Route_Action_Next == 1 || Route_Action_Next == 3 || Route_Action_Next == 5 || Route_Action_Next == 7) {
                        if (SelectedItemSize < Mapping_Information.length()) {
                            showPopupAlert();
                        } else if (SelectedItemSize == Mapping_Information.length()) {
                            try {
                                // A nonzero price, for example 250, first shows "Rs. 250", and
                                // that popup's button then requests permission. A price of zero
                                // goes straight to the permission request and the camera.
                                if (Total_Final_Delivery_Price != 0) {
                                    //COD
                                    showCollectCashPopUp(Total_Final_Delivery_Price);
                                } else {
                                    requestStoragePermission();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (Route_Action_Next == 2 || Route_Action_Next == 4 || Route_Action_Next == 6 || Route_Action_Next == 8) {
                        if (SelectedItemSize < Mapping_Information.length()) {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "You need to drop all items at drop point", Toast.LENGTH_SHORT).show();
                        } else if (SelectedItemSize == Mapping_Information.length()) {
                            try {
                                if (Total_Final_Delivery_Price != 0) {
                                    //COD
                                    showCollectCashPopUp(Total_Final_Delivery_Price);
                                } else {
                                    requestStoragePermission();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else if (SelectedItemSize == 0) {
                    Toast.makeText(CheckDeliveryItemsActivity.this, "Please pick at least one item for the order", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true when every selected item has a scanned barcode. It also returns true for an
     * empty selection, because the loop then never runs.
     */
    private boolean checkWhetherAllItemsBarcodeScnned() {
        for (int i = 0; i < albumListSelected.size(); i++) {
            if (!(albumListSelected.get(i).isBarcodeScanned())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemChecked(int itemCount) {
        // Count reported by the adapter. The confirm button compares it with the total, and the
        // OTP requests read that many entries from albumListSelected, so it must not exceed that
        // list's size. Example: two checks out of three entries show "2 / 3".
        SelectedItemSize = itemCount;
        txtItemsSelectedCount.setText(String.valueOf(itemCount) + " / " + String.valueOf(Mapping_Information.length()));

    }

    @Override
    public void onBarcodeClicked(ItemPojo item) {
        // The scan result carries no item of its own, so the tapped item is remembered here.
        // validatePickDropBarcode reads its OrderID and marks it on success.
        album = item;
        // From Marshmallow on, scanning starts only when checkPermission reports the camera as
        // granted; earlier versions start scanning at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList.add(PermissionsChecker.MyPermissionConstants.PERMISSION_CAMERA);
            if (PermissionsChecker.checkPermission(CheckDeliveryItemsActivity.this, myPermissionConstantsArrayList, REQUEST_CODE_CAMERA)) {
                startScan();
            }
        } else {
            startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only denial is handled here. When the first permission is denied and the system will no
        // longer show a rationale for it, PermissionsChecker shows its dialog. Nothing starts on a
        // grant; startScan and openNewCamara are called from the requesting methods.
        if (requestCode == REQUEST_CODE_CAMERA) {

            if (grantResults.length > 0 && permissions.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            PermissionsChecker.aDialogOnPermissionDeniedCancel(CheckDeliveryItemsActivity.this);
                        }
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Confirmation for a partial pickup, for example "picking only 2 items out of 3". Confirm
     * continues as a full selection would: through the cash popup when a price is due, otherwise
     * through the permission request. Cancel only closes the dialog, and tapping outside does not
     * dismiss it.
     */
    private void showPopupAlert() {
        mMaterialDialog = new MaterialDialog.Builder(this)
                .content("Please confirm that you are picking only " + String.valueOf(SelectedItemSize) + " items out of " + String.valueOf(Mapping_Information.length()))
                .positiveText("Confirm")
                .negativeText("Cancel")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, DialogAction which) {
                        // A zero count shows the same toast that the confirm button uses for an
                        // empty selection.
                        if (SelectedItemSize != 0) {
                            if (Total_Final_Delivery_Price != 0) {
                                //COD
                                showCollectCashPopUp(Total_Final_Delivery_Price);
                            } else {
                                //Non COD
                                requestStoragePermission();
                            }
                        } else {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "Please pick at least one item for the order", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, DialogAction which) {
                        mMaterialDialog.dismiss();
                    }
                })
                .show();


    }

    /**
     * Asks the server to send an OTP for the selected orders of this trip route, and opens the OTP
     * popup on success. It is reached from the resend link in showEnterOpenPopUp. A false success
     * only parses extras.msg, and JSON or network failures are only logged.
     */
    private void confirmOrder() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AllVariables.URL_Trip_Route_Sending_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    Boolean sucess = jObj.getBoolean("success");
                    if (sucess == true) {
                        JSONObject responceobject = jObj.getJSONObject("extras");
                        showEnterOpenPopUp();
                    } else {
                        JSONObject errormsgobj = jObj.getJSONObject("extras");
                        Log.v("responce", "erro4");
                        int errmsg_catch = (Integer.parseInt(errormsgobj.getString("msg")));
                    }
                } catch (JSONException e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("respomcedrt", error.toString());


            }
        }){

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY") );
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                // The selection goes out as indexed form keys, for example
                // Selected_Orders_ID_Array[0] and Selected_Orders_ID_Array[1] for two orders.
                for (int i = 0; i < SelectedItemSize; i++) {
                    params.put("Selected_Orders_ID_Array" + "[" + i + "]", albumListSelected.get(i).getOrderId());
                }
                return params;
            }
        };
        // DefaultRetryPolicy takes milliseconds, so this is a single attempt with a 500-second
        // timeout and zero retries.
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // Every request here goes through the app's shared queue under the tag req_login, on an
        // HurlStack built with the socket factory from ClientSSLSocketFactory.
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }

    /**
     * Shows the amount to collect, for example "Rs. 250" for 250. Its button dismisses the popup
     * and then requests permission, so the photo step always follows. alertDialog holds whichever
     * popup was created last.
     */
    private void showCollectCashPopUp(int totalFinalDeliveryPrice) {
        dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.layout_collect_cash_popup, null);
        Button confirmButton = (Button) layoutView.findViewById(R.id.buttonConfirm);
        MediumTextView txtPaymentPrice = (MediumTextView) layoutView.findViewById(R.id.txtPaymentPrice);
        dialogBuilder.setView(layoutView);
        txtPaymentPrice.setText("Rs. " + String.valueOf(totalFinalDeliveryPrice));
        alertDialog = dialogBuilder.create();
        // The dialog window sits in the middle of the screen.
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                requestStoragePermission();
            }
        });
    }

    /**
     * Builds the OTP dialog and keeps its views in fields, because verifyOTP reads the OTP from
     * editTextOTP when Volley builds the request body.
     */
    private void showEnterOpenPopUp() {
        dialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.layout_enter_driver_otp_popup, null);
        buttonNext = (Button) layoutView.findViewById(R.id.buttonNext);
        editTextOTP = (TextInputEditText) layoutView.findViewById(R.id.editTextOTP);
        txtResendOTP = (TextView) layoutView.findViewById(R.id.txtResendOTP);
        txtPhoneNumber = (TextView) layoutView.findViewById(R.id.txtPhoneNumber);
        dialogBuilder.setView(layoutView);
        txtPhoneNumber.setText(CustomerPhoneNumber);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Only an entry whose trimmed length is four is sent; the length check already
                // covers the two emptiness checks. Any other entry gets an error set on the field
                // instead.
                if (editTextOTP.getText().toString().trim().length() == 4 && editTextOTP.getText().toString().trim().length() != 0 && !(editTextOTP.getText().toString().trim()).isEmpty()) {
                    verifyOTP();


                } else {
                    editTextOTP.setError("Enter a valid OTP");
                }

            }
        });
        txtResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend repeats the OTP-sending request. On success a new popup is built and
                // replaces alertDialog.
                confirmOrder();
            }
        });
    }

    /**
     * Set from CustomerPhoneNumber each time the OTP popup is built.
     */
    TextView txtPhoneNumber;

    /**
     * Next screen after a verified OTP. Odd values 1 to 7 show a toast, return to
     * TripOrdersListActivity with the activities above it cleared, and finish. Even values 2 to 8
     * open SignatureInvoiceActivity with an empty bundle and leave this activity open. Any other
     * value does nothing.
     */
    private void moveToSignatureInvoiceAccordingly() {
        if (Route_Action_Next == 1) {
            Toast.makeText(CheckDeliveryItemsActivity.this, "You have picked Order ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, TripOrdersListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Route_Action_Next == 2) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, SignatureInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Route_Action_Next == 3) {
            Toast.makeText(CheckDeliveryItemsActivity.this, "You have picked Order ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, TripOrdersListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Route_Action_Next == 4) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, SignatureInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Route_Action_Next == 5) {
            Toast.makeText(CheckDeliveryItemsActivity.this, "You have picked Order ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, TripOrdersListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Route_Action_Next == 6) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, SignatureInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Route_Action_Next == 7) {
            Toast.makeText(CheckDeliveryItemsActivity.this, "You have picked Order ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, TripOrdersListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (Route_Action_Next == 8) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(CheckDeliveryItemsActivity.this, SignatureInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Sends the selected order IDs with the typed OTP. Success moves on through
     * moveToSignatureInvoiceAccordingly. Error code 36 in extras.msg shows an invalid-OTP toast;
     * other codes, JSON failures and network errors are only logged.
     */
    private void verifyOTP() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AllVariables.URL_Trip_Route_Processing_Also_Validating_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    Boolean sucess = jObj.getBoolean("success");
                    if (sucess == true) {
                        JSONObject responceobject = jObj.getJSONObject("extras");
                        moveToSignatureInvoiceAccordingly();
                    } else {
                        JSONObject errormsgobj = jObj.getJSONObject("extras");
                        Log.v("responce", "erro4");
                        int errmsg_catch = (Integer.parseInt(errormsgobj.getString("msg")));
                        if (errmsg_catch == 36) {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "Please enter a valid OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("respomcedrt", error.toString());


            }
        }){

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY") );
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                for (int i = 0; i < SelectedItemSize; i++) {
                    params.put("Selected_Orders_ID_Array" + "[" + i + "]", albumListSelected.get(i).getOrderId());
                }
                params.put("OTP", editTextOTP.getText().toString());
                return params;
            }
        };
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(strReq,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing first stops the continuous decoder from delivering more results while this code
        // is checked. Odd Route_Action_Next values validate against the pickup URL and even values
        // against the drop URL. Other values send nothing and leave the scanner paused.
        if (result != null) {
            barcodeView.pause();
            Log.d(TAG, "barcodeResult: " + result + " ++ ZnehbId ");
            if (Route_Action_Next == 1 || Route_Action_Next == 3 || Route_Action_Next == 5 || Route_Action_Next == 7) {
                validatePickDropBarcode(AllVariables.URL_Validate_Pickup_Barcode, result.getText().toString());
            } else if (Route_Action_Next == 2 || Route_Action_Next == 4 || Route_Action_Next == 6 || Route_Action_Next == 8) {
                validatePickDropBarcode(AllVariables.URL_Validate_Drop_Barcode, result.getText().toString());
            }

        }
    }

    /**
     * Validates one scanned code for the order of album. Success hides the scanner, marks album as
     * scanned with this code and redraws the list. extras.msg codes 152, 151 and 150 map to
     * specific alerts; any other code, bad JSON or a network error gives a generic alert. Only
     * success calls stopBarCode, so after a failure the scanner stays visible but paused.
     */
    private void validatePickDropBarcode(final String url, final String BarcodeString) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    Boolean sucess = jObj.getBoolean("success");
                    if (sucess == true) {
                        JSONObject responceobject = jObj.getJSONObject("extras");
                        stopBarCode();
                        album.setBarcodeScanned(true);
                        album.setItemBarcode(BarcodeString);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(CheckDeliveryItemsActivity.this, "Barcode Validated Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject errormsgobj = jObj.getJSONObject("extras");
                        Log.v("responce", "erro4");
                        int errmsg_catch = (Integer.parseInt(errormsgobj.getString("msg")));
                        if (errmsg_catch == 152) {
                            mCommonMethods.showalert("Barcode Mismatched :  Please try Same Barcode used at pickup", barcodeView);

                        } else if (errmsg_catch == 151) {
                            mCommonMethods.showalert("Barcode is already used", barcodeView);
                        } else if (errmsg_catch == 150) {
                            mCommonMethods.showalert("Barcode is already exists please choose another", barcodeView);
                        } else {
                            mCommonMethods.showalert("Something went wrong please try again..", barcodeView);
                        }
                    }
                } catch (JSONException e) {
                    mCommonMethods.showalert("Something went wrong please try again..", barcodeView);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("respomcedrt", error.toString());
                mCommonMethods.showalert("Something went wrong please try again..", barcodeView);

            }
        }){

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY") );
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                // album is read when Volley builds the body, so it refers to the item tapped most
                // recently.
                params.put("OrderID", album.getOrderId());
                params.put("Barcode_Number", BarcodeString);
                return params;
            }
        };
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(strReq,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    /**
     * Registers this activity for continuous decoding, shows the view and resumes the camera
     * preview. Each decoded code arrives in barcodeResult.
     */
    private void startScan() {
        barcodeView.decodeContinuous(this);
        barcodeView.setStatusText("Scan The Barcode");
        barcodeView.setSoundEffectsEnabled(true);
        barcodeView.scheduleLayoutAnimation();
        barcodeView.setVisibility(View.VISIBLE);
        barcodeView.resume();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }


    void stopBarCode() {
        // barcodeResult pauses the preview before validating, so it is usually already stopped
        // when this runs. The view is hidden either way.
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause();
        }
        barcodeView.setVisibility(View.GONE);
    }

    /**
     * Final request for a stop, carrying the uploaded image ID and the barcode of every selected
     * order. Success shows a pickup or drop toast chosen by Route_Action_Next and returns to
     * HomeScreenActivity with the activities above it cleared. Error 36 shows the OTP toast, and
     * bad JSON or a network error shows "Unknown error". uploadImage calls it with the pickup URL
     * once ImageId is set.
     */
    private void confirmPickupDropOrder(final String url) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    Boolean sucess = jObj.getBoolean("success");
                    if (sucess == true) {
                        JSONObject responceobject = jObj.getJSONObject("extras");
                        if (Route_Action_Next == 1 || Route_Action_Next == 3 || Route_Action_Next == 5 || Route_Action_Next == 7) {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "Pickup has been completed Successfully", Toast.LENGTH_SHORT).show();
                        } else if (Route_Action_Next == 2 || Route_Action_Next == 4 || Route_Action_Next == 6 || Route_Action_Next == 8) {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "You have dropped items Successfully", Toast.LENGTH_SHORT).show();

                        }
                        Intent intent = new Intent(CheckDeliveryItemsActivity.this, HomeScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        JSONObject errormsgobj = jObj.getJSONObject("extras");
                        Log.v("responce", "erro4");
                        int errmsg_catch = (Integer.parseInt(errormsgobj.getString("msg")));
                        if (errmsg_catch == 36) {
                            Toast.makeText(CheckDeliveryItemsActivity.this, "Please enter a valid OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    mCommonMethods.showerror("Unknown error");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("respomcedrt", error.toString());
                mCommonMethods.showerror("Unknown error");

            }
        }){

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY") );
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("TripRouteID", mAllsharedPreference.getShared_String("TRIP_ROUTE_ID"));
                params.put("TripID", mAllsharedPreference.getShared_String("TRIP_ID"));
                params.put("Item_ImageID", ImageId);

                // Each selected order goes out as an indexed pair of OrderID and Barcode_Number
                // keys: the validated scan, or the order number for an item not scanned.
                for (int i = 0; i < albumListSelected.size(); i++) {
                    // Example: two items, the first scanned as A1 and the second not, give
                    // [0][Barcode_Number]=A1 and [1][Barcode_Number] set to the second item's
                    // order number, each paired with its own [i][OrderID].
                    params.put("Selected_Orders_Barcode_Array" + "[" + i + "]" + "[" + "OrderID" + "]", albumListSelected.get(i).getOrderId());
                    params.put("Selected_Orders_Barcode_Array" + "[" + i + "]" + "[" + "Barcode_Number" + "]", albumListSelected.get(i).isBarcodeScanned() ? albumListSelected.get(i).getItemBarcode() : albumListSelected.get(i).getOrder_Number());
                }
                return params;
            }
        };
        int socketTimeout = 500000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(strReq,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));


    }

    /**
     * Asks for camera, read storage and write storage under the shared request code. If
     * checkPermission reports them granted, the camera opens at once. Before Marshmallow the
     * camera opens directly.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList.add(PermissionsChecker.MyPermissionConstants.PERMISSION_CAMERA);
            myPermissionConstantsArrayList.add(PermissionsChecker.MyPermissionConstants.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionsChecker.MyPermissionConstants.PERMISSION_WRITE_EXTERNAL_STORAGE);

            if (PermissionsChecker.checkPermission(CheckDeliveryItemsActivity.this, myPermissionConstantsArrayList, REQUEST_CODE_CAMERA)) {
                openNewCamara();
            }
        } else {
            openNewCamara();
        }
    }

    /**
     * Starts the system capture activity so that it writes into a new file. If no app handles
     * capture, or createImageFile throws or returns null, nothing is launched and no result comes
     * back.
     */
    private void openNewCamara() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.i("", "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Below Nougat a file URI is passed. From Nougat on, a content URI from the
                // FileProvider with this authority is used instead, because the platform refuses
                // file URIs shared with another app, and read access is granted on it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.brivoto.octopusdriver.provider", new File(photoFile.getPath()));
                    pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (pictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(pictureIntent, PICK_IMAGE_REQUEST_CAMARA);
                }
            }
        }
    }

    /**
     * The name is JPEG_ followed by the yyyyMMdd_HHmmss timestamp and an underscore.
     * createTempFile adds a unique suffix and .jpg, so two photos taken in the same second do not
     * collide. The folder is OctopusDriver under the app's external Pictures directory. If that
     * folder cannot be created, the method returns null instead of throwing.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "OctopusDriver");
        if (!storageDir.exists()) {
            if (storageDir.mkdirs()) {
                //directory is created;
            } else {
                return null;
            }
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Captures without EXTRA_OUTPUT but with the same request code, so its result also goes to the
     * branch in onActivityResult that reads photoFile.
     */
    private void opneCamara() {
        Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CAMARA);
    }

    private void uploadImage(Bitmap bitmap) {
        // The bitmap is wrapped in a drawable because AppHelper.getFileDataFromDrawable takes one
        // when getByteData builds the image part.
        final Drawable d = new BitmapDrawable(getResources(), (bitmap));
        pDialog.setTitle("Uploading....");
        String url = AllVariables.URL_Upload_Image;
        pDialog.show();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.v("picresponse", response.toString());

                pDialog.dismiss();
                String resultResponse = new String(response.data);
                try {
                    JSONObject jObj = new JSONObject(resultResponse);
                    Boolean sucess = jObj.getBoolean("success");
                    if (sucess == true) {
                        JSONObject responceobject = jObj.getJSONObject("extras");
                        ImageId = responceobject.getString("ImageID");
                        // Pickup values finish the stop here with confirmPickupDropOrder. Drop
                        // values hand the image ID, the stop's extras and the selected items to
                        // SignatureInvoiceActivity. The items travel as a serialized list, which
                        // requires ItemPojo to be serializable when the bundle is written.
                        if (Route_Action_Next == 1 || Route_Action_Next == 3 || Route_Action_Next == 5 || Route_Action_Next == 7) {
                            confirmPickupDropOrder(AllVariables.URL_Trip_Route_Pickup_Barcode_Processed_Continue);
                        } else if (Route_Action_Next == 2 || Route_Action_Next == 4 || Route_Action_Next == 6 || Route_Action_Next == 8) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(CheckDeliveryItemsActivity.this, SignatureInvoiceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bundle.putString("Item_ImageID", ImageId);
                            bundle.putString("ContactPhoneNumber", CustomerPhoneNumber);
                            bundle.putInt("Route_Action_Next", Route_Action_Next);
                            bundle.putString("Mapping_Information", Mapping_Information.toString());
                            bundle.putInt("Service_Type", Service_Type);
                            bundle.putSerializable("SelectedItems", (Serializable) albumListSelected);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        JSONObject errormsgobj = jObj.getJSONObject("extras");
                        // Here the msg code is read as an int and used as an index into
                        // AllVariables.ApiMessages to choose the error shown.
                        int errmsg_catch = (errormsgobj.getInt("msg"));
                        mCommonMethods.showerror(AllVariables.ApiMessages[errmsg_catch]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a response body, the message depends on the error class: timeout, no
                // connection, or otherwise "Unknown error". With a body, the JSON status and
                // message are logged and the HTTP code picks the text; for example, 401 with
                // message "Session expired" gives "Session expired Please login again". A body
                // that is not that JSON, or any other code, leaves "Unknown error".
                String message = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                pDialog.dismiss();
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);

                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String errmessage = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", errmessage);

                        if (networkResponse.statusCode == 404) {
                            message = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            message = errmessage + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            message = errmessage + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            message = errmessage + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mCommonMethods.showerror(message);
                error.printStackTrace();
            }
        }, new VolleyMultipartRequest.MultipartProgressListener() {
            @Override
            public void transferred(long transfered, int progress) {

                CheckDeliveryItemsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String percentage = String.valueOf(progress);

                    }
                });

            }
        })

        {

            /*
             * the image is sent as the multipart "image" part
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Each upload gets a random UUID file name, and AppHelper turns the drawable made
                // from the compressed bitmap into the bytes.
                params.put("image", new VolleyMultipartRequest.DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getBaseContext(), d), "image/jpeg"));
                return params;
            }
        };

        // One attempt with a 100-second timeout, through the shared queue like the other requests.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest,
                "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked here. photoFile is compressed with Compressor to at
        // most 640 by 480, at quality 25, in WEBP, and the result is uploaded. Any exception, such
        // as a missing file, is logged and nothing is uploaded.
        if (requestCode == PICK_IMAGE_REQUEST_CAMARA) {
            try {
                File actualImage = new File(String.valueOf(photoFile));
                Bitmap compressedImage = new Compressor(this).compressToBitmap(actualImage);
                Bitmap compressedBitmap = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(25)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getPath())
                        .compressToBitmap(actualImage);
                uploadImage(compressedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("BitmapConverter", e.getMessage() + "");
            }
        }
    }

    /**
     * Sample size for decoding an image whose full size is in options.outWidth and outHeight. It
     * takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is within twice the requested area.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

        }
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Example: a 2448 by 3264 image with a 612 by 816 target gives 4 from both ratios.
        // 7,990,272 pixels divided by 16 is 499,392, which is under the cap of 998,784, so 4 is
        // returned.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * With no cursor, the URI's own path is returned; otherwise the DATA column of the first row
     * is returned.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Builds a path under MyFolder/Images on external storage, creating the folders if needed. The
     * file is named by the current time in milliseconds with .jpg.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }

    /**
     * Scales an image to fit within 612 wide by 816 high with its aspect ratio kept, applies its
     * EXIF rotation, and writes it as JPEG at quality 80 to a path from getFilename. It returns
     * that path.
     */
    public String compressImage(String imageUri) {

        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // Example: 1224 wide by 3264 high gives a ratio of 0.375, below 0.75, so the height
        // becomes 816 and the width 0.25 times 1224, which is 306. A ratio equal to 0.75, as for
        // 2448 by 3264, gives exactly 612 by 816. Images within both limits keep their size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // inPurgeable and inInputShareable are deprecated flags that newer Android versions
        // ignore. inTempStorage gives the decoder a 16 KB working buffer.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the second decode, options.outWidth and outHeight hold the sampled bitmap's size,
        // so these ratios take the decoded bitmap to the target size. Example: 1224 by 3264 with
        // sample size 4 decodes to 306 by 816; with a target of 306 by 816 both ratios are 1.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre, with the bitmap drawn centred on the same point below, makes
        // the scaled image exactly cover the canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // The values 6, 3 and 8 are the EXIF orientations for 90, 180 and 270 degree rotation.
            // Any other value leaves the matrix as identity, so no rotation is applied.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // The output path replaces filePath. If the stream cannot be opened, the error is printed
        // and the path is still returned.
        filePath = getFilename();
        try {
            out = new FileOutputStream(filePath);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        return filePath;

    }
}
