/*
 * Shows the driver's past trip orders as cards in a RecyclerView. Each bind formats start and end
 * times, distance, order number, a sub-trip code, collected and earned amounts, a payment label
 * from order and collection type, and a status text. The status value also picks the colour of the
 * order type label. The map button opens the history map screen, passing the trip's allocated
 * orders as a string.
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
import android.widget.LinearLayout;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.activities.OrdersHistoryMapActivity;
import com.brivoto.octopusdriver.pojos.TripOrderHIstoryPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.brivoto.octopusdriver.utils.Utility;

import java.util.List;

public class NewTripsOrdersHistoryAdapter extends RecyclerView.Adapter<NewTripsOrdersHistoryAdapter.MyViewHolder> {

    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;
    private Activity mContext;
    /**
     * Held by reference from the caller; the adapter never changes it.
     */
    private List<TripOrderHIstoryPojo> albumList;


    /**
     * Caches the view lookups from layout_trip_history_adapter once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MediumTextView txtEndTime, txtStartTime, txtDistance, txtOrderId, txtServiceType, txtPaymentType, txtOrderPrice, txtOrderStatus;
        LinearLayout layoutClick;
        public MediumTextView txtOrderType;
        Button buttonMapView;

        public MyViewHolder(View view) {
            super(view);
            txtEndTime = view.findViewById(R.id.txtEndTime);
            txtStartTime = view.findViewById(R.id.txtStartTime);
            txtDistance = view.findViewById(R.id.txtDistance);
            txtOrderId = view.findViewById(R.id.txtOrderId);
            txtServiceType = view.findViewById(R.id.txtServiceType);
            txtPaymentType = view.findViewById(R.id.txtPaymentType);
            txtOrderPrice = view.findViewById(R.id.txtOrderPrice);
            txtOrderStatus = view.findViewById(R.id.txtOrderStatus);
            layoutClick = view.findViewById(R.id.layoutClick);
            txtOrderType = view.findViewById(R.id.txtOrderType);
            buttonMapView = view.findViewById(R.id.buttonMapView);

        }
    }

    public NewTripsOrdersHistoryAdapter(Activity mContext, List<TripOrderHIstoryPojo> albumList) {

        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_history_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int index) {

        position = holder.getAdapterPosition();

        mAllsharedpreference = new Allsharedpreference(mContext);
        // The item is looked up by the holder's adapter position rather than the bind index.
        final TripOrderHIstoryPojo album = albumList.get(holder.getAdapterPosition());


        holder.txtDistance.setText(album.getTotal_Distance() + "  Kms");
        // Start and end times go through Utility.getFormattedDate before display.
        holder.txtStartTime.setText(Utility.getFormattedDate(album.getStartTime()));
        holder.txtEndTime.setText(Utility.getFormattedDate(album.getEndTime()));

        holder.txtOrderId.setText(album.getMain_Order_Number());

        if (album.getSub_Trip_Type() == 1) {

            // These are the same sub-trip type values that NewOrderRequestAdapter turns into
            // pickup and drop counts, shown here as short codes.
            holder.txtServiceType.setText("SPSD");
        } else if (album.getSub_Trip_Type() == 2) {

            holder.txtServiceType.setText("SPMD");
        } else if (album.getSub_Trip_Type() == 3) {

            holder.txtServiceType.setText("MPSD");
        }

        // Collected customer amount comes first, then earned business amount; values 250 and 200
        // show "Rs. 250 / Rs. 200".
        holder.txtOrderPrice.setText("Rs. " + album.getFinal_Collected_Customer_Amount() + " / " + "Rs. " + album.getFinal_Total_Earned_Business_Amount());


        // Order type 1 is cash, refined by collection type: 1 shows Cash @ Pickup and 2 shows Cash
        // @ Drop. Any other collection value leaves the label as it was.
        if (album.getOrder_Type() == 1) {

            if (album.getCollection_Type() == 1) {

                holder.txtPaymentType.setText("Cash @ Pickup");
            } else if (album.getCollection_Type() == 2) {

                holder.txtPaymentType.setText("Cash @ Drop");
            }

        } else if (album.getOrder_Type() == 2) {

            holder.txtPaymentType.setText("Online");

        } else if (album.getOrder_Type() == 3) {

            holder.txtPaymentType.setText("Monthly Invoice");
        }

        // Statuses 1 to 4 colour the order type label green and status 5 colours it red; the
        // status wording itself goes to txtOrderStatus.
        if (album.getMain_Order_Status() == 1) {

            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtOrderStatus.setText("Order Initiated");

        } else if (album.getMain_Order_Status() == 2) {

            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.grassy_green));

            holder.txtOrderStatus.setText("Order Placed");

        } else if (album.getMain_Order_Status() == 3) {

            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.grassy_green));

            holder.txtOrderStatus.setText("Order Assigned");

        } else if (album.getMain_Order_Status() == 4) {

            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.grassy_green));

            holder.txtOrderStatus.setText("Order Delivered");

        } else if (album.getMain_Order_Status() == 5) {

            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.red_three));

            holder.txtOrderStatus.setText("Payment Failed");

        }


        if (album.getService_Type() == 1) {
            // Service type 1 reads "Pickup Now" here, where NewOrderRequestAdapter shows "Instant"
            // for the same value.
            holder.txtOrderType.setText("Pickup Now");
        } else if (album.getService_Type() == 2) {
            holder.txtOrderType.setText("EOD");
        } else if (album.getService_Type() == 3) {
            holder.txtOrderType.setText("Vendor");
        }



        holder.buttonMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrdersHistoryMapActivity.class);
                Bundle bundle = new Bundle();
                // The allocated orders are converted with toString and sent under
                // "AllocatedOrders"; the map activity must read and parse that string.
                bundle.putString("AllocatedOrders",album.getTotal_Allocated_Orders().toString());
                intent.putExtras(bundle);
                // Uses plain startActivity because no result comes back to this list.
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list.
        return albumList.size();
    }


}
