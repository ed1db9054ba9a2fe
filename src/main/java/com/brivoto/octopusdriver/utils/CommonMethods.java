package com.brivoto.octopusdriver.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

/**
 * Screen helpers shared by the activities and fragments: moving on to another screen and showing
 * a message in a dialog.
 */
public class CommonMethods {

    private Activity mActivity;

    public CommonMethods(Activity activity) {
        this.mActivity = activity;
    }

    public void movetoactivtywithfinish(Class<?> activityClass) {
        mActivity.startActivity(new Intent(mActivity, activityClass));
        mActivity.finish();
    }

    public void showalert(String message) {
        new MaterialDialog.Builder(mActivity)
                .title("Alert")
                .content(message)
                .positiveText("OK")
                .show();
    }

    /**
     * Scanning is paused while a barcode is checked; it resumes once the message is dismissed.
     */
    public void showalert(String message, final CompoundBarcodeView barcodeView) {
        new MaterialDialog.Builder(mActivity)
                .title("Alert")
                .content(message)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        barcodeView.resume();
                    }
                })
                .show();
    }

    public void showerror(String message) {
        new MaterialDialog.Builder(mActivity)
                .title("Error")
                .content(message)
                .positiveText("OK")
                .show();
    }
}
