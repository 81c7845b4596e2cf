/*
 * Drives approval of a single post from its details screen. A confirmation dialog shows the post's
 * title and a row with its scheduled live time and platform icon, and confirming it sends a
 * workflow-history "approve" request for the current session's user. The outcome is tracked as a
 * "Post Set Approval" analytics event. On success the hosting activity finishes with RESULT_OK so
 * its caller can refresh; on failure a dialog is shown and the screen stays open.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.approvals.ApiPostWorkflowHistory;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.WorkflowHistoryEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class PostDetailsApprovalDetailsLogic extends BaseApprovalDetailsLogic<PostV5Data> {

    public PostDetailsApprovalDetailsLogic(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void displayApproveConfirmDialog(final PostV5Data post) {
        View approveDialogView = View.inflate(activity, R.layout.dialog_approve_confirm, null);

        final TextView approveDialogText = ViewUtils.findViewById(approveDialogView, R.id.approve_dialog_text);
        final LinearLayout channelsLayout = ViewUtils.findViewById(approveDialogView, R.id.approve_dialog_channels);

        // Caps the title at 500 characters for the dialog: a 600-character name becomes its first
        // 497 characters followed by "...", and shorter names pass through unchanged.
        String postTitle = StringUtils.abbreviate(post.getName(), 500);
        // The format string takes the word "post" and the shortened title as its two arguments.
        String preLaunchMessage = String.format(activity.getString(R.string.approve_confirm_message), "post", postTitle);
        approveDialogText.setText(preLaunchMessage);

        // The dialog lists exactly one row, since this logic handles a single post rather than a
        // set of channel posts.
        View postItemView = createPostAtTimeView(post);
        channelsLayout.addView(postItemView);

        AlertDialog.Builder approveDialogBuilder = new AlertDialog.Builder(activity);
        approveDialogBuilder.setView(approveDialogView);
        // Only the positive button starts the approval; cancel just dismisses the dialog, so no
        // request is sent and no analytics event is tracked.
        approveDialogBuilder.setPositiveButton(R.string.approve_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                approve(post);
            }
        });
        approveDialogBuilder.setNegativeButton(R.string.approve_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void approve(final PostV5Data post) {

        // The approving user's id is read from the current session at call time and sent as a
        // string, with the post's workflow data and the "approve" action.
        final String userId = SessionManager.getInstance().getUserIdAsLong().toString();
        // This map is shared by both callbacks below; whichever one runs adds the "status" entry
        // before the event is tracked.
        final Map<String, Object> properties = new HashMap<>();
        properties.put("post_set_id", MixPanelUtils.formatPropertyValue("post", post.getId()));

        activity.getSpiceManager().execute(new ApiPostWorkflowHistory(activity.getApplicationContext(), userId, post.workflowData, "approve"),
                new RequestListener<WorkflowHistoryEvent>() {
                    @Override
                    public void onRequestFailure(SpiceException ex) {
                        DialogUtils.quickDialog(activity, "Failed to approve post.  Please try again.");
                        properties.put("status", "fail");
                        MixPanelUtils.trackEvent(activity, "Post Set Approval", properties);
                    }

                    @Override
                    public void onRequestSuccess(WorkflowHistoryEvent workflowHistoryEvent) {
                        ToastUtils.quickToast(activity, "Approved!");
                        // The result is set before finish() so the launching activity receives
                        // RESULT_OK in its activity result.
                        activity.setResult(Activity.RESULT_OK);
                        properties.put("status", "success");
                        MixPanelUtils.trackEvent(activity, "Post Set Approval", properties);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
                    }
                });
    }

    private View createPostAtTimeView(PostV5Data postV5Data) {
        View postAtTime = View.inflate(activity, R.layout.item_post_at_time, null);
        final TextView postAtDateAndTime = ViewUtils.findViewById(postAtTime, R.id.post_at_date_and_time);
        // If the live-at string cannot be parsed into a DateTime, the row shows an empty date
        // instead of failing.
        DateTime dateTime = DateUtils.parseJsonDateStr(postV5Data.getLiveAt(), DatePattern.FULL_TIME_RFC_800_1);
        String postAtDateAndTimeString = "";
        if (dateTime != null) {
            postAtDateAndTimeString = dateTime.toString(DatePattern.FULL_TIME_LONG_FORMAT.getFormat(), Locale.getDefault());
        }
        postAtDateAndTime.setText(postAtDateAndTimeString);

        showPlatformIcon(postAtTime, postV5Data, R.id.post_at_date_time_platform_icon);

        return postAtTime;
    }

    private void showPlatformIcon(View postAtTime, PostV5Data post, int rId) {
        TextView platformIcon = ViewUtils.findViewById(postAtTime, rId);

        if (post.platform != null &&
            StringUtils.isNotBlank(post.platform.getName())) {
            // Lowercased before the lookup so the icon and colour helpers get the same key
            // whatever casing the platform name arrives in.
            String platform = post.platform.getName().toLowerCase(Locale.getDefault());

            String iconText = PlatformUtils.getIcon(activity, platform);
            int iconColor = PlatformUtils.getColor(activity, platform);
            platformIcon.setText(iconText);
            platformIcon.setTextColor(iconColor);
        } else {
            // Posts with no platform or a blank platform name get a question-mark icon and keep
            // the view's existing text colour.
            platformIcon.setText(R.string.icon_question);
        }
    }
}
