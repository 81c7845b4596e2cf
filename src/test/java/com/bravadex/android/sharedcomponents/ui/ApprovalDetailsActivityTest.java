/*
 * Drives the approval screens against the server's workflow data: a post or brief screen is
 * started in approval mode, approve is clicked and confirmed, and the vote the server recorded in
 * the workflow's history is read back. Two more tests check how ApprovalDetailsActivity splits
 * steps into previous, current and pending lists, once when opened from a post and once from a
 * workflow marked complete. Each screen comes from start() in HostStartedScreenTest, and
 * asynchronous loads are awaited with waitUntil.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.sdk.dto.WorkflowData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The approver of a workflow's current step approves a post or a brief; the workflow view.
 */
public class ApprovalDetailsActivityTest extends HostStartedScreenTest {

    /**
     * Opens post:1 of license:1 with the approval details flag set; both the post approval test
     * and the workflow view test start from this intent.
     */
    private static Intent postForApproval() {
        return new Intent().putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")
                .putExtra(PercolateIntentExtrasKeys.POST_UID, "post:1")
                .putExtra(PercolateIntentExtrasKeys.SHOW_APPROVAL_DETAILS, true);
    }

    /** Confirms the approve dialog and waits for the screen to close. */
    private static void approve(final Activity screen) {
        // The approve button must be visible before the click, so the test fails early if the
        // screen does not offer approval.
        View approveButton = screen.findViewById(R.id.stylelib_action_bar_approve_btn);
        assertEquals(View.VISIBLE, approveButton.getVisibility());
        // Clicking approve opens a confirmation dialog; its positive button, clicked next, is what
        // sends the vote.
        approveButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The vote is sent asynchronously and the screen finishes once it succeeds, so the test
        // waits for finishing and then expects RESULT_OK.
        waitUntil("the approval", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void approverApprovesPost() throws Exception {
        approve(start(PostDetailsActivity.class, postForApproval()));
        // The vote is read at index 1 of workflow 1's history and at index 0 of workflow 2's, so
        // these assertions depend on how many events each history held before the test.
        JsonNode vote = server("api/v3/approval/workflow/1/history/").path("events").get(1);
        // The vote must target step 11 and come from user 1, and its value key must carry approve.
        assertEquals(11, vote.path("step_id").asInt());
        assertEquals(1, vote.path("user_id").asInt());
        assertEquals("approve", vote.path("value").asText());
    }

    @Test
    public void approverApprovesBrief() throws Exception {
        // The brief screen is CampaignSectionActivity opened with the BRIEF object type, and
        // approval goes through the same approve() helper.
        approve(start(CampaignSectionActivity.class, new Intent()
                .putExtra(PercolateIntentExtrasKeys.BRIEF_UID, "brief:1")
                .putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")
                .putExtra(PercolateIntentExtrasKeys.CAMPAIGN_OBJECT_TYPE, CampaignDetailsLogic.CampaignObjectType.BRIEF)));
        JsonNode vote = server("api/v3/approval/workflow/2/history/").path("events").get(0);
        assertEquals(21, vote.path("step_id").asInt());
        assertEquals(1, vote.path("user_id").asInt());
    }

    @Test
    public void workflowViewSortsStepsAndMarksVotes() {
        PostDetailsActivity details = start(PostDetailsActivity.class, postForApproval());
        // The post screen shows the current step's label before the workflow view is opened.
        assertEquals("Step 2 - Marketing", ((TextView) details.findViewById(R.id.current_workflow_name)).getText().toString());
        details.findViewById(R.id.workflow_section).performClick();
        // Tapping the workflow section starts ApprovalDetailsActivity, and the test starts it here
        // from the recorded intent.
        final ApprovalDetailsActivity workflow = start(ApprovalDetailsActivity.class, shadowOf(details).getNextStartedActivity());
        // The test takes the scroll view turning visible as the sign that the steps are shown.
        waitUntil("the steps", () -> workflow.findViewById(R.id.approval_details_scroll_view).getVisibility() == View.VISIBLE);

        // Only the first child of each list is checked: the done step with a check mark, the
        // current step with a clock mark, and the pending step with no user icon.
        assertStep(workflow, R.id.approval_details_previous_steps_list, "Step 1 - Copy review", "✓");
        assertStep(workflow, R.id.approval_details_current_steps_list, "Step 2 - Marketing", "◷");
        assertStep(workflow, R.id.approval_details_pending_steps_list, "Step 3 - Legal", null);
    }

    @Test
    public void completedWorkflowListsAllStepsAsPreviousAndShowsRelease() throws Exception {
        // Rebuilds workflow 1's WorkflowData from the server's JSON with a plain ObjectMapper,
        // which succeeds because unknown keys are ignored, then marks it complete.
        WorkflowData data = new ObjectMapper().treeToValue(server("api/v3/approval/workflow/?ids=1").path("data").get(0), WorkflowData.class);
        data.setComplete(true);
        // Passes the workflow as a Serializable extra together with the post's release time as an
        // ISO 8601 string, which the screen turns into the scheduled text.
        final ApprovalDetailsActivity workflow = start(ApprovalDetailsActivity.class, new Intent().putExtra("workflow_id", "1")
                .putExtra("workflow_data", data).putExtra("post_release_at_str", "2024-06-07T15:00:00+00:00"));
        waitUntil("the steps", () -> workflow.findViewById(R.id.approval_details_scroll_view).getVisibility() == View.VISIBLE);

        // With complete set, all three steps move to the previous list, and the current list holds
        // an Approved entry in their place.
        assertEquals(3, ((LinearLayout) workflow.findViewById(R.id.approval_details_previous_steps_list)).getChildCount());
        View approved = ((LinearLayout) workflow.findViewById(R.id.approval_details_current_steps_list)).getChildAt(0);
        assertEquals("Approved", ((TextView) approved.findViewById(R.id.approval_step_name)).getText().toString());
        // Only the start of the description is compared; the rest, including the time of day, is
        // not checked.
        assertTrue(((TextView) approved.findViewById(R.id.approval_step_description)).getText().toString().startsWith("Scheduled for Fri, Jun 7 at "));
        // Nothing is pending once the workflow is complete, so the whole pending section is
        // hidden, not only emptied.
        assertEquals(View.GONE, workflow.findViewById(R.id.approval_details_pending_steps).getVisibility());
    }

    /**
     * Checks the first row of a step list: its name, plus the user icon's text, or that the icon
     * is GONE when icon is null.
     */
    private static void assertStep(Activity workflow, int list, String name, String icon) {
        View step = ((LinearLayout) workflow.findViewById(list)).getChildAt(0);
        assertEquals(name, ((TextView) step.findViewById(R.id.approval_step_name)).getText().toString());
        TextView userIcon = step.findViewById(R.id.approval_step_user_icon);
        assertEquals(icon == null ? View.GONE : View.VISIBLE, userIcon.getVisibility());
        if (icon != null) {
            assertEquals(icon, userIcon.getText().toString());
        }
    }
}
