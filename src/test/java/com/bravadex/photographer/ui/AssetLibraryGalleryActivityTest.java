/*
 * Logs in and opens the asset library before each test, then drives its grid: opening folders and
 * assets, switching license, and the special entries (padding folder, empty folder, media still
 * processing, video). waitForGrid is the sync point after each reload, and shown renders the grid
 * as "type name" strings so a whole listing is checked in one comparison. switchLicense and
 * position pick a license by name from the list view.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.Media;
import com.bravadex.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The asset library, opened as the dashboard menu opens it, against the stand-in's seeded media.
 */
public class AssetLibraryGalleryActivityTest extends AppTest {

    private AssetLibraryGalleryActivity library;
    private GridView grid;

    @Before
    public void openLibrary() {
        // Logging in first means the library opens with a session in place.
        logIn("paula@example.com", "photo-pass-1");
        library = Robolectric.buildActivity(AssetLibraryGalleryActivity.class,
                new Intent(app(), AssetLibraryGalleryActivity.class)).setup().get();
        grid = (GridView) library.findViewById(R.id.asset_library_gridview);
    }

    @Test
    public void listsFoldersThenNewestMediaOpensFolderAndAsset() {
        waitForGrid();
        assertEquals("Bravadex Demo", text(R.id.license_title));
        // Root of the first license: folders before media, and the two images in this order.
        assertEquals("[folder Campaign shots, folder Products, image Sunset, image Beach at noon]", shown().toString());

        // Position 0 is the folder Campaign shots; tapping it reloads the grid with its contents
        // and puts its name in the action bar title.
        grid.performItemClick(null, 0, 0);
        waitForGrid();
        assertEquals("[image Team on set]", shown().toString());
        assertEquals("Campaign shots", text(R.id.photographer_action_bar_title_text));

        // Position 0 is now an image; tapping it starts AssetActivity with that Media as an extra
        // and the current license's uid alongside.
        grid.performItemClick(null, 0, 0);
        Intent asset = shadowOf(app()).getNextStartedActivity();
        assertEquals(AssetActivity.class.getName(), asset.getComponent().getClassName());
        assertEquals("image:6", ((Media) asset.getSerializableExtra(PercolateIntentExtrasKeys.MEDIA)).getUid());
        assertEquals("license:1", asset.getStringExtra(PercolateIntentExtrasKeys.LICENSE_UID));

        // Back from a folder reloads the root, whose four entries return.
        library.onBackPressed();
        waitForGrid();
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void switchingLicenseReloadsItsRootWithFoldersPaddedToEvenCount() {
        waitForGrid();
        library.findViewById(R.id.license_clickable_area).performClick();
        ListView licenses = (ListView) library.findViewById(R.id.licenses_list_view);
        // The license list is a fragment shown over the library; its rows are clicked only once it
        // is visible.
        waitUntil("the license list", () -> library.getSupportFragmentManager().findFragmentById(R.id.fragment_licenses_list).isVisible());

        licenses.performItemClick(null, position(licenses, "Harbour Coffee"), 0);
        waitForGrid();
        assertEquals("Harbour Coffee", text(R.id.license_title));
        // Choosing a license also stores its id in the session, here "2".
        assertEquals("2", SessionManager.getInstance().getSelectedLicenseId(app()));
        // One real folder is padded by an entry with no name so the folder count is even, two,
        // before the media.
        assertEquals("[folder Cafe interiors, folder null, image Latte art]", shown().toString());
    }

    @Test
    public void tappingThePaddingFolderDoesNothing() {
        switchLicense("Harbour Coffee");
        // Position 1 is that padding entry; the checks after it show the tap opened nothing and
        // reloaded nothing.
        grid.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[folder Cafe interiors, folder null, image Latte art]", shown().toString());
        assertEquals("Harbour Coffee", text(R.id.license_title));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void emptyFolderShowsDialogThenGoesBackUp() {
        switchLicense("Field Team");
        // One folder, its padding entry, then two media.
        assertEquals("[folder Empty folder, folder null, image Still processing, video Launch teaser]", shown().toString());

        grid.performItemClick(null, 0, 0);
        waitUntil("the empty folder dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.empty_folder), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // Dismissing the empty-folder dialog returns the grid to this license's root, four
        // entries, and leaves the library open.
        ShadowDialog.getLatestDialog().dismiss();
        waitForGrid();
        assertEquals(4, grid.getAdapter().getCount());
        assertFalse(library.isFinishing());
    }

    @Test
    public void processingMediaIsRefusedAndVideoPlaysInPlayer() {
        ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayActivity");
        // Registers a player activity for viewing https video so the asset screen's view intent
        // has something to resolve to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(player, filter);
        switchLicense("Field Team");
        // Position 2 is the still-processing image: it raises the processing dialog and starts no
        // activity.
        grid.performItemClick(null, 2, 0);
        assertEquals(app().getString(R.string.media_is_processing),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());

        // Position 3 is the video; its AssetActivity shows the play icon, and tapping the image
        // starts a view intent with the video's file address.
        grid.performItemClick(null, 3, 0);
        AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, asset.findViewById(R.id.media_item_video_play_icon).getVisibility());
        asset.findViewById(R.id.media_item_image_view).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://bravadex.com/cdn/files/9/teaser.mp4", play.getDataString());
    }

    private void switchLicense(String name) {
        waitForGrid();
        // Unlike the test above, this does not wait for the license list fragment to become
        // visible before clicking.
        library.findViewById(R.id.license_clickable_area).performClick();
        ListView licenses = (ListView) library.findViewById(R.id.licenses_list_view);
        licenses.performItemClick(null, position(licenses, name), 0);
        waitForGrid();
    }

    private static int position(ListView list, String licenseName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (licenseName.equals(((License) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        // A name missing from the list fails the test with that name as the message.
        throw new AssertionError(licenseName);
    }

    private void waitForGrid() {
        // Done when the loading overlay is hidden and the grid holds at least one entry.
        waitUntil("the library's grid", () -> library.findViewById(R.id.loading_overlay).getVisibility() != View.VISIBLE
                && grid.getAdapter().getCount() > 0);
    }

    private String text(int id) {
        return ((TextView) library.findViewById(id)).getText().toString();
    }

    /** The grid's items as "type name". */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Media media = (Media) grid.getAdapter().getItem(i);
            // A missing metadata object and a null name both print as null, which is how the
            // padding entry reads as "folder null".
            out.add(media.getType() + " " + (media.getMediaMetaData() == null ? null : media.getMediaMetaData().getName()));
        }
        return out;
    }
}
