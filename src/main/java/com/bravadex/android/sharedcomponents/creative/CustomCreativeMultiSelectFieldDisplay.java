/*
 * Shows a multi-select field: each selected value is matched against the select entries read from
 * the field by CustomCreativeExtHelper, and the matching labels are joined with ", " into one text
 * row. Labels follow the entries' order, not the selection's order. A row is added even when
 * nothing matches.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntries;
import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntry;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.sdk.dto.SchemaField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomCreativeMultiSelectFieldDisplay extends AbstractCustomCreativeFieldDisplay<List<String>> {

    public CustomCreativeMultiSelectFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value == null) {
            return;
        }

        List<String> labels = new ArrayList<>();
        CustomCreativeExtHelper helper = new CustomCreativeExtHelper(field);
        // Null when the field carries no select entries, in which case the row below shows an
        // empty string with just the label.
        CustomCreativeSelectFieldEntries entries = helper.getSelectListEntries();
        if (entries != null) {
            // Based on the value, get the labels that need to be displayed.
            for (CustomCreativeSelectFieldEntry entry : entries) {
                // An unknown value matches no entry and is dropped, while a value selected twice
                // adds its label twice.
                for (String selectedValue : value) {
                    if (StringUtils.equals(entry.getValue(), selectedValue)) {
                        labels.add(entry.getLabel());
                    }
                }
            }
        }

        // For entries a=Red and b=Blue with value [b, a], this shows "Red, Blue".
        createStringView(StringUtils.join(labels, ", "));
    }
}
