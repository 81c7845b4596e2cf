package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.ProfileUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.user.ApiGetUser;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Users;

import org.apache.commons.lang3.StringUtils;

/**
 * Sets user name and picture on conversation items.
 */
public class CommenterLogic {

    private Activity activity;

    private SpiceManager spiceManager;

    private ProfileUtils profileUtils;

    public CommenterLogic(Activity activity) {
        this.activity = activity;
        // The activity must be a BaseActivity, or this cast throws.
        spiceManager = ((BaseActivity) activity).getSpiceManager();
        profileUtils = new ProfileUtils(activity);
    }

    /**
     * Loads commenter on comment and passes it to the callback.
     *
     * @param userUID            Comment user UID.
     * @param commenterLogicCallback Comment logic callback.
     */
    public void loadCommenter(String userUID, CommenterLoadedCallback commenterLogicCallback) {
        // Get commenter if user UID is not blank and function caller declares a callback
        if (StringUtils.isNotBlank(userUID) && commenterLogicCallback != null) {
            // Each request's response goes to the callback passed with that request.
            // Strips the prefix, so "user:42" is requested as "42". replace removes every
            // occurrence, not just a leading one.
            spiceManager.execute(new ApiGetUser(activity, userUID.replace("user:", ""), null),
                new CommenterRequestListener(commenterLogicCallback));
        }
    }

    /**
     * Populate commenter user info in comments.
     *
     * @param commentView current comment view.
     * @param commenter   commenter.
     */
    public void populateCommenterInfo(View commentView, User commenter) {
        // With a null view or user nothing changes, and the progress bar stays visible.
        if (commentView != null && commenter != null) {
            populateCommenterName(commentView, commenter);
            populateCommenterPicture(commentView, commenter);
            hideProgressBar(commentView);
        }
    }

    /**
     * Set name on commenter on current comment item view.
     *
     * @param commentView current comment view.
     * @param commenter user.
     */
    private void populateCommenterName(View commentView, User commenter) {
        TextView userName = ViewUtils.findViewById(commentView, R.id.comment_user_name);
        profileUtils.populateUserName(userName, commenter.getName());
    }

    /**
     * Set picture on commenter on current comment item view.
     *
     * @param commentView current comment view.
     * @param commenter user.
     */
    private void populateCommenterPicture(View commentView, final User commenter) {
        final ImageView userImage =
            ViewUtils.findViewById(commentView, R.id.comment_user_image);
        final TextView userInitials =
            ViewUtils.findViewById(commentView, R.id.comment_user_initials);
        // The image is made visible before loading because onError sets it to GONE. Initials are
        // filled in only when the picture fails to load.
        userImage.setVisibility(View.VISIBLE);
        profileUtils.loadUserPicture(userImage, commenter.getPhotoUrl(), new ProfileUtils.UserPictureLoadedCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                userImage.setVisibility(View.GONE);
                profileUtils.populateUserInitial(userInitials, commenter.getName());
            }
        });
    }

    /**
     * Hides progress bar on a specific comment.
     *
     * @param commentView current comment view.
     */
    public void hideProgressBar(View commentView) {
        ((ProgressBar) ViewUtils.findViewById(commentView, R.id.comment_user_info_loading))
            .setVisibility(View.GONE);
    }

    /**
     * Request listener.
     */
    private class CommenterRequestListener implements RequestListener<Users> {

        private final CommenterLoadedCallback callback;

        CommenterRequestListener(CommenterLoadedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestSuccess(final Users userData) {
            // Only the first user in the response is passed on. A null or empty result is reported
            // through onError, as a failure is.
            if (userData != null && userData.getData() != null && !userData.getData().isEmpty()) {
                callback.onSuccess((User) userData.getData().get(0));
            } else {
                XLog.e("Error loading user info for conversation item");
                callback.onError();
            }
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            XLog.e("Error loading user info for conversation item", spiceException);
            callback.onError();
        }
    }

    /**
     * Exactly one of these methods is called per request, on the callback passed with that
     * request.
     */
    public interface CommenterLoadedCallback {
        public void onSuccess(User commenter);

        public void onError();
    }
}
