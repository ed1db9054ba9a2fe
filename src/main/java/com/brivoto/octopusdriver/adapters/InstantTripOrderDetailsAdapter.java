/*
 * Shows the stops of an instant trip, one row per order-detail record. Sub_Trip_Type decides both
 * the icon and which name and address pair is shown: the drop-point icon with the d fields, or the
 * pickup-point icon with the p fields. The list is held by reference and read again on each bind.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class InstantTripOrderDetailsAdapter extends RecyclerView.Adapter<InstantTripOrderDetailsAdapter.MyViewHolder> {

    /**
     * Holds the location text, contact name and stop-type icon for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MediumTextView txtLocation;
        public RegularTextView txtContactName;
        public ImageView imageViewIndicator;
        public MyViewHolder(View view) {
            super(view);
            txtLocation = (MediumTextView) view.findViewById(R.id.txtLocation);
            txtContactName = (RegularTextView) view.findViewById(R.id.txtContactName);
            imageViewIndicator = (ImageView) view.findViewById(R.id.imageViewIndicator);
        }
    }

    private Allsharedpreference mAllsharedpreference;
    private int position;
    private List<InstantOrderDetailsPojo> albumList;
    private Activity mContext;
    private CommonMethods mCommonMethods;
    private int rowItem =-1;
    boolean stateClicked = false;

    /**
     * The Activity supplies the resources from which the indicator drawables are loaded during
     * binding.
     */
    public InstantTripOrderDetailsAdapter(Activity mContext,
                                List<InstantOrderDetailsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_instant_order_details_adapter, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final InstantOrderDetailsPojo album = albumList.get(holder.getAdapterPosition());
            // Types 1 and 2 look the same, showing the drop icon with getdAddress and getdName.
            // Type 3 shows the pickup icon with getpAddress and getpName. For any other value none
            // of the three views is written during this bind.
            if (album.getSub_Trip_Type() == 1){
                holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_drop_point));
                holder.txtLocation.setText(album.getdAddress());
                holder.txtContactName.setText(album.getdName());
            }else if (album.getSub_Trip_Type() == 2){
                holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_drop_point));
                holder.txtLocation.setText(album.getdAddress());
                holder.txtContactName.setText(album.getdName());
            }else if (album.getSub_Trip_Type() == 3){
                holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pickup_point));
                holder.txtLocation.setText(album.getpAddress());
                holder.txtContactName.setText(album.getpName());
        }
    }
    @Override
    public int getItemCount() {
        return albumList.size();
    }

}
