/*
 * Event names shared across roles: screen views, license handling, annotations, links, login and
 * logout. Several have dedicated helpers in MixPanelUtils that build their property maps, and the
 * rest go straight to trackEvent.
 */
package com.bravadex.api.mixpanel;

public class MixPanelGenericEvents {

  // Event identifiers
  public final static String POST_DETAILS_SCREEN = "Post Details Screen Viewed";
  public final static String LOGIN_SCREEN_VIEWED = "Login Screen Viewed";
  public final static String SETTINGS_SCREEN_VIEWED = "Settings Screen Viewed";
  public final static String PROFILE_SCREEN_VIEWED = "Profile Screen Viewed";
  public final static String CONTACT_US_SCREEN = "Contact Us Screen Viewed";
  /**
   * trackAuthReqEvent sends this with the caller's status string and the user email, both stored
   * without any prefix.
   */
  public final static String AUTH_REQUEST = "Auth Request";
  public final static String LICENSE_REQUEST = "License Request";
  public final static String COMMENT_CREATED = "Comment Created";
  public final static String SELECTED_LICENSE = "Selected License";
  /**
   * trackSwitchedLicenseEvent reads the from-license out of the session, so it must run before the
   * session's selected license changes, or both ids would match. Both ids get a "license:" prefix.
   */
  public final static String SWITCHED_LICENSE = "Switched License";
  public final static String OPEN_POST_FORM = "Post Form Opened";
  public final static String DESELECTED_LICENSE = "Deselected License";
  public final static String CHANGE_PASSWORD_SELECTED = "Change Password Selected";
  public final static String FORGOT_PASSWORD_SELECTED = "Forgot Password Selected";
  public final static String OPENED_LINK = "Opened Link";
  public final static String ANNOTATION_CREATED = "Asset Annotation Created";
  public final static String ANNOTATION_DETAILS_VIEWED = "Asset Annotation Details Viewed";
  public final static String ANNOTATION_DELETED = "Asset Annotation Deleted";
  public final static String ANNOTATION_CREATION_FAILED = "Asset Annotation Creation Failed";
  public final static String ANNOTATION_DELETION_FAILED = "Asset Annotation Deletion Failed";
  public final static String ANNOTATIONS_VIEWED = "Asset Annotations Viewed";
  public final static String LOGGED_OUT = "Logged Out";
  public final static String CONTACT_US_SENT = "Contact Us Sent";
}
