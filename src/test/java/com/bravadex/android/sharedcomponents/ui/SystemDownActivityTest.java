/*
 * Shows the system-down screen twice. On the first visit, with the viewed flag cleared, it shows a
 * warning, and confirming sets RESULT_OK and finishes. After the SessionManager instance is
 * dropped, a second screen must show only the alert with the confirm button gone. The viewed state
 * therefore has to survive the dropped instance.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.session.SessionManager;
import com.bravadex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system-down notice warns once with a confirm button, later visits only tell. */
public class SystemDownActivityTest extends AppTest {

    @Test
    public void firstVisitConfirmsAndReturnsOkLaterVisitsOnlyTell() {
        // Clears the viewed flag so the first screen takes the warning path whatever state earlier
        // tests left.
        SessionManager.getInstance().updateViewedSystemDownMessage(app(), false);
        SystemDownActivity first = Robolectric.buildActivity(SystemDownActivity.class).setup().get();
        assertEquals(app().getString(R.string.system_down_warning), message(first));
        first.findViewById(R.id.system_down_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());

        // Drops the cached session manager, so the later screen cannot rely on that object's
        // in-memory state.
        SessionManager.setInstance(null);
        SystemDownActivity later = Robolectric.buildActivity(SystemDownActivity.class).setup().get();
        assertEquals(app().getString(R.string.system_down_alert), message(later));
        assertEquals(View.GONE, later.findViewById(R.id.system_down_confirm).getVisibility());
    }

    /**
     * Reads the notice text from the screen's message view.
     */
    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.system_down_message)).getText().toString();
    }
}
