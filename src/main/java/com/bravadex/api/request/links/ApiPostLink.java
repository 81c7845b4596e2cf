package com.bravadex.api.request.links;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Link;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This posts a link to the backend.
 */
public class ApiPostLink extends BaseHttpPostSpiceRequest<Link> {

  private String link;

  /**
   * Standard constructor.
   *
   * @param context The Android context.
   */
  public ApiPostLink(Context context, String link) {
    super(context, Link.class);
    this.link = link;
  }

  @Override
  public String getUrl() {
    return "api/v3/links";
  }

  /**
   * Get the post request parameters, prefixing the url with "http://" if it has no scheme.
   *
   * @return The request parameters.
   */
  @Override
  public Map<String, String> getParams() {
    link = StringUtils.startsWith(link, "http://")
        || StringUtils.startsWith(link, "https://") ? link : "http://" + link;
    Map<String, String> params = new HashMap<>();
    params.put("url", link);
    return params;
  }
}
