package com.bravadex.api.mixpanel;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bravadex.android.utils.Platform;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.session.SessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Utility for adding mixpanel calls
 * </p>
 */
public class MixPanelUtils {

  private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
  private static final String MIXPANEL_TIMING_DATA_PROJECT_TOKEN = "YOUR_MIXPANEL_TIMING_DATA_TOKEN";

  /**
   * Both instances are created lazily in init and kept for the life of the process.
   */
  private static MixpanelAPI mixpanel = null;
  private static MixpanelAPI mixpanelTimingData = null;
  /**
   * Once true, identifyUser does nothing more. This class never sets it back to false.
   */
  private static boolean userIdentified = false;

  public enum ORIGINS {
    ACTIVITY, INBOX, POST, BRIEF
  }

  /**
   * <p>
   * Track a mixpanel event, flush the event, and communicate event that just happened to the
   * server.
   * </p>
   */
  public static void trackEvent(Context context, String event) {
    // A null context or application context makes the call a no-op. The three-argument overload
    // repeats these checks.
    if (context != null && context.getApplicationContext() != null) {
      MixpanelAPI mixpanel = init(context.getApplicationContext());
      if (mixpanel != null) {
        trackEvent(context, event, null);
      }
    }
  }

  /**
   * <p>
   * Auth request event
   * </p>
   * 
   * @param status
   * @param email
   */
  public static void trackAuthReqEvent(Context context, String status, String email) {
    final Map<String, Object> properties = new HashMap<String, Object>();
    properties.put(MixPanelPropertyKeys.STATUS_KEY, status);
    properties.put(MixPanelPropertyKeys.USER_EMAIL_KEY, email);
    trackEvent(context, MixPanelGenericEvents.AUTH_REQUEST, properties);
  }

  public static void trackOpenedURLInCM(Context context, String streamId, boolean isTwitter,
      Platform platform, String originId) {

    final Map<String, Object> properties = new HashMap<String, Object>();
    properties.put(MixPanelPropertyKeys.MONITORING_STREAM_ID_KEY, streamId);
    properties.put(MixPanelPropertyKeys.PLATFORM_KEY, platform.toString().toLowerCase(
        Locale.ROOT));
    // Formatted as "<platform>:<originId>"; for platform "X" and id "55" the value is "x:55".
    // platform must not be null.
    properties.put(MixPanelPropertyKeys.ORIGIN_ID_KEY, formatPropertyValue(platform.toString()
        .toLowerCase(Locale.ROOT), originId));

    // A license is added only for Twitter streams, taken from the session's selected license.
    if (isTwitter) {
      properties.put(MixPanelPropertyKeys.LICENSE_ID_KEY, formatPropertyValue("license",
          SessionManager.getInstance().getSelectedLicenseId(context)));
    }

    trackEvent(context, MixPanelCommunityManagerEvents.OPENED_URL, properties);

  }

  /**
   * <p>
   * Track opened link event
   * </p>
   * 
   * @param context
   * @param link_id
   * @param origin_id - Can be post id, brief id, share id or brew id depending on where the user
   *        opened the link from
   * @param origin
   * @param url
   * @param license_id
   */
  public static void trackOpenedLinkEvent(
      Context context,
      String link_id,
      String origin_id,
      ORIGINS origin,
      String url,
      String license_id) {

    final Map<String, Object> properties = new HashMap<String, Object>();
    properties.put(MixPanelPropertyKeys.URL_KEY, url);
    properties.put(MixPanelPropertyKeys.LINK_ID_KEY,
        formatPropertyValue("link", link_id));

    // A null origin throws NullPointerException here. ACTIVITY and INBOX prefix the license as
    // "license:<id>", while POST and BRIEF store license_id unchanged.
    switch (origin) {
      case ACTIVITY:
        properties.put(MixPanelPropertyKeys.ORIGIN_ID_KEY,
            formatPropertyValue("brew", origin_id));
        properties.put(MixPanelPropertyKeys.ORIGIN_SOURCE_KEY, "activity");
        properties.put(MixPanelPropertyKeys.LICENSE_ID_KEY,
            formatPropertyValue("license", license_id));
        break;
      case INBOX:
        properties.put(MixPanelPropertyKeys.ORIGIN_ID_KEY,
            formatPropertyValue("share", origin_id));
        properties.put(MixPanelPropertyKeys.ORIGIN_SOURCE_KEY, "inbox");
        properties.put(MixPanelPropertyKeys.LICENSE_ID_KEY,
            formatPropertyValue("license", license_id));
        break;
      case POST:
        properties.put(MixPanelPropertyKeys.ORIGIN_ID_KEY,
            formatPropertyValue("post", origin_id));
        properties.put(MixPanelPropertyKeys.ORIGIN_SOURCE_KEY, "post");
        properties.put(MixPanelPropertyKeys.LICENSE_ID_KEY, license_id);
        break;
      case BRIEF:
        properties.put(MixPanelPropertyKeys.ORIGIN_ID_KEY,
            formatPropertyValue("brief", origin_id));
        properties.put(MixPanelPropertyKeys.ORIGIN_SOURCE_KEY, "brief");
        properties.put(MixPanelPropertyKeys.LICENSE_ID_KEY, license_id);
        break;
    }

    trackEvent(context, MixPanelGenericEvents.OPENED_LINK, properties);
  }

  public static void trackSelectedLicenseEvent(Context context, String license_id) {
    final HashMap<String, Object> props = new HashMap<String, Object>();
    props.put(MixPanelPropertyKeys.LICENSE_ID_KEY,
        formatPropertyValue("license", license_id));
    trackEvent(context, MixPanelGenericEvents.SELECTED_LICENSE, props);
  }

  public static void trackDeselectedLicenseEvent(Context context, String license_id) {
    final HashMap<String, Object> props = new HashMap<String, Object>();
    props.put(MixPanelPropertyKeys.LICENSE_ID_KEY,
        formatPropertyValue("license", license_id));
    trackEvent(context, MixPanelGenericEvents.DESELECTED_LICENSE, props);
  }

  public static void trackSwitchedLicenseEvent(Context context, String to_license_id) {
    Map<String, Object> properties = new HashMap<String, Object>();
    // Reads the session's current license as the "from" value. Call this before the session
    // switches, or "from" will equal "to".
    properties.put(MixPanelPropertyKeys.FROM_LICENSE_ID_KEY,
        formatPropertyValue("license", SessionManager.getInstance()
            .getSelectedLicenseId(context)));
    properties.put(MixPanelPropertyKeys.TO_LICENSE_ID_KEY, formatPropertyValue(
        "license", to_license_id));
    trackEvent(context, MixPanelGenericEvents.SWITCHED_LICENSE, properties);
  }

  public static void trackLicenseRequestEvent(Context context, String status) {
    final Map<String, Object> properties = new HashMap<String, Object>();
    properties.put(MixPanelPropertyKeys.STATUS_KEY, status);
    trackEvent(context, MixPanelGenericEvents.LICENSE_REQUEST, properties);
  }

  /**
   * <p>
   * Track event for comment creation. Used for all type of comments.
   * </p>
   * 
   * @param context is used to trigger the actual tracking function
   * @param status is the status of the comment request
   * @param object_uid is the uid of the object in which the comment was created
   * @param comment_id is the uid of the comment
   */
  public static void trackSentCommentEvent(Context context, String comment_id, String object_uid,
      String status) {
    final Map<String, Object> mixPanelProperties = new HashMap<String, Object>();
    mixPanelProperties.put(MixPanelPropertyKeys.STATUS_KEY, status);
    mixPanelProperties.put(MixPanelPropertyKeys.COMMENT_ID_KEY, comment_id);
    mixPanelProperties.put(MixPanelPropertyKeys.OBJECT_ID_KEY, object_uid);
    trackEvent(context, MixPanelGenericEvents.COMMENT_CREATED, mixPanelProperties);
  }

  /**
   * <p>
   * ADVANCED TRACKING
   * </p>
   * 
   * @param context
   * @param event
   * @param properties
   */
  public static void trackEvent(Context context, String event, Map<String, Object> properties) {
    // No context, no application context, or an internal build means nothing is sent.
    if (context != null && context.getApplicationContext() != null) {
      MixpanelAPI mixpanel = init(context.getApplicationContext());
      if (mixpanel != null) {
        // Identify runs before tracking so the event is tied to the user's id.
        identifyUser(context.getApplicationContext(), mixpanel);
        if (properties == null) {
          // A caller's map is changed in place by the bundle_id put below; only a null map is
          // replaced.
          properties = new HashMap<String, Object>();
        }

        // add app identifier
        properties.put("bundle_id", context.getPackageName());

        mixpanel.trackMap(event, properties);
        // Flushing after each event sends it right away instead of waiting for a batch.
        mixpanel.flush();
      }
    }
  }
  
  /**
   * Uses the given context directly, so it must not be null. The timing instance exists only for
   * PROD, so elsewhere this does nothing. It works even in internal builds.
   */
  public static void startTiming(Context context, String action){
    init(context);
    if(mixpanelTimingData != null){
      mixpanelTimingData.timeEvent(action);
    }
  }
  
  /**
   * Tracking the same action name passed to startTiming records the time elapsed since that call.
   */
  public static void endTiming(Context context, String action){
    init(context);
    if(mixpanelTimingData != null){
      mixpanelTimingData.track(action);
    }
  }

  /**
   * <p>
   * Utility to format a property value
   * </p>
   */
  public static String formatPropertyValue(String key, Object value) {
    // Returns "key:value", for example ("license", 42) gives "license:42". It returns "" when the
    // key is blank or the value is null or blank, so "" rather than null is stored in the map.
    String output = "";
    if (StringUtils.isNotBlank(key) && 
        value != null && 
        StringUtils.isNotBlank(value.toString()) && 
        !StringUtils.contains(value.toString(), key + ":" + value)) {
      output = key + ":" + value;
    }
    return output;
  }

  /**
   * <p>
   * Initialise mixpanel and prep it for use
   * </p>
   * 
   * @param context
   * @return the mixpanel instance, or null for internal builds
   */
  private static MixpanelAPI init(Context context) {

    // init the mixpanel data timing instance
    if (mixpanelTimingData == null && ApiConstants.SELECTED_SERVER == ApiConstants.Servers.PROD) {
      // Created only when SELECTED_SERVER is PROD, regardless of whether the main instance is
      // created.
      mixpanelTimingData = MixpanelAPI.getInstance(context, MIXPANEL_TIMING_DATA_PROJECT_TOKEN);
    }

    // init the mixpanel instance
    if (mixpanel == null) {
      // If we are in internal build then dont init mixpanel
      if (!StringUtils.contains(context.getPackageName(), "internal")) {
        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
      }
    }
    return mixpanel;
  }

  private static void identifyUser(Context context, MixpanelAPI mixpanel) {
    if (mixpanel != null && !userIdentified) {
      SessionManager sessionManager = SessionManager.getInstance();
      // Without a non-empty session id, userIdentified stays false and identification is retried
      // on the next event.
      String sessionId = sessionManager.resumeSession(context);

      if (sessionId != null && !sessionId.isEmpty()) {
        // Assumes a user id is present whenever a session id is.
        String userId = sessionManager.getUserIdAsLong().toString();
        String userEmail = sessionManager.getUserEmail();
        String userName = sessionManager.getUserName();
        String defaultLicenseId = sessionManager.getUserDefaultLicenseId();

        // The event stream and the People profile are both identified with the same user id.
        mixpanel.identify(userId);
        mixpanel.getPeople().identify(userId);
        mixpanel.getPeople().set("$name", userName);
        mixpanel.getPeople().set("$email", userEmail);
        mixpanel.getPeople().set("Default License", defaultLicenseId);

        userIdentified = true;
      }
    }
  }
  
  /**
   * <p>
   * Wrapped to increment any field in the user's profile
   * </p>
   * 
   * @param fieldName
   * @param value
   */
  public static void increment(Context context, String fieldName, double value) {

    // Adds value to a People profile field for the identified user, then flushes immediately.
    if (context != null && context.getApplicationContext() != null) {
      MixpanelAPI mixpanel = init(context.getApplicationContext());
      if (mixpanel != null) {
        identifyUser(context.getApplicationContext(), mixpanel);
        mixpanel.getPeople().increment(fieldName, value);
        mixpanel.flush();
      }
    }
  }

}
