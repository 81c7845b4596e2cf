/*
 * Controls the post-edit entry point on the post details screen and tracks edits made elsewhere.
 * hookupEditPostButton shows an app-bar edit action that launches the application-registered post
 * editor, but only when the platform, status and user role allow it. A local broadcast receiver,
 * added by hookupPostedEditedBroadcastReceiver and removed by
 * unregisterPostedEditedBroadcastReceiver, stores the status sent with a post-edited broadcast.
 * The screen can then read that status through getEditedPostStatus.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.api.interfaces.PostActivityClassRegistration;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.UserRoles;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PostDetailsEditLogic {

    private BaseActivity activity;
    /**
     * Null until a post-edited broadcast carrying "post_status" arrives, or after a caller resets
     * it through the setter.
     */
    private String editedPostStatus = null;
    private BroadcastReceiver postEditedReceiver;

    public PostDetailsEditLogic(BaseActivity activity) {
        this.activity = activity;
    }

    public void hookupEditPostButton(final PostV5Data post, final Post legacyPost, final UserRoles userRoles) {

        //obtain post activity class from application
        Context context = activity.getApplicationContext();
        // The editor activity class comes from the Application; if the Application does not
        // implement the registration interface, no edit button is offered at all.
        if (context instanceof PostActivityClassRegistration) {
            final Class<? extends Activity> postActivityClass = ((PostActivityClassRegistration) context).getPostActivityClass();

            //check if edit button is allowed
            if (activity.getAppBarUtils() != null &&
                post != null &&
                post.platform != null &&
                StringUtils.isNotBlank(post.platform.getName())) {
                String platform = post.platform.getName().toLowerCase(Locale.getDefault());

                // The platform must be supported, a custom creative, or a legacy post of type
                // instagram_comment. The status must also be editable and the user needs the
                // "post:update" role.
                if ((PlatformUtils.isPlatformSupported(platform) || post.platform.isCustomCreative() || StringUtils.equalsIgnoreCase(legacyPost.getType(), "instagram_comment")) &&
                    hasEditableStatus(post) &&
                    userRoles.hasRole("post:update")) {
                    activity.getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_edit_btn, R.string.action_bar_edit_btn_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, postActivityClass);
                            intent.putExtra(PercolateIntentExtrasKeys.POST, legacyPost);
                            intent.putExtra(PercolateIntentExtrasKeys.POST_V5, post);

                            // Both the legacy and the V5 post are passed; the editor's result
                            // comes back to the activity under request code 5555.
                            activity.startActivityForResult(intent, 5555);
                            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
                        }
                    });

                    ViewUtils.showView(activity, R.id.stylelib_action_bar_edit_btn);
                }
            }
        }
    }

    private boolean hasEditableStatus(final PostV5Data post) {
        String status = post.getStatus();
        // Matching ignores case and a null status matches nothing; any status beginning with the
        // draft, approvals or queued value counts as editable.
        return StringUtils.equalsIgnoreCase(status, PostStatus.V5.DRAFT.value()) ||
               StringUtils.startsWithIgnoreCase(status, PostStatus.V5.APPROVALS.value()) ||
               StringUtils.startsWithIgnoreCase(status, PostStatus.V5.DRAFT.value()) ||
               StringUtils.startsWithIgnoreCase(status, PostStatus.V5.QUEUED.value());
    }


    /**
     * Registers a receiver that remembers the new status of a post when a post edited broadcast is received.
     */
    public void hookupPostedEditedBroadcastReceiver() {
        //remember that a post edit was sent out just in case we need to refresh the post details screen
        if (postEditedReceiver != null) {
            // Returns early when a receiver already exists, so repeated calls do not register a
            // second receiver.
            return;
        }
        postEditedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a "post_status" extra leaves the stored status unchanged.
                if (intent != null && intent.hasExtra("post_status")) {
                    editedPostStatus = intent.getStringExtra("post_status");
                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(postEditedReceiver, new IntentFilter("com.bravadex.postform.POST_EDITED_BROADCAST"));
    }

    public void unregisterPostedEditedBroadcastReceiver() {
        if (postEditedReceiver != null) {
            // Pairs with the hookup call; without it the receiver stays registered with
            // LocalBroadcastManager after the screen goes away.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(postEditedReceiver);
        }
    }

    public String getEditedPostStatus() {
        return editedPostStatus;
    }

    public void setEditedPostStatus(String editedPostStatus) {
        this.editedPostStatus = editedPostStatus;
    }
}
