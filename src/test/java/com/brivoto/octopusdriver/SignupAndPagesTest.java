/*
 * Drives two screens for a logged-in driver under Robolectric. The basic signup form's save must
 * set the signup flag, start Home and finish. Home's privacy and terms menu items must each start
 * the web view screen, and that screen must load a page whose URL ends with the expected file
 * name.
 */
package com.brivoto.octopusdriver;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivoto.octopusdriver.activities.HomeScreenActivity;
import com.brivoto.octopusdriver.activities.UserBasicSignupActivity;
import com.brivoto.octopusdriver.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The basic signup after the first login, and the privacy and terms pages of Home's menu.
 */
public class SignupAndPagesTest extends AppTestCase {

    @Test
    public void signupSavesAndGoesHome() {
        loggedIn();
        // The flag is cleared first so that the save is what sets it; if it started out true, the
        // assertion below would pass whatever the save did.
        prefs.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", false);
        UserBasicSignupActivity signup = Robolectric.buildActivity(UserBasicSignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.editTextFirstName)).setText("Ravi");
        ((EditText) signup.findViewById(R.id.editTextLastName)).setText("Kumar");
        ((EditText) signup.findViewById(R.id.editTextPhoneNumber)).setText(state().driver.PhoneNumber);
        ((EditText) signup.findViewById(R.id.editTextEmail)).setText("ravi@example.com");
        signup.findViewById(R.id.btnSave).performClick();

        assertTrue(prefs.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE"));
        // getNextStartedActivity takes the oldest intent from the queue of intents the signup
        // started, so this checks the first screen launched after saving.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void privacyAndTermsLoadTheirPages() {
        loggedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // items[i] and pages[i] pair up by index, so both arrays must keep the same length and
        // order.
        int[] items = {R.id.action_privacy, R.id.action_terms};
        String[] pages = {"privacy-policy.html", "terms.html"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            Intent intent;
            // Skips what the current trip tab may have asked for first (a permission).
            do {
                intent = shadowOf(home).getNextStartedActivity();
            } while (intent.getComponent() == null);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The web view screen is built from the very intent Home started, so that intent's
            // extras choose the page it loads.
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView page = screen.findViewById(R.id.webView);
            // The loaded URL is the failure message, so a failing run shows which page was loaded.
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/" + pages[i]));
            assertTrue(page.isShown());
        }
    }
}
