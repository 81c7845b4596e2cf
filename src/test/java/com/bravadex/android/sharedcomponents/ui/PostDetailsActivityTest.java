/*
 * Opens the shared post details screen with a license and a post uid, as a host would. It checks
 * the effects through the views and through the server's stored state, read back with
 * server(path). One test lists comments, picks a mention suggestion, sends a comment, then follows
 * and unfollows. Another follows the edit button into the photographer app's PostActivity and then
 * to the post form. The last omits the post uid and expects an error dialog that closes the
 * screen.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.photographer.activities.PostActivity;
import com.bravadex.postform.ui.PostFormLaunchActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host opens a post's details; comments with mentions, follow and edit go to the server.
 */
public class PostDetailsActivityTest extends HostStartedScreenTest {

    /**
     * Builds only the extras. start() sets the target class on the intent.
     */
    private static Intent post(String uid) {
        return new Intent().putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")
                .putExtra(PercolateIntentExtrasKeys.POST_UID, uid);
    }

    @Test
    public void showsPostCommentsWithMentionAndFollows() throws Exception {
        final PostDetailsActivity details = start(PostDetailsActivity.class, post("post:1"));
        final LinearLayout conversations = details.findViewById(R.id.conversations);
        waitUntil("the comments", () -> conversations.getChildCount() == 1);
        assertEquals("Love the colours here.", ((TextView) conversations.getChildAt(0).findViewById(R.id.comment_text)).getText().toString());

        EditText comment = details.findViewById(R.id.comment);
        // Typing "@Pau" triggers the mention lookup, and the test expects exactly one matching
        // user.
        comment.setText("Thanks @Pau");
        final ListView suggestions = details.findViewById(R.id.mentions_list);
        waitUntil("the mention suggestions", () -> suggestions.getAdapter().getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        // No space is appended before "for". Picking the suggestion must leave the user's full
        // name followed by a space in the field.
        comment.append("for the shots");
        details.findViewById(R.id.send_comment).performClick();
        waitUntil("the sent comment listed", () -> conversations.getChildCount() == 2);
        // Index 0 is the comment that was already listed, so the sent comment is at index 1.
        JsonNode sent = server("api/v5/comment/?object_id=post:1").path("comments").get(1);
        assertEquals("Thanks Paula Plain for the shots", sent.path("body").asText());
        assertEquals("user:1", sent.path("mentions").get(0).path("object_id").asText());
        // The offset counts the characters before the mention: "Thanks " is 6 letters plus a
        // space, which gives 7.
        assertEquals(7, sent.path("mentions").get(0).path("offset").asInt());

        final TextView follow = details.findViewById(R.id.follow_and_unfollow_label);
        details.findViewById(R.id.follow_and_unfollow_button).performClick();
        // Following adds the user to the one existing follower, giving two children, and the label
        // flips to "Unfollow".
        waitUntil("following", () -> ((LinearLayout) details.findViewById(R.id.followers_container)).getChildCount() == 2);
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals(1, server("api/v4/follower/?object_uid=post:1&user_id=1").path("followers").size());
        details.findViewById(R.id.follow_and_unfollow_button).performClick();
        waitUntil("unfollowed", () -> ((LinearLayout) details.findViewById(R.id.followers_container)).getChildCount() == 1);
        assertEquals("Follow", follow.getText().toString());
        assertEquals(0, server("api/v4/follower/?object_uid=post:1&user_id=1").path("followers").size());
    }

    @Test
    public void editOpensThePostFormOnThePost() {
        PostDetailsActivity details = start(PostDetailsActivity.class, post("post:1").putExtra(PercolateIntentExtrasKeys.SHOW_EDIT_BUTTON, true));
        details.findViewById(R.id.stylelib_action_bar_edit_btn).performClick();
        // Edit starts its screen for a result, so the intent is read from the for-result queue.
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(PostActivity.class.getName(), edit.getComponent().getClassName());

        // Setting up PostActivity with the edit intent immediately starts the post form, carrying
        // post 1 with its body.
        PostActivity postActivity = Robolectric.buildActivity(PostActivity.class, edit).setup().get();
        Intent form = shadowOf(postActivity).getNextStartedActivity();
        assertEquals(PostFormLaunchActivity.class.getName(), form.getComponent().getClassName());
        PostSetData postSet = (PostSetData) form.getSerializableExtra("post_set_data");
        assertEquals(Long.valueOf(1), postSet.getPosts().get(0).getId());
        assertTrue(postSet.getPosts().get(0).getBody().startsWith("Sun is out"));
    }

    @Test
    public void withoutPostUidShowsErrorAndCloses() {
        // The screen is built without start(), so nothing waits on a loading overlay before the
        // error dialog is read.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, new Intent(app(), PostDetailsActivity.class)
                .putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")).setup().get();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.error_scope_or_post_uid_not_provided), shadowOf(error).getMessage().toString());
        error.dismiss();
        // Dismissing the dialog must finish the screen, so this polls isFinishing until it does.
        waitUntil("the screen to close", details::isFinishing);
    }
}
