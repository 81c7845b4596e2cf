/*
 * Event names for post creation and for the pickers opened from the post screen. The picker names
 * share a "Post Screen - " prefix.
 */
package com.bravadex.api.mixpanel;

public class MixPanelPostLibEvents {

  // Event identifiers
  public final static String CREATED_POST = "Created Post";
  public final static String POST_SCREEN_OPENED_CANNED_RESPONSES_PICKER =
      "Post Screen - Opened Canned Responses Picker";
  public final static String POST_SCREEN_OPENED_CHANNEL_PICKER =
      "Post Screen - Opened Channel Picker";
  public final static String POST_SCREEN_OPENED_SCHEMA_PICKER =
      "Post Screen - Opened Schema Picker";
}
