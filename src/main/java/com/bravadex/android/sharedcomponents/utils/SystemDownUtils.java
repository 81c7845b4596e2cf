/*
 * Static helpers for a planned downtime window: they check whether now is before or inside the
 * window, read whether the user has seen the notice, open the notice screen and show a short
 * warning. The window's start and end are fixed strings parsed on each call, so both checks
 * compare against the same instants.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.SystemDownActivity;
import com.bravadex.api.session.SessionManager;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;

public class SystemDownUtils {

  public static boolean isBeforeDownTime() {
    // Parsed fresh on each call. The pattern must match the string exactly, including the AM/PM
    // marker and zone name, or parse throws.
    final DateTime systemDownStartTime =
        DateTime.parse("09/07/2016 01:00:00 AM EST", DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss a z"));
    return DateTime.now().isBefore(systemDownStartTime);
  }

  public static boolean isWithinDownTime() {
    final DateTime systemDownStartTime =
        DateTime.parse("09/07/2016 01:00:00 AM EST", DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss a z"));
    final DateTime systemDownEndTime =
        DateTime.parse("09/07/2016 04:00:00 AM EST", DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss a z"));
    // Joda's Interval includes its start and excludes its end, so the exact end instant already
    // counts as outside the window.
    return new Interval(systemDownStartTime, systemDownEndTime).contains(DateTime.now());
  }

  public static boolean hasViewedDownMessage(Context context) {
    // Delegates to the session singleton, which holds the viewed flag for this context.
    return SessionManager.getInstance().getViewedSystemDownMessage(context);
  }

  public static void startSystemDownActivity(Activity context) {
    Intent intent = new Intent(context, SystemDownActivity.class);
    // Started for a result with a fixed request code, so the result handler in the calling
    // activity must check that same code.
    context.startActivityForResult(intent, 4333);
  }

  public static void showSystemDownSnackbar(View view) {
    // The warning appears only before the window starts; during or after it, nothing is shown.
    if (view != null && view.getContext() != null && SystemDownUtils.isBeforeDownTime()) {
      Snackbar snackbar =
          Snackbar.make(view, view.getContext().getString(R.string.system_down_warning_short), Snackbar.LENGTH_SHORT);
      snackbar.show();
    }
  }
}
