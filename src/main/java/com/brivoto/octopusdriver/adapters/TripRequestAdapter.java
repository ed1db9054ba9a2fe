/*
 * Shows incoming instant trip requests as a list. Each row carries addresses, price, distance,
 * payment and service labels, and a per-row countdown while the request is pending (status 1). The
 * countdown lives in the view holder and is tied to one request. Its ticks move the bar and the
 * seconds text, and it cancels itself once the status leaves 1. When it finishes, an accepted
 * request goes to the listener's onTripAccept. Otherwise the request is removed from the caller's
 * list and reported through onTimerCompleted.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class TripRequestAdapter extends RecyclerView.Adapter<TripRequestAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied, so the removals in MyCountDownTimer.onFinish change the
     * caller's list as well.
     */
    private List<NewInstantOrderDetails> albumList;
    private Activity mContext;
    private int rowItem = -1;
    private onTripRequestAction onTripRequestAction;
    private Allsharedpreference mAllsharedpreference;
    /**
     * Acceptance window in seconds, shared by all instances and rewritten from preferences on
     * every bind, so a changed preference takes effect on the next bound row.
     */
    public static int INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST;
    boolean stateClicked = false;
    /**
     * Overwritten on every bind with the adapter position of the holder bound last.
     */
    private int position;
    private CommonMethods mCommonMethods;

    /**
     * Besides the row's views, it owns the countdown for the request it currently shows, and that
     * countdown survives rebinding to the same request.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        MediumTextView txtShowDetails, txtAcceptedTitle, txtSecondsProgress, txtPaymentType, txtServiceType, txtOrderPrice, txtTotalDistance;
        RegularTextView txtAcceptedDescription, txtAddress, txtSecondsTime, txtDropAddress;
        LinearLayout layoutRequestStatus, layoutButtons;
        RelativeLayout layoutAcceptance;
        Button buttonAccept, buttonReject;
        ProgressBar progressBarToday;
        MyCountDownTimer myCountDownTimer;

        public MyViewHolder(View view) {
            super(view);

            txtShowDetails = (MediumTextView) view.findViewById(R.id.txtShowDetails);
            buttonAccept = (Button) view.findViewById(R.id.buttonAccept);
            buttonReject = (Button) view.findViewById(R.id.buttonReject);
            progressBarToday = (ProgressBar) view.findViewById(R.id.progressBarToday);
            layoutAcceptance = (RelativeLayout) view.findViewById(R.id.layoutAcceptance);
            txtAcceptedDescription = (RegularTextView) view.findViewById(R.id.txtAcceptedDescription);
            txtAcceptedTitle = (MediumTextView) view.findViewById(R.id.txtAcceptedTitle);
            layoutRequestStatus = (LinearLayout) view.findViewById(R.id.layoutRequestStatus);
            txtSecondsProgress = (MediumTextView) view.findViewById(R.id.txtSecondsProgress);
            txtAddress = (RegularTextView) view.findViewById(R.id.txtAddress);
            txtPaymentType = (MediumTextView) view.findViewById(R.id.txtPaymentType);
            txtServiceType = (MediumTextView) view.findViewById(R.id.txtServiceType);
            txtOrderPrice = (MediumTextView) view.findViewById(R.id.txtOrderPrice);
            txtTotalDistance = (MediumTextView) view.findViewById(R.id.txtTotalDistance);
            layoutButtons = (LinearLayout) view.findViewById(R.id.layoutButtons);
            txtSecondsTime = (RegularTextView) view.findViewById(R.id.txtSecondsTime);
            txtDropAddress = (RegularTextView) view.findViewById(R.id.txtDropAddress);
        }
    }


    public TripRequestAdapter(Activity mContext, List<NewInstantOrderDetails> albumList, onTripRequestAction onTripRequestAction) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onTripRequestAction = onTripRequestAction;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_request_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position comes from the holder rather than the parameter; the same value indexes the
        // list two lines below.
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST = mAllsharedpreference.getShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST");
        final NewInstantOrderDetails album = albumList.get(holder.getAdapterPosition());
        // Pickup address is taken from the first order detail and drop address from the last, so
        // the detail list must not be empty; with a single entry both come from the same element.
        holder.txtAddress.setText(album.getOrderDetailsPojoList().get(0).getpAddress());
        holder.txtDropAddress.setText(album.getOrderDetailsPojoList().get(album.getOrderDetailsPojoList().size() - 1).getdAddress());
        holder.txtSecondsTime.setText("Within " + String.valueOf(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST) + " Seconds");
        holder.txtOrderPrice.setText("Rs. " + album.getCustomer_Selected_Price());

        // Status 1 is pending and shows the countdown and buttons; 2 and 3 hide them and share a
        // title but differ in description; any other value leaves visibilities as the recycled
        // holder last had them.
        if (album.getInstant_Order_Request_Status() == 1) {
            holder.layoutAcceptance.setVisibility(View.VISIBLE);
            holder.layoutRequestStatus.setVisibility(View.GONE);
            holder.layoutButtons.setVisibility(View.VISIBLE);
        } else if (album.getInstant_Order_Request_Status() == 2) {
            holder.layoutAcceptance.setVisibility(View.GONE);
            holder.layoutRequestStatus.setVisibility(View.VISIBLE);
            holder.layoutButtons.setVisibility(View.GONE);
            holder.txtAcceptedDescription.setText("Please wait until customer confirms the order");
            holder.txtAcceptedTitle.setText("You have accepted the trip");
        } else if (album.getInstant_Order_Request_Status() == 3) {
            holder.layoutAcceptance.setVisibility(View.GONE);
            holder.layoutRequestStatus.setVisibility(View.VISIBLE);
            holder.layoutButtons.setVisibility(View.GONE);
            holder.txtAcceptedDescription.setText("Customer has confirmed the trip, please proceed...");
            holder.txtAcceptedTitle.setText("You have accepted the trip");
        }
        if (album.getOrder_Type() == 1) {
            holder.txtPaymentType.setText("CASH");
        } else if (album.getOrder_Type() == 2) {
            holder.txtPaymentType.setText("ONLINE");
        }
        if (album.getSub_Trip_Type() == 1) {
            holder.txtServiceType.setText("SPSD");
        } else if (album.getSub_Trip_Type() == 2) {
            holder.txtServiceType.setText("SPMD");
        } else if (album.getSub_Trip_Type() == 3) {
            holder.txtServiceType.setText("MPSD");
        }
        holder.txtTotalDistance.setText(album.getTotal_Distance() + " Kms");
        // A holder counts down for one request at a time: rebound to the same request it keeps
        // that countdown, rebound to another one it stops the old countdown.
        if (holder.myCountDownTimer != null && holder.myCountDownTimer.album != album) {
            holder.myCountDownTimer.cancel();
            holder.myCountDownTimer = null;
        }
        if (album.getInstant_Order_Request_Status() == 1) {
            if (holder.myCountDownTimer == null) {
                // Progress is counted in seconds. Max and progress both equal the full window, so
                // the bar starts full: a 30-second window gives max 30 and progress 30.
                holder.progressBarToday.setMax(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
                holder.progressBarToday.setProgress(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
                holder.txtSecondsProgress.setVisibility(View.VISIBLE);
                // Seconds become milliseconds with one tick per second: a 30-second window gives
                // 30000 ms and up to 30 ticks.
                holder.myCountDownTimer = new MyCountDownTimer(INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST * 1000, 1000, holder.progressBarToday, holder.txtSecondsProgress, album);
                holder.myCountDownTimer.start();
            }
            // Captured so the click handlers below act on this request's countdown even if the
            // holder is later rebound and gets a new one.
            final MyCountDownTimer myCountDownTimer = holder.myCountDownTimer;

            holder.buttonAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before finishing, so the onFinish called below takes the
                    // accepted branch and reports onTripAccept at once instead of waiting for
                    // expiry.
                    album.setAccepted(true);
                    notifyDataSetChanged();
                    myCountDownTimer.cancel();
                    myCountDownTimer.onFinish();
                }
            });
            holder.buttonReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown stops and the listener is told. The row is not removed here.
                    myCountDownTimer.cancel();
                    onTripRequestAction.onTripReject(album);
                }
            });
        }


        // Details stay reachable in every status, not only while the request is pending.
        holder.txtShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTripRequestAction.showTripDetails(album);
            }
        });
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Callbacks to the screen hosting the list; onTripAccept and onTimerCompleted come from
     * MyCountDownTimer.onFinish, onTripReject and showTripDetails from the row buttons.
     */
    public interface onTripRequestAction {
        void onTripAccept(NewInstantOrderDetails order_details_pojo);

        void onTripReject(NewInstantOrderDetails order_details_pojo);

        void onTimerCompleted(NewInstantOrderDetails order_details_pojo);

        void showTripDetails(NewInstantOrderDetails newInstantOrderDetails);
    }

    /**
     * Keeps the progress views of the holder it was made for and the request it counts for; the
     * request is also what the holder compares to decide whether to keep the countdown on rebind.
     */
    public class MyCountDownTimer extends CountDownTimer {
        ProgressBar progressBar;
        MediumTextView txtProgressSatus;
        NewInstantOrderDetails album;

        public MyCountDownTimer(long startTime, long interval, ProgressBar progressBar, MediumTextView txtProgressSatus, NewInstantOrderDetails album) {
            super(startTime, interval);
            this.progressBar = progressBar;
            this.txtProgressSatus = txtProgressSatus;
            this.album = album;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 29400 ms left shows 29.
            int progress = (int) (millisUntilFinished / 1000);
            if (album.getInstant_Order_Request_Status() == 1) {
                txtProgressSatus.setText(String.valueOf(progress));
                progressBar.setProgress(progress);
            } else {
                // Once the request leaves status 1, ticking stops without reaching onFinish, so
                // neither removal nor any callback happens.
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // Runs both on natural expiry and directly from the accept button after cancel.
            txtProgressSatus.setVisibility(View.GONE);
            progressBar.setProgress(0);
            if (album.isAccepted()) {
                onTripRequestAction.onTripAccept(album);
            } else {
                // The index is read before removal so the removal notification names the row the
                // request occupied.
                int index = albumList.indexOf(album);
                albumList.remove(album);
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, albumList.size());
                notifyDataSetChanged();
                onTripRequestAction.onTimerCompleted(album);
            }
        }
    }
}
