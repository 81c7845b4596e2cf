/*
 * Parses field-type strings into constants, returning UNKNOWN when none match.
 */
package com.bravadex.android.utils;

import org.apache.commons.lang3.StringUtils;

public enum SchemaFieldType {
  TEXT, TEXTAREA, ASSET, SELECT, MULTI_SELECT, LINK, HTML, DATE, DATE_RANGE, NUMBER, CURRENCY, STRING_ARRAY, EMAIL, TERMS, TOPICS,
  UNKNOWN;

  public static SchemaFieldType fromString(String string) {
    // Hyphens become underscores before case-insensitive matching, so "multi-select" gives
    // MULTI_SELECT; a null argument throws NullPointerException here.
    String fieldTypeStr = string.replace("-", "_");
    for (SchemaFieldType schemaFieldType : SchemaFieldType.values()) {
      if (StringUtils.equalsIgnoreCase(schemaFieldType.toString(), fieldTypeStr)) {
        return schemaFieldType;
      }
    }
    return UNKNOWN;
  }
}
