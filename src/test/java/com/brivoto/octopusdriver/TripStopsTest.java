/*
 * Exercises the current trip's stop list, a single stop's screen and the report screen against the
 * replacement's trip TRIP2001. The tests put stops in chosen states by changing that trip's Routes
 * directly. The @Before step logs in, marks the trip started, stores its id, grants fine location
 * and gives a GPS fix, so every test starts from a list that can load. Helpers open the list and
 * wait for its report layout, scroll a row into place and wait for its holder, or tap a view in a
 * row and return the intent that tap started. Tests then build the next screen from that intent.
 */
package com.brivoto.octopusdriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivoto.octopusdriver.activities.CheckDeliveryItemsActivity;
import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.LoginScreenActivity;
import com.brivoto.octopusdriver.activities.ReportTripJourneyActivity;
import com.brivoto.octopusdriver.activities.TripOrderStartActivity;
import com.brivoto.octopusdriver.activities.TripOrdersListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The current trip's stops list, one stop's screen, and reporting the trip, as a driver reaches
 * them after starting the seeded trip (pref TRIP_ID), with location granted and a GPS fix.
 */
public class TripStopsTest extends AppTestCase {

    /**
     * The seeded trip object in the replacement's state; tests change its statuses and routes in
     * place, and the app sees the change on its next request.
     */
    private State.Trip trip;

    @Before
    public void aStartedTripAndAFix() {
        loggedIn();
        trip = state().trip("TRIP2001");
        // Status 2 is what the list accepts as a started trip; 4 sends the driver home, as a later
        // test shows.
        trip.Total_Trip_Status = 2;
        prefs.setShared_String("TRIP_ID", trip.TripID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // giveGpsFix returns the location manager, and enabling its GPS provider lets the screens
        // work out a distance to each stop.
        shadowOf(giveGpsFix(12.97, 77.59)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void theListShowsTheStopsAndTheActiveOneOpensItsScreen() throws Exception {
        TripOrdersListActivity list = openList();
        // One row per route of the trip.
        assertEquals(trip.Routes.size(), recycler(list).getAdapter().getItemCount());
        // Row 0 shows the first stop's shop name, order number and address.
        String text = screenText(row(list, 0));
        assertTrue(text, text.contains("Sharma Stores") && text.contains("MO-9001") && text.contains("12 MG Road, Bengaluru"));
        // Only the active row shows its buttons, so the second row's are hidden while the first
        // stop is not done.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.layoutButtons).getVisibility());

        Intent next = tap(list, 0, R.id.buttonRouteStart);
        assertEquals(TripOrderStartActivity.class.getName(), next.getComponent().getClassName());
        // The stop's route goes to the stop screen as JSON in JsonData, and its id is also saved
        // as TRIP_ROUTE_ID.
        assertEquals("RT4001", new JSONObject(next.getStringExtra("JsonData")).getString("TripRouteID"));
        // The distance comes as a formatted string; a comma decimal separator is turned into a
        // point before parsing, so the check holds in any locale.
        assertTrue(Double.parseDouble(next.getStringExtra("JourneyDistance").replace(',', '.')) > 0);
        assertEquals("RT4001", prefs.getShared_String("TRIP_ROUTE_ID"));
    }

    @Test
    public void theStopIsStartedAndConfirmedThenItsItemsAreChecked() {
        TripOrderStartActivity stop = openStop(0, R.id.buttonRouteStart);
        String text = screenText(stop.getWindow().getDecorView());
        // Before the stop is started, its screen shows the address, the Start Pickup action and a
        // distance in Kms.
        assertTrue(text, text.contains("12 MG Road, Bengaluru") && text.contains("Start Pickup") && text.contains(" Kms"));

        // Starting is answered asynchronously; the confirm button becoming visible marks the
        // answer, and by then the route is at status 2.
        stop.findViewById(R.id.buttonStartTrip).performClick();
        waitUntil("confirm button", visible(stop, R.id.buttonConfirmPickup));
        assertEquals(2, trip.Routes.get(0).Route_Status);
        stop.findViewById(R.id.buttonConfirmPickup).performClick();
        Intent next = waitForNextActivity(stop);
        assertEquals(CheckDeliveryItemsActivity.class.getName(), next.getComponent().getClassName());
        // This pickup stop passes action 1, while the unload at row 2 in a later test passes 2;
        // the default of 0 would mean the extra was missing.
        assertEquals(1, next.getIntExtra("Route_Action_Next", 0));
        assertTrue(next.getStringExtra("Mapping_Information").contains("ORD5002"));
        // Confirming moves the route on to status 3 and closes the stop screen.
        assertEquals(3, trip.Routes.get(0).Route_Status);
        assertTrue(stop.isFinishing());
    }

    @Test
    public void aReportWithAChosenReasonIsRecordedAndClosesTheStop() {
        TripOrderStartActivity stop = openStop(0, R.id.buttonRouteStart);
        stop.findViewById(R.id.layoutReport).performClick();
        // The report screen opens from the stop without any backend wait, so the started intent is
        // read at once.
        Intent open = shadowOf(stop).getNextStartedActivity();
        assertEquals(ReportTripJourneyActivity.class.getName(), open.getComponent().getClassName());

        final ReportTripJourneyActivity report = Robolectric.buildActivity(ReportTripJourneyActivity.class, open).setup().get();
        final RecyclerView reasons = report.findViewById(R.id.recyclerView);
        waitUntil("reasons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three reasons must be loaded and the second row's holder bound before it can be
                // tapped.
                return reasons.getAdapter().getItemCount() == 3 && reasons.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // Tapping the reason at position 1 opens a confirm dialog, which its positive button
        // accepts; the replacement then records RSN2 and moves the trip to status 4.
        reasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtReport).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("report closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertEquals("RSN2", trip.Routes.get(0).Report_ReasonID);
        assertEquals(4, trip.Total_Trip_Status);

        // Handing RESULT_OK back to the stop, as the system would on return, must close the stop
        // screen too.
        shadowOf(stop).receiveResult(open, Activity.RESULT_OK, new Intent());
        assertTrue(stop.isFinishing());
    }

    @Test
    public void theListReportsTheTripAndAnOlderCopyOfItShowsItIsAlreadyReported() {
        // Two copies of the list, as when a new one opens over one left in the back stack.
        TripOrdersListActivity older = openList();
        TripOrdersListActivity newer = openList();
        // The newer copy reports first and succeeds: trip status 4 and the report comment are
        // recorded.
        reportTrip(newer);
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(newer).getComponent().getClassName());
        assertEquals("Report has been submitted to courierly successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(4, trip.Total_Trip_Status);
        assertEquals("Vehicle engine problem", trip.Report_Comment);

        // The older copy was opened before the report, and its own report is answered as already
        // reported; it still ends at home with the trip flag cleared.
        reportTrip(older);
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(older).getComponent().getClassName());
        // The trailing space is part of the expected toast text.
        assertEquals("Report already reported ", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getShared_Booleen("IS_TRIP_STARTED"));
    }

    @Test
    public void theActiveRowFollowsTheLastCompletedStop() {
        // A position left by an earlier trip does not hide the first stop of this one.
        prefs.setShared_Int("LastCompletedOrderPosition", 3);
        // Opening the list resets the stale position to -1 and makes row 0 the active row.
        TripOrdersListActivity list = openList();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(-1, prefs.getShared_Int("LastCompletedOrderPosition"));

        // complete(2) marks the first two stops done, the third is put at status 3, and a refresh
        // reloads the list from the replacement.
        complete(2);
        trip.Routes.get(2).Route_Status = 3;
        list.findViewById(R.id.imageViewRefresh).performClick();
        waitUntil("reloaded", visible(list, R.id.layoutReport));
        // With stops 0 and 1 done, the last completed position is 1 and row 2 is active, so rows 1
        // and 3 hide their buttons.
        assertEquals(1, prefs.getShared_Int("LastCompletedOrderPosition"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.layoutButtons).getVisibility());
        assertTrue(screenText(row(list, 2)).contains("UnLoad Items"));

        // Row 2 is an unload, so its button passes action 2 and saves RT4003 as the current route.
        Intent next = tap(list, 2, R.id.buttonRouteLoadUnload);
        assertEquals(CheckDeliveryItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Route_Action_Next", 0));
        assertEquals("RT4003", prefs.getShared_String("TRIP_ROUTE_ID"));
        // The active row's call, navigation and report views each start one intent: a tel: URI
        // with the stop's phone, a URI whose daddr is the stop's coordinates, and the report
        // screen.
        assertEquals("tel:9000000011", tap(list, 2, R.id.layoutCall).getData().toString());
        assertTrue(tap(list, 2, R.id.fabNavigation).getData().toString().endsWith("daddr=12.9719,77.607"));
        assertEquals(ReportTripJourneyActivity.class.getName(), tap(list, 2, R.id.layoutReport).getComponent().getClassName());
    }

    @Test
    public void aDropWithCashAsksToCollectItBeforeConfirming() {
        // The first three stops are done and the fourth is at status 2, so its screen opens at the
        // confirm step with start and report hidden.
        complete(3);
        trip.Routes.get(3).Route_Status = 2;
        TripOrderStartActivity stop = openStop(3, R.id.buttonRouteConfirm);
        assertEquals(View.GONE, stop.findViewById(R.id.buttonStartTrip).getVisibility());
        assertEquals(View.GONE, stop.findViewById(R.id.layoutReport).getVisibility());

        stop.findViewById(R.id.buttonConfirmPickup).performClick();
        // A drop with cash to collect first shows a platform alert; its negative button goes on to
        // checking items, and the route reaches status 3.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please collect cash before completing order", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(CheckDeliveryItemsActivity.class.getName(), waitForNextActivity(stop).getComponent().getClassName());
        assertEquals(3, trip.Routes.get(3).Route_Status);
    }

    @Test
    public void aTripThatIsOverSendsTheDriverHome() {
        // Status 4 makes the list send the driver home as soon as it opens.
        trip.Total_Trip_Status = 4;
        TripOrdersListActivity list = Robolectric.buildActivity(TripOrdersListActivity.class).setup().get();
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(list).getComponent().getClassName());
        assertFalse(prefs.getShared_Booleen("IS_TRIP_STARTED"));

        // With every stop done and the trip at status 3, the list also ends the trip, this time
        // with a completed toast.
        complete(trip.Routes.size());
        trip.Total_Trip_Status = 3;
        list = Robolectric.buildActivity(TripOrdersListActivity.class).setup().get();
        assertEquals(HomeScreenActivity.class.getName(), waitForNextActivity(list).getComponent().getClassName());
        assertEquals("Trip Orders Completed Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getShared_Booleen("IS_TRIP_STARTED"));
    }

    @Test
    public void grantingLocationListsEachStopOnceThoughTheResumeLoadsThemToo() {
        // Location is denied first, so the list has to ask for it when it is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ActivityController<TripOrdersListActivity> list = Robolectric.buildActivity(TripOrdersListActivity.class).setup();
        // The driver grants location, and the closing dialog resumes the screen: two loads, both
        // sent before the replacement answers either.
        synchronized (state()) {
            // The grant's load and the resume's load are both sent while state() is held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            list.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            list.pause().resume();
        }
        waitUntil("both loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each load that is handled logs once under CompletedOrderPosition, so two entries
                // mean both answers have been handled.
                return ShadowLog.getLogsForTag("CompletedOrderPosition").size() == 2;
            }
        });
        // Despite the two loads, each route appears only once.
        assertEquals(trip.Routes.size(), recycler(list.get()).getAdapter().getItemCount());
    }

    @Test
    public void aReportThatFailsSaysSoAndAnExpiredSessionOpensTheLogin() {
        // The report screen is opened without a stop, so the route to report is put in prefs
        // directly.
        prefs.setShared_String("TRIP_ROUTE_ID", "RT4001");
        final ReportTripJourneyActivity report = Robolectric.buildActivity(ReportTripJourneyActivity.class).setup().get();
        trip.Total_Trip_Status = 5; // cancelled meanwhile
        // confirmReason taps the second reason and accepts its dialog.
        confirmReason(report);
        waitUntil("failure shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Oops ! Something went wrong".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed report keeps the screen open for another try.
        assertFalse(report.isFinishing());

        trip.Total_Trip_Status = 2;
        // Ending the session on the replacement's side makes the next report come back as expired.
        state().driver.SessionID = "ended";
        confirmReason(report);
        assertEquals(LoginScreenActivity.class.getName(), waitForNextActivity(report).getComponent().getClassName());
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
        assertTrue(report.isFinishing());
    }

    /**
     * Taps the reason at position 1 and accepts the confirm dialog that tap opens.
     */
    private void confirmReason(Activity report) {
        row(report, 1).findViewById(R.id.txtReport).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Marks the first stops as done: the completed action copies the next one, and the status
     * becomes 4 for a pickup or 5 for a drop; stops must not exceed Routes.size(), or subList
     * throws.
     */
    private void complete(int stops) {
        for (State.Route route : trip.Routes.subList(0, stops)) {
            route.Route_Action_Completed = route.Route_Action_Next;
            route.Route_Status = route.isPickup() ? 4 : 5;
        }
    }

    /**
     * Builds a list and waits for its report layout to become visible, which is taken as the sign
     * that the stops have loaded.
     */
    private TripOrdersListActivity openList() {
        TripOrdersListActivity list = Robolectric.buildActivity(TripOrdersListActivity.class).setup().get();
        waitUntil("stops", visible(list, R.id.layoutReport));
        return list;
    }

    /**
     * Opens a fresh list, taps the given button in the given row and builds the stop screen from
     * the intent that tap started.
     */
    private TripOrderStartActivity openStop(int row, int button) {
        return Robolectric.buildActivity(TripOrderStartActivity.class, tap(openList(), row, button)).setup().get();
    }

    private void reportTrip(TripOrdersListActivity list) {
        list.findViewById(R.id.layoutReport).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    /**
     * Scrolls the position into view and then waits, because the holder exists only after the
     * layout the scroll requests.
     */
    private View row(Activity list, final int position) {
        final RecyclerView recyclerView = recycler(list);
        recyclerView.scrollToPosition(position);
        waitUntil("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recyclerView.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a view in a row and returns the next started intent, or null if the click started
     * none.
     */
    private Intent tap(Activity list, int position, int view) {
        row(list, position).findViewById(view).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * A condition for waitUntil that reads the view's visibility afresh on each poll.
     */
    private static Callable<Boolean> visible(final Activity activity, final int view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(view).getVisibility() == View.VISIBLE;
            }
        };
    }
}
