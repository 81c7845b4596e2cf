/*
 * Keeps the post body in sync with the text field and drives feedback for each platform as the
 * user types. The constructor creates the Twitter counter, Facebook mentions and Weibo counter
 * helpers. It shows the counter view that matches the post's platform and initialises mentions.
 * hookupTextChangeListener attaches a watcher that, on each edit, updates mention offsets, copies
 * the text into both postSetData and post, sets the next button's state, and runs the platform's
 * counter or mention check. The getters expose the counters so other logic can share these same
 * instances.
 */
package com.bravadex.postform.logic;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.Platform;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.StringUtils;

public class PostFormTextChangeListenerLogic extends AbstractPostFormLogic {

    // ==============================================
    // Private fields.
    // ==============================================
    private PostFormTwitterCharacterCountLogic twitterCharacterCountLogic;
    private PostFormWeiboCharacterCounterLogic weiboCharacterCounterLogic;
    /**
     * The constructor always creates all three helpers, so they are never null, whatever the
     * platform.
     */
    private PostFormFacebookMentionsLogic facebookMentionsLogic;


    // ==============================================
    // Constructors.
    // ==============================================

    public PostFormTextChangeListenerLogic(
            PostFormBaseActivity context,
            PostFormParams postFormParams,
            PostSetData postSetData,
            PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);

        twitterCharacterCountLogic = new PostFormTwitterCharacterCountLogic(context, postFormParams, postSetData, postV5Data);
        facebookMentionsLogic = new PostFormFacebookMentionsLogic(context, postFormParams, postSetData, postV5Data);
        weiboCharacterCounterLogic = new PostFormWeiboCharacterCounterLogic(context, postFormParams, postSetData, postV5Data);

        // At most one counter view is shown; for a platform that is neither Twitter nor Weibo,
        // neither view appears.
        if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {
            twitterCharacterCountLogic.showCounterView();
        } else if (Platform.fromString(post.getPlatform()) == Platform.WEIBO) {
            weiboCharacterCounterLogic.showCounterView();
        }

        // Mentions are initialised for every platform; its enabled flag then decides whether the
        // watcher uses it.
        facebookMentionsLogic.init();
    }


    // ==============================================
    // Public methods.
    // ==============================================

    public void hookupTextChangeListener() {
        EditText postText = ViewUtils.findViewById(context, R.id.post_text);

        postText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged and gets the edited range (start, the
                // count of replaced chars, the count of new chars), so mention data can be shifted
                // before the body is re-read.
                if (facebookMentionsLogic.enabled) {
                    facebookMentionsLogic.updatePostMentionData(start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The body is copied first, because the button check and the counters below read
                // it from the post.
                setPostBody();

                // Text fields in a one-line sentence: the button check runs after every edit,
                // including deletions that empty the field.
                enableNextButtonIfNotBlank();

                // Update the character counter or mention check for the platform
                if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {
                    twitterCharacterCountLogic.doCharacterCount();
                } else if (Platform.fromString(post.getPlatform()) == Platform.WEIBO) {
                    weiboCharacterCounterLogic.doCharacterCount();
                } else if (facebookMentionsLogic.enabled){
                    facebookMentionsLogic.doFacebookMentionCheck();
                }

            }

        });

        // Initial character count for any text already entered
        if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {
            // Runs once at hookup so text that is already filled in gets counted without waiting
            // for an edit.
            twitterCharacterCountLogic.doCharacterCount();
        } else if (Platform.fromString(post.getPlatform()) == Platform.WEIBO) {
            weiboCharacterCounterLogic.doCharacterCount();
        }

    }

    private void enableNextButtonIfNotBlank() {
        // Twitter posts leave the button untouched here. For other platforms it is enabled only
        // when the body has non-whitespace text, so a body of "   " disables it.
        if(Platform.fromString(post.getPlatform()) != Platform.TWITTER) {
            TextView submit = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);

            if (StringUtils.isNotBlank(post.getBody())) {
                submit.setEnabled(true);
            } else {
                submit.setEnabled(false);
            }
        }
    }

    /**
     * The same string goes to both postSetData and post, keeping the two copies of the body equal
     * after every edit.
     */
    private void setPostBody() {
        final EditText postText = ViewUtils.findViewById(context, R.id.post_text);

        String text = ViewUtils.getText(postText);
        postSetData.setBody(text);
        post.setBody(text);
    }


    // ==============================================
    // Getters.
    // ==============================================

    public PostFormTwitterCharacterCountLogic getTwitterCharacterCountLogic() {
        // This returns the instance the watcher drives, so a caller sharing it counts against the
        // same view.
        return twitterCharacterCountLogic;
    }

    public PostFormWeiboCharacterCounterLogic getWeiboCharacterCounterLogic() {
        return weiboCharacterCounterLogic;
    }

}
