package com.bravadex.android.utils;

import java.util.Locale;

public enum TaskOrderType {
  ORDINAL, CREATED_AT, UPDATED_AT, DUE_AT, TITLE;

  /**
   * Lower-cased name in the root locale, so CREATED_AT gives "created_at".
   */
  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }
}
