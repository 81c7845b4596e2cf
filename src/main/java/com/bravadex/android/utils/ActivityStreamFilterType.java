package com.bravadex.android.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Filters the user can select for the activity stream. They are stored by name, comma-joined, and
 * read back with fromString.
 */
public enum ActivityStreamFilterType {
  POSTS, COMMENTS, APPROVALS, BRIEFS, MENTIONS, FOLLOWS,
  UNKNOWN;

  /**
   * Matches constant names case-insensitively. Null or unmatched names give UNKNOWN.
   */
  public static ActivityStreamFilterType fromString(String name) {
    for (ActivityStreamFilterType type : ActivityStreamFilterType.values()) {
      if (StringUtils.equalsIgnoreCase(type.toString(), name)) {
        return type;
      }
    }
    return UNKNOWN;
  }

  /**
   * Every filter except UNKNOWN, in declaration order.
   */
  public static List<ActivityStreamFilterType> getAllFilters() {
    List<ActivityStreamFilterType> filters = new ArrayList<>();
    for (ActivityStreamFilterType type : ActivityStreamFilterType.values()) {
      if (type != UNKNOWN) {
        filters.add(type);
      }
    }
    return filters;
  }
}
