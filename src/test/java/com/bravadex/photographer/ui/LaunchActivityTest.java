/*
 * Drives the launch screen under Robolectric and checks where it sends the user. A stored session
 * leads to the dashboard and no session to login. The system-down notice is started for a result;
 * confirming it lets the start go on, and cancelling it finishes the launch screen. A version
 * below the server's minimum stops at the upgrade dialog. Each test starts from a cleared session
 * and an unseen notice, and launch() clears recorded starts first so the helpers only see what
 * that launch started.
 */
package com.bravadex.photographer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bravadex.android.sharedcomponents.ui.SystemDownActivity;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.testing.AppTest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start routes through the system-down notice and the version check to Login or the Dashboard. */
public class LaunchActivityTest extends AppTest {

    /**
     * The fixed clock times are built in this zone, so the moment falls inside or outside the
     * notice window whatever the machine's time zone.
     */
    private static final DateTimeZone NEW_YORK = DateTimeZone.forID("America/New_York");

    /** A fresh process with nothing stored: no session, the system-down notice not yet seen. */
    @Before
    public void loggedOut() {
        SessionManager.getInstance().killSession(app());
        SessionManager.getInstance().updateViewedSystemDownMessage(app(), false);
        // Dropping the singleton makes the next getInstance build a new manager, so nothing this
        // one holds in memory leaks into the test.
        SessionManager.setInstance(null);
    }

    @After
    public void realClock() {
        // Undoes setCurrentMillisFixed so later tests see real time.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void opensLoginWithoutSession() {
        assertEquals(LoginActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
    }

    @Test
    public void opensDashboardWhenASessionIsStored() {
        SessionManager.getInstance().startSession(app(), "stored-token", "Paula Plain", "paula@example.com", 1L, "user:1", null);
        // The launch builds a new manager, so the dashboard route must come from the stored
        // session, not from the one just started in memory.
        SessionManager.setInstance(null);
        assertEquals(DashboardActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
    }

    @Test
    public void noticeBeforeDownTimeIsShownOnceThenTheStartGoesOn() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2016, 7, 8, 12, 0, NEW_YORK).getMillis());
        Activity launch = launch();
        ShadowActivity.IntentForResult notice = startedForResult(launch);
        assertEquals(SystemDownActivity.class.getName(), notice.intent.getComponent().getClassName());
        assertEquals(4333, notice.requestCode);

        SystemDownActivity down = Robolectric.buildActivity(SystemDownActivity.class, notice.intent).setup().get();
        down.findViewById(R.id.system_down_confirm).performClick();
        shadowOf(launch).receiveResult(notice.intent, shadowOf(down).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), nextScreen(launch).getComponent().getClassName());

        // A second launch at the same fixed time goes straight to login, because confirming the
        // notice recorded it as seen.
        assertEquals(LoginActivity.class.getName(), nextScreen(launch()).getComponent().getClassName());
    }

    @Test
    public void duringDownTimeTheNoticeShowsAndBackClosesTheApp() {
        // Marks the notice as already seen, so the notice that still shows here comes from the
        // clock lying inside the down time.
        SessionManager.getInstance().updateViewedSystemDownMessage(app(), true);
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2016, 7, 9, 2, 0, NEW_YORK).getMillis());
        Activity launch = launch();
        ShadowActivity.IntentForResult notice = startedForResult(launch);
        assertEquals(SystemDownActivity.class.getName(), notice.intent.getComponent().getClassName());

        // A cancelled result, which is what Back on the notice gives, makes the launch screen
        // finish instead of going on.
        shadowOf(launch).receiveResult(notice.intent, Activity.RESULT_CANCELED, null);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void versionBelowTheServersMinimumIsStoppedByAForcedUpgrade() {
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Version code 0 puts the installed build below the minimum the server reports.
        installed.versionCode = 0;
        Activity launch = launch();
        waitUntil("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of Photographer is available.", shadowOf(dialog).getMessage().toString());
        assertEquals("CLOSE", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // No screen was started, and the launch screen stays open behind the dialog.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(launch.isFinishing());
    }

    private static Activity launch() {
        // Starts left over from an earlier launch in the same test would otherwise be taken as
        // this launch's next screen.
        shadowOf(app()).clearNextStartedActivities();
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Discards the application-level record of the start so it is not later taken for the next
        // screen; the notice itself is read from the activity's for-result queue.
        shadowOf(app()).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent nextScreen(final Activity launch) {
        waitUntil("next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // Routing on also finishes the launch screen, so Back cannot return to it.
        assertTrue(launch.isFinishing());
        return shadowOf(app()).getNextStartedActivity();
    }
}
