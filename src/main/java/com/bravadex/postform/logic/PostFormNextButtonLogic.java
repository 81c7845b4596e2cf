/*
 * Handles the post form's "next" button. Hookup shows the button and enables it only if the post
 * text is non-blank at that moment. Each press copies the current text into both post objects,
 * then runs three chained checks: confirm blank text, validate tweet text for Twitter, and require
 * an image for some platforms. A step calls the next only when it passes; a failure shows a dialog
 * and ends the chain there, and a full pass launches the schedule options activity.
 */
package com.bravadex.postform.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravadex.android.utils.Platform;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.twitter.Validator;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for "on next button pressed" actions.
 */
public class PostFormNextButtonLogic extends AbstractPostFormLogic {

    /**
     * Built once in the constructor and reused for every Twitter text check in step 2.
     */
    private final Validator validator;

    //------------------
    // Constructor
    //------------------

    public PostFormNextButtonLogic(PostFormBaseActivity context,
                               PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
        validator = new Validator();
    }

    /**
     * Hook up the "next" button listener.
     */
    public void hookupNextButton() {
        final TextView button = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
        final EditText postTextInput = ViewUtils.findViewById(context, R.id.post_text);
        // The text is read here only to decide the button's initial enabled state.
        final String postText = ViewUtils.getText(postTextInput);

        button.setVisibility(View.VISIBLE);
        button.setText(R.string.post_form_next_button_text);

        if (StringUtils.isBlank(postText)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextButtonValidation();
            }
        });
    }

    /**
     * Copy the current post text into the post data and start validating it.
     */
    public void doNextButtonValidation() {
        final EditText postTextInput = ViewUtils.findViewById(context, R.id.post_text);
        final String postText = ViewUtils.getText(postTextInput);
        // Both the post and postSetData get the new body before any check runs, so the text stays
        // stored even when a later step rejects it.
        post.setBody(postText);
        postSetData.setBody(postText);
        validationStep1(postText);
    }

    // ===================================================================================
    // VALIDATE WHEN USER PRESSES BUTTON
    // ===================================================================================

    private void validationStep1(final String postText) {
        if (StringUtils.isNotBlank(postText)) {
            validationStep2(postText);
        } else {
            // Blank text is not rejected outright: if the user confirms, the chain resumes at step
            // 2 with the same blank text.
            askPostBlankMessage(postText);
        }
    }

    private void askPostBlankMessage(final String postText) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Post empty/blank message?");
        builder.setNegativeButton("NO, CANCEL", DialogUtils.closeDialogListener());
        builder.setPositiveButton("YES, CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs after the dialog closes, so validation continues asynchronously from the
                // dialog callback.
                validationStep2(postText);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void validationStep2(String postText) {

        // Only Twitter posts go through the validator; every other platform skips straight to step
        // 3.
        if (Platform.fromString(post.getPlatform()) == Platform.TWITTER) {
            if (validator.isValidTweet(postText)) {
                validationStep3();
            } else {
                // An invalid tweet stops here and step 3 is not reached.
                DialogUtils.quickDialog(context, "Your tweet contains invalid text.");
            }
        } else {
            validationStep3();
        }
    }

    /**
     * Branches are tried in order. A first media with a non-empty image list always passes,
     * whatever the platform. Without one, Pinterest always fails, Instagram fails only when the
     * reference id is blank, and LinkedIn fails only when a link title is set. For example, a
     * LinkedIn post with a link title and no image gets the LinkedIn dialog, but the same post
     * without a link title continues.
     */
    private void validationStep3() {

        //Only open scheduler options if we have a valid image
        if (postSetData.getMedias() != null && !postSetData.getMedias().isEmpty() &&
                (postSetData.getMedias().get(0).getImagesForTypeImage()!=null) &&
                !postSetData.getMedias().get(0).getImagesForTypeImage().isEmpty()) {
            openPostScheduleOptionsActivity();
        } else if (Platform.fromString(post.getPlatform()) == Platform.PINTEREST){
            DialogUtils.quickDialog(context, "Pinterest posts need to include an image.");
        } else if (Platform.fromString(post.getPlatform()) == Platform.INSTAGRAM &&
                StringUtils.isBlank(post.getReferenceXId())){
            DialogUtils.quickDialog(context, "Instagram posts need to include an image.");
        } else if (Platform.fromString(post.getPlatform()) == Platform.LINKEDIN &&
                StringUtils.isNotBlank(post.getLinkTitle())){
            DialogUtils.quickDialog(context, "LinkedIn posts with embedded links require an image to be attached.");
        } else {
            // Platforms not caught above, such as Twitter without an image, proceed without one.
            openPostScheduleOptionsActivity();
        }
    }

    /**
     * Closes the keyboard over the post text field first, then launches the schedule options
     * activity with request code 5555, passing the params, set data and v5 data along.
     */
    private void openPostScheduleOptionsActivity() {
        //Make sure the keyboard is closed
        ViewUtils.closeKeyboard(context, context.findViewById(R.id.post_text));

        // OPEN THE NEXT ACTIVITY
        new PostFormLaunchActivityUtils.Builder()
                .context(context)
                .activityToLaunch(PostFormScheduleOptionsActivity.class, 5555)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .animateFromLeft()
                .launch();
    }
}
