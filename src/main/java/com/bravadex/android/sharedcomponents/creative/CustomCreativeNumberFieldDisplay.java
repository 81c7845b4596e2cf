/*
 * Shows a number field: a parsable string is parsed as a double and formatted with the default
 * locale's number format; any other value adds nothing.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.sdk.dto.SchemaField;

import java.text.NumberFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class CustomCreativeNumberFieldDisplay extends AbstractCustomCreativeFieldDisplay<String> {

    public CustomCreativeNumberFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value != null && NumberUtils.isParsable(value)) {

            double number = Double.parseDouble(value);
            // The default instance groups digits and keeps at most three fraction digits, so with
            // a US locale "1234.56789" shows as "1,234.568".
            NumberFormat numberFormat = NumberFormat.getNumberInstance();

            createStringView(numberFormat.format(number));
        }
    }
}
