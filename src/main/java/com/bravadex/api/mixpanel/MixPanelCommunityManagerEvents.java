/*
 * Event name strings for monitoring screens and the Twitter, Instagram and Facebook actions taken
 * from them. MixPanelUtils.trackEvent records each as the event name, attaches the app package as
 * bundle_id and flushes at once.
 */
package com.bravadex.api.mixpanel;

public class MixPanelCommunityManagerEvents {

  // Identifiers
  public final static String MONITOR_SCREEN = "Monitor Screen Viewed";
  public final static String FLAGS_SCREEN_VIEWED = "Flags Screen Viewed";
  public final static String TWITTER_PROFILE_SCREEN = "Twitter Profile Screen Viewed";
  public final static String INSTAGRAM_DETAILS_SCREEN = "Instagram Details Screen Viewed";
  public final static String TWEET_DETAILS_SCREEN = "Tweet Details Screen Viewed";
  public final static String FB_DETAILS_SCREEN = "Facebook Details Screen Viewed";
  /**
   * The constant names mention Twitter, but the recorded strings do not, so any platform
   * distinction has to come from the event properties.
   */
  public final static String TWITTER_USER_FOLLOW = "Follow User Option Selected";
  public final static String TWITTER_USER_UNFOLLOW = "Unfollow User Option Selected";
  public final static String TWITTER_USER_BLOCK = "Block User Option Selected";
  public final static String TWITTER_USER_UNBLOCK = "Unblock User Option Selected";
  public final static String TWEET_FAVORITE = "Favorite Option Selected";
  public final static String TWEET_UNFAVORITE = "Unfavorite Option Selected";
  public final static String TWEET_REPLY = "Reply Option Selected";
  public final static String TWEET_RETWEET = "Retweet Option Selected";
  public final static String FB_LIKE = "FB Like Option Selected";
  public final static String FB_UNLIKE = "Fb Unlike Option Selected";
  public final static String FB_COMMENT = "FB Comment Option Selected";
  /**
   * MixPanelUtils.trackOpenedURLInCM sends this with the stream id, the lowercased platform and a
   * platform-prefixed origin id. A prefixed license id is added only when the caller passes
   * isTwitter as true.
   */
  public final static String OPENED_URL = "Opened Url";
  public final static String RESOLVED_FLAG = "Resolved Flag";
  public final static String UNRESOLVED_FLAG = "Unresolved Flag";
  public final static String DELETED_FLAG = "Deleted Flag";
  public final static String HASHTAG_SELECTED = "Hashtag Clicked";

}
