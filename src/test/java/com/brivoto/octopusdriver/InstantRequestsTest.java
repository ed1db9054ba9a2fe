/*
 * Robolectric tests of pending instant requests on three surfaces: the list screen opened from
 * Home's menu, the New Jobs tab with its details screen, and the sheet Home shows when a request
 * arrives in real time. Each test builds real activities, clicks views, runs the main looper and
 * then checks screen text, toasts, the ring service being started or stopped, and the fake
 * server's request status. Status 1 is a request still waiting; an accept must turn it into 2.
 * Tests change fields on the objects returned by request() to alter what the server reports on its
 * next answer. The helpers at the end find the New Jobs fragment, wait for loaded rows, wait for
 * the real-time link and count list answers in the captured log.
 */
package com.brivoto.octopusdriver;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.NewInstantRequestActivity;
import com.brivoto.octopusdriver.activities.NewOrderDeatailsActivity;
import com.brivoto.octopusdriver.fragments.NewJobRequestFragment;
import com.brivoto.octopusdriver.fragments.TripOrderDetailsBottomSheetFragment;
import com.brivoto.octopusdriver.services.RingtonePlayingService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pending instant requests: the list opened from Home's menu, the New Jobs tab with its details
 * screen, and requests that arrive in real time.
 */
public class InstantRequestsTest extends AppTestCase {

    /**
     * Menu path: the list must have two rows before any click. The details link adds a bottom
     * sheet as the newest fragment. Accept turns only the clicked row into a banner, with the
     * server setting that request to 2 and leaving the other at 1. The online switch must reach
     * the server and must be what a fresh screen shows.
     */
    @Test
    public void theMenuListOpensDetailsAcceptsARequestAndGoesOnline() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(home).clickMenuItem(R.id.action_instant_requests);
        // The list screen is built from the exact intent Home started, so it gets whatever extras
        // the menu click put there.
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        String row = screenText(list.getChildAt(0));
        assertTrue(row, row.contains("12 MG Road, Bengaluru\n45 Brigade Road, Bengaluru\nCASH\nSPSD\n4.2 Kms\nRs. 180\n"));

        list.getChildAt(0).findViewById(R.id.txtShowDetails).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last entry in the manager's fragment list is the one added most recently, which must
        // be the details sheet opened by the click above.
        Fragment sheet = screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(sheet instanceof TripOrderDetailsBottomSheetFragment);
        assertTrue(screenText(sheet.getView()).startsWith("12 MG Road, Bengaluru\nSharma Stores\n45 Brigade Road, Bengaluru\nAnita Rao\n"));

        list.getChildAt(0).findViewById(R.id.buttonAccept).performClick();
        waitUntil("accepted row", () -> list.getChildCount() > 0 && screenText(list.getChildAt(0)).startsWith("You have accepted the trip\n"));
        assertEquals(2, request(0).Instant_Order_Request_Status);
        assertEquals(1, request(1).Instant_Order_Request_Status);

        Switch switchOnline = screen.findViewById(R.id.switchOnline);
        switchOnline.performClick();
        // The switch state is read after the click, so the test works whether the driver started
        // online or offline; the server and a new screen must both match it.
        final boolean online = switchOnline.isChecked();
        waitUntil("status toast", () -> "Your status updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(online, state().driver.Whether_Driver_Online);
        // A second screen built with no intent has to take its switch state from the stored driver
        // state, and clicking it must flip the server value away from online again.
        NewInstantRequestActivity again = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        assertEquals(online, ((Switch) again.findViewById(R.id.switchOnline)).isChecked());
        ((Switch) again.findViewById(R.id.switchOnline)).performClick();
        waitUntil("switched at the server", () -> state().driver.Whether_Driver_Online != online);
    }

    /**
     * New Jobs path: page 1 of Home's pager is the tab. Its start button launches the details
     * screen for a result, and that intent is replayed into a real details activity. Accepting
     * there must finish it with RESULT_OK, show the trip-started toast and set the request to 2.
     */
    @Test
    public void theNewJobsTabOpensARequestWhoseDetailsAcceptIt() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = newJobs(home).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        list.getChildAt(0).findViewById(R.id.buttonStart).performClick();
        // getNextStartedActivityForResult returns null for a plain start, so this line also checks
        // that the tab asks for a result.
        Intent details = shadowOf(home).getNextStartedActivityForResult().intent;

        NewOrderDeatailsActivity screen = Robolectric.buildActivity(NewOrderDeatailsActivity.class, details).setup().get();
        String text = screenText(screen.getWindow().getDecorView());
        // The details text must begin with the request's own id, then the type and duration, then
        // pickup and drop, each with a contact and phone joined by two spaces.
        assertTrue(text, text.contains(request(0).InstantOrderRequestID + "\nInstant\n20 Mins\n12 MG Road, Bengaluru\nSharma Stores  9000000001\n45 Brigade Road, Bengaluru\nAnita Rao  9000000011\n"));
        screen.findViewById(R.id.txtAcceptOrder).performClick();
        // isFinishing turns true once the details screen calls finish() after a successful accept.
        waitUntil("details closed", () -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Trip started", ShadowToast.getTextOfLatestToast());
        assertEquals(2, request(0).Instant_Order_Request_Status);
    }

    /**
     * Home's New Jobs list is loaded and the real-time link is connected before the server creates
     * the request, so the message has a listener. That one message must open the InstantRequest
     * sheet, start RingtonePlayingService and reload New Jobs from 2 to 3 rows.
     */
    @Test
    public void aRequestMadeAtTheServerRingsOnHomeAndIsAcceptedInTheSheet() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RecyclerView jobs = newJobs(home).getView().findViewById(R.id.recyclerView);
        waitForRows(jobs, 2);
        waitForRealtimeLink();

        State.InstantRequest created = backend.newInstantRequest();
        waitUntil("request sheet", () -> home.getSupportFragmentManager().findFragmentByTag("InstantRequest") != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("InstantRequest").getView().findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        String row = screenText(list.getChildAt(0));
        assertTrue(row, row.contains("Within 60 Seconds\n8 Church Street, Bengaluru\n3 Residency Road, Bengaluru\nCASH\nSPSD\n3.10 Kms\nRs. 150\n"));
        // getNextStartedService removes and returns the oldest recorded service start, which must
        // be the ring.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RingtonePlayingService.class.getName(), ring.getComponent().getClassName());
        // The same message makes the New Jobs tab reload.
        waitForRows(jobs, 3);

        // The device lists the ringing service among the app's running services.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The running entry reuses the component that was started, so the app finds exactly that
        // service among the running ones.
        running.service = ring.getComponent();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        list.getChildAt(0).findViewById(R.id.buttonAccept).performClick();
        waitUntil("accepted row", () -> screenText(list.getChildAt(0)).startsWith("You have accepted the trip\n"));
        assertEquals(2, created.Instant_Order_Request_Status);
        // The running list is in place before the accept, and the accept must record a stop of the
        // ring service.
        assertEquals(RingtonePlayingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * With location permission and a GPS fix, Home's first fragment loads the current trip's four
     * rows. A cancel from the server must empty that view and show the cancel toast. A new request
     * after that must again open the sheet on Home.
     */
    @Test
    public void aCancelledTripsMessageReloadsTheCurrentTripAndRequestsReachHomeAgain() {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        giveGpsFix(12.9716, 77.5946);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The current-trip view is taken as Home's fragment at index 0.
        View current = home.getSupportFragmentManager().getFragments().get(0).getView();
        waitForRows((RecyclerView) current.findViewById(R.id.recyclerView), 4);
        waitForRealtimeLink();

        backend.cancelCurrentTrip();
        waitUntil("trip reloaded", () -> screenText(current).contains("Trip orders are not available"));
        assertEquals("Trip cancelled by user", ShadowToast.getTextOfLatestToast());

        // With the trip gone, the driver is offered requests again.
        backend.newInstantRequest();
        waitUntil("request sheet", () -> home.getSupportFragmentManager().findFragmentByTag("InstantRequest") != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("InstantRequest").getView().findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        assertTrue(screenText(list.getChildAt(0)).contains("8 Church Street, Bengaluru"));
    }

    /**
     * Reject works on the device only: after one looper pass the row is gone from the adapter and
     * the other request moves up, while both stay at 1 on the server. On Home, rejecting the
     * sheet's only row must remove the sheet and stop the ring service.
     */
    @Test
    public void rejectTakesARequestOffTheListAndClosesAnEmptySheet() {
        loggedIn();
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        list.getChildAt(0).findViewById(R.id.buttonReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(list.getChildAt(0)).contains("80 Feet Road, Koramangala"));
        // Nothing is sent: both requests still wait for an answer at the server.
        assertEquals(1, request(0).Instant_Order_Request_Status);
        assertEquals(1, request(1).Instant_Order_Request_Status);

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The broadcast has the shape of a real-time delivery: the requeststatus action, an int
        // type of 1 and Data holding a JSON array with one serialised request.
        home.sendBroadcast(new Intent("com.brivoto.octopusdriver.requeststatus").putExtra("type", 1)
                .putExtra("Data", "[" + new Gson().toJson(request(0)) + "]"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sheetList = home.getSupportFragmentManager().findFragmentByTag("InstantRequest").getView().findViewById(R.id.recyclerView);
        waitForRows(sheetList, 1);
        sheetList.getChildAt(0).findViewById(R.id.buttonReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNull shows the emptied sheet is removed from the manager, not only hidden.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("InstantRequest"));
        assertEquals(RingtonePlayingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, request(0).Instant_Order_Request_Status);
    }

    @Test
    public void theCountdownRemovesOnlyTheRowOfTheRequestThatTimedOut() {
        loggedIn();
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        // The second request is accepted elsewhere: after a reload only the first one counts down.
        request(1).Instant_Order_Request_Status = 2;
        // Each answered reload opens another details sheet.
        int sheets = screen.getSupportFragmentManager().getFragments().size();
        // For this action the type extra is the string "2", while requeststatus takes an int.
        screen.sendBroadcast(new Intent("com.brivoto.octopusdriver.refreshorders").putExtra("type", "2"));
        // The adapter holds 2 items before and after the reload, so a new sheet fragment is what
        // proves the answer arrived.
        waitUntil("reloaded", () -> screen.getSupportFragmentManager().getFragments().size() > sheets && list.getAdapter().getItemCount() == 2);

        // The main looper clock moves one second past the acceptance window; a 60-second window,
        // for example, means 61 seconds. Only the first row should expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(state().settings.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST + 1));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screenText(list.getChildAt(0)).contains("80 Feet Road, Koramangala"));
    }

    /**
     * The JSON for both requests is captured while they are still open, and then the server state
     * changes. The sheet shows them as open, but accepting must get the server's refusal in the
     * banner: one request is already at 2, the other is older than the window. The late one must
     * stay at 1.
     */
    @Test
    public void theSheetSaysWhyARequestCanNoLongerBeAccepted() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        String taken = "[" + new Gson().toJson(request(0)) + "]";
        String late = "[" + new Gson().toJson(request(1)) + "]";
        // Another driver took the first request; the second one waited past its time.
        request(0).Instant_Order_Request_Status = 2;
        // Moving createdMillis back by 1000 × (window + 1) puts creation one second beyond the
        // window; a 60-second window moves it back 61000 ms.
        request(1).createdMillis -= 1000L * (state().settings.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST + 1);

        assertEquals("Instant Order Request already accepted", acceptInSheet(home, taken));
        assertEquals("Instant Order Request Expired", acceptInSheet(home, late));
        assertEquals(1, request(1).Instant_Order_Request_Status);
    }

    /**
     * With Sub_Trip_Type 3, the sheet that opens after loading must list the two
     * address-and-contact pairs in the reverse of the order in the first test.
     */
    @Test
    public void aPickupStopShowsItsPickupContactInTheDetails() {
        loggedIn();
        request(0).Sub_Trip_Type = 3;
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        waitForRows((RecyclerView) screen.findViewById(R.id.recyclerView), 2);
        Fragment sheet = screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        String text = screenText(sheet.getView());
        assertTrue(text, text.startsWith("45 Brigade Road, Bengaluru\nAnita Rao\n12 MG Road, Bengaluru\nSharma Stores\n"));
    }

    /**
     * Both screens reload on each refresh message, so two broadcasts give four answers. Each list
     * must still hold 2 items, with no duplicates. Status 3 on a request must hide the New Jobs
     * start button and the Active label.
     */
    @Test
    public void twoReloadsAtOnceListEachRequestOnce() {
        loggedIn();
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView jobs = newJobs(home).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        waitForRows(jobs, 2);
        // The baseline is taken after the first loads, so only answers to the broadcasts below are
        // counted.
        int answers = listAnswers();
        // Both screens send a reload for each message before either answer arrives.
        screen.sendBroadcast(new Intent("com.brivoto.octopusdriver.refreshorders").putExtra("type", "2"));
        screen.sendBroadcast(new Intent("com.brivoto.octopusdriver.refreshorders").putExtra("type", "2"));
        waitUntil("four answers", () -> listAnswers() == answers + 4);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, jobs.getAdapter().getItemCount());

        // A request the customer confirmed loses the label its row had.
        request(0).Instant_Order_Request_Status = 3;
        screen.sendBroadcast(new Intent("com.brivoto.octopusdriver.refreshorders").putExtra("type", "2"));
        waitUntil("confirmed row", () -> jobs.getChildAt(0).findViewById(R.id.buttonStart).getVisibility() == View.GONE);
        assertFalse(screenText(jobs.getChildAt(0)).contains("Active"));
    }

    /**
     * A null Total_Duration_Minutes on one request makes the whole answer unreadable. Both screens
     * must hide their progress bar and show the same error text.
     */
    @Test
    public void aListThatCannotBeReadSaysSoOnBothScreens() {
        loggedIn();
        request(1).Total_Duration_Minutes = null;
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        View jobs = newJobs(home).getView();
        waitUntil("errors shown", () -> screenText(screen.findViewById(R.id.layoutError)).equals("Oops ! Something went wrong\n")
                && screenText(jobs.findViewById(R.id.layoutError)).equals("Oops ! Something went wrong\n"));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, jobs.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * After half the window, notifyDataSetChanged rebinds the rows. One second later, the label
     * must be below half the window. With a 60-second window that means 29 or less, while a
     * countdown that restarted on rebinding would show about 59.
     */
    @Test
    public void aRowBoundAgainKeepsCountingDown() {
        loggedIn();
        NewInstantRequestActivity screen = Robolectric.buildActivity(NewInstantRequestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        int window = state().settings.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(window / 2));
        // The screen refreshes its rows this way after a reject or an accept.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The label is parsed as an int, so it must hold only digits.
        int seconds = Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.txtSecondsProgress)).getText().toString());
        assertTrue(String.valueOf(seconds), seconds < window / 2);
    }

    /**
     * Accept is clicked and the sheet is dismissed right away. When the server answers after that,
     * the answer must still stop the ring service and set the request to 2.
     */
    @Test
    public void anAcceptAnsweredAfterTheSheetClosedStillStopsTheRing() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.sendBroadcast(new Intent("com.brivoto.octopusdriver.requeststatus").putExtra("type", 1)
                .putExtra("Data", "[" + new Gson().toJson(request(0)) + "]"));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("InstantRequest");
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, RingtonePlayingService.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        list.getChildAt(0).findViewById(R.id.buttonAccept).performClick();
        sheet.dismiss();
        // This makes the dismissal happen now, before the test starts waiting for the accept's
        // answer.
        home.getSupportFragmentManager().executePendingTransactions();
        // getNextStoppedService returns null until a stop is recorded, so the wait ends on the
        // first stop.
        waitUntil("ring stopped", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertEquals(2, request(0).Instant_Order_Request_Status);
    }

    /** Shows a request the way the real-time link hands it to Home, accepts it, and returns the sheet's banner. */
    private String acceptInSheet(HomeScreenActivity home, String data) {
        // Each call sends a fresh delivery and looks the sheet up again by tag. The wait uses
        // isShown, which needs the banner and all its parents to be visible.
        home.sendBroadcast(new Intent("com.brivoto.octopusdriver.requeststatus").putExtra("type", 1).putExtra("Data", data));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = home.getSupportFragmentManager().findFragmentByTag("InstantRequest").getView();
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        waitForRows(list, 1);
        list.getChildAt(0).findViewById(R.id.buttonAccept).performClick();
        waitUntil("banner", () -> sheet.findViewById(R.id.txtToastMessage).isShown());
        return ((TextView) sheet.findViewById(R.id.txtToastMessage)).getText().toString();
    }

    /**
     * The tab is found by its type rather than its position in the manager's list. An
     * AssertionError makes a missing tab fail the test.
     */
    private NewJobRequestFragment newJobs(HomeScreenActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewJobRequestFragment) {
                return (NewJobRequestFragment) f;
            }
        }
        throw new AssertionError("no New Jobs tab");
    }

    private State.InstantRequest request(int index) {
        // The index follows the order of the server's list, and request(0) is the first row each
        // screen shows.
        return state().instantRequests.get(index);
    }

    private void waitForRealtimeLink() {
        // Polls the captured log for the connected status under the link's tag and stops at the
        // first match.
        waitUntil("PubNub connected", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyPubnub")) {
                if (item.msg.equals("status PNConnectedCategory")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** How many answers to the request list the screens have received. */
    private int listAnswers() {
        int count = 0;
        // Each log line under this tag that mentions Order_Input_Information counts as one list
        // answer. Two screens and two broadcasts therefore give four.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("responced")) {
            if (item.msg.contains("Order_Input_Information")) {
                count++;
            }
        }
        return count;
    }

    private void waitForRows(RecyclerView list, int count) {
        // Both an exact item count and at least one laid-out child are needed, because callers
        // then use getChildAt(0). For this reason a count of 0 can never be met.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
    }
}
