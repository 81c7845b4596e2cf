/*
 * Shows how many characters remain before the limit while the comment field is typed in, and hides
 * the counter when the field is empty. The counter view is found once in the constructor; without
 * it the watcher does nothing.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;

public class CharacterCounterTextWatcher implements TextWatcher {

    private TextView characterCounter;
    private int characterLimit;

    public CharacterCounterTextWatcher(Activity activity, int characterLimit) {
        this.characterCounter = (TextView) activity.findViewById(R.id.comment_character_counter);
        this.characterLimit = characterLimit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (characterCounter != null && s != null) {
            if (s.length() > 0) {
                // Remaining is the limit minus the length and can go negative. With a limit of
                // 140, 20 characters show "120" and 150 characters show "-10".
                characterCounter.setText("" + (characterLimit - s.length()));
                characterCounter.setVisibility(View.VISIBLE);
            } else {
                characterCounter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no-op
    }
}
