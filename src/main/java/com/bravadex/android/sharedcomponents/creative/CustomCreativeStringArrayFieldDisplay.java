/*
 * Shows a string list field as one text row, with the items joined by ", ".
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.sdk.dto.SchemaField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomCreativeStringArrayFieldDisplay extends AbstractCustomCreativeFieldDisplay<List<String>> {
    public CustomCreativeStringArrayFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value == null) {
            return;
        }

        // For example, ["alpha", "beta"] shows "alpha, beta", and an empty list shows an empty row
        // with only the label.
        createStringView(StringUtils.join(value, ", "));
    }

}
