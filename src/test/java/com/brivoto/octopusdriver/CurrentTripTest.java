/*
 * Tests the driver's current-trip flow on Home against the test backend, reading and priming its
 * State directly. Each test builds real activities and services and drives them by clicks, scans
 * and faked camera and signature input. Each then waits, through AppTestCase.waitUntil, for the
 * backend or the screen to catch up. Setup logs the seeded driver in and grants the permissions,
 * GPS fix, overlay right and camera app that the screens check for. The private helpers chain into
 * each other: openItemCheck primes a stop and opens its item check, confirmBothItemsWithAPhoto
 * ticks, confirms and fakes the photo, and sign completes a drop.
 */
package com.brivoto.octopusdriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkDispatcher;
import com.brivoto.octopusdriver.activities.CheckDeliveryItemsActivity;
import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.NewInstantRequestActivity;
import com.brivoto.octopusdriver.activities.SignatureInvoiceActivity;
import com.brivoto.octopusdriver.activities.WebViewActivity;
import com.brivoto.octopusdriver.fragments.DriverCurrentTripsFragment;
import com.brivoto.octopusdriver.fragments.DriversTripHistoryFragment;
import com.brivoto.octopusdriver.fragments.MonthlyEarningsFragment;
import com.brivoto.octopusdriver.fragments.NewJobRequestFragment;
import com.brivoto.octopusdriver.fragments.OnGoingJobsFragment;
import com.brivoto.octopusdriver.fragments.ProfileFragment;
import com.brivoto.octopusdriver.fragments.WalletFragment;
import com.brivoto.octopusdriver.services.FloatingViewService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, the online switch and the current trip worked stop by stop: start, initiated, reached,
 * the item check with its photo and scans, and the receiver's signature.
 */
public class CurrentTripTest extends AppTestCase {

    @Before
    public void aDriverWithAPhone() throws Exception {
        // Each test has its own external files folder (a device has one), so FileProvider's cached roots go.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is FileProvider's static map of path roots; clearing it makes each test resolve
        // the external files folder of its own run instead of reusing one from an earlier test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Writes the seeded driver's keys, IDs and login flags into prefs, so Home opens as for a
        // driver who already logged in.
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This point is the start address later expected in the navigation URL
        // (saddr=12.97,77.59).
        giveGpsFix(12.9700, 77.5900);
        // With the overlay right already held, the floating button starts straight away;
        // overlayAllowedInItsSettingsStartsTheFloatingButton turns it off to reach the settings
        // path.
        ShadowSettings.setCanDrawOverlays(true);
        // A camera app that takes MediaStore.ACTION_IMAGE_CAPTURE.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a fake camera activity, so an ACTION_IMAGE_CAPTURE intent resolves to a
        // handler and the item check can launch it.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents match only filters that carry CATEGORY_DEFAULT, so the filter
        // would never match without this category.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void homeOpensWithItsTabs() {
        // setup() runs create, start, resume and visible, so the tabs and their pager are laid out
        // before they are read.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<Class<?>> hosted = new ArrayList<>();
        // Selects every tab in turn and idles the main looper so the pager attaches that tab's
        // fragment; the classes are collected over all selections, so a fragment counts if it was
        // hosted at any point.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                hosted.add(fragment.getClass());
            }
        }
        assertEquals("Current Trip", tabs.getTabAt(0).getText());
        assertTrue(hosted.containsAll(Arrays.asList(DriverCurrentTripsFragment.class, NewJobRequestFragment.class,
                DriversTripHistoryFragment.class, ProfileFragment.class, MonthlyEarningsFragment.class, WalletFragment.class,
                OnGoingJobsFragment.class)));

        // The Terms menu item should open WebViewActivity with the Indicator extra 2; the default
        // 0 in getIntExtra would fail the check if the extra were missing.
        shadowOf(home).clickMenuItem(R.id.action_terms);
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(2, terms.getIntExtra("Indicator", 0));
    }

    @Test
    public void goingOnlineReachesTheReplacementAndIsRemembered() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        final Switch online = home.findViewById(R.id.switchOnline);
        // Home switches the driver online by itself; the wait needs both the backend's flag and
        // the saved preference, because either one may land first.
        waitUntil("online", () -> state().driver.Whether_Driver_Online && prefs.getShared_Booleen("Whether_Driver_Online"));
        assertEquals("Online", online.getText().toString());

        online.performClick();
        // One click toggles the driver offline; the switch label and the backend flag change at
        // different times, so both are awaited.
        waitUntil("offline", () -> !state().driver.Whether_Driver_Online && "Offline".equals(online.getText().toString()));
        assertFalse(prefs.getShared_Booleen("Whether_Driver_Online"));
        // A freshly built request screen reads the saved state, so its switch must come up
        // unchecked.
        NewInstantRequestActivity requests = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        assertFalse(((Switch) requests.findViewById(R.id.switchOnline)).isChecked());
    }

    @Test
    public void aStopGoesThroughStartInitiatedAndReachedToTheItemCheck() {
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Start on the first stop runs the whole initiation; Home then finishes once the stop is
        // initiated, which is what the wait checks.
        stopRow(home, 0, R.id.buttonRouteStart).findViewById(R.id.buttonRouteStart).performClick();
        // The trip is started on the way (the replacement first answers TRIP_NOT_STARTED).
        waitUntil("initiated", () -> home.isFinishing());
        // After initiation, both the route and the trip are expected at status 2 in the backend
        // state.
        assertEquals(2, route(0).Route_Status);
        assertEquals(2, state().trips.get(0).Total_Trip_Status);
        // Starting a stop opens external navigation (ACTION_VIEW) and starts the floating button
        // service.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(FloatingViewService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        // Back through the floating button.
        FloatingViewService floating = Robolectric.buildService(FloatingViewService.class).create().get();
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(floating.getSystemService(Context.WINDOW_SERVICE))).getViews();
        overlays.get(overlays.size() - 1).performClick();
        // Home is rebuilt from the intent the floating button started, as when the driver returns
        // through it.
        HomeScreenActivity again = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(floating).getNextStartedActivity()).setup().get();
        View row = stopRow(again, 0, R.id.buttonRouteConfirm);
        assertEquals("Arrived at Pickup Location", ((TextView) row.findViewById(R.id.buttonRouteConfirm)).getText().toString());
        row.findViewById(R.id.buttonRouteConfirm).performClick();
        // Confirming arrival should move the route to status 3 (reached), after which the row
        // offers Load Items.
        waitUntil("reached", () -> route(0).Route_Status == 3);

        row = stopRow(again, 0, R.id.buttonRouteLoadUnload);
        assertEquals("Load Items", ((TextView) row.findViewById(R.id.buttonRouteLoadUnload)).getText().toString());
        row.findViewById(R.id.buttonRouteLoadUnload).performClick();
        // The item check is built from the intent Home started; a fresh pickup shows 0 of its 2
        // items ticked and both item names.
        CheckDeliveryItemsActivity check = Robolectric.buildActivity(CheckDeliveryItemsActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        String shown = screenText(check.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("0 / 2") && shown.contains("Shoes") && shown.contains("Books"));
    }

    @Test
    public void aPickupWithAPhotoIsConfirmedAndRecorded() throws IOException {
        // Stop 0 is the first pickup; after the photo the app saves the pickup and returns to
        // Home.
        CheckDeliveryItemsActivity check = confirmBothItemsWithAPhoto(0);

        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(check).getComponent().getClassName());
        assertEquals("Pickup has been completed Successfully", ShadowToast.getTextOfLatestToast());
        State.Route pickup = route(0);
        // A completed pickup is status 4; both orders are recorded, and with no scan the first
        // keeps the barcode ON-5001 expected by the test.
        assertEquals(4, pickup.Route_Status);
        assertEquals(2, pickup.processed.size());
        assertEquals("ON-5001", pickup.processed.get(0).Barcode_Number);
        // The photo upload's image id must exist among the backend's stored images.
        assertTrue(state().images.containsKey(pickup.Item_ImageID));
    }

    @Test
    public void aDropWithASignatureIsConfirmed() throws IOException {
        // Stop 2 is a drop; after its photo the app asks for the receiver's signature instead of
        // returning to Home.
        CheckDeliveryItemsActivity check = confirmBothItemsWithAPhoto(2);
        Intent sign = waitForNextActivity(check);
        assertEquals(SignatureInvoiceActivity.class.getName(), sign.getComponent().getClassName());

        SignatureInvoiceActivity signature = sign(sign);

        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(signature).getComponent().getClassName());
        assertEquals("You have dropped items Successfully", ShadowToast.getTextOfLatestToast());
        State.Route drop = route(2);
        // A completed drop is status 5, and both of its image ids must point at stored images.
        assertEquals(5, drop.Route_Status);
        assertTrue(state().images.containsKey(drop.ImageID));
        assertTrue(state().images.containsKey(drop.Item_ImageID));
    }

    @Test
    public void aPickupRecordsTheBarcodeScannedForAnItem() throws IOException {
        // A scan replaces the first item's barcode; the second item, left unscanned, keeps
        // ON-5002.
        CheckDeliveryItemsActivity check = openItemCheck(0);
        scanFirstItem(check, "PKG-77");
        waitForNextActivity(confirmBothItemsWithAPhoto(check));
        assertEquals("PKG-77", route(0).processed.get(0).Barcode_Number);
        assertEquals("ON-5002", route(0).processed.get(1).Barcode_Number);
    }

    @Test
    public void aDropSendsTheBarcodeScannedAtPickupAndItsUploadsStartNoQueue() throws IOException {
        CheckDeliveryItemsActivity check = openItemCheck(2);
        // Taken before any upload, so the count after the drop can show whether new Volley
        // dispatcher threads were started.
        long dispatchers = volleyDispatchers();
        // The backend serves requests on its own threads and reads this state, so the pickup's
        // recorded barcode is changed under the state's lock; the drop scan of the same value then
        // matches.
        synchronized (state()) {
            route(0).processed.get(0).Barcode_Number = "PKG-77";
        }
        scanFirstItem(check, "PKG-77");
        SignatureInvoiceActivity signature = sign(waitForNextActivity(confirmBothItemsWithAPhoto(check)));
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(signature).getComponent().getClassName());
        assertEquals("PKG-77", route(2).processed.get(0).Barcode_Number);
        // The photo and the signature went through the app's queues: no dispatcher threads were added.
        assertEquals(dispatchers, volleyDispatchers());
    }

    @Test
    public void aScannedBarcodeTheReplacementDoesNotKnowIsRefused() {
        CheckDeliveryItemsActivity check = openItemCheck(2);
        // The scanner view is hidden until the barcode icon of a row is clicked.
        CompoundBarcodeView scanner = check.findViewById(R.id.barCode);
        itemRow(check, 0).findViewById(R.id.imageViewBarcode).performClick();
        assertEquals(View.VISIBLE, scanner.getVisibility());

        // ZZ-0000 is not the barcode recorded at this drop's pickup, so the app refuses it with a
        // dialog.
        scan(check, "ZZ-0000");
        waitUntil("refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Barcode Mismatched :  Please try Same Barcode used at pickup",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void aDriverAskedForLocationSeesTheTripOnceAllowed() {
        // With the location permission denied, Home asks for it instead of loading the trip.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The permission is granted before the result is delivered, because the app checks the
        // grant again when it gets the result; only then does the first stop show its Start
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Start to Pickup Location", ((TextView) stopRow(home, 0, R.id.buttonRouteStart).findViewById(R.id.buttonRouteStart)).getText().toString());
    }

    @Test
    public void withoutAFixTheTabSaysSoAndItsRefreshLoadsTheTrip() {
        // Keeps the fix set in setup so it can be restored after Home has opened without one.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Without a last known fix, Home toasts instead of loading the current trip.
        assertEquals("Please enable location services to update your location", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The first fragment is the current-trip tab; its refresh icon reloads the trip now that a
        // fix exists again.
        home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.imageViewRefresh).performClick();
        assertEquals("Start to Pickup Location", ((TextView) stopRow(home, 0, R.id.buttonRouteStart).findViewById(R.id.buttonRouteStart)).getText().toString());
    }

    @Test
    public void theActiveStopNavigatesCallsAndReports() {
        // The call button needs CALL_PHONE to place a tel: intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        View row = stopRow(home, 0, R.id.buttonRouteStart);
        row.findViewById(R.id.layoutCall).performClick();
        assertEquals("tel:9000000001", shadowOf(home).getNextStartedActivity().getDataString());
        row.findViewById(R.id.layoutReport).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("tel:5550100199", shadowOf(home).getNextStartedActivity().getDataString());
        row.findViewById(R.id.fabNavigation).performClick();
        // Navigation goes from the GPS fix of setup (12.97,77.59) to the stop's location, and also
        // starts the floating button.
        assertEquals("http://maps.google.com/maps?saddr=12.97,77.59&daddr=12.9716,77.5946", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(FloatingViewService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void overlayAllowedInItsSettingsStartsTheFloatingButton() {
        // Without the overlay right, navigation first opens the overlay settings screen for a
        // result.
        ShadowSettings.setCanDrawOverlays(false);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        stopRow(home, 0, R.id.buttonRouteStart).findViewById(R.id.fabNavigation).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The settings screen answers RESULT_CANCELED whatever the user chose.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(FloatingViewService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTripCancelledAfterAPauseIsAnnouncedOnce() {
        // Waiting for the first stop makes sure the trip is loaded before the pause and resume.
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        stopRow(controller.get(), 0, R.id.buttonRouteStart);
        // A pause and resume cycle re-registers whatever Home registers on resume; the single
        // toast expected below shows the broadcast is acted on once.
        controller.pause().resume();
        // The requeststatus broadcast with type 3 is the event this test sends after the cycle;
        // the looper is idled so the receiver runs before the toast count is read.
        controller.get().sendBroadcast(new Intent("com.brivoto.octopusdriver.requeststatus").putExtra("type", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pickupScansTakeANewBarcodeAndRefuseAnotherOrders() {
        CheckDeliveryItemsActivity check = openItemCheck(0);
        itemRow(check, 0).findViewById(R.id.imageViewBarcode).performClick();
        // ON-5002 already belongs to the second item of this pickup, so the app refuses it as a
        // duplicate.
        scan(check, "ON-5002");
        waitUntil("refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Barcode is already exists please choose another",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // A barcode unknown to the order is accepted for a pickup; the row shows it and the
        // scanner closes.
        scan(check, "PKG-77");
        waitUntil("validated", () -> "Barcode Validated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("PKG-77", ((TextView) itemRow(check, 0).findViewById(R.id.txtBarcode)).getText().toString());
        assertEquals(View.GONE, check.findViewById(R.id.barCode).getVisibility());
    }

    @Test
    public void aPickupOfFewerItemsIsConfirmedBeforeThePhoto() {
        CheckDeliveryItemsActivity check = openItemCheck(0);
        // Confirming with no item ticked is refused with a toast.
        check.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please pick at least one item for the order", ShadowToast.getTextOfLatestToast());
        // With one of two items ticked, the app asks for confirmation before the camera;
        // getNextStartedActivityForResult staying null proves no capture started yet.
        tick(check, 1);
        check.findViewById(R.id.buttonConfirm).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please confirm that you are picking only 1 items out of 2", confirm.getContentView().getText().toString());
        assertNull(shadowOf(check).getNextStartedActivityForResult());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(check).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aCashDropCollectsTheAmountBeforeThePhoto() {
        // Stop 3 is a cash drop; confirming shows the amount to collect (Rs. 250) before any photo
        // is taken.
        CheckDeliveryItemsActivity check = openItemCheck(3);
        tick(check, 0);
        check.findViewById(R.id.buttonConfirm).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        assertEquals("Rs. 250", ((TextView) cash.findViewById(R.id.txtPaymentPrice)).getText().toString());
        assertNull(shadowOf(check).getNextStartedActivityForResult());
        cash.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(check).getNextStartedActivityForResult().intent.getAction());
    }

    // ------------------------------------------------------------------ helpers

    private State.Route route(int index) {
        // Every test uses the first trip of the seeded state; index is the stop's position in that
        // trip's routes.
        return state().trips.get(0).Routes.get(index);
    }

    /** The row of a stop on Home's current trip, once the loaded list shows the given button on it. */
    private View stopRow(HomeScreenActivity home, final int stop, final int button) {
        // Rows exist only once the adapter has the stop and the layout manager has bound it, so
        // each poll scrolls to the stop first; the poll ends when the given button is visible,
        // which also tells which state the row is in.
        final RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil("stop " + stop, () -> {
            if (list.getAdapter().getItemCount() <= stop) {
                return false;
            }
            list.scrollToPosition(stop);
            View row = list.getLayoutManager().findViewByPosition(stop);
            return row != null && row.findViewById(button).isShown();
        });
        // Looked up again after the wait, since the lambda cannot return the row itself.
        return list.getLayoutManager().findViewByPosition(stop);
    }

    /** The trip started, the stops before this one done, this one reached; its Load / UnLoad from Home. */
    private CheckDeliveryItemsActivity openItemCheck(int stop) {
        // Primes the backend under the state's lock so its threads never see a half-changed trip:
        // the trip becomes started (2), each earlier stop is completed (4 for a pickup, 5 for a
        // drop) with every order recorded, and the target stop becomes reached (3). For stop 2,
        // stops 0 and 1 are completed and stop 2 is reached.
        synchronized (state()) {
            state().trips.get(0).Total_Trip_Status = 2;
            for (int i = 0; i < stop; i++) {
                State.Route done = route(i);
                done.Route_Status = done.isPickup() ? 4 : 5;
                done.Route_Action_Completed = done.Route_Action_Next;
                for (State.Order order : done.Mapping_Information) {
                    done.processed.add(new State.ProcessedOrder(order.OrderID, order.Order_Number, State.iso(0)));
                }
            }
            route(stop).Route_Status = 3;
        }
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Home reads this state on opening, so the stop's Load / UnLoad button is already shown
        // and leads to the item check.
        stopRow(home, stop, R.id.buttonRouteLoadUnload).findViewById(R.id.buttonRouteLoadUnload).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Clearing Home's queue keeps later waitForNextActivity calls from seeing this intent
        // again.
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(CheckDeliveryItemsActivity.class, intent).setup().get();
    }

    private CheckDeliveryItemsActivity confirmBothItemsWithAPhoto(int stop) throws IOException {
        return confirmBothItemsWithAPhoto(openItemCheck(stop));
    }

    private CheckDeliveryItemsActivity confirmBothItemsWithAPhoto(CheckDeliveryItemsActivity check) throws IOException {
        // Ticking both items skips the fewer-items confirmation, so Confirm goes straight to the
        // camera for a pickup or a non-cash drop.
        tick(check, 0);
        tick(check, 1);
        check.findViewById(R.id.buttonConfirm).performClick();
        takePhoto(check);
        return check;
    }

    private static View itemRow(CheckDeliveryItemsActivity check, int index) {
        // findViewByPosition returns null for a row that is not laid out, so this works only for
        // rows already on screen.
        RecyclerView items = check.findViewById(R.id.recyclerView);
        return items.getLayoutManager().findViewByPosition(index);
    }

    private static void tick(CheckDeliveryItemsActivity check, int index) {
        itemRow(check, index).findViewById(R.id.checkBox).performClick();
    }

    private void scanFirstItem(CheckDeliveryItemsActivity check, String barcode) {
        // Opens the scanner for the first item, hands it the barcode, and waits for the validation
        // toast, which comes after the app's check completes.
        itemRow(check, 0).findViewById(R.id.imageViewBarcode).performClick();
        scan(check, barcode);
        waitUntil("validated", () -> "Barcode Validated Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The receiver's part: a stroke on the pad, then Done. */
    private static SignatureInvoiceActivity sign(Intent intent) {
        // The pad only counts a signature after a touch stroke, so a down, move and up sequence is
        // dispatched before Done.
        SignatureInvoiceActivity signature = Robolectric.buildActivity(SignatureInvoiceActivity.class, intent).setup().get();
        View pad = signature.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 30, 0));
        signature.findViewById(R.id.buttonDone).performClick();
        return signature;
    }

    private static long volleyDispatchers() {
        // Counts live Volley NetworkDispatcher threads; each new RequestQueue starts its own, so
        // an upload on a fresh queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The scanner's part: a decoded barcode handed to the screen's BarcodeCallback. */
    private static void scan(CheckDeliveryItemsActivity check, String barcode) {
        // Calls the activity's barcode callback directly with a CODE_128 result, as the scanner
        // would after decoding.
        check.barcodeResult(new BarcodeResult(new Result(barcode, null, null, BarcodeFormat.CODE_128), null));
    }

    /** The camera app's part: a picture written to the file the app passed, then RESULT_OK. */
    private static void takePhoto(Activity activity) throws IOException {
        // Takes the capture request and clears the queue, so the next started activity seen is the
        // one after the photo.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is the FileProvider URI the app expects the camera to write to.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider's "pictures" path is the app's external Pictures folder.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getPath().substring("/pictures/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            // A small 64x48 bitmap saved as JPEG is enough for the app's upload to have a real
            // image file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with a null data intent is what a camera writing to EXTRA_OUTPUT returns.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
