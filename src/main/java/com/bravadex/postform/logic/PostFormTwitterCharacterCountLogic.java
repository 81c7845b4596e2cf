/*
 * Keeps the Twitter post form's character counter and POST button in step with the post being
 * edited. showCounterView shows or hides the counter by the post's platform. doCharacterCount
 * recomputes the count on each call: it builds the text to measure from the body plus any URL,
 * reserves a short-link length when the first media holds images, writes the remaining count and
 * sets the button state. Both methods read the post and postSetData held by the base class and
 * change views only for Twitter posts.
 */
package com.bravadex.postform.logic;

import android.widget.TextView;

import com.bravadex.android.utils.Platform;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.twitter.Validator;

import org.apache.commons.lang3.StringUtils;

public class PostFormTwitterCharacterCountLogic extends AbstractPostFormLogic {

    /**
     * Created once in the constructor and reused for every tweet-length and short-link-length
     * lookup.
     */
    private Validator validator;

    /**
     * @param context        The post form activity
     * @param postFormParams Parameters to the post form
     * @param postSetData    The data the post form is working on
     */
    public PostFormTwitterCharacterCountLogic(PostFormBaseActivity context, PostFormParams postFormParams,
                                              PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
        validator = new Validator();
    }


    /**
     * Show the counter view for Twitter posts, hide it otherwise
     */
    public void showCounterView() {
        if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {
            ViewUtils.showView(context, R.id.post_form_action_bar_char_counter);
        } else {
            ViewUtils.hideView(context, R.id.post_form_action_bar_char_counter);
        }
    }

    /**
     * Real-time character count for Twitter.
     * This will enable or disable the POST button as needed.
     */
    public void doCharacterCount()
    {
        if(Platform.fromString(post.getPlatform()) == Platform.TWITTER)
        {
            String message = post.getBody();

            TextView countView = ViewUtils.findViewById(context, R.id.post_form_action_bar_char_counter);
            TextView postButton = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
            boolean enablePostButton;

            if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {

                // Characters reserved beyond the measured text; it stays 0 unless an image is
                // attached.
                int miniumCharacterCount = 0;
                StringBuilder message_for_twitter_validator = new StringBuilder();
                message_for_twitter_validator.append(message);

                // The URL goes after a space separator, so the validator measures the body and
                // link as one tweet; a blank URL adds nothing.
                if (StringUtils.isNotBlank(post.getUrl())) {
                    message_for_twitter_validator.append(" ");
                    message_for_twitter_validator.append(post.getUrl());
                }

                // Only the first media is checked, and only for images, so at most one short-link
                // length is reserved.
                if ((postSetData.getMedias() != null) && (!postSetData.getMedias().isEmpty())) {
                    Media temp_media = postSetData.getMedias().get(0);
                    if (temp_media.getImagesForTypeImage() != null && !temp_media.getImagesForTypeImage().isEmpty()) {
                        miniumCharacterCount += validator.getShortUrlLengthHttps();
                    }
                }

                int messageSize = validator.getTweetLength(message_for_twitter_validator.toString());
                // Example: with a measured length of 120 and a short-link length of 23, this is
                // 140 - 120 - 23 = -3, and the counter shows "-3".
                int twitterLength = 140 - messageSize - miniumCharacterCount;
                countView.setText(twitterLength + "");

                // Posting needs a non-blank body and a count of 0 or more, so a count of exactly 0
                // still allows posting, while an image with an empty body does not.
                if (StringUtils.isNotBlank(message) && twitterLength > -1) {
                    enablePostButton = true;
                } else {
                    enablePostButton = false;
                }
            } else {
                // all other platforms
                enablePostButton = StringUtils.isNotBlank(message);
            }

            if (enablePostButton) {
                postButton.setEnabled(true);
            } else {
                postButton.setEnabled(false);
            }
        }
    }
}
