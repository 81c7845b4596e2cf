package com.bravadex.android.utils;

import android.app.Activity;

import net.hockeyapp.android.CrashManager;

/**
 * HockeyApp crash reporting. The app id comes from the manifest meta-data
 * "net.hockeyapp.android.appIdentifier"; without it register throws IllegalArgumentException.
 */
public class HockeyAppUtils {

  /**
   * Registers HockeyApp's crash handler; reports left by an earlier crash are offered for sending.
   * Meant to be called on every resume.
   */
  public static void enable(Activity activity) {
    CrashManager.register(activity);
  }
}
