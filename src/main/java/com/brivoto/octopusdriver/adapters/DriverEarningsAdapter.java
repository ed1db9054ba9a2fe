/*
 * Shows one read-only row per earnings record, with four money amounts marked with a rupee prefix
 * and a salary date. No clicks or selection are handled, and rows are filled only from the data.
 * The list is held by reference and its current size gives the row count.
 */
package com.brivoto.octopusdriver.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.EarningsPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class DriverEarningsAdapter extends RecyclerView.Adapter<DriverEarningsAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtSalaryDate,txtContactName;
        public MediumTextView txtEarningAmount , txtCollectionAmount,
                txtBonusAmount , txtBalanceAmount;
        public ImageView imageViewIndicator;
        public MyViewHolder(View view) {
            super(view);
            txtEarningAmount = (MediumTextView) view.findViewById(R.id.txtEarningAmount);
            txtCollectionAmount = (MediumTextView) view.findViewById(R.id.txtCollectionAmount);
            txtBonusAmount = (MediumTextView) view.findViewById(R.id.txtBonusAmount);
            txtBalanceAmount = (MediumTextView) view.findViewById(R.id.txtBalanceAmount);
            txtSalaryDate = (RegularTextView) view.findViewById(R.id.txtSalaryDate);

        }
    }

    private Allsharedpreference mAllsharedpreference;
    private int position;
    private List<EarningsPojo> albumList ;
    private Activity mContext;
    private CommonMethods mCommonMethods;
    private int rowItem =-1;
    boolean stateClicked = false;

    /**
     * The list is kept by reference, so changes made to it appear only after the caller notifies
     * the adapter.
     */
    public DriverEarningsAdapter(Activity mContext,
                                List<EarningsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_driver_salary_logs_adapter, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final EarningsPojo album = albumList.get(holder.getAdapterPosition());
        // Each amount is appended to "Rs. " by string concatenation without rounding or grouping,
        // so 1500 is shown as "Rs. 1500".
        holder.txtEarningAmount.setText("Rs. "+album.getTotal_Earned_Amount());
        holder.txtCollectionAmount.setText("Rs. "+album.getTotal_Collected_Amount());
        holder.txtBonusAmount.setText("Rs. "+album.getBonus_Earned_Amount());
        holder.txtBalanceAmount.setText("Rs. "+album.getCurrent_Balance_Amount());
        // The date is shown exactly as the record gives it, with no parsing or formatting.
        holder.txtSalaryDate.setText(album.getSalaryDate());

    }
    @Override
    public int getItemCount() {
        return albumList.size();
    }

}
