/*
 * Handles approval for briefs. It shows a confirmation dialog built from the brief's title and,
 * when confirmed, posts an "approve" workflow-history event for the brief's workflow data as the
 * current session user. On success it shows a toast, sets RESULT_OK, sends an analytics event and
 * closes the activity; on failure it shows a retry message and sends the same event with a fail
 * status.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.approvals.ApiPostWorkflowHistory;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.WorkflowHistoryEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BriefApprovalDetailsLogic extends BaseApprovalDetailsLogic<Brief> {

    public BriefApprovalDetailsLogic(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void displayApproveConfirmDialog(final Brief brief) {

        View view = View.inflate(activity, R.layout.dialog_approve_confirm, null);

        TextView approveText = ViewUtils.findViewById(view, R.id.approve_dialog_text);
        // The title is cut to at most 500 characters by commons-lang, then quoted: "Spring launch"
        // becomes for "Spring launch". The format string receives "brief" and this phrase as its
        // two arguments.
        String briefTitle = StringUtils.abbreviate(brief.getTitle(), 500);
        briefTitle = "for \"" + briefTitle + "\"";

        String confirmMsg = String.format(activity.getString(R.string.approve_confirm_message), "brief", briefTitle);
        approveText.setText(confirmMsg);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton(R.string.approve_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming goes straight to approve; cancel only dismisses the dialog and sends
                // nothing.
                approve(brief);
            }
        });

        builder.setNegativeButton(R.string.approve_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void approve(Brief brief) {
        // The session id is read as a Long and turned into the string form the request takes.
        final String userId = SessionManager.getInstance().getUserIdAsLong().toString();
        final Map<String, Object> properties = new HashMap<>();
        // Both request callbacks capture this map and add a status entry before tracking, so each
        // outcome sends brief_id plus "success" or "fail" under the same event name.
        properties.put("brief_id", MixPanelUtils.formatPropertyValue("brief_id", brief.getUid()));

        activity.getSpiceManager().execute(new ApiPostWorkflowHistory(activity.getApplicationContext(), userId, brief.workflowData, "approve"),
                new RequestListener<WorkflowHistoryEvent>() {

                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        DialogUtils.quickDialog(activity, "Failed to approve briefs for campaign.  Please try again.");
                        properties.put("status", "fail");
                        MixPanelUtils.trackEvent(activity, "Campaign Briefs Approved", properties);
                    }

                    @Override
                    public void onRequestSuccess(WorkflowHistoryEvent workflowHistoryEvent) {
                        ToastUtils.quickToast(activity, "Approved!");
                        // The result is set before finish so the calling activity receives
                        // RESULT_OK; the slide-out transition is applied after finish.
                        activity.setResult(Activity.RESULT_OK);
                        properties.put("status", "success");
                        MixPanelUtils.trackEvent(activity, "Campaign Briefs Approved", properties);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
                    }
                });
    }
}
