/*
 * Drives the post form from the license pick through data loading to the channel, schema and
 * compose screens, and checks what the loaded data offers and what the server keeps. Each test
 * builds on the base class helpers, which log in, open the form on an asset and turn each started
 * intent into the next screen. Calls must follow the screen order: next() waits up to 20 seconds
 * for a started screen and asserts its type, so asking for a screen that was not started fails.
 * One test ends on the server and reads back the v5 post the form sent.
 */
package com.bravadex.postform.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravadex.postform.R;
import com.bravadex.sdk.dto.Platform;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form loads platforms, channels and schemas, then the channel and schema are picked;
 * a v5 post on the seeded custom creative channel is scheduled.
 */
public class PostFormLoadDataTest extends PostFormTest {

    @Test
    public void loadsChannelsAndSchemasThenPicksChannelAndSchema() throws Exception {
        // channelsOf logs in, opens the form on the asset image:4, picks the license and waits
        // through the loading screen before it returns the channel picker.
        PostFormPlatformChannelActivity channels = channelsOf("Bravadex Demo");
        // Channels without a token or a v4 license channel, and platforms left empty, are not offered.
        assertEquals(Arrays.asList("Facebook", "Bravadex on Facebook", "Bravadex Shop", "Instagram", "bravadex.gram",
                "Twitter", "bravadex"), rows(list(channels, R.id.post_form_platform_channel_recycler_view)));
        assertTrue(channels.postFormParams.getCanPublishNow());

        // Tapping the row sends a real down and up touch at its centre, so the adapter's own click
        // handling starts the schema screen.
        tap(list(channels, R.id.post_form_platform_channel_recycler_view), "bravadex.gram");
        PostFormSchemaActivity schema = next(PostFormSchemaActivity.class);
        assertEquals("instagram", schema.post.getPlatform());
        // The post carries the tapped channel's id from the seeded data.
        assertEquals(Long.valueOf(103), schema.post.getChannelId());
        // The platform's only schema is taken and leads to the custom creative form.
        PostFormCustomCreativeActivity form = next(PostFormCustomCreativeActivity.class);
        assertEquals("Instagram Story", form.postFormParams.getCurrentSchema().getName());
    }

    @Test
    public void storyOnTheSeededInstagramChannelIsScheduledAsAV5Post() throws Exception {
        // Takes the same path as the first test without re-checking the lists.
        tap(list(channelsOf("Bravadex Demo"), R.id.post_form_platform_channel_recycler_view), "bravadex.gram");
        next(PostFormSchemaActivity.class);
        PostFormCustomCreativeActivity form = next(PostFormCustomCreativeActivity.class);
        // The custom creative fields are filled by position: child 0 is the field that becomes the
        // post's name, which is checked on the server below as "Beach story".
        ViewGroup fields = form.findViewById(R.id.post_form_custom_creative_layout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.post_form_custom_creative_edit_text)).setText("Beach story");
        ((EditText) fields.getChildAt(1).findViewById(R.id.post_form_custom_creative_edit_text)).setText("Sun is out");
        // The right action bar button moves on to the schedule options screen.
        form.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        PostFormScheduleOptionsActivity options = next(PostFormScheduleOptionsActivity.class);
        // The options container is only shown once the approval pools have loaded, so the looper
        // is idled until then.
        waitUntil("the approval pools", () -> options.findViewById(R.id.schedule_options_container).isShown());

        // The app opens the form with a draft: the channel's publishing capability offers the way out of it.
        View postNow = options.findViewById(R.id.post_form_schedule_option_post_now);
        assertTrue(postNow.isShown());
        postNow.performClick();
        // Turning the switch on opens a date picker, and confirming that date opens a time picker.
        options.findViewById(R.id.post_form_schedule_set_time_switch).performClick();
        // The tomorrow here is in the device's local time zone, which is the zone the pickers use.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so that the time dialog opened by the date confirmation exists before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        options.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        // The options screen finishes only once the send has gone through.
        waitUntil("the post to be sent", options::isFinishing);

        // Reads the license's v5 posts as the signed-in user and takes the last entry as the one
        // just sent.
        JsonNode posts = server("api/v5/post/?scope_ids=license:1").path("data");
        JsonNode post = posts.get(posts.size() - 1);
        assertEquals("Beach story", post.path("name").asText());
        assertEquals("queued", post.path("status").asText());
        // Sets the calendar to the picked 09:30 local time, so it names the same instant the form
        // sent.
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        // The server's live_at is compared in UTC. For example, in a zone at UTC+2, 09:30 local is
        // formatted as "…T07:30". The startsWith check ignores seconds and any zone suffix.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(post.path("live_at").asText(), post.path("live_at").asText().startsWith(utc.format(tomorrow.getTime())));
    }

    @Test
    public void facebookPostSkipsSchemaToSocialForm() throws Exception {
        // The Facebook page channel is picked from the same license as in the other tests.
        PostFormMainActivity main = composeOn("Bravadex Shop");
        Platform facebook = main.postFormParams.getCurrentChannel().platform;
        assertEquals("Facebook Post", facebook.schemas.get(0).getName());
        // No current schema is set, even though the platform's first schema is "Facebook Post", so
        // the form went straight to social compose.
        assertEquals(null, main.postFormParams.getCurrentSchema());
        assertEquals(Long.valueOf(105), main.post.getChannelId());
    }

    @Test
    public void invalidTokenIsToldThenMissingChannelsCloseTheForm() throws Exception {
        // Opens the form for a second license whose channels include a Twitter connection with an
        // invalid token.
        PostFormLicenseSelectorActivity licenses = openFromAsset("paula@example.com", "photo-pass-1");
        tap(list(licenses, R.id.post_form_license_selector_recycler_view), "Field Team");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        // The warning arrives after the asynchronous load, so the looper is idled until a dialog
        // shows.
        waitUntil("token warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please note; you have an invalid Twitter connection.  You should disconnect and reconnect this account.",
                shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog is a different instance from the warning, meaning the load
        // error has replaced it.
        waitUntil("load error", () -> ShadowAlertDialog.getLatestAlertDialog() != warning);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(load.getString(R.string.error_post_form_failed_to_load_license_channels), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the error ends the loading screen, and with it the form.
        waitUntil("form closed", load::isFinishing);
    }
}
