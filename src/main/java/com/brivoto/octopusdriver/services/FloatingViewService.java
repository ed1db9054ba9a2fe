/*
 * Shows a text label as an overlay window for as long as the service lives. onCreate builds the
 * label and adds it through the WindowManager; a tap opens the home screen and calls stopSelf,
 * which leads to onDestroy removing the view kept in mFloatingView.
 */
package com.brivoto.octopusdriver.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.activities.HomeScreenActivity;

/**
 * The floating button that stays over other apps (navigation, calls) while the driver works a
 * trip. A tap brings the app back to its home screen and removes the button.
 */
public class FloatingViewService extends Service {

    private WindowManager mWindowManager;
    private View mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView floatingView = new TextView(this);
        floatingView.setText(R.string.app_name);
        floatingView.setTextColor(getResources().getColor(R.color.white));
        floatingView.setBackgroundColor(getResources().getColor(R.color.cobalt_blue));
        // Padding is given in pixels, so the label's size on screen changes with display density.
        floatingView.setPadding(24, 24, 24, 24);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatingViewService.this, HomeScreenActivity.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TOP
                // closes any screens above an existing home screen instead of stacking another one
                // on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                stopSelf();
            }
        });
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps; older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and lets touches outside the
        // label pass through to it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        mFloatingView = floatingView;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
        }
    }
}
