package com.bravadex.postform.logic;

import android.support.annotation.IdRes;
import android.view.View;

import com.bravadex.android.utils.Lists;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormCannedResponsesActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Manage canned responses.
 *
 * <p/>
 * Canned responses allow users to store common posts.
 */
public class PostFormCannedResponsesLogic extends AbstractPostFormLogic {

    public PostFormCannedResponsesLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Hook up toolbar button to open canned responses.
     */
    public void hookupCannedResponsesButton(@IdRes int buttonId) {
        View cannedResponsesButton = ViewUtils.findViewById(context, buttonId);
        // Canned responses are not offered for quote and retweet post types
        List<String> noCannedResponsesAllowedForPostTypes = Lists.newArrayList(
                PostType.QUOTE.toString().toLowerCase(Locale.getDefault()),
                PostType.RETWEET.toString().toLowerCase(Locale.getDefault()));
        // A null canned-response flag counts as false and hides the button.
        if (BooleanUtils.isTrue(postFormParams.getShowCannedResponsesOption()) && !noCannedResponsesAllowedForPostTypes.contains(post.getType())) {
            cannedResponsesButton.setVisibility(View.VISIBLE);
            cannedResponsesButton.setOnClickListener(openCannedResponsesActivity());
        } else {
            // Canned responses may not be visible.
            cannedResponsesButton.setVisibility(View.GONE);
        }
    }

    /**
     * Open canned responses list screen so user can select a canned response to populate the current post.
     *
     * @return View.OnClickListener
     */
    private View.OnClickListener openCannedResponsesActivity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPostFormCannedResponsesActivity();
            }
        };
    }

    /**
     * Launch a new instance of the PostFormCannedResponsesActivity to view and choose from
     * available canned responses.
     */
    private void launchPostFormCannedResponsesActivity() {
        new PostFormLaunchActivityUtils.Builder()
            .context(context)
            .activityToLaunch(PostFormCannedResponsesActivity.class, 5999)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
            .animateFromBottom()
            .launch();
    }
}
