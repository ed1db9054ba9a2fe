package com.brivoto.octopusdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivoto.octopusdriver.R;

/**
 * Pays money into the wallet or withdraws it to a bank account ("isPay"), starting from the
 * balance in "WalletAmount".
 */
public class PayOrWithdrawActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_or_withdraw);
    }
}
