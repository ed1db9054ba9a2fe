/*
 * Onboarding screen from which the driver opens device settings that let the app start
 * automatically and show on the lock screen. Each card click calls its own helper, and each helper
 * opens nothing when no matching screen is found or the device is not covered. The "indicator"
 * intent extra decides whether a Next button leading to the login screen is shown. The back image
 * only finishes this screen.
 */
package com.brivoto.octopusdriver.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import java.util.List;

public class OnBoardingPermissionActivity extends AppCompatActivity {

    MaterialCardView lockScreenCardView, autoStartCardView;

    /**
     * Read from the "indicator" extra: 1 shows the Next button, 2 hides it, and any other value (0
     * when the extra is absent) keeps the visibility set by the layout.
     */
    int indicator;
    Button nxtBtn;

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;

    ImageView imgBack;

    public static final String VIVO_PACKAGE_NAME = "com.iqoo.secure";
    public static final String VIVO_GUIDE_ACTIVITY_NAME = "com.iqoo.secure.MainGuideActivity";
    public static final String VIVO_PERMISSION_TITLE = "vivo_permission_title";
    public static final String VIVO_PERMISSION_IMAGE_ID = "vivo_permission_image_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_permission);

        mCommonMethods = new CommonMethods(this);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());

        nxtBtn = (Button) findViewById(R.id.nxtBtn);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lockScreenCardView = (MaterialCardView) findViewById(R.id.lockScreenCardView);
        autoStartCardView = (MaterialCardView) findViewById(R.id.autoStartCardView);

        indicator = getIntent().getIntExtra("indicator", 0);

        if (indicator == 1) {
            nxtBtn.setVisibility(View.VISIBLE);
        } else if (indicator == 2) {
            nxtBtn.setVisibility(View.GONE);
        }

        autoStartCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutoStartPermission();
            }
        });

        lockScreenCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLockScreenSettings();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBoardingPermissionActivity.this.finish();
            }
        });

        nxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next leads on to the login screen through CommonMethods, which was built with
                // this activity in onCreate.
                mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
            }
        });
    }

    /**
     * This method helps to open app autoStart permission
     */
    private void openAutoStartPermission() {
        // The library check comes first, so getAutoStartPermission is only called on devices for
        // which the helper reports an auto-start screen.
        if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this)) {
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(this);
        }
    }

    /**
     * This method helps to open App Lock Screen Settings
     */
    private void openLockScreenSettings() {
        try {
            Intent intent = new Intent();
            // The branch is chosen by comparing Build.MANUFACTURER without regard to case;
            // manufacturers not listed here get no screen opened.
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                // For the first manufacturer the permission editor is started directly, with this
                // app's package name as an extra and no resolve check, so a missing activity
                // throws and is caught below.
                Intent showLockscreenIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                showLockscreenIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                showLockscreenIntent.putExtra("extra_pkgname", getPackageName());
                startActivity(showLockscreenIntent);
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.oppo.notification_center", "com.oppo.notification_center"));

                // Resolving first with MATCH_DEFAULT_ONLY means startActivity is only called when
                // some activity answers the component.
                List<ResolveInfo> appsList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (appsList.size() > 0) {
                    // start the intent
                    startActivity(intent);
                }
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.ScreenLockedActionControlActivity"));

                List<ResolveInfo> appsList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (appsList.size() > 0) {
                    // start the intent
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is reported to Crashlytics instead
            // of crashing the screen; the driver simply sees nothing open.
            Crashlytics.logException(e);
        }
    }

}
