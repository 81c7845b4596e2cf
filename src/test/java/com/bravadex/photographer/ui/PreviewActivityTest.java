/*
 * Walks the preview screen that follows picking media on the dashboard, using the upload-flow
 * helpers it inherits. A license is chosen, and title, description, tags and a folder are set, the
 * last two through their own screens. Items can be removed, and a video on mobile data raises a
 * warning before uploading. Each test then uploads and reads what the test server received,
 * checking the license id, metadata, tags, media type or folder.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.photographer.internal.lib.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends UploadFlowTest {

    @Test
    public void chosenLicenseBecomesTheBatchLicense() throws Exception {
        pick(dashboard(), photo("cafe.png"));
        PreviewActivity preview = chooseLicense("Harbour Coffee");
        assertEquals("Harbour Coffee", ((TextView) preview.findViewById(R.id.ll_license_name)).getText().toString());
        upload(preview);
        // The query asks for media indexed under license 2 and expects one item, whose license_id
        // must be 2 as well.
        assertEquals(2, uploaded("api/v3/media?index_license_id=2", 1).get(0).path("license_id").asInt());
    }

    @Test
    public void typedTitleAndDescriptionArriveAndRemovedItemIsDropped() throws Exception {
        pick(dashboard(), photo("keep.png"), photo("drop.png"));
        PreviewActivity preview = chooseLicense("Bravadex Demo");
        ((EditText) preview.findViewById(R.id.ll_title)).setText("Pier at dawn");
        ((EditText) preview.findViewById(R.id.ll_description)).setText("Taken from the harbour wall");

        AdapterView<?> strip = preview.findViewById(R.id.horizontal_listview);
        // Selecting the second item in the strip makes it the one the delete removes.
        strip.performItemClick(strip.getChildAt(1), 1, 0);
        preview.findViewById(R.id.ll_delete_image_wrapper).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed delete finish before the items are counted.
        idle();
        assertEquals(1, items(preview).size());
        // Text typed before the delete stays on the remaining item.
        assertEquals("Pier at dawn", ((EditText) preview.findViewById(R.id.ll_title)).getText().toString());

        upload(preview);
        List<JsonNode> media = uploaded("api/v3/media?index_license_id=1", 1);
        assertEquals(1, media.size());
        // Only the first picked file is left, identified by its original file name.
        assertEquals("keep.png", media.get(0).path("metadata").path("original_filename").asText());
        assertEquals("Pier at dawn", media.get(0).path("metadata").path("title").asText());
        assertEquals("Taken from the harbour wall", media.get(0).path("metadata").path("description").asText());
    }

    @Test
    public void videoOnMobileDataAsksBeforeUploading() throws Exception {
        PreviewActivity preview = videoOnMobileData();

        // The right action button starts the upload; for a video on mobile data it shows the
        // warning first.
        preview.actionBtnRight.performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Not on WiFi", shadowOf(warning).getTitle().toString());
        // Declining leaves the service unstarted and the button enabled for another try.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(runUploadService());
        assertTrue(preview.actionBtnRight.isEnabled());

        preview.actionBtnRight.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After accepting, runUploadService runs the started upload, and the item arrives with the
        // type video.
        runUploadService();
        assertEquals("video", uploaded("api/v3/media?index_license_id=1", 1).get(0).path("type").asText());
    }

    @Test
    public void warningCancelledWithBackEnablesUploadAgain() throws Exception {
        PreviewActivity preview = videoOnMobileData();

        preview.actionBtnRight.performClick();
        // cancel() is what Back does to a dialog; it must re-enable the button just as the
        // negative button does.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertTrue(preview.actionBtnRight.isEnabled());
    }

    @Test
    public void tagsAppliedToAllItemsArriveOnTheServer() throws Exception {
        pick(dashboard(), photo("one.png"), photo("two.png"));
        PreviewActivity preview = chooseLicense("Bravadex Demo");
        preview.findViewById(R.id.ll_tags_wrapper).performClick();
        answer(preview, TagsActivity.class, tags -> {
            ((EditText) tags.findViewById(R.id.tag_edittext)).setText("harbour,");
            ((EditText) tags.findViewById(R.id.tag_edittext)).setText("dawn");
            ((android.widget.Switch) tags.findViewById(R.id.tag_switch)).setChecked(true);
            tags.actionBtnRight.performClick();
        });
        assertEquals("harbour, dawn", ((TextView) preview.findViewById(R.id.ll_tags)).getText().toString());

        upload(preview);
        for (JsonNode media : uploaded("api/v3/media?index_license_id=1", 2)) {
            // Each of the two items carries both tags as a JSON array in the order they were
            // typed.
            assertEquals("[\"harbour\",\"dawn\"]", media.path("metadata").path("tags").toString());
        }
    }

    @Test
    public void tagUsedOnOneItemIsSuggestedForTheNext() throws Exception {
        pick(dashboard(), photo("one.png"), photo("two.png"));
        PreviewActivity preview = chooseLicense("Bravadex Demo");
        preview.findViewById(R.id.ll_tags_wrapper).performClick();
        answer(preview, TagsActivity.class, tags -> {
            ((EditText) tags.findViewById(R.id.tag_edittext)).setText("harbour,");
            tags.actionBtnRight.performClick();
        });

        AdapterView<?> strip = preview.findViewById(R.id.horizontal_listview);
        strip.performItemClick(strip.getChildAt(1), 1, 0);
        // The second item has no tags yet, so the field shows its placeholder.
        assertEquals(preview.getString(R.string.tags_camel), ((TextView) preview.findViewById(R.id.ll_tags)).getText().toString());
        preview.findViewById(R.id.ll_tags_wrapper).performClick();
        answer(preview, TagsActivity.class, tags -> {
            ListView suggestions = tags.findViewById(R.id.tag_listview);
            // A tag used on the first item is offered here as a suggestion.
            shadowOf(suggestions).clickFirstItemContainingText("harbour");
            tags.actionBtnRight.performClick();
        });
        assertEquals("harbour", ((TextView) preview.findViewById(R.id.ll_tags)).getText().toString());
    }

    @Test
    public void chosenFolderArrivesOnTheServer() throws Exception {
        pick(dashboard(), photo("mug.png"));
        PreviewActivity preview = chooseLicense("Bravadex Demo");
        preview.findViewById(R.id.upload_to_folder_wrapper).performClick();
        answer(preview, SelectFolderActivity.class, folders -> {
            ListView list = folders.findViewById(android.R.id.list);
            // The folder list loads asynchronously, with two folders expected at the top level.
            waitUntil("the folders", () -> list.getAdapter().getCount() == 2);
            shadowOf(list).clickFirstItemContainingText("Products");
            // Choosing a folder opens it, and its list is empty.
            waitUntil("the empty folder", () -> list.getAdapter().getCount() == 0);
            folders.actionBtnRight.performClick();
        });
        assertEquals("Products", ((TextView) preview.findViewById(R.id.upload_to_folder_text)).getText().toString());

        upload(preview);
        // The media lands under the folder's own path and carries the folder uid.
        assertEquals("folder:2", uploaded("api/v3/media/folder:2", 1).get(0).path("folder_uid").asText());
    }

    /** A video picked for upload on mobile data, on the preview after its license is chosen. */
    private static PreviewActivity videoOnMobileData() throws IOException {
        // Makes the active network a connected mobile network, which is what triggers the warning
        // for video.
        shadowOf((ConnectivityManager) app().getSystemService(app().CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        pick(dashboard(), photo("clip.mp4"));
        return chooseLicense("Bravadex Demo");
    }
}
