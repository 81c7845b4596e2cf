/*
 * Builds the date text shown for a post from its status and live-at timestamp. Queued and draft
 * posts, and approval posts that have a live date, show the scheduled time in a month-day-time
 * format with lowercase am/pm; approval posts without one show a blank or publish-on-approval
 * string; live posts show a relative posted time. Any other status, a date that parses to null, or
 * an exception gives an empty string.
 */
package com.bravadex.android.style.utils;

import android.content.Context;

import com.bravadex.android.style.R;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class PostV5DateUtils {

  public static String getPostDisplayDate(Context context, PostV5Data post) {
    String dateString = "";

    try {
      // QUEUED is matched as a case-insensitive prefix, while DRAFT must match the whole status,
      // ignoring case.
      if (StringUtils.startsWithIgnoreCase(post.getStatus(), PostStatus.V5.QUEUED.value()) || StringUtils.equalsIgnoreCase(post.getStatus(), PostStatus.V5.DRAFT.value())) {
        // Queued or draft post: show the scheduled live date
        DateTime dateTime = DateUtils.parseJsonDateStr(post.getLiveAt(), DatePattern.FULL_TIME_RFC_800_1);
        if (dateTime != null) {
          // Lowercases the meridiem markers; output without AM or PM is unchanged.
          dateString = dateTime.toString(DatePattern.MONTH_DAY_TIME_2.getFormat(), Locale.getDefault()).replace("AM", "am").replace("PM", "pm");
        }
      } else if (StringUtils.startsWithIgnoreCase(post.getStatus(), PostStatus.V5.APPROVALS.value())) {
        // Post awaiting approval: live date if set, otherwise a status text
        if (StringUtils.isNotBlank(post.getLiveAt())) {
          DateTime dateTime = DateUtils.parseJsonDateStr(post.getLiveAt(), DatePattern.FULL_TIME_RFC_800_1);
          if (dateTime != null) {
            dateString = dateTime.toString(DatePattern.MONTH_DAY_TIME_2.getFormat(), Locale.getDefault()).replace("AM", "am").replace("PM", "pm");
          }
        } else {
          // Unlike the other status checks, this comparison is exact and case-sensitive.
          if (StringUtils.equals(post.getStatus(), PostStatus.V5.APPROVALS_DRAFT.value())) {
            dateString = context.getString(R.string.blank);
          } else {
            dateString = context.getString(R.string.publish_on_approval);
          }
        }
      } else if (StringUtils.equalsIgnoreCase(post.getStatus(), PostStatus.V5.LIVE.value())) {
        // Live post: show a relative posted time
        DateTime dateTime = DateUtils.parseJsonDateStr(post.getLiveAt(), DatePattern.FULL_TIME_RFC_800_1);
        if (dateTime != null) {
          // The relative text is computed from the epoch milliseconds of the live date.
          dateString = DateUtils.createNicePostedTimeString(dateTime.getMillis());
        }
      }
    } catch (Exception ex) {
      XLog.w("Unable to get create display date string for post. [" + post + "]", ex);
    }

    return dateString;
  }

}
