/*
 * Prepares the data the post form needs, then hands off to the channel screen. The steps run
 * strictly in order, each starting from the previous one's callback: token check, user-roles
 * request, platform load, and finally launching PostFormPlatformChannelActivity. The roles
 * response fills the publish, approval and role-name fields of the shared postFormParams, and the
 * platform load adds the platforms, channel and schema before they are passed on. A null or failed
 * roles response, or an empty platform list, ends the sequence with a dialog. Whatever the next
 * screen returns, this activity finishes, and the overridden finish turns exitingPostForm into the
 * result code.
 */
package com.bravadex.postform.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.auth.ApiGetUserRoles;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormPlatformLogic;
import com.bravadex.postform.logic.PostFormTokenCheckerLogic;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.Schema;
import com.bravadex.sdk.dto.UserRoles;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * loads canPublish and then loads platforms available to the user.
 */
public class PostFormLoadDataActivity extends PostFormBaseActivity {

    /**
     * Set only in onActivityResult; while false, finish reports RESULT_OK to the caller, and once
     * true it reports RESULT_CANCELED.
     */
    private boolean exitingPostForm = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_form_load_data);

        PostFormActionBarUtils.setupActionBar(this);
        ViewUtils.hideView(this, R.id.post_form_action_bar_icon_left);

        init();
    }

    /**
     * The roles request is issued only from the token checker's completion callback, so it never
     * starts before the token check has finished.
     */
    private void init() {
        PostFormTokenCheckerLogic postFormTokenCheckerLogic = new PostFormTokenCheckerLogic(this, postFormParams, postSetData, postV5Data);

        postFormTokenCheckerLogic.checkForInvalidTokens(new PostFormTokenCheckerLogic.PostFormTokenCheckerLogicCallback() {
            public void tokenCheckFinished() {
                loadUserRoles();
            }
        });
    }

    private void loadUserRoles() {
        // Sent as the decimal string of the session's numeric user id, so the session must already
        // hold a logged-in user.
        String userId = SessionManager.getInstance().getUserIdAsLong().toString();

        getSpiceManager().execute(new ApiGetUserRoles(this,
                        userId,
                        postFormParams.getLicenseId().toString()),

                new UserRolesListener());
    }

    /**
     * On a non-null response, fills the permission fields and continues to loadPlatforms. A null
     * response or a request failure only logs and shows a dialog, so the platform load and the
     * next screen are never reached.
     */
    private class UserRolesListener implements RequestListener<UserRoles> {
        @Override public void onRequestSuccess(UserRoles userRoles) {

            if (userRoles != null) {
                // Publishing now requires both a status other than APPROVING (compared ignoring
                // case) and the post:publish role. For example, status "approving" gives false
                // even when the user holds post:publish.
                if (StringUtils.equalsIgnoreCase(post.getStatus(), PostStatus.V4.APPROVING.value())
                        || !userRoles.hasRole("post:publish")) {

                    postFormParams.setCanPublishNow(false);

                }
                else {
                    postFormParams.setCanPublishNow(true);
                }

                // Set from its own role alone, independent of the publish decision above.
                postFormParams.setCanSendForApproval(userRoles.hasRole("post:submit-for-approval"));

                // Only the first license-data entry is read. A blank code, or any code other than
                // the three matched below, leaves the existing role name untouched.
                if (userRoles.getUserRolesLicenseData() != null
                        && !userRoles.getUserRolesLicenseData().isEmpty()
                        && StringUtils.isNotBlank(userRoles.getUserRolesLicenseData().get(0).getCode())) {

                    String roleCode = userRoles.getUserRolesLicenseData().get(0).getCode();

                    if (StringUtils.equals("community-manager", roleCode)) {
                        postFormParams.setUserRoleName(PostFormParams.RoleName.CM);
                    }
                    else if (StringUtils.equals("approvee-community-manager", roleCode)) {
                        postFormParams.setUserRoleName(PostFormParams.RoleName.CM_APPROVEE);
                    }
                    else if (StringUtils.equals("approver-only", roleCode)) {
                        postFormParams.setUserRoleName(PostFormParams.RoleName.APPROVER_ONLY);
                    }
                }

                loadPlatforms();
            }
            else {

                XLog.i("Error: No user roles returned");
                DialogUtils.quickDialog(PostFormLoadDataActivity.this,
                        getString(R.string.error_post_form_failed_to_load_user_roles));
            }
        }

        @Override public void onRequestFailure(SpiceException ex) {
            XLog.e("Error checking user post roles.", ex);
            DialogUtils.quickDialog(PostFormLoadDataActivity.this,
                    getString(R.string.error_post_form_failed_to_load_user_roles));
        }
    }

    /**
     * The callback treats a null or empty platform list as an error. Otherwise it stores the
     * platforms, the current channel and the current schema before launching, so the next screen
     * receives them through postFormParams.
     */
    private void loadPlatforms() {
        PostFormPlatformLogic postFormPlatformLogic =
                new PostFormPlatformLogic(this, postFormParams, postSetData, postV5Data);

        postFormPlatformLogic.loadData(new PostFormPlatformLogic.DoneLoading() {
            public void doneLoading(List<Platform> platforms,
                    ChannelV5 channelForPostBeingEdited,
                    Schema schemaForPostBeingEdited) {

                if (platforms != null && platforms.size() != 0) {
                    postFormParams.setPlatforms(platforms);
                    postFormParams.setCurrentChannel(channelForPostBeingEdited);
                    postFormParams.setCurrentSchema(schemaForPostBeingEdited);

                    // Only posts that already have an id are checked. The warning is a toast and
                    // does not stop the launch that follows.
                    if (post.getId() != null) {
                        warnOfDisconnectedChannel();
                    }

                    launchNextActivity();

                }
                else {
                    showNoPlatformsError();
                }
            }
        });
    }

    /**
     * Shows the dialog on the UI thread and finishes once it is dismissed. exitingPostForm is
     * still false at that point, so the caller receives RESULT_OK.
     */
    private void showNoPlatformsError() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                AlertDialog dialog =
                        DialogUtils.quickDialog(PostFormLoadDataActivity.this, getString(R.string.no_platforms_available_to_post_to));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Applies when the post names a channel id but the platform load left the current channel
     * null.
     */
    private void warnOfDisconnectedChannel() {
        //if editing post - notify user that channel is not available.
        if (post.getChannelId() != null && postFormParams.getCurrentChannel() == null) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    ToastUtils.quickToast(PostFormLoadDataActivity.this, getString(R.string.error_post_form_channel_available), true);
                }
            });

        }
    }

    /**
     * Started with request code 5777, the same code onActivityResult checks for a cancel.
     */
    private void launchNextActivity() {
        new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormPlatformChannelActivity.class, 5777)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .noLaunchAnimation()
                .launch();
    }

    /**
     * Every result ends this activity, which exists only to load data. Any result other than the
     * two exit cases, such as 5777 with RESULT_OK, finishes with RESULT_OK.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a canceled channel screen, or any result of request 5555, exits the post form entirely.
        if ((requestCode == 5777
                && resultCode == RESULT_CANCELED)
                || requestCode == 5555) {

            exitingPostForm = true;
        }

        finish();
    }

    /**
     * Runs on every finish path, including the no-platforms dialog, so the result is set before
     * the activity closes.
     */
    @Override public void finish() {
        if (exitingPostForm) {
            setResult(RESULT_CANCELED);
        }
        else {
            setResult(RESULT_OK);
        }

        super.finish();
    }
}
