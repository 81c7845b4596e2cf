/*
 * Shows a text field by passing its value unchanged into the shared labelled text row.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.sdk.dto.SchemaField;

/**
 * TEXT field type.
 */
public class CustomCreativeTextFieldDisplay extends AbstractCustomCreativeFieldDisplay<String> {
    public CustomCreativeTextFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        // No null check is made here, unlike the other displays.
        createStringView(value);
    }
}
