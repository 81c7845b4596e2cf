/*
 * Builds a GET request for a single media item by its uid, e.g. "M1" gives api/v3/media/M1. The
 * license id is put as license_id unconditionally, so a null id is still placed in the map.
 */
package com.bravadex.api.request.media;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Media;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiGetMediaItem extends BaseHttpGetSpiceRequest<Media> {

  private final String uid;
  private final String licenseId;

  /**
   * Standard constructor.
   *
   * @param context   The Android context.
   */
  public ApiGetMediaItem(Context context, String uid, String licenseId) {
    super(context, Media.class);
    this.uid = uid;
    this.licenseId = licenseId;
  }

  @Override
  public String getUrl() {
    return "api/v3/media/" + uid;
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("license_id", licenseId);
    return params;
  }
}
