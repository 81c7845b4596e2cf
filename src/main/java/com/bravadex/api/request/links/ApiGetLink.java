package com.bravadex.api.request.links;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Link;

import java.util.Map;

/**
 * This returns a link that has previously been posted.
 */
public class ApiGetLink extends BaseHttpGetSpiceRequest<Link> {

  private String id;

  /**
   * Standard constructor.
   *
   * @param context The Android context.
   */
  public ApiGetLink(Context context, String id) {
    super(context, Link.class);
    this.id = id;
  }

  @Override
  public String getUrl() {
    // The id is appended to the path as is.
    return "api/v3/links/" + id;
  }

  @Override
  public Map<String, String> getParams() {
    // This request sends no parameters and returns null, not an empty map.
    return null;
  }
}
