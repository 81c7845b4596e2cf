package com.bravadex.postform.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.approvals.ApiGetApprovalPools;
import com.bravadex.api.request.approvals.ApiGetWorkflow;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.sdk.dto.ApprovalPool;
import com.bravadex.sdk.dto.ApprovalPools;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Workflow;

import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Manage bulk of approval options for approval routing.
 */
public class PostFormApprovalLogic extends AbstractPostFormLogic {

    // Callback for parent Activity
    private final ApprovalPoolsLoadedCallback approvalPoolsLoadedCallback;

    // Variables only needed within this class - do not expose
    private final LinearLayout optionSendForApproval;
    private final LinearLayout approvalPoolsLayout;
    private final TextView sendForApprovalText;
    private final View sendForApprovalCheckmark;

    private ApprovalPools approvalPools;

    public PostFormApprovalLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data, ApprovalPoolsLoadedCallback approvalPoolsLoadedCallback) {
        super(context, postFormParams, postSetData, postV5Data);
        this.approvalPoolsLoadedCallback = approvalPoolsLoadedCallback;

        optionSendForApproval = ViewUtils.findViewById(context, R.id.post_form_schedule_option_send_for_approval);
        approvalPoolsLayout = ViewUtils.findViewById(context, R.id.post_form_schedule_option_approval_pools);
        sendForApprovalText = ViewUtils.findViewById(context, R.id.post_form_schedule_option_send_for_approval_text);
        sendForApprovalCheckmark = optionSendForApproval.findViewWithTag("checkmark");
    }


    // region Setup

    /**
     * Configure options for sending this post via approval pools.
     */
    public void hookupApprovalOptions() {
        updateSendForApprovalsText();
        hookupSendForApprovalOption();
        // A fixed workflow can't be changed, so the pool list is loaded only when there is no
        // saved workflow. The post set needs an id, or the v5 data needs a non-blank workflow id.
        if ((postSetData.getId() != null && post.getWorkflowId() != null) || (postV5Data != null && StringUtils.isNotBlank(postV5Data.getApprovalWorkflowId()))) {
            loadWorkflow();
        } else {
            loadApprovalPools();
        }
    }

    /**
     * Update text for the Approvals option. The text depends on whether this is a scheduled post.
     */
    public void updateSendForApprovalsText() {
        if (StringUtils.isBlank(post.getReleaseAt()) && !postFormParams.getCurrentChannel().isCustomCreative()) {
            // Override option is shown: "Submit for approval - publish immediately"
            sendForApprovalText.setText(context.getString(R.string.submit_for_approval_immediately));
        } else {
            sendForApprovalText.setText(context.getString(R.string.send_for_approval));
        }
    }

    /**
     * Setup listeners for click events on the single option [Send for approval].
     */
    private void hookupSendForApprovalOption() {
        // Clicks cast the context to PostFormScheduleOptionsActivity, so this option must only be
        // hooked up from that screen or the click throws.
        optionSendForApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as unchecked. Checking always sets APPROVING. Unchecking back
                // to SCHEDULED happens only for a scheduled post with publish-now rights or a
                // custom creative; otherwise the click does nothing.
                if (sendForApprovalCheckmark.getVisibility() == View.GONE) {
                    // Post status is "Approving"
                    post.setStatus(PostStatus.V4.APPROVING.value());
                    ((PostFormScheduleOptionsActivity) context).getPostFormScheduleLogic().updateOptions();
                    ((PostFormScheduleOptionsActivity) context).getPostFormScheduleLogic().updateActionbarButton();
                } else {
                    // [Send for approval] is checked so we check before allowing it to be unchecked
                    if ((StringUtils.isNotBlank(post.getReleaseAt()) && BooleanUtils.isTrue(postFormParams.getCanPublishNow())) || postFormParams.getCurrentChannel().isCustomCreative()) {
                        // Post status is "Scheduled" (default state)
                        post.setStatus(PostStatus.V4.SCHEDULED.value());
                        ((PostFormScheduleOptionsActivity) context).getPostFormScheduleLogic().updateOptions();
                        ((PostFormScheduleOptionsActivity) context).getPostFormScheduleLogic().updateActionbarButton();
                    }
                }
            }
        });
    }

    /**
     * Load approval pools. The Send for approval option is hidden if no approval pools are defined.
     */
    private void loadApprovalPools() {
        // A single page of up to 1000 pools is requested from offset 0.
        final PaginationData paginationData = new PaginationData(0, 1000);
        context.getSpiceManager().execute(new ApiGetApprovalPools(context, postFormParams.getLicenseId().toString(), null, paginationData), new ApprovalPoolsRequestListener());
    }
    // endregion


    // region Display approval pool information

    /**
     * Display all approval pools for this client. The first approval pool is selected unless the post already has one.
     */
    private void showApprovalPools() {
        // Clearing first keeps repeated loads from duplicating rows.
        approvalPoolsLayout.removeAllViews();
        boolean firstItem = true;
        for (final ApprovalPool approvalPool : approvalPools.getData()) {
            // Pools with a blank name get no row and are never chosen as the default.
            if (StringUtils.isNotBlank(approvalPool.getName())) {
                LayoutInflater layoutInflater = context.getLayoutInflater();
                final View approvalPoolView = layoutInflater.inflate(R.layout.item_post_form_approval_pool, approvalPoolsLayout, false);
                TextView poolName = ViewUtils.findViewById(approvalPoolView, R.id.post_form_approval_pool_name);
                final View checkMark = ViewUtils.findViewById(approvalPoolView, R.id.post_form_approval_pool_checkmark);
                poolName.setText(approvalPool.getName());
                approvalPoolView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickApprovalPool(approvalPool.getId(), checkMark);
                    }
                });
                // With no saved pool, the first named pool is selected. With a saved pool, only
                // its row is checked; if that pool isn't in the list, nothing is checked.
                if (post.getApprovalPoolId() == null && firstItem) {
                    // First approval pool in the list is the default pool if no pool is found on an existing post.
                    firstItem = false;
                    pickApprovalPool(approvalPool.getId(), checkMark);
                } else if (post.getApprovalPoolId() != null && post.getApprovalPoolId().equals(approvalPool.getId())) {
                    // Existing scheduled post has an approval pool
                    pickApprovalPool(approvalPool.getId(), checkMark);
                }
                // The row is added after any pick, so the pick's hide-all pass touches only
                // earlier rows and leaves this row's checkmark visible.
                approvalPoolsLayout.addView(approvalPoolView);
            }
        }
    }

    /**
     * On click event to set the current approval pool for this post.
     * The approval pool is updated on the post. The checkmark is updated for display.
     *
     * @param approvalPoolId    id of the selected approval pool
     * @param selectedCheckMark checkmark view of the selected row
     */
    private void pickApprovalPool(Long approvalPoolId, View selectedCheckMark) {
        // Hiding all before showing one keeps exactly one checked row among those already in the
        // layout.
        hideAllCheckmarks();
        selectedCheckMark.setVisibility(View.VISIBLE);
        // The selection lives on the post, which is what gets saved.
        post.setApprovalPoolId(approvalPoolId);
    }

    /**
     * This helper hides checkmarks for approval pools.
     *
     * Approval pools are displayed in rows. Each row has a checkmark to indicate whether it is the selected approval pool.
     */
    private void hideAllCheckmarks() {
        for (int i = 0; i < approvalPoolsLayout.getChildCount(); i++) {
            View poolView = approvalPoolsLayout.getChildAt(i);
            ViewUtils.findViewById(poolView, R.id.post_form_approval_pool_checkmark).setVisibility(View.GONE);
        }
    }

    /**
     * POST is already associated with a workflow. Load the workflow now.
     */
    private void loadWorkflow() {
        ArrayList<String> workflowIds = null;
        // The post's own workflow id wins over the v5 id. Called from hookupApprovalOptions, one
        // of the two is always present.
        if (post.getWorkflowId() != null) {
            workflowIds = Lists.newArrayList(post.getWorkflowId().toString());
        } else if (postV5Data != null) {
            // The v5 id carries a prefix, e.g. "approval_workflow:42" is sent as "42".
            workflowIds = Lists.newArrayList(postV5Data.getApprovalWorkflowId().replace("approval_workflow:", ""));
        }
        // With no id, no request is made and the loaded callback never fires.
        if (workflowIds != null) {
            context.getSpiceManager().execute(new ApiGetWorkflow(context, workflowIds), new WorkRequestListener());
        }
    }

    /**
     * Show the approval pool name associated with this post. There should only be one.
     * Hide the option to Send for approvals if the workflow has no data.
     *
     * @param workflow workflow loaded for this post
     */
    private void showCurrentApprovalPool(Workflow workflow) {
        // A null or empty workflow hides the option.
        if (workflow == null || workflow.getData() == null || workflow.getData().isEmpty()) {
            // API error - hide the Send for Approvals option
            optionSendForApproval.setVisibility(View.GONE);
        } else {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            approvalPoolsLayout.removeAllViews();
            final View approvalPoolView = layoutInflater.inflate(R.layout.item_post_form_approval_pool, approvalPoolsLayout, false);
            TextView poolName = ViewUtils.findViewById(approvalPoolView, R.id.post_form_approval_pool_name);
            final View checkMark = ViewUtils.findViewById(approvalPoolView, R.id.post_form_approval_pool_checkmark);


            // Only the first workflow entry is shown. The grey text and fixed checkmark mark it
            // read-only, and tapping explains that the workflow can't change.
            String poolNameStr = workflow.getData().get(0).getName();
            poolName.setText(poolNameStr);
            checkMark.setVisibility(View.VISIBLE);
            poolName.setTextColor(FontUtils.getColor(context, R.color.grey));
            approvalPoolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.quickDialog(context, context.getString(R.string.cannot_change_workflow));
                }
            });

            approvalPoolsLayout.addView(approvalPoolView);
            // The row list is only forced visible for an approving post; otherwise its visibility
            // is left unchanged.
            if (hasApprovingStatus()) {
                approvalPoolsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Helper sets post status back to DRAFT if no approval pools can be loaded. This should only
     * be called if the post status was set to APPROVING.
     */
    private void updatePostStatusOnApprovalPoolsFailed() {
        // Only an approving post falls back to DRAFT, so it is never left awaiting approval
        // without a pool.
        if (hasApprovingStatus()) {
            post.setStatus(PostStatus.V4.DRAFT.value());
        }
    }

    private boolean hasApprovingStatus() {
        // A v4 status must match APPROVING exactly, while any v5 status starting with the
        // approvals value counts.
        return (post != null && StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value())) ||
                (postV5Data != null && StringUtils.startsWith(postV5Data.getStatus(), PostStatus.V5.APPROVALS.value()));
    }

    /**
     * Show error message to user that no ApprovalPools could be loaded.
     */
    public void showApprovalPoolsFailedMessage() {
        ToastUtils.quickToast(context, context.getString(R.string.approval_pools_failed_to_load));
    }
    // endregion


    // region Callbacks for loading ApprovalPools

    /**
     * Notifies the parent Activity via a callback once ApprovalPools have been loaded and displayed.
     */
    public interface ApprovalPoolsLoadedCallback {
        /**
         * Callback triggered after ApprovalPools have been loaded and displayed.
         *
         * @param apiSuccess If approval pools were successfully loaded from the API, this = true
         */
        void onApprovalPoolsRequestComplete(boolean apiSuccess);
    }
    // endregion


    // region RequestListeners for ApprovalPools

    /**
     * Load approval pools - this is necessary in order to associate approval pools with a post.
     */
    private class ApprovalPoolsRequestListener implements RequestListener<ApprovalPools> {
        @Override
        public void onRequestSuccess(ApprovalPools approvalPools) {
            // An empty result still counts as API success. Only a failed request reports false to
            // the callback.
            if (approvalPools == null || approvalPools.getData() == null || approvalPools.getData().isEmpty()) {
                XLog.i("No approval pools found.");
                optionSendForApproval.setVisibility(View.GONE);
                updatePostStatusOnApprovalPoolsFailed();
            } else {
                // The field must be set before showApprovalPools, which reads it.
                PostFormApprovalLogic.this.approvalPools = approvalPools;
                showApprovalPools();
            }
            approvalPoolsLoadedCallback.onApprovalPoolsRequestComplete(true);
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            // Approval pools could not be loaded, so the "Send for approval" option is hidden.
            XLog.e("Error loading approval pools.", ex);
            optionSendForApproval.setVisibility(View.GONE);
            updatePostStatusOnApprovalPoolsFailed();
            approvalPoolsLoadedCallback.onApprovalPoolsRequestComplete(false);
        }
    }
    // endregion


    /**
     * Load any existing workflow already associated with this post.
     */
    private class WorkRequestListener implements RequestListener<Workflow> {
        @Override
        public void onRequestSuccess(Workflow workflow) {
            showCurrentApprovalPool(workflow);
            approvalPoolsLoadedCallback.onApprovalPoolsRequestComplete(true);
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            XLog.e("Error loading existing workflow for post.", ex);
            optionSendForApproval.setVisibility(View.GONE);
            updatePostStatusOnApprovalPoolsFailed();
            approvalPoolsLoadedCallback.onApprovalPoolsRequestComplete(false);
        }
    }
}
