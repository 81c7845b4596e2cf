/*
 * Drives the shared change-password and contact-us screens, reached from the dashboard menu, and
 * the demo lead form on the login screen, then checks what the server side kept: logins that pass
 * or fail, and tickets or leads fetched back as JSON from read-back addresses. Each flow logs in
 * through fromMenu, clicks views directly and uses waitUntil for anything answered asynchronously.
 * A last test checks that the static shake detectors of both BaseActivity classes let go of
 * destroyed screens.
 */
package com.bravadex.photographer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravadex.android.sharedcomponents.ui.ChangePasswordActivity;
import com.bravadex.android.sharedcomponents.ui.ContactUsActivity;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.Menu;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password and contact us from the dashboard menu, and the request-a-demo lead form from
 * the login screen.
 */
public class AccountTest extends AppTest {

    @Test
    public void changedPasswordReplacesOldOne() {
        ChangePasswordActivity screen = openChangePassword();
        fillPasswords(screen, "photo-pass-1", "new-pass-9", "new-pass-9");
        screen.findViewById(R.id.stylelib_action_bar_save_btn).performClick();
        // The change is answered asynchronously; the screen finishing is the sign it was accepted,
        // and the toast is read only after that.
        waitUntil("the change to be accepted", screen::isFinishing);
        assertEquals(app().getString(R.string.password_change_successful), ShadowToast.getTextOfLatestToast());

        // The old password must now be refused and the new one must reach the dashboard, so the
        // change really took effect on the server.
        assertTrue(loginRefused("paula@example.com", "photo-pass-1"));
        assertEquals(DashboardActivity.class.getName(), logIn("paula@example.com", "new-pass-9").getComponent().getClassName());
    }

    @Test
    public void passwordFormRefusesMismatchAndWrongExisting() {
        ChangePasswordActivity screen = openChangePassword();
        fillPasswords(screen, "photo-pass-1", "new-pass-9", "new-pass-8");
        screen.findViewById(R.id.stylelib_action_bar_save_btn).performClick();
        // Checked right after the click with no wait, so a mismatch is caught on the screen
        // itself.
        assertEquals(app().getString(R.string.unmatched_password_message), dialogMessage());

        fillPasswords(screen, "wrong-pass", "new-pass-9", "new-pass-9");
        screen.findViewById(R.id.stylelib_action_bar_save_btn).performClick();
        // Matching new passwords with a wrong existing one pass the local check, so this dialog
        // has to come back from the server.
        waitUntil("the server's answer", () -> app().getString(R.string.error_invalid_password).equals(dialogMessage()));
        assertFalse(screen.isFinishing());
        // The screen stays open and the old password still logs in, so the refused change left the
        // account as it was.
        assertFalse(loginRefused("paula@example.com", "photo-pass-1"));
    }

    @Test
    public void contactUsRequestReachesHelpDesk() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent opened = fromMenu(R.string.contact_us);
        assertEquals(ContactUsActivity.class.getName(), opened.getComponent().getClassName());
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class, opened).setup().get();
        screen.findViewById(R.id.stylelib_action_bar_send_btn).performClick();
        // Sending with an empty request text must raise the fill-feedback toast.
        assertEquals(app().getString(R.string.fill_feedback_message), ShadowToast.getTextOfLatestToast());

        Spinner type = screen.findViewById(R.id.contact_us_request_type);
        // The subject is compared with the spinner's own selected item rather than a fixed string,
        // so it follows whatever row 1 holds.
        type.setSelection(1);
        ((EditText) screen.findViewById(R.id.contact_us_request_text)).setText("The upload stops at 50%.");
        screen.findViewById(R.id.stylelib_action_bar_send_btn).performClick();
        waitUntil("the request to be sent", screen::isFinishing);

        // The read-back address returns a JSON array of kept tickets; element 0 is expected to be
        // the one this test sent.
        JsonNode ticket = readBack("https://uservoice.example/stub/tickets").get(0);
        assertEquals(type.getSelectedItem(), ticket.path("subject").asText());
        assertEquals("The upload stops at 50%.", ticket.path("message").asText());
        // The email was never typed in the form; it matches the account fromMenu logged in with.
        assertEquals("paula@example.com", ticket.path("email").asText());
    }

    @Test
    public void demoRequestReachesLeadService() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_contact_percolate).performClick();
        // Lets the lead form the tap opened come up before its send button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.lead_form_action_bar_right_btn).performClick();
        assertEquals("The form is incomplete.", dialogMessage());

        ((EditText) login.findViewById(R.id.lead_form_first_name)).setText("Lena ");
        ((EditText) login.findViewById(R.id.lead_form_last_name)).setText("Park");
        ((EditText) login.findViewById(R.id.lead_form_email)).setText("lena@harbour.example");
        ((EditText) login.findViewById(R.id.lead_form_company)).setText("Harbour Coffee");
        ((EditText) login.findViewById(R.id.lead_form_message)).setText("A demo for 12 people.");
        login.findViewById(R.id.lead_form_action_bar_right_btn).performClick();
        waitUntil("the lead to be sent", () -> "Demo Request Sent".equals(ShadowToast.getTextOfLatestToast()));
        // Once sent, the form's fields are gone from the login screen.
        assertNull(login.findViewById(R.id.lead_form_first_name));

        JsonNode lead = readBack("https://www.salesforce.com/stub/leads").get(0);
        // The first name was typed with a trailing space and must come back trimmed.
        assertEquals("Lena", lead.path("first_name").asText());
        assertEquals("Park", lead.path("last_name").asText());
        assertEquals("lena@harbour.example", lead.path("email").asText());
        assertEquals("Harbour Coffee", lead.path("company").asText());
        // The message is kept under this form-specific field key rather than a readable name.
        assertEquals("A demo for 12 people.", lead.path("00Nd0000004A2h6").asText());
        // The lead source is built from "Android " and the app's name resource.
        assertEquals("Android " + app().getString(R.string.app_name), lead.path("lead_source").asText());
    }

    @Test
    public void closedScreensAreNotKeptByTheSharedShakeDetectors() {
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        Robolectric.buildActivity(ChangePasswordActivity.class, fromMenu(R.string.change_password_link_title)).setup().destroy();
        // Both BaseActivity classes keep a static shakeDetectorLogic; after the screens are
        // destroyed its private context field must not hold an Activity, or the static would keep
        // a closed screen alive.
        for (Class<?> base : new Class<?>[] {BaseActivity.class, com.bravadex.android.sharedcomponents.ui.BaseActivity.class}) {
            Object detector = ReflectionHelpers.getStaticField(base, "shakeDetectorLogic");
            assertFalse(ReflectionHelpers.getField(detector, "context") instanceof Activity);
        }
    }

    private static ChangePasswordActivity openChangePassword() {
        return Robolectric.buildActivity(ChangePasswordActivity.class, fromMenu(R.string.change_password_link_title)).setup().get();
    }

    /**
     * Logs in, opens the dashboard's menu, taps the row with the given text and returns the intent
     * of the screen it opens once the menu has slid away.
     */
    private static Intent fromMenu(int rowText) {
        // Every call logs in anew and builds the dashboard from the intent logIn returns.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                logIn("paula@example.com", "photo-pass-1")).setup().get();
        dashboard.actionBtnMenuLeft.performClick();
        // One second of looper time lets the menu finish sliding in before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = dashboard.findViewById(R.id.menu_list_view);
        // There is no break: every row whose text equals the resource string is clicked, and if
        // none matches, the intent returned below is null unless something else started one.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((Menu) menu.getItemAtPosition(i)).getText().equals(app().getString(rowText))) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void fillPasswords(ChangePasswordActivity screen, String existing, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.existing_password)).setText(existing);
        ((EditText) screen.findViewById(R.id.new_password)).setText(next);
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText(confirm);
    }

    /** Tries the login screen with the password; true when it stays with an error and opens nothing. */
    private static boolean loginRefused(String email, String password) {
        // Drops intents queued by earlier steps so one of them isn't taken for a successful login.
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button is pressed again after the looper is drained; the outcome is awaited only
        // after this second press.
        login.findViewById(R.id.login_button).performClick();
        // Stops on either outcome: the incorrect-login dialog or any started activity.
        waitUntil("the login's outcome", () -> app().getString(R.string.incorrect_login).equals(dialogMessage())
                || shadowOf(app()).peekNextStartedActivity() != null);
        // Refused means no activity was started; the dialog is not checked again.
        return shadowOf(app()).peekNextStartedActivity() == null;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet, so waitUntil conditions can compare against it
        // without a null check.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** What the stand-in kept under the given read-back address. */
    private static JsonNode readBack(String url) throws IOException {
        // Opens the address as a URL stream and parses the whole body as one JSON tree.
        return new ObjectMapper().readTree(new URL(url).openStream());
    }
}
