/*
 * Decides whether the delete button shows for the current post and, when it does, deletes the post
 * after the user confirms in a dialog. Which API is called depends on whether postV5Data is
 * present: without it the v4 delete runs with the post id, and with it the v5 delete runs with the
 * V5 id. Both report to PostDeletedRequestListener. On success it toasts, sends a local "deleted"
 * broadcast and leaves the screen via onBackPressed; on a false result or an error it only toasts.
 */
package com.bravadex.postform.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.posts.ApiDeletePost;
import com.bravadex.api.request.posts.ApiDeleteV5Post;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormCustomCreativeActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class PostFormDeleteLogic extends AbstractPostFormLogic {

    public PostFormDeleteLogic(PostFormBaseActivity context, PostFormParams postFormParams,
        PostSetData postSetData, PostV5Data postV5Data)
    {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * The checks run in order and the first match hides the button: the hide flag from params,
     * then a v4 post without an id, then a published v4 post, then a v5 post with a blank id.
     * Example: postV5Data null, post id 42, status not published, so the button is shown.
     */
    public void hookupDeleteButton(@IdRes int deleteButtonResId) {
        View deleteButton = ViewUtils.findViewById(context, deleteButtonResId);
        boolean showDeleteOption = true;

        if (BooleanUtils.isTrue(postFormParams.getHideDeleteOption())) {
            // this takes priority over everything else.
            showDeleteOption = false;
        }
        else if (postV5Data == null && post.getId() == null) {
            // new post -> don't show delete option
            showDeleteOption = false;
        }
        else if (postV5Data == null && StringUtils.equals(post.getStatus(), PostStatus.V4.PUBLISHED.value())) {
            // delete option not available on v4 for published posts
            showDeleteOption = false;
        }
        else if (postV5Data != null && StringUtils.isBlank(postV5Data.getId())) {
            // new post -> don't show delete option
            showDeleteOption = false;
        }

        if (showDeleteOption) {
            deleteButton.setVisibility(View.VISIBLE);
            // The listener is attached only when the button is visible; a hidden button gets no
            // listener here.
            deleteButton.setOnClickListener(deletePostSetDialog());
        }
        else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener deletePostSetDialog() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.confirm_delete_post);
                builder.setNegativeButton(android.R.string.cancel, DialogUtils.closeDialogListener());
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePost();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
    }

    /**
     * Chooses the API by the same postV5Data null test that hookupDeleteButton uses.
     */
    private void deletePost() {
        if (postV5Data == null) {
            deleteV4Post();
        }
        else {
            deleteV5Post();
        }
    }

    private void deleteV4Post() {
        // Relies on post.getId() being non-null; hookupDeleteButton hides the button for v4 posts
        // without an id.
        context.getSpiceManager().execute(new ApiDeletePost(context, post.getId().toString()), new PostDeletedRequestListener());
    }

    private void deleteV5Post() {
        // Does nothing when the v5 id is blank, so no listener callback and no toast follow.
        if (postV5Data != null && StringUtils.isNotBlank(postV5Data.getId())) {
            context.getSpiceManager()
                    .execute(new ApiDeleteV5Post(context, postV5Data.getId()), new PostDeletedRequestListener());
        }
    }

    class PostDeletedRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestSuccess(Boolean success) {
            // A false result counts as failure: the post stays and the user gets the same message
            // as for a request error.
            if (success) {
                if (context instanceof PostFormCustomCreativeActivity) {
                    ((PostFormCustomCreativeActivity)context).setConfirmClosingActivity(false);
                }
                ToastUtils.quickToast(context, context.getString(R.string.post_deleted));
                // The broadcast goes out before the screen is left, so receivers learn of the
                // deletion even though this screen closes.
                sendPostDeletedBroadcast();
                context.onBackPressed();
            }
            else {
                ToastUtils.quickToast(context, context.getString(R.string.post_delete_failed));
            }
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            XLog.e("Error trying to delete post", ex);
            ToastUtils.quickToast(context, context.getString(R.string.post_delete_failed));
        }
    }

    private void sendPostDeletedBroadcast() {
        Intent broadcastIntent = new Intent();
        // Uses the post-edited action with post_status set to "deleted", so receivers tell a
        // deletion apart from other edits by that extra; LocalBroadcastManager delivers it only
        // within this app's process.
        broadcastIntent.setAction("com.bravadex.postform.POST_EDITED_BROADCAST");
        broadcastIntent.putExtra("post_status", "deleted");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
