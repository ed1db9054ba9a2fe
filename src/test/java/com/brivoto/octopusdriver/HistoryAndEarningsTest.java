/*
 * Tests the Home tabs for past work and earnings against the test backend. openTab logs in, builds
 * Home and selects a tab, and select returns the view of the first attached fragment of the wanted
 * type. started drains Home's started intents for a wanted activity or action, and pickDate drives
 * a tab's date picker. Several tests hold the State monitor, or remove fragments and destroy Home,
 * while the backend's answers are pending. They then wait for the replies to be logged under
 * "responced", to check that late or duplicate answers neither crash nor double the rows.
 */
package com.brivoto.octopusdriver;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.OrdersHistoryMapActivity;
import com.brivoto.octopusdriver.activities.TripOrdersListActivity;
import com.brivoto.octopusdriver.fragments.DriversTripHistoryFragment;
import com.brivoto.octopusdriver.fragments.MonthlyEarningsFragment;
import com.brivoto.octopusdriver.fragments.OnGoingJobsFragment;
import com.brivoto.octopusdriver.fragments.ProfileFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tabs of what the driver has done and earned: history (with a past order's map and the
 * trips of a picked day), today's and past earnings, the totals between two dates; and the
 * referral tab.
 */
public class HistoryAndEarningsTest extends AppTestCase {

    /**
     * Pager positions of the tabs used here; select looks for a fragment of the given type after
     * selecting one of these.
     */
    private static final int HISTORY = 2, EARNINGS = 3, MONTHLY = 4, REFER = 6;
    /**
     * Matches the dd-MM-yyyy date labels that the tabs show.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Set by openTab or by a test itself; started and select read it, so it must be assigned
     * before either is called.
     */
    private HomeScreenActivity home;

    @Test
    public void historyListsThePastOrdersAndARowsMapShowsItsMarkers() {
        View tab = openTab(HISTORY, DriversTripHistoryFragment.class);
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil("history", () -> screenText(tab).contains("MO-8001"));
        // Each row shows two amounts joined by " / "; the row count must equal the backend's order
        // history size.
        assertTrue(screenText(tab).contains("Rs. 210.00 / Rs. 60.00"));
        assertEquals(state().orderHistory.size(), list.getAdapter().getItemCount());
        // The last order has no allocated orders, so no times: it is shown all the same.
        list.scrollToPosition(2);
        // Idling lets the RecyclerView bind the row after the scroll, before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(tab).contains("MO-8003"));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonMapView).performClick();
        Intent mapIntent = started(OrdersHistoryMapActivity.class.getName());
        // The map screen checks the location permission when it sets up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OrdersHistoryMapActivity map = Robolectric.buildActivity(OrdersHistoryMapActivity.class, mapIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        // One marker for each of the order's two points, in the order the test expects.
        assertEquals(2, markers.size());
        assertEquals(new LatLng(12.9716, 77.5946), markers.get(0).getPosition());
        assertEquals(new LatLng(12.9719, 77.6070), markers.get(1).getPosition());
    }

    @Test
    public void pickingADayListsItsTripsAndStartingOneOpensItsStops() {
        View tab = openTab(HISTORY, DriversTripHistoryFragment.class);
        waitUntil("history", () -> screenText(tab).contains("MO-8001"));
        State.Trip tomorrows = state().trip("TRIP2002");
        // TRIP2002 is looked up in the state, and its date is picked so the tab lists that day's
        // trips.
        pickDate(tab.findViewById(R.id.txtCurrentDate), tomorrows.date);
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil("trips of the day", () -> screenText(tab).contains(tomorrows.TripNumber));
        assertEquals(tomorrows.date.format(DAY), text(tab, R.id.txtCurrentDate));
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonStart).performClick();
        started(TripOrdersListActivity.class.getName());
        // Starting a trip stores its id in prefs and marks it started (2) in the backend.
        assertEquals("TRIP2002", prefs.getShared_String("TRIP_ID"));
        assertEquals(2, tomorrows.Total_Trip_Status);
    }

    @Test
    public void theEarningsTabShowsTodaysTotalsAndPagesThePastList() {
        // Adds 20 past days, 10 to 29 days back, each earning its own day count; with the three
        // seeded days the list holds 23 entries, of which the first page shows 15.
        for (int i = 10; i < 30; i++) {
            state().salaryOn(state().today.minusDays(i), true).Total_Earned_Amount = i;
        }
        View tab = openTab(EARNINGS, ProfileFragment.class);
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitUntil("first page", () -> list.isShown() && list.getAdapter().getItemCount() == 15);
        String text = screenText(tab);
        // Today's four totals appear in this order on consecutive lines.
        assertTrue(text, text.contains("Rs. 120.00\nRs. 300.00\nRs. 20.00\nRs. 1500.00"));

        // Scrolling far past the end reaches the last row, which loads the next page; 15 plus the
        // remaining 8 makes 23.
        list.scrollBy(0, 100000);
        waitUntil("second page", () -> list.isShown() && list.getAdapter().getItemCount() == 23);
        // Position 22 is the last entry; its amount, Rs. 29.00, is the one set for 29 days back.
        list.scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(tab).contains("Rs. 29.00"));
    }

    @Test
    public void aDateRangeShowsTheTotalsOfTheEntriesInIt() {
        View tab = openTab(MONTHLY, MonthlyEarningsFragment.class);
        waitUntil("today's totals", () -> screenText(tab).contains("Rs. 120.00"));
        // A range from five days ago to yesterday; the tab then shows the totals of the entries in
        // it and the range as its label.
        LocalDate from = state().today.minusDays(5), to = state().today.minusDays(1);
        pickDate(tab.findViewById(R.id.txtChooseFromDate), from);
        pickDate(tab.findViewById(R.id.txtChooseToDate), to);
        waitUntil("range totals", () -> screenText(tab).contains("Rs. 1030.00"));
        assertEquals(from.format(DAY) + " - " + to.format(DAY), text(tab, R.id.txtSalaryDate));
        assertEquals("Rs. 1470.00", text(tab, R.id.txtCollectionAmount));
        assertEquals("Rs. 1380.00", text(tab, R.id.txtBalanceAmount));
    }

    @Test
    public void aMalformedPastListSaysSo() {
        // The next answer for the past salary list is an empty JSON object, so the tab must show
        // its error layout and stop its progress bar.
        backend.answerNext("/driver/Fetch_All_Past_Salary_Information", 200, new JsonObject());
        View tab = openTab(EARNINGS, ProfileFragment.class);
        waitUntil("error shown", () -> tab.findViewById(R.id.layoutError).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void leavingTheEarningsTabsBeforeAnExpiredSessionsAnswerIsNoCrash() {
        // loggedIn writes the seeded SessionID, so the old one is set after it to make the session
        // expired for the requests.
        loggedIn();
        prefs.setShared_String("SessionID", "an-old-session");
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(EARNINGS, false);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment || f instanceof MonthlyEarningsFragment) {
                // commitNow removes both earnings fragments before their requests are answered;
                // the test passes if the late answers cause no crash in the two seconds waited.
                home.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        final long left = System.currentTimeMillis();
        waitUntil("answers", () -> System.currentTimeMillis() - left > 2000);
    }

    @Test
    public void theReferralCodeIsThePhoneNumberSharedAsText() {
        View tab = openTab(REFER, OnGoingJobsFragment.class);
        assertEquals(state().driver.PhoneNumber, text(tab, R.id.txtDriverReferralCode));
        tab.findViewById(R.id.buttonShare).performClick();
        // The share button starts a chooser; the intent it wraps must carry plain text ending with
        // the phone number.
        Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + state().driver.PhoneNumber));
    }

    @Test
    public void rebuiltTabsShowTheirRowsOnce() {
        View history = openTab(HISTORY, DriversTripHistoryFragment.class);
        waitUntil("history", () -> screenText(history).contains("MO-8001"));
        // Moving to the referral tab makes the pager drop the history and earnings views.
        select(REFER, OnGoingJobsFragment.class);
        // Both lists' views were dropped on the way and are built again, and load again.
        final View rebuilt = select(HISTORY, DriversTripHistoryFragment.class);
        final View earnings = select(EARNINGS, ProfileFragment.class);
        // Both lists have finished loading once their progress bars are gone; each must then hold
        // its rows once, not twice.
        waitUntil("reloaded", () -> rebuilt.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && earnings.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(state().orderHistory.size(), ((RecyclerView) rebuilt.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The seed's three past salary days.
        assertEquals(3, ((RecyclerView) earnings.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void thePickerOpensOnTodayAndADayWithoutTripsSaysSo() {
        View tab = openTab(HISTORY, DriversTripHistoryFragment.class);
        tab.findViewById(R.id.txtCurrentDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        LocalDate today = LocalDate.now();
        // DatePicker months are zero-based, hence the plus one.
        assertEquals(today, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        ShadowDialog.getLatestDialog().dismiss();

        // Three days ahead has no trips, so the tab shows its empty message and hides the list.
        pickDate(tab.findViewById(R.id.txtCurrentDate), today.plusDays(3));
        waitUntil("no trips", () -> screenText(tab).contains("Trips are not available"));
        assertFalse(tab.findViewById(R.id.recyclerView).isShown());
    }

    /** Waits until Home starts that activity or action (the current trip tab may ask for permissions first). */
    private Intent started(String what) {
        // A one-slot array lets the lambda hand the match out; intents that do not match are
        // drained and dropped.
        final Intent[] found = new Intent[1];
        waitUntil(what + " started", () -> {
            // The loop stops at the first match or when the queue is empty, checking either the
            // intent's action or its component class name.
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && found[0] == null; next = shadowOf(home).getNextStartedActivity()) {
                if (what.equals(next.getAction()) || next.getComponent() != null && what.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Home, logged in, with the tab of that fragment selected; the fragment's view. */
    private View openTab(int position, Class<? extends Fragment> type) {
        loggedIn();
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        return select(position, type);
    }

    private View select(int position, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Raised when no attached fragment has the type, for example if the position and the type
        // do not belong together.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Opens the picker from its label, sets the day with a zero-based month, and presses OK; the
     * final idle lets the tab handle the choice.
     */
    private void pickDate(View label, LocalDate day) {
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSessionExpiryAnsweredAfterHomeClosedIsLeftAlone() {
        loggedIn();
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
        View tab = select(HISTORY, DriversTripHistoryFragment.class);
        waitUntil("history", () -> screenText(tab).contains("MO-8001"));
        // The number of replies logged so far; the wait below needs one more than this.
        int replies = ShadowLog.getLogsForTag("responced").size();
        // Changing the backend's session makes the next history request come back as an expired
        // session.
        state().driver.SessionID = "ended";
        // The history loads again, and the driver closes Home before the reply comes.
        synchronized (state()) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof DriversTripHistoryFragment) {
                    ((DriversTripHistoryFragment) f).getDriverTripsHistory();
                }
            }
            controller.pause().stop().destroy();
        }
        // Fails here if the reply's handling throws.
        waitUntil("the reply", () -> ShadowLog.getLogsForTag("responced").size() > replies);
    }

    @Test
    public void aTabRebuiltWhileItsHistoryLoadsShowsTheRowsOnce() {
        // The first load is not yet answered when the view is built again and loads again.
        View rebuilt;
        // Holding the state's monitor keeps the first history load pending while the tab is left
        // and rebuilt, so two loads overlap.
        synchronized (state()) {
            openTab(HISTORY, DriversTripHistoryFragment.class);
            select(REFER, OnGoingJobsFragment.class);
            rebuilt = select(HISTORY, DriversTripHistoryFragment.class);
        }
        // Two logged replies containing Total_Allocated_Orders means both loads have been
        // answered.
        waitUntil("both loads", () -> ShadowLog.getLogsForTag("responced").stream().filter(l -> l.msg.contains("Total_Allocated_Orders")).count() == 2);
        // Even with two overlapping loads, the list must show each past order once.
        assertEquals(state().orderHistory.size(), ((RecyclerView) rebuilt.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
