package com.bravadex.android.utils;

import android.content.Context;

import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the API's date strings and formats dates for display.
 */
public class DateUtils {

  /**
   * Parses an API date string with the pattern, in the device's time zone. A string the pattern
   * does not fit is read as any ISO 8601 date or timestamp instead ("Z" or an offset, with or
   * without milliseconds), which is how the API writes them.
   *
   * @return null for a blank string or one that is not a date.
   */
  public static DateTime parseJsonDateStr(String dateStr, DatePattern pattern) {
    if (StringUtils.isBlank(dateStr)) {
      return null;
    }
    try {
      return DateTimeFormat.forPattern(pattern.getFormat()).parseDateTime(dateStr);
    } catch (IllegalArgumentException patternMismatch) {
      try {
        return ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr);
      } catch (IllegalArgumentException ex) {
        XLog.w("Could not parse date [" + dateStr + "] as " + pattern + ".", ex);
        return null;
      }
    }
  }

  /**
   * The short date format the user chose in the device settings, such as "6/1/2015".
   */
  public static DateFormat getSystemDateFormat(Context context) {
    return android.text.format.DateFormat.getDateFormat(context);
  }

  /**
   * How long ago the time was, in the largest whole unit: "now" under a minute (or in the future),
   * then "5m", "3h", "2d", "6w" and "1y".
   */
  public static String createNicePostedTimeString(long epochMillis) {
    long elapsed = System.currentTimeMillis() - epochMillis;
    long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
    long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
    long days = TimeUnit.MILLISECONDS.toDays(elapsed);

    if (minutes < 1) {
      return "now";
    } else if (hours < 1) {
      return minutes + "m";
    } else if (days < 1) {
      return hours + "h";
    } else if (days < 7) {
      return days + "d";
    } else if (days < 365) {
      return (days / 7) + "w";
    } else {
      return (days / 365) + "y";
    }
  }
}
