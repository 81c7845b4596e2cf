/*
 * Builds Mixpanel analytics events for finished uploads from the state the upload callables left
 * behind: a null server response counts as failure and anything else as success. Media items are
 * routed by type to an image or video event with metadata and size. Releases get their own event
 * keyed by their parent media item. Each event is followed by exactly one increment of a matching
 * success or failure counter.
 */
package com.bravadex.photographer.service;

import android.content.Context;

import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles sending Mixpanel events for the media upload service.
 */
public class UploadServiceMixpanelEvents {

  /**
   * Handles sending different mixpanel events based on the media type for the media
   * item being uploaded.
   */
  public static void trackMediaUploadEvent(Context context, MediaItem mediaItem) {
    // Items of any type other than IMAGE or VIDEO send no event and no counter.
    if (mediaItem.getMediaType() == MediaType.IMAGE) {
      trackImageUploadEvent(context, mediaItem);
    } else if (mediaItem.getMediaType() == MediaType.VIDEO) {
      trackVideoUploadEvent(context, mediaItem);
    }
  }

  /**
   * Track mixpanel event for matching photo file uploads.
   */
  private static void trackImageUploadEvent(Context context, MediaItem mediaItem) {
    String status;
    if (mediaItem.getServerResponse() == null) {
      status = "fail";
    } else {
      status = "success";
    }

    String imageId;
    if (mediaItem.getServerResponse() != null) {
      imageId = mediaItem.getServerResponse().getId();
    } else {
      // An empty id still goes through formatPropertyValue, so a failed upload reports the
      // formatted empty value.
      imageId = "";
    }

    Map<String, Object> properties = new HashMap<>();
    properties.put("status", status);
    properties.put("image_id", MixPanelUtils.formatPropertyValue("image", imageId));

    if (StringUtils.isNotBlank(mediaItem.getTitle())) {
      properties.put("image_title", mediaItem.getTitle());
    }

    if (StringUtils.isNotBlank(mediaItem.getDescription())) {
      properties.put("image_description", mediaItem.getDescription());
    }

    // Tags are joined with commas, so ["sky","sea"] becomes "sky,sea"; an empty or null list
    // leaves the property out.
    if (mediaItem.getTagList() != null && !mediaItem.getTagList().isEmpty()) {
      properties.put("image_tags", StringUtils.join(mediaItem.getTagList(), ','));
    }

    // Stored in whole megabytes, as computed by calculateMediaSize.
    properties.put("image_size", calculateMediaSize(mediaItem));
    properties.put("license_id", MixPanelUtils.formatPropertyValue("license", mediaItem.getLicenseId()));

    MixPanelUtils.trackEvent(context, "Image Upload", properties);

    // Status holds only the two values set above, so exactly one counter is incremented per event.
    if (StringUtils.equals(status, "success")) {
      MixPanelUtils.increment(context, "Photos Uploaded", 1.0);
    } else if (StringUtils.equals(status, "fail")) {
      MixPanelUtils.increment(context, "Photos Failed", 1.0);
    }
  }

  /**
   * Calculate the megabyte size of a media item based on the path to its file
   * on disk.
   */
  private static long calculateMediaSize(MediaItem mediaItem) {
    long mediaSize;
    try {
      // Integer division truncates, so 5,767,168 bytes gives 5 and any file under 1,048,576 bytes
      // gives 0; File.length also returns 0 for a missing file rather than throwing.
      mediaSize = new File(mediaItem.getPath()).length() / (1024 * 1024);
    } catch (Exception ex) {
      XLog.w("Error trying to get the media size from MediaItem object [" + mediaItem + "].", ex);
      // An exception, such as a null path passed to the File constructor, reports a size of 0
      // instead of stopping the event.
      mediaSize = 0;
    }
    return mediaSize;
  }

  /**
   * Tracks a Mixpanel event for individual video file uploads.
   */
  private static void trackVideoUploadEvent(Context context, MediaItem mediaItem) {
    String status;
    if (mediaItem.getServerResponse() == null) {
      status = "fail";
    } else {
      status = "success";
    }

    // The video event carries no media id, unlike the image event.
    Map<String, Object> properties = new HashMap<>();
    properties.put("status", status);

    if (StringUtils.isNotBlank(mediaItem.getTitle())) {
      properties.put("video_title", mediaItem.getTitle());
    }

    if (StringUtils.isNotBlank(mediaItem.getDescription())) {
      properties.put("video_description", mediaItem.getDescription());
    }

    if (mediaItem.getTagList() != null && !mediaItem.getTagList().isEmpty()) {
      properties.put("video_tags", StringUtils.join(mediaItem.getTagList(), ','));
    }
    properties.put("video_size", calculateMediaSize(mediaItem));
    properties.put("license_id", MixPanelUtils.formatPropertyValue("license", mediaItem.getLicenseId()));

    MixPanelUtils.trackEvent(context, "Video Upload", properties);

    if (StringUtils.equals(status, "success")) {
      MixPanelUtils.increment(context, "Videos Uploaded", 1.0);
    } else if (StringUtils.equals(status, "fail")) {
      MixPanelUtils.increment(context, "Videos Failed", 1.0);
    }
  }

  /**
   * Tracks a Mixpanel event for an individual uploaded media release.
   */
  public static void trackMediaReleaseUploadEvent(Context context, MediaReleaseInfo mediaReleaseInfo) {
    String status;
    if (mediaReleaseInfo.getServerResponse() == null) {
      status = "fail";
    } else {
      status = "success";
    }

    String imageId;
    // The release's media item must be non-null, because the image id comes from that parent item
    // and not from the release.
    if (mediaReleaseInfo.getMediaItem().getServerResponse() != null) {
      imageId = mediaReleaseInfo.getMediaItem().getServerResponse().getId();
    } else {
      imageId = "";
    }

    Map<String, Object> properties = new HashMap<>();
    properties.put("status", status);
    // Unlike the image event, the id is stored as it is, without formatPropertyValue.
    properties.put("image_id", imageId);
    properties.put("license_id",
        MixPanelUtils.formatPropertyValue("license", mediaReleaseInfo.getMediaItem().getLicenseId()));

    MixPanelUtils.trackEvent(context, "Media Release Upload", properties);

    if (StringUtils.equals(status, "success")) {
      MixPanelUtils.increment(context, "Media Release Uploaded", 1.0);
    } else if (StringUtils.equals(status, "fail")) {
      MixPanelUtils.increment(context, "Media Release Failed", 1.0);
    }
  }
}
