/*
 * Drives the compose screen with a post set first saved on the server through savedPostSet, then
 * checks its delete control. For a draft, tapping delete and confirming the dialog closes the
 * screen and leaves the server's post set with no posts. For a published post, the delete button
 * stays hidden once the saved text has loaded.
 */
package com.bravadex.postform;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.PostSetData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Delete a saved post from the compose screen; a published post offers no delete. */
public class PostFormDeleteTest extends PostFormScreenTest {

    @Test
    public void deleteRemovesThePostAndClosesTheForm() {
        ChannelV5 channel = facebookChannel();
        PostSetData saved = savedPostSet(channel, "\"status\": \"draft\"");
        final PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), saved, null));
        // The button becomes visible only once the saved post has loaded, so the test waits for it
        // before tapping.
        waitUntil("the saved post", () -> main.findViewById(R.id.post_form_delete_button).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.post_form_delete_button).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the form to close", main::isFinishing);

        // The post set is read back by its id; an empty posts list shows the delete reached the
        // server, not just that the form closed.
        assertEquals(0, server("api/v4/post_set/" + saved.getId()).path("posts").size());
    }

    @Test
    public void publishedPostOffersNoDelete() {
        ChannelV5 channel = facebookChannel();
        PostSetData saved = savedPostSet(channel, "\"status\": \"published\", \"published_at\": \"2024-05-01T10:00:00+00:00\"");
        final PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), saved, null));
        // Waiting for the saved body to show means the visibility check below runs on the loaded
        // post, not on the screen before loading.
        waitUntil("the saved post", () -> "Saved before".equals(((EditText) main.findViewById(R.id.post_text)).getText().toString()));

        assertTrue(main.findViewById(R.id.post_form_delete_button).getVisibility() != View.VISIBLE);
    }
}
