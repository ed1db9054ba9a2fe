/*
 * Shows one instant trip's orders in a bottom sheet, using the NewInstantOrderDetails passed in as
 * the "OrderInfo" argument. onCreateView inflates the layout and calls init, which binds the
 * views, attaches an adapter built over albumListItems and passes the argument to
 * handleTripRequestData. That method fills the header from the first order according to the sub
 * trip type, then adds the orders to the list. No network request is made here.
 */
package com.brivoto.octopusdriver.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.adapters.InstantTripOrderDetailsAdapter;
import com.brivoto.octopusdriver.pojos.InstantOrderDetailsPojo;
import com.brivoto.octopusdriver.pojos.NewInstantOrderDetails;
import com.brivoto.octopusdriver.textstyle.MediumTextView;
import com.brivoto.octopusdriver.textstyle.RegularTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class TripOrderDetailsBottomSheetFragment extends BottomSheetDialogFragment {

    Context mContext;
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    ImageView imgBackButton,imageViewRefresh,imageViewIndicator;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Given to mAdapter at construction and filled only by handleTripRequestData.
     */
    private List<InstantOrderDetailsPojo> albumListItems = new ArrayList<>();
    InstantTripOrderDetailsAdapter mAdapter;
    ProgressBar progressBar;
    LinearLayout layoutError;
    public MediumTextView txtLocation;
    public RegularTextView txtContactName;
    Button buttonNext;
    RegularTextView txtErrorText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_order_details_bottom_sheet, container, false);

        init(view);

        return view;
    }

    private void init(View view)
    {
        mContext = getContext();
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(mContext);

        imgBackButton = (ImageView) view.findViewById(R.id.imgBackButton);

        buttonNext=(Button)view.findViewById(R.id.buttonNext);

        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);

        layoutError = (LinearLayout)view.findViewById(R.id.layoutError);

        txtErrorText = (RegularTextView)view.findViewById(R.id.txtErrorText);

        imageViewRefresh = (ImageView)view.findViewById(R.id.imageViewRefresh);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        txtLocation=(MediumTextView)view.findViewById(R.id.txtLocation);

        txtContactName=(RegularTextView)view.findViewById(R.id.txtContactName);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        imageViewIndicator = (ImageView)view.findViewById(R.id.imageViewIndicator);

        mAdapter = new InstantTripOrderDetailsAdapter(getActivity(),albumListItems);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mAdapter);

        // The fragment must be created with an arguments bundle that holds a
        // NewInstantOrderDetails under "OrderInfo". Without a bundle, getArguments() returns null
        // and this line throws.
        NewInstantOrderDetails newFirebaseRequest = (NewInstantOrderDetails) getArguments().getSerializable("OrderInfo");

        handleTripRequestData(newFirebaseRequest);
    }


    /**
     * Types 1 and 2 show the first order's pickup address and name with the pickup icon, and type
     * 3 shows its drop address and name with the drop icon. Any other type leaves the header as
     * inflated but still fills the list. Types 1 to 3 read get(0), so the order list must not be
     * empty.
     */
    public void handleTripRequestData(NewInstantOrderDetails newFirebaseRequest)
    {
        if(newFirebaseRequest.getSub_Trip_Type()==1)
        {
            txtLocation.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getpAddress());
            txtContactName.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getpName());
            imageViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
        }
        else if(newFirebaseRequest.getSub_Trip_Type()==2)
        {
            imageViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_pickup_point));
            txtLocation.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getpAddress());
            txtContactName.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getpName());
        }
        else if(newFirebaseRequest.getSub_Trip_Type()==3)
        {
            imageViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_point));
            txtLocation.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getdAddress());
            txtContactName.setText(newFirebaseRequest.getOrderDetailsPojoList().get(0).getdName());
        }




        // The orders are appended, not swapped in, so calling this method twice lists every order
        // twice.
        albumListItems.addAll(newFirebaseRequest.getOrderDetailsPojoList());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
