/*
 * Builds a GET request for one user's information within one license, returning a LicenseUserInfo;
 * both ids only shape the path and getParams sends an empty map.
 */
package com.bravadex.api.request.licenses;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.LicenseUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to retrieve license information relative to a user.
 */
public class ApiGetLicenseUserInfo extends BaseHttpGetSpiceRequest<LicenseUserInfo> {

  private String licenseId;
  private String userId;

  /**
   * Standard constructor.
   *
   * @param context The Android context.
   */
  public ApiGetLicenseUserInfo(Context context, String licenseId, String userId) {
    super(context, LicenseUserInfo.class);
    this.licenseId = licenseId;
    this.userId = userId;
  }

  @Override
  public String getUrl() {
    // Both ids go into the path as given, e.g. license "L1" and user "U9" give
    // api/v3/licenses/L1/users/U9; a null id would appear as the text null.
    return "api/v3/licenses/" + licenseId + "/users/" + userId;
  }

  @Override
  public Map<String, String> getParams() {
    Map<String, String> map = new HashMap<>();
    return map;
  }
}
