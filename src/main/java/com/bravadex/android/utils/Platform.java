/*
 * Maps loose platform names and SDK platform objects to a fixed set of constants, using UNKNOWN
 * when nothing matches, and builds display labels.
 */
package com.bravadex.android.utils;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public enum Platform {

  TWITTER, FACEBOOK, GPLUS, TUMBLR, LINKEDIN, INSTAGRAM, SNAPCHAT, MARKETO, PINTEREST, VINE, WEIBO, YOUTUBE, BITLY, BLOG, DIGITAL, EMAIL, EVENTS, GLOBAL, PRINT, RADIO, TV, WEB, PUBLIC,
  CUSTOM, UNKNOWN;

  public static Platform fromString(String name) {
    for (Platform platform : Platform.values()) {
      // Case-insensitive match on constant names, so "Twitter" gives TWITTER, while null or
      // unmatched text gives UNKNOWN.
      if (StringUtils.equalsIgnoreCase(platform.toString(), name)) {
        return platform;
      }
    }
    return UNKNOWN;
  }

  public static Platform fromPlatformDTO(com.bravadex.sdk.dto.Platform platform) {
    Platform response = UNKNOWN;
    if (platform != null) {
      // A custom creative yields CUSTOM whatever its name.
      if(platform.isCustomCreative()) {
        response = CUSTOM;
      } else if (StringUtils.isNotBlank(platform.getName())) {
        String platformName = platform.getName().toLowerCase(Locale.getDefault());
        response = fromString(platformName);
      }
    }
    return response;
  }

  public String formattedName() {
    // capitalize upper-cases only the first letter, so TWITTER becomes "Twitter", but GPLUS would
    // become "Gplus"; hence these three special cases.
    return this == GPLUS ? "Google+" : this == YOUTUBE ? "YouTube" : this == LINKEDIN ? "LinkedIn" : StringUtils.capitalize(toString().toLowerCase(Locale.ROOT));
  }
}
