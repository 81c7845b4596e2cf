package com.bravadex.postform.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Determine whether user wants to close this Post - ask if needed.
 */
public class PostFormAskToCloseLogic extends AbstractPostFormLogic {

    /**
     * Guards against stacking dialogs on repeated back presses. It is cleared only by the cancel
     * button.
     */
    private boolean closeRequestDialogOpen = false;
    private boolean closeSelected = false;

    public PostFormAskToCloseLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * On hardware back button (touchscreen back button), ask user to confirm closing the post form if any content was added
     * or changed after opening the Post Form.
     */
    public void hookupBackButton() {
        final TextView postText = ViewUtils.findViewById(context, R.id.post_text);
        final View facebookMentions = ViewUtils.findViewById(context, R.id.post_form_facebook_mentions);
        final View extraScrollSpacing = ViewUtils.findViewById(context, R.id.extra_scroll_spacing);
        postText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press acts once. An empty post returns false
                // and the back key closes the form without asking.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && postIsNotEmpty()) {
                    // While the mentions dropdown is open, back just closes it and the extra
                    // spacing.
                    if (facebookMentions.getVisibility() == View.GONE) {
                        if (!closeRequestDialogOpen) {
                            closeRequestDialogOpen = true;
                            askToClose();
                        }
                    } else { // if mentions dropdown is opened, one can just hide it
                        facebookMentions.setVisibility(View.GONE);
                        extraScrollSpacing.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
    }


    // region Determine how to close

    /**
     * Prompt user to confirm whether they want to close the Post Form. This is needed to prevent
     * accidentally pressing the back button.
     */
    public void askToClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.post_form_close_confirmation);
        // Not cancelable, so the dialog can only end through a button and the open flag can't get
        // stuck.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.no_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeRequestDialogOpen = false;
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Set before onBackPressed so isCloseSelected already returns true while that call
                // runs.
                closeSelected = true;
                dialog.dismiss();
                context.setResult(Activity.RESULT_CANCELED);
                context.onBackPressed();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Check if PostForm has any changes to be saved:
     * the post body is not blank, or there are xtags, tag ids or images.
     *
     * @return true if there is any text or media in the Post Form view
     */
    private boolean postIsNotEmpty() {
        // && binds tighter than ||, so each null check guards its own isEmpty. Only image-type
        // media counts as content.
        return StringUtils.isNotBlank(post.getBody())
                || postSetData.getXtags() != null && !postSetData.getXtags().isEmpty()
                || postSetData.getTagIds() != null && !postSetData.getTagIds().isEmpty()
                || postSetData.getMedia() != null && postSetData.getMedia().getImagesForTypeImage() != null && !postSetData.getMedia().getImagesForTypeImage().isEmpty();
    }

    /**
     * Context uses this to know whether the user selected to close the activity.
     *
     * @return Boolean that represents whether Post Form will be closed now.
     */
    public boolean isCloseSelected() {
        return (closeSelected);
    }
    // endregion
}
