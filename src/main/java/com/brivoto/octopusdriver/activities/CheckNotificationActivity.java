/*
 * Keeps the driver on this screen until notifications are on, with a button that opens the
 * system's notification settings for this app. onResume checks the setting every time the screen
 * returns to the front. When the driver comes back from settings with notifications enabled,
 * SplashScreenActivity starts again and this screen finishes.
 */
package com.brivoto.octopusdriver.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brivoto.octopusdriver.R;

/**
 * Shown while the app's notifications are off: new requests arrive as notifications, so the
 * driver is asked to turn them on in the app's notification settings. Once they are on, the
 * splash runs again.
 */
public class CheckNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification);
        Button btnOpenSettings = findViewById(R.id.btnOpenSettings);
        btnOpenSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so if notifications are already on when the screen
        // opens, it goes straight on to the splash.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            startActivity(new Intent(getApplicationContext(), SplashScreenActivity.class));
            finish();
        }
    }

    private void openNotificationSettings() {
        Intent intent;
        // From Android 8.0 (API 26) the app's own notification page can be opened with the package
        // extra. Older versions get the app's details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }
}
