/*
 * Lists bank accounts with one radio button per row and reports choices through the onBankSelected
 * callback. lastSelectedPosition is the only state the rows share. Tapping a row or its radio
 * button stores that row's position and redraws the list, and binding the stored row checks its
 * button and reports its account. Edit and delete taps report the row's account with their own
 * pair of flags.
 */
package com.brivoto.octopusdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.BankDetailsPojo;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class ChooseBankAccountAdapter extends RecyclerView.Adapter<ChooseBankAccountAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAccountNumber,txtBankName,txtAccountHolderName,txtedit,txtdelete;
        public RadioButton radioButton;
        RelativeLayout bankDetailsLayout;
        ImageView imgtick;

        public MyViewHolder(View view) {

            super(view);
            txtAccountNumber = (TextView)view.findViewById(R.id.txtAccountNumber);
            txtBankName = (TextView)view.findViewById(R.id.txtBankName);
            bankDetailsLayout = (RelativeLayout)view.findViewById(R.id.bankDetailsLayout);
            txtAccountHolderName = (TextView)view.findViewById(R.id.txtAccountHolderName);
            txtedit = (TextView)view.findViewById(R.id.txtedit);
            txtdelete = (TextView)view.findViewById(R.id.txtdelete);
            radioButton = (RadioButton)view.findViewById(R.id.radioButton);
            imgtick=(ImageView)view.findViewById(R.id.imgtick);
        }
    }

    /**
     * Receives every callback. The two booleans tell apart a plain selection (false, false), an
     * edit tap (true, false) and a delete tap (false, true).
     */
    ChooseBankAccountAdapter.onBankSelected onBankSelected;
    private Allsharedpreference mAllsharedpreference;
    private int position;
    private List<BankDetailsPojo> albumList;
    private Context mContext;
    private CommonMethods mCommonMethods;
    private int rowItem =-1;
    boolean stateClicked = false;
    public ChooseBankAccountAdapter(Context mContext,
                                    List<BankDetailsPojo> albumList, ChooseBankAccountAdapter.onBankSelected onBankSelected) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onBankSelected = onBankSelected;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_details_item, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final BankDetailsPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtBankName.setText(album.getBankName());
        holder.txtAccountHolderName.setText(album.getAccountHolderName());
        holder.txtAccountNumber.setText(album.getAccountNumber());
        holder.txtedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBankSelected.onBenificiarySelected(album,true,false);
            }
        });
        // The radio button and the whole row both select by saving the position captured as the
        // final parameter when the row was bound. notifyDataSetChanged then rebinds every row, so
        // only that one button ends up checked.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.bankDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.txtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBankSelected.onBenificiarySelected(album,false,true);
            }
        });
        // Only the selected row reports, and it reports on every bind: after each tap's redraw and
        // whenever it is scrolled back into view. With an empty list nothing is bound and nothing
        // is reported.
        if (lastSelectedPosition != position){
            holder.radioButton.setChecked(false);
        }else {
            holder.radioButton.setChecked(true);
            onBankSelected.onBenificiarySelected(album,false,false);
        }
    }
    @Override
    public int getItemCount() {
        return albumList.size();
    }
    public interface onBankSelected {
        void onBenificiarySelected(BankDetailsPojo album, boolean isEdit, boolean isLongPressed);
    }
    /**
     * Starts at 0, so the first account is preselected and is reported the first time it is bound.
     */
    int lastSelectedPosition = 0;
}
