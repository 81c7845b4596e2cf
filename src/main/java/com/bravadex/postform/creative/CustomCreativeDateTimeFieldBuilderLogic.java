/*
 * Shows and edits the date, and optionally the time, chosen for a schema field, using two text
 * views and the Android date and time picker dialogs. The selected value lives in one
 * MutableDateTime that starts at the current moment in the default zone. Each picker opens on that
 * value and writes its result back into it. When time is included, confirming a date goes straight
 * on to the time picker. Callers wire the views with the two click-listener setters and show the
 * starting text with setDefaultText.
 */
package com.bravadex.postform.creative;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class CustomCreativeDateTimeFieldBuilderLogic {

    private final SchemaField field;
    private final TextView dateView;
    private final TextView timeView;
    private final Context context;
    /**
     * Read only through BooleanUtils.isTrue, so null behaves like false.
     */
    private final Boolean includeTime;
    /**
     * Edited in place by the dialog callbacks, and the getter returns this same instance, so a
     * caller holding it sees later picks.
     */
    private MutableDateTime selectedDateTime;
    /**
     * Set to true only by the date picker callback; picking a time alone leaves it unchanged.
     */
    private boolean dateSelected = false;
    /**
     * Both colours are resolved only when a context is given; otherwise they stay 0.
     */
    private int blue;
    private int greyDark;

    public CustomCreativeDateTimeFieldBuilderLogic(Context context, SchemaField field, TextView dateView,
                                                   TextView timeView, Boolean includeTime) {
        this.context = context;
        this.field = field;
        this.dateView = dateView;
        this.timeView = timeView;
        this.includeTime = includeTime;
        // Seeding with the current moment makes the pickers open on today and lets a required
        // field show today's date straight away.
        selectedDateTime = MutableDateTime.now(DateTimeZone.getDefault());
        if (context != null) {
            blue = FontUtils.getColor(context, R.color.blue);
            greyDark = FontUtils.getColor(context, R.color.grey_dark);
        }
    }

    /**
     * A required field shows the current selected date in dark grey, plus the time when time is
     * included and a time view exists. An optional field shows a blue prompt instead. The
     * dateSelected flag is not touched here.
     */
    public void setDefaultText() {
        if (BooleanUtils.isTrue(field.getRequired())) {
            String fullDate = selectedDateTime.toString(DatePattern.MONTH_DAY_YEAR_SLASHES.getFormat());
            dateView.setTextColor(greyDark);
            dateView.setText(fullDate);
            if (BooleanUtils.isTrue(includeTime) && timeView != null) {
                String fullTime = selectedDateTime.toString(DatePattern.HOUR_MINUTES_AM_PM.getFormat());
                // Lowercasing the markers matches the "am" and "pm" suffixes that showTime writes.
                fullTime = fullTime.replace("AM", "am");
                fullTime = fullTime.replace("PM", "pm");
                timeView.setText(fullTime);
            }
        } else {
            String text = BooleanUtils.isTrue(includeTime) ? "Add date and time" : "Add date";
            dateView.setTextColor(blue);
            dateView.setText(text);
        }
    }

    public void setDateOnClickListener() {
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDialog();
            }
        });
    }

    /**
     * Needs a non-null timeView; the constructor allows null, but this method calls into it
     * directly.
     */
    public void setTimeOnClickListener() {
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeDialog();
            }
        });
    }

    public void openDateDialog() {
        DatePickerDialog.OnDateSetListener dsl = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The pick is applied only while the picker view is on screen; otherwise the
                // callback changes nothing.
                if (view.isShown()) {
                    selectedDateTime.setYear(year);
                    // DatePicker months count from 0 and Joda months count from 1, so the third
                    // month arrives as 2 and is stored as 3.
                    selectedDateTime.setMonthOfYear(monthOfYear + 1);
                    selectedDateTime.setDayOfMonth(dayOfMonth);
                    dateSelected = true;
                    showDate(year, monthOfYear + 1, dayOfMonth);
                    if (BooleanUtils.isTrue(includeTime)) {
                        openTimeDialog();
                    }
                }
            }
        };

        // The month is converted back to the picker's 0-based count, so the dialog opens on the
        // stored date.
        DatePickerDialog dialog = new DatePickerDialog(context, dsl,
                selectedDateTime.year().get(),
                selectedDateTime.monthOfYear().get() - 1,
                selectedDateTime.dayOfMonth().get());
        dialog.show();
    }

    /**
     * Writes month/day/year without zero padding, so a single-digit month or day shows one digit.
     */
    public void showDate(int year, int monthOfYear, int dayOfMonth) {
        String fullDate = String.format("%s/%s/%s", monthOfYear, dayOfMonth, year);
        dateView.setText(fullDate);
    }

    public void openTimeDialog() {
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (view.isShown()) {
                    selectedDateTime.setHourOfDay(hour);
                    selectedDateTime.setMinuteOfHour(minute);
                    showTime(hour, minute);
                }
            }
        };
        // Passing false for the last argument gives a 12-hour picker, which matches the am/pm text
        // written by showTime.
        TimePickerDialog dialog = new TimePickerDialog(context, listener,
                selectedDateTime.hourOfDay().get(), selectedDateTime.minuteOfHour()
                .get(), false);
        dialog.show();
    }

    /**
     * Converts a 24-hour value to 12-hour text and pads minutes to two digits. For example, 0:05
     * becomes "12:05am", 12:00 becomes "12:00pm", and 13:30 becomes "1:30pm".
     */
    public void showTime(int hour, int minute) {
        String ampm;
        String fullTime;
        if (hour < 12) {
            ampm = "am";
            fullTime = String.format("%s:%02d%s", hour == 0 ? 12 : hour, minute, ampm);
        } else {
            ampm = "pm";
            int hour12;
            if (hour == 12) {
                hour12 = hour;
            } else {
                hour12 = hour - 12;
            }
            fullTime = String.format("%s:%02d%s", hour12, minute, ampm);
        }
        timeView.setText(fullTime);
    }

    public MutableDateTime getSelectedDateTime() {
        return selectedDateTime;
    }

    /**
     * Replaces the instance that later dialogs read and edit; the text views are not refreshed
     * here.
     */
    public void setSelectedDateTime(MutableDateTime selectedDateTime) {
        this.selectedDateTime = selectedDateTime;
    }

    public boolean isDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(boolean dateSelected) {
        this.dateSelected = dateSelected;
    }
}
