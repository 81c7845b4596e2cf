/*
 * Exercises the asset screen reached from the asset library: image display and details, pinned
 * comments with mentions, sharing the image or a link, and starting a post from the asset. Each
 * test goes through openAsset, which logs in, loads the library grid, clicks the asset with the
 * given name and builds AssetActivity from the intent that click started. Results are checked on
 * the screen's views and, for comments, on the comment records the server returns for image:4.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.photographer.activities.PostActivity;
import com.bravadex.photographer.ui.AssetLibraryGalleryActivity;
import com.bravadex.postform.ui.PostFormLaunchActivity;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.testing.AppTest;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The asset screen as the asset library opens it, against the stand-in.
 */
public class AssetActivityTest extends AppTest {

    @Test
    public void showsTiledImageAndDetailsWithUploader() {
        // getSWidth and getSHeight give the source image's size, so the test waits until they read
        // 640 by 480.
        AssetActivity asset = openAsset("Beach at noon");
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) asset.findViewById(R.id.media_item_image_view);
        waitUntil("the tiled image", () -> image.getSWidth() == 640 && image.getSHeight() == 480);

        // The info icon starts AssetDetailsActivity; the test builds it from the recorded intent
        // and waits for the uploader line, which fills in later.
        asset.findViewById(R.id.media_item_info_icon).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        AssetDetailsActivity details = Robolectric.buildActivity(AssetDetailsActivity.class, next).setup().get();
        waitUntil("the uploader", () -> text(details, R.id.media_details_created_by).startsWith("Created by Paula Plain on "));
        assertEquals("Summer campaign, day one.", text(details, R.id.media_details_description));
    }

    @Test
    public void pinsCommentWithMentionAndItsAuthorDeletesIt() throws IOException {
        // The first opening shows an annotations help dialog, which the test dismisses with its
        // continue button first.
        AssetActivity asset = openAsset("Beach at noon");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_annotations_help_continue_button).performClick();
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) asset.findViewById(R.id.media_item_image_view);
        // Both the image and the annotation count must have loaded; a count of 0 shows that this
        // asset starts with no pins.
        waitUntil("image and annotations", () -> image.getSWidth() > 0 && "0".equals(text(asset, R.id.stylelib_action_bar_annotations_count)));
        // The display draws a frame, which scales the image to the screen.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));

        // Entering annotation mode and then idling the main looper lets the posted UI work run
        // before the add button is clicked.
        asset.findViewById(R.id.stylelib_action_bar_annotations_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        asset.findViewById(R.id.media_item_add_annotation_fab).performClick();
        EditText comment = (EditText) asset.findViewById(R.id.comment);
        // Typing @To starts the mention lookup; the wait needs exactly one suggestion, and picking
        // it replaces the fragment with the user's full name and a trailing space.
        comment.setText("Great light @To");
        ListView suggestions = (ListView) asset.findViewById(R.id.mentions_list);
        waitUntil("mention suggestions", () -> suggestions.getAdapter().getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        assertEquals("Great light Tom Twofactor ", comment.getText().toString());
        // Sending saves the comment and adds a pin, so the count reaching 1 marks the save as
        // done.
        asset.findViewById(R.id.send_comment).performClick();
        waitUntil("the new pin", () -> "1".equals(text(asset, R.id.stylelib_action_bar_annotations_count)));

        // The stored comment must have a coordinate context whose x and y are both 0.5 within
        // 0.01, which puts the pin at the centre of the image.
        JsonNode stored = server("api/v5/comment/?object_id=image:4").path("comments").get(0);
        assertEquals("Great light Tom Twofactor ", stored.path("body").asText());
        assertEquals("coordinate", stored.path("context_type").asText());
        assertEquals(0.5, stored.path("context_ext").path("x").asDouble(), 0.01);
        assertEquals(0.5, stored.path("context_ext").path("y").asDouble(), 0.01);
        // The mention points at user:2 with offset 12 and length 13: the 12 characters of "Great
        // light " come first, then the 13 characters of the inserted name.
        assertEquals("user:2", stored.path("mentions").get(0).path("object_id").asText());
        assertEquals(12, stored.path("mentions").get(0).path("offset").asInt());
        assertEquals(13, stored.path("mentions").get(0).path("length").asInt());

        // Opening the pin shows the author's view of it, with a delete icon; confirming the dialog
        // removes the pin on screen and the comment on the server.
        View details = openPin(asset);
        assertEquals("Great light Tom Twofactor ", text(details, R.id.annotation_details_body));
        details.findViewById(R.id.annotation_details_delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the pin removed", () -> "0".equals(text(asset, R.id.stylelib_action_bar_annotations_count)));
        assertEquals(0, server("api/v5/comment/?object_id=image:4").path("comments").size());
    }

    @Test
    public void anotherUsersPinShowsWithoutDelete() {
        // This asset already has one pin by another user, so its details show that author's name
        // and no delete icon.
        AssetActivity asset = openAsset("Sunset");
        waitUntil("annotations", () -> "1".equals(text(asset, R.id.stylelib_action_bar_annotations_count)));
        asset.findViewById(R.id.stylelib_action_bar_annotations_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View details = openPin(asset);
        assertEquals("Tom Twofactor", text(details, R.id.annotation_details_name));
        assertEquals("Crop closer, Paula Plain?", text(details, R.id.annotation_details_body));
        assertEquals(View.GONE, details.findViewById(R.id.annotation_details_delete_icon).getVisibility());
    }

    @Test
    public void sharesImageThroughChooser() {
        // Registers a mail activity that accepts ACTION_SEND of image types, giving the share
        // chooser a target to put in its intent.
        ComponentName mail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType declares a checked exception; a malformed type here would be an error in
            // the test, so it is rethrown as an AssertionError.
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mail, filter);

        AssetActivity asset = openAsset("Beach at noon");
        asset.findViewById(R.id.stylelib_action_bar_share_btn).performClick();
        // Item 0 of the share dialog shares the image itself; item 1, used in the next test,
        // shares a link instead.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Picasso delivers its results in timed batches: let the clock run.
        waitUntil("the chooser", () -> {
            // Each poll advances the main looper's clock by 250 ms, which runs messages posted
            // with a delay, until a started activity appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(app()).peekNextStartedActivity() != null;
        });

        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent inside the chooser must target the mail package, carry the asset's
        // description as text and attach a file that holds some bytes.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", share.getPackage());
        assertEquals("Summer campaign, day one.", share.getStringExtra(Intent.EXTRA_TEXT));
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.length() > 0);
    }

    @Test
    public void sharesLinkToImage() {
        AssetActivity asset = openAsset("Beach at noon");
        asset.findViewById(R.id.stylelib_action_bar_share_btn).performClick();
        // Item 1 shares a link: a plain ACTION_SEND with a fixed subject and the asset's file
        // address as text, started directly with no chooser.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this image", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://bravadex.com/cdn/files/4/beach.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postOpensPostFormWithAssetAsMedia() {
        AssetActivity asset = openAsset("Beach at noon");
        asset.findViewById(R.id.stylelib_action_bar_post_btn).performClick();
        // The post button starts PostActivity, and building that activity starts the post form,
        // whose post_set_data must carry image:4 both as the single media and as the first entry
        // of the media list.
        Intent post = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());

        Robolectric.buildActivity(PostActivity.class, post).setup();
        Intent form = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostFormLaunchActivity.class.getName(), form.getComponent().getClassName());
        PostSetData postSetData = (PostSetData) form.getSerializableExtra("post_set_data");
        assertEquals("image:4", postSetData.getMedia().getUid());
        assertEquals("image:4", postSetData.getMedias().get(0).getUid());
    }

    /** Logs in, opens the asset library as the dashboard menu does and taps the named asset. */
    private static AssetActivity openAsset(String name) {
        // The intent logIn returns is discarded; only the logged-in session matters here.
        logIn("paula@example.com", "photo-pass-1");
        AssetLibraryGalleryActivity library = Robolectric.buildActivity(AssetLibraryGalleryActivity.class,
                new Intent(app(), AssetLibraryGalleryActivity.class)).setup().get();
        GridView grid = (GridView) library.findViewById(R.id.asset_library_gridview);
        waitUntil("the library", () -> grid.getAdapter().getCount() > 0);
        // Scans the whole adapter, skips media without metadata and clicks each item whose name
        // matches; the lines after the loop fail if nothing matched.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Media media = (Media) grid.getAdapter().getItem(i);
            if (media.getMediaMetaData() != null && name.equals(media.getMediaMetaData().getName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(AssetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AssetActivity.class, intent).setup().get();
    }

    /** Taps the first pin and returns its details popup once shown. */
    private static View openPin(AssetActivity asset) {
        RelativeLayout layout = (RelativeLayout) asset.findViewById(R.id.media_item_layout);
        // Child 2 of the media layout is taken to be the first pin, and after the click the popup
        // is taken to be the last child added, so both steps depend on the layout's child order.
        layout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /**
     * Reads a TextView's text from an activity; the overload below does the same for a view such
     * as the pin popup.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
