/*
 * Works as a chain of server calls, each posted by sendRequest, which adds the driver's
 * credentials and passes "extras" to an OnSuccess callback. For withdrawals, onCreate loads the
 * accounts. getBankAccounts fills a new ChooseBankAccountAdapter, which reports rows back through
 * onBenificiarySelected. Saving, deleting or re-defaulting an account reloads the list. The submit
 * button first asks the server for the fee and total; after the driver confirms, it either
 * withdraws to selectedAccount or hands the total to PaymentGateway. Both paths end with result 1
 * and finish.
 */
package com.brivoto.octopusdriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.adapters.ChooseBankAccountAdapter;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.pojos.BankDetailsPojo;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.PaymentGateway;

/**
 * Pays money into the wallet or withdraws it to a bank account ("isPay"), starting from the
 * balance in "WalletAmount". Withdrawing lists the driver's bank accounts: a chosen row becomes
 * the default account and receives the money; accounts are added, edited and deleted here too.
 * Result code 1 tells the wallet to reload.
 */
public class PayOrWithdrawActivity extends AppCompatActivity implements ChooseBankAccountAdapter.onBankSelected {

    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    /**
     * Read once in onCreate. When true, the bank views are never looked up, so the bank fields
     * stay null.
     */
    boolean isPay;
    EditText editTextAmount, editTextAccountHolderName, editTextBankName, editTextAccountNumber, editTextIfscCode;
    LinearLayout layoutAccountForm;
    RecyclerView bankAccountsRecyclerView;
    /**
     * The chosen row, which the adapter reports each time it binds it (the first row at first).
     */
    BankDetailsPojo selectedAccount;
    /**
     * The account the form shows; one without a BeneficiaryId is a new account.
     */
    BankDetailsPojo editedAccount;

    /**
     * Lets success callbacks parse extras with JSON calls that can throw. sendRequest catches a
     * thrown JSONException and only logs it.
     */
    interface OnSuccess {
        void onSuccess(JSONObject extras) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_or_withdraw);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        mCommonMethods = new CommonMethods(PayOrWithdrawActivity.this);
        isPay = getIntent().getBooleanExtra("isPay", false);
        // If the extra is missing, the balance text is left as the layout set it.
        Double walletAmount = (Double) getIntent().getSerializableExtra("WalletAmount");
        if (walletAmount != null) {
            ((TextView) findViewById(R.id.txtWalletAmount)).setText("Wallet balance: \u20B9" + walletAmount);
        }
        editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setText(isPay ? "Pay" : "Withdraw");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAmountDetails();
            }
        });
        // Pay mode stops here. The account list is hidden and never requested, so selectedAccount
        // stays null, which getAmountDetails accepts only when paying.
        if (isPay) {
            findViewById(R.id.layoutBankAccounts).setVisibility(View.GONE);
            return;
        }

        layoutAccountForm = (LinearLayout) findViewById(R.id.layoutAccountForm);
        editTextAccountHolderName = (EditText) findViewById(R.id.editTextAccountHolderName);
        editTextBankName = (EditText) findViewById(R.id.editTextBankName);
        editTextAccountNumber = (EditText) findViewById(R.id.editTextAccountNumber);
        editTextIfscCode = (EditText) findViewById(R.id.editTextIfscCode);
        bankAccountsRecyclerView = (RecyclerView) findViewById(R.id.bankAccountsRecyclerView);
        bankAccountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnAddAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountForm(new BankDetailsPojo());
            }
        });
        findViewById(R.id.btnSaveAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccount();
            }
        });
        getBankAccounts();
    }

    /**
     * Edit sends (true, false), delete (false, true), and the chosen row (false, false) on every
     * bind; a chosen row that is not the default is made the default.
     */
    @Override
    public void onBenificiarySelected(final BankDetailsPojo album, boolean isEdit, boolean isLongPressed) {
        if (isEdit) {
            showAccountForm(album);
        } else if (isLongPressed) {
            new MaterialDialog.Builder(this)
                    .title("Delete bank account")
                    .content("Delete the account " + album.getAccountNumber() + "?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            changeAccount(AllVariables.URL_Delete_Driver_Beneficiary_Account, album, "Bank account deleted");
                        }
                    })
                    .show();
        } else {
            selectedAccount = album;
            // Only a non-default row costs a request. For example, choosing row B sends the
            // make-default call, and its success reloads the list. The new adapter binds its first
            // row, which, with the default listed first, is B with isDefaultAccount true, so the
            // cycle stops.
            if (!album.isDefaultAccount()) {
                changeAccount(AllVariables.URL_Make_Default_Driver_Beneficiary_Account_For_Bank_Account, album, "Default account changed");
            }
        }
    }

    private void showAccountForm(BankDetailsPojo account) {
        editedAccount = account;
        editTextAccountHolderName.setText(account.getAccountHolderName());
        editTextBankName.setText(account.getBankName());
        editTextAccountNumber.setText(account.getAccountNumber());
        editTextIfscCode.setText(account.getBankIfscCode());
        layoutAccountForm.setVisibility(View.VISIBLE);
    }

    private void saveAccount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AccountHolderName", editTextAccountHolderName.getText().toString());
        params.put("BankName", editTextBankName.getText().toString());
        params.put("AccountNumber", editTextAccountNumber.getText().toString());
        params.put("BankIfscCode", editTextIfscCode.getText().toString());
        String url = AllVariables.URL_Add_Driver_Beneficiary_Account_For_Bank_Account;
        // A form opened by the add button holds a new BankDetailsPojo whose BeneficiaryId is null,
        // so it goes to the add URL. An edited row carries its id to the update URL.
        if (editedAccount.getBeneficiaryId() != null) {
            url = AllVariables.URL_Update_Driver_Beneficiary_Account_For_Bank_Account;
            params.put("BeneficiaryId", editedAccount.getBeneficiaryId());
        }
        sendRequest(url, params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject extras) {
                layoutAccountForm.setVisibility(View.GONE);
                Toast.makeText(PayOrWithdrawActivity.this, "Bank account saved", Toast.LENGTH_SHORT).show();
                getBankAccounts();
            }
        });
    }

    private void changeAccount(String url, BankDetailsPojo account, final String done) {
        Map<String, String> params = new HashMap<String, String>();
        // Delete and make-default send the same single field; only the url decides which change
        // the server makes, and the caller supplies the toast text.
        params.put("BeneficiaryId", account.getBeneficiaryId());
        sendRequest(url, params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject extras) {
                Toast.makeText(PayOrWithdrawActivity.this, done, Toast.LENGTH_SHORT).show();
                getBankAccounts();
            }
        });
    }

    /**
     * The default account comes first, and a new adapter preselects the first row.
     */
    private void getBankAccounts() {
        sendRequest(AllVariables.URL_List_All_Driver_Beneficiary_Accounts, new HashMap<String, String>(), new OnSuccess() {
            @Override
            public void onSuccess(JSONObject extras) throws JSONException {
                JSONArray Data = extras.getJSONArray("Data");
                List<BankDetailsPojo> bankAccounts = new ArrayList<>();
                // Cleared before the adapter is replaced, so an empty list, or a parse failure
                // part-way through, leaves no account chosen; getAmountDetails then refuses to
                // withdraw.
                selectedAccount = null;
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject account = Data.getJSONObject(i);
                    BankDetailsPojo pojo = new BankDetailsPojo();
                    pojo.setBeneficiaryId(account.getString("BeneficiaryId"));
                    pojo.setAccountHolderName(account.getString("AccountHolderName"));
                    pojo.setBankName(account.getString("BankName"));
                    pojo.setAccountNumber(account.getString("AccountNumber"));
                    pojo.setBankIfscCode(account.getString("BankIfscCode"));
                    pojo.setDefaultAccount(account.getBoolean("defaultAccount"));
                    bankAccounts.add(pojo);
                }
                bankAccountsRecyclerView.setAdapter(new ChooseBankAccountAdapter(PayOrWithdrawActivity.this, bankAccounts, PayOrWithdrawActivity.this));
            }
        });
    }

    /**
     * Shows the amount with its withdrawal service charge or its payment processing fee, and
     * goes on once the driver confirms.
     */
    private void getAmountDetails() {
        // Withdrawing needs a chosen account. Paying does not, since pay mode never loads
        // accounts.
        if (!isPay && selectedAccount == null) {
            Toast.makeText(this, "Please add a bank account", Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("Amount", editTextAmount.getText().toString());
        // The amount is sent as typed. This code reads Amount and Total_Amount from both
        // endpoints, plus Processing_Fee_Amount when paying or Service_Tax_Amount when
        // withdrawing.
        String url = isPay ? AllVariables.URL_Driver_Fetch_Complete_Add_Money_Total_Amount_Information : AllVariables.URL_Driver_Fetch_Service_Amount;
        sendRequest(url, params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject extras) throws JSONException {
                // Captured as final so the dialog's button passes the server's total, not a figure
                // worked out here.
                final double total = extras.getDouble("Total_Amount");
                String fee = isPay ? "Processing fee: \u20B9" + extras.getDouble("Processing_Fee_Amount")
                        : "Service charge: \u20B9" + extras.getDouble("Service_Tax_Amount");
                new MaterialDialog.Builder(PayOrWithdrawActivity.this)
                        .title(isPay ? "Pay" : "Withdraw")
                        .content("Amount: \u20B9" + extras.getDouble("Amount") + "\n" + fee + "\nTotal: \u20B9" + total)
                        .positiveText(isPay ? "Pay" : "Withdraw")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (isPay) {
                                    pay(total);
                                } else {
                                    // Reuses the same map, which already holds Amount and, because
                                    // getParams writes into it, the credentials from the fee
                                    // request. withdraw adds BeneficiaryId, and the next getParams
                                    // overwrites the credential keys with their current values.
                                    withdraw(params);
                                }
                            }
                        })
                        .show();
            }
        });
    }

    private void withdraw(Map<String, String> params) {
        params.put("BeneficiaryId", selectedAccount.getBeneficiaryId());
        sendRequest(AllVariables.URL_Driver_Withdraw_Amount, params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject extras) {
                Toast.makeText(PayOrWithdrawActivity.this, "Amount withdrawn", Toast.LENGTH_SHORT).show();
                // Result 1 asks the caller to reload the wallet; pay sets the same code only when
                // PaymentGateway reports success.
                setResult(1);
                finish();
            }
        });
    }

    private void pay(double total) {
        // The charged amount is the server's total, which includes the processing fee. On failure
        // the screen stays open, so the driver can try again.
        PaymentGateway.pay(total, new PaymentGateway.PaymentListener() {
            @Override
            public void onPaymentResult(boolean paid) {
                if (paid) {
                    setResult(1);
                    finish();
                } else {
                    mCommonMethods.showalert("The payment did not go through. Nothing was added to your wallet.");
                }
            }
        });
    }

    /**
     * Posts the params with the driver's credentials; a failure shows its message, and an
     * expired session goes back to the login.
     */
    private void sendRequest(String url, final Map<String, String> params, final OnSuccess onSuccess) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("PayOrWithdraw", "Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject extras = jsonObject.getJSONObject("extras");
                    if (jsonObject.getBoolean("success")) {
                        onSuccess.onSuccess(extras);
                    } else if (extras.getInt("msg") == 6) {
                        Toast.makeText(PayOrWithdrawActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                        mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN", false);
                        Intent intent = new Intent(PayOrWithdrawActivity.this, LoginScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other failure looks up its text by index in
                        // AllVariables.ApiMessages.
                        mCommonMethods.showalert(AllVariables.ApiMessages[extras.getInt("msg")]);
                    }
                } catch (JSONException e) {
                    Log.v("PayOrWithdraw", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PayOrWithdraw", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Writes into the caller's map rather than a copy, so once Volley has asked for
                // the params the map also holds ApiKey, DriverID and SessionID.
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("DriverID", mAllsharedPreference.getShared_String("DriverID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };
        // The timeout is 500000 ms and there are no retries, so a payment, withdrawal or account
        // call is never resent by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));
    }
}
