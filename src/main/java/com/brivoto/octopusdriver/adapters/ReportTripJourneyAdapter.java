/*
 * Lists report reasons as tappable text rows. Each tap hands the row's ReportPojo to the
 * onReportAction callback supplied at construction, so the caller decides how a chosen reason is
 * handled. Holders are marked non-recyclable when created, so each row keeps its own view instead
 * of sharing one across positions.
 */
package com.brivoto.octopusdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.ReportPojo;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class ReportTripJourneyAdapter extends RecyclerView.Adapter<ReportTripJourneyAdapter.MyViewHolder> {

    private int indicator;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private int position;
    int rowItem = -1;
    private Context mContext;
    /**
     * The callback is used without a null check, so it must be set before any row is tapped.
     */
    private onReportAction onReportAction;
    private List<ReportPojo> albumList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtReport;


        public MyViewHolder(View view) {
            super(view);
            // Stops RecyclerView from reusing this holder for other positions, at the cost of one
            // view per row.
            setIsRecyclable(false);
            txtReport = view.findViewById(R.id.txtReport);

        }
    }


    public ReportTripJourneyAdapter(Context mContext, List<ReportPojo> albumList, onReportAction onReportAction) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onReportAction = onReportAction;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int index) {
        if(holder instanceof  MyViewHolder) {
            position = holder.getAdapterPosition();

            mAllsharedpreference = new Allsharedpreference(mContext);
            // The item is read by adapter position and captured by the click listener below.
            final ReportPojo album = albumList.get(holder.getAdapterPosition());

            holder.txtReport.setText(album.getReason());


            holder.txtReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the item captured at bind time, so a tap reports the reason shown on
                    // that row.
                    onReportAction.onReportClick(album);


                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Implemented by the caller to receive the reason the user picked.
     */
    public interface onReportAction {
        public void onReportClick(ReportPojo reportPojo);
    }

}
