/*
 * Covers the approval choices on the schedule-options screen in three cases: sending a new post to
 * a chosen pool, showing an existing workflow's pool read-only, and falling back to a draft when
 * the license has no pools. Each test opens its screen with the shared post-form helpers and acts
 * on it. It then either submits and reads the saved post back from the server, or checks the
 * screen's own state.
 */
package com.bravadex.postform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormMainActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.PostSetData;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Submit a post for approval to a chosen pool; a post already in a workflow shows its pool read-only. */
public class PostFormApprovalTest extends PostFormScreenTest {

    /**
     * Goes from the main form to the options screen, turns on send-for-approval and expects two
     * pools to be listed before choosing one.
     */
    @Test
    public void postSentForApprovalNamesTheChosenPool() {
        ChannelV5 channel = facebookChannel();
        PostFormMainActivity main = start(PostFormMainActivity.class, intent(PostFormMainActivity.class, params(channel), newPostSet(channel, null), null));
        ((EditText) main.findViewById(R.id.post_text)).setText("Please check");
        PostFormScheduleOptionsActivity options = nextToOptions(main);
        options.findViewById(R.id.post_form_schedule_option_send_for_approval).performClick();
        ViewGroup pools = (ViewGroup) options.findViewById(R.id.post_form_schedule_option_approval_pools);
        assertEquals(2, pools.getChildCount());
        // Index 1 is the second pool; the saved post's approval_pool_id of 2 shows that this
        // choice reached the server.
        pools.getChildAt(1).performClick();
        assertEquals("SEND", ((TextView) options.findViewById(R.id.post_form_action_bar_btn_right)).getText().toString());

        submit(options, 0);

        // The first post of the newest post set listed for license 1 must be in approving status
        // under the chosen pool.
        JsonNode post = newest(server("api/v4/post_set/?license_id=1").path("post_set_data")).path("posts").get(0);
        assertEquals("approving", post.path("status").asText());
        assertEquals(2, post.path("approval_pool_id").asInt());
    }

    /**
     * Creates a pending workflow on the server, then marks the saved post as approving under it,
     * both in the JSON sent to the server and in the local object.
     */
    @Test
    public void existingWorkflowShowsItsPoolReadOnly() {
        ChannelV5 channel = facebookChannel();
        long workflow = server("POST", "api/v3/approval/workflow", "{\"name\": \"Marketing approvers\", \"disposition\": \"pending\"}").path("id").asLong();
        PostSetData saved = savedPostSet(channel, "\"status\": \"approving\", \"workflow_id\": " + workflow);
        // The local object is set as well, because the screen is opened from this object.
        saved.getPosts().get(0).setStatus("approving");
        saved.getPosts().get(0).setWorkflowId(workflow);

        PostFormScheduleOptionsActivity options = start(PostFormScheduleOptionsActivity.class, intent(PostFormScheduleOptionsActivity.class, params(channel), saved, null));
        // Waits until the options container is shown before the pool list is read.
        waitUntil("the workflow", () -> options.findViewById(R.id.schedule_options_container).isShown());

        ViewGroup pools = (ViewGroup) options.findViewById(R.id.post_form_schedule_option_approval_pools);
        // Only the workflow's own pool is listed; clicking it opens a dialog, and the button still
        // reads SEND.
        assertEquals(1, pools.getChildCount());
        assertEquals("Marketing approvers", ((TextView) pools.getChildAt(0).findViewById(R.id.post_form_approval_pool_name)).getText().toString());
        pools.getChildAt(0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("SEND", ((TextView) options.findViewById(R.id.post_form_action_bar_btn_right)).getText().toString());
    }

    /**
     * Uses a second channel on license 2, where the screen finds no approval pools; an approving
     * post must then be saved as a draft.
     */
    @Test
    public void approvingPostFallsBackToDraftWhenTheLicenseHasNoPools() {
        ChannelV5 channel = channel("channel:4", "Harbour Coffee", "facebook", "platform:facebook", 104L, false);
        PostFormParams params = params(channel);
        params.setLicenseId(2L);
        PostSetData saved = savedPostSet(channel, "\"status\": \"approving\"");
        saved.getPosts().get(0).setStatus("approving");
        saved.getPosts().get(0).setBody("Saved before");

        PostFormScheduleOptionsActivity options = start(PostFormScheduleOptionsActivity.class, intent(PostFormScheduleOptionsActivity.class, params, saved, null));
        waitUntil("the approval pools", () -> options.findViewById(R.id.schedule_options_container).isShown());
        // With no pools, the send-for-approval option is gone and the right button reads SAVE
        // instead of SEND.
        assertEquals(View.GONE, options.findViewById(R.id.post_form_schedule_option_send_for_approval).getVisibility());
        assertEquals("SAVE", ((TextView) options.findViewById(R.id.post_form_action_bar_btn_right)).getText().toString());

        submit(options, 0);

        // Reads the post set back by its id; its first post's status must now be draft.
        assertEquals("draft", server("api/v4/post_set/" + saved.getId()).path("posts").get(0).path("status").asText());
    }
}
