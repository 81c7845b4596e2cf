/*
 * Shows the approval steps of one workflow, grouped into previous, current and pending sections,
 * with a status icon beside each approver. onCreate reads the workflow id and data from the intent
 * extras, starts an asynchronous history request, and then collects the section views into fields.
 * The request listener attaches the history to workflowData on success and then calls showUI; on
 * failure it calls showUI without a history. showUI inflates each step and its approvers, files
 * each step into a section, and then fixes headings and hides empty sections. It relies on the
 * view fields that grabUIElements fills, so the callback must not run before onCreate has
 * finished.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.LoadingView;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.approvals.ApiGetWorkflowHistory;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.WorkflowData;
import com.bravadex.sdk.dto.WorkflowHistory;
import com.bravadex.sdk.dto.WorkflowHistoryEvent;
import com.bravadex.sdk.dto.WorkflowStep;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ApprovalDetailsActivity extends BaseActivity {

    private String workflowId;
    /**
     * Shared by every inflate and sort helper; it gains its history only when the history request
     * succeeds.
     */
    private WorkflowData workflowData;
    /**
     * Optional extra, used only to build the "scheduled for" text on the approved card.
     */
    private String releaseAtStr;
    private ScrollView scrollView;
    private LoadingView loadingView;
    private LinearLayout approvalDetailSteps;
    /**
     * Each section pairs an outer container with an inner list: steps go into the list, while
     * headings and visibility belong to the container.
     */
    private LinearLayout previousSteps;
    private LinearLayout currentSteps;
    private LinearLayout pendingSteps;
    private LinearLayout previousStepsList;
    private LinearLayout currentStepsList;
    private LinearLayout pendingStepsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_details);
        setupAppBar(R.string.approval_details_activity_title);

        // The loading view stays up until showUI hides it at the end of either listener callback.
        loadingView = new LoadingView(this, "Loading Approval Details");
        loadingView.show();

        // Both workflow extras are required; the release time is read whenever both are present,
        // and it may be absent.
        if (getIntent() != null && getIntent().hasExtra("workflow_id")
                && getIntent().hasExtra("workflow_data")) {
            workflowId = getIntent().getExtras().getString("workflow_id");
            workflowData = (WorkflowData) getIntent().getExtras().getSerializable("workflow_data");
            releaseAtStr = getIntent().getExtras().getString("post_release_at_str");
            // The request only starts here, and its result comes back later through
            // WorkflowHistoryListener.
            populateWorkflowHistory();
            grabUIElements();
        } else {
            showError(R.string.error_failed_to_load_workflow_details);
        }
    }

    private void populateWorkflowHistory() {
        getSpiceManager().execute(new ApiGetWorkflowHistory(this, workflowId), new WorkflowHistoryListener());
    }

    private void grabUIElements() {
        scrollView = ViewUtils.findViewById(this, R.id.approval_details_scroll_view);
        approvalDetailSteps = ViewUtils.findViewById(this, R.id.approval_detail_steps);
        previousSteps = ViewUtils.findViewById(this, R.id.approval_details_previous_steps);
        currentSteps = ViewUtils.findViewById(this, R.id.approval_details_current_steps);
        pendingSteps = ViewUtils.findViewById(this, R.id.approval_details_pending_steps);
        previousStepsList = ViewUtils.findViewById(previousSteps, R.id.approval_details_previous_steps_list);
        currentStepsList = ViewUtils.findViewById(currentSteps, R.id.approval_details_current_steps_list);
        pendingStepsList = ViewUtils.findViewById(pendingSteps, R.id.approval_details_pending_steps_list);
    }

    private void showUI() {
        // Steps are added in the order getSteps returns them, so each section lists them in that
        // order.
        for (WorkflowStep workflowStep : workflowData.getSteps()) {
            View view = inflateStepDetails(workflowData, workflowStep);
            LinearLayout usersList = ViewUtils.findViewById(view, R.id.approval_step_users_list);

            for (User user : workflowStep.getUsers()) {

                // Only users whose role is "approver" (case-insensitive) get a row; other users of
                // the step are not shown.
                if (StringUtils.equalsIgnoreCase("approver", user.getRole())) {
                    inflateUserDetails(usersList, user, workflowData, workflowStep);
                }
            }

            // The step view is sorted into a section only after its user rows are filled in.
            addViewToProperSection(workflowData, workflowStep, view);
        }

        // The approved card goes into the current list after any steps, so a finished workflow
        // still shows a non-empty current section.
        if (workflowData.isComplete()) {
            addWorkflowCompleteView();
        }

        // Headings are fixed from the final child counts, so this runs only after every step and
        // the approved card have been added.
        updateSectionTitles();
        hideEmptySections();
        loadingView.hide();
        scrollView.setVisibility(View.VISIBLE);
    }

    private View inflateStepDetails(WorkflowData workflowData, WorkflowStep workflowStep) {
        View view = getLayoutInflater().inflate(R.layout.item_approval_step_details, approvalDetailSteps, false);
        TextView stepName = ViewUtils.findViewById(view, R.id.approval_step_name);
        TextView stepDescription = ViewUtils.findViewById(view, R.id.approval_step_description);
        // The ordinal is zero-based, so a step with ordinal 0 named "Review" is shown as "Step 1 -
        // Review".
        String name = "Step " + (workflowStep.getOrdinal() + 1) + " - " + workflowStep.getName();
        String description;
        // Completion takes priority over the quorum text; any quorum value other than "all" gets
        // the at-least-one wording.
        if (workflowStep.isComplete()) {
            description = "Required Approval: Complete";
        } else if (StringUtils.equalsIgnoreCase("all", workflowStep.getQuorum())) {
            description = "Required Approval: All";
        } else {
            description = "Required Approval: At least one, unless an approver posts";
        }

        stepName.setText(name);
        stepDescription.setText(description);

        // Gray out past steps
        if (workflowData.isComplete() || workflowStep.getId() < workflowData.getCurrentStep().getId()) {
            int grey = FontUtils.getColor(this, R.color.grey);
            stepName.setTextColor(grey);
            stepDescription.setTextColor(grey);
        }

        return view;
    }

    private void inflateUserDetails(LinearLayout usersList, User user, WorkflowData workflowData, WorkflowStep workflowStep) {
        View userView = getLayoutInflater().inflate(R.layout.item_approval_step_details_user, usersList, false);
        TextView userIcon = ViewUtils.findViewById(userView, R.id.approval_step_user_icon);
        TextView userName = ViewUtils.findViewById(userView, R.id.approval_step_user_name);
        String userStatusIcon;

        // A check means the user is complete and has a vote event for this step; complete without
        // such a vote shows no icon; not complete shows a stopwatch.
        if (user.isComplete() && userApprovedThisStep(user, workflowStep, workflowData)) {
            userStatusIcon = getResources().getString(R.string.icon_check);
        } else if (user.isComplete()) {
            // remove icon
            userStatusIcon = "";
        } else {
            userStatusIcon = getResources().getString(R.string.icon_stopwatch);
        }
        userIcon.setText(userStatusIcon);
        userName.setText(user.getName());

        // Gray out past steps, hide the icon for pending steps
        if (workflowData.isComplete() || workflowStep.getId() < workflowData.getCurrentStep().getId()) {
            int grey = FontUtils.getColor(this, R.color.grey);
            userIcon.setTextColor(grey);
            userName.setTextColor(grey);
        } else if (workflowStep.getId() > workflowData.getCurrentStep().getId()) {
            userIcon.setVisibility(View.GONE);
        }

        usersList.addView(userView);
    }

    private boolean userApprovedThisStep(User user, WorkflowStep workflowStep, WorkflowData workflowData) {
        // An id such as "user:42" becomes 42; a remainder that isn't a plain number makes
        // Long.parseLong throw NumberFormatException.
        long userId = Long.parseLong(user.getId().replace("user:", ""));
        boolean userApprovedThisStep = false;

        // If the history request failed, there is no history, so this returns false and a
        // completed user shows a blank icon rather than a check.
        if (workflowData.getWorkflowHistory() != null && workflowData.getWorkflowHistory().getEvents() != null) {
            for (WorkflowHistoryEvent workflowHistoryEvent : workflowData.getWorkflowHistory().getEvents()) {
                // Ids are compared with equals instead of ==, because boxed values are compared by
                // reference with ==; the loop keeps scanning after a match, and any one matching
                // vote is enough.
                if (workflowHistoryEvent.getStepId().equals(workflowStep.getId()) && StringUtils.equalsIgnoreCase("vote",
                        workflowHistoryEvent.getAction()) && workflowHistoryEvent.getUserId().equals(userId)) {
                    userApprovedThisStep = true;
                }
            }
        }

        return userApprovedThisStep;
    }

    private void addViewToProperSection(WorkflowData workflowData, WorkflowStep workflowStep, View view) {
        // Add the view to the proper section - PAST, CURRENT, PENDING
        if (!workflowData.isComplete() && workflowStep.getId() >= workflowData.getCurrentStep().getId()) {
            if (workflowStep.getId().equals(workflowData.getCurrentStep().getId())) {
                currentStepsList.addView(view);
            } else {
                pendingStepsList.addView(view);
            }
        } else {
            previousStepsList.addView(view);
        }
    }

    private void updateSectionTitles() {
        TextView previousStepHeading = ViewUtils.findViewById(previousSteps, R.id.previous_step_heading);
        TextView currentStepHeading = ViewUtils.findViewById(currentSteps, R.id.current_step_heading);
        TextView pendingStepHeading = ViewUtils.findViewById(pendingSteps, R.id.pending_step_heading);
        // A heading becomes plural when its list holds more than one child; for example, two past
        // steps turn the heading into its text plus "S".
        if (previousStepsList.getChildCount() > 1) {
            previousStepHeading.append("S");
        }

        if (currentStepsList.getChildCount() > 1) {
            currentStepHeading.append("S");
        }

        if (pendingStepsList.getChildCount() > 1) {
            pendingStepHeading.append("S");
        }
    }

    private void hideEmptySections() {
        // A section whose list stayed empty is removed with GONE, so it takes up no layout space.
        if (previousStepsList.getChildCount() == 0) {
            previousSteps.setVisibility(View.GONE);
        }

        if (currentStepsList.getChildCount() == 0) {
            currentSteps.setVisibility(View.GONE);
        }

        if (pendingStepsList.getChildCount() == 0) {
            pendingSteps.setVisibility(View.GONE);
        }
    }

    private void addWorkflowCompleteView() {
        // Reuses the step layout for the approved card, with the user list and its divider hidden.
        View view = getLayoutInflater().inflate(R.layout.item_approval_step_details, approvalDetailSteps, false);
        TextView stepName = ViewUtils.findViewById(view, R.id.approval_step_name);
        String releaseAtDate = getReleaseAtDate();
        // The description is set only when a release date was parsed; otherwise the layout's own
        // description text stays.
        if (StringUtils.isNotBlank(releaseAtDate)) {
            ViewUtils.setText(view, R.id.approval_step_description, getString(R.string.scheduled_for) + releaseAtDate);
        }
        ViewUtils.findViewById(view, R.id.approval_step_users_list_divider_line).setVisibility(View.GONE);
        ViewUtils.findViewById(view, R.id.approval_step_users_list).setVisibility(View.GONE);

        stepName.setText(getString(R.string.status_approved));
        currentStepsList.addView(view);
    }

    private String getReleaseAtDate() {
        String releaseAtDate = "";
        // A missing or unparseable release string returns null here, which leaves the result empty
        // and suppresses the scheduled text.
        DateTime releaseAt = DateUtils.parseJsonDateStr(releaseAtStr, DatePattern.FULL_TIME_GMT);
        if (releaseAt != null) {
            releaseAtDate = releaseAt.toString(DatePattern.AT_TIME_FORMAT_2.getFormat(), Locale.getDefault());
        }
        return releaseAtDate;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition slides the screen out downward.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }

    private class WorkflowHistoryListener implements RequestListener<WorkflowHistory> {

        @Override
        public void onRequestSuccess(WorkflowHistory workflowHistory) {
            workflowData.setWorkflowHistory(workflowHistory);
            showUI();
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            // A failed history load still renders the steps, just without vote information.
            XLog.e("Error loading workflow history to show in conversation section", ex);
            showUI();
        }
    }

}
