/*
 * Turns a list of instant order requests into expandable trip cards in a RecyclerView. Each bind
 * fills distance, duration, pickup and drop counts derived from the sub-trip type, a status label
 * with a matching action button, and an order type label. Tapping a card header flips that item's
 * trip-status flag and rebinds every row, so the arrow icon and detail section always follow the
 * model flag rather than the recycled view. On a status-1 row, the button opens the order details
 * screen for a result through the hosting Activity.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.activities.NewOrderDeatailsActivity;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class NewOrderRequestAdapter extends RecyclerView.Adapter<NewOrderRequestAdapter.MyViewHolder> {

    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;
    /**
     * Kept as an Activity rather than a plain Context because the start button calls
     * startActivityForResult, which only an Activity offers.
     */
    private Activity mContext;
    /**
     * Held by reference from the caller, so the expand flag toggled on an item here is visible to
     * the caller's list too.
     */
    private List<NewInstantOrderDetails> albumList;


    /**
     * Caches every view lookup from layout_trip_list_adapter once per holder, so binds only set
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MediumTextView txtDistance, txtEstimatedTime, txtOrderType, txtDropsCount, txtPickupsCount, txtStatus, txtTripId, txtTripTitle;
        public RegularTextView txtDate;
        public ImageView imageViewIcon;
        public Button buttonStart;
        public RelativeLayout layoutClick;
        public LinearLayout layoutTripInfo;

        public MyViewHolder(View view) {
            super(view);
            txtDistance = view.findViewById(R.id.txtDistance);
            txtEstimatedTime = view.findViewById(R.id.txtEstimatedTime);
            txtOrderType = view.findViewById(R.id.txtOrderType);
            txtDropsCount = view.findViewById(R.id.txtDropsCount);
            txtPickupsCount = view.findViewById(R.id.txtPickupsCount);
            txtStatus = view.findViewById(R.id.txtStatus);
            txtTripId = view.findViewById(R.id.txtTripId);
            txtTripTitle = view.findViewById(R.id.txtTripTitle);
            txtDate = view.findViewById(R.id.txtDate);
            imageViewIcon = view.findViewById(R.id.imageViewIcon);
            buttonStart = view.findViewById(R.id.buttonStart);
            layoutClick = view.findViewById(R.id.layoutClick);
            layoutTripInfo = view.findViewById(R.id.layoutTripInfo);
        }
    }

    public NewOrderRequestAdapter(Activity mContext, List<NewInstantOrderDetails> albumList) {

        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int index) {

        position = holder.getAdapterPosition();

        mAllsharedpreference = new Allsharedpreference(mContext);
        // The item is fetched by the holder's adapter position, while the trip title below uses
        // the bind index.
        final NewInstantOrderDetails album = albumList.get(holder.getAdapterPosition());


        // The raw value is concatenated, so a distance of 12.5 shows as "12.5  Kms" with two
        // spaces.
        holder.txtDistance.setText(album.getTotal_Distance() + "  Kms");
        holder.txtEstimatedTime.setText(album.getTotal_Delivery_Duration_Minutes() + " Mins");

        //count of each type

        if (album.getSub_Trip_Type() == 1) {

            // Sub-trip type 1 is a single pickup to a single drop, so both counts are fixed at
            // one.
            holder.txtDropsCount.setText("1");
            holder.txtPickupsCount.setText("1");
        } else if (album.getSub_Trip_Type() == 3) {
            // Type 3 has many pickups into one drop: with 3 orders in the list this shows 3
            // pickups and 1 drop.
            holder.txtDropsCount.setText("1");
            holder.txtPickupsCount.setText(String.valueOf(album.getOrderDetailsPojoList().size()));
        } else if (album.getSub_Trip_Type() == 2) {
            // Type 2 mirrors type 3, one pickup feeding as many drops as there are orders.
            holder.txtDropsCount.setText(String.valueOf(album.getOrderDetailsPojoList().size()));
            holder.txtPickupsCount.setText("1");
        }

        // Status 1 offers Accept and status 2 offers Resume. Status 3 hides the button and clears
        // the status text that a recycled holder may still show.
        if (album.getInstant_Order_Request_Status() == 1) {
            holder.buttonStart.setVisibility(View.VISIBLE);
            holder.txtStatus.setText("Active");
            holder.buttonStart.setText("Accept");
        } else if (album.getInstant_Order_Request_Status() == 2) {
            holder.buttonStart.setVisibility(View.VISIBLE);
            holder.buttonStart.setText("Resume");
            holder.txtStatus.setText("In Active");
        } else if (album.getInstant_Order_Request_Status() == 3) {
            holder.buttonStart.setVisibility(View.GONE);
            holder.txtStatus.setText("");
        }

        holder.txtTripId.setText(album.getPriceQuoteID());
        holder.txtDate.setText(album.getDeliveryDate());
        // Numbered from the bind index plus one, so the first row reads "Trip 1".
        holder.txtTripTitle.setText("Trip " + String.valueOf(index + 1));

        // toggles the expanded trip info
        holder.layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored on the model, not the view, so expansion survives scrolling;
                // notifyDataSetChanged rebinds all rows, which runs the icon and visibility block
                // below for this item.
                album.setTripStatus(!album.isTripStatus());
                notifyDataSetChanged();

            }
        });


        // Both branches set the icon and the visibility, so a recycled holder never keeps another
        // row's expanded state.
        if (album.isTripStatus()) {
            holder.imageViewIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
            holder.layoutTripInfo.setVisibility(View.VISIBLE);

        } else {
            holder.imageViewIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
            holder.layoutTripInfo.setVisibility(View.GONE);
        }


        // Service types 1, 2 and 3 map to the labels Instant, EOD and Vendor.
        if (album.getService_Type() == 1) {
            holder.txtOrderType.setText("Instant");
        } else if (album.getService_Type() == 2) {
            holder.txtOrderType.setText("EOD");
        } else if (album.getService_Type() == 3) {
            holder.txtOrderType.setText("Vendor");
        }

        holder.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button also shows Resume for status 2, but only status 1 launches the
                // details screen; other taps do nothing here.
                if (album.getInstant_Order_Request_Status() == 1) {
                    Intent intent = new Intent(mContext, NewOrderDeatailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole item goes as a Serializable under "NewOrderData"; the details
                    // activity must read the same key.
                    bundle.putSerializable("NewOrderData", album);
                    intent.putExtras(bundle);

                    // Request code 300 lets the host Activity's onActivityResult tell this result
                    // apart from others.
                    mContext.startActivityForResult(intent, 300);
                }

            }

        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


}
