/*
 * Builds a GET request for the metadata of one media item, scoped by license_id.
 */
package com.bravadex.api.request.media;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.MediaMetaDataHolder;

import java.util.HashMap;
import java.util.Map;

public class ApiGetMediaMetaData extends BaseHttpGetSpiceRequest<MediaMetaDataHolder> {

  private String licenseId;
  private String mediaUID;

  /**
   * Standard constructor.
   *
   * @param context   The Android context.
   */
  public ApiGetMediaMetaData(Context context, String licenseId, String mediaUID) {
    super(context, MediaMetaDataHolder.class);
    this.licenseId = licenseId;
    this.mediaUID = mediaUID;
  }

  @Override
  public String getUrl() {
    // Any uid containing image: anywhere is routed to the images path, e.g. image:42 gives
    // api/v3/media/images/image:42/metadata; mediaUID must be non-null or contains throws.
    return mediaUID.contains("image:") ?
        "api/v3/media/images/" + mediaUID + "/metadata" :
	    "api/v3/media/" + mediaUID + "/metadata";
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();
    params.put("license_id", licenseId);
    return params;
  }
}
