package com.bravadex.android.utils;

import android.util.Log;

import com.bravadex.api.ApiConstants;

/**
 * App-wide logging through android.util.Log under one tag. Messages below the selected server's
 * log level are dropped: production logs only errors, the other servers info and above. Before a
 * server is selected the info level applies.
 */
public class XLog {

  private static final String TAG = "Percolate";

  public static void d(String message) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(TAG, message);
    }
  }

  public static void i(String message) {
    if (isLoggable(Log.INFO)) {
      Log.i(TAG, message);
    }
  }

  public static void w(String message) {
    if (isLoggable(Log.WARN)) {
      Log.w(TAG, message);
    }
  }

  public static void w(String message, Throwable throwable) {
    if (isLoggable(Log.WARN)) {
      Log.w(TAG, message, throwable);
    }
  }

  public static void e(String message) {
    if (isLoggable(Log.ERROR)) {
      Log.e(TAG, message);
    }
  }

  public static void e(String message, Throwable throwable) {
    if (isLoggable(Log.ERROR)) {
      Log.e(TAG, message, throwable);
    }
  }

  private static boolean isLoggable(int level) {
    ApiConstants.Servers server = ApiConstants.SELECTED_SERVER;
    int minimumLevel = server == null ? Log.INFO : server.getLogLevel();
    return level >= minimumLevel;
  }
}
