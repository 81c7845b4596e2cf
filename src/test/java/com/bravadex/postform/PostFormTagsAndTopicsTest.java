/*
 * Walks the nested screens for tags and topics. The compose screen opens a menu, and the menu
 * opens either the tags screen or the topics list, where a topic opens its child list. Each
 * screen's result is handed back with returnResult one level at a time, from the deepest screen up
 * to the compose screen. The draft saved at the end is read from the server to check the typed
 * tags, the tag ids and the topics sent.
 */
package com.bravadex.postform;

import android.view.ViewGroup;
import android.widget.EditText;

import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.postform.ui.PostFormTagsActivity;
import com.bravadex.postform.ui.PostFormTagsAndTopicsMenuActivity;
import com.bravadex.postform.ui.PostFormTopicChildrenActivity;
import com.bravadex.postform.ui.PostFormTopicsActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Tags typed in and a child topic picked (with its parent) travel with the post set. */
public class PostFormTagsAndTopicsTest extends PostFormScreenTest {

    @Test
    public void typedTagsAndAPickedChildTopicAreSent() {
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, "Beach day"), null));

        main.findViewById(R.id.post_form_tags_button).performClick();
        PostFormTagsAndTopicsMenuActivity menu = startNext(main, PostFormTagsAndTopicsMenuActivity.class);
        menu.findViewById(R.id.post_form_tags_menu_item).performClick();
        PostFormTagsActivity tags = startNext(menu, PostFormTagsActivity.class);
        ((EditText) tags.findViewById(R.id.tag_edittext)).setText("sunny,");
        ((EditText) tags.findViewById(R.id.tag_edittext)).setText("waves");
        // Only the first text ends with a comma, yet both words reach the server, so confirming
        // the tags screen also takes the text still left in the box.
        tags.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        // Results go back child first, tags to menu and then menu to compose screen, the order in
        // which the screens close.
        returnResult(tags, menu, 5333);
        returnResult(menu, main, 5333);

        main.findViewById(R.id.post_form_tags_button).performClick();
        // The menu is opened a second time from the compose screen, which by now holds the tags
        // from the first round.
        menu = startNext(main, PostFormTagsAndTopicsMenuActivity.class);
        menu.findViewById(R.id.post_form_topics_menu_item).performClick();
        final PostFormTopicsActivity topics = startNext(menu, PostFormTopicsActivity.class);
        // The topics list is filled from the server, so the test waits for its two rows before
        // tapping the first.
        waitUntil("the topics", () -> ((ViewGroup) topics.findViewById(R.id.post_form_topics_list)).getChildCount() == 2);
        ((ViewGroup) topics.findViewById(R.id.post_form_topics_list)).getChildAt(0).performClick();
        PostFormTopicChildrenActivity children = startNext(topics, PostFormTopicChildrenActivity.class);
        ((ViewGroup) children.findViewById(R.id.post_form_topic_children_list)).getChildAt(0).performClick();
        children.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        returnResult(children, topics, 5333);
        returnResult(topics, menu, 5333);
        returnResult(menu, main, 5333);
        // The selected row shows two items after both rounds have come back to the compose screen.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.post_form_selected_tags)).getChildCount());

        submit(nextToOptions(main), R.id.post_form_schedule_option_save_as_draft);

        JsonNode set = newest(server("api/v4/post_set/?license_id=1").path("post_set_data"));
        // Comparing the exact JSON text fixes the order as well as the values of xtags and
        // tag_ids.
        assertEquals("[\"sunny\",\"waves\"]", set.path("xtags").toString());
        assertEquals("[1,2]", set.path("tag_ids").toString());
        assertEquals("Beach", set.path("topics").get(1).path("name").asText());
    }
}
