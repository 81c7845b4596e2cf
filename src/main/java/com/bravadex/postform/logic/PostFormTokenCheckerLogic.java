/*
 * Checks the license's access tokens and reports any that are invalid. The API is asked for the
 * license's tokens. Platforms whose token has a non-null status other than 200 are collected as
 * formatted names. If there are any, one dialog lists them in a single sentence. The caller's
 * callback runs when the check ends: after that dialog is dismissed, right away when nothing is
 * invalid, or when the request fails.
 */
package com.bravadex.postform.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.tokens.ApiGetTokens;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Token;
import com.bravadex.sdk.dto.Tokens;

import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles checking tokens and showing any error messages for invalid tokens.
 */
public class PostFormTokenCheckerLogic extends AbstractPostFormLogic {

    // ==============================================
    // Private fields.
    // ==============================================
    private PostFormTokenCheckerLogicCallback postFormTokenCheckerLogicCallback;


    // ==============================================
    // Constructors.
    // ==============================================

    public PostFormTokenCheckerLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }


    // ==============================================
    // Public methods.
    // ==============================================

    public void checkForInvalidTokens(PostFormTokenCheckerLogicCallback postFormTokenCheckerLogicCallback) {
        // The callback is kept in a field because the request listener and the dialog's dismiss
        // listener call it later. Calling this again replaces the callback the pending listeners
        // will use.
        this.postFormTokenCheckerLogicCallback = postFormTokenCheckerLogicCallback;

        // Call API to check tokens
        context.getSpiceManager().execute(new ApiGetTokens(
                        context,
                        postFormParams.getLicenseId().toString(),
                        new PaginationData(1, null, 1000)),
                new TokenRequestListener());
    }


    // ==============================================
    // Private methods.
    // ==============================================

    /**
     * Show dialog informing the user that the account does not have a valid access token.
     *
     * @param invalidTokens Formatted names of the platforms with invalid tokens.
     */
    private void showInvalidTokensMessage(TreeSet<String> invalidTokens) {

        // The message is built as one English sentence, with joining words that depend on how many
        // platforms are listed.
        StringBuilder message = new StringBuilder();

        message.append("Please note; you have an invalid ");
        // One name is appended alone, and two names are joined with " and ", so A and B gives "A
        // and B".
        if (invalidTokens.size() == 1) {
            message.append(invalidTokens.first());
        } else if (invalidTokens.size() == 2) {
            message.append(invalidTokens.first());
            message.append(" and ");
            message.append(invalidTokens.last());
        } else {
            // Three or more names are joined with ", " and the last separator is swapped for ",
            // and ", so A, B, C becomes "A, B, and C".
            message.append(StringUtils.join(invalidTokens, ", "));
            message.replace(message.lastIndexOf(", "), message.lastIndexOf(", ") + 2, ", and ");
        }
        message.append(" connection.  You should disconnect and reconnect ");
        // The closing sentence is singular only for exactly one platform.
        if (invalidTokens.size() == 1) {
            message.append("this account.");
        } else {
            message.append("these accounts.");
        }

        AlertDialog dialog = DialogUtils.quickDialog(context, message.toString());
        // The callback waits for dismissal, so the caller continues only after the user has closed
        // the message.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                postFormTokenCheckerLogicCallback.tokenCheckFinished();
                dialog.dismiss();
            }
        });
    }


    // ==============================================
    // Inner classes.
    // ==============================================

    private class TokenRequestListener implements RequestListener<Tokens> {
        @Override
        public void onRequestSuccess(Tokens tokens) {
            // A TreeSet removes duplicates and sorts the names, so several bad tokens on one
            // platform appear once, in alphabetical order.
            TreeSet<String> invalidTokens = new TreeSet<String>();
            if (tokens != null && tokens.getData() != null && !tokens.getData().isEmpty()) {
                for (Token token : tokens.getData()) {
                    // A token counts as invalid only when its status is non-null and not 200 and
                    // its platform is non-blank; a null status is skipped.
                    if (token.getStatus() != null && !token.getStatus().equals(200) && StringUtils.isNotBlank(token.getPlatform())) {
                        invalidTokens.add(Platform.fromString(token.getPlatform()).formattedName());
                    }
                }
            }

            // Exactly one path runs the callback: the dialog's dismissal, or the direct call.
            if (!invalidTokens.isEmpty()) {
                showInvalidTokensMessage(invalidTokens);
            } else {
                postFormTokenCheckerLogicCallback.tokenCheckFinished();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request is only logged, and the callback still runs so the form flow is not
            // held up.
            XLog.w("Error checking tokens in post form. Error:" + spiceException);
            postFormTokenCheckerLogicCallback.tokenCheckFinished();
        }
    }

    /**
     * Implemented by the caller to continue once the token check, and any warning dialog, has
     * finished.
     */
    public interface PostFormTokenCheckerLogicCallback {
        void tokenCheckFinished();
    }
}
