/*
 * Builds a GET request for the licenses a user belongs to, restricted by license type. One
 * constructor defaults the types to STANDARD and COMPANION, the other takes any array, and
 * getParams turns the user id, a fixed limit and the types into query parameters.
 */
package com.bravadex.api.request.licenses;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Licenses;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This returns a list of licenses the user belongs to.
 */
public class ApiGetLicenses extends BaseHttpGetSpiceRequest<Licenses> {

  /** The id of the user */
  private final String userId;

  private final LicenseTypes[] licenseTypes;

  public ApiGetLicenses(Context context, String userId) {
    super(context, Licenses.class);
    this.userId = userId;
    licenseTypes = new LicenseTypes[] {LicenseTypes.STANDARD, LicenseTypes.COMPANION};
  }

  public ApiGetLicenses(Context context, String userId, LicenseTypes[] licenseTypes) {
    super(context, Licenses.class);
    this.userId = userId;
    this.licenseTypes = licenseTypes;
  }

  @Override
  public String getUrl() {
    return "api/v3/licenses";
  }

  @Override public Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();
    params.put("user_id", userId);
    // A fixed limit of 1000 is sent on every request, and no pagination is offered.
    params.put("limit", "1000");
    if (licenseTypes != null && licenseTypes.length > 0) {
      // Enum names are joined with commas, so the default array gives types=STANDARD,COMPANION; a
      // null or empty array omits the key.
      params.put("types", StringUtils.join(licenseTypes, ","));
    }
    return params;
  }

  public enum LicenseTypes {
    PERSONAL, STANDARD, COMPANION
  }
}
