/*
 * Checks the start and login screens against the backend replacement. It covers where the splash
 * sends a fresh install, a logged-in driver, a device whose maker has auto-start and lock-screen
 * pages, an outdated build, and a device with notifications off. It then covers OTP login with the
 * right code, a wrong code and an unknown number, and the return to login once a session is no
 * longer known. Screens are built with Robolectric, and asynchronous answers are awaited with
 * waitUntil or waitForNextActivity. Results are read back from the preferences in prefs and from
 * the replacement's state().
 */
package com.brivoto.octopusdriver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivoto.octopusdriver.activities.CheckNotificationActivity;
import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;
import com.brivoto.octopusdriver.activities.OnBoardingPermissionActivity;
import com.brivoto.octopusdriver.activities.ReportTripJourneyActivity;
import com.brivoto.octopusdriver.activities.SplashScreenActivity;
import com.brivoto.octopusdriver.activities.UserBasicSignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void splashRegistersAFreshInstallAndSendsItToLogin() {
        // A fresh install has no stored login, so the splash must register it and go on to login.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
        // The stored API key and presence channel must equal the replacement's settings, which
        // shows the splash kept what it was given.
        assertEquals(state().settings.ApiKey, prefs.getShared_String("API_KEY"));
        assertEquals(state().settings.masterChannelName, prefs.getPresenceChannel());
        // The FCM token may reach the replacement after the login screen has started, so it is
        // polled for instead of asserted at once.
        waitUntil("FCM token stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state().driver.FCM_Token != null;
            }
        });
    }

    @Test
    public void splashSendsALoggedInDriverHome() {
        // With a stored login, the splash must skip login altogether.
        loggedIn();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void aMakerWithPermissionPagesIsOnboardedBeforeLogin() {
        // Setting the maker and registering its auto-start page with the shadow package manager
        // lets an intent for that page resolve; the test expects this to lead to onboarding
        // instead of login.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStartPage = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStartPage);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        assertEquals(OnBoardingPermissionActivity.class.getName(), next.getComponent().getClassName());

        OnBoardingPermissionActivity onboarding = Robolectric.buildActivity(OnBoardingPermissionActivity.class, next).setup().get();
        // Each card click starts one intent, and it is read straight after the click so the queue
        // of started intents stays in step with the clicks.
        onboarding.findViewById(R.id.autoStartCardView).performClick();
        assertEquals(autoStartPage, shadowOf(onboarding).getNextStartedActivity().getComponent());
        onboarding.findViewById(R.id.lockScreenCardView).performClick();
        // The lock-screen card opens its page by action, not by component, so the action is what
        // is compared.
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(onboarding).getNextStartedActivity().getAction());
        onboarding.findViewById(R.id.nxtBtn).performClick();
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashHoldsAnOldVersionWithTheUpdateDialog() {
        // A latest version of 2 must be newer than this build, so the splash stops at the update
        // dialog.
        backend.setLatestVersion(2);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("NEW VERSION IS AVAILABLE IN PLAY STORE", dialog.getTitleView().getText().toString());
        // No started activity shows that the dialog holds the splash, rather than showing while it
        // moves on to login.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAsksForNotificationsWhenTheyAreOff() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the splash hands over to the check screen without any wait and
        // finishes itself.
        shadowOf(manager).setNotificationsEnabled(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(CheckNotificationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        CheckNotificationActivity check = Robolectric.buildActivity(CheckNotificationActivity.class).setup().get();
        check.findViewById(R.id.btnOpenSettings).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
        // Notifications are turned back on before the screen is rebuilt, so the new instance sees
        // them enabled as it starts.
        shadowOf(manager).setNotificationsEnabled(true);
        // Once notifications are on, the screen goes back to the splash.
        check = Robolectric.buildActivity(CheckNotificationActivity.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightOtpLogsInAndStoresTheSession() {
        // The key the splash would have stored is set directly, because these tests open login
        // without the splash.
        prefs.setShared_String("API_KEY", state().settings.ApiKey);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        // Once requestOtp returns, the replacement holds the code it sent for this number in
        // loginOtps.
        requestOtp(login);
        ((EditText) login.findViewById(R.id.editTextOtp)).setText(state().loginOtps.get(state().driver.PhoneNumber));
        login.findViewById(R.id.btnVerifyOtp).performClick();

        // A first login goes on to basic signup, not home; the asserts below show the driver,
        // session and phone stored along with both login flags.
        assertEquals(UserBasicSignupActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        assertEquals(state().driver.DriverID, prefs.getShared_String("DriverID"));
        assertEquals(state().driver.SessionID, prefs.getShared_String("SessionID"));
        assertEquals(state().driver.PhoneNumber, prefs.getShared_String("DRIVER_PHONENUMBER"));
        assertTrue(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
        assertTrue(prefs.getShared_Booleen("IS_FIRST_TIME_LOGIN"));
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndStays() {
        prefs.setShared_String("API_KEY", state().settings.ApiKey);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        requestOtp(login);
        String otp = state().loginOtps.get(state().driver.PhoneNumber);
        ((EditText) login.findViewById(R.id.editTextOtp)).setText(otp.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btnVerifyOtp).performClick();

        waitUntil("error dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // instanceof is false for null, so this also waits for any dialog to appear at
                // all.
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        // The dialog's body shows the server's error code as it came.
        assertEquals("INVALID_OTP", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    @Test
    public void anUnknownPhoneNumberIsRefused() {
        prefs.setShared_String("API_KEY", state().settings.ApiKey);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextPhoneNumber)).setText("1112223333");
        login.findViewById(R.id.btnGetOtp).performClick();
        waitUntil("error dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        assertEquals("PHONE_NUMBER_NOT_REGISTERED", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void anExpiredSessionSendsTheDriverBackToLogin() {
        loggedIn();
        // A session id the replacement never issued makes the next backend call come back as
        // expired.
        prefs.setShared_String("SessionID", "an-old-session");
        // The report screen calls the backend as it starts; the stale session must send it to
        // login and clear the login flag.
        ReportTripJourneyActivity screen = Robolectric.buildActivity(ReportTripJourneyActivity.class).setup().get();
        assertEquals(LoginScreenActivity.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
        assertFalse(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    /**
     * Enters the seeded driver's number, asks for an OTP and blocks until the OTP layout is shown,
     * which marks the request as answered.
     */
    private void requestOtp(final LoginScreenActivity login) {
        ((EditText) login.findViewById(R.id.editTextPhoneNumber)).setText(state().driver.PhoneNumber);
        login.findViewById(R.id.btnGetOtp).performClick();
        waitUntil("OTP field", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.layoutOtp).isShown();
            }
        });
    }
}
