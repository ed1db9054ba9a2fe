package com.brivoto.octopusdriver;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: starts the app in its host, Robolectric, from the launcher activity of
 * the manifest, against the backend replacement, and prints what each screen shows as a new
 * driver goes from the splash through the login (with the OTP the replacement prints) to the
 * home screen. Run it with: mvn test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (true) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("=== " + screen.getSimpleName() + " ===\n" + screenText(activity.getWindow().getDecorView()));
            if (activity instanceof HomeScreenActivity) {
                return;
            }
            if (activity instanceof LoginScreenActivity) {
                ((EditText) activity.findViewById(R.id.editTextPhoneNumber)).setText(state().driver.PhoneNumber);
                activity.findViewById(R.id.btnGetOtp).performClick();
                waitUntil("OTP sent", () -> state().loginOtps.containsKey(state().driver.PhoneNumber));
                ((EditText) activity.findViewById(R.id.editTextOtp)).setText(state().loginOtps.get(state().driver.PhoneNumber));
                activity.findViewById(R.id.btnVerifyOtp).performClick();
            } else if (activity.findViewById(R.id.btnSave) != null) {
                activity.findViewById(R.id.btnSave).performClick();
            }
            intent = waitForNextActivity(activity);
        }
    }
}
