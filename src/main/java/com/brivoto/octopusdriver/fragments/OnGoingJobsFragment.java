/*
 * Shows the driver's referral code, which is the phone number stored under DRIVER_PHONENUMBER in
 * shared preferences. A button shares an invitation carrying that number through any app that
 * accepts plain text. init reads the stored number once for the label, and the share button reads
 * it again on each tap, so each uses the preference value at the moment it runs.
 */
package com.brivoto.octopusdriver.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.textstyle.BoldTextView;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

public class OnGoingJobsFragment extends Fragment {
    BoldTextView txtDriverReferralCode;
    CommonMethods mCommonMethods;
    Button buttonShare;
    Allsharedpreference mAllsharedPreference;

    public OnGoingJobsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_on_going_jobs, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        txtDriverReferralCode = (BoldTextView) view.findViewById(R.id.txtDriverReferralCode);
        mCommonMethods = new CommonMethods(getActivity());
        buttonShare = (Button) view.findViewById(R.id.buttonShare);
        mAllsharedPreference = new Allsharedpreference(getContext());


        txtDriverReferralCode.setText(mAllsharedPreference.getShared_String("DRIVER_PHONENUMBER"));


        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invitation text ends with the number, which is also set as the subject for
                // apps that use one. The chooser asks the driver to pick a target app on every
                // tap.
                String driverCode = "Hey , I'm referring you to install Octopus Driver application.Install by entering my mobile number as my referral code: "+mAllsharedPreference.getShared_String("DRIVER_PHONENUMBER");
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mAllsharedPreference.getShared_String("DRIVER_PHONENUMBER"));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, driverCode);
                startActivity(Intent.createChooser(sharingIntent, "Octopus Driver"));
            }
        });
    }

}
