/*
 * Checks required custom creative fields before submission: each check returns false and pops a
 * dialog on the hosting activity when a field marked required has no usable value, and true
 * otherwise. Both checks share one message builder, which names the field when it has a non-blank
 * label and falls back to a generic message when it does not.
 */
package com.bravadex.postform.utils;

import com.bravadex.caffeine.DialogUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.creative.AbstractCustomCreativeFieldBuilder;
import com.bravadex.postform.ui.PostFormBaseActivity;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class CustomCreativeFieldValidationUtils {

    private final PostFormBaseActivity context;

    public CustomCreativeFieldValidationUtils(PostFormBaseActivity context) {
        this.context = context;
    }

    public boolean stringFieldCheck(AbstractCustomCreativeFieldBuilder<String> fieldBuilder) {
        // A null isRequired counts as not required because BooleanUtils.isTrue returns false for
        // null, and a whitespace-only value counts as empty.
        if (BooleanUtils.isTrue(fieldBuilder.isRequired()) && StringUtils.isBlank(fieldBuilder.getValue())) {
            showRequiredFieldValidationErrorMessage(fieldBuilder);
            return false;
        } else {
            return true;
        }
    }

    public boolean listFieldCheck(AbstractCustomCreativeFieldBuilder<List<String>> fieldBuilder) {
        // The null test runs first so isEmpty is never called on a null list.
        if (BooleanUtils.isTrue(fieldBuilder.isRequired()) && (fieldBuilder.getValue() == null || fieldBuilder.getValue().isEmpty())) {
            showRequiredFieldValidationErrorMessage(fieldBuilder);
            return false;
        } else {
            return true;
        }
    }

    public void showRequiredFieldValidationErrorMessage(AbstractCustomCreativeFieldBuilder fieldBuilder) {
        String message;
        if (StringUtils.isNotBlank(fieldBuilder.fieldLabel())) {
            message = String.format(context.getString(R.string.verification_error_with_label), fieldBuilder.fieldLabel());
        } else {
            message = context.getString(R.string.verification_error_no_label);
        }

        DialogUtils.quickDialog(context, message);
    }
}
