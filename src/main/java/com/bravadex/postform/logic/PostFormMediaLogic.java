/*
 * Sets up the media button on a post form and opens the add-media screen with the current form
 * state. For a post set that already has media, on any platform outside the multi-image list, a
 * confirmation dialog comes before the screen opens. The platform is read from the first post
 * once, when the click listener is built. A single private launcher is shared by the direct path
 * and the confirmation path.
 */
package com.bravadex.postform.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.Platform;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormAddMediaActivity;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * All business logic related to adding and/or editing media to a PostSet.
 *
 * 1) Launch the AddMediaActivity from which the user can choose media for the post.
 * 2) On platforms that allow a single image only, ask before replacing existing media.
 */
public class PostFormMediaLogic extends AbstractPostFormLogic {

    /**
     * On these platforms, adding media never asks before opening the screen; on any other
     * platform, existing media triggers the replace prompt.
     */
    public static final List<Platform> MULTI_IMAGE_PLATFORMS = Lists.newArrayList(
            Platform.FACEBOOK,
            Platform.TWITTER,
            Platform.CUSTOM
    );

    public PostFormMediaLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    public void hookupMediaButton() {
        View mediaButton = ViewUtils.findViewById(context, R.id.post_form_media_button);

        // Retweets never get the media button. A LinkedIn post gets it only when it has a
        // non-blank link title.
        if (StringUtils.equalsIgnoreCase(post.getType(), PostType.RETWEET.toString())) {
            mediaButton.setVisibility(View.GONE);
        } else if (Platform.fromString(post.getPlatform()) == Platform.LINKEDIN && StringUtils.isBlank(post.getLinkTitle())) {
            mediaButton.setVisibility(View.GONE);
        } else {
            mediaButton.setVisibility(View.VISIBLE);
            mediaButton.setOnClickListener(mediaButtonClicked());
        }
    }

    @NonNull
    protected View.OnClickListener mediaButtonClicked() {
        // The platform is fixed when the listener is built, not at each click.
        final Platform platform = Platform.fromString(post.getPlatform());
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a LinkedIn post with one image gets the replace dialog, while a
                // Facebook post with one image opens the screen directly. A null or empty media
                // list always opens the screen directly.
                if (postSetData.getMedias() != null && !postSetData.getMedias().isEmpty()
                        && !MULTI_IMAGE_PLATFORMS.contains(platform)) {
                    (PostFormMediaLogic.this).askToReplaceMedia();
                } else {
                    launchAddMediaActivity();
                }
            }
        };
    }

    protected void askToReplaceMedia() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("Please note, choosing a new image will replace the current image.");
        // Cancel only closes the dialog and leaves the current media as it is.
        dialogBuilder.setNegativeButton("CANCEL", DialogUtils.closeDialogListener());
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // user has agreed to replace the current image.
                launchAddMediaActivity();
            }
        });
        AlertDialog addLinkDialog = dialogBuilder.create();
        addLinkDialog.show();
    }

    private void launchAddMediaActivity() {
        // Opens the add-media screen under request code 5444, sliding in from the left, with the
        // same form state as the link screen.
        new PostFormLaunchActivityUtils.Builder()
                .context(context)
                .activityToLaunch(PostFormAddMediaActivity.class, 5444)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .animateFromLeft()
                .launch();
    }
}
