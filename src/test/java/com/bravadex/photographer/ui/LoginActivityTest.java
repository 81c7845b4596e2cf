/*
 * Drives the login screen under Robolectric against the test server's accounts. It covers a
 * password login that stores a session and its licenses, and refusals for a wrong password, a
 * blank email and a user without licenses. It also covers a two-factor user who is asked again
 * after a wrong code, and a single sign-on user whose response page the test fetches itself. Each
 * test starts logged out with no session manager in memory. Replies arrive asynchronously, so the
 * helpers wait for the next started screen or the latest dialog before reading it.
 */
package com.bravadex.photographer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;

import com.bravadex.android.sharedcomponents.ui.SingleSignOnActivity;
import com.bravadex.android.sharedcomponents.ui.TwoFactorAuthActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.testing.AppTest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a password, a two-factor code or single sign-on, and the refusals. */
public class LoginActivityTest extends AppTest {

    @Before
    public void loggedOut() {
        SessionManager.getInstance().killSession(app());
        // Clearing the instance makes each test read the session from storage, as a freshly
        // started process would.
        SessionManager.setInstance(null);
    }

    @Test
    public void plainUserReachesTheDashboardWithTheSessionStored() {
        submit("paula@example.com", "photo-pass-1");
        assertEquals(DashboardActivity.class.getName(), nextScreen().getComponent().getClassName());

        // With a new manager, resumeSession can only succeed from what the login stored; it must
        // give a non-blank token, the user id and the three license ids.
        SessionManager.setInstance(null);
        assertTrue(StringUtils.isNotBlank(SessionManager.getInstance().resumeSession(app())));
        assertEquals("user:1", SessionManager.getInstance().getUserId());
        assertEquals(Arrays.asList("1", "2", "3"), SessionManager.getInstance().getMultiSelectedLicenseIdsArray(app()));
    }

    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = submit("paula@example.com", "not-her-password");
        assertEquals(login.getString(R.string.incorrect_login), awaitDialog());
        // After a failed request the button is shown again so the form can be sent once more.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() {
        // A single space counts as an empty email.
        LoginActivity login = submit(" ", "photo-pass-1");
        // No looper turn has passed, so no reply could have come: the refusal is the app's own.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.incomplete_login_form), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_progress_spinner).getVisibility());
    }

    @Test
    public void userWithoutLicensesIsRefusedAndNoSessionKept() {
        LoginActivity login = submit("nora@example.com", "photo-pass-4");
        // The password is accepted, but the account has no license data, so the login is refused
        // with that message.
        assertEquals(login.getString(R.string.error_failed_to_get_license_data), awaitDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
        SessionManager.setInstance(null);
        // A fresh manager finds no stored token, so no session survives the refusal.
        assertTrue(StringUtils.isBlank(SessionManager.getInstance().resumeSession(app())));
    }

    @Test
    public void twoFactorUserIsAskedAgainAfterAWrongCodeAndGetsInWithTheRightOne() {
        LoginActivity login = submit("tom@example.com", "photo-pass-2");
        ShadowActivity.IntentForResult ask = startedForResult(login);
        assertEquals(TwoFactorAuthActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(4111, ask.requestCode);
        // getBooleanExtra defaults to true here, so the assertion passes only if the intent
        // carries the flag set to false.
        assertFalse(ask.intent.getBooleanExtra(PercolateIntentExtrasKeys.SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE, true));

        // A wrong code leads to a second two-factor screen rather than ending the login.
        enterCode(login, ask, "111111");
        ShadowActivity.IntentForResult again = startedForResult(login);
        assertEquals(TwoFactorAuthActivity.class.getName(), again.intent.getComponent().getClassName());
        // The default is false this time, so the retry must carry the flag set to true.
        assertTrue(again.intent.getBooleanExtra(PercolateIntentExtrasKeys.SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE, false));

        enterCode(login, again, "246810");
        assertEquals(DashboardActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("user:2", SessionManager.getInstance().getUserId());
    }

    @Test
    public void singleSignOnUserGetsInWhenTheResponsePageLoads() throws Exception {
        // The password is empty: the email alone sends this user to single sign-on.
        LoginActivity login = submit("sam@sso.example.com", "");
        ShadowActivity.IntentForResult sso = startedForResult(login);
        assertEquals(SingleSignOnActivity.class.getName(), sso.intent.getComponent().getClassName());
        assertEquals(4222, sso.requestCode);

        SingleSignOnActivity page = Robolectric.buildActivity(SingleSignOnActivity.class, sso.intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.login_sso_webview);
        ShadowWebView web = shadowOf(webView);
        // The web engine's part: post the email, follow the identity provider's redirect, load the response page.
        String email = sso.intent.getStringExtra(PercolateIntentExtrasKeys.SINGLE_SIGN_ON_EMAIL);
        HttpURLConnection post = (HttpURLConnection) new URL("https://" + ApiConstants.SELECTED_SERVER.getDomain()
                + "/auth/saml2/request/json").openConnection();
        // Redirects stay unfollowed so the Location header, which points at the response page, can
        // be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String responseUrl = post.getHeaderField("Location");
        String html = IOUtils.toString(new URL(responseUrl).openStream(), StandardCharsets.UTF_8);
        // Reporting the page as finished makes the sign-on screen load a javascript: URL that logs
        // the page's HTML with a GRAB_HTML= prefix.
        web.getWebViewClient().onPageFinished(webView, responseUrl);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:console.log('GRAB_HTML='"));
        // Robolectric runs no script, so the test delivers the console message that script would
        // log, carrying the markup between the html tags.
        web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("GRAB_HTML=" + StringUtils.substringBetween(html, "<html>", "</html>"),
                responseUrl, 1, ConsoleMessage.MessageLevel.LOG));

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // After the console message the sign-on screen's result is OK; its result code and intent
        // are handed to the login screen as Android would hand them.
        shadowOf(login).receiveResult(sso.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(DashboardActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("user:3", SessionManager.getInstance().getUserId());
    }

    /** Types into the login form and submits it (the pager's button first turns to the form). */
    private static LoginActivity submit(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static void enterCode(LoginActivity login, ShadowActivity.IntentForResult ask, String code) {
        // Builds the two-factor screen from the very intent login started, submits the code, and
        // returns that screen's result code and data to login.
        TwoFactorAuthActivity screen = Robolectric.buildActivity(TwoFactorAuthActivity.class, ask.intent).setup().get();
        ((EditText) screen.findViewById(R.id.two_factor_auth_code)).setText(code);
        screen.findViewById(R.id.two_factor_auth_submit).performClick();
        shadowOf(login).receiveResult(ask.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Login starts the next screen only after the server replies, so this waits for the start,
        // drops its application-level record, and then reads the start with its request code from
        // the activity.
        nextScreen();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent nextScreen() {
        waitUntil("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // The start is popped, so a second call waits for a new one.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String awaitDialog() {
        waitUntil("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Returns the message of the newest dialog once one exists.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
