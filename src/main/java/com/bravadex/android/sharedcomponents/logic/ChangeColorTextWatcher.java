/*
 * Recolors the comment send button and its divider line according to whether the comment field
 * holds text: full orange when it does, faded orange when it is empty. Both views are looked up
 * once in the constructor from the Activity's layout, so the watcher must be created after that
 * layout is set. If either view is missing, every text change is ignored.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.caffeine.ViewUtils;

public class ChangeColorTextWatcher implements TextWatcher {

    private final Activity activity;
    private final Button sendCommentButton;
    private final View sendCommentButtonLine;

    public ChangeColorTextWatcher(Activity activity) {
        this.activity = activity;
        this.sendCommentButton = ViewUtils.findViewById(activity, R.id.send_comment);
        this.sendCommentButtonLine = ViewUtils.findViewById(activity, R.id.divider_line);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit, including deletions, so clearing the field back to zero length
        // fades both views again.
        if (editable != null && sendCommentButton != null && sendCommentButtonLine != null) {
            int color;

            if (editable.length() > 0) {
                color = FontUtils.getColor(activity, R.color.orange);
            } else {
                color = FontUtils.getColor(activity, R.color.orange_faded);
            }

            sendCommentButton.setTextColor(color);
            sendCommentButtonLine.setBackgroundColor(color);
        }
    }
}
