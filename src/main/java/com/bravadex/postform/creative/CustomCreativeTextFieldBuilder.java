/*
 * Builds an editable text input for a schema field and picks one of four layouts from the schema
 * field type passed to the constructor. addView inflates that layout and uses the field label as
 * the input's hint. When the field's ext data holds a max_length, it also turns on the character
 * counter with that limit. getValue and setValue read and write the EditText directly, so both
 * need addView to have run first.
 */
package com.bravadex.postform.creative;

import android.support.annotation.LayoutRes;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.android.utils.SchemaFieldType;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles the provisioning of editable text schema fields on screen.  The layout used
 * depends on the schema field type: text, textarea, email or html.
 */
public class CustomCreativeTextFieldBuilder extends AbstractCustomCreativeFieldBuilder<String> {
    /**
     * Set only in addView. It is protected, so subclasses can reach the input.
     */
    protected EditText editText;
    private SchemaFieldType schemaFieldType;

    public CustomCreativeTextFieldBuilder(final PostFormSchemaFieldLogic parent, final SchemaField field,
                                          final ViewGroup parentView, SchemaFieldType schemaFieldType) {
        super(parent, field, parentView);

        // Kept for getLayoutRes, which addView calls to choose the layout.
        this.schemaFieldType = schemaFieldType;
    }

    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(getLayoutRes(), parentView, false);
        TextInputLayout inputLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_text_input_layout);
        editText = ViewUtils.findViewById(view, R.id.post_form_custom_creative_edit_text);

        // With a blank label no hint is set, so the layout's own hint, if any, remains.
        if (StringUtils.isNotBlank(field.getLabel())) {
            inputLayout.setHint(getLabelText(field));
        }

        // The ext value is cast to Integer. A limit of 50 makes the counter show, for example,
        // 12/50 while the user types.
        Integer maxLength = (Integer) new CustomCreativeExtHelper(field).getExtValue("max_length");
        if (maxLength != null) {
            inputLayout.setCounterEnabled(true);
            inputLayout.setCounterMaxLength(maxLength);
        }

        parentView.addView(view);
    }

    @LayoutRes
    public int getLayoutRes() {
        int layoutResId;
        switch(schemaFieldType) {
            case TEXT:
                layoutResId = R.layout.item_post_form_custom_creative_field_text;
                break;
            case TEXTAREA:
                layoutResId = R.layout.item_post_form_custom_creative_field_textarea;
                break;
            case EMAIL:
                layoutResId = R.layout.item_post_form_custom_creative_field_email;
                break;
            case HTML:
                layoutResId = R.layout.item_post_form_custom_creative_field_html;
                break;
            // Any other type is logged and falls back to the plain text layout, so a row still
            // appears.
            default:
                XLog.e("Unknown text field schema type.  Using default text layout resource.");
                layoutResId = R.layout.item_post_form_custom_creative_field_text;
                break;
        }

        return layoutResId;
    }

    @Override
    public String getValue() {
        // The value is read from the EditText at call time; no copy is kept in the field.
        return ViewUtils.getText(editText);
    }

    @Override
    public void setValue(String value) {
        editText.setText(value);
    }

    /**
     * Validation goes through stringFieldCheck with this builder, which can call getValue for the
     * current text.
     */
    @Override
    public boolean validate() { return new CustomCreativeFieldValidationUtils(context).stringFieldCheck(this); }
}
