/*
 * Shows a date range field: Jackson converts the raw value into a DateRangeValue. Both ends are
 * parsed with the YEAR_MONTH_DAY pattern and shown as "<from> to <to>" using the system date
 * format. A row appears only when both strings are non-blank and both parse to a non-null date.
 */
package com.bravadex.android.sharedcomponents.creative;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.sdk.dto.DateRangeValue;
import com.bravadex.sdk.dto.SchemaField;

import java.text.DateFormat;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Date range.
 */
public class CustomCreativeDateRangeFieldDisplay extends AbstractCustomCreativeFieldDisplay<Object> {

    public CustomCreativeDateRangeFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        if (value == null) {
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        // The untyped value, for example a map with from and to keys, is mapped onto the DTO.
        DateRangeValue dateRangeValue = mapper.convertValue(value, DateRangeValue.class);
        if (StringUtils.isNotBlank(dateRangeValue.getFrom()) && StringUtils.isNotBlank(dateRangeValue.getTo())) {
            DateTime fromDate = DateUtils.parseJsonDateStr(dateRangeValue.getFrom(), DatePattern.YEAR_MONTH_DAY);
            DateTime toDate = DateUtils.parseJsonDateStr(dateRangeValue.getTo(), DatePattern.YEAR_MONTH_DAY);

            // One end failing to parse drops the whole range rather than showing half of it.
            if (fromDate != null && toDate != null) {
                DateFormat systemDateFormat = getSystemDateFormat();
                // The word "to" is fixed English text, so with a from of 2020-01-01 and a to of
                // 2020-01-31 the row reads the two dates formatted by the system, joined by " to
                // ".
                String dateRange = systemDateFormat.format(fromDate.toDate()) + " to " + systemDateFormat.format(toDate.toDate());

                createStringView(dateRange);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Getters
    // -----------------------------------------------------------------------

    protected DateFormat getSystemDateFormat() {
        // Protected, so subclasses may supply another date format.
        return DateUtils.getSystemDateFormat(context);
    }
}
