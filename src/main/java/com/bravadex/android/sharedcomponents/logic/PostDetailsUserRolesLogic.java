/*
 * Asynchronously fetches the current user's roles for the selected license through the activity's
 * request manager and hands the result to a caller-supplied callback. On failure it shows an error
 * dialog instead; dismissing it finishes the activity with a cancelled result.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.auth.ApiGetUserRoles;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.sdk.dto.UserRoles;

public class PostDetailsUserRolesLogic {
    private BaseActivity activity;
    /**
     * Set by each loadUserRoles call, so only the most recent caller is notified.
     */
    private UserRolesLoadedCallback userRolesLoadedCallback;

    public PostDetailsUserRolesLogic(BaseActivity activity) {
        this.activity = activity;
    }

    public void loadUserRoles(UserRolesLoadedCallback userRolesLoadedCallback) {
        this.userRolesLoadedCallback = userRolesLoadedCallback;
        // The user and license ids come from the session singleton, so a user must be signed in
        // with a license selected.
        String userId = SessionManager.getInstance().getUserIdAsLong().toString();
        String selectedLicenseId = SessionManager.getInstance().getSelectedLicenseId(this.activity);
        activity.getSpiceManager().execute(new ApiGetUserRoles(activity, userId, selectedLicenseId), new UserRolesListener());
    }

    public interface UserRolesLoadedCallback {
        public void finished(UserRoles userRoles);
    }

    private class UserRolesListener implements RequestListener<UserRoles> {

        @Override
        public void onRequestSuccess(final UserRoles userRoles) {
            // A null callback simply drops the result.
            if (userRolesLoadedCallback != null) {
                userRolesLoadedCallback.finished(userRoles);
            }
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            XLog.e("Error loading user's roles", ex);
            AlertDialog dialog = DialogUtils.quickDialog(activity, "Unable to load your roles / permissions for this post");
            // The activity finishes only after the user dismisses the dialog, and returns
            // RESULT_CANCELED to its caller.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            });
        }
    }
}
