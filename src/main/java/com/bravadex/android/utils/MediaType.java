package com.bravadex.android.utils;

/**
 * Kinds of items in the media library. Each constant carries the "type" value the API uses for
 * it; toString gives that value, so IMAGE is "image".
 */
public enum MediaType {
  IMAGE("image"),
  VIDEO("video"),
  FOLDER("folder");

  private final String apiValue;

  MediaType(String apiValue) {
    this.apiValue = apiValue;
  }

  @Override
  public String toString() {
    return apiValue;
  }
}
