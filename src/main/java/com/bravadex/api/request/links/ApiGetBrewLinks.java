/*
 * Builds a GET request for the links attached to one brew, optionally paged. The brew id is placed
 * in the path, e.g. "B7" gives api/v3/brews/B7/links, and getParams adds pagination keys only when
 * PaginationData is non-null, otherwise sending an empty map.
 */
package com.bravadex.api.request.links;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.BrewLinks;

import java.util.HashMap;
import java.util.Map;

public class ApiGetBrewLinks extends BaseHttpGetSpiceRequest<BrewLinks> {

  private final String brewId;
  private final PaginationData paginationData;

  /**
   * Standard constructor.
   *
   * @param context The Android context.
   */
  public ApiGetBrewLinks(Context context, String brewId, PaginationData paginationData) {
    super(context, BrewLinks.class);
    this.brewId = brewId;
    this.paginationData = paginationData;
  }

  @Override
  public String getUrl() {
    return "api/v3/brews/" +
            brewId +
            "/links";
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    if (paginationData != null)
      paginationData.addToParamsMap(map);
    return map;
  }
}
