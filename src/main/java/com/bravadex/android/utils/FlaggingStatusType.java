package com.bravadex.android.utils;

/**
 * Status types of a monitoring flag. Each constant carries its API string; IN_PROGRESS sends
 * "in_progress".
 */
public enum FlaggingStatusType {
  OPEN("open"),
  IN_PROGRESS("in_progress"),
  CLOSED("closed");

  private final String apiValue;

  FlaggingStatusType(String apiValue) {
    this.apiValue = apiValue;
  }

  public String getApiValue() {
    return apiValue;
  }
}
