/*
 * Covers the media side of the compose screen. The first test writes a small PNG to the cache
 * directory and picks it through the add-media screen's gallery option by answering the gallery's
 * intent itself. It waits for the upload and returns the result to the compose screen. It then
 * checks that the server holds the media as ready, that a long press opens an asset screen, and
 * that a confirmed tap removes the item. The second test rebuilds the add-media screen and checks
 * that the post and params still reach the media picker. The third checks that a tap on a padding
 * folder in the picker does nothing.
 */
package com.bravadex.postform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormAddMediaActivity;
import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.postform.ui.PostFormMediaPickerActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.PostSetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gallery image is uploaded and added to the post, previewed, and removed again; the add-media screen and the library picker. */
public class PostFormMediaTest extends PostFormScreenTest {

    @Test
    public void galleryImageIsUploadedPreviewedAndRemoved() throws IOException {
        // A real 40 by 30 PNG is written to disk so the upload has actual image bytes to send.
        File photo = new File(app().getCacheDir(), "harbour.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "At the harbour"), null));
        main.findViewById(R.id.post_form_media_button).performClick();
        final PostFormAddMediaActivity addMedia = startNext(main, PostFormAddMediaActivity.class);
        addMedia.findViewById(R.id.post_form_option_add_media_option_local_lib).performClick();
        // The gallery is never launched; the intent it was asked to open is taken back to check
        // its action and then to answer it.
        Intent gallery = shadowOf(addMedia).getNextStartedActivityForResult().intent;
        assertEquals("com.bravadex.constants.BROADCAST_ACTION_SINGLE_IMAGE_LIB", gallery.getAction());
        // The answer names the file through the single_path extra, the way the gallery result
        // would carry it.
        shadowOf(addMedia).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getPath()));
        // The add-media screen finishes itself once the upload is done, which is what this wait
        // detects.
        waitUntil("the upload", addMedia::isFinishing);
        returnResult(addMedia, main, 5444);

        ViewGroup media = (ViewGroup) main.findViewById(R.id.post_form_selected_media);
        assertEquals(1, media.getChildCount());
        // The uid is taken from the post set the compose screen now holds, which ties the
        // previewed item to its record on the server.
        String uid = main.postSetData.getMedias().get(0).getUid();
        assertEquals("ready", server("api/v3/media/" + uid + "?license_id=1").path("state").asText());
        media.getChildAt(0).performLongClick();
        assertEquals(AssetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A short tap, unlike the long press above, asks for confirmation; the positive answer
        // removes the item from both the preview row and the post set.
        media.getChildAt(0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, media.getChildCount());
        assertEquals(0, main.postSetData.getMedias().size());
    }

    @Test
    public void addMediaScreenSurvivesRecreationWithItsPost() {
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "At the harbour"), null));
        main.findViewById(R.id.post_form_media_button).performClick();
        ActivityController<PostFormAddMediaActivity> addMedia = Robolectric.buildActivity(PostFormAddMediaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the screen, so whatever the picker receives below must
        // have outlived the rebuild.
        addMedia.recreate();

        addMedia.get().findViewById(R.id.post_form_option_add_media_option_media_lib).performClick();
        Intent picker = shadowOf(addMedia.get()).getNextStartedActivity();
        assertEquals(PostFormMediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The body and the license id are read from the picker's intent extras, showing that both
        // objects were passed on after recreation.
        assertEquals("At the harbour", ((PostSetData) picker.getSerializableExtra("post_set_data")).getPosts().get(0).getBody());
        assertEquals(1L, (long) ((PostFormParams) picker.getSerializableExtra("post_form_params")).getLicenseId());
    }

    @Test
    public void mediaPickerIgnoresTapOnPaddingFolder() {
        ChannelV5 channel = facebookChannel();
        PostFormParams params = params(channel);
        // Harbour Coffee's library root has one folder, padded to two.
        params.setLicenseId(2L);
        PostFormMediaPickerActivity picker = start(PostFormMediaPickerActivity.class, intent(PostFormMediaPickerActivity.class, params, newPostSet(channel, "Coffee"), null));
        final GridView grid = (GridView) picker.findViewById(R.id.post_form_media_picker_grid_view);
        // The count of 3 includes the padding entry; the next line checks that it sits at position
        // 1 with localVersion set.
        waitUntil("the picker's grid", () -> grid.getAdapter().getCount() == 3);
        assertTrue(((Media) grid.getAdapter().getItem(1)).localVersion);

        // A tap on the padding position must start no screen, leave the grid's count unchanged and
        // keep the picker open.
        grid.performItemClick(null, 1, 0);
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(picker.isFinishing());
    }
}
