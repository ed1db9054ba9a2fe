package com.brivoto.octopusdriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.octopusdriver.services.MyPubnub;
import com.brivoto.octopusdriver.utils.Allsharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend replacement, started once per JVM on the port that surefire
 * names, and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer backend;
    protected Allsharedpreference prefs;

    @Before
    public void startBackend() {
        backend = BackendServer.start(Integer.getInteger("BACKEND_PORT", 18080));
        backend.reset();
        prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        // A device has an ANDROID_ID; the host leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopRealtimeLink() throws Exception {
        Field field = MyPubnub.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        MyPubnub myPubnub = (MyPubnub) field.get(null);
        if (myPubnub != null) {
            Field pubnub = MyPubnub.class.getDeclaredField("mPubNub");
            pubnub.setAccessible(true);
            ((com.pubnub.api.PubNub) pubnub.get(myPubnub)).destroy();
            field.set(null, null);
        }
    }

    protected State state() {
        return backend.state();
    }

    /**
     * The prefs that the splash and the login leave for the seeded driver.
     */
    protected void loggedIn() {
        State.Settings settings = state().settings;
        prefs.setShared_String("API_KEY", settings.ApiKey);
        prefs.setPubnubPublishKey(settings.publishKey);
        prefs.setPubnubSubscribeKey(settings.subscribeKey);
        prefs.setPresenceChannel(settings.masterChannelName);
        prefs.setShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST", settings.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST);
        prefs.setShared_String("Minimum_Withdraw_Transaction_Amount", settings.Minimum_Withdraw_Transaction_Amount);
        prefs.setShared_String("Driver_Order_Near_KMS", settings.Driver_Order_Near_KMS);
        prefs.setShared_String("DriverID", state().driver.DriverID);
        prefs.setShared_String("SessionID", state().driver.SessionID);
        prefs.setShared_String("DRIVER_PHONENUMBER", state().driver.PhoneNumber);
        prefs.setShared_Booleen("IS_ALREADY_LOGIN", true);
        prefs.setShared_Booleen("IS_FIRST_TIME_LOGIN", true);
        prefs.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", true);
    }

    /**
     * Runs the main looper until the condition holds: answers arrive on Volley's and PubNub's own
     * threads and are delivered through the main looper.
     */
    /**
     * Gives the device a GPS fix at the given point, as its last known location.
     */
    protected LocationManager giveGpsFix(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return locationManager;
    }

    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("Timed out waiting for: " + what);
    }

    /**
     * Waits until the activity starts another one, and returns that intent.
     */
    protected Intent waitForNextActivity(final Activity activity) {
        waitUntil("next activity from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * All text that the view tree shows, one view a line.
     */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
