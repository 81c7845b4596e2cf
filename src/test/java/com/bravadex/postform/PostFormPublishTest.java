/*
 * Checks what the schedule options screen sends to the server for each choice. Each test fills the
 * compose screen, moves to the options through nextToOptions, submits, and reads the newest post
 * set back. Post now gives a scheduled post with an empty release_at on channel 101. A date and
 * time picked in the dialogs is stored in UTC. Saving a draft of a post already on the server
 * changes that post set in place rather than adding a new one.
 */
package com.bravadex.postform;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.PostSetData;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Post now, schedule or save a draft from the schedule options screen as a v4 post set;
 * editing a saved post updates it. (The v5 post of a custom creative schema: PostFormCustomCreativeTest.)
 */
public class PostFormPublishTest extends PostFormScreenTest {

    @Test
    public void postNowCreatesAScheduledPostSet() {
        ChannelV5 channel = facebookChannel();
        // The post set starts with no body; the text is typed into the screen afterwards, so the
        // body sent must come from the text field.
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, null), null));
        ((EditText) main.findViewById(R.id.post_text)).setText("Summer is here");

        submit(nextToOptions(main), R.id.post_form_schedule_option_post_now);

        JsonNode set = newest(server("api/v4/post_set/?license_id=1").path("post_set_data"));
        assertEquals("Summer is here", set.path("body").asText());
        assertEquals("scheduled", set.path("posts").get(0).path("status").asText());
        // Post now is sent with an empty release_at, unlike the scheduled case below, which
        // carries a time.
        assertEquals("", set.path("posts").get(0).path("release_at").asText());
        // 101 is the v4 channel id that facebookChannel sets and newPostSet copies onto the post.
        assertEquals(101, set.path("posts").get(0).path("channel_id").asInt());
    }

    @Test
    public void scheduleStoresThePickedTimeInUtc() {
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "Tomorrow"), null));
        PostFormScheduleOptionsActivity options = nextToOptions(main);
        options.findViewById(R.id.post_form_schedule_option_post_now).performClick();
        // Turning the time switch on opens the date picker, the latest dialog read on the next
        // lines.
        options.findViewById(R.id.post_form_schedule_set_time_switch).performClick();
        Calendar tomorrow = Calendar.getInstance();
        // Picking tomorrow keeps 9:30 in the future, whatever hour the test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the date opens the time picker, which is now the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Once a time is set, the action bar button reads SCHEDULE instead of the post-now label.
        assertEquals("SCHEDULE", ((android.widget.TextView) options.findViewById(R.id.post_form_action_bar_btn_right)).getText().toString());

        // An option of 0 makes submit skip the option tap, so only the action bar button is
        // pressed and the picked time stays.
        submit(options, 0);

        JsonNode post = newest(server("api/v4/post_set/?license_id=1").path("post_set_data")).path("posts").get(0);
        assertEquals("scheduled", post.path("status").asText());
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The expected value is tomorrow at 9:30 in the local zone, formatted in UTC to the
        // minute. At UTC+2, for example, it becomes 07:30. Any release_at starting with that
        // yyyy-MM-ddTHH:mm passes, whatever seconds or offset follow.
        assertTrue(post.path("release_at").asText(), post.path("release_at").asText().startsWith(utc.format(tomorrow.getTime())));
    }

    @Test
    public void savingADraftOfASavedPostUpdatesItsPostSet() {
        ChannelV5 channel = facebookChannel();
        PostSetData saved = savedPostSet(channel, "\"status\": \"scheduled\"");
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), saved, null));
        waitUntil("the saved post", () -> "Saved before".equals(((EditText) main.findViewById(R.id.post_text)).getText().toString()));
        ((EditText) main.findViewById(R.id.post_text)).setText("Saved again");

        // Counting the sets before the save lets the test show afterwards that none was added.
        int before = server("api/v4/post_set/?license_id=1").path("post_set_data").size();
        submit(nextToOptions(main), R.id.post_form_schedule_option_save_as_draft);

        JsonNode sets = server("api/v4/post_set/?license_id=1").path("post_set_data");
        assertEquals(before, sets.size());
        JsonNode set = newest(sets);
        assertEquals("Saved again", set.path("body").asText());
        assertEquals("draft", set.path("posts").get(0).path("status").asText());
        // The post keeps the id the server gave it in savedPostSet, so the existing post was
        // updated, not replaced.
        assertEquals(saved.getPosts().get(0).getId().longValue(), set.path("posts").get(0).path("id").asLong());
    }
}
