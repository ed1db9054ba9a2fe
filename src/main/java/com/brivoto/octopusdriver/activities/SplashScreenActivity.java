/*
 * Runs the launch check for the driver app on every resume. It confirms notifications are enabled,
 * asks once for auto-start permission where the device offers it, collects the app version and
 * device identity, and posts them to the splash endpoint. A successful reply stores an API key and
 * server settings in shared preferences, starts a separate FCM token upload, and routes to home,
 * login or an onboarding permission screen. If the reply does not mark the app as the latest
 * version, a blocking update dialog is shown instead. The device fields are written by
 * getosanddeviceid before either request is queued, because Volley reads them later in getParams.
 */
package com.brivoto.octopusdriver.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.application.AppController;
import com.brivoto.octopusdriver.application.ClientSSLSocketFactory;
import com.brivoto.octopusdriver.utils.AllVariables;
import com.brivoto.octopusdriver.utils.Allsharedpreference;
import com.brivoto.octopusdriver.utils.CommonMethods;
import com.google.firebase.iid.FirebaseInstanceId;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set in getosanddeviceid just before sendtoDatabase queues the request, and read when Volley
     * builds the body. If the package lookup fails, versionid keeps its previous value, which is
     * null on the first run.
     */
    private String DeviceName, DeviceID, OSName,versionid;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private ProgressBar progressBar;
    private MaterialDialog mMaterialDialog;
    private TextView statusText;
    /**
     * Request code that routes the system battery dialog's result back into powerMangerSettings
     * through onActivityResult.
     */
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Sets the window background and transparent system bars before the views are looked up;
        // below API 21 the window is left unchanged.
        setStatusBarGradiant(this);
        progressBar = findViewById(R.id.progressBar);

        statusText=findViewById(R.id.statusText);
        // Both helpers are created here because onResume, which always follows onCreate, uses them
        // at once.
        mCommonMethods = new CommonMethods(this);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());



    }

    /**
     * Runs the permission check and then the whole splash request on every resume, so coming back
     * from settings, the store or the update dialog sends the device registration again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Acts as the gate for the whole splash flow. With notifications off, it hands over to
     * CheckNotificationActivity and no registration is sent. Otherwise, device data is posted
     * whether or not auto-start was granted.
     */
    private void checkPermissions() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {

            // Once the flag is stored as true, the auto-start prompt is skipped on every later
            // resume.
            if (mAllsharedpreference.getShared_Booleen("AUTO_START_ENABLED")){
                getosanddeviceid();
            }else {
                if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this)) {
                    // perform auto start permission request
                    boolean autoStartPermission=AutoStartPermissionHelper.getInstance().getAutoStartPermission(this);
                    // Stores what the helper returned, so a false result means the prompt is tried
                    // again on the next resume. Where the permission is not available, the flag is
                    // left as it was.
                    mAllsharedpreference.setShared_Booleen("AUTO_START_ENABLED",autoStartPermission);
                }

                getosanddeviceid();
            }
        } else {

            startActivity(new Intent(getApplicationContext(), CheckNotificationActivity.class));
            // Finishing removes the splash from the back stack, so going back from the
            // notification screen does not return here.
            finish();
        }
    }

    /**
     * Runs after the system battery dialog closes. If the app is still not exempt it asks again,
     * so the dialog reappears until the user allows it. When the app is exempt, or below API 23
     * where no exemption exists, it goes to login.
     */
    private void powerMangerSettings() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("bool", String.valueOf(pm.isIgnoringBatteryOptimizations(getPackageName())));
            if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                askIgnoreOptimization();
            } else {

                mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
            }
        }else {
            mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
        }


    }

    /**
     * The annotation covers the API 23 constant; the runtime version test still guards it and
     * falls back to the device request on older systems.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void askIgnoreOptimization() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI names this app as the one to exempt; the answer comes back through
            // onActivityResult with the request code above.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
        } else {

            getosanddeviceid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the battery request is handled here; any other code just reaches the super call.
        if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
            powerMangerSettings();
        }


    }

    /**
     * Fills the version, device name and device ID fields, shows the progress bar, and then sends
     * the registration. The send must come last because its parameters read these fields.
     */
    private void getosanddeviceid() {

        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);


            // versionCode is widened to double, so the string gets a decimal part: a versionCode
            // of 12 becomes "12.0", which is what AppVersion carries.
            double version = info.versionCode;
            Log.v("sanjayred", String.valueOf(version));
            versionid=String.valueOf(version);
            Log.v("sanjayresponced",versionid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The bar stays visible until the response or error listener hides it.
        progressBar.setVisibility(View.VISIBLE);


        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        String versionRelease = Build.VERSION.RELEASE;

        OSName = "ANDROID";
        // Maker and model are joined with no separator; for example, maker "M" and model "A5" give
        // "MA5".
        DeviceName = manufacturer + model;

        // ANDROID_ID is the per-device value sent to the server as DeviceID.
        DeviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        sendtoDatabase();

    }


    /**
     * Posts the device data to the splash URL using the app's SSL socket factory and acts on the
     * JSON reply. Volley delivers both listeners on the main thread, so they can change the views
     * directly.
     */
    private void sendtoDatabase() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Splash_Screen, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);

                Log.v("responced", "Login Response received");

                try {
                    progressBar.setProgress(70);
                    // A non-JSON body or any missing key throws JSONException and lands in the
                    // catch, which shows the red status text. Values stored before the failing key
                    // stay stored, and the screen waits for the next resume.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        progressBar.setProgress(90);
                        JSONObject resultspass = jsonObject.getJSONObject("extras");

                        String apiKeyotp = resultspass.getString("ApiKey");
                        progressBar.setProgress(95);

                        // Stored before getFirebaseToken is called, because that request's
                        // getParams reads API_KEY from preferences.
                        mAllsharedpreference.setShared_String("API_KEY", apiKeyotp);

                        // Queued as a separate request; its outcome never holds back the routing
                        // below.
                        getFirebaseToken();

                        // All four objects must be present in extras. If any one is missing, the
                        // call throws before any of the settings below are saved.
                        JSONObject PubnubData = resultspass.getJSONObject("PubnubData");
                        JSONObject RazorpayData = resultspass.getJSONObject("RazorpayData");
                        JSONObject DeliverySettingData = resultspass.getJSONObject("DeliverySettingData");
                        JSONObject AppSettingData = resultspass.getJSONObject("AppSettingData");

                        String publishKey = PubnubData.getString("publishKey");
                        String public_key = RazorpayData.getString("key_id");
                        String Driver_Order_Near_KMS = DeliverySettingData.getString("Driver_Order_Near_KMS");

                        mAllsharedpreference.setShared_String("Driver_Order_Near_KMS",Driver_Order_Near_KMS);
                        mAllsharedpreference.setPubnubPublishKey(publishKey);

                        String SubscribeKey = PubnubData.getString("subscribeKey");
                        mAllsharedpreference.setPubnubSubscribeKey(SubscribeKey);

                        String secretKey = PubnubData.getString("secretKey");
                        String PresenceChannel = PubnubData.getString("masterChannelName");

                        mAllsharedpreference.setPresenceChannel(PresenceChannel);
                        mAllsharedpreference.setPubnubSubscribeKey(SubscribeKey);
                        mAllsharedpreference.setPubnubPublishKey(publishKey);
                        // The three timing values are read as ints, so a value that is neither a
                        // number nor a numeric string throws JSONException.
                        mAllsharedpreference.setShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST",resultspass.getInt("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST"));
                        mAllsharedpreference.setShared_Int("INSTANT_DRIVER_REQUEST_ACCEPTED_TIME",resultspass.getInt("INSTANT_DRIVER_REQUEST_ACCEPTED_TIME"));
                        mAllsharedpreference.setShared_Int("MAIN_ORDER_RETRY_WINDOW_SLOT_TIME",resultspass.getInt("MAIN_ORDER_RETRY_WINDOW_SLOT_TIME"));
                        mAllsharedpreference.setShared_String("Minimum_Withdraw_Transaction_Amount",AppSettingData.getString("Minimum_Withdraw_Transaction_Amount"));

                        // A false value skips all routing and shows the non-cancelable update
                        // dialog instead.
                        boolean Whether_Latest_Version = resultspass.getBoolean("Whether_Latest_Version");

                        if (Whether_Latest_Version) {

                            // When this flag is true, IS_ALREADY_LOGIN chooses between home and
                            // login. When it is false, the device manufacturer decides the next
                            // screen.
                            if (mAllsharedpreference.getShared_Booleen("IS_FIRST_TIME_LOGIN")) {

                                if (mAllsharedpreference.getShared_Booleen("IS_ALREADY_LOGIN")) {

                                    mCommonMethods.movetoactivtywithfinish(HomeScreenActivity.class);


                                } else {

                                    mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);

                                }


                            } else {
                                // Three manufacturer names, matched without regard to case, go to
                                // OnBoardingPermissionActivity with indicator 1. Any other
                                // manufacturer goes straight to login.
                                String manufacturer = Build.MANUFACTURER;
                                if ("xiaomi".equalsIgnoreCase(manufacturer)) {

                                    Intent intent = new Intent(getApplicationContext(), OnBoardingPermissionActivity.class);
                                    intent.putExtra("indicator", 1);
                                    startActivity(intent);

                                    finish();

                                } else if ("oppo".equalsIgnoreCase(manufacturer)) {

                                    Intent intent = new Intent(getApplicationContext(), OnBoardingPermissionActivity.class);
                                    intent.putExtra("indicator", 1);
                                    startActivity(intent);

                                    finish();

                                } else if ("vivo".equalsIgnoreCase(manufacturer)) {

                                    Intent intent = new Intent(getApplicationContext(), OnBoardingPermissionActivity.class);
                                    intent.putExtra("indicator", 1);
                                    startActivity(intent);

                                    finish();

                                } else {
                                    mCommonMethods.movetoactivtywithfinish(LoginScreenActivity.class);
                                }

                            }


                        } else {

                            // cancelable(false) stops back presses and outside taps from closing
                            // the dialog. Returning from the store triggers onResume, which sends
                            // the splash request again.
                            mMaterialDialog = new MaterialDialog.Builder(SplashScreenActivity.this)
                                    .title("NEW VERSION IS AVAILABLE IN PLAY STORE")
                                    .content("Please update.")
                                    .positiveText("Click here")
                                    .titleGravity(GravityEnum.CENTER)
                                    .cancelable(false)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            movetoappStore();
                                        }
                                    }).show();

                        }

                    } else {

                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);

                        // On a failure reply, extras.msg is read as a string and parsed. Only 36
                        // opens the update dialog; any other code leaves the screen with the bar
                        // hidden.
                        JSONObject resultspass = jsonObject.getJSONObject("extras");

                        int msg=Integer.parseInt(resultspass.getString("msg"));
                        if (msg==36){
                            opensettingsversion();
                        }


                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A100));

                    statusText.setText("Something went wrong..please wait");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, network errors and HTTP error statuses all end here. Nothing retries
                // until the activity resumes again.
                Log.v("respomcedrt", error.toString());
                progressBar.setVisibility(View.GONE);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A100));

                statusText.setText("Something went wrong..please wait");
            }
        }
        ) {
            // Volley calls this when it encodes the form body, after getosanddeviceid has filled
            // the fields.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("DeviceType", "1");
                params.put("DeviceName",DeviceName);
                params.put("DeviceID", DeviceID);
                params.put("AppVersion", versionid);


                return params;

            }


        };

        // The timeout is 500000 ms (500 s) with 0 retries, so one slow attempt ends in the error
        // listener. The backoff multiplier has no effect when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    /**
     * Sends the stored API key and the current FCM token. Only a failure reply is inspected, where
     * msg 36 opens the update dialog; a success reply changes nothing.
     */
    private void getFirebaseToken() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllVariables.URL_Driver_Update_FCM_Token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.v("responced", "Login Response: " + response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {

                        Log.v("responce", "erro4");

                        JSONObject resultspass = jsonObject.getJSONObject("extras");

                        int msg=Integer.parseInt(resultspass.getString("msg"));
                        if (msg==36){
                            opensettingsversion();
                        }


                    }

                } catch (JSONException e) {

                    statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A100));

                    statusText.setText("Something went wrong..please wait");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A100));

                statusText.setText("Something went wrong..please wait");
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("FCM_Token", FirebaseInstanceId.getInstance().getToken());


                return params;

            }


        };

        // Uses the same single-attempt policy with a 500 s timeout as the splash request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getApplicationContext())));

    }

    /**
     * Shows the same dialog as the version branch in sendtoDatabase; either request reaches it
     * when it fails with msg 36.
     */
    private void opensettingsversion() {
        mMaterialDialog = new MaterialDialog.Builder(SplashScreenActivity.this)
                .title("NEW VERSION IS AVAILABLE IN PLAY STORE")
                .content("Please update.")
                .positiveText("Click here")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        movetoappStore();
                    }
                }).show();
    }

    /**
     * Tries the store app's market: scheme first. When no activity handles it, the
     * ActivityNotFoundException falls back to opening the store's web page.
     */
    private void movetoappStore() {

        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Public and static, so any activity can apply the same look.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent bar colours take effect, and the
     * drawable set as the window background shows through them.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.ic_splash_screen_background);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Copies the raw notification sound to external storage, registers it in MediaStore and sets
     * it as the default notification sound. A failed copy ends it before anything is registered;
     * settings errors are swallowed, so "Done" appears only when both settings writes succeed.
     */
    public void setNoti() {


        // If the folder cannot be created, opening the output file below throws an IOException and
        // the method returns before registering anything.
        File file = new File(Environment.getExternalStorageDirectory(), "/OctopusDriver");
        if (!file.exists()) {
            file.mkdirs();
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/OctopusDriver";
        File ringtonePath = new File(path + "/", "2131755008.waw");  // where the ringtone is stored on the sd card
        // The URI uses the numeric resource ID, which the resolver maps back to the raw sound.
        Uri notificationUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + R.raw.got_new_order); // set the resource path of your ringtone
        ContentResolver resolver = getContentResolver();
        AssetFileDescriptor soundFile = null;

        try {
            soundFile = resolver.openAssetFileDescriptor(notificationUri, "r");  //openAssetFileDescriptor accepts uri and returns AssetFileDescriptor

        } catch (FileNotFoundException ex) {
            // Without a readable resource, no file is written and no setting changes.
            return;
        }

        // The streams and the descriptor are closed however the copy ends; a failed copy
        // registers nothing.
        try (AssetFileDescriptor source = soundFile;
             FileInputStream fis = source.createInputStream();
             FileOutputStream fos = new FileOutputStream(ringtonePath)) {

            // Copies in 1024-byte chunks. write uses the count just read, so a final short read of
            // 300 bytes writes only those 300.
            byte[] readData = new byte[1024];

            int i = fis.read(readData);

            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
        } catch (IOException io) {
            return;
        }

        ContentValues values = new ContentValues();
        // DATA points MediaStore at the copied file. SIZE is read after the streams have closed,
        // so it is the full copied length.
        values.put(MediaStore.MediaColumns.DATA, ringtonePath.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtonePath.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtonePath.getAbsolutePath());  //accesing sd card to store in it
        Uri newUri;
        // Deletes any row for the same path before inserting, so repeated calls replace the entry
        // rather than adding another. The path is wrapped in double quotes inside the selection
        // string.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringtonePath.getAbsolutePath() + "\"", null);  //to enable overwriting the created ringtone
        newUri = resolver.insert(uri, values);

        try {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, newUri.toString());
            Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
        }
    }




    /**
     * Shows a "not found" toast when the security center package that hosts the permission pages
     * is absent and does nothing otherwise.
     */
    private void openOtherPermissionMIIntent() {
        // isPackageExists walks the installed-app list, so the result depends on what that list
        // exposes to this app.
        boolean isExists = isPackageExists(this, "com.miui.securitycenter");
        if (!isExists) {
            Toast.makeText(this, "not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens this app's system details page. Any launch failure is printed and rethrown to the
     * caller.
     */
    private void startIntent() {
        Intent intent = null;
        try {
            // The details page exists on every supported API level.
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Scans getInstalledApplications(0) and compares package names exactly, stopping at the first
     * match. An empty list gives false.
     */
    private boolean isPackageExists(Context context, String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;

    }
}
