package com.bravadex.android.utils;

import java.util.Locale;

/**
 * Kinds of activity-stream entries, as the activity API filters them.
 */
public enum ActivityStreamType {
  POST, COMMENT, APPROVAL, BRIEF, MENTION, FOLLOW;

  /**
   * Lower-cased name, the API value: APPROVAL gives "approval".
   */
  @Override
  public String toString() {
    return name().toLowerCase(Locale.US);
  }
}
