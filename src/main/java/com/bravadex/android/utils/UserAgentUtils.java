/*
 * Builds and caches a user agent of the form Android/<package>/v<version>.
 */
package com.bravadex.android.utils;

import android.content.Context;

import com.bravadex.caffeine.MiscUtils;

public class UserAgentUtils {

  private static String userAgent = null;

  public static String customUserAgentString(Context context) {
    // Computed once from the first context, after which every call returns the cached value and
    // ignores its argument.
    if (userAgent == null) {
      String namespace = context.getApplicationContext().getPackageName();
      userAgent = "Android/" + namespace + "/v" + MiscUtils.getVersionName(context);
    }
    return userAgent;
  }
}
