/*
 * Maps a platform name to an icon string and a color int, keeping both in static maps keyed by
 * that name, and reports which platforms count as supported. getIcon and getColor return fixed
 * fallbacks for null; otherwise they call checkIfCached, which resolves the name through
 * Platform.fromString and fills both maps together before either getter reads from them.
 */
package com.bravadex.android.style.utils;

import android.content.Context;

import com.bravadex.android.style.R;
import com.bravadex.android.utils.Platform;

import java.util.HashMap;

public class PlatformUtils {

  /**
   * Keyed by the exact string passed in, so names spelled differently get separate entries even if
   * they resolve to the same Platform; values are resolved with the first Context seen for that
   * key.
   */
  private static final HashMap<String, String> iconHash = new HashMap<String, String>();
  private static final HashMap<String, Integer> colorHash = new HashMap<String, Integer>();

  public static String getIcon(Context context, String platform) {
    // A null name is answered directly and never cached.
    if (platform == null) {
      return context.getString(R.string.icon_question);
    }
    checkIfCached(context, platform);
    return iconHash.get(platform);
  }

  public static int getColor(Context context, String platform) {
    // Null gives grey, while an unmatched non-null name falls to the default branch and gives
    // black.
    if (platform == null) {
      return FontUtils.getColor(context, R.color.grey);
    }
    checkIfCached(context, platform);
    // Unboxing cannot meet null here, because checkIfCached has just stored a color for this key.
    return colorHash.get(platform);
  }

  private static void checkIfCached(Context context, String platform) {
    // If either map lacks the key, both are recomputed, which keeps the two maps in step.
    if (!iconHash.containsKey(platform) || !colorHash.containsKey(platform)) {
      String icon;
      int color;
      // Enum values with no case here, CUSTOM included, fall to the question icon and black.
      switch (Platform.fromString(platform)) {
        case TWITTER:
          icon = context.getString(R.string.icon_twitter);
          color = FontUtils.getColor(context, R.color.twitter);
          break;
        case FACEBOOK:
          icon = context.getString(R.string.icon_facebook);
          color = FontUtils.getColor(context, R.color.facebook);
          break;
        case GPLUS:
          icon = context.getString(R.string.icon_gplus);
          color = FontUtils.getColor(context, R.color.gplus);
          break;
        case TUMBLR:
          icon = context.getString(R.string.icon_tumblr);
          color = FontUtils.getColor(context, R.color.tumblr);
          break;
        case LINKEDIN:
          icon = context.getString(R.string.icon_linkedin);
          color = FontUtils.getColor(context, R.color.linkedin);
          break;
        case INSTAGRAM:
          icon = context.getString(R.string.icon_instagram);
          color = FontUtils.getColor(context, R.color.instagram);
          break;
        case BITLY:
          icon = context.getString(R.string.icon_bitly);
          // Several platforms share colors: BITLY uses the general orange, and BLOG, EVENTS and
          // GLOBAL all use grey_dark.
          color = FontUtils.getColor(context, R.color.orange);
          break;
        case BLOG:
          icon = context.getString(R.string.icon_rss);
          color = FontUtils.getColor(context, R.color.grey_dark);
          break;
        case DIGITAL:
          icon = context.getString(R.string.icon_digital);
          color = FontUtils.getColor(context, R.color.digital);
          break;
        case EMAIL:
          icon = context.getString(R.string.icon_email);
          color = FontUtils.getColor(context, R.color.email);
          break;
        case EVENTS:
          icon = context.getString(R.string.icon_day);
          color = FontUtils.getColor(context, R.color.grey_dark);
          break;
        case GLOBAL:
          icon = context.getString(R.string.icon_globe);
          color = FontUtils.getColor(context, R.color.grey_dark);
          break;
        case MARKETO:
          icon = context.getString(R.string.icon_marketo);
          color = FontUtils.getColor(context, R.color.marketo);
          break;
        case PINTEREST:
          icon = context.getString(R.string.icon_pinterest);
          color = FontUtils.getColor(context, R.color.pinterest);
          break;
        case PRINT:
          icon = context.getString(R.string.icon_print);
          color = FontUtils.getColor(context, R.color.print);
          break;
        case RADIO:
          icon = context.getString(R.string.icon_radio);
          color = FontUtils.getColor(context, R.color.radio);
          break;
        case SNAPCHAT:
          icon = context.getString(R.string.icon_snapchat);
          color = FontUtils.getColor(context, R.color.snapchat);
          break;
        case TV:
          icon = context.getString(R.string.icon_tv);
          color = FontUtils.getColor(context, R.color.tv);
          break;
        case VINE:
          icon = context.getString(R.string.icon_vine);
          color = FontUtils.getColor(context, R.color.vine);
          break;
        case WEIBO:
          icon = context.getString(R.string.icon_weibo);
          color = FontUtils.getColor(context, R.color.weibo);
          break;
        case YOUTUBE:
          icon = context.getString(R.string.icon_youtube);
          color = FontUtils.getColor(context, R.color.youtube);
          break;
        case WEB:
          icon = context.getString(R.string.icon_public);
          color = FontUtils.getColor(context, R.color.dot_com);
          break;
        // PUBLIC resolves exactly as WEB does.
        case PUBLIC:
          icon = context.getString(R.string.icon_public);
          color = FontUtils.getColor(context, R.color.dot_com);
          break;
        default:
          icon = context.getString(R.string.icon_question);
          color = FontUtils.getColor(context, R.color.black);
          break;
      }
      iconHash.put(platform, icon);
      colorHash.put(platform, color);
    }
  }

  /**
   * Verifies if a platform is supported
   *
   * @param platform Platform to verify
   * @return true if platform is supported, false if not
   */
  public static boolean isPlatformSupported(String platform) {
    boolean supported;
    // Eight values count as supported, among them CUSTOM, which checkIfCached shows with the
    // fallback icon.
    switch (Platform.fromString(platform)) {
      case TWITTER:
      case FACEBOOK:
      case GPLUS:
      case TUMBLR:
      case LINKEDIN:
      case PINTEREST:
      case WEIBO:
      case CUSTOM:
        supported = true;
        break;
      default:
        supported = false;
        break;
    }

    return supported;
  }

}
