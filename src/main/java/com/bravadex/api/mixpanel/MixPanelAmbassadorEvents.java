/*
 * Event names for ambassador screens and shares, each passed as the event argument to
 * MixPanelUtils.trackEvent, so changing a value changes the recorded name.
 */
package com.bravadex.api.mixpanel;

public class MixPanelAmbassadorEvents {

  // Event identifiers
  public final static String SHARED = "Shared";
  public final static String PHOTOGRAPHER_LAUNCHED = "Photographer Launched";
  public final static String VIEWED_INBOX = "Viewed Inbox";
  public final static String SHARE_VIEWED = "Share Viewed";
  public final static String VIEWED_ACTIVITY_STREAM = "Viewed Activity Stream";

}
