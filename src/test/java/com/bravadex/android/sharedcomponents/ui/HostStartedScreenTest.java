package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravadex.testing.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the shared screens a host app starts by intent: logs Paula in, starts a
 * screen with the host's intent, and reads back what the server stored.
 */
public abstract class HostStartedScreenTest extends AppTest {

    @Before
    public void logInAsPaula() {
        logIn("paula@example.com", "photo-pass-1");
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Starts the screen as the host would and waits until its loading overlay is gone. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        final T activity = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
        waitUntil("the screen to load", () -> activity.findViewById(com.bravadex.android.sharedcomponents.R.id.loading_overlay) == null
                || activity.findViewById(com.bravadex.android.sharedcomponents.R.id.loading_overlay).getVisibility() != View.VISIBLE);
        return activity;
    }
}
