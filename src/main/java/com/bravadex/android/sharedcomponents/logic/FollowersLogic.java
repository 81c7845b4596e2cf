/*
 * Shows the followers of a post or brief and toggles whether the session user follows it.
 * loadFollowers stores the object UID and callback, then fetches the list; the caller renders it
 * with populateFollowers, which builds a row for each follower that has a user. For the row
 * belonging to the session user, it records that follower record id and sets the button label to
 * unfollow. The click handler from hookupFollowAndUnfollowBtn uses userFollowerId to choose
 * between posting a new follower record and deleting the existing one. Each successful change
 * reloads the list with the stored UID and callback and flips the label, so loadFollowers must run
 * before the first tap.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.ProfileUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.followers.ApiDeleteFollowers;
import com.bravadex.api.request.followers.ApiGetFollowers;
import com.bravadex.api.request.followers.ApiPostFollowers;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Follower;
import com.bravadex.sdk.dto.Followers;
import com.bravadex.sdk.dto.User;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FollowersLogic {

    protected Activity activity;

    private final SpiceManager spiceManager;
    private final SessionManager sessionManager;

    /**
     * Holds the session user's follower record id. When it is non-null, the next tap unfollows. It
     * is set by showFollowOrUnfollowButton or from a successful follow's response, and cleared
     * only after a successful unfollow.
     */
    private String userFollowerId;
    /**
     * Used only to word error messages and log lines. It is lower-cased with Locale.ROOT, so POST
     * reads "post" whatever the device locale.
     */
    private FollowObjectType objectType;
    private FollowersLoadedCallback callback;
    /**
     * Set only by loadFollowers. The follow and unfollow reloads reuse it.
     */
    private String objectUID;

    private ProfileUtils profileUtils;

    public FollowersLogic(@NonNull Activity activity, @NonNull FollowObjectType objectType) {
        this.activity = activity;
        this.profileUtils = new ProfileUtils(activity);

        // The activity must be a BaseActivity; loadFollowers also casts it to
        // SpiceManagerInterface.
        this.spiceManager = ((BaseActivity) this.activity).getSpiceManager();
        this.sessionManager = SessionManager.getInstance();

        this.objectType = objectType;
    }

    public void loadFollowers(String objectUID, FollowersLoadedCallback callback) {
        this.objectUID = objectUID;
        this.callback = callback;
        ((SpiceManagerInterface) this.activity).getSpiceManager().execute(new ApiGetFollowers(activity, objectUID), new ApiGetFollowersListener());
    }

    public void populateFollowers(Followers followers) {
        LinearLayout followersLayout = ViewUtils.findViewById(activity, R.id.followers_container);
        // Rows are cleared before the null and empty check, so an empty result removes the old
        // rows but leaves followers_section visible.
        followersLayout.removeAllViews();

        if (followers != null && followers.getFollowers() != null && !followers.getFollowers().isEmpty()) {

            ViewUtils.showView(activity, R.id.followers_section);

            Iterator<Follower> iterator = followers.getFollowers().iterator();
            while (iterator.hasNext()) {
                // Each call advances the iterator exactly once, so the loop ends after every
                // follower has been consumed, including followers skipped for having no user.
                populateFollowerInfo(iterator, followersLayout);
            }
        }

    }

    protected void populateFollowerInfo(Iterator<Follower> iterator, LinearLayout followersLayout) {
        Follower follower = iterator.next();
        // A follower with no user produces no row. If that follower is last, the previous row
        // keeps its divider, because the last-row check runs only when a row is built.
        if (follower.getUser() != null) {
            View followerView = createFollowerView(follower);
            showFollowOrUnfollowButton(follower);
            followersLayout.addView(followerView);

            // Follower Divider
            hideDividerOfLastView(followerView, iterator);
        }
    }

    private void hideDividerOfLastView(View followerView, Iterator<Follower> iterator) {
        // This is checked after next() has consumed the current follower, so a false hasNext()
        // means this is the final item.
        boolean lastFollowerView = !iterator.hasNext();
        if (lastFollowerView) {
            View followerDividerLine = ViewUtils.findViewById(followerView, R.id.follower_divider_line);
            followerDividerLine.setVisibility(View.GONE);
        }
    }

    private View createFollowerView(Follower follower) {
        View followerView = View.inflate(activity, R.layout.item_follower, null);
        populateFollowerName(followerView, follower.getUser());
        populateFollowerPicture(followerView, follower.getUser());
        return followerView;
    }

    private void populateFollowerName(View followerView, User follower) {
        TextView followerNameView = ViewUtils.findViewById(followerView, R.id.follower_name);
        profileUtils.populateUserName(followerNameView, follower.getName());
    }

    private void populateFollowerPicture(View followerView, final User follower) {
        final ImageView followerImage = ViewUtils.findViewById(followerView, R.id.follower_image);
        final TextView followerInitials = ViewUtils.findViewById(followerView, R.id.follower_initials);
        // If the picture fails to load, the image is hidden and the user's initial is shown in the
        // initials view instead.
        profileUtils.loadUserPicture(followerImage, follower.getPhotoUrl(), new ProfileUtils.UserPictureLoadedCallback() {
            @Override
            public void onSuccess() {
                // Do Nothing
            }

            @Override
            public void onError() {
                followerImage.setVisibility(View.GONE);
                profileUtils.populateUserInitial(followerInitials, follower.getName());
            }
        });
    }

    /**
     * Hookup follow and unfollow button.
     *
     * @param objectUID the object UID.
     */

    public void hookupFollowAndUnfollowBtn(final String objectUID) {
        View followBtn = ViewUtils.findViewById(activity, R.id.follow_and_unfollow_button);
        followBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  // A null id means the session user is not known to follow this object, so the
                  // tap follows.
                  if (userFollowerId != null) {
                      unfollow();
                  } else {
                      follow(objectUID);
                  }
              }
          }
        );
    }

    private void unfollow() {
        showFollowOrUnfollowProgBar();
        // Sends the stored follower record id, not the object UID.
        spiceManager.execute(new ApiDeleteFollowers(activity, userFollowerId), new UnfollowRequestListener());
    }

    private void follow(String objectUID) {
        showFollowOrUnfollowProgBar();

        // Create and execute api request for follow.
        Follower follower = createFollower(objectUID);
        // The new record is wrapped in a one-element list. The response listener reads back the
        // created record's id.
        spiceManager.execute(new ApiPostFollowers(activity, Lists.newArrayList(follower)), new FollowerRequestListener());
    }

    private Follower createFollower(String objectUID) {
        Follower follower = new Follower();
        follower.setObjectUid(objectUID);
        // Strips the "user:" prefix and parses the rest, so "user:42" becomes 42L. A non-numeric
        // remainder throws NumberFormatException.
        follower.setUserId(Long.parseLong(sessionManager.getUserId().replace("user:", "")));
        return follower;
    }


    /**
     * The label stays hidden until a listener restores it through setFollowOrUnfollowBtnLabel or
     * showErrorToast.
     */
    private void showFollowOrUnfollowProgBar() {
        ViewUtils.hideView(activity, R.id.follow_and_unfollow_label);
        ViewUtils.showView(activity, R.id.follow_and_unfollow_progress_bar);
    }

    public void showFollowOrUnfollowButton(Follower follower) {

        // Compares the follower's user id with the session id minus its prefix, so "42" matches
        // "user:42". When there is no match, neither the id nor the label is changed.
        if (StringUtils.equals(follower.getUser().getId(), sessionManager.getUserId().replace("user:", ""))) {

            userFollowerId = Long.toString(follower.getId());
            setFollowOrUnfollowBtnLabel(R.string.unfollow);
        }


    }

    private void setFollowOrUnfollowBtnLabel(@StringRes int resId) {
        ViewUtils.hideView(activity, R.id.follow_and_unfollow_progress_bar);
        ViewUtils.showView(activity, R.id.follow_and_unfollow_label);
        ViewUtils.setText(activity, R.id.follow_and_unfollow_label, activity.getString(resId));
    }


    /**
     * Brings the label back with its previous text, so the user can tap again after a failure.
     */
    private void showErrorToast(String errorMessage) {
        ViewUtils.hideView(activity, R.id.follow_and_unfollow_progress_bar);
        ViewUtils.showView(activity, R.id.follow_and_unfollow_label);
        ToastUtils.quickToast(activity, errorMessage);
    }

    private class FollowerRequestListener implements RequestListener<Followers> {

        @Override
        public void onRequestSuccess(Followers followers) {

            if (followers != null) {
                if (followers.getFollowers() != null && !followers.getFollowers().isEmpty()) {
                    // Takes the id of the first returned record. If the list is empty,
                    // userFollowerId keeps its previous value.
                    userFollowerId = Long.toString(followers.getFollowers().iterator().next().getId());
                }
                loadFollowers(objectUID, callback);
                setFollowOrUnfollowBtnLabel(R.string.unfollow);
            } else {
                showErrorToast(String.format(activity.getString(R.string.error_failed_to_follow_object), objectType.name().toLowerCase(Locale.ROOT)));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        XLog.e("Failed to follow " + objectType.name(), spiceException);
        showErrorToast(String.format(activity.getString(R.string.error_failed_to_follow_object), objectType.name().toLowerCase(Locale.ROOT)));
        }
    }

    private class UnfollowRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestSuccess(Boolean isSuccessful) {
            // The Boolean is auto-unboxed here, so a null result throws NullPointerException.
            if (isSuccessful) {
                // Clearing the id makes the next tap follow.
                userFollowerId = null;

                loadFollowers(objectUID, callback);
                setFollowOrUnfollowBtnLabel(R.string.follow);
            } else {
                showErrorToast(String.format(activity.getString(R.string.error_failed_to_unfollow_object), objectType.name().toLowerCase(Locale.ROOT)));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // userFollowerId is still set, so tapping again retries the unfollow.
            XLog.e("Failed to unfollow " + objectType.name() + " " + userFollowerId, spiceException);
            showErrorToast(String.format(activity.getString(R.string.error_failed_to_unfollow_object), objectType.name().toLowerCase(Locale.ROOT)));
        }
    }

    public class ApiGetFollowersListener implements RequestListener<Followers> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred trying to load followers.", spiceException);
            // A failed load notifies the callback's onError and also shows a toast.
            if (callback != null) callback.onError();
            ToastUtils.quickToast(activity, "Error occurred trying to load followers.");
        }

        @Override
        public void onRequestSuccess(Followers followers) {
            // The result is passed through unchecked and may be null.
            if (callback != null) callback.onSuccess(followers);
        }
    }

    public interface FollowersLoadedCallback {
        void onSuccess(Followers followers);

        void onError();
    }

    /**
     * The enum names are lower-cased into the follow and unfollow error messages.
     */
    public enum FollowObjectType {
        POST,
        BRIEF
    }
}
