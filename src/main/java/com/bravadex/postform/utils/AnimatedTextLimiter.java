package com.bravadex.postform.utils;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the remaining character count as the hint of a TextInputLayout and
 * enables an optional view only while the text is within the limit.
 */
public class AnimatedTextLimiter implements TextWatcher {

    private int limit;

    private TextInputLayout characterCounterView;

    private View enablerView;

    /**
     * limit is the number of characters allowed. The counter shows limit minus the current length.
     */
    public AnimatedTextLimiter(TextInputLayout characterCounterView, int limit) {
        this.characterCounterView = characterCounterView;
        this.limit = limit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {

        // getEditText() can return null. The counter field is then left alone, but the hint is
        // still updated.
        final EditText inputEditText = characterCounterView.getEditText();

        if (s.length() == 0 && inputEditText != null) {
            inputEditText.setText("");

        } else if (s.length() > 0 && inputEditText != null) {
            // Put a white space char in the counter's own field while text is present
            inputEditText.setText(" ");
        }
        // The hint holds the remaining count and goes negative past the limit. With limit 140 and
        // 150 characters it reads "-10". The checks below read this number back, so the hint must
        // stay a plain integer string.
        characterCounterView.setHint(Integer.toString(limit - s.length()));
        if (enablerView != null) {
            // The enabler view is enabled only while the remaining count is zero or more. With no
            // enabler view set, only the hint changes.
            enablerView.setEnabled(characterCounterView != null
                    && characterCounterView.getHint() != null
                    && Integer.parseInt(characterCounterView.getHint().toString()) >= 0);
        }
    }

    public void setEnablerView(View v) {
        this.enablerView = v;
    }

    /**
     * Reads the result of the last afterTextChanged. Before any text change the hint may be null,
     * so this returns false.
     */
    public boolean isWithinLimit() {
        return characterCounterView != null && characterCounterView.getHint() != null
                && Integer.parseInt(characterCounterView.getHint().toString()) >= 0;
    }
}
