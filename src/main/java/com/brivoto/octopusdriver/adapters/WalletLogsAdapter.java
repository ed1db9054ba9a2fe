/*
 * Lists wallet transactions. Each row shows a date, an amount prefixed with the rupee sign, and a
 * description whose text and colour depend on a transaction type code from "1" to "10". Order
 * service and sub-trip labels and the order number appear only when the entry's flags say they are
 * available. Rows have no click handling.
 */
package com.brivoto.octopusdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.WalletLogsPojo;
import com.brivoto.octopusdriver.utils.Utility;

import java.util.ArrayList;

public class WalletLogsAdapter extends RecyclerView.Adapter<WalletLogsAdapter.MyViewHolder> {

    /**
     * Kept by reference; the adapter only reads it.
     */
    private ArrayList<WalletLogsPojo> Entries;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdate, txtDes, txtamount, txtOrderNumber, txtServiceType, txtSubTripType;
        /**
         * Coloured strip tinted with the same colour as the amount.
         */
        View view1;

        public MyViewHolder(View view) {
            super(view);

            txtdate = view.findViewById(R.id.txtdate);
            txtDes = view.findViewById(R.id.txtDes);
            txtamount = view.findViewById(R.id.txtamount);
            view1 = view.findViewById(R.id.view);
            txtOrderNumber = view.findViewById(R.id.txtOrderNumber);
            txtServiceType = view.findViewById(R.id.txtServiceType);
            txtSubTripType = view.findViewById(R.id.txtSubTripType);

        }
    }


    public WalletLogsAdapter(Context context, ArrayList<WalletLogsPojo> Entries) {
        this.mContext = context;
        this.Entries = Entries;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_logs_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The bind position indexes the list directly, so it must stay within Entries.size().
        WalletLogsPojo walletLogsPojo = Entries.get(position);

        // The date text is whatever Utility.getDate returns for the stored transaction date.
        holder.txtdate.setText(Utility.getDate(walletLogsPojo.getTranxDate()));
        holder.txtamount.setText("₹" + walletLogsPojo.getTranxAmount());


        // Both labels are hidden or shown together under one flag.
        if (walletLogsPojo.isOrderDetailsAvailable()) {
            holder.txtSubTripType.setVisibility(View.VISIBLE);
            holder.txtServiceType.setVisibility(View.VISIBLE);
            // Codes are compared as strings, so getServiceType must not be null when details are
            // available; a code other than "1" to "3" keeps the text the recycled holder showed
            // before.
            if (walletLogsPojo.getServiceType().equals("1")) {
                holder.txtServiceType.setText("Pickup Now");
            } else if (walletLogsPojo.getServiceType().equals("2")) {
                holder.txtServiceType.setText("EOD");
            } else if (walletLogsPojo.getServiceType().equals("3")) {
                holder.txtServiceType.setText("Vendor");
            }

            // Same string matching as the service type, with the same effect for nulls and unknown
            // codes.
            if (walletLogsPojo.getSubTripType().equals("1")) {
                holder.txtSubTripType.setText("SPSD");
            } else if (walletLogsPojo.getSubTripType().equals("2")) {
                holder.txtSubTripType.setText("SPMD");
            } else if (walletLogsPojo.getSubTripType().equals("3")) {
                holder.txtSubTripType.setText("MPSD");
            }

        } else {
            holder.txtSubTripType.setVisibility(View.GONE);
            holder.txtServiceType.setVisibility(View.GONE);
        }

        // Hidden otherwise, so a recycled row never shows another entry's order number.
        if (walletLogsPojo.isOrderNumberAvailable()) {
            holder.txtOrderNumber.setVisibility(View.VISIBLE);
            holder.txtOrderNumber.setText(walletLogsPojo.getOrderNumber());
        } else {
            holder.txtOrderNumber.setVisibility(View.GONE);
        }

        // Types 1, 8, 9 and 10 use grassy_green, types 2 to 6 red and type 7 purpleish_two. An
        // unknown code leaves the colour and description from the previous bind, and a null type
        // fails on equals.
        if (walletLogsPojo.getTranxType().equals("1")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtDes.setText("Amount Added From Razorpay");
        } else if (walletLogsPojo.getTranxType().equals("2")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.txtDes.setText("Razorpay Amount Processing Fee");
        } else if (walletLogsPojo.getTranxType().equals("3")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.txtDes.setText("Withdrawal Amount");
        } else if (walletLogsPojo.getTranxType().equals("4")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.txtDes.setText("Withdrawal Service Amount");
        } else if (walletLogsPojo.getTranxType().equals("5")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.txtDes.setText("Withdrawal Reversal Amount ");
        } else if (walletLogsPojo.getTranxType().equals("6")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.txtDes.setText("Withdrawal Service Reversal Amount ");
        } else if (walletLogsPojo.getTranxType().equals("7")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.purpleish_two));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.purpleish_two));
            holder.txtDes.setText("Cash Collected From Customer");
        } else if (walletLogsPojo.getTranxType().equals("8")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtDes.setText("Excess Amount Collected");
        } else if (walletLogsPojo.getTranxType().equals("9")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtDes.setText("Main Order Earned Amount");
        } else if (walletLogsPojo.getTranxType().equals("10")) {
            holder.txtamount.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.view1.setBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtDes.setText("Main Order Bonus Earned Amount");
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list as it is now, so entries added to the caller's list show only after a
        // change notification.
        return Entries.size();
    }

}
