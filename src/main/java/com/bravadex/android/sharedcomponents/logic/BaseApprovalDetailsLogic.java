/*
 * Shared approval-workflow handling for detail screens. It fetches a workflow asynchronously and
 * hands it to a callback, draws the workflow status section that opens ApprovalDetailsActivity,
 * and shows or hides the app-bar approve button. Subclasses supply the type-specific confirm
 * dialog and approve call for the object type given as the type parameter. loadWorkflow stores its
 * callback in a field that the inner listener reads only when the request ends, so a second call
 * before the first finishes makes both results go to the newer callback. The activity supplies the
 * spice manager, the views and the app bar.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.content.Intent;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.ApprovalDetailsActivity;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.ApprovalUtils;
import com.bravadex.android.style.utils.AppBarUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.approvals.ApiGetWorkflow;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Workflow;
import com.bravadex.sdk.dto.WorkflowData;
import com.bravadex.sdk.dto.WorkflowStep;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseApprovalDetailsLogic<ApprovalObj> {

    protected BaseActivity activity;
    /**
     * Set by loadWorkflow and read by WorkflowRequestListener on completion; while it is null,
     * results are dropped apart from the error log.
     */
    private ApprovalDetailsLoadedCallback approvalDetailsLoadedCallback;

    public BaseApprovalDetailsLogic(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * The single id is wrapped in a list for ApiGetWorkflow; the outcome reaches the caller only
     * through WorkflowRequestListener, as either approvalDetailsLoaded or approvalDetailsError.
     */
    public void loadWorkflow(String workflowId, ApprovalDetailsLoadedCallback callback) {
        this.approvalDetailsLoadedCallback = callback;
        activity.getSpiceManager().execute(new ApiGetWorkflow(activity, Lists.newArrayList(workflowId)), new WorkflowRequestListener());
    }

    public void hookupWorkflowDetailsLink(String workflowId, final WorkflowData workflowData, String releaseAtStr) {
        // Hiding first means every early return (null data or no current step) leaves the section
        // hidden; it is shown only at the end, after its text and click handler are set.
        ViewUtils.hideView(activity, R.id.workflow_section);

        if (workflowData == null) {
            return;
        }

        WorkflowStep currentStep = workflowData.getCurrentStep();
        if (currentStep == null) {
            return;
        }

        String currentWorkFlowStepText;
        if (workflowData.isComplete()) {
            currentWorkFlowStepText = activity.getString(R.string.status_approved);
            ViewUtils.setText(activity, R.id.current_workflow_icon, this.activity.getResources().getString(R.string.icon_check));
        } else {
            // Ordinals are shown one-based, so an ordinal of 0 for a step named "Review" gives
            // "Step 1 - Review".
            currentWorkFlowStepText = "Step " + (currentStep.getOrdinal() + 1) + " - " + currentStep.getName();
        }

        ViewUtils.setText(activity, R.id.current_workflow_name, currentWorkFlowStepText);
        // Final copies of the parameters so the anonymous click listener can capture them for the
        // intent extras.
        final String workflowId2 = workflowId;
        final String releaseAtStr2 = releaseAtStr;

        ViewUtils.findViewById(activity, R.id.workflow_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ApprovalDetailsActivity.class);
                intent.putExtra("workflow_id", workflowId2);
                intent.putExtra("workflow_data", workflowData);
                intent.putExtra("post_release_at_str", releaseAtStr2);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
            }
        });

        ViewUtils.showView(activity, R.id.workflow_section);
    }

    public void hookupApproveButton(WorkflowData workflowData, View.OnClickListener onClickListener) {

        // The approve button appears only when ApprovalUtils reports that the current user must
        // approve this object; otherwise it is hidden and no listener is attached.
        boolean needToApprove = ApprovalUtils.userNeedsToApproveThisObject(workflowData);

        if (needToApprove) {
            AppBarUtils appBarUtils = activity.getAppBarUtils();
            ViewUtils.showView(activity, R.id.stylelib_action_bar_approve_btn);

            // Editors cannot approve, so disable the button.
            if (isEditorOnly(workflowData)) {
                activity.getAppBarUtils().disableActionItem(R.id.stylelib_action_bar_approve_btn);
            }

            // The listener is attached in the editor case too, after the disable call.
            appBarUtils.hookupActionItem(R.id.stylelib_action_bar_approve_btn, R.string.action_bar_approve_btn_title, onClickListener);
        } else {
            ViewUtils.hideView(activity, R.id.stylelib_action_bar_approve_btn);
        }
    }

    public abstract void displayApproveConfirmDialog(ApprovalObj item);

    public abstract void approve(ApprovalObj item);

    /**
     * True only when a user in the current step has the session user's id and a role equal to
     * "editor" ignoring case; null data, no current step or no such user gives false. One matching
     * entry is enough, even if the same user is listed again with another role.
     */
    public boolean isEditorOnly(WorkflowData workflowData) {
        String currentUserId = SessionManager.getInstance().getUserId();
        if (workflowData != null) {
            WorkflowStep currentStep = workflowData.getCurrentStep();
            if (currentStep == null) {
                return false;
            }
            for (User user : currentStep.getUsers()) {
                boolean isCurrentUser = StringUtils.equals(currentUserId, user.getId());
                boolean isEditor = StringUtils.equalsIgnoreCase("editor", user.getRole());
                if (isEditor && isCurrentUser) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Simple callback to notify when the workflow is loaded.
     */
    public interface ApprovalDetailsLoadedCallback {

        public void approvalDetailsLoaded(Workflow workflow);

        public void approvalDetailsError();
    }

    /**
     * Loads the workflow from api and returns it to the caller.
     */
    private class WorkflowRequestListener implements RequestListener<Workflow> {
        @Override
        public void onRequestSuccess(Workflow workflow) {
            // A null callback passed to loadWorkflow makes both outcomes silent, apart from the
            // error log on failure.
            if (approvalDetailsLoadedCallback != null) {
                approvalDetailsLoadedCallback.approvalDetailsLoaded(workflow);
            }
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            XLog.e("Error loading approval workflow", ex);
            if (approvalDetailsLoadedCallback != null) {
                approvalDetailsLoadedCallback.approvalDetailsError();
            }
        }
    }
}
