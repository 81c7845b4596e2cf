package com.bravadex.postform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.postform.ui.PostFormAddMediaActivity;
import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.sdk.dto.ChannelV5;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F4: a gallery image is uploaded and added to the post, previewed, and removed again. */
public class PostFormMediaTest extends PostFormScreenTest {

    @Test
    public void galleryImageIsUploadedPreviewedAndRemoved() throws IOException {
        File photo = new File(app().getCacheDir(), "harbour.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "At the harbour"), null));
        main.findViewById(R.id.post_form_media_button).performClick();
        final PostFormAddMediaActivity addMedia = startNext(main, PostFormAddMediaActivity.class);
        addMedia.findViewById(R.id.post_form_option_add_media_option_local_lib).performClick();
        Intent gallery = shadowOf(addMedia).getNextStartedActivityForResult().intent;
        assertEquals("com.bravadex.constants.BROADCAST_ACTION_SINGLE_IMAGE_LIB", gallery.getAction());
        shadowOf(addMedia).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getPath()));
        waitUntil("the upload", addMedia::isFinishing);
        returnResult(addMedia, main, 5444);

        ViewGroup media = (ViewGroup) main.findViewById(R.id.post_form_selected_media);
        assertEquals(1, media.getChildCount());
        String uid = main.postSetData.getMedias().get(0).getUid();
        assertEquals("ready", server("api/v3/media/" + uid + "?license_id=1").path("state").asText());
        media.getChildAt(0).performLongClick();
        assertEquals(AssetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        media.getChildAt(0).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, media.getChildCount());
        assertEquals(0, main.postSetData.getMedias().size());
    }
}
