/*
 * Event names for capture, upload, share and media-library screens in the photographer flow. Each
 * is passed unchanged as the Mixpanel event name through MixPanelUtils.trackEvent.
 */
package com.bravadex.api.mixpanel;

public class MixPanelPhotographerEvents {

  // Event identifiers
  public final static String IMAGE_UPLOAD = "Image Upload";
  public final static String IMAGE_SHARE = "Image Share";
  public final static String VIDEO_UPLOAD = "Video Upload";
  public final static String VIDEO_SHARE = "Video Share";
  public final static String DASHBOARD_VIEWED = "Dashboard Viewed";
  public final static String MEDIA_RELEASE_UPLOAD = "Media Release Upload";
  /**
   * Cancellations are their own events. The image one is recorded as "Photo", while its upload and
   * share counterparts use "Image", so queries must match each string exactly.
   */
  public final static String PHOTO_UPLOAD_CANCELLED = "Photo Upload Cancelled";
  public final static String VIDEO_UPLOAD_CANCELLED = "Video Upload Cancelled";
  public final static String LOCAL_LIBRARY_SELECTED = "Local Library Selected";
  public final static String MEDIA_LIBRARY_SELECTED = "Media Library Selected";
  public final static String PHOTO_CAPTURE_SELECTED = "Photo Capture Selected";
  public final static String VIDEO_CAPTURE_SELECTED = "Video Capture Selected";
  public final static String MEDIA_UPLOAD_PREVIEW_SELECTED = "Media Upload Preview Selected";
  public final static String MEDIA_LIBRARY_DETAIL_SCREEN_VIEWED =
      "Media Library Detail Screen Viewed";


}
