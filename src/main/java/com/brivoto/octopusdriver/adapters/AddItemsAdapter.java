/*
 * Shows a list of items as checkable rows and keeps a second list, passed in by the caller, of the
 * items the user has ticked. Ticking or unticking a row flips the item's selected flag and adds it
 * to or removes it from that list. It then reports the list's new size through ItemCheckedListener
 * and redraws every row. A row's order-details block is shown only while its item is selected, and
 * tapping the barcode image passes the item to the listener. Both lists are held by reference, so
 * the caller sees each change to the selected list.
 */
package com.brivoto.octopusdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.pojos.ItemPojo;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.List;

public class AddItemsAdapter extends RecyclerView.Adapter<AddItemsAdapter.MyViewHolder> {

    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewBarcode;
        public RegularTextView txtItemName,txtContactPersonName,txtContactMobileNumber,txtContactAddress;
        RegularTextView txtBarcode;
        public MediumTextView txtWeight ,txtOrderNumber,txtOrderType;
        public CheckBox checkBox;
        public LinearLayout layoutOrderDetails,layoutBarcode;
        public MyViewHolder(View view) {
            super(view);
            // Stops RecyclerView from reusing this holder for another position, so the text,
            // visibility and listeners set in one bind stay with this row's views.
            setIsRecyclable(false);
            layoutOrderDetails = (LinearLayout) view.findViewById(R.id.layoutOrderDetails);
            txtItemName = (RegularTextView) view.findViewById(R.id.txtItemName);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            imageViewBarcode = (ImageView) view.findViewById(R.id.imageViewBarcode);
            txtWeight = (MediumTextView) view.findViewById(R.id.txtWeight);
            txtContactPersonName = (RegularTextView) view.findViewById(R.id.txtContactPersonName);
            txtContactMobileNumber = (RegularTextView) view.findViewById(R.id.txtContactMobileNumber);
            txtContactAddress = (RegularTextView) view.findViewById(R.id.txtContactAddress);
            txtOrderType = (MediumTextView) view.findViewById(R.id.txtOrderType);
            txtOrderNumber = (MediumTextView) view.findViewById(R.id.txtOrderNumber);
            txtBarcode = (RegularTextView)view.findViewById(R.id.txtBarcode);
            layoutBarcode = (LinearLayout)view.findViewById(R.id.layoutBarcode);
        }
    }

    private Allsharedpreference mAllsharedpreference;
    private int position;
    /**
     * albumList supplies the rows and their count, while albumListSelected is the caller's list
     * that the checkbox handler appends to and removes from.
     */
    private List<ItemPojo> albumList , albumListSelected ;
    private Context mContext;
    private CommonMethods mCommonMethods;
    int rowItem =-1;
    private int indicator;
    private ItemCheckedListener itemCheckedListener;

    /**
     * Both click handlers call the listener without a null check, so a listener must be passed.
     */
    public AddItemsAdapter(Context mContext,
                          List<ItemPojo> albumList,
                          List<ItemPojo> albumListSelected, ItemCheckedListener itemCheckedListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListSelected = albumListSelected ;
        this.itemCheckedListener = itemCheckedListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_items_adpter, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        if (myViewHolder instanceof AddItemsAdapter.MyViewHolder) {
            this.position = myViewHolder.getAdapterPosition();
            mAllsharedpreference = new Allsharedpreference(mContext);
            final ItemPojo album = albumList.get(myViewHolder.getAdapterPosition());
            myViewHolder.txtItemName.setText(album.getItemName());
            // Any change listener is cleared, and selection changes come only from the click
            // listener below, which fires on user taps and not on the setChecked call that
            // restores the box from the item's flag.
            myViewHolder.checkBox.setOnCheckedChangeListener(null);
            myViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already reflects the state after the tap. Checking appends the
                    // item, and unchecking uses List.remove(Object), which drops the first equal
                    // element. After three ticks and one untick the listener receives 2, and
                    // notifyDataSetChanged rebinds all rows so each details block follows its
                    // flag.
                    if(myViewHolder.checkBox.isChecked()){
                        album.setSelected(true);
                        albumListSelected.add(album);
                        itemCheckedListener.onItemChecked(albumListSelected.size());
                        notifyDataSetChanged();
                    }else {
                        album.setSelected(false);
                        albumListSelected.remove(album);
                        itemCheckedListener.onItemChecked(albumListSelected.size());
                        notifyDataSetChanged();
                    }
                }
            });
            myViewHolder.checkBox.setChecked(album.isSelected());
            myViewHolder.imageViewBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckedListener.onBarcodeClicked(album);
                }
            });
            myViewHolder.txtBarcode.setText(album.getItemBarcode());
            // Unselected rows hide the order-details block with GONE, so it takes no space in the
            // row.
            if(album.isSelected()){
                myViewHolder.layoutOrderDetails.setVisibility(View.VISIBLE);
            }else {
                myViewHolder.layoutOrderDetails.setVisibility(View.GONE);
            }
            myViewHolder.txtContactPersonName.setText(album.getContactPersonName());
            // The phone number is shown after three spaces, and the weight gets a " Kgs" suffix,
            // so 12.5 is shown as "12.5 Kgs".
            myViewHolder.txtContactMobileNumber.setText("   "+album.getContactPhoneNumber());
            myViewHolder.txtContactAddress.setText(album.getContactAddress());
            myViewHolder.txtWeight.setText(album.getItem_Gross_Weight() + " Kgs");
            myViewHolder.txtOrderNumber.setText(album.getOrderId());

            // Codes 1 and 3 both read "Drop At" and codes 2 and 4 both read "Picked From", while
            // codes 5 to 8 use string resources. Any other code sets no text, so the view keeps
            // what the layout gives it.
            if (album.getRoute_Action_Next() == 1){
                myViewHolder.txtOrderType.setText("Drop At");
            }else if (album.getRoute_Action_Next() == 2){
                myViewHolder.txtOrderType.setText("Picked From");
            }else if (album.getRoute_Action_Next() == 3){
                myViewHolder.txtOrderType.setText("Drop At");
            }else if (album.getRoute_Action_Next() == 4){
                myViewHolder.txtOrderType.setText("Picked From");
            }else if (album.getRoute_Action_Next() == 5){
                myViewHolder.txtOrderType.setText(R.string.txtPickupHub);
            }else if (album.getRoute_Action_Next() == 6){
                myViewHolder.txtOrderType.setText(R.string.txtDropHub);
            } else if (album.getRoute_Action_Next() == 7){
                myViewHolder.txtOrderType.setText(R.string.txtGroupPickupHub);
            }else if (album.getRoute_Action_Next() == 8){
                myViewHolder.txtOrderType.setText(R.string.txtGroupDropHub);
            }
        }
    }
    @Override
    public int getItemCount() {
        return albumList.size();
    }
    /**
     * onItemChecked receives the selected-item count.
     */
    public interface ItemCheckedListener {
        void onItemChecked(int itemCount);
        /**
         * Called with the row's item when its barcode image is tapped, and the selection is left
         * unchanged.
         */
        void onBarcodeClicked(ItemPojo album);
    }
}
