/*
 * Sets up the post form's tags-and-topics button. When the params flag is true, the button is
 * hidden. Otherwise a tap closes the keyboard and launches the tags and topics menu activity,
 * animated from the bottom. The form's params, set data and post data are handed to that activity
 * through the launch builder.
 */
package com.bravadex.postform.logic;

import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormTagsAndTopicsMenuActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holds no state of its own, and hookupTagsAndTopicsButton is meant to be called once the
 * activity's views exist.
 */
public class PostFormTagsAndTopicsLogic extends AbstractPostFormLogic {


    // ==============================================
    // Constructors.
    // ==============================================

    public PostFormTagsAndTopicsLogic(
            PostFormBaseActivity context,
            PostFormParams postFormParams,
            PostSetData postSetData,
            PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }


    // ==============================================
    // Public methods.
    // ==============================================

    public void hookupTagsAndTopicsButton() {
        // Hide the button, or set it up to show the tags and topics menu
        if(BooleanUtils.isTrue(postFormParams.getHideTagsAndTopicsOption())) {
            // BooleanUtils.isTrue counts null as false, so the button is hidden only when the flag
            // is explicitly TRUE.
            ViewUtils.findViewById(context, R.id.post_form_tags_button).setVisibility(View.GONE);
        } else {
            ViewUtils.findViewById(context, R.id.post_form_tags_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed against the post text field before the menu activity
                    // covers the form.
                    ViewUtils.closeKeyboard(context, context.findViewById(R.id.post_text));

                    // The launched activity receives the same params, set data and post data
                    // objects the form is working with.
                    new PostFormLaunchActivityUtils.Builder()
                            .context(context)
                            .activityToLaunch(PostFormTagsAndTopicsMenuActivity.class, 5333)
                            .postFormParams(postFormParams)
                            .postSetData(postSetData)
                            .postV5Data(postV5Data)
                            .animateFromBottom()
                            .launch();
                }
            });
        }
    }


}
