package com.bravadex.android.utils;

/**
 * Date formats shared by the apps, as patterns for Joda's DateTimeFormat (the display ones also
 * work with SimpleDateFormat). The API sends timestamps in ISO 8601 form, such as
 * "2015-06-01T19:05:00+00:00" or "2015-06-01T19:05:00Z", and dates as "2015-06-01".
 */
public enum DatePattern {
  /**
   * API timestamps with a numeric offset or "Z": "2015-06-01T19:05:00+00:00".
   */
  FULL_TIME_RFC_800_1("yyyy-MM-dd'T'HH:mm:ssZZ"),
  /**
   * Timestamps with a zone id. A UTC time prints as "2015-06-01T19:05:00UTC", which callers turn
   * into the API's "2015-06-01T19:05:00Z".
   */
  FULL_TIME_GMT("yyyy-MM-dd'T'HH:mm:ssZZZ"),
  /**
   * Custom-creative date-times without a zone; the caller adds "Z" after moving the time to UTC.
   */
  CUSTOM_CREATIVE_SAVE_FORMAT("yyyy-MM-dd'T'HH:mm:ss"),
  /**
   * Date only: "2015-06-01".
   */
  YEAR_MONTH_DAY("yyyy-MM-dd"),
  /**
   * "06/01/2015".
   */
  MONTH_DAY_YEAR_SLASHES("MM/dd/yyyy"),
  /**
   * "Jun 1".
   */
  MONTH_DAY_WITHOUT_TIME_1("MMM d"),
  /**
   * "Jun 1 at 7:05 PM".
   */
  MONTH_DAY_TIME_2("MMM d 'at' h:mm a"),
  /**
   * "7:05 PM".
   */
  HOUR_MINUTES_AM_PM("h:mm a"),
  /**
   * "Jun 1, 2015 at 7:05 PM".
   */
  AT_TIME_FORMAT_1("MMM d, yyyy 'at' h:mm a"),
  /**
   * "Mon, Jun 1 at 7:05 PM".
   */
  AT_TIME_FORMAT_2("EEE, MMM d 'at' h:mm a"),
  /**
   * "Monday, June 1, 2015 at 7:05 PM".
   */
  FULL_TIME_LONG_FORMAT("EEEE, MMMM d, yyyy 'at' h:mm a");

  private final String format;

  DatePattern(String format) {
    this.format = format;
  }

  public String getFormat() {
    return format;
  }
}
