/*
 * Shows a basic signup form with first name, last name, phone and email fields. Saving marks
 * IS_BASIC_SIGNUP_COMPLETE as true in shared preferences and moves to the home screen through
 * CommonMethods.
 */
package com.brivoto.octopusdriver.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

public class UserBasicSignupActivity extends AppCompatActivity {
    CommonMethods mCommonmethods;
    Allsharedpreference mAllsharedpreference;



    TextInputEditText editTextFirstName;
    TextInputEditText editTextLastName;
    TextInputEditText editTextPhoneNumber;
    TextInputEditText editTextEmail;
    ImageView imgBackButton;
    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_basic_signup);
        init();
    }

    /**
     * Creates the preference and CommonMethods helpers and binds the four input fields and two
     * buttons, then wires the back and save actions.
     */
    public void  init(){
        mAllsharedpreference =new Allsharedpreference(getApplicationContext());
        mCommonmethods=new CommonMethods(this);

        editTextFirstName=(TextInputEditText)findViewById(R.id.editTextFirstName);
        editTextLastName=(TextInputEditText)findViewById(R.id.editTextLastName);
        editTextPhoneNumber=(TextInputEditText)findViewById(R.id.editTextPhoneNumber);
        editTextEmail=(TextInputEditText)findViewById(R.id.editTextEmail);
        imgBackButton=(ImageView)findViewById(R.id.imgBackButton);
        btnSave=(Button)findViewById(R.id.btnSave);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before navigating, so it is already stored when the home
                // screen opens; the save action sends nothing over the network.
                mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE",true);
                // The move to the home screen is done by the CommonMethods helper created in init.
                mCommonmethods.movetoactivtywithfinish(HomeScreenActivity.class);
            }
        });
    }
}
