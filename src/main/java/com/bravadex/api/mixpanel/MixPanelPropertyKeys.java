/*
 * Keys for the property maps that MixPanelUtils and its callers attach to events. Values under id
 * keys are often built by formatPropertyValue, which joins a type word and the id with a colon. So
 * the same key can hold "license:42" or a raw id, depending on the helper. The bundle_id key is
 * added by trackEvent itself and is not listed here.
 */
package com.bravadex.api.mixpanel;

public class MixPanelPropertyKeys {

  // Identifiers
  public final static String ORIGIN_SOURCE_KEY = "origin";
  public final static String BRIEF_ID_KEY = "brief_id";
  public final static String POST_SET_ID_KEY = "post_set_id";
  public final static String USER_ID_KEY = "user_id";
  /**
   * formatPropertyValue("license", "42") gives "license:42", and a null or blank id gives an empty
   * string. trackOpenedLinkEvent stores the raw id here for the POST and BRIEF origins, but
   * prefixes it for ACTIVITY and INBOX.
   */
  public final static String LICENSE_ID_KEY = "license_id";
  public final static String STATUS_KEY = "status";
  public final static String TO_LICENSE_ID_KEY = "to_license_id";
  public final static String FROM_LICENSE_ID_KEY = "from_license_id";
  public final static String URL_KEY = "url";
  public final static String LINK_ID_KEY = "link_id";
  public final static String LICENSE_COUNT = "license_count";
  public final static String LICENSES = "licenses";
  public static final String USER_EMAIL_KEY = "user_email";
  public static final String MEDIA_ID_KEY = "media_id";
  public static final String MEDIA_TYPE_KEY = "media_type";
  public static final String IMAGE_ID_KEY = "image_id";
  public static final String IMAGE_SIZE_KEY = "image_size";
  public static final String IMAGE_TITLE_KEY = "image_title";
  public static final String IMAGE_DESCRIPTION_KEY = "image_description";
  public static final String IMAGE_TAGS_KEY = "image_tags";
  public static final String IMAGE_URL_KEY = "image_url";
  public static final String VIDEO_ID_KEY = "video_id";
  public static final String VIDEO_SIZE_KEY = "video_size";
  public static final String VIDEO_TITLE_KEY = "video_title";
  public static final String VIDEO_DESCRIPTION_KEY = "video_description";
  public static final String VIDEO_TAGS_KEY = "video_tags";
  public static final String VIDEO_URL_KEY = "video_url";
  public static final String SHARE_ID_KEY = "share_id";
  public static final String BREW_ID_KEY = "brew_id";
  public static final String MONITORING_STREAM_ID_KEY = "monitoring_stream_id";
  public static final String PLATFORM_KEY = "platform";
  /**
   * The prefix follows the origin: brew for ACTIVITY, share for INBOX, post for POST and brief for
   * BRIEF. trackOpenedURLInCM uses the lowercased platform name instead.
   */
  public static final String ORIGIN_ID_KEY = "origin_id";
  public static final String USER_AGENT_KEY = "user_agent";
  public static final String SENDER = "sender";
  public static final String FILTERS = "filters_selected";
  public static final String POST_ID_KEY = "post_id";
  public static final String SCOPE_ID_KEY = "scope_id";
  public static final String FLAG_ID_KEY = "flag_id";
  public static final String COMMENT_ID_KEY = "comment_id";
  public static final String OBJECT_ID_KEY = "object_id";
  public static final String OUT_CHANNEL_KEY = "out_channel";
  public static final String MULTIPLE_LICENSE_ID_KEY = "license_ids";
  public static final String VIEW_MORE_TYPE_KEY = "view_more_type";
  public static final String RELATED_LICENSE_ID = "related_license_id";

}
