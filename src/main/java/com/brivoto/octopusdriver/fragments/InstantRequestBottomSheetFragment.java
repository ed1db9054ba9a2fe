/*
 * Shows a bottom sheet that lists incoming instant order requests for the driver, lets the driver
 * accept or drop each one, and reacts to the server's answers. Requests arrive in one of two ways:
 * as a JSON array string under the "Data" argument, which setNewRequestData parses, or from a POST
 * to the request-list URL in getNewRequestTripData. Both paths turn each entry into a
 * NewInstantOrderDetails holding a list of InstantOrderDetailsPojo stops, and both refill
 * albumListItems, which backs the adapter. TripRequestAdapter calls back into the fragment:
 * accepting posts to the accept URL, while dropping only edits the list. mContext is set in
 * onAttach, so it must already exist when init and the network callbacks use it.
 */
package com.brivoto.octopusdriver.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;
import com.brivoto.octopusdriver.adapters.TripRequestAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.services.MyPubnub;
import com.brivoto.octopusdriver.services.RingtonePlayingService;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.pubnub.api.PNConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row listener, so taps and timer ends in TripRequestAdapter rows arrive in
 * onTripAccept, onTripReject, showTripDetails and onTimerCompleted below.
 */
public class InstantRequestBottomSheetFragment extends BottomSheetDialogFragment implements TripRequestAdapter.onTripRequestAction{

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    private ProgressDialog pDialog;
    /**
     * Holds the requests currently shown and is handed to the adapter at construction. Every add,
     * clear or remove here is followed by notifyDataSetChanged so the rows redraw.
     */
    private List<NewInstantOrderDetails> albumListItems = new ArrayList<>();
    TripRequestAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    LinearLayout layoutError;
    /**
     * txtErrorText sits inside layoutError and shows the empty or failure text; txtToastMessage is
     * the inline banner that showMessage shows and hides.
     */
    RegularTextView txtErrorText,txtToastMessage;
    View viewSlideDown;
    ImageView imageViewClose;
    /**
     * Set in onAttach and never cleared, so network callbacks can still reach a context after the
     * sheet is dismissed.
     */
    Context mContext;
    private MyPubnub myPubnub;
    private static final String TAG = "MyPubnubMessage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the dialog fragment adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_instant_request_bottom_sheet, container, false);
        init(v);
        return v;
    }

    /**
     * Wires every view and the adapter before any data is parsed, because setNewRequestData at the
     * end of this method writes to recyclerView, progressBar, layoutError and txtErrorText.
     */
    public void init(View v)
    {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        txtErrorText = (RegularTextView) v.findViewById(R.id.txtErrorText);
        layoutError = (LinearLayout)v.findViewById(R.id.layoutError);
        viewSlideDown = (View)v.findViewById(R.id.viewSlideDown);
        imageViewClose = (ImageView)v.findViewById(R.id.imageViewClose);
        // Passing this fragment as the listener routes row actions back into the
        // onTripRequestAction methods.
        mAdapter = new TripRequestAdapter(getActivity(), albumListItems,InstantRequestBottomSheetFragment.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        txtToastMessage = (RegularTextView)v.findViewById(R.id.txtToastMessage) ;

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // mContext is already set at this point because onAttach runs before onCreateView in the
        // fragment lifecycle.
        myPubnub = MyPubnub.getInstance(mContext);

        // When no arguments were given, the list stays empty and neither the subscription nor the
        // parse happens.
        Bundle bundle = getArguments();
        if(bundle != null){
            try {
                // The JSONArray is built before subscribing, so a "Data" string that is not a
                // valid array throws here and skips both the request-channel subscription and the
                // list fill.
                JSONArray array = new JSONArray(bundle.getString("Data"));
                myPubnub.subscribeRequestChannel();
                setNewRequestData(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a PubNub configuration from the stored publish and subscribe keys, with the stored
     * driver ID as the client UUID and a presence timeout of 30 seconds with a heartbeat interval
     * of 10 seconds.
     */
    private PNConfiguration getPubnubConfiguration()
    {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey(mAllsharedPreference.getPubnubPublishKey());
        pnConfiguration.setSubscribeKey(mAllsharedPreference.getPubnubSubscribeKey());
        pnConfiguration.setUuid(mAllsharedPreference.getShared_String("DriverID"));
        pnConfiguration.setPresenceTimeoutWithCustomInterval(30,10);
        return pnConfiguration;
    }
    /**
     * Fetches the full list of pending instant requests from the server and rebuilds the list from
     * the reply. The list is hidden and the spinner shown while the POST is in flight, and the
     * response listener decides whether the rows or the error panel appear.
     */
    private void getNewRequestTripData() {

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The list is cleared before sending, so old rows are gone even if the request fails.
        albumListItems.clear();
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_List_All_Instant_Order_Request, new com.android.volley.Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A true "success" reads extras.Data as the request array, and a false one
                    // goes to the message-code branch below.
                    if (jsonObject.getBoolean("success")) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject extrasObject = jsonObject.getJSONObject("extras");
                        JSONArray array = extrasObject.getJSONArray("Data");
                        // An empty array shows the "No New Requests" panel instead of the list,
                        // and the loop below then adds nothing.
                        if(array.length() == 0)
                        {
                            recyclerView.setVisibility(View.GONE);
                            layoutError.setVisibility(View.VISIBLE);
                            txtErrorText.setText("No New Requests Available !!");
                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutError.setVisibility(View.GONE);
                        }
                        // Each entry becomes one NewInstantOrderDetails with its trip status set
                        // to false. The entry's Order_Input_Information array becomes its list of
                        // pickup and drop stops.
                        for (int i = 0; i < array.length(); i++) {
                            NewInstantOrderDetails album = new NewInstantOrderDetails();
                            album.setTripStatus(false);
                            JSONObject dataObject = array.getJSONObject(i);
                            // required field; a missing one aborts the parse
                            dataObject.getString("DriverID");

                            album.setNo_Of_Orders(dataObject.getInt("No_Of_Orders"));
                            album.setNo_Of_Orders(dataObject.getInt("No_Of_Orders"));
                            album.setInstantOrderRequestID(dataObject.getString("InstantOrderRequestID"));
                            album.setService_Type(dataObject.getInt("Service_Type"));
                            // The trip-level Sub_Trip_Type is copied onto each stop inside the
                            // inner loop, so each InstantOrderDetailsPojo carries the same value
                            // as its parent.
                            int subTripType = dataObject.getInt("Sub_Trip_Type");
                            album.setSub_Trip_Type(subTripType);
                            album.setOrder_Type(dataObject.getInt("Order_Type"));
                            // Only the text before the first "T" is kept, so a value shaped "date
                            // T time" becomes just the date part. A value without a "T" is kept
                            // whole.
                            album.setDeliveryDate(dataObject.getString("Request_Time").split("T")[0]);
                            // The distance is formatted to two decimals, for example 12.3456
                            // becomes "12.35" and 7 becomes "7.00".
                            String roundOff = String.format("%.2f", dataObject.getDouble("Total_Distance"));
                            album.setTotal_Distance(roundOff);
                            album.setCustomer_Selected_Price(dataObject.getString("Customer_Selected_Price"));
                            album.setTotal_Delivery_Duration_Minutes(dataObject.getString("Total_Duration_Minutes"));
                            album.setInstant_Order_Request_Status(dataObject.getInt("Instant_Order_Request_Status"));
                            JSONArray orderArray = dataObject.getJSONArray("Order_Input_Information");
                            List<InstantOrderDetailsPojo> orderDetailsPojoList = new ArrayList<>();
                            for(int j=0;j< orderArray.length();j++)
                            {
                                InstantOrderDetailsPojo  orderDetailsPojo = new InstantOrderDetailsPojo();
                                JSONObject orderObject = orderArray.getJSONObject(j);
                                // As with DriverID, the value is discarded, but getString throws
                                // JSONException when CategoryID is missing, which ends the whole
                                // parse.
                                orderObject.getString("CategoryID");
                                orderDetailsPojo.setSub_Trip_Type(subTripType);
                                orderDetailsPojo.setDlat(orderObject.getDouble("dlat"));
                                orderDetailsPojo.setDlng(orderObject.getDouble("dlng"));
                                orderDetailsPojo.setdLandmark(orderObject.getString("dLandmark"));
                                orderDetailsPojo.setdAddress(orderObject.getString("dAddress"));
                                orderDetailsPojo.setdName(orderObject.getString("dName"));
                                orderDetailsPojo.setdPhoneNumber(orderObject.getString("dPhoneNumber"));
                                orderDetailsPojo.setPlat(orderObject.getDouble("plat"));
                                orderDetailsPojo.setPlng(orderObject.getDouble("plng"));
                                orderDetailsPojo.setpLandmark(orderObject.getString("pLandmark"));
                                orderDetailsPojo.setpAddress(orderObject.getString("pAddress"));
                                orderDetailsPojo.setpName(orderObject.getString("pName"));
                                orderDetailsPojo.setpPhoneNumber(orderObject.getString("pPhoneNumber"));
                                orderDetailsPojo.setItem_Gross_Weight(orderObject.getString("Item_Gross_Weight"));
                                orderDetailsPojoList.add(orderDetailsPojo);
                            }
                            album.setOrderDetailsPojoList(orderDetailsPojoList);

                            albumListItems.add(album);

                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On a failed reply, extras.msg is read as an integer code. Code 6 logs
                        // the driver out and code 64 shows a toast, but every code then falls
                        // through to the generic error panel.
                        Log.v("responce", "erro4");
                        JSONObject extrasObject = jsonObject.getJSONObject("extras");
                        String msg = extrasObject.getString("msg");
                        int message = Integer.parseInt(msg);
                        if(message == 6)
                        {
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            // These flags start the login screen in a fresh task and drop the
                            // existing back stack. Clearing IS_ALREADY_LOGIN first makes the app
                            // start at login next time.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
                            getActivity().finish();
                        }
                        else if(message == 64)
                        {
                            Toast.makeText(mContext, "Trip Route already Processed", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every failure code, including 6 and 64, so the panel shows
                        // "Something went wrong" even after the session toast.
                        progressBar.setVisibility(View.GONE);
                        layoutError.setVisibility(View.VISIBLE);
                        txtErrorText.setText("Oops ! Something went wrong");
                    }
                } catch (JSONException jsonException) {

                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when an error has occurred
                Log.v("respomcedrt", error.toString());
                // Any Volley failure, such as a timeout or no connection, hides the spinner and
                // shows the generic error panel. The list stays empty because it was cleared
                // before the send.
                progressBar.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                txtErrorText.setText("Oops ! Something went wrong");
            }
        }) {

            // Volley calls this when it builds the POST body. The credentials are read from shared
            // preferences at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                // the POST parameters:
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };
        // Uses a 500000 ms socket timeout and 0 retries, so a slow server produces one long wait
        // and no repeat POST. The request is then queued under the "req_login" tag on a HurlStack
        // that uses the app's own SSL socket factory.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Fills the list from an array already in hand, with the same field mapping as the server
     * fetch. The difference is that this method also stores each request ID in shared preferences.
     */
    private void setNewRequestData(JSONArray jsonArray) {

        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        albumListItems.clear();
        // The visibility choice is made from the array length before parsing, so a non-empty array
        // whose parse fails still shows the list area.
        if(jsonArray.length() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            txtErrorText.setText("No New Requests Available !!");
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }
        try {
            // Parsing is synchronous, so the spinner shown above is hidden again before the loop
            // runs.
            progressBar.setVisibility(View.GONE);
            for (int i = 0; i < jsonArray.length(); i++) {
                NewInstantOrderDetails album = new NewInstantOrderDetails();
                album.setTripStatus(false);
                JSONObject dataObject = jsonArray.getJSONObject(i);
                // required field; a missing one aborts the parse
                dataObject.getString("DriverID");
                album.setNo_Of_Orders(dataObject.getInt("No_Of_Orders"));
                album.setNo_Of_Orders(dataObject.getInt("No_Of_Orders"));
                String instantOrderRequestId = dataObject.getString("InstantOrderRequestID");
                // The ID is overwritten on each pass, so after the loop the stored ID belongs to
                // the last entry. With entries A then B, B's ID remains.
                mAllsharedPreference.setInstantOrderRequestID(instantOrderRequestId);
                album.setInstantOrderRequestID(instantOrderRequestId);
                album.setOrder_Type(dataObject.getInt("Order_Type"));
                album.setService_Type(dataObject.getInt("Service_Type"));
                int subTripType = dataObject.getInt("Sub_Trip_Type");
                album.setSub_Trip_Type(subTripType);
                album.setDeliveryDate(dataObject.getString("Request_Time").split("T")[0]);
                album.setCustomer_Selected_Price(dataObject.getString("Customer_Selected_Price"));
                String roundOff = String.format("%.2f", dataObject.getDouble("Total_Distance"));
                album.setTotal_Distance(roundOff);
                album.setTotal_Delivery_Duration_Minutes(dataObject.getString("Total_Duration_Minutes"));
                album.setInstant_Order_Request_Status(dataObject.getInt("Instant_Order_Request_Status"));
                JSONArray orderArray = dataObject.getJSONArray("Order_Input_Information");
                List<InstantOrderDetailsPojo> orderDetailsPojoList = new ArrayList<>();
                for(int j=0;j< orderArray.length();j++)
                {
                    InstantOrderDetailsPojo  orderDetailsPojo = new InstantOrderDetailsPojo();
                    JSONObject orderObject = orderArray.getJSONObject(j);
                    orderObject.getString("CategoryID");
                    orderDetailsPojo.setSub_Trip_Type(subTripType);
                    orderDetailsPojo.setDlat(orderObject.getDouble("dlat"));
                    orderDetailsPojo.setDlng(orderObject.getDouble("dlng"));
                    orderDetailsPojo.setdLandmark(orderObject.getString("dLandmark"));
                    orderDetailsPojo.setdAddress(orderObject.getString("dAddress"));
                    orderDetailsPojo.setdName(orderObject.getString("dName"));
                    orderDetailsPojo.setdPhoneNumber(orderObject.getString("dPhoneNumber"));
                    orderDetailsPojo.setPlat(orderObject.getDouble("plat"));
                    orderDetailsPojo.setPlng(orderObject.getDouble("plng"));
                    orderDetailsPojo.setpLandmark(orderObject.getString("pLandmark"));
                    orderDetailsPojo.setpAddress(orderObject.getString("pAddress"));
                    orderDetailsPojo.setpName(orderObject.getString("pName"));
                    orderDetailsPojo.setpPhoneNumber(orderObject.getString("pPhoneNumber"));
                    orderDetailsPojo.setItem_Gross_Weight(orderObject.getString("Item_Gross_Weight"));
                    orderDetailsPojoList.add(orderDetailsPojo);
                }
                album.setOrderDetailsPojoList(orderDetailsPojoList);
                albumListItems.add(album);
            }
            mAdapter.notifyDataSetChanged();

        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * Accepting only starts the server call; the row's status changes later, in acceptOrder's
     * success branch.
     */
    @Override
    public void onTripAccept(NewInstantOrderDetails album) {
        acceptOrder(album);
    }

    @Override
    public void onTripReject(NewInstantOrderDetails album) {
        // The server has no call for rejecting, so the request only leaves this list. With none
        // left, the ringtone stops and the sheet closes.
        albumListItems.remove(album);
        mAdapter.notifyDataSetChanged();
        if (albumListItems.size() == 0) {
            getActivity().stopService(new Intent(getActivity(), RingtonePlayingService.class));
            dismiss();
        }
    }

    @Override
    public void showTripDetails(NewInstantOrderDetails album) {

    }

    /**
     * The expired request is not removed here. The sheet closes only if the list is already empty,
     * for example after every row was rejected.
     */
    @Override
    public void onTimerCompleted(NewInstantOrderDetails album) {
        if(albumListItems.size() == 0)
        {
            dismiss();
        }
    }

    /**
     * Posts the request ID to the accept URL. The server's reply either marks the row as accepted
     * or maps a failure code to a message.
     */
    private void acceptOrder(final NewInstantOrderDetails album) {
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Accept_Instant_Order_Request, new com.android.volley.Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        jsonObject.getJSONObject("extras");
                        // The accepted request's ID is stored, replacing any ID that
                        // setNewRequestData saved for other rows.
                        mAllsharedPreference.setInstantOrderRequestID(album.getInstantOrderRequestID());
                        boolean isServiceRunning = isMyServiceRunning(RingtonePlayingService.class);
                        if(isServiceRunning) {
                            // The service is stopped only if it was found running, so no stop
                            // intent is sent otherwise. mContext stays set when the sheet was
                            // dismissed before this answer arrived; getActivity() is null then.
                            Intent mRingtoneIntent = new Intent(mContext, RingtonePlayingService.class);
                            mContext.stopService(mRingtoneIntent);
                        }
                        // The row's status changes to 2 in place and stays in the list, so the
                        // adapter redraws it with that status instead of removing it.
                        album.setInstant_Order_Request_Status(2);
                        mAdapter.notifyDataSetChanged();
                    }
                    else {
                        Log.v("responce", "erro4");
                        // The failure code in extras.msg picks the message: 137, 136 and 135 show
                        // the inline banner with the matching text, and 6 ends the session. Any
                        // other code shows nothing.
                        JSONObject extrasObject = jsonObject.getJSONObject("extras");
                        String msg = extrasObject.getString("msg");
                        int message = Integer.parseInt(msg);
                        if(message == 137)
                        {
                            showMessage("Instant Order Request Expired");
                        }
                        else if(message == 136)
                        {
                            showMessage("Instant Order Request Cancelled");
                        }
                        else if(message == 135)
                        {
                            showMessage("Instant Order Request already accepted");
                        }
                        else if(message == 6)
                        {
                            // Uses mContext rather than getActivity(), so the logout still works
                            // after the sheet is gone. The cast to Activity holds because onAttach
                            // receives the host activity.
                            Toast.makeText(mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(mContext, LoginScreenActivity.class);
                            mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(mIntent);
                            ((Activity) mContext).finish();
                        }

                    }
                } catch (JSONException jsonException) {

                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            // A network failure on accept is only logged, and the row keeps its previous status.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when an error has occurred
                Log.v("respomcedrt", error.toString());

            }
        }) {

            // Sends the same three credentials as the list fetch, plus the ID of the request being
            // accepted.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                params.put("InstantOrderRequestID", album.getInstantOrderRequestID());
                return params;
            }
        };
        // Uses the same 500000 ms timeout with no retries, so an accept POST is never sent twice
        // by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    /**
     * Keeps the attached context for init's PubNub lookup and for callbacks that may run after
     * dismissal.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }
    /**
     * Shows msg in the banner for 2000 ms and then hides it. The Handler binds to the calling
     * thread's looper, which is the main thread because Volley delivers responses there.
     */
    private void showMessage(String msg)
    {
        txtToastMessage.setText(msg);
        txtToastMessage.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                txtToastMessage.setVisibility(View.GONE);
            }
        }, 2000);
    }
    /**
     * Scans the running services and matches on the full class name. It returns true on the first
     * match and false if none match, so acceptOrder sends a stop intent only when the ringtone
     * service is found.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
