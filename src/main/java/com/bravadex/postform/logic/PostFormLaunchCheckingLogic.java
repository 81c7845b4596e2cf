/*
 * Checks made around opening the post form: the required intent extra, whether a new LinkedIn post
 * carries image media without a link title, and whether the post set has any video. showError
 * shows a message and closes the screen once that message is dismissed.
 */
package com.bravadex.postform.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravadex.android.utils.Platform;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.StringUtils;

/** Logic for verifying state / environment / data that is available. */
public class PostFormLaunchCheckingLogic extends AbstractPostFormLogic {

    public PostFormLaunchCheckingLogic(
        PostFormBaseActivity context,
        PostFormParams postFormParams,
        PostSetData postSetData,
        PostV5Data postV5Data)
    {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Static, so it can run before the logic objects are built; it throws IllegalArgumentException
     * when the intent or its post_form_params extra is missing, and other extras are not checked.
     */
    public static void validateInputParams(Activity activity) {
        if (activity.getIntent() == null) {
            throw new IllegalArgumentException("PostFormMainActivity requires a " +
                "few parameters to work correctly (post_form_params, post_set_data, etc)");
        }

        if (activity.getIntent().getSerializableExtra("post_form_params") == null) {
            throw new IllegalArgumentException("PostFormMainActivity requires a " +
                "com.bravadex.postform.pojo.PostFormParams to be passed in.");
        }
    }

    /**
     * True only for a post with no id, on LinkedIn, whose media has at least one image-type image
     * and whose link title is blank; each null check stops the chain before the next call.
     */
    public boolean creatingLinkedInMediaPostWithNoLink() {
        return post != null &&
            // { creating a new post
            post.getId() == null && Platform.fromString(post.getPlatform()) == Platform.LINKEDIN &&
            postSetData.getMedia() != null &&
            // { Media is an image (not a link)
            postSetData.getMedia().getImagesForTypeImage() != null &&
            postSetData.getMedia().getImagesForTypeImage().size() > 0 &&
            // { no link title set
            StringUtils.isBlank(post.getLinkTitle());
    }

    /**
     * Dismissing the dialog by any means finishes the activity, so the error also ends the form.
     */
    public void showError(String message) {
        AlertDialog dialog = DialogUtils.quickDialog(context, message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Close the PostForm screen as well.
                context.finish();
            }
        });
    }

    /**
     * Looks at every entry of getMedias first, then at the single getMedia; a video in either, as
     * judged by MediaUtils.isActuallyAVideo, returns true.
     */
    public boolean hasVideo() {
        if (postSetData.getMedias() != null && !postSetData.getMedias().isEmpty()) {
            for (Media media : postSetData.getMedias()) {
                if (MediaUtils.isActuallyAVideo(media)) {
                    return true;
                }
            }
        }
        if (postSetData.getMedia() != null && MediaUtils.isActuallyAVideo(postSetData.getMedia())) {
            return true;
        }

        return false;
    }
}
