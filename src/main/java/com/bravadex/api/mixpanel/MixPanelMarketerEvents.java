/*
 * Event names for the marketer campaign, feed and filter screens. All are plain strings handed to
 * MixPanelUtils.trackEvent along with whatever properties the caller builds.
 */
package com.bravadex.api.mixpanel;

public class MixPanelMarketerEvents {

  // Event identifiers
  public final static String CAMPAIGN_POSTS_VIEWED = "Campaign Posts Screen Viewed";
  public final static String CAMPAIGN_DETAILS_VIEWED = "Campaign Details Screen Viewed";
  public final static String SELECTED_ACTIVITY = "Selected Activity";
  public final static String FILTER_CHANGED = "Filter Changed";
  public final static String LICENSE_CHANGED = "License Changed";
  public final static String CAMPAIGN_DETAIL_SELECTED = "Campaign Detail Selected";
  public final static String COMMENT_BUTTON_CLICKED = "Comment Button Clicked";
  /**
   * The Following feed and the All feed are recorded as separate event names, not as one event
   * with a feed property.
   */
  public final static String FOLLOWING_FEED_SELECTED = "Following Feed Selected";
  public final static String ALL_FEED_SELECTED = "All Feed Selected";

}
