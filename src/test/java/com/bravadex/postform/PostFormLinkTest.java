/*
 * Runs the link flow end to end. formWithLink opens the compose screen, opens the link screen from
 * it, types an address, waits for the fetched title, confirms, and hands the result back by hand.
 * Each test then saves a draft through the schedule options and reads the newest post set from the
 * server. One test checks that the link's title and description went with the post. The other taps
 * the link's delete button first and checks that all three link fields are null or absent.
 */
package com.bravadex.postform;

import android.widget.EditText;
import android.widget.TextView;

import com.bravadex.postform.ui.PostFormLinkActivity;
import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A link typed in is scraped for its title and description and travels with the post set, until removed. */
public class PostFormLinkTest extends PostFormScreenTest {

    @Test
    public void linkTypedInIsFetchedAndSentWithThePost() {
        PostFormMainActivity main = formWithLink();

        submit(nextToOptions(main), R.id.post_form_schedule_option_save_as_draft);

        JsonNode set = newest(server("api/v4/post_set/?license_id=1").path("post_set_data"));
        // The post set carries only the link's id, so the stored link is fetched on its own to
        // check its scraped title.
        JsonNode stored = server("api/v3/links/" + set.path("link_id").asText());
        assertEquals("Summer collection", stored.path("title").asText());
        assertEquals("Summer collection", set.path("posts").get(0).path("link_title").asText());
        assertEquals("Our new summer range is in stores now.", set.path("posts").get(0).path("link_description").asText());
    }

    @Test
    public void removedLinkIsNotSent() {
        PostFormMainActivity main = formWithLink();
        main.findViewById(R.id.post_form_link_delete_button).performClick();

        submit(nextToOptions(main), R.id.post_form_schedule_option_save_as_draft);

        JsonNode set = newest(server("api/v4/post_set/?license_id=1").path("post_set_data"));
        for (JsonNode field : new JsonNode[]{set.path("link_id"), set.path("posts").get(0).path("link_title"), set.path("posts").get(0).path("link_description")}) {
            // A removed link may be sent as null or left out of the JSON; either passes, and the
            // set's JSON is the failure message.
            assertTrue(set.toString(), field.isNull() || field.isMissingNode());
        }
    }

    private static PostFormMainActivity formWithLink() {
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "New range"), null));
        main.findViewById(R.id.post_form_link_button).performClick();
        final PostFormLinkActivity link = startNext(main, PostFormLinkActivity.class);
        ((EditText) link.findViewById(R.id.post_form_edit_link_address)).setText("example.com/summer");
        link.findViewById(R.id.post_form_link_activity_confirm_url_button).performClick();
        // The title field fills only after the address has been fetched, so the test waits for it
        // before confirming the link screen.
        waitUntil("the page's title", () -> "Summer collection".equals(((TextView) link.findViewById(R.id.post_form_link_title)).getText().toString()));
        link.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        // Nothing finishes the link screen through Android here, so its result is handed to the
        // compose screen by hand.
        returnResult(link, main, 5666);
        assertEquals("http://example.com/summer", ((TextView) main.findViewById(R.id.post_form_link)).getText().toString());
        return main;
    }
}
