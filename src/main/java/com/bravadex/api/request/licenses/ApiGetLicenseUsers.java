/*
 * Builds a GET request listing the users of one license, optionally filtered by a search string
 * and paged. The license id sets the path, while getParams turns the optional filter and
 * pagination into query parameters.
 */
package com.bravadex.api.request.licenses;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.LicenseUsers;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetLicenseUsers extends BaseHttpGetSpiceRequest<LicenseUsers> {

  private final String licenseId;
  private final PaginationData paginationData;
  private final String searchQuery;

  /**
   * License object, includes user.
   *
   * @param context The Android context.
   */
  public ApiGetLicenseUsers(Context context, String licenseId, String searchQuery, PaginationData paginationData) {
    super(context, LicenseUsers.class);
    this.licenseId = licenseId;
    this.paginationData = paginationData;
    this.searchQuery = searchQuery;
  }

  @Override
  public String getUrl() {
    return "api/v3/licenses/" + licenseId +
            "/users";
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    // Null, empty or whitespace-only queries are left out, so no search_query key is sent rather
    // than an empty filter.
    if (StringUtils.isNotBlank(searchQuery))
      map.put("search_query", searchQuery);
    // The pagination keys are written by PaginationData itself; with null pagination the request
    // carries no paging parameters.
    if(paginationData != null)
      paginationData.addToParamsMap(map);
    return map;
  }
}
