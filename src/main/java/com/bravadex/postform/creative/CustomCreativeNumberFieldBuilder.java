/*
 * Shows a single-line input for a number field, with an optional character counter taken from the
 * "max_length" extension value. The value is kept as raw text and is only checked when validate
 * runs.
 */
package com.bravadex.postform.creative;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CustomCreativeNumberFieldBuilder extends AbstractCustomCreativeFieldBuilder<String> {

    private EditText editText;

    public CustomCreativeNumberFieldBuilder(PostFormSchemaFieldLogic parent,
                                            SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_number, parentView,
                false);
        TextInputLayout inputLayout = ViewUtils.findViewById(view,
                R.id.post_form_custom_creative_text_input_layout);
        editText = ViewUtils.findViewById(view, R.id.post_form_custom_creative_edit_text);
        if (StringUtils.isNotBlank(field.getLabel())) {
            inputLayout.setHint(getLabelText(field));
        }
        CustomCreativeExtHelper extHelper = new CustomCreativeExtHelper(field);
        // The cast requires the extension value to be an Integer; null means no counter is shown.
        Integer max_length = (Integer) extHelper.getExtValue("max_length");
        if (max_length != null) {
            // The counter displays the count against the maximum; nothing here stops longer input.
            inputLayout.setCounterEnabled(true);
            inputLayout.setCounterMaxLength(max_length);
        }
        parentView.addView(view);
    }

    @Override
    public String getValue() {
        // Returns the text as typed, not a parsed number.
        return ViewUtils.getText(editText);
    }

    @Override
    public void setValue(String value) {
        editText.setText(value);
    }

    /**
     * A blank required field shows the required-field message. Non-blank text that does not parse,
     * such as "12a", shows a not-a-number dialog, while "12.5" passes. Blank text on an optional
     * field is valid.
     */
    @Override
    public boolean validate() {
        boolean valid = false;

        String text = ViewUtils.getText(editText);
        if (BooleanUtils.isTrue(isRequired()) && StringUtils.isBlank(text)) {
            CustomCreativeFieldValidationUtils validationUtils = new CustomCreativeFieldValidationUtils(context);
            validationUtils.showRequiredFieldValidationErrorMessage(this);
        } else if (StringUtils.isNotBlank(text) && ! NumberUtils.isParsable(text)) {
            DialogUtils.quickDialog(context, context.getString(R.string.verification_error_not_a_number));
        } else {
            valid = true;
        }
        return valid;
    }
}
