/*
 * Shows a select field: the value is matched against the select entries that
 * CustomCreativeExtHelper reads from the field, and the label of the first matching entry becomes
 * a text row. With no entries or no match, nothing is added.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntries;
import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntry;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.StringUtils;

/**
 * SELECT field type.
 */
public class CustomCreativeSelectFieldDisplay extends AbstractCustomCreativeFieldDisplay<String> {

    public CustomCreativeSelectFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        CustomCreativeExtHelper helper = new CustomCreativeExtHelper(field);
        CustomCreativeSelectFieldEntries entries = helper.getSelectListEntries();
        if (entries == null) {
            return;
        }

        // Based on the value, get the label that needs to be displayed.
        for (CustomCreativeSelectFieldEntry entry : entries) {
            // StringUtils.equals is null-safe, so a null value matches only an entry whose value
            // is also null.
            if (StringUtils.equals(entry.getValue(), value)) {
                String label = entry.getLabel();
                createStringView(label);
                // Stops at the first match, so duplicate entry values still give a single row.
                return;
            }
        }
    }
}
