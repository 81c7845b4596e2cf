/*
 * Drives an error panel found by the error_message_view id: it sets an icon and message from
 * string resources, can add a follow-up button, and switches the panel's visibility. The two
 * constructors differ only in where the panel is searched: the whole activity, or a given parent
 * view when a screen holds more than one panel. Nothing here shows the panel on its own, so
 * callers set the content and then call show.
 */
package com.bravadex.android.style.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.caffeine.ViewUtils;

/**
 * Utility class for working with Error message views in the app.
 */
public class ErrorMessageUtils {

    private final Activity activity;
    private final View errorMessageView;

    public ErrorMessageUtils(@NonNull Activity activity) {
        this.activity = activity;
        errorMessageView = ViewUtils.findViewById(activity, R.id.error_message_view);
    }

    public ErrorMessageUtils(@NonNull Activity activity, @NonNull View parentView) {
        this.activity = activity;
        errorMessageView = ViewUtils.findViewById(parentView, R.id.error_message_view);
    }

    public void setErrorMessage(@StringRes int iconResId, @StringRes int messageResId) {
        ViewUtils.setText(errorMessageView, R.id.error_message_icon, activity.getString(iconResId));
        ViewUtils.setText(errorMessageView, R.id.error_message_text, activity.getString(messageResId));
    }

    /**
     * Once set up, the button stays visible and keeps its listener; hide only hides the enclosing
     * panel.
     */
    public void setupFollowUpAction(@StringRes int btnText, View.OnClickListener onClickListener) {
        TextView followUpActionBtn = ViewUtils.findViewById(errorMessageView, R.id.error_message_followup_action_btn);
        followUpActionBtn.setVisibility(View.VISIBLE);
        followUpActionBtn.setText(btnText);
        followUpActionBtn.setOnClickListener(onClickListener);
    }

    public void show() {
        errorMessageView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        errorMessageView.setVisibility(View.GONE);
    }

}
