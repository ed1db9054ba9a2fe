/*
 * Displays a trip's orders as cards in a RecyclerView and passes a driver's taps on a card's route
 * controls to a caller-supplied listener. onCreateViewHolder inflates a card and MyViewHolder
 * looks up its child views once; onBindViewHolder then fills the card from one TripOrdersListPojo.
 * The card is styled and its buttons enabled according to the order's completion flag, its item
 * position and the last completed position read from shared preferences. Which single action
 * button shows depends on the route status, and the button captions and order-type label depend on
 * the next route action. Button taps are forwarded through the onRouteActionClick interface with
 * the bound order.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.TripOrdersListPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

/**
 * Adapter over a list of trip orders in which at most the next order after the last completed one
 * shows its action buttons; other cards are dimmed and have no buttons.
 */
public class TripOrdersListAdapter extends RecyclerView.Adapter<TripOrdersListAdapter.MyViewHolder> {

    private Activity mContext;
    /**
     * The list is kept by reference, not copied, so getItemCount and every bind see changes the
     * caller makes to it.
     */
    private List<TripOrdersListPojo> albumList;
    /**
     * Receives every button tap; it is assigned only by the constructor that takes a listener, and
     * the other two constructors leave it null.
     */
    onRouteActionClick onRouteActionClick;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    /**
     * Adapter position of the row most recently bound, overwritten on every onBindViewHolder call.
     */
    private int position;
    private int rowItem = -1;


    /**
     * Index of the last completed order; any value given to the constructor is replaced by the
     * stored preference each time a row is bound.
     */
    int completedOrderLastPosition;
    boolean stateClicked = false;

    public TripOrdersListAdapter(Activity mContext, List<TripOrdersListPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public TripOrdersListAdapter(Activity mContext, List<TripOrdersListPojo> albumList, int completedOrderLastPosition) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.completedOrderLastPosition = completedOrderLastPosition;
    }

    public TripOrdersListAdapter(Activity mContext, List<TripOrdersListPojo> albumList, onRouteActionClick routeActionClickListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onRouteActionClick = routeActionClickListener;
    }

    /**
     * Caches the card's child views so binding a recycled card does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button buttonRouteStart, buttonRouteConfirm, buttonRouteLoadUnload,buttonRouteCompleted, buttonRouteCancelled;
        public MediumTextView txtContactName, txtTripId, txtDistance, txtOrderType, txtDeliveryType,
                txtVolume, txtOrderId, txtPhoneNumber, txtWeight;
        public RegularTextView txtDeliveryAddress;
        public LinearLayout layoutButtons, layoutDistance;
        public MaterialCardView cardViewClick;
        public TextView txtPosition;
        public ImageView imageViewOrderStatusIndicator;
        FloatingActionButton fabNavigation;
        RelativeLayout layoutReport;
        public LinearLayout layoutCall;


        /**
         * Each lookup is cast to the widget type the layout is expected to declare for that id; a
         * mismatched type there fails here when the card is created.
         */
        public MyViewHolder(View view) {
            super(view);
            buttonRouteStart = (Button) view.findViewById(R.id.buttonRouteStart);
            buttonRouteConfirm = (Button) view.findViewById(R.id.buttonRouteConfirm);
            buttonRouteLoadUnload = (Button) view.findViewById(R.id.buttonRouteLoadUnload);
            buttonRouteCompleted = (Button) view.findViewById(R.id.buttonRouteCompleted);
            buttonRouteCancelled = (Button) view.findViewById(R.id.buttonRouteCancelled);
            txtContactName = (MediumTextView) view.findViewById(R.id.txtContactName);
            layoutButtons = (LinearLayout) view.findViewById(R.id.layoutButtons);
            txtTripId = (MediumTextView) view.findViewById(R.id.txtTripId);
            txtDistance = (MediumTextView) view.findViewById(R.id.txtDistance);
            txtOrderType = (MediumTextView) view.findViewById(R.id.txtOrderType);
            txtDeliveryType = (MediumTextView) view.findViewById(R.id.txtDeliveryType);
            txtDeliveryAddress = (RegularTextView) view.findViewById(R.id.txtDeliveryAddress);
            txtVolume = (MediumTextView) view.findViewById(R.id.txtVolume);
            txtOrderId = (MediumTextView) view.findViewById(R.id.txtOrderId);
            txtPhoneNumber = (MediumTextView) view.findViewById(R.id.txtPhoneNumber);
            txtWeight = (MediumTextView) view.findViewById(R.id.txtWeight);
            txtPosition = (TextView) view.findViewById(R.id.txtPosition);
            cardViewClick = (MaterialCardView) view.findViewById(R.id.cardViewClick);
            layoutDistance = (LinearLayout) view.findViewById(R.id.layoutDistance);
            fabNavigation = (FloatingActionButton) view.findViewById(R.id.fabNavigation);
            imageViewOrderStatusIndicator = (ImageView) view.findViewById(R.id.imageViewOrderStatusIndicator);
            layoutReport = (RelativeLayout) view.findViewById(R.id.layoutReport);
            layoutCall = (LinearLayout) view.findViewById(R.id.layoutCall);
        }
    }

    /**
     * Creates one card view; the adapter binds data to it later, and it may be reused for other
     * rows.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the card's layout parameters are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_trip_orders_list_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Binds one order to a card in three independent passes: card state from completion and
     * position, visible button from route status, and captions from the next route action.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int index) {
        // The live adapter position is used to pick the order, while the row number shown to the
        // driver comes from the index argument.
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final TripOrdersListPojo album = albumList.get(holder.getAdapterPosition());

        // Re-read on every bind so each card is compared against the latest stored completion
        // point.
        completedOrderLastPosition = mAllsharedpreference.getShared_Int("LastCompletedOrderPosition");


        // txtDistance is given the order number, and txtOrderId below is given the trip id.
        holder.txtDistance.setText(album.getOrder_Number());
        holder.txtDistance.setVisibility(View.VISIBLE);
        holder.txtOrderId.setText(album.getTripId());
        // Rows are numbered from one: the first row (index 0) shows "1".
        holder.txtPosition.setText(String.valueOf(index + 1));


        // Only the order directly after the last completed one, and not itself completed, becomes
        // the active card. Example: with LastCompletedOrderPosition 2, an uncompleted order whose
        // item position is 3 is active, while an uncompleted order at position 5 falls to the
        // not-started branch.
        if ((album.getRoute_Action_Completed() == 0 && album.getItemPosition() == (completedOrderLastPosition + 1))) {
            holder.layoutDistance.setVisibility(View.VISIBLE);
            holder.cardViewClick.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.cardViewClick.setStrokeColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.cardViewClick.setStrokeWidth(2);
            holder.cardViewClick.setAlpha(1.0f);
            // The action buttons sit inside layoutButtons, so the route-status pass below only has
            // a visible effect on the active card.
            holder.layoutButtons.setVisibility(View.VISIBLE);
            holder.imageViewOrderStatusIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_order_started));

            // Each listener captures this row's order, so a tap reports the order that was bound,
            // not whatever the row shows later.
            holder.buttonRouteStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteStartClick(album);
                }
            });

            holder.buttonRouteConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteConfirmClick(album);
                }
            });

            holder.buttonRouteLoadUnload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteItemLoadUnloadClick(album);
                }
            });

            holder.fabNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteNavigationClick(album);
                }
            });

            holder.layoutReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteReportClick(album);
                }
            });

            holder.layoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteActionClick.onRouteContactClick(album);
                }
            });
        } else if (album.getRoute_Action_Completed() != 0) {
            holder.layoutDistance.setVisibility(View.VISIBLE);
            holder.cardViewClick.setAlpha(0.4f);
            holder.cardViewClick.setStrokeWidth(0);
            holder.imageViewOrderStatusIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_order_completed));
            holder.layoutButtons.setVisibility(View.GONE);
        } else {
            holder.cardViewClick.setAlpha(0.4f);
            holder.cardViewClick.setStrokeWidth(0);
            holder.layoutDistance.setVisibility(View.VISIBLE);
            holder.imageViewOrderStatusIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_order_not_started));
            holder.layoutButtons.setVisibility(View.GONE);
        }


        if (album.getRoute_Status() == 1) {
            holder.buttonRouteStart.setVisibility(View.VISIBLE);
            holder.buttonRouteConfirm.setVisibility(View.GONE);
            holder.buttonRouteCancelled.setVisibility(View.GONE);
            holder.buttonRouteLoadUnload.setVisibility(View.GONE);
            holder.buttonRouteCompleted.setVisibility(View.GONE);
        } else if (album.getRoute_Status() == 2) {
            holder.buttonRouteStart.setVisibility(View.GONE);
            holder.buttonRouteConfirm.setVisibility(View.VISIBLE);
            holder.buttonRouteCancelled.setVisibility(View.GONE);
            holder.buttonRouteLoadUnload.setVisibility(View.GONE);
            holder.buttonRouteCompleted.setVisibility(View.GONE);
        } else if (album.getRoute_Status() == 3) {
            holder.buttonRouteStart.setVisibility(View.GONE);
            holder.buttonRouteConfirm.setVisibility(View.GONE);
            holder.buttonRouteCancelled.setVisibility(View.GONE);
            holder.buttonRouteLoadUnload.setVisibility(View.VISIBLE);
            holder.buttonRouteCompleted.setVisibility(View.GONE);
        } else if (album.getRoute_Status() == 4 || album.getRoute_Status() == 5) {
            holder.buttonRouteStart.setVisibility(View.GONE);
            holder.buttonRouteConfirm.setVisibility(View.GONE);
            holder.buttonRouteCancelled.setVisibility(View.GONE);
            holder.buttonRouteLoadUnload.setVisibility(View.GONE);
            holder.buttonRouteCompleted.setVisibility(View.VISIBLE);
        } else if (album.getRoute_Status() == 6) {
            holder.buttonRouteStart.setVisibility(View.GONE);
            holder.buttonRouteConfirm.setVisibility(View.GONE);
            holder.buttonRouteCancelled.setVisibility(View.VISIBLE);
            holder.buttonRouteLoadUnload.setVisibility(View.GONE);
            holder.buttonRouteCompleted.setVisibility(View.GONE);

        }

        // Net weight is shown with a " Kgs" suffix, for example 12 becomes "12 Kgs".
        holder.txtWeight.setText(album.getNetWeight() + " Kgs");
        // Service types 1 to 3 map to fixed labels; any other value leaves the label text from the
        // previous bind.
        if (album.getService_Type() == 1) {
            holder.txtDeliveryType.setText("Pickup Now");
        } else if (album.getService_Type() == 2) {
            holder.txtDeliveryType.setText("EOD");
        } else if (album.getService_Type() == 3) {
            holder.txtDeliveryType.setText("Vendor");
        }
        holder.txtContactName.setText(album.getContactName());


        if (album.getRoute_Action_Next() == 1) {
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            // The icon is placed on the left of the text, and the two leading spaces in each label
            // keep the text apart from it.
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pickup, 0, 0, 0);
            holder.buttonRouteStart.setText("Start to Pickup Location");
            holder.buttonRouteConfirm.setText("Arrived at Pickup Location");
            holder.buttonRouteLoadUnload.setText("Load Items");
            holder.txtOrderType.setText("  Single Pickup");
        } else if (album.getRoute_Action_Next() == 2) {
            holder.buttonRouteStart.setText("Start to Drop Location");
            holder.buttonRouteConfirm.setText("Arrived at Drop Location");
            holder.txtOrderType.setText("  Single Drop");
            holder.buttonRouteLoadUnload.setText("UnLoad Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.red_three));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drop, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 3) {
            holder.buttonRouteStart.setText("Start to Pickup Location");
            holder.buttonRouteConfirm.setText("Arrived at Pickup Location");
            // Group pickup shares the neon purple colour and group-pickup icon with value 7, which
            // differs only in its "@ Hub" label.
            holder.txtOrderType.setText("  Group Pickup");
            holder.buttonRouteLoadUnload.setText("Load Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.neon_purple));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_pickup, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 4) {
            holder.buttonRouteStart.setText("Start to Drop Location");
            holder.buttonRouteConfirm.setText("Arrived at Drop Location");
            // Group drop shares the black__94 colour and group-drop icon with value 8.
            holder.txtOrderType.setText("  Group Drop");
            holder.buttonRouteLoadUnload.setText("UnLoad Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.black__94));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_drop, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 5) {
            holder.buttonRouteStart.setText("Start to Pickup Location");
            holder.buttonRouteConfirm.setText("Arrived at Pickup Location");
            // Pickup at a hub uses its own hub icon and cobalt blue colour, but the same pickup
            // captions as values 1 and 3.
            holder.txtOrderType.setText("  Pickup @ Hub");
            holder.buttonRouteLoadUnload.setText("Load Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.cobalt_blue));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pickup_hub, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 6) {
            holder.buttonRouteStart.setText("Start to Drop Location");
            holder.buttonRouteConfirm.setText("Arrived at Drop Location");
            // Drop at a hub uses its own hub icon and orange yellow colour, with the same drop
            // captions as values 2 and 4.
            holder.txtOrderType.setText("  Drop @ Hub");
            holder.buttonRouteLoadUnload.setText("UnLoad Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drop_hub, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 7) {
            holder.buttonRouteStart.setText("Start to Pickup Location");
            holder.buttonRouteConfirm.setText("Arrived at Pickup Location");
            holder.txtOrderType.setText("  Group Pickup @ Hub");
            holder.buttonRouteLoadUnload.setText("Load Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.neon_purple));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_pickup, 0, 0, 0);

        } else if (album.getRoute_Action_Next() == 8) {
            holder.buttonRouteStart.setText("Start to Drop Location");
            holder.buttonRouteConfirm.setText("Arrived at Drop Location");
            holder.txtOrderType.setText("  Group Drop @ Hub");
            holder.buttonRouteLoadUnload.setText("UnLoad Items");
            holder.txtOrderType.setTextColor(mContext.getResources().getColor(R.color.black__94));
            holder.txtOrderType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_drop, 0, 0, 0);

        }
        holder.txtVolume.setText(album.getNetVolume());
        holder.txtPhoneNumber.setText(album.getContactNumber());
        holder.txtDeliveryAddress.setText(album.getDeliveryAddress());
        // txtTripId is given the main order number, so the trip-level number appears in the card's
        // trip-id slot.
        holder.txtTripId.setText(album.getMain_Order_Number());

    }


    /**
     * Row count is the current size of the shared list, read on every call.
     */
    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Callbacks the hosting screen implements for the active card's controls; each receives the
     * order bound to the tapped card.
     */
    public interface onRouteActionClick {
        /**
         * Called by the start button, which is visible when the route status is 1.
         */
        void onRouteStartClick(TripOrdersListPojo tripOrdersListPojo);

        /**
         * Called by the confirm button, which is visible when the route status is 2.
         */
        void onRouteConfirmClick(TripOrdersListPojo tripOrdersListPojo);

        /**
         * Called by the navigation button, which gets a listener only on the active card.
         */
        void onRouteNavigationClick(TripOrdersListPojo tripOrdersListPojo);

        /**
         * Called by the report area, which gets a listener only on the active card.
         */
        void onRouteReportClick(TripOrdersListPojo tripOrdersListPojo);

        /**
         * Called by the load/unload button, which is visible when the route status is 3; whether
         * it loads or unloads follows the next route action.
         */
        void onRouteItemLoadUnloadClick(TripOrdersListPojo tripOrdersListPojo);

        /**
         * Called when the contact area with the phone number is tapped on the active card.
         */
        void onRouteContactClick(TripOrdersListPojo tripOrdersListPojo);
    }


}
