/*
 * Opens a reply whose body is "@sam @tom hi there", picks the first of two canned responses on the
 * screen the button starts, and hands that screen's result back to the main form. The body must
 * become the response text with both mentions still leading it.
 */
package com.bravadex.postform;

import android.widget.EditText;
import android.widget.ListView;

import com.bravadex.postform.ui.PostFormCannedResponsesActivity;
import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.sdk.dto.ChannelV5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A canned response fills the body of a reply, keeping its leading @mentions. */
public class PostFormCannedResponsesTest extends PostFormScreenTest {

    @Test
    public void cannedResponseReplacesTheBodyKeepingLeadingMentions() {
        ChannelV5 channel = channel("channel:2", "bravadex", "twitter", "platform:twitter", 102L, false);
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "@sam @tom hi there"), null));
        main.findViewById(R.id.post_form_canned_responses_button).performClick();
        final PostFormCannedResponsesActivity canned = startNext(main, PostFormCannedResponsesActivity.class);
        final ListView list = (ListView) canned.findViewById(android.R.id.list);
        // The list fills after loading, so the click waits for both responses.
        waitUntil("the canned responses", () -> list.getAdapter().getCount() == 2);

        // Clicks row 0 through the adapter's own view for that row; returnResult then carries the
        // canned screen's result back to main with request code 5999.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(canned, main, 5999);

        // Only the text after the leading mentions is replaced: "hi there" gives way to the
        // response, while "@sam @tom " stays in front.
        assertEquals("@sam @tom Thanks for reaching out! We'll get back to you shortly.",
                ((EditText) main.findViewById(R.id.post_text)).getText().toString());
    }
}
