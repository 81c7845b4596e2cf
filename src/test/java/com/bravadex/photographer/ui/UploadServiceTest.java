/*
 * Runs the upload service end to end with the shared upload-flow helpers. A batch, either picked
 * in the local library or built by hand, goes to the service, which is run as Android would run
 * it. Each test then checks three things: what the server stored since the test started, the
 * finished notification, and the dashboard's status row for each item. Results are awaited with
 * waitUntil rather than assumed to be ready, and the inherited teardown waits for the service to
 * stop itself.
 */
package com.bravadex.photographer.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravadex.android.utils.MediaType;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.service.UploadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadServiceTest extends UploadFlowTest {

    /**
     * Picks two PNGs in the library, chooses a license on the license screen and presses UPLOAD;
     * the service that the preview starts is then run by hand.
     */
    @Test
    public void twoFilesUploadWithStatusRowsAndNotification() throws Exception {
        DashboardActivity dashboard = dashboard();
        pick(dashboard, photo("one.png"), photo("two.png"));
        UploadService service = upload(chooseLicense("Bravadex Demo"));

        // uploaded waits until at least two media created since the test's start second are listed
        // for license 1, then returns all of them, so the exact count of 2 also rules out extra
        // uploads.
        assertEquals(2, uploaded("api/v3/media?index_license_id=1", 2).size());
        // The finished notification uses id 2, apart from the foreground notification id 1 checked
        // below; finishedNotification polls until id 2 exists.
        Notification finished = finishedNotification();
        assertEquals("Photographer uploads finished", finished.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Finished uploading 2 items.", finished.extras.getString(Notification.EXTRA_TEXT));
        // The service stops itself only after its batch, so the foreground checks wait for that.
        waitUntil("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isForegroundStopped());

        // One row per item, each ending at progress 100 with its check mark visible.
        LinearLayout rows = dashboard.findViewById(R.id.media_upload_layout);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertEquals(100, ((ProgressBar) row.findViewById(R.id.upload_progress_bar)).getProgress());
            assertEquals(View.VISIBLE, row.findViewById(R.id.upload_complete_check_mark).getVisibility());
        }
    }

    /**
     * The batch is built by hand, not through the preview, so that the second item can name a
     * license outside the user's own; one item succeeds and one fails.
     */
    @Test
    public void refusedUploadIsReportedAsFailed() throws Exception {
        DashboardActivity dashboard = dashboard();
        ArrayList<MediaItem> batch = new ArrayList<>();
        batch.add(new MediaItem(MediaType.IMAGE, photo("mine.png").getPath(), "1"));
        // A license the user is not a member of: the server refuses the file.
        batch.add(new MediaItem(MediaType.IMAGE, photo("theirs.png").getPath(), "99"));
        // The service reads its batch from the MEDIA_LIST extra; runUploadService builds and
        // starts it and keeps it for teardown.
        app().startService(new Intent(app(), UploadService.class).putExtra("MEDIA_LIST", batch));
        runUploadService();

        assertEquals(1, uploaded("api/v3/media?index_license_id=1", 1).size());
        assertEquals("Finished uploading 2 items.  1 items failed.",
                finishedNotification().extras.getString(Notification.EXTRA_TEXT));
        LinearLayout rows = dashboard.findViewById(R.id.media_upload_layout);
        assertEquals(2, rows.getChildCount());
        // Rows are not assumed to follow batch order, so the failed row is found by its message
        // and counted; exactly one must show the urgent icon.
        int failed = 0;
        for (int i = 0; i < 2; i++) {
            TextView message = rows.getChildAt(i).findViewById(R.id.upload_message);
            TextView icon = rows.getChildAt(i).findViewById(R.id.upload_complete_check_mark);
            if (message.getText().toString().equals("Upload issue.  Click to see details.")) {
                assertEquals(dashboard.getString(R.string.icon_urgent), icon.getText().toString());
                failed++;
            }
        }
        assertEquals(1, failed);
    }

    /**
     * Polls until the service has posted notification id 2 and returns it; both tests read its
     * title or text from the extras.
     */
    private static Notification finishedNotification() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil("the finished notification", () -> notifications.getNotification(2) != null);
        return notifications.getNotification(2);
    }
}
