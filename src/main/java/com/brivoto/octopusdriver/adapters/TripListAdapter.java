/*
 * Binds a list of trip records into RecyclerView rows. Each row shows the trip's distance, time,
 * order type, drop and pickup counts, status, id and date, with a collapsible details section and
 * a start or resume button. Tapping a row header flips an expanded flag stored on the trip object
 * and redraws the list. For an active trip, the button posts a start request and, when the server
 * reports success, saves the trip id and a started flag in shared preferences, opens the trip
 * orders screen and finishes this activity. For a started trip, the button saves the same values
 * and navigates without a request.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.activities.TripOrdersListActivity;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.TripListPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.MyViewHolder> {

    private int rowItem=-1;
    boolean stateClicked=false;
    /**
     * Kept as an Activity rather than a plain Context because the click paths call finish() on it
     * after starting the orders screen.
     */
    private Activity mContext;
    /**
     * Stored by reference, so item count and binding follow the caller's list, and any change to
     * it needs a notify call on this adapter.
     */
    private List<TripListPojo> albumList;
    private CommonMethods mCommonMethods;
    private int position;
    /**
     * Created on every bind. The button listeners and the request parameters use whichever
     * instance the latest bind assigned.
     */
    private Allsharedpreference mAllsharedpreference;

    /**
     * Looks up every child view once per inflated row, so later binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MediumTextView txtDistance,txtEstimatedTime,txtOrderType,txtDropsCount,txtPickupsCount,txtStatus,txtTripId,txtTripTitle;
        public RegularTextView txtDate;
        public ImageView imageViewIcon;
        public Button buttonStart;
        public ImageView imageViewTripCompleted;
        public RelativeLayout layoutClick;
        public LinearLayout layoutTripInfo;

        public MyViewHolder(View view) {
            super(view);
            txtDistance = (MediumTextView) view.findViewById(R.id.txtDistance);
            txtEstimatedTime = (MediumTextView) view.findViewById(R.id.txtEstimatedTime);
            txtOrderType = (MediumTextView) view.findViewById(R.id.txtOrderType);
            txtDropsCount = (MediumTextView) view.findViewById(R.id.txtDropsCount);
            txtPickupsCount = (MediumTextView) view.findViewById(R.id.txtPickupsCount);
            txtStatus = (MediumTextView) view.findViewById(R.id.txtStatus);
            txtTripId = (MediumTextView) view.findViewById(R.id.txtTripId);
            txtTripTitle = (MediumTextView) view.findViewById(R.id.txtTripTitle);
            txtDate = (RegularTextView) view.findViewById(R.id.txtDate);
            imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            buttonStart = (Button) view.findViewById(R.id.buttonStart);
            imageViewTripCompleted = (ImageView) view.findViewById(R.id.imageViewTripCompleted);
            layoutClick = (RelativeLayout) view.findViewById(R.id.layoutClick);
            layoutTripInfo = (LinearLayout) view.findViewById(R.id.layoutTripInfo);
        }
    }


    public TripListAdapter(Activity mContext, List<TripListPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing the
        // parent still gives the row its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_trip_list_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int finalposi) {

        position=holder.getAdapterPosition();
        mAllsharedpreference=new Allsharedpreference(mContext);
        // The trip is chosen by the holder's current adapter position, while the title below
        // numbers rows from the bind parameter.
        final TripListPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtDistance.setText(album.getTripDistance());
        // Appends the unit to the raw value, so a distance of "12.5" shows as "12.5 Kms".
        holder.txtDistance.setText(album.getTripDistance()+" Kms");
        holder.txtEstimatedTime.setText(album.getEstimatedTime());
        holder.txtOrderType.setText(album.getOrderType());
        holder.txtDropsCount.setText(album.getNumberOfDrops());
        holder.txtPickupsCount.setText(album.getNumberOfPickups());

        // Status codes are 1 active, 2 started, 3 completed, 4 reported. The button is only
        // shown, with its label, for 1 and 2.
        if (album.getTripStatusNumber()==1){
            holder.txtStatus.setText("Active");
            holder.buttonStart.setText("Start");
            holder.buttonStart.setVisibility(View.VISIBLE);
            holder.imageViewTripCompleted.setVisibility(View.GONE);
        }else if (album.getTripStatusNumber()==2){
            holder.buttonStart.setText("Resume");
            holder.buttonStart.setVisibility(View.VISIBLE);
            holder.txtStatus.setText("Trip Started");
            holder.imageViewTripCompleted.setVisibility(View.GONE);
        }else if (album.getTripStatusNumber()==3){
            holder.imageViewTripCompleted.setVisibility(View.VISIBLE);
            holder.buttonStart.setVisibility(View.GONE);
            holder.txtStatus.setText("Completed");
        }else if (album.getTripStatusNumber()==4){
            holder.imageViewTripCompleted.setVisibility(View.GONE);
            holder.buttonStart.setVisibility(View.GONE);
            holder.txtStatus.setText("Trip Reported");
        }

        holder.txtTripId.setText(album.getTripNumber());
        // Rows are numbered from one, so the row at position 0 shows "Trip 1".
        holder.txtTripTitle.setText("Trip " +String.valueOf(finalposi + 1));
        holder.txtDate.setText(album.getTripCreatedDate());
        // Toggles the expanded state of this trip's details
        holder.layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the trip object, not the view, so the expanded state survives
                // recycling. notifyDataSetChanged rebinds every row, and the check below then sets
                // the arrow and details visibility.
                album.setTripStatus(!album.getTripStatus());
                notifyDataSetChanged();
            }
        });
        // True means expanded: arrow up and the details section shown. False collapses the details
        // and points the arrow down.
        if (album.getTripStatus()){
            holder.imageViewIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
            holder.layoutTripInfo.setVisibility(View.VISIBLE);
        }else {
            holder.imageViewIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
            holder.layoutTripInfo.setVisibility(View.GONE);
        }

        // Overrides the order type text set earlier. Service types 1 to 3 get fixed labels, and
        // any other value keeps the text from getOrderType().
        if (album.getService_Type()==1){
            holder.txtOrderType.setText("Pickup Now");
        }else if (album.getService_Type()==2){
            holder.txtOrderType.setText("EOD");
        }else if (album.getService_Type()==3){
            holder.txtOrderType.setText("Vendor");
        }

        holder.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is re-read from the trip at click time. Statuses 3 and 4 hide the
                // button, so only 1 and 2 are handled.
                if (album.getTripStatusNumber()==1){
                    startTripJourney(album);
                }else if (album.getTripStatusNumber()==2){
                    // Saves the same preference values as a successful start, so the orders screen
                    // sees a started trip either way.
                    mAllsharedpreference.setShared_String("TRIP_ID",album.getTripId());
                    mAllsharedpreference.setShared_Booleen("IS_TRIP_STARTED",true);
                    Intent mIntent=new Intent(mContext,TripOrdersListActivity.class);
                    mContext.startActivity(mIntent);
                    mContext.finish();
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return albumList.size();
    }

    /**
     * Posts a form with the stored API key, driver id and session id plus this trip's id. Only a
     * response whose "success" field is true leads to navigation. A false value, unparsable text
     * or a network error leaves the list screen as it is, with at most a log line.
     */
    private void startTripJourney(final TripListPojo album) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AllVariables.URL_Start_Driver_Trip, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response.toString());
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // The catch below then ends the handler without any visible change.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success == true) {
                        Toast.makeText(mContext,"Trip started",Toast.LENGTH_SHORT).show();
                        // The preferences are written before the orders screen starts, so that
                        // screen can read the trip id and started flag as soon as it opens.
                        mAllsharedpreference.setShared_Booleen("IS_TRIP_STARTED",true);
                        mAllsharedpreference.setShared_String("TRIP_ID",album.getTripId());
                        Intent intent = new Intent(mContext, TripOrdersListActivity.class);
                        mContext.startActivity(intent);
                        mContext.finish();
                    } else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObjectExtras = jsonResponse
                                .getJSONObject("extras");
                        // optInt, as the code is unused and "msg" may be a text message.
                        int msg = jsonObjectExtras.optInt("msg");
                    }

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedpreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("TripID", album.getTripId());
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login",new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(mContext)));
    }
}
