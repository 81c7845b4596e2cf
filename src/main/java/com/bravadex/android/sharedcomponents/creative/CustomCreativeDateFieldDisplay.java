/*
 * Shows a date-time field: the string value is parsed with the FULL_TIME_RFC_800_1 pattern, then
 * shown as the system date format plus an hour-and-minute time with lower-case am/pm markers. A
 * null value, or a parse that returns null, adds nothing.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.sdk.dto.SchemaField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class CustomCreativeDateFieldDisplay extends AbstractCustomCreativeFieldDisplay<String> {
    public CustomCreativeDateFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value == null) {
            return;
        }

        DateTime dateTime = DateUtils.parseJsonDateStr(value, DatePattern.FULL_TIME_RFC_800_1);
        if (dateTime != null) {
            DateFormat systemDateFormat = getSystemDateFormat();
            DateFormat systemTimeFormat = getTimeFormat();
            // Date and time are joined with a space, and an upper-case marker is lowered, so a
            // time of "3:05 PM" becomes "3:05 pm".
            String amTimeText = systemDateFormat.format(dateTime.toDate()) + " " + systemTimeFormat.format(dateTime.toDate()).replace("AM", "am").replace("PM", "pm");

            createStringView(amTimeText);
        }
    }

    // -----------------------------------------------------------------------
    // Getters
    // -----------------------------------------------------------------------

    protected DateFormat getSystemDateFormat() {
        // Protected, so subclasses may supply another date format.
        return DateUtils.getSystemDateFormat(context);
    }

    protected DateFormat getTimeFormat() {
        // Built per call with the default locale, so markers that are not AM or PM pass the
        // replace above unchanged.
        return new SimpleDateFormat(DatePattern.HOUR_MINUTES_AM_PM.getFormat(), Locale.getDefault());
    }
}
