/*
 * Drives DashboardActivity, built by the UploadFlowTest helpers, through its menu entries, log
 * out, and three ways media reaches the upload preview: a camera shot, photos picked in
 * LocalLibGalleryActivity, and an image shared to LaunchActivity. Each media test answers a
 * request as Android would, then reads the preview's items after choosing a license and checks
 * their paths and order. chooseFromMenu opens the slide-in menu and picks a row; startedScreen
 * takes the activity that pick started.
 */
package com.bravadex.photographer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.bravadex.android.sharedcomponents.ui.ChangePasswordActivity;
import com.bravadex.android.sharedcomponents.ui.ContactUsActivity;
import com.bravadex.android.sharedcomponents.ui.MediaActivity;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardActivityTest extends UploadFlowTest {

    @Test
    public void menuOpensAndReachesItsEntries() {
        DashboardActivity dashboard = dashboard();
        assertTrue(dashboard.findViewById(R.id.camera_btn).isShown());
        assertTrue(dashboard.findViewById(R.id.video_btn).isShown());
        assertTrue(dashboard.findViewById(R.id.library_btn).isShown());

        // Each startedScreen call takes the started intent off the queue, so every check sees only
        // what its own pick opened.
        chooseFromMenu(dashboard, "Asset library");
        assertEquals(AssetLibraryGalleryActivity.class.getName(), startedScreen());
        chooseFromMenu(dashboard, "Change password");
        assertEquals(ChangePasswordActivity.class.getName(), startedScreen());
        chooseFromMenu(dashboard, "Contact us");
        assertEquals(ContactUsActivity.class.getName(), startedScreen());
    }

    @Test
    public void photoTakenReachesThePreview() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.camera_btn).performClick();
        // No camera runs; the request sent to it is read back and answered by hand below.
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Android gave the app's file a media store uri; the camera writes to the file behind it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // MediaStoreProvider.scanned maps the output uri's string to the file behind it; photo is
        // given that file, and its path is what the preview must list.
        File taken = photo(new File(MediaStoreProvider.scanned.get(output.toString())));
        // RESULT_OK with null data, so the dashboard must find the photo by the output uri it
        // sent.
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);

        List<MediaItem> items = items(chooseLicense("Bravadex Demo"));
        assertEquals(1, items.size());
        assertEquals(taken.getPath(), items.get(0).getPath());
    }

    @Test
    public void twoPickedPhotosReachThePreview() throws Exception {
        File first = photo("first.png");
        File second = photo("second.png");
        // Two image rows, newest first: second has date_added 200, first 100.
        mediaStore(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title"},
                new Object[]{2, second.getPath(), 200, 1, "image/png", "second"},
                new Object[]{1, first.getPath(), 100, 1, "image/png", "first"});

        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.library_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        LocalLibGalleryActivity gallery = Robolectric.buildActivity(LocalLibGalleryActivity.class, pick.intent).setup().get();
        idle();
        GridView grid = gallery.findViewById(R.id.local_library_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // A long press shows the item full screen.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        // The long press opened MediaActivity, which must stay open.
        MediaActivity fullScreen = next(MediaActivity.class);
        assertFalse(fullScreen.isFinishing());

        // Positions 0 and 1 are selected in turn before the right action button confirms.
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        gallery.actionBtnRight.performClick();
        assertTrue(gallery.isFinishing());
        // The gallery's result is handed to the dashboard as the answer to its pick request.
        shadowOf(dashboard).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        List<MediaItem> items = items(chooseLicense("Bravadex Demo"));
        assertEquals(2, items.size());
        // Second before first matches both the grid order and the tap order here, so this test
        // alone does not tell which decides.
        assertEquals(second.getPath(), items.get(0).getPath());
        assertEquals(first.getPath(), items.get(1).getPath());
    }

    @Test
    public void imageSharedFromAnotherAppReachesThePreview() throws Exception {
        // The dashboard checked below is the one LaunchActivity starts for the share, not this
        // finished one.
        dashboard().finish();
        File shared = photo("shared.png");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shared content uri resolves to the file's path through the DATA column.
        mediaStore(uri, new String[]{MediaStore.Images.Media.DATA}, new Object[]{shared.getPath()});

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        Robolectric.buildActivity(LaunchActivity.class, send).setup();
        // LaunchActivity starts the next screen asynchronously, so the test waits before expecting
        // the dashboard.
        waitUntil("the dashboard", () -> shadowOf(app()).peekNextStartedActivity() != null);
        next(DashboardActivity.class);

        List<MediaItem> items = items(chooseLicense("Bravadex Demo"));
        assertEquals(1, items.size());
        assertEquals(shared.getPath(), items.get(0).getPath());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() {
        DashboardActivity dashboard = dashboard();
        chooseFromMenu(dashboard, "Log out");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SessionManager.getInstance().getOauth2TokenKey());
        assertTrue(dashboard.isFinishing());
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TASK on the relaunch intent leaves no earlier screen to go back to.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With the token gone, LaunchActivity must lead to LoginActivity.
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        waitUntil("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }

    /** Opens the menu with the left action-bar button and picks the entry once the menu has slid in. */
    private static void chooseFromMenu(DashboardActivity dashboard, String entry) {
        // Each call expects the menu closed, so a pick must also close it or the next
        // chooseFromMenu call fails.
        assertFalse(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).isVisible());
        dashboard.findViewById(R.id.photographer_action_bar_btn_left_menu).performClick();
        idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).isVisible());
        // Clicks the first row whose text contains the entry, so a shorter entry could match a
        // longer label.
        shadowOf((ListView) dashboard.findViewById(R.id.menu_list_view)).clickFirstItemContainingText(entry);
        idle();
    }

    private static String startedScreen() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
