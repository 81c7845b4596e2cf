/*
 * Builds a single date field, with a time picker shown only when the field's "include_time" ext
 * value is true. A CustomCreativeDateTimeFieldBuilderLogic created in addView holds the selected
 * date-time and drives the date and time views. getValue formats it as a UTC date-time with a
 * trailing Z when time is included, or as a year-month-day string in the device's zone otherwise.
 * setValue parses an RFC-pattern string and pushes the result into the logic and views, and
 * validation is the shared string check.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

/**
 * Custom creative field for dates, optionally including a time.
 */
public class CustomCreativeDateTimeFieldBuilder extends AbstractCustomCreativeFieldBuilder<String> {

    protected CustomCreativeDateTimeFieldBuilderLogic dateTimeLogic;


    public CustomCreativeDateTimeFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
    }


    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_date, parentView, false);
        TextView dateView = ViewUtils.findViewById(view, R.id.post_form_custom_creative_date);
        TextView timeView = ViewUtils.findViewById(view, R.id.post_form_custom_creative_time);
        dateTimeLogic = new CustomCreativeDateTimeFieldBuilderLogic(context, field, dateView, timeView, includeTime());

        showLabel(field, view);
        dateTimeLogic.setDefaultText();
        dateTimeLogic.setDateOnClickListener();
        // BooleanUtils.isTrue treats a missing include_time as false, which hides the time view.
        if (BooleanUtils.isTrue(includeTime())) {
            dateTimeLogic.setTimeOnClickListener();
        } else {
            timeView.setVisibility(View.GONE);
        }
        parentView.addView(view);
    }


    protected Boolean includeTime() {
        // The ext value is cast straight to Boolean and may be null; the checks in this class wrap
        // it in BooleanUtils.isTrue so null counts as false.
        return (Boolean) (new CustomCreativeExtHelper(field).getExtValue("include_time"));
    }


    @Override
    public String getValue() {
        MutableDateTime selectedDateTime = dateTimeLogic.getSelectedDateTime();

        String result;
        // An unselected optional field yields null, but a required field with nothing selected
        // still formats the logic's current date-time.
        if (!dateTimeLogic.isDateSelected() && !isRequired()) {
            result = null;
        } else if (BooleanUtils.isTrue(includeTime())) {
            // The trailing "Z" is valid because the date-time is formatted in UTC.
            String dateTimeStr = selectedDateTime.toDateTime(DateTimeZone.UTC).toString(DatePattern.CUSTOM_CREATIVE_SAVE_FORMAT.getFormat());
            // Append the UTC designator.
            result = dateTimeStr + "Z";
        } else {
            // A date-only field keeps the day as picked, in the device's zone.
            result = selectedDateTime.toString(DatePattern.YEAR_MONTH_DAY.getFormat());
        }
        return result;
    }


    @Override
    public void setValue(String value) {
        // A string that does not parse leaves the field unchanged; the time is shown only when
        // include_time is true.
        DateTime dateTime = DateUtils.parseJsonDateStr(value, DatePattern.FULL_TIME_RFC_800_1);

        if (dateTime != null) {
            dateTimeLogic.setSelectedDateTime(dateTime.toMutableDateTime());
            dateTimeLogic.setDateSelected(true);
            dateTimeLogic.showDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());

            if (BooleanUtils.isTrue(includeTime())) {
                dateTimeLogic.showTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
            }
        }
    }


    @Override
    public boolean validate() {
        // The shared string check receives this builder and works from it.
        return new CustomCreativeFieldValidationUtils(context).stringFieldCheck(this);
    }


}
