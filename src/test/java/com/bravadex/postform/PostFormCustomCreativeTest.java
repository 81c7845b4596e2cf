/*
 * Tests the custom creative form that is built from a post schema created on the server. A
 * required field left empty blocks moving on, and a draft submitted through the schedule screen is
 * saved as a v5 post whose name, schema id and ext values are read back. schema() posts the schema
 * JSON and maps the reply into a Schema. openForm() opens a new post's form on the custom
 * Instagram channel with that schema as the current one. The date test pins both the default time
 * zone and the Joda clock and restores them in a finally block.
 */
package com.bravadex.postform;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravadex.android.utils.Lists;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormCustomCreativeActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Schema;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A custom creative schema is filled in on its own form; a required field left empty is
 * refused; the values arrive in a v5 post (the schedule screen's v5 path).
 */
public class PostFormCustomCreativeTest extends PostFormScreenTest {

    /**
     * The layout has seven children, and the test fills the first four. Child 0 becomes the post's
     * name, and children 1 to 3 follow the schema's fields in order: headline, budget and the
     * select.
     */
    @Test
    public void filledSchemaIsSavedAsAV5Post() throws IOException {
        Schema schema = schema("Launch story", "{\"key\": \"headline\", \"label\": \"Headline\", \"type\": \"text\", \"required\": true},"
                + "{\"key\": \"budget\", \"label\": \"Budget\", \"type\": \"number\", \"required\": false},"
                + "{\"key\": \"cta\", \"label\": \"Call to action\", \"type\": \"select\", \"required\": false,"
                + " \"ext\": {\"values\": [{\"value\": \"shop_now\", \"text\": \"Shop now\"}, {\"value\": \"learn_more\", \"text\": \"Learn more\"}]}}");
        ChannelV5 channel = channel("channel:3", "bravadex.gram", "instagram", "platform:instagram", 103L, true);
        channel.setCapabilities(Lists.newArrayList("post", "publishing"));
        PostFormParams params = params(channel);
        params.setSchemas(Lists.newArrayList(schema));
        params.setCurrentSchema(schema);
        final PostFormCustomCreativeActivity form = start(PostFormCustomCreativeActivity.class,
                intent(PostFormCustomCreativeActivity.class, params, newPostSet(channel, null), null));
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.post_form_custom_creative_layout);
        assertEquals(7, fields.getChildCount());

        // With the required headline still empty, pressing the right button must start no
        // activity.
        form.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        assertNull("a required field left empty is refused", shadowOf(form).peekNextStartedActivity());

        ((EditText) fields.getChildAt(0).findViewById(R.id.post_form_custom_creative_edit_text)).setText("Story one");
        ((EditText) fields.getChildAt(1).findViewById(R.id.post_form_custom_creative_edit_text)).setText("Big news");
        ((EditText) fields.getChildAt(2).findViewById(R.id.post_form_custom_creative_edit_text)).setText("250");
        ((Spinner) fields.getChildAt(3).findViewById(R.id.post_form_select_field_spinner)).setSelection(1);
        // Selection 1 on the spinner is the second option, so ext.cta is saved as learn_more
        // rather than shop_now.
        submit(nextToOptions(form), R.id.post_form_schedule_option_save_as_draft);

        // Reads the newest v5 post scoped to license 1; each field's value is found under ext by
        // the field's key.
        JsonNode post = newest(server("api/v5/post/?scope_ids=license:1").path("data"));
        assertEquals("Story one", post.path("name").asText());
        assertEquals("draft", post.path("status").asText());
        assertEquals(schema.getId(), post.path("schema_id").asText());
        assertEquals("Big news", post.path("ext").path("headline").asText());
        assertEquals("250", post.path("ext").path("budget").asText());
        assertEquals("learn_more", post.path("ext").path("cta").asText());
    }

    /**
     * Only the post name is filled; the blank optional number must not stop the draft from being
     * saved.
     */
    @Test
    public void optionalNumberLeftBlankDoesNotBlockSaving() throws IOException {
        Schema schema = schema("Budget note", "{\"key\": \"budget\", \"label\": \"Budget\", \"type\": \"number\", \"required\": false}");
        PostFormCustomCreativeActivity form = openForm(schema);
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.post_form_custom_creative_layout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.post_form_custom_creative_edit_text)).setText("No budget yet");

        submit(nextToOptions(form), R.id.post_form_schedule_option_save_as_draft);

        JsonNode post = newest(server("api/v5/post/?scope_ids=license:1").path("data"));
        assertEquals("No budget yet", post.path("name").asText());
        assertEquals("draft", post.path("status").asText());
        assertEquals(schema.getId(), post.path("schema_id").asText());
    }

    /**
     * The clock is fixed at 09:00 in a UTC+14 zone, which is 19:00 on the previous day in UTC. The
     * field must both show and save the local day, so a conversion through UTC would be off by
     * one.
     */
    @Test
    public void dateOnlyFieldSavesTheDayItShowsEastOfUtc() throws IOException {
        DateTimeZone zone = DateTimeZone.getDefault();
        DateTimeZone kiritimati = DateTimeZone.forID("Pacific/Kiritimati"); // UTC+14: its morning is yesterday in UTC
        DateTimeZone.setDefault(kiritimati);
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 10, 9, 0, kiritimati).getMillis());
        // The default zone and the fixed clock are process-wide, so finally puts both back even
        // when an assertion fails.
        try {
            PostFormCustomCreativeActivity form = openForm(schema("Go live",
                    "{\"key\": \"go_live\", \"label\": \"Go live\", \"type\": \"date\", \"required\": true, \"ext\": {}}"));
            ViewGroup fields = (ViewGroup) form.findViewById(R.id.post_form_custom_creative_layout);
            ((EditText) fields.getChildAt(0).findViewById(R.id.post_form_custom_creative_edit_text)).setText("Spring launch");
            // The date field starts on the fixed clock's local day, shown as MM/dd/yyyy.
            assertEquals("03/10/2026", ((TextView) fields.getChildAt(1).findViewById(R.id.post_form_custom_creative_date)).getText().toString());

            submit(nextToOptions(form), R.id.post_form_schedule_option_save_as_draft);

            JsonNode post = newest(server("api/v5/post/?scope_ids=license:1").path("data"));
            assertEquals("Spring launch", post.path("name").asText());
            // ext holds the date as yyyy-MM-dd with no time part, the same local day that the
            // field showed.
            assertEquals("2026-03-10", post.path("ext").path("go_live").asText());
        } finally {
            DateTimeZone.setDefault(zone);
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** An active post schema for Instagram on license 1, created at the stand-in with the given fields. */
    private static Schema schema(String name, String fields) throws IOException {
        // The JSON is joined from strings, so name and fields must already be valid JSON
        // fragments; the data node of the reply is mapped to a Schema by Jackson.
        JsonNode created = server("POST", "api/v5/schema", "{\"name\": \"" + name + "\", \"type\": \"post\", \"status\": \"active\","
                + " \"scope_ids\": [\"license:1\"], \"platform_ids\": [\"platform:instagram\"], \"fields\": [" + fields + "]}");
        return new ObjectMapper().treeToValue(created.path("data"), Schema.class);
    }

    /** The schema's form for a new post on the custom Instagram channel. */
    private static PostFormCustomCreativeActivity openForm(Schema schema) {
        ChannelV5 channel = channel("channel:3", "bravadex.gram", "instagram", "platform:instagram", 103L, true);
        PostFormParams params = params(channel);
        params.setSchemas(Lists.newArrayList(schema));
        params.setCurrentSchema(schema);
        return start(PostFormCustomCreativeActivity.class,
                intent(PostFormCustomCreativeActivity.class, params, newPostSet(channel, null), null));
    }
}
