/*
 * Tests the wallet both as Home's sixth tab and as its own screen, and the pay-or-withdraw screen
 * that the wallet opens for a result. Tests change the replacement's balance, logs and bank
 * accounts through state(). They drive the screens with clicks and entered text, and poll with
 * waitUntil until rows, dialogs or texts appear. The fixed 360 by 640 dp screen sets how many rows
 * are laid out, which the scrolling tests depend on.
 */
package com.brivoto.octopusdriver;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.PayOrWithdrawActivity;
import com.brivoto.octopusdriver.activities.WalletActivity;
import com.brivoto.octopusdriver.fragments.WalletFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet (Home's tab and menu screen) and paying in or withdrawing to a bank account.
 */
@Config(qualifiers = "w360dp-h640dp")
public class WalletTest extends AppTestCase {

    @Test
    public void theWalletTabShowsTheBalanceAndPagesThroughTheLogsOnce() {
        loggedIn();
        // 70 entries: pages of 30, 30 and 10.
        state().wallet.logs.addAll(new ArrayList<>(state().wallet.logs));
        // Page index 5 of the view pager is the wallet tab.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(5);
        // The wallet tab is reached through its log list and that list's parent view.
        final RecyclerView logs = home.findViewById(R.id.walletLogsRecyclerView);
        final View wallet = (View) logs.getParent();
        // The first page holds 30 rows.
        waitForRows(logs, 30);
        String shown = screenText(wallet);
        // The expected strings follow screenText's form, with one line per text and each line
        // ending in a newline.
        assertTrue(shown, shown.contains("Total available amount\n₹1500.0\n"));
        // A trip's earning with its order, service and trip type.
        assertTrue(shown, shown.contains("Main Order Earned Amount\n₹45.0\nMO-8001\nPickup Now\nSPSD\n"));

        // Down to the end, a little up and down again before the page has come: one page is asked for.
        logs.scrollBy(0, 100000);
        logs.scrollBy(0, -50);
        logs.scrollBy(0, 100);
        // Exactly 60 shows that the back-and-forth scrolls asked for one page, not two.
        waitForRows(logs, 60);
        logs.scrollBy(0, 100000);
        // The last page of 10 makes 70 in all.
        waitForRows(logs, 70);
        logs.scrollBy(0, 100000);
        // Past the last page, a further scroll leaves the progress bar hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.progressbar).getVisibility());
        // An always-true wait gives pending work one more pass before the final count, so a
        // wrongly requested page would show up in it.
        waitUntil("nothing more", () -> true);
        assertEquals(70, logs.getAdapter().getItemCount());
    }

    @Test
    public void aWithdrawalToAChosenAccountLowersTheBalanceAndTheWalletReloads() {
        loggedIn();
        // A second account, not default, is added to the replacement so that there is one to
        // choose.
        State.BankAccount second = new State.BankAccount();
        second.BeneficiaryId = "BEN6002";
        second.AccountHolderName = "Ravi Kumar";
        second.BankName = "Canara Bank";
        second.AccountNumber = "50044556677";
        second.BankIfscCode = "CNRB0004455";
        state().bankAccounts.add(second);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitForRows((RecyclerView) wallet.findViewById(R.id.walletLogsRecyclerView), 30);
        wallet.findViewById(R.id.btnWithdraw).performClick();
        Intent withdraw = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // The withdraw intent carries the balance of 1500 as a Double extra.
        assertEquals(1500.0, (Double) withdraw.getSerializableExtra("WalletAmount"), 0);
        final PayOrWithdrawActivity screen = Robolectric.buildActivity(PayOrWithdrawActivity.class, withdraw).setup().get();
        final RecyclerView accounts = screen.findViewById(R.id.bankAccountsRecyclerView);
        waitForRows(accounts, 2);

        // Picking the second account's radio button makes it default on the replacement, and the
        // reloaded list then shows it first.
        row(accounts, 1).findViewById(R.id.radioButton).performClick();
        waitUntil("second account made default", () -> second.defaultAccount);
        waitUntil("list reloaded", () -> screenText(row(accounts, 0)).contains("50044556677"));
        ((EditText) screen.findViewById(R.id.editTextAmount)).setText("500");
        screen.findViewById(R.id.btnSubmit).performClick();
        MaterialDialog confirm = waitForDialog();
        // Withdrawing 500 adds a service charge of 10, so 510 is taken from the balance.
        assertEquals("Amount: ₹500.0\nService charge: ₹10.0\nTotal: ₹510.0", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("withdrawn", screen::isFinishing);
        // On success the screen finishes with result code 1, and the same code is handed back to
        // the wallet below.
        assertEquals(1, shadowOf(screen).getResultCode());
        // 1500 − 510 = 990.
        assertEquals(990.0, state().wallet.Available_Amount, 0);
        // The withdrawal log at index 1, just after the charge, names the chosen account.
        assertEquals("BEN6002", state().wallet.logs.get(1).Data.get("BeneficiaryId").getAsString());

        // Handing back result 1 makes the wallet reload its balance and its first page of logs.
        shadowOf(wallet).receiveResult(withdraw, 1, null);
        final RecyclerView logs = wallet.findViewById(R.id.walletLogsRecyclerView);
        waitUntil("wallet reloaded", () -> screenText(wallet.findViewById(R.id.totalWalletAmount)).equals("₹990.0\n")
                && logs.getAdapter().getItemCount() == 30 && row(logs, 0) != null);
        // The newest row is the service charge and the next is the withdrawal; replaceFirst drops
        // each row's first line before comparing.
        assertEquals("Withdrawal Service Amount\n₹10.0\n", screenText(row(logs, 0)).replaceFirst("^.*\n", ""));
        assertEquals("Withdrawal Amount\n₹500.0\n", screenText(row(logs, 1)).replaceFirst("^.*\n", ""));
    }

    @Test
    public void anAccountIsAddedEditedAndDeleted() {
        loggedIn();
        PayOrWithdrawActivity screen = Robolectric.buildActivity(PayOrWithdrawActivity.class,
                new Intent().putExtra("WalletAmount", 1500.0).putExtra("isPay", false)).setup().get();
        final RecyclerView accounts = screen.findViewById(R.id.bankAccountsRecyclerView);
        waitForRows(accounts, 1);
        // The add button opens the empty account form.
        screen.findViewById(R.id.btnAddAccount).performClick();
        fillForm(screen, "Asha Rao", "HDFC Bank", "60011112222", "HDFC0001111");
        screen.findViewById(R.id.btnSaveAccount).performClick();
        waitForRows(accounts, 2);
        State.BankAccount added = state().bankAccounts.get(1);
        assertEquals("Asha Rao", added.AccountHolderName);
        assertFalse(added.defaultAccount);
        // An account added this way is not default; a leading Select line is removed before
        // comparing the row.
        assertEquals("Asha Rao\nHDFC Bank\n60011112222\nEdit\nDelete\n", screenText(row(accounts, 1)).replaceFirst("^Select\n", ""));

        // The edit link fills the form with that account's values.
        row(accounts, 1).findViewById(R.id.txtedit).performClick();
        assertEquals("60011112222", ((EditText) screen.findViewById(R.id.editTextAccountNumber)).getText().toString());
        ((EditText) screen.findViewById(R.id.editTextAccountHolderName)).setText("Asha R. Rao");
        screen.findViewById(R.id.btnSaveAccount).performClick();
        // The replacement changes its state before the app has the answer: wait for both.
        waitUntil("edited", () -> "Asha R. Rao".equals(added.AccountHolderName)
                && screen.findViewById(R.id.layoutAccountForm).getVisibility() == View.GONE);
        // Editing changes the account in place, so the count stays at two.
        assertEquals(2, state().bankAccounts.size());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutAccountForm).getVisibility());

        // The delete link asks for confirmation; after it, only BEN6001 remains.
        waitUntil("list reloaded", () -> screenText(row(accounts, 1)).contains("Asha R. Rao"));
        row(accounts, 1).findViewById(R.id.txtdelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForRows(accounts, 1);
        assertEquals(1, state().bankAccounts.size());
        assertEquals("BEN6001", state().bankAccounts.get(0).BeneficiaryId);
    }

    @Test
    public void payEndsUnpaidAndChangesNothing() {
        loggedIn();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitUntil("balance", () -> screenText(wallet.findViewById(R.id.totalWalletAmount)).equals("₹1500.0\n"));
        wallet.findViewById(R.id.btnPay).performClick();
        PayOrWithdrawActivity screen = Robolectric.buildActivity(PayOrWithdrawActivity.class,
                shadowOf(wallet).getNextStartedActivityForResult().intent).setup().get();
        // Paying needs no bank account, so the account list is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutBankAccounts).getVisibility());
        ((EditText) screen.findViewById(R.id.editTextAmount)).setText("200");
        screen.findViewById(R.id.btnSubmit).performClick();
        MaterialDialog confirm = waitForDialog();
        // 200 plus a 2 % processing fee of 4 gives 204.
        assertEquals("Amount: ₹200.0\nProcessing fee: ₹4.0\nTotal: ₹204.0", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The payment fails, and nothing changes: no result 1, the balance still 1500 and still
        // the 35 seeded logs.
        assertEquals("The payment did not go through. Nothing was added to your wallet.", waitForDialog().getContentView().getText().toString());
        assertFalse(screen.isFinishing());
        assertNotEquals(1, shadowOf(screen).getResultCode());
        assertEquals(1500.0, state().wallet.Available_Amount, 0);
        assertEquals(35, state().wallet.logs.size());
    }

    @Test
    public void refusalsAreShownAndAnExpiredSessionGoesToLogin() {
        loggedIn();
        final PayOrWithdrawActivity screen = Robolectric.buildActivity(PayOrWithdrawActivity.class,
                new Intent().putExtra("isPay", false)).setup().get();
        final RecyclerView accounts = screen.findViewById(R.id.bankAccountsRecyclerView);
        waitForRows(accounts, 1);
        // 1480 + 2 % = 1509.60, above the balance of 1500.
        ((EditText) screen.findViewById(R.id.editTextAmount)).setText("1480");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The first dialog is the confirmation, and accepting it brings the refusal.
        waitForDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("INSUFFICIENT_BALANCE", waitForDialog().getContentView().getText().toString());
        assertEquals(1500.0, state().wallet.Available_Amount, 0);

        // Deleting the only account, which is the default, is refused.
        row(accounts, 0).findViewById(R.id.txtdelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("CANNOT_REMOVE_DEFAULT_BENEFICIARY_ACCOUNT", waitForDialog().getContentView().getText().toString());

        screen.findViewById(R.id.btnAddAccount).performClick();
        // An account number already on file is refused, and nothing is added.
        fillForm(screen, "Ravi Kumar", "State Bank of India", "30012345678", "SBIN0001234");
        screen.findViewById(R.id.btnSaveAccount).performClick();
        assertEquals("BENEFICIARY_ACCOUNT_NUMBER_ALREADY_EXIST", waitForDialog().getContentView().getText().toString());
        assertEquals(1, state().bankAccounts.size());

        // A session the replacement never issued sends the next save to login.
        prefs.setShared_String("SessionID", "an-old-session");
        screen.findViewById(R.id.btnSaveAccount).performClick();
        assertEquals(com.brivoto.octopusdriver.activities.LoginScreenActivity.class.getName(),
                waitForNextActivity(screen).getComponent().getClassName());
        assertFalse(prefs.getShared_Booleen("IS_ALREADY_LOGIN"));
    }

    @Test
    public void withdrawShowsOnlyAboveTheMinimumAndTheColoursFollowTheBalance() {
        loggedIn();
        // With a negative balance, withdraw is hidden and the red background shows.
        state().wallet.Available_Amount = -20;
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitUntil("balance", () -> screenText(wallet.findViewById(R.id.totalWalletAmount)).equals("₹-20.0\n"));
        assertEquals(View.GONE, wallet.findViewById(R.id.btnWithdraw).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.redGradientLayout).getVisibility());

        // Above zero, below the minimum of 100.
        state().wallet.Available_Amount = 50;
        // Paying and handing back result 1 is used only to make the wallet reload, now showing 50.
        wallet.findViewById(R.id.btnPay).performClick();
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, 1, null);
        waitUntil("reloaded", () -> screenText(wallet.findViewById(R.id.totalWalletAmount)).equals("₹50.0\n"));
        assertEquals(View.GONE, wallet.findViewById(R.id.btnWithdraw).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.redGradientLayout).getVisibility());
        // The green layout replaces the red once the balance is positive.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.greenGradientLayout).getVisibility());
    }

    @Test
    public void aLogPageThatFailsIsAskedForAgain() {
        loggedIn();
        // Doubling the logs again gives 70, so a second page exists.
        state().wallet.logs.addAll(new ArrayList<>(state().wallet.logs));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        final RecyclerView logs = wallet.findViewById(R.id.walletLogsRecyclerView);
        waitForRows(logs, 30);
        // The next log request is answered with status 500 and an empty body.
        backend.answerNext("/driver/Driver_Fetch_Complete_Wallet_Logs_with_Filter", 500, new JsonObject());
        logs.scrollBy(0, 100000);
        // The progress bar hiding marks the failed page as handled.
        waitUntil("page failed", () -> wallet.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        logs.scrollBy(0, -50);
        logs.scrollBy(0, 100);
        // A small scroll up and down asks again, and the page of 30 arrives, making 60.
        waitUntil("a page", () -> logs.getAdapter().getItemCount() > 30);
        assertEquals(60, logs.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheWalletTabBeforeItsBalanceComesIsNoCrash() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(5, false);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletFragment) {
                // commitNow removes the wallet fragment at once, while its balance request may
                // still be waiting for an answer.
                home.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        final long left = System.currentTimeMillis();
        // Waits over two seconds for late answers to reach the removed fragment; the test passes
        // as long as nothing throws.
        waitUntil("answers", () -> System.currentTimeMillis() - left > 2000);
    }

    private void waitForRows(final RecyclerView list, final int rows) {
        // Waits for an adapter, the exact row count and at least one laid-out child.
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    /**
     * Returns null when no holder is bound at that position, so waits can test for it.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The newest dialog once it shows, and none seen before.
     */
    private MaterialDialog waitForDialog() {
        // The current dialog is remembered so that an older one still showing is not taken for the
        // new one.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the account form's holder, bank, number and IFSC fields.
     */
    private static void fillForm(Activity screen, String holder, String bank, String number, String ifsc) {
        ((EditText) screen.findViewById(R.id.editTextAccountHolderName)).setText(holder);
        ((EditText) screen.findViewById(R.id.editTextBankName)).setText(bank);
        ((EditText) screen.findViewById(R.id.editTextAccountNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.editTextIfscCode)).setText(ifsc);
    }
}
