/*
 * Builds a date-range field from two date pickers, each driven by its own
 * CustomCreativeDateTimeFieldBuilderLogic with no time view. getValue yields a range only when
 * both ends are selected, formatted as year-month-day strings, and setValue parses such strings
 * and pushes each end into its logic and display on its own. validate checks that a required range
 * is complete, then that the end is not before the start, showing an inline error and a toast if
 * it is. addView must run before the other methods, since it creates both logics and the view they
 * use.
 */
package com.bravadex.postform.creative;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.DateRangeValue;
import com.bravadex.sdk.dto.SchemaField;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Custom creative field for date ranges, made of a start date and an end date.
 */
public class CustomCreativeDateRangeFieldBuilder extends AbstractCustomCreativeFieldBuilder<DateRangeValue> {


    protected CustomCreativeDateTimeFieldBuilderLogic startDateLogic;

    protected CustomCreativeDateTimeFieldBuilderLogic endDateLogic;

    private View view;

    public CustomCreativeDateRangeFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
    }


    @Override
    public void addView() {
        view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_date_range, parentView, false);
        TextView startDate = ViewUtils.findViewById(view, R.id.post_form_custom_creative_date_range_start);
        TextView endDate = ViewUtils.findViewById(view, R.id.post_form_custom_creative_date_range_end);
        // A null time view and includeTime false keep both pickers date-only.
        startDateLogic = new CustomCreativeDateTimeFieldBuilderLogic(context, field, startDate, null, false);
        endDateLogic = new CustomCreativeDateTimeFieldBuilderLogic(context, field, endDate, null, false);

        showLabel(field, view);

        startDateLogic.setDefaultText();
        startDateLogic.setDateOnClickListener();

        endDateLogic.setDefaultText();
        endDateLogic.setDateOnClickListener();

        parentView.addView(view);
    }


    @Nullable
    @Override
    public DateRangeValue getValue() {
        startDateLogic.getSelectedDateTime();
        endDateLogic.getSelectedDateTime();

        DateRangeValue value = null;

        // If either end is unselected the result is null, so a half-filled range is never
        // returned.
        if (!startDateLogic.isDateSelected() || !endDateLogic.isDateSelected()) {
            // No selected dates. No need to construct a DateRangeValue object.
        } else {
            // Both ends use the YEAR_MONTH_DAY pattern, the same one setValue parses.
            String startDateValue = startDateLogic.getSelectedDateTime().toString(DatePattern.YEAR_MONTH_DAY.getFormat());
            String endDateValue = endDateLogic.getSelectedDateTime().toString(DatePattern.YEAR_MONTH_DAY.getFormat());

            value = new DateRangeValue();
            value.setFrom(startDateValue);
            value.setTo(endDateValue);
        }

        return value;
    }


    @Override
    public void setValue(DateRangeValue value) {
        // value must be non-null. An end that parses to null is left as it was, so one end can be
        // set without the other.
        DateTime fromDateTime = DateUtils.parseJsonDateStr(value.getFrom(), DatePattern.YEAR_MONTH_DAY);
        DateTime toDateTime = DateUtils.parseJsonDateStr(value.getTo(), DatePattern.YEAR_MONTH_DAY);

        if (fromDateTime != null) {
            // The parsed date goes into the logic's own date-time, which is then marked selected
            // and shown.
            startDateLogic.getSelectedDateTime().setDate(fromDateTime);
            startDateLogic.setDateSelected(true);
            startDateLogic.showDate(fromDateTime.getYear(), fromDateTime.getMonthOfYear(), fromDateTime.getDayOfMonth());
        }

        if (toDateTime != null) {
            endDateLogic.getSelectedDateTime().setDate(toDateTime);
            endDateLogic.setDateSelected(true);
            endDateLogic.showDate(toDateTime.getYear(), toDateTime.getMonthOfYear(), toDateTime.getDayOfMonth());
        }
    }


    @Override
    public boolean validate() {
        boolean valid = false;

        // The inline error is hidden first so an earlier failure does not stay visible once the
        // range is corrected.
        ViewUtils.findViewById(view, R.id.post_form_custom_creative_date_range_error).setVisibility(View.GONE);

        MutableDateTime startDateTime = startDateLogic.getSelectedDateTime();
        MutableDateTime endDateTime = endDateLogic.getSelectedDateTime();

        // For an optional field with an end unselected, the order check below still compares
        // whatever date-times the logics hold.
        if(isRequired() && (!startDateLogic.isDateSelected() || !endDateLogic.isDateSelected())){
            new CustomCreativeFieldValidationUtils(context).showRequiredFieldValidationErrorMessage(this);
        }
        else if (endDateTime.isBefore(startDateTime)) {
            // End date is before start date.
            ViewUtils.findViewById(view, R.id.post_form_custom_creative_date_range_error).setVisibility(View.VISIBLE);
            // Example: a start on the 10th and an end on the 9th fails, while equal dates pass
            // because isBefore is strict.
            ToastUtils.quickToast(context, context.getString(R.string.start_date_must_be_before_end_date));
        } else {
            valid = true;
        }

        return valid;
    }

}
