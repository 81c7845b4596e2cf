package com.bravadex.postform.logic;

import android.view.View;

import com.bravadex.android.utils.Platform;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

/**
 * Shows a remaining-character counter for Weibo posts and enables the post button while the post
 * fits.
 */
public class PostFormWeiboCharacterCounterLogic extends AbstractPostFormLogic {

    /**
     * Weibo character limit
     */
    private static final int WEIBO_CHARACTER_LIMIT = 140;

    /**
     * Constructor
     *
     * @param context        The post form activity
     * @param postFormParams Parameters to the post form
     * @param postSetData    The data the post form is working on
     */
    public PostFormWeiboCharacterCounterLogic(final PostFormBaseActivity context, final PostFormParams postFormParams, final PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Show the counter view for Weibo posts, hide it otherwise
     */
    public void showCounterView() {
        if (Platform.fromString(post.getPlatform()) == Platform.WEIBO) {
            ViewUtils.showView(context, R.id.post_form_action_bar_char_counter);
        } else {
            ViewUtils.hideView(context, R.id.post_form_action_bar_char_counter);
        }
    }

    /**
     * Real-time character count for Weibo.
     * This will enable or disable the POST button as needed.
     */
    public void doCharacterCount() {
        // A null body leaves both the counter and the button unchanged.
        if (Platform.fromString(post.getPlatform()) == Platform.WEIBO && post.getBody() != null) {
            // Counts UTF-16 code units. A 100-unit body with media gives 140 - 100 - 23 = 17.
            int length = WEIBO_CHARACTER_LIMIT - post.getBody().length();
            if (postSetData.getMedias() != null && !postSetData.getMedias().isEmpty()) {
                // Weibo counts the photo/URL as 23 characters and has a 140 character limit
                length -= 23;
            }
            View postButton = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
            // Enabled when 0 <= remaining < 140. An empty body with no media (140) stays disabled,
            // but an empty body with media (117) is enabled.
            postButton.setEnabled((length < WEIBO_CHARACTER_LIMIT && length >= 0));
            ViewUtils.setText(context, R.id.post_form_action_bar_char_counter, length + "");
        }
    }
}
